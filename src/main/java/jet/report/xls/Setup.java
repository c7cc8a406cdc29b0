/*
 * Page setup record of eight shorts, two doubles and a copy count. output writes them after
 * super.output, and input reads them back in the same order. Each boolean setter ORs one options
 * bit in or ANDs it out with a 16-bit complement mask, and each getter tests its bit. So the flags
 * change independently, and options keeps any bits the setters don't name.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Setup extends Biff {
	/**
	 * Bit values for options, 1 through 128, one bit each.
	 */
	public static final int LEFTTORIGHT = 1;
	public static final int LANDSCAPE = 2;
	public static final int NOPLS = 4;
	public static final int NOCOLOR = 8;
	public static final int DRAFT = 16;
	public static final int NOTES = 32;
	public static final int NOORIENT = 64;
	public static final int USEPAGE = 128;
	short paperSize;
	short scale;
	short pageStart;
	short fitWidth;
	short fitHeight;
	short options;
	short hRes;
	short vRes;
	short copies;
	double headerMargin;
	double footerMargin;

	/**
	 * Leaves every field and length at its default. input fills the fields but does not set
	 * length.
	 */
	public Setup() {
	}

	public Setup(short paperSize, short scale, short pageStart,
			short fitWidth, short fitHeight, short options,
			short hRes, short vRes, double headerMargin,
			double footerMargin, short copies) {
		// 8 shorts (16 bytes), plus 2 doubles written as 8-byte longs (16), plus copies (2), gives
		// 34.
		this.length = 34;
		this.paperSize = paperSize;
		this.scale = scale;
		this.pageStart = pageStart;
		this.fitWidth = fitWidth;
		this.fitHeight = fitHeight;
		this.options = options;
		this.hRes = hRes;
		this.vRes = vRes;
		this.headerMargin = headerMargin;
		this.footerMargin = footerMargin;
		this.copies = copies;
	}

	@Override
	public final int opcode() {
		return 161;
	}

	@Override
	public int output(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		super.output(paramRandomAccessStream);
		writeShort(paramRandomAccessStream, this.paperSize);
		writeShort(paramRandomAccessStream, this.scale);
		writeShort(paramRandomAccessStream, this.pageStart);
		writeShort(paramRandomAccessStream, this.fitWidth);
		writeShort(paramRandomAccessStream, this.fitHeight);
		writeShort(paramRandomAccessStream, this.options);
		writeShort(paramRandomAccessStream, this.hRes);
		writeShort(paramRandomAccessStream, this.vRes);
		// The margins are written as the raw IEEE 754 bits from Double.doubleToLongBits, so input
		// rebuilds the exact double with longBitsToDouble.
		writeLong(paramRandomAccessStream,
				Double.doubleToLongBits(this.headerMargin));
		writeLong(paramRandomAccessStream,
				Double.doubleToLongBits(this.footerMargin));
		// copies comes after the margins even though it is declared with the shorts, and input
		// must keep this order.
		writeShort(paramRandomAccessStream, this.copies);
		// 34 + 4 = 38 bytes.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		this.paperSize = readShort(paramRandomAccessStream);
		this.scale = readShort(paramRandomAccessStream);
		this.pageStart = readShort(paramRandomAccessStream);
		this.fitWidth = readShort(paramRandomAccessStream);
		this.fitHeight = readShort(paramRandomAccessStream);
		this.options = readShort(paramRandomAccessStream);
		this.hRes = readShort(paramRandomAccessStream);
		this.vRes = readShort(paramRandomAccessStream);
		this.headerMargin = Double
				.longBitsToDouble(readLong(paramRandomAccessStream));
		this.footerMargin = Double
				.longBitsToDouble(readLong(paramRandomAccessStream));
		this.copies = readShort(paramRandomAccessStream);
	}

	public void setLeftToRight(boolean paramBoolean) {
		// For example, options 0x0002 with true gives 0x0003, and false then gives 0x0003 & 0xFFFE
		// = 0x0002.
		this.options = (short) (paramBoolean ? this.options | 0x1
				: this.options & 0xFFFE);
	}

	public void setLandscape(boolean paramBoolean) {
		// The clearing mask 0xFFFD is ~0x2 in 16 bits, so only the landscape bit changes.
		this.options = (short) (paramBoolean ? this.options | 0x2
				: this.options & 0xFFFD);
	}

	public void setNoPls(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x4
				: this.options & 0xFFFB);
	}

	public void setNoColor(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x8
				: this.options & 0xFFF7);
	}

	public void setDraft(boolean paramBoolean) {
		// Every clearing mask follows this pattern: 0xFFEF = 0xFFFF - 0x10.
		this.options = (short) (paramBoolean ? this.options | 0x10
				: this.options & 0xFFEF);
	}

	public void setNotes(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x20
				: this.options & 0xFFDF);
	}

	public void setNoOrient(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x40
				: this.options & 0xFFBF);
	}

	public void setUsePage(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x80
				: this.options & 0xFF7F);
	}

	public boolean getLeftToRight() {
		return (this.options & 0x1) == 1;
	}

	public boolean getLandscape() {
		return (this.options & 0x2) != 2;
	}

	public boolean getNoPls() {
		return (this.options & 0x4) == 4;
	}

	public boolean getNoColor() {
		return (this.options & 0x8) == 8;
	}

	public boolean getDraft() {
		return (this.options & 0x10) == 16;
	}

	public boolean getNotes() {
		return (this.options & 0x20) == 32;
	}

	public boolean getNoOrient() {
		return (this.options & 0x40) == 64;
	}

	public boolean getUsePage() {
		return (this.options & 0x80) == 128;
	}
}
