package jet.report.xls;

import java.io.IOException;
import java.util.ArrayList;

import util.RandomAccessStream;

/**
 * MergeCells record: the count of merged regions, then each region's rows and columns. One
 * record holds at most 1027 regions; the sheet starts a new one at 1023.
 */
public class MergeCells extends Biff {
	public ArrayList regions = new ArrayList();

	public MergeCells() {
	}

	@Override
	public final int opcode() {
		return MERGECELLS;
	}

	@Override
	public int getLength() {
		// 2 bytes for the count, then 8 per region: 3 regions give 26.
		length = 2 + regions.size() * 8;
		return length + 4;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		// The length is recomputed before super.output writes it, so the header matches the region
		// list.
		getLength();
		super.output(os);
		writeShort(os, regions.size());
		for (int i = 0; i < regions.size(); i++) {
			((Region) regions.get(i)).writeTo(os, this);
		}
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		int count = readIntWithShortFormat(is);
		// The regions read replace any the record held before.
		regions.clear();
		for (int i = 0; i < count; i++) {
			regions.add(new Region().readFrom(is, this));
		}
	}
}
