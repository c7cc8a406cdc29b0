/*
 * Holds a 12-byte payload verbatim; output writes data after Biff's output and returns length + 4,
 * which is 16 once the array constructor has set length to 12.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown7 extends Biff {
	byte[] data = new byte[12];

	public Unknown7() {
	}

	public Unknown7(byte[] data) {
		this.data = data;
		length = 12;
	}

	@Override
	public final int opcode() {
		return 0x854;
	}

	@Override
	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		out.writeByteArray(data);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream in) throws IOException {
		data = in.readByteArray(12);
	}
}
