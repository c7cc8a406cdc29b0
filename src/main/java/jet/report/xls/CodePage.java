/*
 * Writes or reads the workbook code page as a two-byte body; the no-argument constructor keeps
 * 1200, and the other takes any value as given.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * CodePage record: the code page of the workbook's strings (1200 is UTF-16).
 */
public class CodePage extends Biff {
	public short codePage = 1200;

	public CodePage() {
		this.length = 2;
	}

	public CodePage(short codePage) {
		this.length = 2;
		this.codePage = codePage;
	}

	@Override
	public final int opcode() {
		return CODEPAGE;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.codePage);
		// 6 bytes: 2 of body and 4 of header.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.codePage = readShort(is);
	}
}
