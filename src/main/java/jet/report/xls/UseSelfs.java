/*
 * Writes and reads the UseSelfs record, a one-short body whose default 0 leaves natural language
 * formulas off.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * UseSelfs record: 1 when natural language formulas are on.
 */
public class UseSelfs extends Biff {
	public short useSelfs = 0;

	public UseSelfs() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return USESELFS;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.useSelfs);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		// Reads only the 2-byte body, so the stream must already be past the record header.
		this.useSelfs = readShort(is);
	}
}
