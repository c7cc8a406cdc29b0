package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Index record: the first used row, the row past the last used one, and the stream offsets of the
 * DBCell records of the sheet's row blocks.
 */
public class Index extends Biff {
	int firstRow;
	int lastRowAdd1;
	int[] dbCells = new int[0];

	public Index() {
		this.length = 16;
	}

	@Override
	public final int opcode() {
		return INDEX;
	}

	@Override
	public int getLength() {
		// 16 fixed bytes plus 4 per DBCell offset: 3 row blocks give 28.
		length = 16 + dbCells.length * 4;
		return length + 4;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		// The length is recomputed before super.output writes it, so the header matches dbCells.
		getLength();
		super.output(os);
		// The first and the fourth int are written as 0.
		writeInt(os, 0);
		writeInt(os, firstRow);
		writeInt(os, lastRowAdd1);
		writeInt(os, 0);
		for (int i = 0; i < dbCells.length; i++) {
			writeInt(os, dbCells[i]);
		}
		return length + 4;
	}

	/**
	 * The body length must be set before, from the record header.
	 */
	@Override
	public void input(RandomAccessStream is) throws IOException {
		readInt(is);
		firstRow = readInt(is);
		lastRowAdd1 = readInt(is);
		readInt(is);
		// A body shorter than 16 bytes gives no offsets instead of a negative array size.
		dbCells = new int[Math.max(0, (length - 16) / 4)];
		for (int i = 0; i < dbCells.length; i++) {
			dbCells[i] = readInt(is);
		}
	}
}
