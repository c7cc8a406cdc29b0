package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Delta record: the largest change at which an iterative calculation stops, an 8-byte IEEE
 * double.
 */
public class Delta extends Biff {
	public double maxChange = 0.001;

	public Delta() {
		this.length = 8;
	}

	@Override
	public final int opcode() {
		return DELTA;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// The double goes out as its raw 64-bit IEEE pattern, which input turns back into the same
		// value.
		writeLong(os, Double.doubleToLongBits(maxChange));
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.maxChange = Double.longBitsToDouble(readLong(is));
	}
}
