package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DefRowHeight record: the option flags and the default height of the rows, in twentieths of a
 * point.
 */
public class DefRowHeight extends Biff {
	/** bit 0x0001: the default height does not fit the default font */
	public static final short INCOMPATIBLE = 0x0001;

	public short options;
	/**
	 * 255 twentieths of a point is 12.75 pt.
	 */
	public short height = 255;

	public DefRowHeight() {
		this.length = 4;
	}

	public void setIncompatible(boolean incompatible) {
		// Only the INCOMPATIBLE bit changes; any other option bits are kept as they are.
		options = (short) (incompatible ? options | INCOMPATIBLE : options & ~INCOMPATIBLE);
	}

	@Override
	public final int opcode() {
		return DEFROWHEIGHT;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, options);
		writeShort(os, height);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		options = readShort(is);
		height = readShort(is);
	}
}
