/*
 * Stores the index of the chart group a series is drawn in and writes it as the record's only
 * 2-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * SertoCrt record: the chart group (0 primary axes, 1 secondary axes) a series belongs to.
 */
public class SertoCrt extends Biff {
    short chartGroup;

    public SertoCrt() {
    }

    public SertoCrt(short chartGroup) {
        this.chartGroup = chartGroup;
        length = 2;
    }

    public final int opcode() {
        return SERTOCRT;
    }

    /**
     * Returns 6: the 2-byte body plus the 4-byte header.
     */
    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, chartGroup);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        chartGroup = readShort(rfile);
    }
}
