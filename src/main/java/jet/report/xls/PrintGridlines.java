/*
 * Writes and reads the PrintGridlines record, a one-short body that defaults to 0, so gridlines
 * are not printed.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * PrintGridlines record: 1 when the gridlines are printed.
 */
public class PrintGridlines extends Biff {
	public short print = 0;

	public PrintGridlines() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return PRINTGRIDLINES;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.print);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		// Reads only the 2-byte body, so the stream must already stand past the record header.
		this.print = readShort(is);
	}
}
