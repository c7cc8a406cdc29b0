package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * The cursor of a buffer held in a relation pool. The buffer may still be filling: the cursor
 * reaches every record appended so far.
 */
public class DbBufferCursorImpl extends DbBufferCursor {
	protected final DbBufferDataImpl data;

	public DbBufferCursorImpl(DbBufferDataImpl data) throws DSException {
		super(data.getRd(), data.getRecordModel(), false);
		this.data = data;
	}

	public int size() throws DSException {
		// The end reached so far while the buffer fills, not the row id count, so records appended
		// later come into reach.
		return data.getcurrentEnd();
	}
}
