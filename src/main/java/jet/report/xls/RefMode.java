/*
 * Writes and reads the RefMode record, a one-short body that defaults to 1, A1 references.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * RefMode record: 1 for A1 references, 0 for R1C1 references.
 */
public class RefMode extends Biff {
	/**
	 * This field is package-private, so only code in this package changes the mode.
	 */
	short mode = 1;

	public RefMode() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return REFMODE;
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
