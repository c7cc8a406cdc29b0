package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Dsf record: 1 when the file also holds a BIFF5 stream, 0 for a BIFF8 stream only.
 */
public class Dsf extends Biff {
	/**
	 * 0 unless set: a single BIFF8 stream.
	 */
	public short doubleStream = 0;

	public Dsf() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return DSF;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.doubleStream);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.doubleStream = readShort(is);
	}
}
