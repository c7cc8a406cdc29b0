/*
 * Carries five shorts (start, end, group, type and value indexes) as a 10-byte body. Output and
 * input handle them in the same order, so the offsets noted in input also hold for output.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Fbi extends Biff {

    /**
     * Sets no fields and no length; the values only arrive through input.
     */
    public Fbi() {}

    short startIndex;

    short endIndex;

    short groupIndex;
    short typeIndex;

    short valueIndex;

    public Fbi(short startIndex, short endIndex, short groupIndex, short typeIndex, short valueIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.groupIndex = groupIndex;
        this.typeIndex = typeIndex;
        this.valueIndex = valueIndex;
        // Five shorts at 2 bytes each give the 10-byte body.
        length = 10;
    }

    @Override
    public final int opcode() {
        return 4192;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, startIndex);
         writeShort(mem, endIndex);
         writeShort(mem, groupIndex);
         writeShort(mem, typeIndex);
         writeShort(mem, valueIndex);
         // With length 10 from the full constructor, this returns 14.
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         startIndex = readShort(mem);         //0
         endIndex = readShort(mem);           //2
         groupIndex = readShort(mem);         //4
         typeIndex = readShort(mem);          //6
         valueIndex = readShort(mem);         //8
    }

}
