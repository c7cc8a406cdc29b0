/*
 * Writes and reads the PrintHeaders record, a one-short body whose default 0 leaves row and column
 * headings unprinted.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * PrintHeaders record: 1 when the row and column headings are printed.
 */
public class PrintHeaders extends Biff {
	short print = 0;

	public PrintHeaders() {
		// The body is one short, so its length is set here as 2.
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return PRINTHEADERS;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.print);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.print = readShort(is);
	}
}
