/*
 * Record holding a numerator and a denominator as two shorts. output and input handle them in the
 * same order, and the no-argument constructor leaves both at 0 for input to fill.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Scl extends Biff {
	public short numerator;
	public short denominator;

	public Scl() {
	}

	public Scl(short numerator, short denominator) {
		// Two two-byte fields make the 4-byte body.
		this.length = 4;
		this.numerator = numerator;
		this.denominator = denominator;
	}

	@Override
	public final int opcode() {
		return 160;
	}

	@Override
	public int output(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		super.output(paramRandomAccessStream);
		writeShort(paramRandomAccessStream, this.numerator);
		writeShort(paramRandomAccessStream, this.denominator);
		// 4 + 4 = 8 bytes in total.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		this.numerator = readShort(paramRandomAccessStream);
		this.denominator = readShort(paramRandomAccessStream);
	}
}
