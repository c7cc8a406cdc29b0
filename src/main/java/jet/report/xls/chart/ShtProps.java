/*
 * Stores the chart sheet's flag word and its empty-cell mode and writes them as two shorts, flags
 * first, which input reads back in the same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * ShtProps record: the chart sheet flags and how empty cells are plotted.
 */
public class ShtProps extends Biff {
    short flags;
    short blankMode;

    public ShtProps() {
    }

    /**
     * A length of 4 covers the two 2-byte fields, so output then returns 8.
     */
    public ShtProps(short flags, short blankMode) {
        this.flags = flags;
        this.blankMode = blankMode;
        length = 4;
    }

    public final int opcode() {
        return SHTPROPS;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, flags);
        writeShort(rfile, blankMode);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        flags = readShort(rfile);
        blankMode = readShort(rfile);
    }
}
