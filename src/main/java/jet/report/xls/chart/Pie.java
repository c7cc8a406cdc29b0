package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Pie record: a pie or doughnut chart group, with the angle of the first slice, the size of the
 * doughnut hole in percent (0 for a pie) and its flags.
 */
public class Pie extends Biff {
    public static final short HASSHADOW = 1;
    public static final short SHOWLDRLINES = 2;

    short startAngle;
    short donutPercent;
    short flags;

    public Pie() {
        // The body is always three shorts: the angle, the hole percent and the flags.
        length = 6;
    }

    /**
     * flags is taken whole, so passing 3 sets both HASSHADOW and SHOWLDRLINES.
     */
    public Pie(short startAngle, short donutPercent, short flags) {
        this.startAngle = startAngle;
        this.donutPercent = donutPercent;
        this.flags = flags;
        length = 6;
    }

    /**
     * Sets whether leader lines join the data labels to their slices.
     */
    public void setShowLdrLines(boolean show) {
        // Sets or clears bit 2 only and keeps the shadow bit.
        flags = (short) (show ? (flags | SHOWLDRLINES) : (flags & ~SHOWLDRLINES));
    }

    public void setStartAngle(short startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Sets the size of the doughnut hole in percent; 0 makes a pie.
     */
    public void setPcDonut(short donutPercent) {
        this.donutPercent = donutPercent;
    }

    public final int opcode() {
        return PIE;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, startAngle);
        writeShort(rfile, donutPercent);
        writeShort(rfile, flags);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        // Read in the order they are written: the angle, the hole percent, then the flags.
        startAngle = readShort(rfile);
        donutPercent = readShort(rfile);
        flags = readShort(rfile);
    }
}
