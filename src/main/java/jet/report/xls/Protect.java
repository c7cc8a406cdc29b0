/*
 * Writes and reads the Protect record, a one-short body; the default 0 leaves the workbook or
 * sheet unprotected.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Protect record: 1 when the workbook or sheet is protected.
 */
public class Protect extends Biff {
	public short locked = 0;

	public Protect() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return PROTECT;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// This short is the whole 2-byte body that the length set in the constructor announces.
		writeShort(os, this.locked);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.locked = readShort(is);
	}
}
