/*
 * Presents one row of a pooled relation as a JRecord whose cells are reusable DbValue objects, one
 * per column of the cursor's record model. A 1-based position is turned into a tuple index through
 * the cursor. refresh loads that tuple into the cells, and update writes the cells back, either
 * all at once or by rewriting a single column. When the model's first column is the leaf position,
 * cell 0 lives in the cursor's leafPositions map, keyed by tuple index, and tuple columns shift by
 * one. Read and write failures are logged rather than thrown.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecord implements JRecord {
  static DSLog LOG = DSLog.getDSLog(DbBufferRecord.class.getName());
  /**
   * 数据保存在pooledRecord中，cells只是通过tuple中读取出内容
   */
  private ITuple tuple;
  /**
   * 只能通过refresh 刷新
   */
  protected DbValue[] cells = null;

  /**
   * Scratch copies used by update(int) to save and restore the in-memory cells.
   */
  protected DbValue[] tempCells = null;

  int cellCount;
  private int position;
  private JRecordModel recordModel;
  private DbBufferCursor cursor;
  /**
   * 命中率统计
   */
  public int hit = 0;
  public int total_access = 0;
  
  private int[] sqlTypes;
  
  /**
   * True when column 0 is a plain integer, so update(0) can rewrite only tuple column 1 instead of
   * the whole row.
   */
  private boolean firstIsInteger = false;

  /** 1 when cell 0 is the leaf position of a group query's buffer, which no tuple column holds */
  private final int leafCells;
  /**
   * Cells start as empty DbValues built from each column description, and nothing is read until a
   * position is set and refresh runs. The model needs at least one column, because column 0 is
   * inspected.
   */
  public DbBufferRecord(ITuple tuple,DbBufferCursor cursor) {
    this.tuple = tuple;
    this.cursor = cursor;
    this.recordModel = cursor.getRecordModel();

    this.cellCount = this.recordModel.getColDescs().length;
    cells = new DbValue[cellCount];
    tempCells = new DbValue[cellCount];
    sqlTypes = new int[cellCount];
    DbColDesc[] colDescs = recordModel.getColDescs();
    for (int i = 0; i < colDescs.length; i++) {
      cells[i] = DbValue.makeDbValue(colDescs[i]);
      tempCells[i] = DbValue.makeDbValue(colDescs[i]);
      sqlTypes[i] = colDescs[i].sqlType;
    }
    
    // sql type 4 is INTEGER
    this.firstIsInteger = colDescs[0].sqlType==4 && !colDescs[0].isArray();
    this.leafCells = DbBufferDataAdapterRelation.LEAF_POSITION.equals(colDescs[0].getColName()) ? 1 : 0;
  }

  /**
   * A leaf position missing from the map reads as null. Example with a leaf column: cells 1 and 2
   * come from tuple columns 1 and 2, while without one cell 0 comes from tuple column 1.
   */
  private void init(int position) throws DSException {
    this.tuple.init(toTupleIndex(position));
    if (leafCells == 1) {
      Integer leaf = (Integer) cursor.leafPositions.get(new Integer(toTupleIndex(position)));
      if (leaf == null)
        cells[0].setNull();
      else
        ((DbInteger) cells[0]).set(leaf.intValue());
    }

    for (int i = leafCells; i < cellCount; i++) {
      // Tuple columns are 1-based, so cell i is read from column i + 1 (i after a leaf position).
      DataMapTool.pooledRecord2DbValue(sqlTypes[i], tuple, i + 1 - leafCells, cells[i]);
      cells[i].bNull = tuple.wasNull();
    }
  }

  public DbValue[] getValueArray() {
    return this.cells;
  }

  /**
   * Writes all tuple-backed cells, in column order, to the row at the current position. The leaf
   * position cell is not written here.
   */
  public void update() {
    PooledRecord pooledRecord = (PooledRecord)this.tuple;
    try {
      flushCells();
      pooledRecord.update(toTupleIndex(position));
    } catch (DSException e) {
      LOG.error(6202);
    }
  }
  private int toTupleIndex(int rowID) throws DSException{
    return cursor.getRowID(rowID);
  }

  /**
   * The leaf position goes to the cursor's map, or is removed from it when null, and an integer
   * first column is put straight into tuple column 1. Any other column is saved by backing up all
   * cells, rereading the stored row, putting back only that column, writing the whole row and then
   * restoring all cells. So other unsaved edits stay in memory but are not stored.
   */
  public void update(int columnIndex) {
    if (columnIndex == 0 && leafCells == 1) {
      // the tuple has no column for the leaf position: the buffer keeps it by row id
      try {
        if (cells[0].bNull)
          cursor.leafPositions.remove(new Integer(toTupleIndex(position)));
        else
          cursor.leafPositions.put(new Integer(toTupleIndex(position)), new Integer(((DbInteger) cells[0]).value));
      } catch (DSException e) {
        LOG.error(6208);
      }
      return;
    }
    if (columnIndex == 0 && firstIsInteger) {
      PooledRecord r = (PooledRecord) tuple;
      try {
        int index = toTupleIndex(position);
        r.init(index);
        if (cells[0].bNull)
          r.putNull(1, -1);
        else
          r.putInt(1,((DbInteger) cells[0]).value);
        r.update(index);
      } catch (DSException e) {
        LOG.error(6208);
      }
    } else {
      // backup
      for (int i = 0; i < cellCount; i++) {
        tempCells[i].set(cells[i]);
      }
      refresh();
      // recover
      cells[columnIndex].set(tempCells[columnIndex]);
      update();
      // recover all
      for (int i = 0; i < cellCount; i++) {
        cells[i].set(tempCells[i]);
      }
    }

  }

  public void update(String columnName) {
    update(this.findColumn(columnName));
  }

  public void update(DbColDesc colDesc) {
    if (colDesc.getColIndex() == -1) {
      update(colDesc.getColName());
    } else {
      update(colDesc.getColIndex());
    }
  }

  /**
   * Positions are 1-based and zero or negative throws IllegalArgumentException. Cell values are
   * not reread until refresh.
   */
  public void setPosition(int index) {
    if (index <= 0)
      throw new IllegalArgumentException("the argument [" + index
          + "] is out of bound,the position must >0");
    this.position = index;
  }

  public int getPosition() {
    return this.position;
  }

  public DbValue getCell(int index) {
    return cells[index];
  }

  /**
   * When the description has no index yet, the index found by name is stored back into it, so
   * later lookups skip the search.
   */
  public DbValue getCell(DbColDesc colDesc) {
    if (colDesc.getColIndex() == -1) {
      String colName = colDesc.getColName();
      int colIndex = findColumn(colName);
      if (colIndex == -1) {
        throw new ArrayIndexOutOfBoundsException("column not found ["
            + colName + "]");
      }
      colDesc.setColIndex(colIndex);
    }
    return getCell(colDesc.getColIndex());
  }

  public DbValue getCell(String columnName) {
    int i = findColumn(columnName);
    if (i == -1) {
      throw new ArrayIndexOutOfBoundsException("column not found ["
          + columnName + "]");
    }
    return getCell(i);
  }
  /**
   * Matches names case-insensitively. On a miss it logs warning 6103, dumps the model and returns
   * -1.
   */
  private int findColumn(String columnName) {
    for (int i = 0; i < cells.length; i++) {
      String name = cells[i].getColDesc().getColName();
      if (name != null && name.equalsIgnoreCase(columnName))
        return i;
    }
    LOG.warn(6103, new Object[] {columnName });
    LOG.debug("Current RecordModel Column is:");
    recordModel.dump(1);
    return -1;
  }

  /**
   * After rereading, the depend cursor's Groupable fills group values: by record number when cell
   * 0 is null, otherwise by the integer in cell 0, which must then be a DbInteger. A missing
   * Groupable only logs warning 6104.
   */
  public void refresh(boolean skipDepend) {
    this.refresh();
    // fill the depend record values unless skipped
    if (!skipDepend && cellCount > 0) {

      Groupable groupable = getDependCursor().getRecordModel().getGroupable();
      if (groupable != null) {
        if(cells[0].isNull()){
          groupable.getValuesByRecordNumber(this);  
        }else{
          groupable.getValues(((DbInteger) cells[0]).value, this);
        }
      } else {
        LOG.warn(6104);
      }
    }
  }

  /**
   * The column argument is ignored and the whole row is reread.
   */
  public void refresh(int index) {
    refresh();
  }

  public void refresh(String columnName) {
    refresh();
  }

  public void refresh(DbColDesc desc) {
    refresh();
  }

  public DbValueable getValue(int colIndex) {
    return cells[colIndex];
  }

  public DbValueable getValue(String colName) {
    return getValue(findColumn(colName));
  }

  public void refresh() {
    try {
      init(this.position);
    } catch (DSException e) {
      LOG.error(6108, e);
    }
  }

  public int columnCount() {
    return this.cellCount;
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
   * update cells into PooledRecord
   */
  private void flushCells() throws DSException {
    PooledRecord r = (PooledRecord) tuple;
    r.reset();
    for (int i = leafCells; i < cellCount; i++) {
      DbValue value = cells[i];
      if (value.bNull)
        r.putNull(-1);
      else {
        DataMapTool.dbValue2PooledRecord(sqlTypes[i], r, (DbValue) value);
      }
    }
  }

  public JDbBufferCursor getDependCursor() {
    return this.cursor;
  }
  
  public int indexOfCell(String columnName) {
    return this.recordModel.indexOfCell(columnName);
  }

  /**
   * Converts between row id and 1-based position through the cursor.
   */
  public void setRowID(int rowID) throws DSException {
    this.position = cursor.getPosition(rowID);    
  }

  public int getRowID() throws DSException {
    
    return cursor.getRowID(position);
  }

}
