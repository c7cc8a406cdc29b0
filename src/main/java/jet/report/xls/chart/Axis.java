/*
 * Serializes a chart axis record that holds only an axis-type code; the remaining sixteen body
 * bytes are written as zeros and skipped on read.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Axis extends Biff {
    public static final short CATORXAXIS = 0;
    public static final short VALUEAXIS = 1;
    public static final short SERIESAXIS = 2;

    short axisType;

    public Axis() {
    }

    /**
     * Eighteen is the body size: a two-byte type plus four four-byte zero ints.
     */
    public Axis(short t) {
        axisType = t;
        length = 18;
    }

    public final int opcode() {
        return 4125;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);

        writeShort(rfile, axisType);
        writeInt(rfile, 0);
        writeInt(rfile, 0);
        writeInt(rfile, 0);
        writeInt(rfile, 0);

        // The returned byte count adds four to the eighteen-byte body.
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        axisType = readShort(rfile);
        readInt(rfile);
        readInt(rfile);
        readInt(rfile);
        readInt(rfile);
    }
}
