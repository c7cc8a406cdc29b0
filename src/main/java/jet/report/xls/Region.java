/*
 * Rectangular cell range with inclusive bounds. It is serialized as four two-byte fields through a
 * Biff instance's read and write helpers, in the order first row, last row, first column, last
 * column.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Region {
	private int firstRow;
	private int lastRow;
	short firstCol;
	short lastCol;

	public Region() {
	}

	public Region(int firstRow, short firstCol, int lastRow,
			short lastCol) {
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstCol = firstCol;
		this.lastCol = lastCol;
	}

	/**
	 * Both ends are inclusive, so a default Region with every bound at 0 contains only row 0,
	 * column 0.
	 */
	public boolean contains(int row, short col) {
		return ( (this.firstRow <= row) && (this.lastRow >= row)
				&& (this.firstCol <= col) && (this.lastCol >= col));
	}

	/**
	 * Counts cells inclusively. For example, rows 2 to 4 and columns 1 to 3 give 3 * 3 = 9.
	 */
	public int getArea() {
		return  (1+this.lastRow - this.firstRow)
				* (1 + this.lastCol - this.firstCol);
	}

	/**
	 * Four fields of two bytes each.
	 */
	protected int getLength() {
		return 8;
	}

	void writeTo(RandomAccessStream paramRandomAccessStream, Biff paramBiff)
			throws IOException {
		paramBiff.writeShort(paramRandomAccessStream, this.firstRow);
		paramBiff.writeShort(paramRandomAccessStream, this.lastRow);
		paramBiff.writeShort(paramRandomAccessStream, this.firstCol);
		paramBiff.writeShort(paramRandomAccessStream, this.lastCol);
	}

	/**
	 * Fills this instance's bounds and also returns a separate Region that holds the same values.
	 */
	Region readFrom(RandomAccessStream paramRandomAccessStream, Biff paramBiff)
			throws IOException {
		this.firstRow = paramBiff.readIntWithShortFormat(paramRandomAccessStream);
		this.lastRow = paramBiff.readIntWithShortFormat(paramRandomAccessStream);
		this.firstCol = paramBiff.readShort(paramRandomAccessStream);
		this.lastCol = paramBiff.readShort(paramRandomAccessStream);
		return new Region(this.firstRow, this.firstCol, this.lastRow,this.lastCol);
	}
}
