/*
 * Sheet directory record holding a sheet's 4-byte file position, a 16-bit flags word and its name.
 * The low byte of flags holds the sheet type code and the high byte the visibility code; each
 * setter edits one of these bytes with masks. sheetName is null until setSheetname runs, so that
 * call must come before getLength, output or getSheetname. getLength must run before output
 * because it is what fills length.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * BoundSheet记录。
 */
public class BoundSheet extends Biff {

    public int filePosition;
    private short flags;
    private BUnicode sheetName = null;



    public final int opcode() {
        return BOUNDSHEET;
    }


    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        writeInt(os, filePosition);
        writeShort(os, flags);
        sheetName.output(os, this);

        return length + 4;
    }


    /**
     * Recomputes length as 6 (4-byte position plus 2-byte flags) plus the name's own length, then
     * adds the 4 header bytes.
     */
    public int getLength() {
        //sheetname.length=length-6
        length = (6 + sheetName.getLength());
        return length + 4;
    }


    public void setSheetname(String name) {
        // Names longer than 31 characters keep only their first 31.
        if (name.length() > 0x1f)
            name = name.substring(0, 0x1f);

        sheetName = new BUnicode(name, true);
        sheetName.setHighByte(true);
    }



    public String getSheetname() {
        return sheetName.toString();
    }


    public void setWorkorDialogSheet(boolean worksheet) {
        //a-type
        //0xFF-dialog sheet
        //0x00-worksheet
        flags = (short) (worksheet ? (flags & 0xff00) : (flags | 0xff));
    }


    /** worksheet:0x00
     * dialog sheet:0xFF
     *
     * @return 是否为工作表
     */
    public boolean getWorkorDialogSheet() {
        // True when the low byte is 0x00, the worksheet code; a dialog sheet (0xFF) or any other
        // type code gives false.
        return ((flags | 0xff00) == 0xff00); //b-value
    }


    /**
     * Setting true replaces the whole low byte with 0x01 and keeps the high byte. Setting false
     * clears only bit 0, so another type code is left as it is.
     */
    public void setMacroSheet(boolean macroSheet) {
        //01-macro sheet
        //02-chart
        //06-visual basic module
        flags = (short) (macroSheet ? ((flags | 0x01) & 0xff01)
                : (flags & 0xfffe));
    }


    /** macro sheet:0x01
     * anything not macro sheet:0x00
     *
     * @return 是否为宏表
     */
    public boolean getMacroSheet() {
        return ((flags & 0xff) == 0x01); //c-sheet type
    }


    public void setChart(boolean chart) {
        flags = (short) (chart ? ((flags | 0x02) & 0xff02)
                : (flags & 0xfffd));
    }


    /** chart:0x02
     * anything not chart:0x00
     * @return 是否为图表
     */
    public boolean getChart() {
        return ((flags & 0xff) == 0x02); //c-sheet type
    }


    public void setVBmode(boolean vBmode) {
        flags = (short) (vBmode ? ((flags | 0x06) & 0xff06)
                : (flags & 0xfff9));
    }


    public boolean getVBmode() {
        return ((flags & 0xff) == 0x06); //c-sheet type
    }


    /**
     * true clears the whole high byte; false sets it to 0x01, the same result as setHidden(true).
     */
    public void setVisible(boolean visible) {
        //01-hidden
        //02-very hidden
        flags = (short) (visible ? (flags & 0xff) : ((flags | 0x0100) & 0x01ff));
    }


    public boolean getVisible() {
        // True only when the high byte is zero, i.e. neither hidden nor very hidden.
        return ((flags | 0xff) == 0xff);
    }


    public void setHidden(boolean hidden) {
        flags = (short) (hidden ? ((flags | 0x0100) & 0x01ff)
                : (flags & 0xfeff));
    }



    public boolean getHidden() {
        return ((flags & 0xff00) == 0x0100); //hidden
    }


    public void setVhidden(boolean vHidden) {
        flags = (short) (vHidden ? ((flags | 0x0200) & 0x02ff)
                : (flags & 0xfdff));
    }


    public boolean getVhidden() {
        return ((flags & 0xff00) == 0x0200); //very hidden
    }
}
