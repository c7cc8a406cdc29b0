/*
 * Holds one format index short and writes it as a 2-byte body after the Biff superclass output;
 * input reads it back.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Ifmt extends Biff {


    short formatIndex;

    /**
     * Sets no length; the index only arrives through input.
     */
    public Ifmt() {}

    public Ifmt(short formatIndex) {
        this.formatIndex = formatIndex;
        length = 2;
    }

    @Override
    public final int opcode() {
        return 4174;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, formatIndex);
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         formatIndex = readShort(mem);
    }
}
