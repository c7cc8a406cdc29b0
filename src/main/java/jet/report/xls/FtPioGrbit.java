/*
 * Keeps the picture option flags of an Obj subrecord as one short, written after the superclass
 * header and read back by input.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * FtPioGrbit subrecord of an Obj record: the picture option flags.
 */
public class FtPioGrbit extends Biff {
	/**
	 * Stays 0 when the no-argument constructor is used, so no option is set.
	 */
	short flags;

	public FtPioGrbit() {
		this.length = 2;
	}

	public FtPioGrbit(short flags) {
		this.length = 2;
		this.flags = flags;
	}

	@Override
	public final int opcode() {
		return FTPIOGRBIT;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.flags);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.flags = readShort(is);
	}
}
