package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * ExternSheet record: the count of XTI entries, then the entries, each naming a SupBook and the
 * first and last sheet it refers to.
 */
public class ExternSheet extends Biff {
	short count;
	Xti[] xti;

	public ExternSheet(short count, Xti[] xti) {
		this.count = count;
		this.xti = xti;
		// 2 bytes for the count, then each entry's own length.
		this.length = 2;
		// Only the first count entries are measured and written, so xti must hold at least that
		// many.
		for (int i = 0; i < count; i++) {
			this.length += xti[i].getLength();
		}
	}

	@Override
	public final int opcode() {
		return EXTERNSHEET;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, count);
		for (int i = 0; i < count; i++) {
			xti[i].write(os, this);
		}
		return this.length + 4;
	}
}
