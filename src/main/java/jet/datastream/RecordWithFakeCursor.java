package jet.datastream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

/**
 * A record made of the field values an object keeps itself (by name), for an object
 * that stands on no record of a data buffer. It has one row, so its cursor never moves.
 */
public class RecordWithFakeCursor implements Record {
	private final Hashtable values;
	private final Vector names = new Vector();
	/**
	 * Only kept for callers; no cell lookup here reads it.
	 */
	private int recordIndex;

	public RecordWithFakeCursor(Hashtable values) {
		this.values = values;
		// The names and their order are fixed here, in the table's enumeration order, and that
		// order sets the cell indexes. Keys added to the table later get no index.
		for (Enumeration e = values.keys(); e.hasMoreElements();)
			names.addElement(e.nextElement());
	}

	public int size() {
		return names.size();
	}

	public DbValue getCell(int index) {
		return (DbValue) values.get(names.elementAt(index));
	}

	public DbValue getCell(String cellName) {
		DbValue v = (DbValue) values.get(cellName);
		// A name not found as given is tried once more in upper case.
		return v != null ? v : (DbValue) values.get(cellName.toUpperCase());
	}

	public DbValue getCell(DbColDesc colDesc) {
		return getCell(colDesc.getColName());
	}

	public DbValueable getValue(int index) {
		return getCell(index);
	}

	public DbValueable getValue(String cellName) {
		return getCell(cellName);
	}

	public DbValue[] getValueArray() {
		DbValue[] array = new DbValue[names.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = getCell(i);
		return array;
	}

	public int indexOfCell(String cellName) {
		int i = names.indexOf(cellName);
		// Same fallback as getCell(String): the name as given first, then in upper case.
		return i != -1 ? i : names.indexOf(cellName.toUpperCase());
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	// The values live in this record only: there is no buffer to refresh them from or update.
	public void refresh(boolean lazy) {
	}

	public void refresh(int cellNo) {
	}

	public void refresh(String cellName) {
	}

	public void refresh(DbColDesc colDesc) {
	}

	public void update() {
	}

	public void update(int cellNo) {
	}

	public void update(String cellName) {
	}

	public void update(DbColDesc colDesc) {
	}
}
