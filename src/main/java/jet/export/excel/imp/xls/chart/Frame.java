/*
 * Holds a border type and a flag word as two shorts in a 4-byte body, written and read in that
 * order. Helper methods test the two low flag bits.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * borderTypes:
 * 0 -- normal border;
 * 4 -- shadow border
 */

public class Frame extends Biff {
    public static final short REGULARBORDER = (short) 0;
    public static final short SHADOWBORDER = (short) 4;

    public static final short AUTOSIZE = (short) 1;
    public static final short AUTOPOSITION = (short) 2;

    short borderType;
    short flags;

    public Frame() {}

    public Frame(short borderType, short flags) {
        this.borderType = borderType;
        this.flags = flags;
        length = 4;
    }

    @Override
    public final int opcode() {
        return 4146;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, borderType);
         writeShort(mem, flags);
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         borderType = readShort(mem);
         flags = readShort(mem);
    }

    public boolean isAutoSize() {
        // Compares the masked value with 1, the value of AUTOSIZE, so only bit 0 matters; flags of
        // 3 gives true.
        return (flags & AUTOSIZE) == 1;
    }

    public boolean isAutoPosition() {
        // Bit 1 alone decides the result: flags of 2 or 3 gives true, and 1 gives false.
        return (flags & AUTOPOSITION) == 2;
    }

}
