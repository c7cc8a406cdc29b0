/*
 * Writes and reads the Prot4Rev record, which has one short in the body; its default 0 leaves the
 * revision log unprotected.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Prot4Rev record: 1 when the shared workbook's revision log is protected.
 */
public class Prot4REV extends Biff {
	public short revisionLock = 0;

	public Prot4REV() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return PROT4REV;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.revisionLock);
		// The returned size, 6, counts the 4-byte record header with the 2-byte body.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.revisionLock = readShort(is);
	}
}
