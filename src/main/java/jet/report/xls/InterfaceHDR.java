package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * InterfaceHdr record: opens the user interface block and names its code page (1200 is UTF-16).
 */
public class InterfaceHDR extends Biff {
	/**
	 * 1200 unless the constructor is given a code page.
	 */
	public short codePage = 1200;

	public InterfaceHDR() {
		this.length = 2;
	}

	public InterfaceHDR(short codePage) {
		this.length = 2;
		// The code page is written as given, with no check.
		this.codePage = codePage;
	}

	@Override
	public final int opcode() {
		return INTERFACEHDR;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.codePage);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.codePage = readShort(is);
	}
}
