package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * WsBool record: the sheet's option flags (outline symbols, fit to page and so on).
 */
public class WsBool extends Biff {
	/**
	 * The default flags of every sheet; input replaces them with the stored value.
	 */
	public short flags = 1217;

	public WsBool() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return WSBOOL;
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
