package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The cursor of a buffer that also refers to the original rows its rows were taken from: it reads
 * the buffer's rows, and getRefCursor reads the original ones.
 */
public class DbBufferCursorRefAdapterRelation extends DbBufferCursor {

	private final DbBufferDataRefAdapterRelation data;

	private JDbBufferCursor refCursor;

	public DbBufferCursorRefAdapterRelation(DbBufferDataRefAdapterRelation data) throws DSException {
		super(data.getRelationData(), data.getRecordModel(), false);
		this.data = data;
		// Takes the data's map itself, not a copy, so positions the buffer sets later are seen
		// here.
		this.leafPositions = data.leafPositions;
	}

	/**
	 * @return a record that also reads the original row of the row it is set to
	 */
	protected JRecord createRecord(ITuple tuple) throws DSException {
		return new DbBufferRecordRefAdapt(tuple, this);
	}

	/**
	 * @return the cursor over the original rows, made once for all the records of this cursor
	 */
	public synchronized JDbBufferCursor getRefCursor() throws DSException {
		// Synchronized so that records reading at the same time share one cursor instead of each
		// making its own.
		if (refCursor == null) {
			refCursor = data.refAdapter.createCursor();
		}
		return refCursor;
	}

	public void close() throws DSException {
		// Hands back this cursor's tuples first, then closes the ref cursor and drops it, so a
		// later getRefCursor makes a new one.
		super.close();
		if (refCursor != null) {
			refCursor.close();
			refCursor = null;
		}
	}
}
