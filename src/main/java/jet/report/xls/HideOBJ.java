/*
 * Writes and reads the HideObj record, whose whole body is the one short hideObjects; output and
 * input move only that value.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * HideObj record: 0 shows all objects, 1 shows placeholders, 2 hides them.
 */
public class HideOBJ extends Biff {
	public short hideObjects = 0;

	public HideOBJ() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return HIDEOBJ;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.hideObjects);
		// Adds the 4-byte record header to the 2-byte body, giving 6.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.hideObjects = readShort(is);
	}
}
