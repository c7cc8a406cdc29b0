package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The cursor of a DbBufferDataRefImpl: its records read the columns the pool keeps from the pool
 * and the others from the row of the ref cursor the pool row names. The buffer may still be
 * filling: the cursor reaches every record appended so far.
 */
public class DbBufferCursorRefImpl extends DbBufferCursor {
	/**
	 * The buffer also supplies the ref cursor and the pool's column maps that each record reads
	 * through.
	 */
	protected final DbBufferDataRefImpl data;

	public DbBufferCursorRefImpl(DbBufferDataRefImpl data) throws DSException {
		super(data.getRd(), data.getRecordModel(), false);
		this.data = data;
	}

	public int size() throws DSException {
		// The end grows while the buffer fills, so two calls may return different sizes.
		return data.getcurrentEnd();
	}

	DbBufferDataRefImpl getData() {
		return data;
	}

	/**
	 * @return the cursor over the rows the buffer's rows refer to
	 */
	public JDbBufferCursor getRefCursor() {
		return data.getRefCursor();
	}

	protected JRecord createRecord(ITuple tuple) throws DSException {
		// Each record gets its own record of the ref cursor to read original rows into.
		return new DbBufferRecordRef(tuple, this);
	}
}
