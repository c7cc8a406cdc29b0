package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * ColInfo record: the width, format and options of a range of columns. Z is the first column and
 * I the last, C the width in 1/256 of a character, D the XF index and B the option flags.
 */
public class ColInfo extends Biff {
	public short Z;
	public short I;
	public short C;
	public short D;
	public short B;

	public ColInfo() {
	}

	public ColInfo(short first, short last, short width, short xf, short options) {
		this.Z = first;
		this.I = last;
		this.C = width;
		this.D = xf;
		this.B = options;
		// Five shorts and a reserved short of 0.
		this.length = 12;
	}

	@Override
	public final int opcode() {
		return COLINFO;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, Z);
		writeShort(os, I);
		writeShort(os, C);
		writeShort(os, D);
		writeShort(os, B);
		writeShort(os, 0);
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		Z = readShort(is);
		I = readShort(is);
		C = readShort(is);
		D = readShort(is);
		B = readShort(is);
		readShort(is);
	}
}
