package jet.rptengine;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.util.DbValueable;

/**
 * A record of a data buffer with cells of its own after the buffer's columns: the page level
 * formulas of a container write their results into these cells, which no buffer holds. Reading and
 * moving go to the record it wraps; its own cells come after the wrapped record's columns.
 */
public class RecordWithoutBuffer implements JRecord {
	/**
	 * When null, the own cells start at index 0.
	 */
	private final JRecord record;
	private final DbColDesc[] descs;
	private final DbValue[] cells;
	private JRecordModel model;

	public RecordWithoutBuffer(JRecord record, DbColDesc[] descs) {
		this.record = record;
		this.descs = descs;
		// One cell per descriptor, made for its type. The number of own cells is fixed here.
		cells = new DbValue[descs.length];
		for (int i = 0; i < descs.length; i++) {
			cells[i] = DbValue.makeDbValue(descs[i]);
		}
	}

	/**
	 * The index of the first own cell. Example: a wrapped record of 5 columns with 2 own cells
	 * puts them at 5 and 6, and columnCount is 7.
	 */
	private int base() {
		return record == null ? 0 : record.columnCount();
	}

	/** the index of one of the own cells, -1 when the name is not one of them */
	private int ownIndex(String name) {
		for (int i = 0; i < descs.length; i++) {
			// Matching ignores case and the first match wins. A descriptor with no name is never
			// matched by name.
			if (descs[i].getColName() != null && descs[i].getColName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public void setPosition(int row) {
		record.setPosition(row);
	}

	public void setRecordIndex(int row) {
		record.setRecordIndex(row);
	}

	public void setRowID(int row) throws DSException {
		record.setRowID(row);
	}

	public int getRowID() throws DSException {
		return record.getRowID();
	}

	public int getPosition() {
		return record == null ? -1 : record.getPosition();
	}

	public int getRecordIndex() {
		return record == null ? -1 : record.getRecordIndex();
	}

	public DbValue getCell(int colIndex) {
		int base = base();
		// Any index at or past the base goes to the own cells. An index at or past columnCount
		// throws ArrayIndexOutOfBoundsException.
		if (colIndex >= base) {
			return cells[colIndex - base];
		}
		return record.getCell(colIndex);
	}

	public DbValue getCell(DbColDesc desc) {
		// The same descriptor object is matched first, then the column name.
		for (int i = 0; i < descs.length; i++) {
			if (descs[i] == desc) {
				return cells[i];
			}
		}
		int own = ownIndex(desc.getColName());
		if (own != -1) {
			return cells[own];
		}
		return record == null ? null : record.getCell(desc);
	}

	public DbValue getCell(String columnName) {
		// An own cell hides a wrapped column with the same name, here and in indexOfCell.
		int own = ownIndex(columnName);
		if (own != -1) {
			return cells[own];
		}
		return record == null ? null : record.getCell(columnName);
	}

	public DbValueable getValue(int index) {
		return getCell(index);
	}

	public DbValueable getValue(String cellName) {
		return getCell(cellName);
	}

	public DbValue[] getValueArray() {
		int base = base();
		// A new array on each call, with the own cells placed after the wrapped ones.
		DbValue[] values = new DbValue[base + cells.length];
		for (int i = 0; i < base; i++) {
			values[i] = record.getCell(i);
		}
		System.arraycopy(cells, 0, values, base, cells.length);
		return values;
	}

	public int indexOfCell(String cellName) {
		int own = ownIndex(cellName);
		if (own != -1) {
			return base() + own;
		}
		return record == null ? -1 : record.indexOfCell(cellName);
	}

	public int columnCount() {
		return base() + cells.length;
	}

	public int size() {
		return columnCount();
	}

	/**
	 * The wrapped record's columns followed by the own cells.
	 */
	public JRecordModel getRecordModel() {
		// The model is built once and kept, so later changes to the wrapped record's model are not
		// seen.
		if (model == null) {
			int base = base();
			DbColDesc[] all = new DbColDesc[base + descs.length];
			for (int i = 0; i < base; i++) {
				all[i] = record.getRecordModel().getColDesc(i);
			}
			System.arraycopy(descs, 0, all, base, descs.length);
			model = new RecordModelInfo(all);
		}
		return model;
	}

	public JDbBufferCursor getDependCursor() {
		return record == null ? null : record.getDependCursor();
	}

	/** The own cells hold formula results, which only the formulas set; reading goes to the buffer. */
	public void refresh() {
		record.refresh();
	}

	public void refresh(boolean isCascade) {
		record.refresh(isCascade);
	}

	public void refresh(int colIndex) {
		// An own cell's index is ignored.
		if (colIndex < base()) {
			record.refresh(colIndex);
		}
	}

	public void refresh(String columnName) {
		if (ownIndex(columnName) == -1) {
			record.refresh(columnName);
		}
	}

	public void refresh(DbColDesc selectedCol) {
		if (ownIndex(selectedCol.getColName()) == -1) {
			record.refresh(selectedCol);
		}
	}

	/** Only the wrapped record's cells go back to a buffer. */
	public void update() {
		record.update();
	}

	public void update(int colIndex) {
		if (colIndex < base()) {
			record.update(colIndex);
		}
	}

	public void update(String columnName) {
		if (ownIndex(columnName) == -1) {
			record.update(columnName);
		}
	}

	public void update(DbColDesc selectedCol) {
		if (ownIndex(selectedCol.getColName()) == -1) {
			record.update(selectedCol);
		}
	}
}
