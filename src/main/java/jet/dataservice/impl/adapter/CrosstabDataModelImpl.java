package jet.dataservice.impl.adapter;

import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * The result of a crosstab query: the column and row header cells (CTHeaderCellImpl trees), the
 * rows of body cells (CTAggRowImpl), the metadata of the header and aggregate columns, the
 * cursor over the records, and for each aggregate field id the positions of the records behind
 * it.
 */
public class CrosstabDataModelImpl implements CrosstabDataModel {
	private int colCount;
	private int rowCount;
	private Vector colHeaderItems;
	private Vector rowHeaderItems;
	private Vector aggRows;
	private Vector colMetadatas;
	private Vector rowMetadatas;
	private Vector aggMetadatas;
	/** aggregate field id -> IntVector of record positions */
	private IntKeyHashtable details;
	private JDbBufferCursor cursor;
	private boolean isNull;

	public JDbBufferCursor getBufferCursor() {
		return cursor;
	}

	public void setCursor(JDbBufferCursor cursor) {
		this.cursor = cursor;
	}

	/** the positions in the cursor of the records behind the aggregate field, empty for none */
	public int[] getDetailRecordsIndex(int aggId) {
		// A missing table and an id with no entry both give an empty array, never null.
		IntVector records = details == null ? null : (IntVector) details.get(aggId);
		return records == null ? new int[0] : records.getAllElements();
	}

	public void setDetails(IntKeyHashtable details) {
		this.details = details;
	}

	/**
	 * The distinct values of a column among the records, in ascending order: a buffer with the
	 * first record of each value.
	 *
	 * @param includeNull whether the records whose value is null give a value too
	 */
	public JDbBufferData getValueList(String column, boolean includeNull) throws DSException {
		// The buffer takes the cursor's column layout, so the records copied into it fit
		// unchanged.
		RecordModelInfo model = new RecordModelInfo(cursor.getRecordModel().getColDescs());
		JDbBufferData buffer = new DbBufferDataFactory().createDbBufferData(model, -1L, -1L);
		// Ordered by DbValue.compareTo: the values come out ascending, and equal values share one
		// key.
		TreeMap positions = new TreeMap(new Comparator() {
			public int compare(Object a, Object b) {
				return ((DbValue) a).compareTo((DbValue) b);
			}
		});
		// Only the first record with a null value is remembered.
		Integer nullPosition = null;
		JRecord record = cursor.createRecord();
		int size = cursor.size();
		// Cursor positions run from 1 to size inclusive.
		for (int position = 1; position <= size; position++) {
			record.setPosition(position);
			record.refresh();
			DbValue value = record.getCell(column);
			if (value == null || value.isNull()) {
				if (nullPosition == null)
					nullPosition = Integer.valueOf(position);
			} else if (!positions.containsKey(value)) {
				// The key is stored as a clone, separate from the record that is moved to a new
				// position on every pass.
				positions.put(value.clone(), Integer.valueOf(position));
			}
		}
		// The null record, when asked for, comes first. Values B, null, A, B at positions 1 to 4
		// give positions 2, 3, 1.
		if (includeNull && nullPosition != null)
			addRecord(buffer, record, nullPosition.intValue());
		for (Object position : positions.values())
			addRecord(buffer, record, ((Integer) position).intValue());
		// Reached even when nothing was added, as with no records, or only nulls and includeNull
		// false.
		buffer.finish();
		return buffer;
	}

	/**
	 * Moves the record that is passed in, so the caller's record no longer points where it did.
	 */
	private static void addRecord(JDbBufferData buffer, JRecord record, int position) throws DSException {
		record.setPosition(position);
		record.refresh();
		buffer.addRecord(record);
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int count) {
		colCount = count;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int count) {
		rowCount = count;
	}

	/** the column header cells below the root, outermost level */
	public List getColHeaderItems() {
		return colHeaderItems;
	}

	public void setColHeaderItems(Vector items) {
		colHeaderItems = items;
	}

	/** the row header cells below the root, outermost level */
	public List getRowHeaderItems() {
		return rowHeaderItems;
	}

	public void setRowHeaderItems(Vector items) {
		rowHeaderItems = items;
	}

	public List getAggRows() {
		return aggRows;
	}

	public void setAggRows(Vector rows) {
		aggRows = rows;
	}

	public List getColMetadatas() {
		return colMetadatas;
	}

	public void setColMetadatas(Vector metadatas) {
		colMetadatas = metadatas;
	}

	public List getRowMetadatas() {
		return rowMetadatas;
	}

	public void setRowMetadatas(Vector metadatas) {
		rowMetadatas = metadatas;
	}

	public List getAggMetadatas() {
		return aggMetadatas;
	}

	public void setAggMetadatas(Vector metadatas) {
		aggMetadatas = metadatas;
	}

	/** true when no record passed into the crosstab */
	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
}
