package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * A pool that is filled row by row: appendRecord stores a row, appendFinished ends the filling.
 * Row ids are the record numbers of the data cache, 1 for the first row.
 */
public abstract class ARelationPool extends RowDataPool {

	private PooledRecord writer;

	private boolean finished = false;

	protected ARelationPool(String name, JRelationMetaData metaData, IDataCache dataCache) {
		super(name, metaData, dataCache);
	}

	public IDataCache getDataCache() {
		return dataCache;
	}

	/**
	 * @return a record to fill with put calls in column order and hand to appendRecord
	 */
	public Record createRecord() throws DSException {
		return new PooledRecord(this, metaData);
	}

	/**
	 * Stores a row: a record of this pool as it was filled, any other tuple by copying its values.
	 */
	public synchronized void appendRecord(ITuple tuple) throws DSException {
		// A record of this pool is stored as it was filled, without copying. A record of another
		// pool is copied column by column.
		if (tuple instanceof PooledRecord && ((PooledRecord) tuple).getParent() == this) {
			((PooledRecord) tuple).putRecord();
			return;
		}
		appendRecord(tuple, null);
	}

	/**
	 * Stores a row copied from a tuple: column i of the row from column columns[i-1] of the tuple,
	 * or from column i when columns is null.
	 */
	public synchronized void appendRecord(ITuple tuple, int[] columns) throws DSException {
		// One writer is created on first use and reused for every copied row. The synchronized
		// methods keep two appends from filling it at once.
		if (writer == null) {
			writer = new PooledRecord(this, metaData);
		}
		int count = metaData.getColumnCount();
		for (int i = 1; i <= count; i++) {
			// i is 1-based, so columns needs at least one entry per pool column. For example,
			// columns {3, 1} fills pool column 1 from tuple column 3 and pool column 2 from tuple
			// column 1.
			copyColumn(tuple, columns == null ? i : columns[i - 1], metaData.getColumnType(i), writer);
		}
		writer.putRecord();
	}

	/**
	 * Primitive getters give no null, so wasNull is asked right after each read. Object types
	 * count as null on a null reference or on wasNull. Unlisted types are copied through their
	 * string form.
	 */
	private static void copyColumn(ITuple from, int i, int type, PooledRecord to) throws DSException {
		switch (type) {
		case 4: {
			int v = from.getInt(i);
			if (from.wasNull()) to.putNull(type); else to.putInt(v);
			return;
		}
		case 5: {
			short v = from.getShort(i);
			if (from.wasNull()) to.putNull(type); else to.putShort(v);
			return;
		}
		case -5: {
			long v = from.getLong(i);
			if (from.wasNull()) to.putNull(type); else to.putLong(v);
			return;
		}
		case -7: {
			boolean v = from.getBoolean(i);
			if (from.wasNull()) to.putNull(type); else to.putBoolean(v);
			return;
		}
		case -6: {
			byte v = from.getByte(i);
			if (from.wasNull()) to.putNull(type); else to.putByte(v);
			return;
		}
		case 6: {
			float v = from.getFloat(i);
			if (from.wasNull()) to.putNull(type); else to.putFloat(v);
			return;
		}
		case 8: {
			double v = from.getDouble(i);
			if (from.wasNull()) to.putNull(type); else to.putDouble(v);
			return;
		}
		default:
			break;
		}
		Object v;
		switch (type) {
		case 3: v = from.getBigDecimal(i); break;
		case 91: v = from.getDate(i); break;
		case 92: v = from.getTime(i); break;
		case 93: v = from.getTimeStamp(i); break;
		case 2004: v = from.getBlob(i); break;
		case 2005: v = from.getClob(i); break;
		case -2: v = from.getBytes(i); break;
		case 2003: v = from.getArray(i); break;
		default: v = from.getString(i); break;
		}
		if (v == null || from.wasNull()) {
			to.putNull(type);
			return;
		}
		switch (type) {
		case 3: to.putBigDecimal((java.math.BigDecimal) v); break;
		case 91: to.putDate((com.mirevo.api.datatypes.Date) v); break;
		case 92: to.putTime((com.mirevo.api.datatypes.Time) v); break;
		case 93: to.putTimeStamp((com.mirevo.api.datatypes.Timestamp) v); break;
		case 2004: to.putBlob((com.mirevo.api.datatypes.Blob) v); break;
		case 2005: to.putClob((com.mirevo.api.datatypes.Clob) v); break;
		case -2: to.putBytes((byte[]) v); break;
		case 2003: to.putArray((com.mirevo.api.datatypes.Array) v); break;
		default: to.putString((String) v); break;
		}
	}

	public synchronized void appendFinished() {
		// This only sets the flag; appendRecord does not check it, so rows can still be added
		// afterwards.
		finished = true;
	}

	public boolean isAppendFinished() {
		return finished;
	}

	public int getCurrentFilledRecordsCount() {
		// Counts the rows stored so far, also while filling is still going on.
		return dataCache.size();
	}

	protected ITuple createTupleReal() throws DSException {
		return new PooledRecord(this, metaData);
	}

	public IRowID createRowID() throws DSException {
		// The row count is read once here, so rows appended after this call are not covered by the
		// returned row id.
		return BaseRowID.createRowID(0, dataCache.size());
	}

	public boolean isEmpty() throws DSException {
		return dataCache.size() == 0;
	}

	public int getType() throws DSException {
		return 0;
	}

	public long getIOTime() {
		return 0;
	}

	public DataCacheInfo getDataCacheInfo() {
		return dataCache.getDataCacheInfo();
	}

	public void hibernate() {
		dataCache.hibernate();
	}

	public void active() {
		dataCache.active();
	}

	protected void onClose() throws DSException {
		dataCache.close();
	}
}
