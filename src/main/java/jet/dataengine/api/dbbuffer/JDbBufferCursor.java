package jet.dataengine.api.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * A cursor over the records of a data buffer.
 */
public interface JDbBufferCursor
{
	void beforeFirst() throws DSException;

	void close() throws DSException;

	JRecord createRecord() throws DSException;

	DataCacheInfo getDataCacheInfo();

	int getPosition() throws DSException;

	JRecordModel getRecordModel();

	/**
	 * Answers with an int, not a boolean, and may throw the SQLException of the source as well as
	 * DSException.
	 */
	int isNoRecord() throws SQLException, DSException;

	/**
	 * Tells whether the cursor hands its records on as they come, before the whole data is
	 * fetched; groups then count as available before they are complete.
	 */
	boolean isFastPass();

	boolean next() throws DSException;

	void setPosition(int position) throws DSException;

	int size() throws DSException;
}
