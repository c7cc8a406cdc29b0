/*
 * Base for fill records that share one opcode and a block of numbered int properties. Output
 * writes a fixed header, then each property as a 2-byte tag plus a 4-byte value, then a fixed
 * trailer, and finally lets the subclass append its own bytes through _output. getInstance reads
 * 29 properties in the same layout, picks the subclass from the first property value, and then
 * calls _input for the rest.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public abstract class GelFrame extends Biff {
    public static final int GRADIENT = 0;
    public static final int PATTERN = 1;

    /**
     * Output writes one tag and value per entry, so the entry count sets the size of the block.
     */
    int[] fillData = new int[29];
    int dataSize;

    public GelFrame() {}

    @Override
    public final int opcode() {
        return 4198;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
        super.output(mem);
        writeShort(mem, (short)0x01E3); // 483
        writeShort(mem, (short)0xF00B); // -4085
        writeInt(mem, dataSize);

        for( int i=0; i<fillData.length; i++) {
            if( i == 6 || i == 7 || i == 23) {
                // Entries 6, 7 and 23 get tag 0xC180 plus the index, for example 0xC186 for entry
                // 6. All other entries get 0x0180 plus the index.
                writeShort(mem, (short)(0xC180+i));
            } else writeShort(mem, (short)(0x0180+i)); // 384
            writeInt(mem, fillData[i]);
        }

        writeShort(mem, (short)0x01BF); // 447
        writeShort(mem, (short)0x001C); // 28
        writeShort(mem, (short)0x001F); // 31

        return length + _output(mem) + 4;
    }

    abstract int _output(RandomAccessStream mem) throws java.io.IOException;

    /**
     * Does nothing; reading goes through getInstance, which builds the subclass and calls _input.
     */
    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
    }

    abstract void _input(RandomAccessStream mem) throws java.io.IOException;

    public static GelFrame getInstance(RandomAccessStream mem) throws java.io.IOException {
        Tool tool = new Tool();
        GelFrame frame = null;

        tool.readShort(mem); //0x01E3
        tool.readShort(mem); //0xF00B
        int dataSize = tool.readInt(mem);
        int[] data = new int[29];
        for(int i=0; i<data.length; i++) {
            tool.readShort(mem);
            data[i] = tool.readInt(mem);
        }
        tool.readShort(mem); tool.readShort(mem); tool.readShort(mem);

        switch(data[0]) {
        case PATTERN:
            frame = new PatternDescribe(data);
            break;
        case 2:
            frame = new TextureDescribe(data);
            break;
        case 5:
        case 6:
        case 7:
        // Any first value other than PATTERN or 2, including GRADIENT, falls through to
        // GradientDescribe.
        default:
            frame = new GradientDescribe(data);
        }
        // Must be set before _input, because PatternDescribe._input uses dataSize to size its
        // trailing text.
        frame.dataSize = dataSize;
        frame._input(mem);
        return frame;
    }


}
