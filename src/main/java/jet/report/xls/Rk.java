/*
 * Fixed-size record holding a row, a column, an xf index and a raw int value. output writes them
 * after super.output in the same order that input reads them.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Rk extends Biff {
	short row;
	short col;
	short xf;
	int value;

	public Rk(short row, short col, short xf,
			int value) {
		this.row = row;
		this.col = col;
		this.xf = xf;
		this.value = value;
		// Ten bytes: three two-byte fields plus the four-byte value.
		this.length = 10;
	}

	@Override
	public final int opcode() {
		return 126;
	}

	@Override
	public int output(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		super.output(paramRandomAccessStream);
		writeShort(paramRandomAccessStream, this.row);
		writeShort(paramRandomAccessStream, this.col);
		writeShort(paramRandomAccessStream, this.xf);
		writeInt(paramRandomAccessStream, this.value);
		// Body length plus 4, here 10 + 4 = 14.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		this.row = readShort(paramRandomAccessStream);
		this.col = readShort(paramRandomAccessStream);
		this.xf = readShort(paramRandomAccessStream);
		this.value = readInt(paramRandomAccessStream);
	}
}
