/*
 * Passes record calls, hibernate and active to a single VariableLengthDC built from the
 * attributes; these calls leave large objects alone. Blobs and clobs are written whole to a
 * LobCacheFiles created at the first put. The id its sequenceWrite returns is the position that
 * seek takes to read the bytes back. close closes the records and the lob files, then forgets the
 * lob files, so a later large object would open new ones.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import jet.dataengine.api.DataCacheInfo;

/**
 * The data cache of a relation pool: records go to a paged memory cache that swaps to temporary
 * files, and blobs and clobs to lob files, opened at the first large object.
 */
public class DataCache implements IDataCache {

	private final CacheAttributes attrs;

	private final VariableLengthDC records;

	private LobCacheFiles lobs;

	public DataCache(CacheAttributes attrs) {
		this.attrs = attrs;
		this.records = new VariableLengthDC(attrs);
	}

	public int putBytes(byte[] bytes, int offset, int len) {
		return records.appendBytes(bytes, offset, len);
	}

	public int getBytes(int index, int offset, byte[] bytes) {
		return records.readBytes(index, offset, bytes);
	}

	public int getBytes(int index, int offset, byte[] bytes, int dataOffset, int take) {
		return records.readBytes(index, offset, bytes, dataOffset, take);
	}

	public boolean updateBytes(int index, byte[] bytes, int offset, int len) {
		return records.updateBytes(index, bytes, offset, len);
	}

	public int size() {
		return records.size();
	}

	private synchronized long putLob(byte[] data) {
		try {
			// Creating the lob files lazily under the object's lock means a cache without large
			// objects makes no lob file, and two first puts cannot create two of them.
			if (lobs == null) {
				lobs = new LobCacheFiles(attrs);
			}
			return lobs.sequenceWrite(data);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private synchronized byte[] getLob(long id) {
		try {
			lobs.seek(id);
			return lobs.RandomRead();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public long putBlob(Blob blob) {
		// The whole value is read in one call from position 1, with its length cast to int.
		return putLob(blob.getBytes(1, (int) blob.length()));
	}

	public Blob getBlob(long id) {
		return new MirevoBlobBaseBytes(getLob(id));
	}

	public long putClob(Clob clob) {
		// Clob text is stored as UTF-8 bytes, and getClob decodes it with the same charset, so the
		// round trip keeps every character.
		return putLob(clob.getSubString(1, (int) clob.length()).getBytes(StandardCharsets.UTF_8));
	}

	public Clob getClob(long id) {
		return new MirevoClobBaseString(new String(getLob(id), StandardCharsets.UTF_8));
	}

	public DataCacheInfo getDataCacheInfo() {
		return records.getDataCacheInfo();
	}

	public void hibernate() {
		records.hibernate();
	}

	public void active() {
		records.active();
	}

	public synchronized void close() {
		records.close();
		// The lob files exist only if a large object was ever put.
		if (lobs != null) {
			lobs.close();
			lobs = null;
		}
	}
}
