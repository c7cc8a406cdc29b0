/*
 * Writes and reads the RefreshAll record, whose body is one short; the default 0 means external
 * data is not refreshed on load.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * RefreshAll record: 1 when external data is refreshed on load.
 */
public class RefreshAll extends Biff {
	public short refreshAll = 0;

	public RefreshAll() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return REFRESHALL;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.refreshAll);
		// Returns the 2-byte body plus the 4-byte record header.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.refreshAll = readShort(is);
	}
}
