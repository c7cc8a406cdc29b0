/*
 * Writes and reads the Prot4RevPass record, whose body is the one short password hash for revision
 * protection, 0 by default.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Prot4RevPass record: the hash of the revision protection password, 0 for none.
 */
public class Prot4REVPass extends Biff {
	public short password = 0;

	public Prot4REVPass() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return PROT4REVPASS;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.password);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		// Only the 2-byte body is read, so the stream must stand past the record header when this
		// is called.
		this.password = readShort(is);
	}
}
