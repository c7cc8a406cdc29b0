package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Record holding one short flag: the constructor fixes length at 2, and output and input write and
 * read only that value.
 */
class Iteration extends Biff {

	private short flag;

	Iteration() {
		length = 2;
	}

	public final int opcode() {
		return 0x11;
	}

	public int output(RandomAccessStream output) throws IOException {
		super.output(output);
		writeShort(output, flag);
		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		flag = readShort(stream);
	}
}
