package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The chart sheet's record 0x33, the print size of the chart: 1 the size on screen, 2 scaled to
 * the page keeping its proportions, 3 the full page.
 */
public class Unknown extends Biff {
	short printSize;

	/**
	 * Sets no length or size; input then takes printSize from the stream.
	 */
	public Unknown() {
	}

	/**
	 * Takes a value from 1 to 3 as in the class comment; the body is always 2 bytes.
	 */
	public Unknown(short printSize) {
		this.length = 2;
		this.printSize = printSize;
	}

	@Override
	public final int opcode() {
		return UNKNOWN;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, printSize);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		printSize = readShort(is);
	}
}
