package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Dimensions record: the first and last used row and column of the sheet. The fields hold the
 * last row and column themselves; the record stores one past them. An empty sheet starts with the
 * first row and column above the last ones, so that the first cell sets both ends.
 */
public class Dimensions extends Biff {
	/**
	 * Start values put first above last, so any real cell lowers the first bound and raises the
	 * last.
	 */
	public int firstRow = Integer.MAX_VALUE;
	public int lastRow = -1;
	public short firstColumn = Short.MAX_VALUE;
	public short lastColumn = -1;

	public Dimensions() {
		this.length = 14;
	}

	public Dimensions(int firstRow, int lastRow, short firstColumn, short lastColumn) {
		this.length = 14;
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}

	@Override
	public final int opcode() {
		return DIMENSIONS;
	}

	/**
	 * An empty sheet writes 0 for every bound.
	 */
	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// A range still at its start values makes every bound 0.
		boolean empty = lastRow < firstRow || lastColumn < firstColumn;
		writeInt(os, empty ? 0 : firstRow);
		// One past the last: lastRow 9 is written as 10.
		writeInt(os, empty ? 0 : lastRow + 1);
		writeShort(os, empty ? 0 : firstColumn);
		writeShort(os, empty ? 0 : lastColumn + 1);
		// Reserved short, ending the 14-byte body (4 + 4 + 2 + 2 + 2).
		writeShort(os, 0);
		return this.length + 4;
	}
}
