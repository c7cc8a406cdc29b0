/*
 * Writes and reads the Password record, whose body is the one short password hash; the default 0
 * means no password.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Password record: the hash of the protection password, 0 for none.
 */
public class PassWord extends Biff {
	public short password = 0;

	public PassWord() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return PASSWORD;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.password);
		// Returns 6: the 2-byte body plus the 4-byte record header.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.password = readShort(is);
	}
}
