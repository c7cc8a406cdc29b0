/*
 * Wraps 6 raw payload bytes: input reads exactly 6 and output writes the stored array back, and
 * only the array constructor sets length, giving 6 + 4 = 10 as output's result.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown8 extends Biff {
	byte[] data = new byte[6];

	public Unknown8() {
	}

	public Unknown8(byte[] data) {
		this.data = data;
		length = 6;
	}

	@Override
	public final int opcode() {
		return 0x855;
	}

	@Override
	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		out.writeByteArray(data);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream in) throws IOException {
		data = in.readByteArray(6);
	}
}
