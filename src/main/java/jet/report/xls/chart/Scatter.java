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

    public Scatter() {
    }

    public Scatter(short bubbleRatio, short bubbleSize, short flags) {
        this.bubbleRatio = bubbleRatio;
        this.bubbleSize = bubbleSize;
        this.flags = flags;
        length = 6;
    }

    public final int opcode() {
        return SCATTER;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, bubbleRatio);
        writeShort(rfile, bubbleSize);
        writeShort(rfile, flags);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        bubbleRatio = readShort(rfile);
        bubbleSize = readShort(rfile);
        flags = readShort(rfile);
    }
}
