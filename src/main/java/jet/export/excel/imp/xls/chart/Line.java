/*
 * Holds one flag word as a short in a 2-byte body, with methods to set, clear and test the
 * STACKED, F100 and HASSHADOW bits independently.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Line extends Biff {
    public static final short STACKED = 1;
    public static final short F100 = 2;
    public static final short HASSHADOW = 4;

    short lineFlags;

    public Line() {
        length = 2;
    }

    public void setIsStacked(boolean value) {
        // True ORs the bit in and false ANDs with its complement; for example, lineFlags 5 with
        // false becomes 4, leaving HASSHADOW set.
        lineFlags = (short)(value ? lineFlags | STACKED : lineFlags & (~STACKED));
    }

    public void setIsF100(boolean value) {
        lineFlags = (short)(value ? lineFlags | F100 : lineFlags & (~F100));
    }

    public Line(short lineFlags) {
        this.lineFlags = lineFlags;
        length = 2;
    }
    @Override
    public final int opcode() {
        return 4120;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, lineFlags);
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         lineFlags = readShort(mem);
    }

    public boolean isStacked() {
        // Each test masks one bit and compares it with that bit's value, so other bits never
        // change the result.
        return (lineFlags & STACKED) == 1;
    }

    public boolean isF100() {
        return (lineFlags & F100) == 2;
    }

    public boolean isHasShadow() {
        return (lineFlags & HASSHADOW) == 4;
    }

    public void setHasShadow(boolean value) {
        lineFlags = (short)(value ? lineFlags | HASSHADOW : lineFlags & (~HASSHADOW));
    }
}
