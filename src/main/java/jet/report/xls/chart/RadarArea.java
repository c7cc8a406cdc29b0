package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * RadarArea record: a filled radar chart group; its flags show the axis labels (1) and a shadow (2).
 * A reserved short of 0 follows the flags.
 */
public class RadarArea extends Biff {
    short flags;

    public RadarArea() {
    }

    public RadarArea(short flags) {
        this.flags = flags;
        // The body is the flags and the reserved short, two bytes each, so four bytes.
        length = 4;
    }

    public final int opcode() {
        return RADARAREA;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, flags);
        writeShort(rfile, 0);
        // The returned count adds the four-byte record header to the body length.
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        flags = readShort(rfile);
        // The reserved short is read and dropped so that the stream ends past the record.
        readShort(rfile);
    }
}
