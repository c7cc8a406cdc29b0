/*
 * Wraps one record that the cursor creates on first use and passes each call through to it,
 * holding the shared lock around positioning, cell reads, refreshes and updates. A caller that
 * moves the record and then reads it takes the lock twice, so the engine can change the buffer
 * between those two calls. getRecordModel and getDependCursor take no lock.
 */
package jet.rptengine;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

/**
 * A record of a stream's data buffer that a viewer or an exporter reads while the report engine
 * may still be filling the buffer: every move, refresh and read holds the engine's lock, the one
 * its group and fetch calls hold, so it sees the buffer between two of the engine's changes.
 */
class SynRecord implements JRecord {
	private final JDbBufferCursor cursor;
	private final Object lock;
	private JRecord record;

	SynRecord(JDbBufferCursor cursor, JReportEngine engine) {
		this.cursor = cursor;
		// With no engine the record locks on itself, so it is then kept apart only from other
		// callers of this same object.
		this.lock = engine == null ? (Object) this : engine;
	}

	/** the buffer's record, made on first use */
	private JRecord record() {
		// Each caller except getRecordModel reaches this inside its synchronized block, so the
		// record is made under the lock.
		if (record == null) {
			try {
				record = cursor.createRecord();
			} catch (DSException e) {
				// The record field stays null after a failure, so the next call tries createRecord
				// again; only the message of the DSException is kept.
				throw new IllegalStateException(e.getMessage());
			}
		}
		return record;
	}

	public void setPosition(int row) {
		synchronized (lock) {
			record().setPosition(row);
		}
	}

	public void setRecordIndex(int row) {
		synchronized (lock) {
			record().setRecordIndex(row);
		}
	}

	public void setRowID(int row) throws DSException {
		synchronized (lock) {
			record().setRowID(row);
		}
	}

	public int getRowID() throws DSException {
		synchronized (lock) {
			return record().getRowID();
		}
	}

	public int getPosition() {
		synchronized (lock) {
			return record().getPosition();
		}
	}

	public int getRecordIndex() {
		synchronized (lock) {
			return record().getRecordIndex();
		}
	}

	public DbValue getCell(int colIndex) {
		synchronized (lock) {
			return record().getCell(colIndex);
		}
	}

	public DbValue getCell(DbColDesc desc) {
		synchronized (lock) {
			return record().getCell(desc);
		}
	}

	public DbValue getCell(String columnName) {
		synchronized (lock) {
			return record().getCell(columnName);
		}
	}

	public DbValueable getValue(int index) {
		synchronized (lock) {
			return record().getValue(index);
		}
	}

	public DbValueable getValue(String cellName) {
		synchronized (lock) {
			return record().getValue(cellName);
		}
	}

	public DbValue[] getValueArray() {
		synchronized (lock) {
			return record().getValueArray();
		}
	}

	public int indexOfCell(String cellName) {
		synchronized (lock) {
			return record().indexOfCell(cellName);
		}
	}

	public int size() {
		synchronized (lock) {
			return record().size();
		}
	}

	public int columnCount() {
		synchronized (lock) {
			return record().columnCount();
		}
	}

	public JRecordModel getRecordModel() {
		// The model is read without the lock.
		return record().getRecordModel();
	}

	public JDbBufferCursor getDependCursor() {
		// This is the cursor given to the constructor, which the record is created from.
		return cursor;
	}

	public void refresh() {
		// The refresh reloads the values at the current position while the engine cannot move or
		// fill the buffer.
		synchronized (lock) {
			record().refresh();
		}
	}

	public void refresh(boolean isCascade) {
		synchronized (lock) {
			record().refresh(isCascade);
		}
	}

	public void refresh(int colIndex) {
		synchronized (lock) {
			record().refresh(colIndex);
		}
	}

	public void refresh(String columnName) {
		synchronized (lock) {
			record().refresh(columnName);
		}
	}

	public void refresh(DbColDesc selectedCol) {
		synchronized (lock) {
			record().refresh(selectedCol);
		}
	}

	public void update() {
		// Updates take the same lock as reads, so a write never overlaps the engine's own changes
		// to the buffer.
		synchronized (lock) {
			record().update();
		}
	}

	public void update(int colIndex) {
		synchronized (lock) {
			record().update(colIndex);
		}
	}

	public void update(String columnName) {
		synchronized (lock) {
			record().update(columnName);
		}
	}

	public void update(DbColDesc selectedCol) {
		synchronized (lock) {
			record().update(selectedCol);
		}
	}
}
