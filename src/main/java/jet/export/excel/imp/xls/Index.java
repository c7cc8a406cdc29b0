/*
 * Builds a record of four fixed ints (a reserved zero, the first row, the last row plus one,
 * another reserved zero) followed by a growable list of int entries; input reads the same layout
 * back.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

class Index extends Biff {

	private int reserved = 0;
	private int firstRow;
	private int lastRowAdd1;
	private int reserved2 = 0;
	private Vector dbCells = new Vector(); // vector of Integers

	public Index() {
		super();
	}

	public final int opcode() {
		return 0x20B;
	}

	public void addDBCell(int cell) {
		dbCells.addElement(new Integer(cell));
	}

	public void setDBCell(int idx, int val) {
		dbCells.set(idx, new Integer(val));
	}

	public void setFirstRow(int row) {
		firstRow = row;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public void setLastRowAdd1(int row) {
		lastRowAdd1 = row;
	}

	public int getLastRowAdd1() {
		return lastRowAdd1;
	}

	public int output(RandomAccessStream outStream) throws IOException {
		// Recomputes length from the current entry count so that super.output sees an up-to-date
		// value.
		this.getLength();
		super.output(outStream);
		writeInt(outStream, reserved);
		writeInt(outStream, firstRow);
		writeInt(outStream, lastRowAdd1);
		writeInt(outStream, reserved2);
		if (dbCells != null) {
			for (int i = 0; i < dbCells.size(); i++) {
				writeInt(outStream, ((Integer) dbCells.elementAt(i)).intValue());
			}
		}
		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		reserved = readInt(stream);
		firstRow = readInt(stream);
		lastRowAdd1 = readInt(stream);
		reserved2 = readInt(stream);
		// After the 16 fixed bytes, each 4 bytes is one entry, so a length of 0x18 yields two
		// entries.
		for (int i = 0; i < length - 0x10; i += 4) {
			dbCells.add(new Integer(readInt(stream)));
		}
	}

	public int getLength() {
		// For example, three entries give a length of 28 and a return of 32.
		length = 16 + 4 * ((dbCells != null) ? dbCells.size() : 0);
		return length + 4;
	}
}
