package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A record of a buffer whose rows were taken from original rows, which a second record reads:
 * refreshAll reads a whole row into another record, each of its columns from the original row
 * when that has a column of the name, otherwise from the buffer's row.
 * <p>
 * The record of a DbBufferCursorRefImpl reads its own cells that way too: a pool row holds the
 * row id of the original row and the columns the original rows lack (see DbBufferDataRefImpl).
 */
public class DbBufferRecordRef extends DbBufferRecord {

  /**
   * reads the original rows
   */
  protected final JRecord refRecord;
  /**
   * the buffer of a DbBufferCursorRefImpl, null for other cursors
   */
  private final DbBufferDataRefImpl data;
  private final ITuple tuple;

  public DbBufferRecordRef(ITuple tuple, DbBufferCursor cursor, JRecord refRecord) {
    super(tuple, cursor);
    this.refRecord = refRecord;
    this.data = null;
    this.tuple = tuple;
  }

  public DbBufferRecordRef(ITuple tuple, DbBufferCursorRefImpl cursor) throws DSException {
    super(tuple, cursor);
    this.refRecord = cursor.getRefCursor().createRecord();
    this.data = cursor.getData();
    this.tuple = tuple;
  }

  /**
   * Reads the row at the position; in a ref buffer, the columns from the ref row at the row id
   * the pool row holds in its first column, the others from the pool row.
   */
  public void refresh() {
    if (data == null) {
      // Outside a ref buffer the cells are read as in any buffer record.
      super.refresh();
      return;
    }
    try {
      tuple.init(getRowID());
      // Column 1 of the pool row holds the row id of the original row.
      refRecord.setRowID(tuple.getInt(1));
      refRecord.refresh();
      boolean[] isRef = data.getIsRef();
      int[] refIndex = data.getRefIndex();
      DbColDesc[] colDescs = getRecordModel().getColDescs();
      for (int i = 0; i < cellCount; i++) {
        // isRef and refIndex are indexed by cell: a ref cell names a column of the original
        // record, a pool cell a column of the pool row.
        if (isRef[i]) {
          cells[i].set(refRecord.getCell(refIndex[i]));
        } else {
          DataMapTool.pooledRecord2DbValue(colDescs[i].sqlType, tuple, refIndex[i], cells[i]);
          // The null flag comes from the read just made.
          cells[i].bNull = tuple.wasNull();
        }
      }
    } catch (DSException e) {
      // A failure is logged, not thrown; cells read before it keep their new values.
      LOG.error(6108, e);
    }
  }

  /**
   * Writes the cells back; in a ref buffer only the pool's columns, after the row id it holds.
   */
  public void update() {
    if (data == null) {
      super.update();
      return;
    }
    PooledRecord r = (PooledRecord) tuple;
    try {
      int index = getRowID();
      r.init(index);
      int refRowID = r.getInt(1);
      // reset clears the row, so the row id read before is put back first as column 1.
      r.reset();
      r.putInt(refRowID);
      int[] relation2All = data.getRelation2All();
      DbColDesc[] colDescs = getRecordModel().getColDescs();
      // relation2All lists the cells the pool keeps, in pool column order: with {2, 4}, the row
      // written is the row id, then cell 2, then cell 4.
      for (int i = 0; i < relation2All.length; i++) {
        DbValue value = cells[relation2All[i]];
        int sqlType = colDescs[relation2All[i]].sqlType;
        if (value.bNull)
          r.putNull(Types.sqlTypeToType(sqlType));
        else
          DataMapTool.dbValue2PooledRecord(sqlType, r, value);
      }
      r.update(index);
    } catch (DSException e) {
      LOG.error(6202);
    }
  }

  /**
   * Saves the edit of one column only; in a ref buffer the pool's first column is the row id, so
   * the other cells are read again, the column's edit put in, the row written and the edits of
   * the other cells put back.
   */
  public void update(int columnIndex) {
    if (data == null) {
      super.update(columnIndex);
      return;
    }
    // refresh overwrites every cell, so the edits are copied first.
    DbValue[] edits = new DbValue[cellCount];
    for (int i = 0; i < cellCount; i++)
      edits[i] = (DbValue) cells[i].clone();
    refresh();
    cells[columnIndex].set(edits[columnIndex]);
    // Only this column's edit is written; the other edits go back into the cells only.
    update();
    for (int i = 0; i < cellCount; i++)
      cells[i].set(edits[i]);
  }

  /**
   * Sets the original record to the row this record was taken from. The rows of the buffer keep
   * the row ids of the original rows; a ref buffer's refresh has set it already.
   */
  protected void refreshRef() throws DSException {
    if (data != null)
      return;
    refRecord.setRowID(getRowID());
    refRecord.refresh();
  }

  /**
   * Reads the row at the position of this buffer into the target record, matching the columns by
   * name (whatever their case); a target column that neither row has keeps its value.
   */
  public void refreshAll(JRecord target, int position) throws DSException {
    setPosition(position);
    refresh();
    refreshRef();
    JRecordModel refModel = refRecord.getRecordModel();
    DbColDesc[] colDescs = target.getRecordModel().getColDescs();
    for (int i = 0; i < colDescs.length; i++) {
      String colName = colDescs[i].getColName();
      int index = refModel.indexOfCell(colName);
      // A column of the original row wins over the buffer's own column of the same name.
      if (index != -1) {
        target.getCell(i).set(refRecord.getCell(index));
      } else if ((index = indexOfCell(colName)) != -1) {
        target.getCell(i).set(getCell(index));
      }
    }
  }
}
