package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Radar record: a radar chart group; its flags show the axis labels (1) and a shadow (2).
 * A reserved short of 0 follows the flags. A filled radar is written as a RadarArea record.
 */
public class Radar extends Biff {
    short flags;
    /**
     * Not part of the body, so input leaves it unchanged.
     */
    boolean filled;

    public Radar() {
        length = 4;
    }

    public Radar(short flags) {
        this.flags = flags;
        length = 4;
    }

    public void setIsShowAxisLabel(boolean show) {
        flags = (short) (show ? (flags | 1) : (flags & ~1));
    }

    public void setHasShadow(boolean shadow) {
        flags = (short) (shadow ? (flags | 2) : (flags & ~2));
    }

    public void setIsFilled(boolean filled) {
        this.filled = filled;
    }

    public final int opcode() {
        // filled changes only the record type; the 4-byte body stays the same.
        return filled ? RADARAREA : RADAR;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, flags);
        // A reserved short that is always 0; input reads it and drops it.
        writeShort(rfile, 0);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        flags = readShort(rfile);
        readShort(rfile);
    }
}
