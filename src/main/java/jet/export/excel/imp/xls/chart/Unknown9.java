/*
 * Copies a 16-byte payload through unchanged: input reads 16 bytes into data and output writes
 * them back, returning 20 once the array constructor has set length to 16.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown9 extends Biff {
	byte[] data = new byte[16];

	public Unknown9() {
	}

	public Unknown9(byte[] data) {
		this.data = data;
		length = 16;
	}

	@Override
	public final int opcode() {
		return 0x857;
	}

	@Override
	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		out.writeByteArray(data);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream in) throws IOException {
		data = in.readByteArray(16);
	}
}
