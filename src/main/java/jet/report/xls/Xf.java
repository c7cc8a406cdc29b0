package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Holds the fields of an XF record with opcode 0xe0 as packed bit fields. The 20-byte body is
 * written in output().
 */
public class Xf extends Biff {

	private static final short LOCKED_FLAG = 1;
	private static final short HIDDEN_FLAG = 2;
	private static final short STYLE_FLAG = 4;
	private static final short PREFIX_123_FLAG = 8;
	private static final int PARENT_MASK = 0xFFF0;
	public static final int GENERAL = 0xFFFC;
	public static final short LEFT = 1;
	public static final short CENTER = 2;
	public static final short RIGHT = 3;
	public static final short FILL = 4;
	public static final short JUSTIFY = 5;
	public static final short CENTER_SELECTION = 6;
	private static final short WRAP_FLAG = 8;
	public static final int VERTICAL_TOP = 0xFFCF;
	public static final short VERTICAL_CENTER = 0x10;
	public static final short VERTICAL_BOTTOM = 0x20;
	public static final short VERTICAL_JUSTIFY = 0x30;
	public static final short FJUSTLAST = 0x80;
	private static final int TROT_MASK = 0xFF00;
	private static final short INDENT_MASK = 0xF;
	public static final short FSHRINKTOFIT = 0x10;
	public static final short FMERGECELL = 0x20;
	public static final int ORDER_CONTEXT = 0xFF3F;
	public static final short ORDER_LTOR = 0x40;
	public static final short ORDER_RTOL = 0x80;
	public static final short FATRNUM = 0x400;
	public static final short FATRFNT = 2048;
	public static final short FATRALC = 4096;
	public static final short FATRBDR = 0x2000;
	public static final short FATRPAT = 0x4000;
	public static final int FATRPROT = 0x8000;
	public static final short DGLEFT = 0xF;
	public static final short DGRIGHT = 240;
	public static final short DGTOP = 3840;
	public static final int DGBOTTOM = 61440;
	public static final short NONE = 0;
	public static final short THIN = 1;
	public static final short MEDIUM = 2;
	public static final short DASHED = 3;
	public static final short DOTTED = 4;
	public static final short THICK = 5;
	public static final short DOUBLE = 6;
	public static final short HAIR = 7;
	public static final short MEDIUM_DASHED = 8;
	public static final short DASH_DOT = 9;
	public static final short MEDIUM_DASH_DOT = 10;
	public static final short DASH_DOT_DOT = 11;
	public static final short MEDIUM_DASH_DOT_DOT = 12;
	public static final short SLANTED_DASH_DOT = 13;
	public static final short ICVLEFT = 127;
	public static final short ICVRIGHT = 16256;
	public static final short DIAGDOWN = 0x4000;
	public static final int DIAGUP = 0x8000;
	public static final int DIAGBOTH = 0xC000;
	public static final int ICVTOP = 127;
	public static final int ICVBOTTOM = 16256;
	public static final int ICVDIAG = 2080768;
	public static final int DGDIAG = 0x1E00000;
	/**
	 * The top six bits of borderColors, shifted by 26.
	 */
	public static final int FLS = 0xFC000000;
	public static final short ICVFORE = 127;
	public static final short ICVBACK = 16256;
	public static final short FSXBUTTON = 0x4000;
	public static final short NO_FILL = 0;
	public static final short SOLID_FOREGROUND = 1;
	public static final short FINE_DOTS = 2;
	public static final short ALT_BARS = 3;
	public static final short SPARSE_DOTS = 4;
	public static final short THICK_HORZ_BANDS = 5;
	public static final short THICK_VERT_BANDS = 6;
	public static final short THICK_BACKWARD_DIAG = 7;
	public static final short THICK_FORWARD_DIAG = 8;
	public static final short BIG_SPOTS = 9;
	public static final short BRICKS = 10;
	public static final short THIN_HORZ_BANDS = 11;
	public static final short THIN_VERT_BANDS = 12;
	public static final short THIN_BACKWARD_DIAG = 13;
	public static final short THIN_FORWARD_DIAG = 14;
	public static final short SQUARES = 15;
	public static final short DIAMONDS = 16;
	/**
	 * Every bit-field accessor below recomputes shiftCount from its own mask before use, so the
	 * shared field only carries the last computed shift.
	 */
	short fontIndex;

	short formatIndex;

	short protectionFlags;

	short alignmentFlags;

	short indentFlags;

	short borderStyles;

	short diagonalFlags;

	int borderColors;

	short patternColors;

	int shiftCount;

	public Xf() {
		// protectionFlags 1 sets LOCKED_FLAG, and alignmentFlags 32 is the VERTICAL_BOTTOM bit.
		this((short)0, (short)0, (short)1, (short)32, (short)0, (short)0, (short)0,
				0, (short) 0x20C0);
	}

	public Xf(Xf original) {
		this(original.fontIndex, original.formatIndex, original.protectionFlags, original.alignmentFlags, original.indentFlags, original.borderStyles, original.diagonalFlags, original.borderColors, original.patternColors);
	}

	public Xf(short fontIndex, short formatIndex, short protectionFlags,
			short alignmentFlags, short indentFlags, short borderStyles,
			short diagonalFlags, int borderColors, short patternColors) {
		length = 20;
		this.fontIndex = fontIndex;
		this.formatIndex = formatIndex;
		this.protectionFlags = protectionFlags;
		this.alignmentFlags = alignmentFlags;
		this.indentFlags = indentFlags;
		this.borderStyles = borderStyles;
		this.diagonalFlags = diagonalFlags;
		this.borderColors = borderColors;
		this.patternColors = patternColors;
	}

	public final int opcode() {
		return 0xe0;
	}

	public String toString() {
		return "" + fontIndex + formatIndex + protectionFlags + alignmentFlags
				+ indentFlags + borderStyles + diagonalFlags + borderColors
				+ patternColors;
	}

	public boolean equals(Object o) {
		// Casts without a type check. A non-Xf argument throws ClassCastException, and null throws
		// NullPointerException.
		return isSameAs((Xf)o);
	}

	/**
	 * True only if all nine stored fields match. The chained conditionals stop at the first
	 * mismatch.
	 */
	boolean isSameAs(Xf xf) {
		return fontIndex == xf.fontIndex
				? formatIndex == xf.formatIndex
						? protectionFlags == xf.protectionFlags
								? alignmentFlags == xf.alignmentFlags
										? indentFlags == xf.indentFlags
												? borderStyles == xf.borderStyles
														? diagonalFlags == xf.diagonalFlags
																? borderColors == xf.borderColors
																		? patternColors == xf.patternColors
																		: false
																: false
														: false
												: false
										: false
								: false
						: false
				: false;
	}

	public void setFontIndex(short fontIndex) {
		this.fontIndex = fontIndex;
	}

	public void setFormatIndex(short formatIndex) {
		this.formatIndex = formatIndex;
	}

	public boolean isLocked() {
		return (protectionFlags & LOCKED_FLAG) == 1;
	}

	public void setLocked(boolean isLocked) {
		protectionFlags = (short)(isLocked ? (protectionFlags | LOCKED_FLAG)
				: (protectionFlags & ~LOCKED_FLAG));
	}

	public boolean isHidden() {
		return (protectionFlags & HIDDEN_FLAG) == HIDDEN_FLAG;
	}

	public void setHidden(boolean isHidden) {
		protectionFlags = (short)(isHidden ? (protectionFlags | HIDDEN_FLAG)
				: (protectionFlags & ~HIDDEN_FLAG));
	}

	public boolean isStyle() {
		return (protectionFlags & STYLE_FLAG) == STYLE_FLAG;
	}

	public void setStyle(boolean isStyle) {
		protectionFlags = (short)(isStyle ? (protectionFlags | STYLE_FLAG)
				: (protectionFlags & ~STYLE_FLAG));
	}

	public boolean is123Prefix() {
		return (protectionFlags & PREFIX_123_FLAG) == PREFIX_123_FLAG;
	}

	public void set123Prefix(boolean isPrefix) {
		protectionFlags = (short)(isPrefix ? (protectionFlags | PREFIX_123_FLAG)
				: (protectionFlags & ~PREFIX_123_FLAG));
	}

	public void setixfParent(short ixfParent) {
		// PARENT_MASK 0xFFF0 has 4 trailing zeros, so the parent index is stored in bits 4 to 15.
		shiftCount = countTrailingZeros(PARENT_MASK);
		protectionFlags = (short)(protectionFlags & ~PARENT_MASK | (ixfParent << shiftCount)
				& PARENT_MASK);
	}

	public short getixfParent() {
		return (short)((protectionFlags & PARENT_MASK) >> shiftCount);
	}

	/**
	 * GENERAL is a sentinel rather than a bit pattern. Passing it only clears the low bits.
	 */
	public void setAlignment(int align) {
		alignmentFlags &= 0xFFFC;
		if (align != GENERAL) {
			alignmentFlags = (short)(alignmentFlags | align);
		}
		// Indent is kept only for left alignment. Call setIndent after setAlignment(LEFT), or the
		// indent is discarded.
		if (align != LEFT) {
			setIndent((short)0);
		}
	}

	public boolean isGeneral() {
		return (alignmentFlags | 0xFFFC) == GENERAL;
	}

	public boolean isLeft() {
		return (alignmentFlags & LEFT) == LEFT;
	}

	public boolean isCenter() {
		return (alignmentFlags & CENTER) == CENTER;
	}

	public boolean isRight() {
		return (alignmentFlags & RIGHT) == RIGHT;
	}

	public boolean isFill() {
		return (alignmentFlags & FILL) == FILL;
	}

	public boolean isJustify() {
		return (alignmentFlags & JUSTIFY) == JUSTIFY;
	}

	public boolean isCenter_selection() {
		return (alignmentFlags & CENTER_SELECTION) == CENTER_SELECTION;
	}

	public boolean isWrap() {
		// Tests the same bit as WRAP_FLAG (0x8).
		return (alignmentFlags & 0x8) == WRAP_FLAG;
	}

	public void setWrap(boolean isWrap) {
		alignmentFlags = (short)(isWrap ? (alignmentFlags | WRAP_FLAG) : (alignmentFlags & ~WRAP_FLAG));
	}

	/**
	 * VERTICAL_TOP is a sentinel. Passing it leaves bits 4 and 5 cleared.
	 */
	public void setVAlignment(int align) {
		alignmentFlags &= 0xFFCF;
		if (align != VERTICAL_TOP) {
			alignmentFlags = (short)(alignmentFlags | align);
		}
	}

	public boolean isVertical_top() {
		return (alignmentFlags | 0xFFCF) == VERTICAL_TOP;
	}

	public boolean isVertical_center() {
		return (alignmentFlags & VERTICAL_CENTER) == VERTICAL_CENTER;
	}

	public boolean isVertical_bottom() {
		return (alignmentFlags & VERTICAL_BOTTOM) == VERTICAL_BOTTOM;
	}

	public boolean isVertical_justify() {
		return (alignmentFlags & 0x30) == VERTICAL_JUSTIFY;
	}

	public boolean isJustLast() {
		return (alignmentFlags & 0x80) == FJUSTLAST;
	}

	public void setJustLast(boolean isJustLast) {
		alignmentFlags = (short)(isJustLast ? (alignmentFlags | FJUSTLAST)
				: (alignmentFlags & ~FJUSTLAST));
	}

	public void setTextRotationDegree(short degree) {
		// A negative degree maps above 90. For example, -45 becomes 135.
		if (degree < 0) {
			degree = (short)(90 - degree);
		}
		setTrot(degree);
	}

	/**
	 * The value is shifted left 8 and masked to bits 8 to 15, so only the low 8 bits of trot
	 * survive.
	 */
	public void setTrot(short trot) {
		shiftCount = countTrailingZeros(TROT_MASK);
		alignmentFlags = (short)(alignmentFlags & ~TROT_MASK | (trot << shiftCount)
				& TROT_MASK);
	}

	public short getTrot() {
		shiftCount = countTrailingZeros(TROT_MASK);
		return (short)((alignmentFlags & TROT_MASK) >> shiftCount);
	}

	/**
	 * When the cell is not left-aligned, the indent bits are cleared whatever value is passed.
	 */
	public void setIndent(short indent) {
		if (isLeft()) {
			indentFlags = (short)(indentFlags & ~INDENT_MASK | indent & INDENT_MASK);
		} else {
			indentFlags &= ~INDENT_MASK;
		}
	}

	public short getIndent() {
		return (short)(indentFlags & INDENT_MASK);
	}

	public boolean isShrinkToFit() {
		return (indentFlags & FSHRINKTOFIT) == FSHRINKTOFIT;
	}

	public void setShrinkToFit(boolean isShrinkToFit) {
		indentFlags = (short)(isShrinkToFit ? (indentFlags | FSHRINKTOFIT)
				: (indentFlags & ~FSHRINKTOFIT));
	}

	public boolean isMergeCell() {
		return (indentFlags & FMERGECELL) == FMERGECELL;
	}

	public void setMergeCell(boolean isMerge) {
		indentFlags = (short)(isMerge ? (indentFlags | FMERGECELL)
				: (indentFlags & ~FMERGECELL));
	}

	/**
	 * Clears bits 6 and 7 and then ORs in readOrder unmasked, so the caller should pass
	 * ORDER_LTOR, ORDER_RTOL or 0.
	 */
	public void setReadOrder(int readOrder) {
		indentFlags &= 0xFF3F;
		indentFlags |= readOrder;
	}

	public boolean isOrder_context() {
		return (indentFlags | 0xFF3F) == ORDER_CONTEXT;
	}

	public boolean isOrder_LToR() {
		return (indentFlags & ORDER_LTOR) == ORDER_LTOR;
	}

	public boolean isOrder_RToL() {
		return (indentFlags & ORDER_RTOL) == ORDER_RTOL;
	}

	public boolean isAtrNum() {
		return (indentFlags & FATRNUM) == FATRNUM;
	}

	public void setAtrNum(boolean isAtrNum) {
		indentFlags = (short)(isAtrNum ? (indentFlags | FATRNUM)
				: (indentFlags & ~FATRNUM));
	}

	public boolean isAtrFnt() {
		return (indentFlags & FATRFNT) == FATRFNT;
	}

	public void setAtrFnt(boolean isAtrFnt) {
		indentFlags = (short)(isAtrFnt ? (indentFlags | FATRFNT)
				: (indentFlags & ~FATRFNT));
	}

	public boolean isAtrAlc() {
		return (indentFlags & FATRALC) == FATRALC;
	}

	public void setAtrAlc(boolean isAtrAlc) {
		indentFlags = (short)(isAtrAlc ? (indentFlags | FATRALC)
				: (indentFlags & ~FATRALC));
	}

	public boolean isAtrBdr() {
		return (indentFlags & FATRBDR) == FATRBDR;
	}

	public void setAtrBdr(boolean isAtrBdr) {
		indentFlags = (short)(isAtrBdr ? (indentFlags | FATRBDR)
				: (indentFlags & ~FATRBDR));
	}

	public boolean isAtrPat() {
		return (indentFlags & FATRPAT) == FATRPAT;
	}

	public void setAtrPat(boolean isAtrPat) {
		indentFlags = (short)(isAtrPat ? (indentFlags | FATRPAT)
				: (indentFlags & ~FATRPAT));
	}

	public boolean isAtrProt() {
		return (indentFlags & FATRPROT) == FATRPROT;
	}

	public void setAtrProt(boolean isAtrProt) {
		indentFlags = (short)(isAtrProt ? (indentFlags | FATRPROT)
				: (indentFlags & ~FATRPROT));
	}

	public void setBorderLeft(short left) {
		borderStyles = (short)(borderStyles & ~DGLEFT | left & DGLEFT);
	}

	public short getBorderLeft() {
		return (short)(borderStyles & DGLEFT);
	}

	public void setBorderRight(short right) {
		// DGRIGHT 240 is 0xF0, so the shift is 4. For example, THIN (1) becomes 0x10.
		shiftCount = countTrailingZeros(DGRIGHT);
		borderStyles = (short)(borderStyles & ~DGRIGHT | (right << shiftCount)
				& DGRIGHT);
	}

	public short getBorderRight() {
		shiftCount = countTrailingZeros(DGRIGHT);
		return (short)((borderStyles & DGRIGHT) >> shiftCount);
	}

	public void setBorderTop(short top) {
		shiftCount = countTrailingZeros(DGTOP);
		borderStyles = (short)(borderStyles & ~DGTOP | (top << shiftCount)
				& DGTOP);
	}

	public short getBorderTop() {
		shiftCount = countTrailingZeros(DGTOP);
		return (short)((borderStyles & DGTOP) >> shiftCount);
	}

	public void setBorderBottom(short bottom) {
		shiftCount = countTrailingZeros(DGBOTTOM);
		borderStyles = (short)(borderStyles & ~DGBOTTOM | (bottom << shiftCount)
				& DGBOTTOM);
	}

	public short getBorderBottom() {
		shiftCount = countTrailingZeros(DGBOTTOM);
		return (short)((borderStyles & DGBOTTOM) >> shiftCount);
	}

	public void setIcvLeft(int color) {
		// The colour index is masked to 7 bits (0 to 127).
		diagonalFlags = (short)(diagonalFlags & ~ICVLEFT | color & ICVLEFT);
	}

	public int getIcvLeft() {
		return diagonalFlags & ICVLEFT;
	}

	public void setIcvRight(int color) {
		shiftCount = countTrailingZeros(ICVRIGHT);
		diagonalFlags = (short)(diagonalFlags & ~ICVRIGHT | (color << shiftCount)
				& ICVRIGHT);
	}

	public int getIcvRight() {
		shiftCount = countTrailingZeros(ICVRIGHT);
		return (diagonalFlags & ICVRIGHT) >> shiftCount;
	}

	public boolean isDiagdown() {
		return (diagonalFlags & DIAGDOWN) == DIAGDOWN;
	}

	public void setDiagdown(boolean isDiagdown) {
		diagonalFlags = (short)(isDiagdown ? (diagonalFlags | DIAGDOWN)
				: (diagonalFlags & ~DIAGDOWN));
	}

	public boolean isDiagup() {
		return (diagonalFlags & DIAGUP) == DIAGUP;
	}

	public void setDiagup(boolean isDiagup) {
		diagonalFlags = (short)(isDiagup ? (diagonalFlags | DIAGUP)
				: (diagonalFlags & ~DIAGUP));
	}

	public boolean isDiagboth() {
		return (diagonalFlags & DIAGBOTH) == DIAGBOTH;
	}

	public void setDiagboth(boolean isDiagboth) {
		diagonalFlags = (short)(isDiagboth ? (diagonalFlags | DIAGBOTH)
				: (diagonalFlags & ~DIAGBOTH));
	}

	public void setIcvTop(int color) {
		borderColors = borderColors & ~ICVTOP | color & ICVTOP;
	}

	public int getIcvTop() {
		return borderColors & ICVTOP;
	}

	public void setIcvBottom(int color) {
		shiftCount = countTrailingZeros(ICVBOTTOM);
		borderColors = borderColors & ~ICVBOTTOM | (color << shiftCount)
				& ICVBOTTOM;
	}

	public int getIcvBottom() {
		shiftCount = countTrailingZeros(ICVBOTTOM);
		return (borderColors & ICVBOTTOM) >> shiftCount;
	}

	public void setIcvDiag(int color) {
		shiftCount = countTrailingZeros(ICVDIAG);
		borderColors = borderColors & ~ICVDIAG | (color << shiftCount)
				& ICVDIAG;
	}

	public int getIcvDiag() {
		shiftCount = countTrailingZeros(ICVDIAG);
		return (borderColors & ICVDIAG) >> shiftCount;
	}

	public void setDgDiag(short dgDiag) {
		shiftCount = countTrailingZeros(DGDIAG);
		// 0xFE1FFFFF equals ~DGDIAG, and 0x1E00000 equals DGDIAG, which is 4 bits at shift 21.
		borderColors = borderColors & 0xFE1FFFFF | (dgDiag << shiftCount)
				& 0x1E00000;
	}

	public short getDgDiag() {
		shiftCount = countTrailingZeros(DGDIAG);
		return (short)((borderColors & DGDIAG) >> shiftCount);
	}

	public void setFls(int fls) {
		shiftCount = countTrailingZeros(FLS);
		// 0x3FFFFFF equals ~FLS, so only the top 6 bits are replaced.
		borderColors = borderColors & 0x3FFFFFF | (fls << shiftCount)
				& FLS;
	}

	public int getFls() {
		shiftCount = countTrailingZeros(FLS);
		return (borderColors & FLS) >> shiftCount;
	}

	public void setIcvFore(int color) {
		patternColors = (short)(patternColors & ~ICVFORE | color & ICVFORE);
	}

	public int getIcvFore() {
		return patternColors & ICVFORE;
	}

	public void setIcvBack(int color) {
		shiftCount = countTrailingZeros(ICVBACK);
		patternColors = (short)(patternColors & ~ICVBACK | (color << shiftCount)
				& ICVBACK);
	}

	public int getIcvBack() {
		shiftCount = countTrailingZeros(ICVBACK);
		return (patternColors & ICVBACK) >> shiftCount;
	}

	public boolean isSxButton() {
		return (patternColors & FSXBUTTON) == FSXBUTTON;
	}

	public void setSxButton(boolean isSxButton) {
		patternColors = (short)(isSxButton ? (patternColors | FSXBUTTON)
				: (patternColors & ~FSXBUTTON));
	}

	/**
	 * Returns 0 for n == 0, because that loop would otherwise never end. For example, 0xFFF0 gives
	 * 4.
	 */
	int countTrailingZeros(int n) {
		int result = 0;
		if (n != 0) {
			for (int temp = n; (temp & 0x1) == 0; temp >>= 1) {
				result++;
			}
		}
		return result;
	}

	public int output(RandomAccessStream file) throws IOException {
		super.output(file);
		writeShort(file, fontIndex);
		writeShort(file, formatIndex);
		writeShort(file, protectionFlags);
		writeShort(file, alignmentFlags);
		writeShort(file, indentFlags);
		writeShort(file, borderStyles);
		writeShort(file, diagonalFlags);
		writeInt(file, borderColors);
		writeShort(file, patternColors);
		// The 20-byte body plus the 4-byte record header written by super.output.
		return length + 4;
	}
}
