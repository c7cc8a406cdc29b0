package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Data label extension record (a future record type): which parts a data label shows (series name,
 * category name, value, percent, bubble size) and the separator written between them. The body
 * is the 12-byte future record header (its own record type, then zeros), the flags and the
 * separator as a string with a two-byte length.
 */
public class ChartDataLabelExt extends Biff {
    public static final short SHOWSERIES = 1;
    public static final short SHOWCATEGORY = 2;
    public static final short SHOWVALUE = 4;
    public static final short SHOWPERCENT = 8;
    public static final short SHOWBUBBLESIZE = 16;

    short flags;
    String separator = ", ";

    public ChartDataLabelExt() {
        // 12 header bytes, 2 flag bytes, a 2-byte count and an option byte, then one byte a
        // character; with ", " this gives 19.
        length = 12 + 2 + 3 + separator.length();
    }

    public void setShowSeries(boolean b) {
        setFlag(SHOWSERIES, b);
    }

    public void setShowCatgeory(boolean b) {
        setFlag(SHOWCATEGORY, b);
    }

    public void setShowValue(boolean b) {
        setFlag(SHOWVALUE, b);
    }

    public void setShowPercent(boolean b) {
        setFlag(SHOWPERCENT, b);
    }

    private void setFlag(short bit, boolean b) {
        // Sets or clears one bit and leaves the other bits as they are.
        flags = (short) (b ? (flags | bit) : (flags & ~bit));
    }

    public final int opcode() {
        return CHARTDATALABELEXT;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        // The future header repeats this record's own type, then a 0 short and 8 zero bytes.
        writeShort(rfile, opcode());
        writeShort(rfile, 0);
        writeLong(rfile, 0L);
        writeShort(rfile, flags);
        writeShort(rfile, separator.length());
        // An option byte of 0 means the separator follows as 8-bit characters, one byte each.
        rfile.writeByte((byte) 0);
        for (int i = 0; i < separator.length(); i++) {
            rfile.writeByte((byte) separator.charAt(i));
        }
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        readShort(rfile);
        readShort(rfile);
        readLong(rfile);
        flags = readShort(rfile);
        int count = readShort(rfile);
        // Bit 0 of the option byte marks 16-bit characters, two bytes each.
        boolean wide = (rfile.readByte() & 0x01) == 0x01;
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = (char) (wide ? readShort(rfile) & 0xffff : rfile.readByte() & 0xff);
        }
        separator = new String(chars);
    }
}
