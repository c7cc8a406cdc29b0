/*
 * Holds two 16.16 fixed-point growth factors and writes them after the record header as two 4-byte
 * ints, which input reads back in the same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * PlotGrowth record: the horizontal and vertical growth of the plot area fonts, as 16.16
 * fixed-point numbers.
 */
public class PlotGrowth extends Biff {
    int dxGrowth;
    int dyGrowth;

    public PlotGrowth() {
    }

    /**
     * Sets length to the 8-byte body; a value of 0x10000 in either argument means a factor of 1.0.
     */
    public PlotGrowth(int dxGrowth, int dyGrowth) {
        this.dxGrowth = dxGrowth;
        this.dyGrowth = dyGrowth;
        length = 8;
    }

    public final int opcode() {
        return PLOTGROWTH;
    }

    /**
     * Returns 12: the 8-byte body plus the 4 bytes of header.
     */
    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeInt(rfile, dxGrowth);
        writeInt(rfile, dyGrowth);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        dxGrowth = readInt(rfile);
        dyGrowth = readInt(rfile);
    }
}
