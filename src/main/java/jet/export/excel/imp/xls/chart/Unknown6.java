package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Pos;

import util.RandomAccessStream;

/**
 * Record 0x851 that wraps one child record after a 4-byte id; its length covers the id plus the
 * child body.
 */
public class Unknown6 extends Biff {
	int recordId = 0x851;
	jet.report.xls.Biff child;

	public Unknown6() {
	}

	public Unknown6(jet.report.xls.Biff child) {
		this.child = child;
		length = child.getLength() + 4;
	}

	@Override
	public final int opcode() {
		return 0x851;
	}

	@Override
	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeInt(out, recordId);
		child.output(out);
		// Counts this header (4), the id (4) and the child body; the child's own 4-byte header is
		// not added to it.
		return child.getLength() + 8;
	}

	@Override
	public void input(RandomAccessStream in) throws IOException {
		readInt(in);
		// Only the listed opcodes build a child; any other code leaves child null, and the call to
		// child.input then fails.
		int code = readShort(in);
		switch (code) {
		case 0x1025:
			child = new Text();
			break;
		case 0x1027:
			child = new ObjectLink();
			break;
		case 0x1033:
			child = new Begin();
			break;
		case 0x1034:
			child = new End();
			break;
		case 0x104F:
			child = new Pos();
			break;
		case 0x1051:
			child = new Ai();
			break;
		}
		// The child's length short is kept, since a child made by its empty constructor (Pos) has no
		// length of its own to write back.
		child.length = readShort(in);
		child.input(in);
	}
}
