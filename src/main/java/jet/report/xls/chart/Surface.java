package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Surface record: a surface chart group; its flags fill the surface (1) and shade it in 3-D (2).
 */
public class Surface extends Biff {
    short flags;

    public Surface() {
    }

    /**
     * Both bits may be set: 3 fills the surface and shades it.
     */
    public Surface(short flags) {
        this.flags = flags;
        // One short of flags, two bytes.
        length = 2;
    }

    public final int opcode() {
        return SURFACE;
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
