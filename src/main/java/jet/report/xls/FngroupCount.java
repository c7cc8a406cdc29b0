/*
 * Holds the function group count as a two-byte body; output writes it after the superclass header,
 * and input overwrites it with the value read.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * FngroupCount record: the number of built-in function groups.
 */
public class FngroupCount extends Biff {
	public short count = 14;

	public FngroupCount() {
		this.length = 2;
	}

	/**
	 * Sets length as the default constructor does, so both give a 6-byte record.
	 */
	public FngroupCount(short count) {
		this.length = 2;
		this.count = count;
	}

	@Override
	public final int opcode() {
		return FNGROUPCOUNT;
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
