/*
 * Writes and reads the Iteration record, a one-short body whose default 0 leaves iterative
 * calculation off.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Iteration record: 1 when iterative calculation is on.
 */
public class Iteration extends Biff {
	short iteration = 0;

	public Iteration() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return ITERATION;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.iteration);
		// The count returned is the 2-byte body plus the 4-byte record header, 6 bytes.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.iteration = readShort(is);
	}
}
