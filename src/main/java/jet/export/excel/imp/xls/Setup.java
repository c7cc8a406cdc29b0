/*
 * Holds page-setup values for one sheet and writes them as a 34-byte binary record: eight shorts,
 * two doubles sent as their IEEE bit patterns, then the copies count. The public setters check
 * their input and silently ignore out-of-range values. They also keep the flags word in step:
 * paper size, scale, DPI and landscape each clear the NoPls bit, and a page start sets UsePage.
 * input reads the fields in exactly the order output writes them, so the two must change together.
 * Gridline, header and footer text settings are kept only in fields and are not part of the
 * written record.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PaperSize;

import util.RandomAccessStream;

/**
 *  打印设置
 */
class Setup extends Biff implements PageInfoSetup {

    /**
     * Single-bit masks into flags; each constant's name is its numeric value, not a bit position.
     */
    private final static int BIT_1 = 0x01;
    private final static int BIT_2 = 0x02;
    private final static int BIT_4 = 0x04;
    private final static int BIT_8 = 0x08;
    private final static int BIT_16 = 0x10;
    private final static int BIT_32 = 0x20;
    private final static int BIT_64 = 0x40;
    private final static int BIT_128 = 0x80;
    private final static int BIT_512 = 0x0200;

    /**
     * Masks over bits 0x0C00 of flags: the default clears both bits, the numbered ones clear one
     * bit or neither.
     */
    private static final int ERROR_MASK_DEFAULT = 0xF3FF;
    private static final int ERROR_MASK_1 = 0xF7FF;
    private static final int ERROR_MASK_2 = 0xFBFF;
    private static final int ERROR_MASK_3 = 0xFFFF;

    short paperSize = 0, scale = 100, pageStart = 1,
            fitWidth = 1, fitHeight = 1;
    short flags;
    short hRes = 1200;
    short vRes = 1200;
    short copies = 1;
    double headerMargin = 0.5, footerMargin = 0.5;

    public Setup() {
        // 34 body bytes: eight shorts (16), two doubles (16) and copies (2).
        length = 34;
        // Starts flags at 0x44: NoPls and NoOrient on, UsePage off.
        setNoPls(true);
        setUsePage(false);
        setNoOrient(true);
    }

    public Setup(short paperSize, short scale, short pageStart, short fitWidth,
                 short fitHeight, short flags, short hRes, short vRes,
                 double headerMargin, double footerMargin, short copies) {
        // this() runs first, so the flags argument overwrites the defaults it set.
        this();
        this.paperSize = paperSize;
        this.scale = scale;
        this.pageStart = pageStart;
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
        this.flags = flags;
        this.hRes = hRes;
        this.vRes = vRes;
        this.headerMargin = headerMargin;
        this.footerMargin = footerMargin;
        this.copies = copies;
    }

    public final int opcode() {
        return 0xA1;
    }

    public int output(RandomAccessStream _out) throws IOException {
        super.output(_out);
        writeShort(_out, paperSize);
        writeShort(_out, scale);
        writeShort(_out, pageStart);
        writeShort(_out, fitWidth);
        writeShort(_out, fitHeight);
        writeShort(_out, flags);
        writeShort(_out, hRes);
        writeShort(_out, vRes);
        // Each double is written as its raw 64-bit pattern; input turns it back with
        // longBitsToDouble.
        writeLong(_out, Double.doubleToLongBits(headerMargin));
        writeLong(_out, Double.doubleToLongBits(footerMargin));
        writeShort(_out, copies);
        // The extra 4 covers the record header on top of the body length.
        return length + 4;
    }

    public void input(RandomAccessStream _in) throws IOException {
        // Reads no header; fields come in the same order output writes them.
        paperSize = readShort(_in);
        scale = readShort(_in);
        pageStart = readShort(_in);
        fitWidth = readShort(_in);
        fitHeight = readShort(_in);
        flags = readShort(_in);
        hRes = readShort(_in);
        vRes = readShort(_in);
        headerMargin = Double.longBitsToDouble(readLong(_in));
        footerMargin = Double.longBitsToDouble(readLong(_in));
        copies = readShort(_in);
    }

    private void setNoPls(boolean flag) {
        flags = (short) (flag ? flags | BIT_4 : flags & ~BIT_4);
    }

    private void setNoOrient(boolean flag) {
        flags = (short) (flag ? flags | BIT_64 : flags & ~BIT_64);
    }

    private void setUsePage(boolean flag) {
        flags = (short) (flag ? flags | BIT_128 : flags & ~BIT_128);
    }

    public boolean getLeftToRight() {
        return (flags & BIT_1) == BIT_1;
    }

    public boolean getLandscape() {
        // Landscape is reported when BIT_2 is clear, the inverse of the bit.
        return !((flags & BIT_2) == BIT_2);
    }

    public boolean getNoPls() {
        return (flags & BIT_4) == BIT_4;
    }

    public boolean getNoColor() {
        return (flags & BIT_8) == BIT_8;
    }

    public boolean getDraft() {
        return (flags & BIT_16) == BIT_16;
    }

    public boolean getNotes() {
        return (flags & BIT_32) == BIT_32;
    }

    public boolean getNoOrient() {
        return (flags & BIT_64) == BIT_64;
    }

    public boolean getUsePage() {
        return (flags & BIT_128) == BIT_128;
    }

    public void setPaperSize(PaperSize paperSize) {
        // A null paper size leaves both the size and the flags untouched.
        if (paperSize != null) {
            this.paperSize = paperSize.getIndex();
            setNoPls(false);
        }
    }

    public void setScale(short s) {
        // Values outside 10..400 are ignored; an accepted scale also clears NoPls.
        if (s < 10 || s > 400) {
            return;
        }
        this.scale = s;
        setNoPls(false);
    }

    public void setPageStart(short s) {
        // A short can't exceed 32767, so only -32768 to -32766 are turned away here; any accepted
        // value sets UsePage.
        if (s > 32767 || s < -32765) {
            return;
        }
        this.pageStart = s;
        setUsePage(true);
    }

    public void setFitHeight(short s) {
        // Values below 1 are ignored; the fit counts never touch flags.
        if (s < 1 || s > 32767) {
            return;
        }
        this.fitHeight = s;
    }

    public void setFitWidth(short s) {
        if (s < 1 || s > 32767) {
            return;
        }
        this.fitWidth = s;
    }

    public void setPrintOrder(boolean v) {
        flags = (short) (v ? flags | BIT_1 : flags & ~BIT_1);
    }

    public void setIsLandscape(boolean v) {
        // Landscape clears BIT_2, NoOrient and NoPls; portrait sets BIT_2 and NoOrient but leaves
        // NoPls as it was.
        if (v) {
            setNoOrient(false);
            setNoPls(false);
            flags &= ~BIT_2;
        } else {
            setNoOrient(true);
            flags |= BIT_2;
        }
    }

    public void setIsNoColor(boolean v) {
        flags = (short) (v ? flags | BIT_8 : flags & ~BIT_8);
    }

    public void setIsDraftPrint(boolean v) {
        flags = (short) (v ? flags | BIT_16 : flags & ~BIT_16);
    }

    private void setNotes(boolean v) {
        flags = (short) (v ? flags | BIT_32 : flags & ~BIT_32);
    }

    public void setPrintCommentFormat(byte v) {
        // Any nonzero v turns on BIT_32; v == 1 also sets BIT_512, other nonzero values clear it,
        // and 0 leaves BIT_512 unchanged.
        if (v != 0) {
            setNotes(true);
            flags = (short) (v == 1 ? flags | BIT_512 : flags & ~BIT_512);
        } else {
            setNotes(false);
        }
    }

    public void setPrintErrorFormat(byte v) {
        // Both error bits are set, then the mask clears the ones not used. Values other than
        // 1..3 use the default mask.
        switch (v) {
            // With v = 1 both 0x0C00 bits are set, then 0xF7FF clears 0x0800 and leaves 0x0400; v
            // = 2 leaves 0x0800 and v = 3 keeps both.
            case 1:
                flags = (short) ((flags | ~ERROR_MASK_DEFAULT) & ERROR_MASK_1);
                break;
            case 2:
                flags = (short) ((flags | ~ERROR_MASK_DEFAULT) & ERROR_MASK_2);
                break;
            case 3:
                flags = (short) ((flags | ~ERROR_MASK_DEFAULT) & ERROR_MASK_3);
                break;
            default:
                flags &= ERROR_MASK_DEFAULT;
                break;
        }
    }

    public void setPrintDPI(int v) {
        // The int is narrowed to short, so values above 32767 wrap; both resolutions get the same
        // value.
        hRes = (short) v;
        vRes = (short) v;
        setNoPls(false);
    }

    public void setFooterMargin(short v) {
        // v is divided by 72: 36 gives 0.5, the default, and the upper bound 3528 gives 49.0;
        // values outside 0..3528 leave the margin as it was.
        if (v >= 0 && v <= 3528) {
            footerMargin = (double) v / 72d;
        }
    }

    public void setHeaderMargin(short v) {
        // Same range and scaling as setFooterMargin.
        if (v >= 0 && v <= 3528) {
            headerMargin = (double) v / 72;
        }
    }

    /** 用于保存设置打印时是否打印gridlines */
    private boolean printGridlines = false;

    /**
     * Kept only for isPrintGridlines; output does not write it.
     */
    public void setIsPrintGridlines( boolean isPrintGridlines ) {
        this.printGridlines = isPrintGridlines;
    }

    boolean isPrintGridlines() {
        return this.printGridlines;
    }

    /**
     * Header and footer text live only in these fields and are not written by output.
     */
    private String printerHeader;
    private String printerFooter;

    String getPrinterHeader() {
        return this.printerHeader;
    }

    public void setPrinterFooter(String s) {
        this.printerFooter = s;
    }

    public void setPrinterHeader(String s) {
        this.printerHeader = s;
    }

    public String getPrintFooter() {
        return this.printerFooter;
    }
}
