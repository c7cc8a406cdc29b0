/*
 * Wraps one short text-type code in a 2-byte body, which output writes after the Biff superclass
 * output and input reads back.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class DefaultText extends Biff {
    public static final short SHOWLABELS = (short) 0;
    public static final short VALANDPERCENT = (short) 1;
    public static final short TEXT = (short) 2;

    short textType;

    public DefaultText() {  }

    public DefaultText(short textType) {
        this.textType = textType;
        length = 2;
    }

    @Override
    public final int opcode() {
        return 4132;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, textType);
         // Returns the 2-byte body length set by the full constructor plus 4. The no-argument
         // constructor leaves length unset.
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         textType = readShort(mem);
    }

}
