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

	int isNoRecord() throws SQLException, DSException;

	boolean next() throws DSException;

	void setPosition(int position) throws DSException;

	int size() throws DSException;
}
