/*
 * Round-trips a 10-byte payload as raw data: input fills data with 10 bytes, and output writes it
 * back after Biff's output and returns length + 4, which is 14 via the array constructor.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown5 extends Biff {
	byte[] data = new byte[10];

	public Unknown5() {
	}

	public Unknown5(byte[] data) {
		this.data = data;
		length = 10;
	}

	@Override
	public final int opcode() {
		return 0x856;
	}

	@Override
	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		out.writeByteArray(data);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream in) throws IOException {
		data = in.readByteArray(10);
	}
}
