package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Pane record of a frozen sheet: the columns left of the split, the rows above it, the first row
 * and column shown in the lower right pane, and the active pane (0 lower right, 1 upper right, 2
 * lower left, 3 upper left).
 */
public class Pane extends Biff {
	short top;
	short left;
	byte activePane;

	public Pane(short top, short left, byte activePane) {
		this.length = 10;
		this.top = top;
		this.left = left;
		this.activePane = activePane;
	}

	@Override
	public final int opcode() {
		return PANE;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, left);
		writeShort(os, top);
		writeShort(os, top);
		writeShort(os, left);
		os.writeByte(activePane);
		os.writeByte((byte) 0);
		return length + 4;
	}
}
