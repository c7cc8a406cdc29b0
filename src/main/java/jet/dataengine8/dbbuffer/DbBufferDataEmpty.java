/*
 * Stands for a buffer that holds no records. The RecordFake it is given supplies the record model
 * and backs every EmptyDbBufferCursor that createCursor returns. The write methods only assert
 * false, and close and finish do nothing.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class DbBufferDataEmpty implements JDbBufferData {

	private RecordFake fake;

	public DbBufferDataEmpty(RecordFake fakeRecord) {
		// The fake record is required because getRecordModel and every cursor read through it;
		// this check runs only when assertions are enabled.
		assert fakeRecord != null : "fakeRecord can not Null"; 
		fake = fakeRecord;
	}

	public JRecordModel getRecordModel() {
		return fake.getRecordModel();
	}

	public JDbBufferCursor createCursor() throws DSException {
		// Each call builds a new cursor over the same fake record.
		return new EmptyDbBufferCursor(fake);
	}

	public void close() throws DSException {
	}

	public void addRecord(JRecord rd) throws DSException {
		assert false;
	}

	public void finish() {
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		assert false;
		return null;
	}

	public int getType() {
		return 6;
	}

	public void addRecord(JRecord rd, int pos) throws DSException {
		assert false;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.dbbuffer.JDbBufferData#getDataCacheInfo()
	 */
	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}

}
