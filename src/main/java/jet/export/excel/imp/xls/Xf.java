/*
 * Builds one cell-format record whose nine numeric fields are bit-packed words, which output
 * writes in a fixed order after the inherited Biff part. Each getter or setter moves one bit field
 * using a mask, plus a shift that countTrailingZeros works out into the shared shift field. The
 * CellStyle methods turn colors, fonts and format strings into indexes through the GlobalWorksheet
 * passed to one constructor, so only instances built with it can use them. Set the horizontal
 * alignment before the indent, because setIndent keeps indent bits only while the alignment is
 * left.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelFont;

import util.RandomAccessStream;

public class Xf extends Biff implements CellStyle {

    /**
     * Index written as the first body word; setFont fills it from the worksheet, and the default
     * constructor leaves it 0.
     */
    short fontIndex;
    short formatIndex;

    /**
     * Holds the protection and style bits (FLOCKED to F123PREFIX) in bits 0-3, and the parent
     * record index in bits 4-15 under IXFPARENT.
     */
    short flags;
    /**
     * Holds horizontal alignment in bits 0-2, FWRAP in bit 3, vertical alignment in bits 4-5,
     * FJUSTLAST in bit 7 and the rotation byte in bits 8-15.
     */
    short alignment;
    /**
     * Holds the indent in bits 0-3, shrink and merge in bits 4-5, read order in bits 6-7 and the
     * six FATR flags in bits 10-15.
     */
    short miscFlags;

    /**
     * Four 4-bit line styles: left in bits 0-3, right 4-7, top 8-11, bottom 12-15.
     */
    short borderLines;
    /**
     * Left color index in bits 0-6, right color index in bits 7-13, and the diagonal direction
     * bits 14 and 15.
     */
    short diagFlags;
    /**
     * Top color in bits 0-6, bottom color 7-13, diagonal color 14-20, diagonal style 21-24 and
     * fill pattern 26-31; it is the only field written as four bytes.
     */
    int borderColors;

    /**
     * Foreground color index in bits 0-6, background color index in bits 7-13 and FSXBUTTON in bit
     * 14.
     */
    short patternColors;

    /**
     * Scratch value for the bit-field accessors; each one recomputes it before use, so nothing
     * depends on what an earlier call left there.
     */
    int shift;

    public static final short FLOCKED = 1;
    public static final short FHIDDEN = 2;

    public static final short FSTYLE = 4;
    public static final short F123PREFIX = 8;

    public static final int IXFPARENT = 0xfff0;

    /**
     * GENERAL and VERTICAL_TOP are the inverses of their field masks (0xFFFC, 0xFFCF) rather than
     * bit values; setHAlignment and setVAlignment recognise them and leave those field bits clear.
     */
    public static final int GENERAL = 65532;
    public static final short LEFT = 1;
    public static final short CENTER = 2;
    public static final short RIGHT = 3;

    public static final short FILL = 4;

    public static final short JUSTIFY = 5;
    public static final short CENTER_SELECTION = 6;
    public static final short FWRAP = 8;
    public static final int VERTICAL_TOP = 65487;
    public static final short VERTICAL_CENTER = 16;
    public static final short VERTICAL_BOTTOM = 32;
    public static final short VERTICAL_JUSTIFY = 48;
    public static final short FJUSTLAST = 128;
    public static final int TROT = 65280;

    public static final short CINDENT = 15;
    public static final short FSHRINKTOFIT = 16;
    public static final short FMERGECELL = 32;

    /**
     * ORDER_CONTEXT is the inverse of the read-order mask (0xFF3F); setReadOrder ORs whatever it
     * gets, so context order is chosen by passing 0.
     */
    public static final int ORDER_CONTEXT = 65343;
    public static final short ORDER_LTOR = 64;
    public static final short ORDER_RTOL = 128;

    public static final short FATRNUM = 1024;
    public static final short FATRFNT = 2048;
    public static final short FATRALC = 4096;
    public static final short FATRBDR = 8192;
    public static final short FATRPAT = 16384;
    public static final int FATRPROT = 32768;

    public static final short DGLEFT = 15;
    public static final short DGRIGHT = 240;
    public static final short DGTOP = 3840;
    public static final int DGBOTTOM = 61440;

    public static final short ICVLEFT = 127;
    public static final short ICVRIGHT = 16256;
    public static final short DIAGDOWN = 16384;
    public static final int DIAGUP = 32768;
    public static final int DIAGBOTH = 49152;

    public static final int ICVTOP = 127;
    public static final int ICVBOTTOM = 16256;
    public static final int ICVDIAG = 2080768;
    public static final int DGDIAG = 31457280;
    public static final int FLS = -67108864;

    public static final short ICVFORE = 127;
    public static final short ICVBACK = 16256;

    public static final short FSXBUTTON = 16384;
    /**
     * Defaults to locked and bottom-aligned with zero indexes; with 0x20C0 in patternColors,
     * getIcvFore returns 64 and getIcvBack returns 65, since (0x20C0 & 0x3F80) >> 7 is 65.
     */
    public Xf() {
        this((short) 0, (short) 0,
                (short) FLOCKED, VERTICAL_BOTTOM,
                (short) 0, (short) 0, (short) 0, 0, (short) 0x20C0);
    }

    public Xf(Xf xf) {
        this(xf.fontIndex, xf.formatIndex, xf.flags, xf.alignment, xf.miscFlags, xf.borderLines, xf.diagFlags, xf.borderColors, xf.patternColors);
    }

    /**
     * Stores every value as given, with no masking; length 20 is the body size that output writes.
     */
    public Xf(short fo, short fmt, short f, short a, short io, short b, short di, int bi, short p) {
        this.length = 20;
        this.fontIndex = fo;
        this.formatIndex = fmt;

        this.flags = f;
        this.alignment = a;
        this.miscFlags = io;

        this.borderLines = b;
        this.diagFlags = di;
        this.borderColors = bi;

        this.patternColors = p;
    }

    @Override
    public final int opcode() {
        return 224;
    }

    @Override
    public String toString() {
        return "" + this.fontIndex + this.formatIndex + this.flags + this.alignment + this.miscFlags + this.borderLines + this.diagFlags + this.borderColors + this.patternColors;
    }

    @Override
    public boolean equals(Object o) {
        return isSameAs((Xf) o);
    }

    /**
     * Compares the nine packed fields in turn and stops at the first one that differs; worksheet
     * and shift take no part, so formats from different worksheets can match.
     */
    boolean isSameAs(Xf that) {
        return this.fontIndex == that.fontIndex
                ? this.formatIndex == that.formatIndex
                ? this.flags == that.flags
                ? this.alignment == that.alignment
                ? this.miscFlags == that.miscFlags
                ? this.borderLines == that.borderLines
                ? this.diagFlags == that.diagFlags
                ? this.borderColors == that.borderColors
                ? this.patternColors == that.patternColors
                : false
                : false
                : false
                : false
                : false
                : false
                : false
                : false;
    }

    public boolean isLocked() {
        return (this.flags & FLOCKED) == FLOCKED;
    }

    /**
     * Each boolean setter either ORs its bit in or ANDs with the bit's complement, then casts back
     * to short; bit-15 flags such as FATRPROT just make the short negative.
     */
    public void setLocked(boolean b) {
        flags = (short) (b ? flags | FLOCKED : flags & ~FLOCKED);
    }

    public boolean isHidden() {
        return (this.flags & FHIDDEN) == FHIDDEN;
    }

    public void setHidden(boolean b) {
        flags = (short) (b ? flags | FHIDDEN : flags & ~FHIDDEN);
    }

    public boolean isStyle() {
        return (this.flags & FSTYLE) == FSTYLE;
    }

    public void setStyle(boolean b) {
        flags = (short) (b ? flags | FSTYLE : flags & ~FSTYLE);
    }

    public boolean is123Prefix() {
        return (this.flags & F123PREFIX) == F123PREFIX;
    }

    public void set123Prefix(boolean b) {
        flags = (short) (b ? flags | F123PREFIX : flags & ~F123PREFIX);
    }

    /**
     * shift comes out as 4, so the parent index fills bits 4-15 and anything above 12 bits is
     * dropped; for example, 5 is stored as 0x0050.
     */
    public void setixfParent(short ixfParent) {
        shift = countTrailingZeros(IXFPARENT);

        this.flags = (short) ((this.flags & ~IXFPARENT) | ((ixfParent << shift) & IXFPARENT));
    }

    public short getixfParent() {
        shift = countTrailingZeros(IXFPARENT);
        // Masking turns the sign-extended short into a positive int, so the result always lies in
        // 0-4095.
        return (short) ((this.flags & IXFPARENT) >> shift);
    }

    public boolean isGeneral() {
        return ((this.alignment | 0xfffc) == GENERAL);
    }

    public boolean isLeft() {
        return (this.alignment & 0x7) == LEFT;
    }

    public boolean isCenter() {
        return (this.alignment & 0x7) == CENTER;
    }

    public boolean isRight() {
        return (this.alignment & RIGHT) == RIGHT;
    }

    public boolean isFill() {
        return (this.alignment & 0x7) == FILL;
    }

    public boolean isJustify() {
        return (this.alignment & JUSTIFY) == JUSTIFY;
    }

    public boolean isCenter_selection() {
        return (this.alignment & CENTER_SELECTION) == CENTER_SELECTION;
    }

    public boolean isWrap() {
        return (this.alignment & FWRAP) == FWRAP;
    }

    @Override
    public void setVAlignment(int v) {
        // 0xffcf clears bits 4-5; VERTICAL_TOP is never ORed in, so top leaves both bits zero,
        // while any other value is ORed unmasked.
        this.alignment &= 0xffcf;
        if (v != VERTICAL_TOP) {
            this.alignment |= v;
        }
    }

    public boolean isVertical_top() {
        return (this.alignment | 0xffcf) == VERTICAL_TOP;
    }

    public boolean isVertical_center() {
        return (this.alignment & VERTICAL_CENTER) == VERTICAL_CENTER;
    }

    public boolean isVertical_bottom() {
        return (this.alignment & VERTICAL_BOTTOM) == VERTICAL_BOTTOM;
    }

    public boolean isVertical_justify() {
        return (this.alignment & VERTICAL_JUSTIFY) == VERTICAL_JUSTIFY;
    }

    public boolean isJustLast() {
        return (this.alignment & FJUSTLAST) == FJUSTLAST;
    }

    public void setJustLast(boolean b) {
        this.alignment = (short) (b ? this.alignment | FJUSTLAST : this.alignment & ~FJUSTLAST);
    }

    @Override
    public void setTextRotationDegree(short trot) {
        // negative angles are stored as 90 plus their absolute value
        if (trot < 0) {
            trot = (short) (90 - trot);
        }
        setTrot(trot);
    }


    private void setTrot(short trot) {
        // countTrailingZeros(0xFF00) is 8, so the angle lands in the high byte: -45 becomes 135
        // and is stored as 0x8700, and values above 255 lose their upper bits.
        shift = countTrailingZeros(TROT);
        this.alignment = (short) ((this.alignment & ~TROT) | ((trot << shift) & TROT));
    }

    public short getTrot() {
        shift = countTrailingZeros(TROT);
        return (short) ((this.alignment & TROT) >> shift);
    }

    public void setIndent(short indent) {
        // The indent is kept only for left alignment. Otherwise the indent bits are cleared
        // whatever value is passed.
        if (isLeft()) {
            this.miscFlags = (short) ((this.miscFlags & ~CINDENT) | (indent & CINDENT));
        } else {
            this.miscFlags &= ~CINDENT;
        }
    }

    public short getIndent() {
        return (short) (this.miscFlags & CINDENT);
    }

    public boolean isShrinkToFit() {
        return (this.miscFlags & FSHRINKTOFIT) == FSHRINKTOFIT;
    }

    public void setShrinkToFit(boolean b) {
        this.miscFlags = (short) (b ? this.miscFlags | FSHRINKTOFIT : this.miscFlags & ~FSHRINKTOFIT);
    }

    public boolean isMergeCell() {
        return (this.miscFlags & FMERGECELL) == FMERGECELL;
    }

    public void setMergeCell(boolean b) {
        this.miscFlags = (short) (b ? this.miscFlags | FMERGECELL : this.miscFlags & ~FMERGECELL);
    }

    public void setReadOrder(int r) {
        // Clears bits 6-7, then ORs r unmasked, so r must carry only the ORDER_LTOR or ORDER_RTOL
        // bit, or be 0.
        this.miscFlags &= 0xff3f;
        this.miscFlags = (short) (this.miscFlags | r);
    }

    public boolean isOrder_context() {
        return (this.miscFlags | 0xff3f) == ORDER_CONTEXT;
    }

    public boolean isOrder_LToR() {
        return (this.miscFlags & ORDER_LTOR) == ORDER_LTOR;
    }

    public boolean isOrder_RToL() {
        return (this.miscFlags & ORDER_RTOL) == ORDER_RTOL;
    }

    public boolean isAtrNum() {
        return (this.miscFlags & FATRNUM) == FATRNUM;
    }

    public void setAtrNum(boolean b) {
        this.miscFlags = (short) (b ? this.miscFlags | FATRNUM : this.miscFlags & ~FATRNUM);
    }

    public boolean isAtrFnt() {
        return (this.miscFlags & FATRFNT) == FATRFNT;
    }

    private void setAtrFnt(boolean b) {
        this.miscFlags = (short) (b ? this.miscFlags | FATRFNT : this.miscFlags & ~FATRFNT);
    }

    public boolean isAtrAlc() {
        return (this.miscFlags & FATRALC) == FATRALC;
    }

    private void setAtrAlc(boolean b) {
        miscFlags = (short) (b ? this.miscFlags | FATRALC : this.miscFlags & ~FATRALC);
    }

    public boolean isAtrBdr() {
        return (this.miscFlags & FATRBDR) == FATRBDR;
    }

    public void setAtrBdr(boolean b) {
        this.miscFlags = (short) (b ? this.miscFlags | FATRBDR : this.miscFlags & ~FATRBDR);
    }

    public boolean isAtrPat() {
        return (this.miscFlags & FATRPAT) == FATRPAT;
    }

    public void setAtrPat(boolean b) {
        this.miscFlags = (short) (b ? this.miscFlags | FATRPAT : this.miscFlags & ~FATRPAT);
    }

    public boolean isAtrProt() {
        return (this.miscFlags & FATRPROT) == FATRPROT;
    }

    public void setAtrProt(boolean b) {
        this.miscFlags = (short) (b ? this.miscFlags | FATRPROT : this.miscFlags & ~FATRPROT);
    }

    private void setBorderLeftStyle(short dgLeft) {
        this.borderLines = (short) ((this.borderLines & ~DGLEFT) | (dgLeft & DGLEFT));
    }

    public short getBorderLeft() {
        return (short) (this.borderLines & DGLEFT);
    }

    private void setBorderRightStyle(short dgRight) {
        shift = countTrailingZeros(DGRIGHT);
        // shift is 4 here, so the style goes into bits 4-7; the getters mask before shifting, so
        // border styles come back as 0-15.
        this.borderLines = (short) ((this.borderLines & ~DGRIGHT) | ((dgRight << shift) & DGRIGHT));
    }

    public short getBorderRight() {
        shift = countTrailingZeros(DGRIGHT);
        return (short) ((this.borderLines & DGRIGHT) >> shift);
    }

    private void setBorderTopStyle(short dgTop) {
        shift = countTrailingZeros(DGTOP);
        this.borderLines = (short) ((this.borderLines & ~DGTOP) | ((dgTop << shift) & DGTOP));
    }

    public short getBorderTop() {
        shift = countTrailingZeros(DGTOP);
        return (short) ((this.borderLines & DGTOP) >> shift);
    }

    private void setBorderBottomStyle(short dgBottom) {
        shift = countTrailingZeros(DGBOTTOM);
        this.borderLines = (short) ((this.borderLines & ~DGBOTTOM) | ((dgBottom << shift) & DGBOTTOM));
    }

    public short getBorderBottom() {
        shift = countTrailingZeros(DGBOTTOM);
        return (short) ((this.borderLines & DGBOTTOM) >> shift);
    }

    private void setIcvLeft(int icv) {
        // The compound assignment masks icv to 7 bits before it is ORed in, so an index of 200 is
        // stored as 72.
        diagFlags = (short) (diagFlags & ~ICVLEFT | (icv &= ICVLEFT));
    }

    public int getIcvLeft() {
        return diagFlags & ICVLEFT;
    }

    private void setIcvRight(int icv) {
        // shift is 7, placing the right color index in bits 7-13 next to the left one.
        shift = countTrailingZeros(ICVRIGHT);
        diagFlags = (short) (diagFlags & ~ICVRIGHT | ((icv << shift) & ICVRIGHT));
    }

    public int getIcvRight() {
        shift = countTrailingZeros(ICVRIGHT);
        return (diagFlags & ICVRIGHT) >> shift;
    }

    public boolean isDiagdown() {
        return (diagFlags & DIAGDOWN) == DIAGDOWN;
    }

    private void setDiagdown(boolean b) {
        diagFlags = (short) (b ? diagFlags | DIAGDOWN : diagFlags & ~DIAGDOWN);
    }

    public boolean isDiagup() {
        return (diagFlags & DIAGUP) == DIAGUP;
    }

    private void setDiagup(boolean b) {
        diagFlags = (short) (b ? diagFlags | DIAGUP : diagFlags & ~DIAGUP);
    }

    public boolean isDiagboth() {
        return (diagFlags & DIAGBOTH) == DIAGBOTH;
    }

    private void setDiagboth(boolean b) {
        diagFlags = (short) (b ? diagFlags | DIAGBOTH : diagFlags & ~DIAGBOTH);
    }

    private void setIcvTop(int icvTop) {
        borderColors = borderColors & ~ICVTOP | icvTop & ICVTOP;
    }

    public int getIcvTop() {
        return borderColors & ICVTOP;
    }

    private void setIcvBottom(int icvBottom) {
        shift = countTrailingZeros(ICVBOTTOM);
        borderColors = borderColors & ~ICVBOTTOM | ((icvBottom << shift) & ICVBOTTOM);
    }

    public int getIcvBottom() {
        shift = countTrailingZeros(ICVBOTTOM);
        return (borderColors & ICVBOTTOM) >> shift;
    }

    private void setIcvDiag(int icv) {
        shift = countTrailingZeros(ICVDIAG);
        borderColors = borderColors & ~ICVDIAG | ((icv << shift) & ICVDIAG);
    }

    public int getIcvDiag() {
        shift = countTrailingZeros(ICVDIAG);
        return (borderColors & ICVDIAG) >> shift;
    }

    private void setDgDiag(short dg) {
        shift = countTrailingZeros(DGDIAG);
        // shift is 21 and the style is kept to 4 bits in bits 21-24, so style 3 is stored as
        // 0x00600000.
        borderColors = (borderColors & ~DGDIAG) | ((dg << shift) & DGDIAG & 0x01E00000);
    }

    public short getDgDiag() {
        shift = countTrailingZeros(DGDIAG);
        return (short) ((borderColors & DGDIAG) >> shift);
    }

    private void setFls(int fls) {
        shift = countTrailingZeros(FLS);
        // 0x3FFFFFF keeps bits 0-25, and the pattern is moved into bits 26-31 with shift 26, so
        // pattern 1 becomes 0x04000000.
        borderColors = borderColors & 0x3FFFFFF | ((fls << shift) & FLS & 0xFC000000);
    }

    public int getFls() {
        shift = countTrailingZeros(FLS);
        return (borderColors & FLS) >> shift;
    }

    private void setIcvFore(int icvFore) {
        patternColors = (short) (patternColors & ~ICVFORE | (icvFore & ICVFORE));
    }

    public int getIcvFore() {
        return patternColors & ICVFORE;
    }

    private void setIcvBack(int icvBack) {
        shift = countTrailingZeros(ICVBACK);
        patternColors = (short) (patternColors & ~ICVBACK | ((icvBack << shift) & ICVBACK));
    }

    public int getIcvBack() {
        shift = countTrailingZeros(ICVBACK);
        return (patternColors & ICVBACK) >> shift;
    }

    public boolean isSxButton() {
        return (patternColors & FSXBUTTON) == FSXBUTTON;
    }

    public void setSxButton(boolean b) {
        patternColors = (short) (b ? patternColors | FSXBUTTON : patternColors & ~FSXBUTTON);
    }

    /**
     * Finds the lowest set bit by binary search: each step tests whether the low 16, 8, 4 or 2
     * bits are zero and, if so, shifts them off. For 0xFF00, n is 9 after the 8-bit step, i
     * becomes 0xFF, and n - (i & 1) gives 8. The arithmetic shifts keep negative masks working, so
     * FLS gives 26; an input of 0 returns 0.
     */
    int countTrailingZeros(int i) {
        int y;

        int n = 0;

        if (i == 0) return n;
        n = 1;
        y = i << 16;
        if (y == 0) {
            n = n + 16;
            i = i >> 16;
        }
        y = i << 24;
        if (y == 0) {
            n = n + 8;
            i = i >> 8;
        }
        y = i << 28;
        if (y == 0) {
            n = n + 4;
            i = i >> 4;
        }
        y = i << 30;
        if (y == 0) {
            n = n + 2;
            i = i >> 2;
        }
        return n - (i & 1);
    }

    @Override
    public int output(RandomAccessStream out) throws IOException {
        // The inherited part is written first, then seven shorts, one int and one short, which is
        // 20 bytes and matches length; the returned count adds 4, making 24.
        super.output(out);
        writeShort(out, this.fontIndex);
        writeShort(out, this.formatIndex);
        writeShort(out, this.flags);
        writeShort(out, this.alignment);
        writeShort(out, this.miscFlags);
        writeShort(out, this.borderLines);
        writeShort(out, this.diagFlags);
        writeInt(out, this.borderColors);
        writeShort(out, this.patternColors);
        return this.length + 4;
    }

    private GlobalWorksheet worksheet;

    /**
     * The only constructor that sets worksheet, which the color, font and format setters below
     * call through.
     */
    public Xf(GlobalWorksheet parent) {
        this();
        this.worksheet = parent;
    }

    @Override
    public void setBorderBottom(int borderStyle) {
        this.setBorderBottomStyle((short) borderStyle);
    }

    @Override
    public void setBorderColorBottom(Color color) {
        // The index from getColorIndex is cut to 7 bits by setIcvBottom, and likewise by the other
        // color setters.
        this.setIcvBottom(worksheet.getColorIndex(color));
    }

    @Override
    public void setBorderColorDiagonal(Color color) {
        this.setIcvDiag(worksheet.getColorIndex(color));
    }

    @Override
    public void setBorderColorLeft(Color color) {
        this.setIcvLeft(worksheet.getColorIndex(color));
    }

    @Override
    public void setBorderColorRight(Color color) {
        this.setIcvRight(worksheet.getColorIndex(color));
    }

    @Override
    public void setBorderColorTop(Color color) {
        this.setIcvTop(worksheet.getColorIndex(color));
    }

    @Override
    public void setBorderDiagonal(int borderStyle, byte diagonalStyle) {
        // Directions are only ever set here, never cleared: 0 sets down, 1 sets up and any other
        // value sets both, while a direction set earlier stays.
        this.setDgDiag((short) borderStyle);

        switch (diagonalStyle) {
            case 0:
                this.setDiagdown(true);
                break;
            case 1:
                this.setDiagup(true);
                break;
            default:
                this.setDiagboth(true);
                break;
        }
    }

    @Override
    public void setBorderLeft(int borderStyle) {
        this.setBorderLeftStyle((short) borderStyle);
    }

    @Override
    public void setBorderRight(int borderStyle) {
        this.setBorderRightStyle((short) borderStyle);
    }

    @Override
    public void setBorderTop(int borderStyle) {
        this.setBorderTopStyle((short) borderStyle);
    }

    @Override
    public void setFillPattern(CellPattern cellPattern) {
        // Only CellPatternImp is accepted; a color index that casts to -1 leaves that color as it
        // was, and FATRPAT is left untouched.
        CellPatternImp imp = (CellPatternImp) cellPattern;
        setFls(imp.getPattern());
        short temp = (short) imp.getForegroundColorIndex();
        if (temp != -1) {
            setIcvFore(temp);
        }
        temp = (short) imp.getBackgroundColorIndex();
        if (temp != -1) {
            setIcvBack(temp);
        }

        // Called only after the pattern's values have been copied into this record.
        imp.setCanBeReuse(true);
    }

    @Override
    public void setFont(ExcelFont f) {
        // The font must be a BFont; the worksheet maps it to an index, and the FATRFNT bit in
        // miscFlags is set alongside it.
        this.fontIndex = (short) worksheet.getFontIndex((BFont) f);
        this.setAtrFnt(true);
    }

    @Override
    public void setFormat(String format) {
        // A null format leaves the previous formatIndex in place, which is 0 by default.
        if (format != null)
            this.formatIndex = worksheet.getFormatIndex(format);
    }

    /**
     * Clears the three horizontal bits first. GENERAL is never OR'ed in, so passing it leaves them
     * zero.
     */
    @Override
    public void setHAlignment(int align) {
        this.alignment &= 0xFFF8;
        if (align != GENERAL) {
            this.alignment |= align;
        }
        // setIndent(0) clears the indent bits in either of its branches, so any alignment other
        // than LEFT drops an earlier indent; LEFT keeps it.
        if (align != LEFT)
            this.setIndent((short) 0);
    }

    /**
     * The flag sets or clears FWRAP, and drives FATRALC the same way.
     */
    @Override
    public void setIsWordWrap(boolean set) {
        this.alignment = (short) (set ? this.alignment | FWRAP : this.alignment & ~FWRAP);
        this.setAtrAlc(set);
    }
}
