package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

/**
 * The record of the cursor of a buffer that adapts relation data taken from an original relation
 * (DbBufferCursorRefAdapterRelation): its original rows are read through the cursor's ref cursor.
 */
public class DbBufferRecordRefAdapt extends DbBufferRecordRef {

  public DbBufferRecordRefAdapt(ITuple tuple, DbBufferCursorRefAdapterRelation cursor) throws DSException {
    // The record gets its own record of the ref cursor, so no two records share one.
    super(tuple, cursor, cursor.getRefCursor().createRecord());
  }
}
