package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * LabelSst record: a text cell whose string stands in the shared string table, found by its
 * index there.
 */
public class LabelSST extends Blank {
	int index;

	LabelSST() {
	}

	public LabelSST(int row, int col, int ixfe, int index) {
		super(row, col, ixfe);
		this.index = index;
		// 10 bytes: the part written by Blank, then the 4-byte string index.
		this.length = 10;
	}

	@Override
	public int opcode() {
		return LABELSST;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeInt(os, index);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		// Blank's part comes first in the body, so it is read before the index.
		super.input(is);
		index = readInt(is);
	}
}
