/*
 * Serializes a chart legend record of two shorts, an index and a flag word; the boolean accessors
 * read and change single bits of that word.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class LegendDxn extends Biff {
    public static final short DELETED = 1;
    public static final short LABEL   = 2;

    short iss;
    short flags;

    public LegendDxn() {
    }

    public LegendDxn(short idx, short style) {
        iss = idx;
        flags = style;
        // The body is two two-byte fields, so four bytes.
        length = 4;
    }

    public final int opcode() {
        return 4163;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, iss);
        writeShort(rfile, flags);

        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        iss = readShort(rfile);
        flags = readShort(rfile);
    }

    public short getIss() {
        return iss;
    }

    public void setIss(short var) {
        iss = var;
    }

    public boolean isDeleted() {
        return (flags & DELETED) == DELETED;
    }

    public void setDeleted(boolean var) {
        // Clearing ANDs with the complement and keeps other bits, so flags 3 becomes 3 & ~1 = 2;
        // the cast narrows the int result.
        flags = (short) (var ? (flags | DELETED) : (flags & ~DELETED));
    }

    public boolean isLabel() {
        return (flags & LABEL) == LABEL;
    }

    public void setLabel(boolean var) {
        flags = (short) (var ? (flags | LABEL) : (flags & ~LABEL));
    }
}
