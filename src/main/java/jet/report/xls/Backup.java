/*
 * Keeps the backup flag as the record's two-byte body: output writes the header through the
 * superclass and then the flag, and input reads the flag back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Backup record: 1 when a backup is saved with the file.
 */
public class Backup extends Biff {
	public short backup = 0;

	public Backup() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return BACKUP;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.backup);
		// 2 body bytes plus 4 header bytes, 6 in all.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.backup = readShort(is);
	}
}
