package jet.export.excel.imp.xls;

import java.io.IOException;

import jet.report.xls.Blank;

import util.RandomAccessStream;

/**
 * Cell record that extends Blank with an int index into the global string table; both constructors
 * fix length at 10.
 */
class LabelSST extends Blank {

	/**
	 * index into the global string table.
	 */
	int sstIndex;

	public LabelSST(int row, int col, short xf, int sstIndex) {
		super(row, col, xf);
		this.sstIndex = sstIndex;
		length = 10; // fixed length
	}

	LabelSST() {
		super();
		length = 10; // fixed length
	}

	public final int opcode() {
		return 0xFD;
	}

	public int output(RandomAccessStream outStream) throws IOException {
		// Blank's fields come before the index both here and in input, so the two methods keep the
		// same order.
		super.output(outStream);
		writeInt(outStream, sstIndex);
		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		super.input(stream);
		sstIndex = readInt(stream);
	}
}
