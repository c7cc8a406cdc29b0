package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Guts record: the width of the row and column outline gutters and the deepest outline level of
 * the rows and of the columns.
 */
public class Guts extends Biff {
	/**
	 * Both gutter widths and both outline levels are 0 unless the constructor is given values.
	 */
	short rowGutter;
	short columnGutter;
	short rowLevels;
	short columnLevels;

	public Guts() {
		// Four 2-byte fields.
		this.length = 8;
	}

	public Guts(short rowGutter, short columnGutter, short rowLevels, short columnLevels) {
		this.length = 8;
		this.rowGutter = rowGutter;
		this.columnGutter = columnGutter;
		this.rowLevels = rowLevels;
		this.columnLevels = columnLevels;
	}

	@Override
	public final int opcode() {
		return GUTS;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, rowGutter);
		writeShort(os, columnGutter);
		writeShort(os, rowLevels);
		writeShort(os, columnLevels);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		rowGutter = readShort(is);
		columnGutter = readShort(is);
		rowLevels = readShort(is);
		columnLevels = readShort(is);
	}
}
