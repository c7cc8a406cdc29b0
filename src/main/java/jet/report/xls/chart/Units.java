/*
 * Writes a 2-byte body holding the units short, which stays 0 unless input reads another value.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Units record: opens a chart's records; its one short is always 0.
 */
public class Units extends Biff {
    short units;

    /**
     * The no-arg constructor sets length to 2, so a new instance outputs 6 bytes with units at 0.
     */
    public Units() {
        length = 2;
    }

    public final int opcode() {
        return UNITS;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, units);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        units = readShort(rfile);
    }
}
