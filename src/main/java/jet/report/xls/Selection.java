/*
 * Record storing a pane byte, a row and column, activeRef and refCount, followed by six opaque
 * bytes. output and input use the same field order. The no-argument constructor leaves unused null
 * until input reads six bytes into it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Selection extends Biff {
	public static final byte BOTTOMRIGHT = 0;
	public static final byte TOPRIGHT = 1;
	public static final byte BOTTOMLEFT = 2;
	public static final byte TOPLEFT = 3;
	/**
	 * NOSPLITS has the same value, 3, as TOPLEFT.
	 */
	public static final byte NOSPLITS = 3;
	byte pane;
	byte[] unused;
	short row;
	short col;
	short activeRef;
	short refCount;

	public Selection() {}

	public Selection(byte pane, short row, short col, short activeRef, short refCount) {
		// One pane byte, plus four shorts (8 bytes), plus six unused bytes, gives 15.
		this.length = 15;
		this.pane = pane;
		this.row = row;
		this.col = col;
		this.activeRef = activeRef;
		this.refCount = refCount;
		this.unused = new byte[6];
	}

	@Override
	public final int opcode() {
		return 29;
	}

	@Override
	public int output(RandomAccessStream paramRandomAccessStream) throws IOException {
		super.output(paramRandomAccessStream);
		paramRandomAccessStream.writeByte(this.pane);
		writeShort(paramRandomAccessStream, this.row);
		writeShort(paramRandomAccessStream, this.col);
		writeShort(paramRandomAccessStream, this.activeRef);
		writeShort(paramRandomAccessStream, this.refCount);
		paramRandomAccessStream.writeByteArray(this.unused);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream paramRandomAccessStream)
			throws IOException {
		this.pane = paramRandomAccessStream.readByte();
		this.row = readShort(paramRandomAccessStream);
		this.col = readShort(paramRandomAccessStream);
		this.activeRef = readShort(paramRandomAccessStream);
		this.refCount = readShort(paramRandomAccessStream);
		// Always six bytes, which matches what output writes and the length of 15.
		this.unused = paramRandomAccessStream.readByteArray(6);
	}
}
