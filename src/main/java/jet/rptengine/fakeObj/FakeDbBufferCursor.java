package jet.rptengine.fakeObj;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The cursor of a report part that has no data: it holds no records, and the record it creates
 * is a FakeRecord, which lets the part be laid out once with its fixed content.
 */
public class FakeDbBufferCursor implements JDbBufferCursor {
	private final JRecordModel model;
	/**
	 * -1 stands before the first record. next() never moves it, so only setPosition changes it,
	 * and beforeFirst and close put it back.
	 */
	private int position = -1;

	public FakeDbBufferCursor(JRecordModel model) {
		this.model = model;
	}

	@Override
	public void beforeFirst() {
		position = -1;
	}

	@Override
	public void close() {
		position = -1;
	}

	@Override
	public JRecord createRecord() throws DSException {
		// Each call gives a new FakeRecord bound to this cursor. It reads its record model through
		// the cursor.
		return new FakeRecord(this);
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public JRecordModel getRecordModel() {
		return model;
	}

	/** 1: the cursor has no record. */
	@Override
	public int isNoRecord() {
		return 1;
	}

	@Override
	public boolean next() {
		return false;
	}

	/** It holds no record to pass on ahead of the others. */
	@Override
	public boolean isFastPass() {
		return false;
	}

	@Override
	public void setPosition(int position) throws DSException {
		this.position = position;
	}

	@Override
	public int size() {
		// 0 agrees with next() always being false and isNoRecord() always being 1.
		return 0;
	}
}
