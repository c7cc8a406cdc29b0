package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;

import jet.dataengine.api.DataCacheInfo;

/**
 * Stores rows as byte records, numbered from 1, and large objects by id. What does not fit in
 * memory goes to temporary files.
 */
public interface IDataCache {

	/**
	 * @return the number of the new record
	 */
	int putBytes(byte[] bytes, int offset, int len);

	/**
	 * Copies the record from its start into bytes.
	 *
	 * @return the number of bytes copied, at most bytes.length
	 */
	int getBytes(int index, int offset, byte[] bytes);

	/**
	 * Copies up to take bytes of the record, from offset bytes into it, to bytes at dataOffset.
	 *
	 * @return the number of bytes copied
	 */
	int getBytes(int index, int offset, byte[] bytes, int dataOffset, int take);

	/**
	 * Replaces the record's bytes.
	 */
	boolean updateBytes(int index, byte[] bytes, int offset, int len);

	/**
	 * @return the number of records stored
	 */
	int size();

	/**
	 * Keeps the blob and returns the id that getBlob reads it back by.
	 */
	long putBlob(Blob blob);

	Blob getBlob(long id);

	/**
	 * Keeps the clob and returns the id that getClob reads it back by.
	 */
	long putClob(Clob clob);

	Clob getClob(long id);

	DataCacheInfo getDataCacheInfo();

	/**
	 * Writes the memory pages to disk and frees them; no record can be read until active.
	 */
	void hibernate();

	/**
	 * Undoes hibernate; no record can be read between hibernate and this call.
	 */
	void active();

	/**
	 * Frees the memory and deletes the temporary files.
	 */
	void close();
}
