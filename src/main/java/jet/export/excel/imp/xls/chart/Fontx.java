/*
 * Holds one font index short and writes it as a 2-byte body after the Biff superclass output;
 * input reads it back the same way.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Fontx extends Biff {
    short fontIndex;
    
    public Fontx() {}

    public Fontx(short fontIndex) {
        this.fontIndex = fontIndex;
        length = 2;
    }

    @Override
    public final int opcode() {
        return 4134;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, fontIndex);
         // Returns 6 when built with the index constructor.
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         fontIndex = readShort(mem);
    }

}
