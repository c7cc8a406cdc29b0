package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

/**
 * The record of a report part that has no data: it has no cells, so a field bound to it shows
 * nothing; the creators tell it apart from a record of data.
 */
public class FakeRecord implements JRecord {
	/**
	 * One shared zero-length array. It has no elements, so no caller can write into it.
	 */
	private static final DbValue[] NO_VALUES = new DbValue[0];

	private final JDbBufferCursor cursor;
	/**
	 * -1 until a caller sets a row. setPosition, setRecordIndex and setRowID all write this one
	 * field, so getRowID, getPosition and getRecordIndex always agree.
	 */
	private int position = -1;

	public FakeRecord(JDbBufferCursor cursor) {
		this.cursor = cursor;
	}

	@Override
	public void setPosition(int row) {
		position = row;
	}

	@Override
	public void setRecordIndex(int row) {
		position = row;
	}

	@Override
	public void setRowID(int row) {
		position = row;
	}

	@Override
	public int getRowID() {
		return position;
	}

	@Override
	public int getPosition() {
		return position;
	}

	/**
	 * Every cell and value lookup, by index, descriptor or name, gives null rather than throwing.
	 * Callers must handle null.
	 */
	@Override
	public DbValue getCell(int colIndex) {
		return null;
	}

	@Override
	public DbValue getCell(DbColDesc desc) {
		return null;
	}

	@Override
	public DbValue[] getValueArray() {
		return NO_VALUES;
	}

	@Override
	public DbValue getCell(String columnName) {
		return null;
	}

	@Override
	public int columnCount() {
		return 0;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public DbValueable getValue(int index) {
		return null;
	}

	@Override
	public DbValueable getValue(String cellName) {
		return null;
	}

	/**
	 * -1 for every name, matching columnCount() and size() of 0.
	 */
	@Override
	public int indexOfCell(String cellName) {
		return -1;
	}

	@Override
	public int getRecordIndex() {
		return position;
	}

	@Override
	public JRecordModel getRecordModel() {
		// Goes through the cursor, so the record and its cursor always share one model. A record
		// built with a null cursor throws NullPointerException here.
		return cursor.getRecordModel();
	}

	@Override
	public JDbBufferCursor getDependCursor() {
		return cursor;
	}

	/** A record without cells has nothing to read again or to write back. */
	@Override
	public void refresh() {
	}

	@Override
	public void refresh(boolean isCascade) {
	}

	@Override
	public void refresh(int colIndex) {
	}

	@Override
	public void refresh(String columnName) {
	}

	@Override
	public void refresh(DbColDesc selectedCol) {
	}

	@Override
	public void update() {
	}

	@Override
	public void update(int colIndex) {
	}

	@Override
	public void update(String columnName) {
	}

	@Override
	public void update(DbColDesc selectedCol) {
	}
}
