/*
 * Builds a series' flag word through three setters that each set or clear one bit, and writes it
 * as the record's single 2-byte body after the header.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * SerFormat record: the flags of a series: smoothed line, 3-D bubbles and shadow.
 */
public class SerFormat extends Biff {
    /**
     * The flags are distinct bits, so they combine by OR; a smoothed line with a shadow gives 5.
     */
    public static final short SMOOTHEDLINE = 1;
    public static final short BUBBLES3D = 2;
    public static final short SHADOW = 4;

    short flags;

    /**
     * Flags start at 0, so isNeed stays false until a setter turns a bit on.
     */
    public SerFormat() {
        length = 2;
    }

    public SerFormat(short flags) {
        this.flags = flags;
        length = 2;
    }

    public void setSmoothedLine(boolean b) {
        setFlag(SMOOTHEDLINE, b);
    }

    public void setBubble3D(boolean b) {
        setFlag(BUBBLES3D, b);
    }

    public void setShadow(boolean b) {
        setFlag(SHADOW, b);
    }

    /**
     * A series with none of the flags set needs no SerFormat record.
     */
    public boolean isNeed() {
        return flags != 0;
    }

    /**
     * Sets or clears only the given bit and leaves the others alone; the int result of the bit
     * operations is cast back to short. With flags at 5, clearing SHADOW gives 5 & ~4 = 1.
     */
    private void setFlag(short bit, boolean b) {
        flags = (short) (b ? (flags | bit) : (flags & ~bit));
    }

    public final int opcode() {
        return SERFORMAT;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, flags);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        flags = readShort(rfile);
    }
}
