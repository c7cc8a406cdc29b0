/*
 * Carries the two corner position modes and the four int coordinates of a chart element, writing
 * them in a fixed order that input reads back field for field.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Pos record: the position mode of the top-left and bottom-right corners and the position and size
 * of a chart element.
 */
public class Pos extends Biff {
    short topLeftMode;
    short bottomRightMode;
    /**
     * x, y, width and height are stored as given, in whatever units the caller passes, with no
     * conversion.
     */
    int x;
    int y;
    int width;
    int height;

    public Pos() {
    }

    /**
     * The body is 20 bytes: two 2-byte modes and four 4-byte ints, so 2 + 2 + 16.
     */
    public Pos(short topLeftMode, short bottomRightMode, int x, int y, int width, int height) {
        this.topLeftMode = topLeftMode;
        this.bottomRightMode = bottomRightMode;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        length = 20;
    }

    public final int opcode() {
        return POS;
    }

    /**
     * Field order here must match input; the method returns 24, the body plus the 4-byte header.
     */
    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, topLeftMode);
        writeShort(rfile, bottomRightMode);
        writeInt(rfile, x);
        writeInt(rfile, y);
        writeInt(rfile, width);
        writeInt(rfile, height);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        topLeftMode = readShort(rfile);
        bottomRightMode = readShort(rfile);
        x = readInt(rfile);
        y = readInt(rfile);
        width = readInt(rfile);
        height = readInt(rfile);
    }
}
