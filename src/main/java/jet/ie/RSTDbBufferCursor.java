package jet.ie;

import java.io.IOException;
import java.util.Map;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;
import jet.util.RandomInputable;

/**
 * The cursor over the records of a stored result file. Rows are numbered from 0; before the
 * first call of next the position is -1.
 * <p>
 * Older files keep their records in pages, which an RSTDbBuffer reads; the values of their
 * constant columns are kept once, in DBBufferConstantValues. Files of version 0x40001 and
 * later keep the records by column: after the column header come, column by column, the values
 * of all rows of each column that is not constant, each written as RecordDataTool.writeDbValue
 * writes it. Those values are read on the first access; when cacheToFile is set only their
 * places in the file are kept and each value is read again from the file when a row is asked
 * for, else the values are held in memory.
 */
public class RSTDbBufferCursor implements JDbBufferCursor {
	private static DSLog log = DSLog.getDSLog(RSTDbBufferCursor.class.getName());

	/** isNoRecord: the cursor has no record. */
	private static final int NO_RECORD = 2;
	/** isNoRecord: the cursor has records. */
	private static final int HAS_RECORD = 3;

	private final JRecordModel recordModel;
	private final int rowCount;
	private int position = -1;
	private boolean noRecord;

	// paged result files
	private RSTDbBuffer buffer;
	private DBBufferConstantValues constantValues;

	// column files
	private RandomInputable input;
	private long dataStart;
	private Map constantMap;
	private boolean cacheToFile;
	private int versionNum;
	private boolean columnsRead;
	// the values of each column by row, or their places in the input when cached to the file;
	// null for constant columns
	private DbValue[][] columnValues;
	private long[][] valueOffsets;

	/**
	 * A cursor over the records of a paged result file.
	 */
	public RSTDbBufferCursor(RSTDbBuffer buffer, DBBufferConstantValues constantValues) {
		this.buffer = buffer;
		this.constantValues = constantValues;
		this.recordModel = new RecordModelInfo(buffer.getColDescs());
		this.rowCount = buffer.getRecordCount();
		this.noRecord = rowCount == 0;
	}

	/**
	 * A cursor over the records of a column file; the input stands right after the column
	 * header, at the start of the values.
	 *
	 * @param constantMap the value of each constant column, by its DbColDesc
	 */
	public RSTDbBufferCursor(RecordModelInfo recordModel, RandomInputable input, int rowCount, Map constantMap, boolean cacheToFile) throws IOException {
		this.recordModel = recordModel;
		this.input = input;
		this.rowCount = rowCount;
		this.constantMap = constantMap;
		this.cacheToFile = cacheToFile;
		this.dataStart = input.getPosition();
		this.noRecord = rowCount == 0;
	}

	/**
	 * The format version of the file, which tells how its text values are stored.
	 */
	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public void beforeFirst() {
		position = -1;
	}

	public void close() {
		position = -1;
		columnValues = null;
		valueOffsets = null;
		columnsRead = false;
	}

	public JRecord createRecord() {
		return new RSTRecord();
	}

	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}

	public int getPosition() {
		return position;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	/**
	 * 2 when the cursor has no record, 3 when it has.
	 */
	public int isNoRecord() {
		return noRecord || rowCount == 0 ? NO_RECORD : HAS_RECORD;
	}

	/** The whole data is in the file before the cursor is made. */
	public boolean isFastPass() {
		return false;
	}

	public boolean next() {
		if (noRecord || position + 1 >= rowCount) {
			position = rowCount;
			return false;
		}
		position++;
		return true;
	}

	public void setPosition(int position) throws DSException {
		this.position = position;
	}

	public int size() {
		return noRecord ? 0 : rowCount;
	}

	/**
	 * Sets the cells to the values of the row.
	 */
	void readRow(int row, DbValue[] cells, Record pagedRecord) throws IOException {
		if (buffer != null) {
			pagedRecord.setRecordIndex(row);
			buffer.refreshRecord(pagedRecord, false);
			for (int i = 0; i < cells.length; i++) {
				if (recordModel.getColDesc(i).isConstant()) {
					cells[i].set(constantValues.values[i]);
				}
			}
			return;
		}
		readColumns();
		for (int i = 0; i < cells.length; i++) {
			DbColDesc desc = recordModel.getColDesc(i);
			if (desc.isConstant()) {
				cells[i].set((DbValue) constantMap.get(desc));
			} else if (cacheToFile) {
				synchronized (input) {
					input.seek(valueOffsets[i][row]);
					cells[i].setNull();
					RecordDataTool.readDbValue(cells[i], input, versionNum);
				}
			} else {
				cells[i].set(columnValues[i][row]);
			}
		}
	}

	/**
	 * Reads the values of the column file once, or their places when they stay in the file.
	 */
	private synchronized void readColumns() throws IOException {
		if (columnsRead) {
			return;
		}
		int count = recordModel.countColumns();
		int rows = noRecord ? 0 : rowCount;
		if (cacheToFile) {
			valueOffsets = new long[count][];
		} else {
			columnValues = new DbValue[count][];
		}
		synchronized (input) {
			input.seek(dataStart);
			for (int i = 0; i < count; i++) {
				DbColDesc desc = recordModel.getColDesc(i);
				if (desc.isConstant()) {
					continue;
				}
				DbValue scratch = DbValue.makeDbValue(desc);
				if (cacheToFile) {
					valueOffsets[i] = new long[rows];
				} else {
					columnValues[i] = new DbValue[rows];
				}
				for (int r = 0; r < rows; r++) {
					if (cacheToFile) {
						valueOffsets[i][r] = input.getPosition();
						scratch.setNull();
						RecordDataTool.readDbValue(scratch, input, versionNum);
					} else {
						DbValue value = DbValue.makeDbValue(desc);
						RecordDataTool.readDbValue(value, input, versionNum);
						columnValues[i][r] = value;
					}
				}
			}
		}
		columnsRead = true;
	}

	/**
	 * A record of the cursor: setting its position reads the values of that row.
	 */
	private class RSTRecord implements JRecord {
		private final DbValue[] cells;
		// the record of the paged buffer, which shares the cells
		private final Record pagedRecord;
		private int position = -1;

		RSTRecord() {
			if (buffer != null) {
				pagedRecord = buffer.getRecordModel().createRecord();
				cells = pagedRecord.getValueArray();
			} else {
				pagedRecord = null;
				DbColDesc[] descs = recordModel.getColDescs();
				cells = new DbValue[descs.length];
				for (int i = 0; i < descs.length; i++) {
					cells[i] = DbValue.makeDbValue(descs[i]);
				}
			}
		}

		public void setPosition(int row) {
			position = row;
			refresh();
		}

		public void setRecordIndex(int row) {
			setPosition(row);
		}

		public void setRowID(int row) {
			setPosition(row);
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

		public DbValue getCell(int colIndex) {
			return cells[colIndex];
		}

		/**
		 * The cell of the column: by its index when it has one, else by its name.
		 */
		public DbValue getCell(DbColDesc desc) {
			return desc.getColIndex() == -1 ? getCell(desc.getColName()) : getCell(desc.getColIndex());
		}

		/**
		 * The cell of the column of that name, whatever its case; null when there is none.
		 */
		public DbValue getCell(String columnName) {
			int index = indexOfCell(columnName);
			return index == -1 ? null : cells[index];
		}

		public DbValueable getValue(int index) {
			return cells[index];
		}

		public DbValueable getValue(String cellName) {
			return getCell(cellName);
		}

		public DbValue[] getValueArray() {
			return cells;
		}

		public int indexOfCell(String cellName) {
			return recordModel.indexOfCell(cellName);
		}

		public int columnCount() {
			return cells.length;
		}

		public int size() {
			return cells.length;
		}

		public JRecordModel getRecordModel() {
			return recordModel;
		}

		public JDbBufferCursor getDependCursor() {
			return RSTDbBufferCursor.this;
		}

		/**
		 * Reads the values of the record's row again; a row out of the cursor leaves them.
		 */
		public void refresh() {
			if (position < 0 || position >= RSTDbBufferCursor.this.size()) {
				return;
			}
			try {
				readRow(position, cells, pagedRecord);
			} catch (IOException e) {
				log.debug("when read record occur error:" + e.getMessage() + ". record index:" + position);
			}
		}

		public void refresh(boolean isCascade) {
			refresh();
		}

		public void refresh(int colIndex) {
			refresh();
		}

		public void refresh(String columnName) {
			refresh();
		}

		public void refresh(DbColDesc selectedCol) {
			refresh();
		}

		// The file is only read: there is nothing to write the values back to.

		public void update() {
		}

		public void update(int colIndex) {
		}

		public void update(String columnName) {
		}

		public void update(DbColDesc selectedCol) {
		}
	}
}
