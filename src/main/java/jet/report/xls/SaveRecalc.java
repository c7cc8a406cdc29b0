package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * SaveRecalc record: 1 when the formulas are calculated again before the file is saved.
 */
public class SaveRecalc extends Biff {
	/**
	 * Defaults to 1, so formulas are calculated again before saving unless a caller clears it.
	 */
	public short recalc = 1;

	public SaveRecalc() {
		this.length = 2;
	}

	@Override
	public final int opcode() {
		return SAVERECALC;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, this.recalc);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.recalc = readShort(is);
	}
}
