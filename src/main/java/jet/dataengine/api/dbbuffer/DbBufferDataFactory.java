package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;

/**
 * Creates the data buffers that hold records of a record model, paged in memory.
 */
public class DbBufferDataFactory
{
	/**
	 * Creates an empty data buffer for records of the model, keeping the number of records a page
	 * and the number of pages cached.
	 */
	public JDbBufferData createDbBufferData(RecordModelInfo recordModelInfo, long recordsPerPage, long cachePageNum) throws DSException
	{
		// Every buffer is of this one implementation. The page size and cache size go to it as
		// given.
		return new DbBufferDataImpl(recordModelInfo, recordsPerPage, cachePageNum);
	}
}
