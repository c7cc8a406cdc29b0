package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The cursor of a buffer without records: it never moves, and its record is the buffer's fake
 * record, holding the values shown where no record is.
 */
public class EmptyDbBufferCursor implements JDbBufferCursor {

	private final RecordFake fake;

	public EmptyDbBufferCursor(RecordFake fake) {
		this.fake = fake;
	}

	public void beforeFirst() throws DSException {
	}

	public boolean next() throws DSException {
		// There is no record to move to, whatever was called before.
		return false;
	}

	public int size() throws DSException {
		return 0;
	}

	public int getPosition() throws DSException {
		return 0;
	}

	/**
	 * There is no position to move to.
	 */
	public void setPosition(int position) throws DSException {
	}

	public JRecord createRecord() throws DSException {
		// Every call returns the same fake record, so a value set on it is seen by every caller.
		return fake;
	}

	public JRecordModel getRecordModel() {
		return fake.getRecordModel();
	}

	/**
	 * @return 2, as for any cursor without records
	 */
	public int isNoRecord() throws DSException {
		return 2;
	}

	public boolean isFastPass() {
		return false;
	}

	public DataCacheInfo getDataCacheInfo() {
		// A new, empty info on each call.
		return new DataCacheInfo();
	}

	public void close() throws DSException {
	}
}
