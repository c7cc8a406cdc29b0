package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * FtCf subrecord of an Obj record: the clipboard format of a picture (-1 for the native format).
 */
public class FtCf extends Biff {
	/**
	 * 0 unless the constructor is given a format; -1 is the native format.
	 */
	short format;

	public FtCf() {
		// The body is one 2-byte format value.
		this.length = 2;
	}

	public FtCf(short format) {
		this.length = 2;
		this.format = format;
	}

	@Override
	public final int opcode() {
		return FTCF;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.format);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.format = readShort(is);
	}
}
