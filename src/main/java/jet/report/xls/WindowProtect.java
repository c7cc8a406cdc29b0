/*
 * Writes and reads the WindowProtect record, a one-short body; the default 0 leaves the workbook
 * windows unlocked.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * WindowProtect record: 1 when the workbook windows are locked.
 */
public class WindowProtect extends Biff {
	public short lockWindows = 0;

	public WindowProtect() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return WINDOWPROTECT;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.lockWindows);
		// The value returned, 6, is the 2-byte body with its 4-byte record header.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.lockWindows = readShort(is);
	}
}
