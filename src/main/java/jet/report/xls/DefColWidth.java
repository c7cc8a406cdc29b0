/*
 * Carries the default column width as a two-byte body that output writes after the superclass
 * header and input reads back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DefColWidth record: the default column width in characters.
 */
public class DefColWidth extends Biff {
	/**
	 * 8 characters unless changed; it is public, so callers can set it before output.
	 */
	public short width = 8;

	public DefColWidth() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return DEFCOLWIDTH;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.width);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.width = readShort(is);
	}
}
