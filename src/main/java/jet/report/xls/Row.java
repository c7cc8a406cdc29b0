/*
 * Row record with a column span, a height, an xf index and two bit-flag words. output and input
 * walk the same eight two-byte slots. The boolean accessors set or test single bits in options or
 * extraOptions and leave the other bits alone.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Row extends Biff {
	public static final int COLLAPSED = 16;
	public static final int DYZERO = 32;
	public static final int UNSYNCED = 64;
	public static final int GHOSTDIRTY = 128;
	public static final int EXASC = 4096;
	public static final int EXDSC = 8192;
	/**
	 * A mask, not a bit: getOutlineLevel takes the low three bits of options, giving 0 to 7.
	 */
	public static final int OUTLEVEL = 7;
	public static final int DEFAULT = -1;
	int rowNumber;
	short firstCol;
	short lastCol;
	short height;
	short xfIndex;
	short options;
	short extraOptions;

	public Row(int rowNumber, short firstCol, short lastCol,
			short height, short xfIndex, short options,
			short extraOptions) {
		// Delegates to Row() so that length is also 16 before the fields are set.
		this();
		this.rowNumber = rowNumber;
		this.firstCol = firstCol;
		this.lastCol = lastCol;
		this.height = height;
		this.xfIndex = xfIndex;
		this.options = options;
		this.extraOptions = extraOptions;
	}

	public Row() {
		this.length = 16;
	}

	@Override
	public final int opcode() {
		return 520;
	}

	@Override
	public int output(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		super.output(paramRandomAccessStream);
		// rowNumber is an int but goes into a two-byte slot; input reads it back with
		// readIntWithShortFormat.
		writeShort(paramRandomAccessStream, this.rowNumber);
		writeShort(paramRandomAccessStream, this.firstCol);
		writeShort(paramRandomAccessStream, this.lastCol);
		writeShort(paramRandomAccessStream, this.height);
		writeShort(paramRandomAccessStream, this.xfIndex);
		// The sixth slot is always written as zero, and input reads and discards it. This keeps
		// the body at eight shorts, 16 bytes.
		writeShort(paramRandomAccessStream, (short) 0);
		writeShort(paramRandomAccessStream, this.options);
		writeShort(paramRandomAccessStream, this.extraOptions);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		this.rowNumber = readIntWithShortFormat(paramRandomAccessStream);
		this.firstCol = readShort(paramRandomAccessStream);
		this.lastCol = readShort(paramRandomAccessStream);
		this.height = readShort(paramRandomAccessStream);
		this.xfIndex = readShort(paramRandomAccessStream);
		readShort(paramRandomAccessStream);
		this.options = readShort(paramRandomAccessStream);
		this.extraOptions = readShort(paramRandomAccessStream);
	}

	public void setCollapsed(boolean paramBoolean) {
		// Setting ORs the bit in, and clearing ANDs with its 16-bit complement, e.g. options 0x13
		// cleared gives 0x03. The cast back to short turns a set high bit into the sign.
		this.options = (short) (paramBoolean ? this.options | 0x10
				: this.options & 0xFFEF);
	}

	public boolean getCollapsed() {
		return (this.options & 0x10) == 16;
	}

	public void setDyZero(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x20
				: this.options & 0xFFDF);
	}

	public boolean getDyZero() {
		return (this.options & 0x20) == 32;
	}

	public void setUnsynced(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x40
				: this.options & 0xFFBF);
	}

	public boolean getUnsynced() {
		return (this.options & 0x40) == 64;
	}

	public void setGhostDirty(boolean paramBoolean) {
		this.options = (short) (paramBoolean ? this.options | 0x80
				: this.options & 0xFF7F);
	}

	public boolean getGhostDirty() {
		return (this.options & 0x80) == 128;
	}

	public void setExAsc(boolean paramBoolean) {
		// extraOptions holds EXASC and EXDSC at 0x1000 and 0x2000, apart from the options word.
		this.extraOptions = (short) (paramBoolean ? this.extraOptions | 0x1000
				: this.extraOptions & 0xEFFF);
	}

	public boolean getExAsc() {
		return (this.extraOptions & 0x1000) == 4096;
	}

	public void setExDsc(boolean paramBoolean) {
		this.extraOptions = (short) (paramBoolean ? this.extraOptions | 0x2000
				: this.extraOptions & 0xDFFF);
	}

	public boolean getExDsc() {
		return (this.extraOptions & 0x2000) == 8192;
	}

	public int getOutlineLevel() {
		// For example, options 0x13 gives level 3, and getCollapsed is also true for it.
		return this.options & 0x7;
	}

	public int getRowNumber() {
		return this.rowNumber;
	}

	/**
	 * With the unit given on getHeight, a 15-point row is 300.
	 */
	public void setHeight(short paramShort) {
		this.height = paramShort;
	}

	/**
	 * The height in twentieths of a point.
	 */
	public short getHeight() {
		return this.height;
	}
}
