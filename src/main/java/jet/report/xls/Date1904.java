/*
 * Holds the date-base flag as the record's only short; output puts it after the header from
 * super.output, and input reads it back into date1904.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Date1904 record: 1 when dates count from 1904, 0 when they count from 1900.
 */
public class Date1904 extends Biff {
	/**
	 * Defaults to the 1900 date base.
	 */
	public short date1904 = 0;

	public Date1904() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return DATE1904;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.date1904);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.date1904 = readShort(is);
	}
}
