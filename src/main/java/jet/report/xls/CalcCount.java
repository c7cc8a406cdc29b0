/*
 * Carries the iteration limit as a two-byte body, written after the superclass header and read
 * back into count by input.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * CalcCount record: the most iterations of an iterative calculation.
 */
public class CalcCount extends Biff {
	/**
	 * Stays 100 until input or code in this package changes it.
	 */
	short count = 100;

	public CalcCount() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return CALCCOUNT;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.count);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.count = readShort(is);
	}
}
