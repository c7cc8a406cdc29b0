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
	short rwTop;
	short colLeft;
	byte activePane;

	public Pane() {
		this.length = 10;
	}

	public Pane(short top, short left, byte activePane) {
		this.length = 10;
		this.top = top;
		this.left = left;
		// The lower right pane starts right at the split.
		this.rwTop = top;
		this.colLeft = left;
		this.activePane = activePane;
	}

	/**
	 * A split with left columns and top rows frozen, whose lower right pane shows colLeft and
	 * rwTop first. The active pane is the lower right one, or the only pane past the split.
	 */
	public Pane(int left, int top, int colLeft, int rwTop) {
		this.length = 10;
		// The casts keep only the low 16 bits of each value.
		this.left = (short) left;
		this.top = (short) top;
		this.colLeft = (short) colLeft;
		this.rwTop = (short) rwTop;
		// Columns and rows frozen: 0. Columns only: 1. Rows only: 2. Neither: 3.
		this.activePane = (byte) (left > 0 ? (top > 0 ? 0 : 1) : (top > 0 ? 2 : 3));
	}

	@Override
	public final int opcode() {
		return PANE;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// The body runs left, top, rwTop, colLeft, activePane, then a reserved byte. The
		// 3-argument constructor takes top before left.
		writeShort(os, left);
		writeShort(os, top);
		writeShort(os, rwTop);
		writeShort(os, colLeft);
		os.writeByte(activePane);
		// The reserved byte ends the 10-byte body.
		os.writeByte((byte) 0);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		left = readShort(is);
		top = readShort(is);
		rwTop = readShort(is);
		colLeft = readShort(is);
		activePane = is.readByte();
		// The reserved byte is read past.
		is.readByte();
	}
}
