package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * PieFormat record: how far, in percent of the radius, a pie slice is pulled out.
 */
public class PieFormat extends Biff {
    short explodePercent;

    /**
     * Sets no length; input fills explodePercent from a stored record.
     */
    public PieFormat() {
    }

    /**
     * For example, 25 pulls the slice out by a quarter of the radius.
     */
    public PieFormat(short explodePercent) {
        this.explodePercent = explodePercent;
        length = 2;
    }

    public final int opcode() {
        return PIEFORMAT;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, explodePercent);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        explodePercent = readShort(rfile);
    }
}
