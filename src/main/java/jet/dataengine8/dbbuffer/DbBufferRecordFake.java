/*
 * Presents, as a JRecord, one row of a buffer whose columns are split between a reference cursor
 * and a pooled relation. Each refresh moves a private ref record to the same position and takes
 * ref columns from it. The remaining columns are read from the pooled tuple whose id the cursor's
 * index map keeps for that position. update writes only the non-ref columns, appending a new tuple
 * the first time a position is written and updating it afterwards, and the mapping arrays and pool
 * are taken from the cursor at construction.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecordFake implements JRecord {
  static DSLog LOG = DSLog.getDSLog(DbBufferRecordFake.class.getName());
  /**
   * Per-position tuple ids shared with the cursor: entry position - 1 holds the row's tuple id, or
   * 0 when nothing has been stored yet.
   */
  private int[] tupleIds;
  private int position;
  private boolean[] isRef;
  private int[] refIndex;
  private PooledRecord pooled;
  private DbBufferCursorFakeImpl cursor;
  private RelationPool pool;
  private JDbBufferCursor refCursor;
  private JRecordModel recordModel;
  private int columnCount;

  protected DbValue[] tempCells = null;

  private DbValue[] cells;
  private JRecord refRecord;
  private int[] relation2All;
  /**
   * Id given to the next appended tuple. Starting at 1 keeps 0 free to mean not stored.
   */
  private int nextTupleId = 1;

  /**
   * The tuple must be a PooledRecord. One ref record is created here and reused for every refresh.
   */
  public DbBufferRecordFake(ITuple tuple, DbBufferCursorFakeImpl cursor) throws DSException {
    assert tuple instanceof PooledRecord;
    this.pooled = (PooledRecord) tuple;
    this.cursor = cursor;
    refCursor = cursor.getRefCursor();
    refRecord = refCursor.createRecord();
    this.isRef = cursor.getIsRef();
    refIndex = cursor.getRefIndex();

    this.recordModel = cursor.getRecordModel();
    this.relation2All = cursor.getRelation2All();
    this.columnCount = recordModel.countColumns();
    this.tupleIds = this.cursor.getIndexMap();
    pool = this.cursor.getRd();
    cells = new DbValue[columnCount];
    tempCells = new DbValue[columnCount];

    DbColDesc[] colDescs = recordModel.getColDescs();
    for (int i = 0; i < colDescs.length; i++) {
      cells[i] = DbValue.makeDbValue(colDescs[i]);
      tempCells[i] = DbValue.makeDbValue(colDescs[i]);
    }
  }

  /**
   * Not range-checked, but init and update index tupleIds with position - 1, so positions start at
   * 1.
   */
  public void setPosition(int index) {
    this.position = index;
  }

  public int getPosition() {
    return this.position;
  }

  public DbValue getCell(int index) {
    return cells[index];
  }

  public DbValue getCell(DbColDesc colDesc) {
    if (colDesc.getColIndex() == -1) {
      return getCell(colDesc.getColName());
    } else {
      return getCell(colDesc.getColIndex());
    }
  }

  public DbValue[] getValueArray() {
    return this.cells;
  }

  public DbValue getCell(String columnName) {
    return getCell(findColumn(columnName));
  }

  /**
   * Matches names case-insensitively, and a miss logs warning 6105 and returns -1.
   */
  private int findColumn(String columnName) {
    for (int i = 0; i < cells.length; i++) {
      String name = cells[i].getColDesc().getColName();
      if (name == null && columnName == null)
        return 0;
      if (name != null && name.equalsIgnoreCase(columnName))
        return i;
    }
    LOG.warn(6105, new Object[] {columnName });
    LOG.debug("Current RecordModel Column is:");
    recordModel.dump(1);
    return -1;
  }

  public JDbBufferCursor getDependCursor() {
    return this.cursor;
  }

  public void refresh() {
    try {
      init(this.position);
    } catch (DSException e) {
      LOG.error(6203);
    }
  }

  /**
   * Ref cells are replaced by the ref record's own DbValue objects rather than copied. A position
   * with no stored tuple reads its pooled columns as null. Example: with tupleIds [3, 0], position
   * 2 gives ref values plus nulls, while position 1 reads tuple 3.
   */
  private void init(int position) throws DSException {
    boolean isRefresh = true;
    refRecord.setPosition(position);
    refRecord.refresh();
    // a zero tuple id means no pooled record has been written for this position yet
    if (tupleIds[position - 1] == 0){
      isRefresh = false;
    }
    else{
      pooled.init(tupleIds[position - 1]);
    }
    // ref columns come from the ref record, the others from the pooled record
    for (int i = 0; i < columnCount; i++) {
      if (isRef[i])
        cells[i] = refRecord.getCell(refIndex[i]);
      else {
        if(!isRefresh){
          cells[i].setNull();
        }
        else{
          DataMapTool.pooledRecord2DbValue(cells[i].getColDesc().sqlType, pooled,
              refIndex[i], cells[i]);
          cells[i].bNull = pooled.wasNull();
        }
      }
    }
  }

  public void refresh(boolean flag) {
    refresh();
  }

  public void refresh(int index) {
    refresh();
  }

  public void refresh(String columnName) {
    refresh();
  }

  public void refresh(DbColDesc desc) {
    refresh();
  }

  /**
   * Example: the first update at position 4 finds tupleIds[3] == 0, appends the tuple and stores
   * id 1 there. A later update at that position then updates tuple 1 in place.
   */
  public void update() {
    try {
      writeCells();
      if (this.tupleIds[this.position - 1] == 0) {
        // addRecord
        pool.appendRecord(pooled);
        this.tupleIds[this.position - 1] = nextTupleId++;
      } else {
        pooled.update(this.tupleIds[this.position - 1]);
      }
    } catch (DSException e) {
      // write failures are ignored
    }
  }

  /**
   * Saves all cells, rereads the stored row, restores only the given column, writes, then restores
   * every cell. So among the pooled columns, only that column's edit reaches storage.
   */
  public void update(int index) {
    for (int i = 0; i < columnCount; i++) {
      tempCells[i].set(cells[i]);
    }
    refresh();
    // recover
    cells[index].set(tempCells[index]);
    update();
    // recover all
    for (int i = 0; i < columnCount; i++) {
      cells[i].set(tempCells[i]);
    }
  }

  public void update(String columnName) {
    update(this.findColumn(columnName));
  }

  public void update(DbColDesc desc) {
    if (desc.getColIndex() == -1)
      update(desc.getColName());
    else
      update(desc.getColIndex());
  }

  public DbValueable getValue(int colIndex) {
    return cells[colIndex];
  }

  public DbValueable getValue(String colName) {
    return getValue(findColumn(colName));
  }

  public int columnCount() {
    return this.columnCount;
  }

  public void setRecordIndex(int index) {
    this.setPosition(index);
  }

  public JRecordModel getRecordModel() {
    return recordModel;
  }

  public int size() {
    return this.getRecordModel().countColumns();
  }

  public int getRecordIndex() {
    return this.getPosition();
  }

  /**
   * Resets the pooled record and writes each non-ref cell in relation2All order. Null cells get a
   * typed null converted from their SQL type.
   */
  private void writeCells() throws DSException {
    PooledRecord r = pooled;
    r.reset();
    for (int i = 0; i < relation2All.length; i++) {
      DbValue value = cells[relation2All[i]];
      int sqlType = recordModel.getColDescs()[relation2All[i]].sqlType;
      int z_type = Types.sqlTypeToType(sqlType);
      if (value.bNull) {
        r.putNull(z_type);
      } else {
        DataMapTool.dbValue2PooledRecord(sqlType, r, (DbValue) value);
      }
    }
  }

  public int indexOfCell(String columnName) {
    return this.recordModel.indexOfCell(columnName);
  }

  /**
   * Converts between row id and position through the cursor.
   */
  public void setRowID(int rowID) throws DSException {
    this.position = cursor.getPosition(rowID);
    
  }

  public int getRowID() throws DSException {
    return cursor.getRowID(position);
  }
}
