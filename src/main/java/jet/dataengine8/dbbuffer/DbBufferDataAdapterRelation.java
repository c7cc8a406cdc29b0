package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendableRelationData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine8.core.queryengine.transform.ExtendedDataProviderimpl;

/**
 * The rows of relation data seen as a buffer of records. In the buffer of a group query each
 * record starts with a cell of its own for the position of its leaf group, which the group engine
 * sets; the relation's columns follow it. The values of the constant formulas that the relation lacks become columns of every
 * record; the fake record holds them for where no record is. The buffer is read only. When it may release its data, closing it closes the
 * relation.
 */
public class DbBufferDataAdapterRelation implements JDbBufferData {

	/** The name of the leading cell of each record, the position of the record's leaf group. */
	public static final String LEAF_POSITION = "_LEAF_POSITION";

	private final IRelationData relationData;

	private final boolean release;

	private final JRecordModel recordModel;

	private final RecordFake fakeRecord;

	/** The leaf positions of the rows, by row id, that the records of all its cursors share. */
	final Map leafPositions = new Hashtable();

	/**
	 * @param release whether closing the buffer closes the relation data
	 * @param constantValues values of constant formulas, each naming its column
	 */
	public DbBufferDataAdapterRelation(IRelationData relationData, boolean release, DbValue[] constantValues)
			throws DSException {
		this(relationData, release, constantValues, false);
	}

	/**
	 * @param leafPosition whether each record starts with the cell of its leaf position (the buffer
	 *            of a group query)
	 */
	public DbBufferDataAdapterRelation(IRelationData relationData, boolean release, DbValue[] constantValues,
			boolean leafPosition) throws DSException {
		this.release = release;
		// Only constants the relation has no column for are added; the others already come with
		// its rows.
		DbValue[] appended = missingColumns(relationData.getMetaData(), constantValues);
		if (appended.length > 0) {
			JAttribute[] attributes = new JAttribute[appended.length];
			for (int i = 0; i < appended.length; i++) {
				DbColDesc desc = appended[i].getColDesc();
				attributes[i] = new Attribute(desc.getColName(), desc.getSqlType(), desc.getPrecision(), desc.getScale(),
						desc.getPrecision(), desc.getNullable(), desc.isCurrency(), true, true);
			}
			// The appended columns follow the relation's own, so the relation's column numbers
			// stay as they were.
			JRelationMetaData metaData = new RelationMetaData(relationData.getMetaData(), new RelationMetaData(attributes));
			relationData = new ExtendableRelationData(relationData.getName(), relationData, metaData,
					new ExtendedDataProviderimpl(appended));
		}
		this.relationData = relationData;
		DbColDesc[] cols = MetaDataTool.getCols(relationData.getMetaData());
		DbColDesc[] cells = cols;
		if (leafPosition) {
			cells = new DbColDesc[cols.length + 1];
			// Cell 0 is the leaf position, so every relation column moves one place right: with
			// three relation columns the record has four cells, and relation column 1 becomes cell
			// 1.
			cells[0] = new DbColDesc(LEAF_POSITION, java.sql.Types.INTEGER, 10, 0, 1);
			System.arraycopy(cols, 0, cells, 1, cols.length);
		}
		// Renumbers after the shift, since getCols numbered the columns from 0 without the leaf
		// cell.
		for (int i = 0; i < cells.length; i++) {
			cells[i].setColIndex(i);
		}
		this.recordModel = new RecordModel(cells);
		this.fakeRecord = new RecordFake(recordModel);
		// A constant whose name no cell has is skipped; the others fill the fake record used where
		// no record is.
		for (int i = 0; constantValues != null && i < constantValues.length; i++) {
			int index = recordModel.indexOfCell(constantValues[i].getColDesc().getColName());
			if (index >= 0) {
				fakeRecord.getCell(index).set(constantValues[i]);
			}
		}
	}

	private static DbValue[] missingColumns(JRelationMetaData metaData, DbValue[] values) throws DSException {
		List list = new ArrayList();
		for (int i = 0; values != null && i < values.length; i++) {
			// findColumn counts from 1, so a result below 1 means the relation has no such column.
			if (metaData.findColumn(values[i].getColDesc().getColName()) < 1) {
				list.add(values[i]);
			}
		}
		return (DbValue[]) list.toArray(new DbValue[list.size()]);
	}

	/**
	 * @return the relation data the records are read from
	 */
	public IRelationData getRelationData() {
		return relationData;
	}

	/**
	 * @return the record of the values shown where no record is
	 */
	public RecordFake getFakeRecord() {
		return fakeRecord;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	/**
	 * @return a cursor over the relation's rows, or an empty cursor when there are none
	 */
	public JDbBufferCursor createCursor() throws DSException {
		if (relationData.isEmpty()) {
			// An empty relation yields a cursor whose only record is the fake one.
			return new EmptyDbBufferCursor(fakeRecord);
		}
		DbBufferCursor cursor = new DbBufferCursor(relationData, recordModel, false);
		// All cursors share one map, so a leaf position set through one cursor is seen by the
		// others.
		cursor.leafPositions = leafPositions;
		return cursor;
	}

	public void close() throws DSException {
		if (release) {
			// Without release the relation stays open for whoever owns it.
			relationData.close();
		}
	}

	/**
	 * The rows are those of the relation; the buffer takes no more.
	 */
	public void addRecord(JRecord record) throws DSException {
		// With assertions off, the record is dropped without a word.
		assert false : "relation adapter is read only";
	}

	/**
	 * The relation's rows are complete already.
	 */
	public void finish() {
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		// No cursor may write into the relation.
		throw new DSException(6009);
	}

	public DataCacheInfo getDataCacheInfo() {
		return relationData.getDataCacheInfo();
	}
}
