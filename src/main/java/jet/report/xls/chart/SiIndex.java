package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * SiIndex record: which kind of series data the Number records that follow hold (1 values, 2
 * categories, 3 bubble sizes).
 */
public class SiIndex extends Biff {
    short dataType;

    public SiIndex() {
    }

    public SiIndex(short dataType) {
        this.dataType = dataType;
        // The body is the one data type short, two bytes.
        length = 2;
    }

    public final int opcode() {
        return SIINDEX;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, dataType);
        // The returned count adds the four-byte record header to the body length.
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        dataType = readShort(rfile);
    }
}
