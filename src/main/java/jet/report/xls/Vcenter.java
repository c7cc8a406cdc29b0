package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Vcenter record: 1 when the sheet is centred vertically on the printed page.
 */
public class Vcenter extends Biff {
	/**
	 * Package-private and 0 by default: the printed sheet is not centred vertically unless set
	 * here.
	 */
	short center = 0;

	public Vcenter() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return VCENTER;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.center);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.center = readShort(is);
	}
}
