package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Scatter record: a scatter or bubble chart group, with the bubble size ratio in percent, what the
 * bubble size stands for (1 area, 2 width) and its flags (bubbles, negative bubbles, shadow).
 */
public class Scatter extends Biff {
    short bubbleRatio;
    short bubbleSize;
    short flags;

    /**
     * Bubbles of 100 percent whose size stands for their area.
     */
    public Scatter() {
        bubbleRatio = 100;
        bubbleSize = 1;
        // Three shorts make a six-byte body.
        length = 6;
    }

    public Scatter(short bubbleRatio, short bubbleSize, short flags) {
        this.bubbleRatio = bubbleRatio;
        this.bubbleSize = bubbleSize;
        this.flags = flags;
        length = 6;
    }

    /**
     * Sets whether the group is a bubble chart (flag 1).
     */
    public void setIsBubbles(boolean bubbles) {
        // Only bit 1 changes; the other flag bits stay as they were.
        flags = (short) (bubbles ? (flags | 1) : (flags & ~1));
    }

    /**
     * Sets what the bubble size stands for: 1 the area, 2 the width.
     */
    public void setBubbleSize(short bubbleSize) {
        this.bubbleSize = bubbleSize;
    }

    public final int opcode() {
        return SCATTER;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, bubbleRatio);
        writeShort(rfile, bubbleSize);
        writeShort(rfile, flags);
        // The returned count adds the four-byte record header to the body length.
        return (length + 4);
    }

    /**
     * Fields are read in the same order that output writes them: ratio, size, flags.
     */
    public void input(RandomAccessStream rfile) throws IOException {
        bubbleRatio = readShort(rfile);
        bubbleSize = readShort(rfile);
        flags = readShort(rfile);
    }
}
