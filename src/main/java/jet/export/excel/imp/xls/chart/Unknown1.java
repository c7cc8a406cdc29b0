/*
 * Record whose payload is a single short: the one-argument constructor sets length to 2 so output
 * returns 6, while the empty constructor leaves length unset for input to follow.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown1 extends Biff {
	short value;

	public Unknown1() {
	}

	public Unknown1(short value) {
		length = 2;
		this.value = value;
	}

	@Override
	public final int opcode() {
		return 0x105f;
	}

	@Override
	public int output(RandomAccessStream data) throws IOException {
		super.output(data);
		writeShort(data, value);
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream data) throws IOException {
		value = readShort(data);
	}
}
