package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * TabId record: the tab id of each sheet, in the order of the BoundSheet records.
 */
public class TabId extends Biff {
	short[] tabIndex = new short[0];

	public TabId() {
		this.length = 0;
	}

	/**
	 * The body is two bytes a sheet.
	 */
	public void setTabIndex(short[] tabIndex) {
		this.tabIndex = tabIndex;
		// Keeps length in step with the array: 3 sheets give a 6-byte body.
		this.length = tabIndex.length * 2;
	}

	@Override
	public final int opcode() {
		return TABID;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		for (int i = 0; i < tabIndex.length; i++) {
			writeShort(os, tabIndex[i]);
		}
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		// Relies on length already holding the body size; an odd last byte is not read.
		short[] ids = new short[length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = readShort(is);
		}
		this.tabIndex = ids;
	}
}
