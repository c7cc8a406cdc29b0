package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * GridSet record: 1 when the print gridlines option has been changed by the user.
 */
public class GridSet extends Biff {
	/**
	 * 1 unless changed: the print gridlines option counts as set.
	 */
	public short gridSet = 1;

	public GridSet() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return GRIDSET;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.gridSet);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.gridSet = readShort(is);
	}
}
