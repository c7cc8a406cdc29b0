package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * The records of a query, kept in a buffer that cursors read.
 */
public interface JDbBufferData
{
	void addRecord(JRecord record) throws DSException;

	void close() throws DSException;

	JDbBufferCursor createCursor() throws DSException;

	JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException;

	/**
	 * Ends the adding of records. Unlike addRecord and close, it declares no checked exception.
	 */
	void finish();

	JRecordModel getRecordModel();

	/**
	 * Tells how much memory the cache of the buffer uses.
	 */
	DataCacheInfo getDataCacheInfo();
}
