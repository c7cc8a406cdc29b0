/*
 * Stores a point index, series index, group index and flag word as four shorts and moves them as
 * one 8-byte body. Output writes them after the Biff superclass output, and input reads them back
 * in the same order.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class DataFormat1 extends Biff {
    /**
     * The cast wraps 65535 to -1, so the value has all 16 bits set.
     */
    public static final short ENTIRESERIES = (short) 65535;
    public static final short AUTOFORMAT = (short) 1;

    short pointIndex;
    short seriesIndex;
    short groupIndex;
    short flags; // AUTOFORMAT=1;

    /**
     * Does not set length, and the fields stay zero until input fills them.
     */
    public DataFormat1() {}

    public DataFormat1(short pointIndex, short seriesIndex, short groupIndex, short flags) {
        this.pointIndex = pointIndex;
        this.seriesIndex = seriesIndex;
        this.groupIndex = groupIndex;
        this.flags = flags;
        length = 8;
    }

    @Override
    public final int opcode() {
        return 4102;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, pointIndex);           //0
         writeShort(mem, seriesIndex);          //2
         writeShort(mem, groupIndex);           //4
         writeShort(mem, flags);                //6
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         pointIndex = readShort(mem);   //0
         seriesIndex = readShort(mem);  //2
         groupIndex = readShort(mem);   //4
         flags =  readShort(mem);       //6
    }

    public boolean isAutoFormat() {
        // Tests only bit 0, so flags of 3 gives true and flags of 2 gives false.
        return (flags & AUTOFORMAT) == 1;
    }
}
