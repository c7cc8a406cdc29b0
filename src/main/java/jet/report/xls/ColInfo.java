package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * ColInfo record: the width, format and options of a range of columns. firstColumn is the first
 * column and lastColumn the last, width the width in 1/256 of a character, xfIndex the XF index
 * and options the option flags.
 */
public class ColInfo extends Biff {
	public short firstColumn;
	public short lastColumn;
	public short width;
	public short xfIndex;
	public short options;

	/**
	 * Does not set length, which the value that output returns depends on.
	 */
	public ColInfo() {
	}

	/**
	 * width is in 1/256 of a character: 10 characters is 2560.
	 */
	public ColInfo(short first, short last, short width, short xf, short options) {
		this.firstColumn = first;
		this.lastColumn = last;
		this.width = width;
		this.xfIndex = xf;
		this.options = options;
		// Five shorts and a reserved short of 0.
		this.length = 12;
	}

	@Override
	public final int opcode() {
		return COLINFO;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, firstColumn);
		writeShort(os, lastColumn);
		writeShort(os, width);
		writeShort(os, xfIndex);
		writeShort(os, options);
		// The reserved short, always 0.
		writeShort(os, 0);
		// Returns 16: the 4-byte record header plus 12 data bytes.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		firstColumn = readShort(is);
		lastColumn = readShort(is);
		width = readShort(is);
		xfIndex = readShort(is);
		options = readShort(is);
		// Reads and drops the reserved short, so the stream ends after the record's 12 data bytes.
		readShort(is);
	}
}
