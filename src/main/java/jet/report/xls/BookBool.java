package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * BookBool record: workbook option flags; bit 0 set means external link values are not saved.
 */
public class BookBool extends Biff {
	public short flags = 0;

	public BookBool() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return BOOKBOOL;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// Returns 6: the 4-byte record header plus the 2-byte flags.
		writeShort(os, this.flags);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		// Reads only the 2 data bytes, not the record header.
		this.flags = readShort(is);
	}
}
