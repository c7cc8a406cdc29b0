/*
 * Cell record for a boolean or an error code: after Blank's six bytes it appends value and
 * errorFlag, one byte each, for an 8-byte payload. errorFlag 0 means value is the boolean 0 or 1;
 * errorFlag 1 means value is one of the error codes below.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * 布尔值或错误值记录。
 */

public class BoolErr extends Blank {

    public static final byte NULL = 0x00;
    public static final byte DIV0 = 0x07;
    public static final byte NONEVALUE = 0x0f;
    public static final byte REF = 0x17;
    public static final byte NONENAME = 0x1d;
    public static final byte NONENUM = 0x24;
    public static final byte NA = 0x2a;

    byte value;
    byte errorFlag;


    public BoolErr(int row, int col, int ixfe, byte value, byte errorFlag) {
        super(row, col, ixfe);
        this.value = value;
        this.errorFlag = errorFlag;
        // Set after the super call, so it replaces Blank's 6 with 6 + 2.
        this.length = 8;
    }


    public BoolErr() {
    }


    public final int opcode() {
        return BOOLERR;
    }


    public void setBoolValue(boolean value) {
        this.value = value ? (byte) 1 : 0;
        errorFlag = 0;
    }


    /**
     * Expects one of the code constants above, e.g. DIV0 stores 0x07 with errorFlag 1.
     */
    public void setErrValue(byte value) {
        this.value = value;
        errorFlag = 1;
    }


    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        os.writeByte(value);
        os.writeByte(errorFlag);

        return length + 4;
    }


    public void input(RandomAccessStream is) throws IOException {
        super.input(is);

        value = is.readByte();
        errorFlag = is.readByte();
    }
}
