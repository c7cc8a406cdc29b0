/*
 * Stores the calculation mode as one short, written after the header from super.output and read
 * back by input as it stands, whatever its value.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * CalcMode record: 0 calculates manually, 1 automatically, -1 automatically except for tables.
 */
public class CalcMode extends Biff {
	/**
	 * Defaults to automatic calculation.
	 */
	short mode = 1;

	public CalcMode() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return CALCMODE;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.mode);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.mode = readShort(is);
	}
}
