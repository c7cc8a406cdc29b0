/*
 * Holds a sheet window's display options and writes them as an 18-byte record: options, top row,
 * left column, grid color, two frozen counts and a zero int. Each flag constant is one bit of
 * options, switched by the setters and read by the getters. setFreezePane works out the scroll
 * position and builds a Pane, and setGridLineColor looks up a color index through the
 * GlobalWorksheet given to the constructor. Zoom and the pane live only in fields and are not
 * written by output.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.api.WindowsOptions;
import jet.report.xls.Pane;

import util.RandomAccessStream;

/**
 * 窗口参数
 */
class Window2 extends Biff implements WindowsOptions {

    public static final int DSPFMLA = 0x01;
    public static final int DSPGRID = 0x02;
    public static final int DSPRWCOL = 0x04;
    /** 冻结 */
    public static final int FROZEN = 0x08;
    public static final int DSPZEROS = 0x10;
    public static final int DEFAULTHDR = 0x20;
    public static final int ARABIC = 0x40;
    public static final int DSPGUTS = 0x80;
    public static final int FROZENNOSPLIT = 0x100;
    public static final int SELECTED = 0x200;
    public static final int PAGED = 0x400;
    public static final int SLV = 0x800;

    short options, topRow, leftCol;
    int gridColor;

    /**
     * Written by output and read by input; setFreezePane does not change them.
     */
    short frozenRow = 0;
    short frozenCol = 0;

    private GlobalWorksheet worksheet;
    private int zoom;
    private Pane pane;

    Window2() {
        // 18 bytes: three shorts, the grid color int, two frozen shorts and a trailing int.
        length = 18;
        // 0xB6 turns on DSPGRID, DSPRWCOL, DSPZEROS, DEFAULTHDR and DSPGUTS.
        options = 0x06 | 0x10 | 0x20 | 0x80;
        topRow = 0;
        leftCol = 0;
        gridColor = 0x40;
    }

    Window2(GlobalWorksheet worksheet) {
        this();
        this.worksheet = worksheet;
    }

    public final int opcode() {
        return 0x023E;
    }

    public int output(RandomAccessStream _out) throws IOException {
        super.output(_out);
        writeShort(_out, options);
        writeShort(_out, topRow);
        writeShort(_out, leftCol);
        writeInt(_out, gridColor);
        writeShort(_out, frozenRow);
        writeShort(_out, frozenCol);
        // The trailing four bytes are always zero; input reads and discards them.
        writeInt(_out, 0);
        return length + 4;
    }

    public void input(RandomAccessStream _in) throws IOException {
        // Reads the same 18 bytes in the order output writes them.
        options = readShort(_in);
        topRow = readShort(_in);
        leftCol = readShort(_in);
        gridColor = readInt(_in);
        frozenRow = readShort(_in);
        frozenCol = readShort(_in);
        readInt(_in);
    }

    public void setDspFmla(boolean flag) {
        options = (short) (flag ? options | DSPFMLA : options & ~DSPFMLA);
    }

    private void setFrozen(boolean flag) {
        options = (short) (flag ? options | FROZEN : options & ~FROZEN);
    }

    public void setDspZeros(boolean flag) {
        options = (short) (flag ? options | DSPZEROS : options & ~DSPZEROS);
    }

    private void setDefaultHdr(boolean flag) {
        options =
                (short) (flag ? options | DEFAULTHDR : options & ~DEFAULTHDR);
    }

    public void setArabic(boolean flag) {
        options = (short) (flag ? options | ARABIC : options & ~ARABIC);
    }

    public void setDspGuts(boolean flag) {
        options = (short) (flag ? options | DSPGUTS : options & ~DSPGUTS);
    }

    private void setFrozenNoSplit(boolean flag) {
        // Setting also turns on FROZEN; clearing leaves FROZEN as it was.
        if (flag) {
            setFrozen(true);
            options |= FROZENNOSPLIT;
        } else {
            options &= ~FROZENNOSPLIT;
        }
    }

    public void setSelected(boolean flag) {
        options = (short) (flag ? options | SELECTED : options & ~SELECTED);
        // PAGED follows SELECTED in both directions.
        setPaged(flag);
    }

    private void setPaged(boolean flag) {
        options = (short) (flag ? options | PAGED : options & ~PAGED);
    }

    public void setSLV(boolean flag) {
        options = (short) (flag ? options | SLV : options & ~SLV);
    }

    public boolean getDspFmla() {
        return (options & DSPFMLA) == DSPFMLA;
    }

    public boolean getDspGrid() {
        return (options & DSPGRID) == DSPGRID;
    }

    public boolean getDspRwColw() {
        return (options & DSPRWCOL) == DSPRWCOL;
    }

    public boolean getFrozen() {
        return (options & FROZEN) == FROZEN;
    }

    public boolean getDspZeros() {
        return (options & DSPZEROS) == DSPZEROS;
    }

    public boolean getDefaultHdr() {
        return (options & DEFAULTHDR) == DEFAULTHDR;
    }

    public boolean getArabic() {
        return (options & ARABIC) == ARABIC;
    }

    public boolean getDspGuts() {
        return (options & DSPGUTS) == DSPGUTS;
    }

    public boolean getFrozenNoSplit() {
        return (options & FROZENNOSPLIT) == FROZENNOSPLIT;
    }

    public boolean getSelected() {
        return (options & SELECTED) == SELECTED;
    }

    public boolean getPaged() {
        return (options & PAGED) == PAGED;
    }

    public boolean getSLV() {
        return (options & SLV) == SLV;
    }

    public void setZoomValue(int value) {
        zoom = value;
    }

    public int getZoomValue() {
        return zoom;
    }

    public void setFreezePane(int rowCount, int colCount, int freezeTop,
            int freezeLeft) {

        // Accepts 0..254 columns and 0..65534 rows; any other input clears both frozen bits and
        // drops the pane.
        if (colCount < 0xff && rowCount < 0xffff && rowCount >= 0 &&
                colCount >= 0) {
            setFrozen(true);
            setFrozenNoSplit(true);
            // For example, rowCount 5 and freezeTop 2 give topRow 3; freezeTop 8 would give -2, so
            // topRow becomes 0 and freezeTop becomes 5.
            leftCol = (short) (colCount - freezeLeft);
            topRow = (short) (rowCount - freezeTop);
            if (leftCol < 0) {
                leftCol = 0;
                freezeLeft = colCount;
            }
            if (topRow < 0) {
                topRow = 0;
                freezeTop = rowCount;
            }
            // Built from the freeze values, after any clamping above, and the original counts.
            pane = new Pane(freezeLeft, freezeTop, colCount, rowCount);
        } else {
            setFrozen(false);
            setFrozenNoSplit(false);
            pane = null;
        }
    }

    Pane getPane() {
        return pane;
    }

    public void setGridLineColor(Color color) {
        // Clears DEFAULTHDR; after the no-argument constructor worksheet is null, and the next
        // line then throws NullPointerException.
        setDefaultHdr(false);
        gridColor = worksheet.getColorIndex(color);
    }

    public void setIsShowGridLine(boolean isShowGrid) {
        options = (short) (isShowGrid ? options | DSPGRID : options & ~DSPGRID);
    }

    public void setIsShowRowColHeading(boolean isShowRowCol) {
        options = (short) (isShowRowCol ? options | DSPRWCOL : options &
                ~DSPRWCOL);
    }

}
