package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Precision record: 1 when values are calculated with full precision, 0 for precision as displayed.
 */
public class Precision extends Biff {
	/**
	 * 0 by default, which means precision as displayed.
	 */
	public short fullPrecision = 0;

	public Precision() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return PRECISION;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.fullPrecision);
		// The count includes the 4-byte record header before the 2-byte body, so it is 6.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.fullPrecision = readShort(is);
	}
}
