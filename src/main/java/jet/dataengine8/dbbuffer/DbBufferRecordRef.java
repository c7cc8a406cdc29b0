package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A record of a buffer whose rows were taken from original rows, which a second record reads:
 * refreshAll reads a whole row into another record, each of its columns from the original row
 * when that has a column of the name, otherwise from the buffer's row.
 */
public class DbBufferRecordRef extends DbBufferRecord {

  /**
   * reads the original rows
   */
  protected final JRecord refRecord;

  public DbBufferRecordRef(ITuple tuple, DbBufferCursor cursor, JRecord refRecord) {
    super(tuple, cursor);
    this.refRecord = refRecord;
  }

  /**
   * Sets the original record to the row this record was taken from. The rows of the buffer keep
   * the row ids of the original rows.
   */
  protected void refreshRef() throws DSException {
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
      if (index != -1) {
        target.getCell(i).set(refRecord.getCell(index));
      } else if ((index = indexOfCell(colName)) != -1) {
        target.getCell(i).set(getCell(index));
      }
    }
  }
}
