package jet.table;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.util.DbValueable;

/**
 * The one record of a table that has no data: it has no cells, so the table shows its rows once
 * with empty fields.
 */
class TableFakeRecord implements JRecord {
	/**
	 * One shared empty array, so getValueArray gives no cells without making a new array on each
	 * call.
	 */
	private static final DbValue[] NO_VALUES = new DbValue[0];
	private final JRecordModel model = new FakeRecordModel();
	/**
	 * Row id, position and record index are one value: every setter writes it and every getter
	 * reads it. It is -1 until set.
	 */
	private int position = -1;

	public void setPosition(int row) {
		position = row;
	}

	public void setRecordIndex(int row) {
		position = row;
	}

	public void setRowID(int row) {
		position = row;
	}

	public int getRowID() {
		return position;
	}

	public int getPosition() {
		return position;
	}

	public int getRecordIndex() {
		return position;
	}

	/**
	 * Every cell and value lookup gives null, whatever the index or name, as the record has no
	 * columns.
	 */
	public DbValue getCell(int colIndex) {
		return null;
	}

	public DbValue getCell(DbColDesc desc) {
		return null;
	}

	public DbValue getCell(String columnName) {
		return null;
	}

	public DbValueable getValue(int index) {
		return null;
	}

	public DbValueable getValue(String cellName) {
		return null;
	}

	public DbValue[] getValueArray() {
		return NO_VALUES;
	}

	public int indexOfCell(String cellName) {
		return -1;
	}

	public int columnCount() {
		return 0;
	}

	public int size() {
		return 0;
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	public JDbBufferCursor getDependCursor() {
		return null;
	}

	/** A record without cells has nothing to read again or to write back. */
	public void refresh() {
	}

	public void refresh(boolean isCascade) {
	}

	public void refresh(int colIndex) {
	}

	public void refresh(String columnName) {
	}

	public void refresh(DbColDesc selectedCol) {
	}

	public void update() {
	}

	public void update(int colIndex) {
	}

	public void update(String columnName) {
	}

	public void update(DbColDesc selectedCol) {
	}
}
