package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Chart record with a single gap value, which defaults to 150.
 */
public class DropBar extends Biff {
    short gap;

    public DropBar() {
        gap = 150;
        // One 2-byte field; length stays 2 whatever gap is set to.
        length = 2;
    }

    @Override
    public final int opcode() {
        return 4157;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, gap);
         // Body length plus the 4-byte record header.
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         gap = readShort(mem);
    }

    /**
     * Gets the gap attribute of the DropBar object
     *
     * @return The gap value
     */
    public short getGap()
    {
        return gap;
    }

    /**
     * Sets the gap attribute of the DropBar object
     *
     * @param gap The new gap value
     */
    public void setGap(short gap)
    {
        this.gap = gap;
    }
}
