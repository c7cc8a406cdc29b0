package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;

/**
 * The cursor of a buffer that also refers to the original rows its rows were taken from: it reads
 * the buffer's rows, and getRefCursor reads the original ones.
 */
public class DbBufferCursorRefAdapterRelation extends DbBufferCursor {

	private final DbBufferDataRefAdapterRelation data;

	public DbBufferCursorRefAdapterRelation(DbBufferDataRefAdapterRelation data) throws DSException {
		super(data.getRelationData(), data.getRecordModel(), false);
		this.data = data;
	}

	/**
	 * @return a cursor over the original rows
	 */
	public JDbBufferCursor getRefCursor() throws DSException {
		return data.refAdapter.createCursor();
	}
}
