/*
 * Stores numbered, variable-length byte records. The bytes go into a MemoryCache, and the address
 * it returns is kept in an AddressCache under the record's number. Reads and updates look that
 * address up first. One lock serializes appends, reads, updates and the hibernate and active
 * switch, and appends, reads and updates throw while the cache is hibernated.
 */
package jet.dataengine8.util.dataswap;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

class VariableLengthDC {

	static DSLog log = DSLog.getDSLog(VariableLengthDC.class.getName());


	private int count = 0;
	private MemoryCache memoryCache = null;
	private AddressCache addressCache = null;
	private Object lock = new Object();
	private boolean hibernated = false;
	
	VariableLengthDC(CacheAttributes attrs) {
		memoryCache = new MemoryCache(attrs);
		addressCache = new AddressCache(attrs);
	}

	/**
	 * Numbers start at 1 and grow by one per append, so the returned number also equals the count
	 * of records.
	 */
	int appendBytes(byte[] bytes, int offset, int len) {
		synchronized (lock) {
			checkNotHibernated();
			long address = memoryCache.putBytes(bytes, offset, len);
			count++;
			addressCache.putAddress(count, address);
			return count;
		}
	}

	int size() {
		return count;
		
	}

	int readBytes(int index, int offset, byte[] bytes, int dataOffset,
			int take) {
		synchronized (lock) {
			checkNotHibernated();
			long address = addressCache.getAddress(index);
			return memoryCache.getBytes(address, offset, bytes, dataOffset,
					take);
		}
	}
	
	int readBytes(int index, int offset, byte[] bytes) {
		return readBytes(index, offset, bytes, 0, bytes.length);
	}
	
	void close() {
		memoryCache.close();
		memoryCache = null;
		addressCache.close();
		addressCache = null;
	}

	/**
	 * Always returns true: a record that no longer fits its old space is stored again at a new
	 * address, and the old bytes stay where they are.
	 */
	boolean updateBytes(int index, byte[] bytes, int offset, int len) {
		synchronized (lock) {
			checkNotHibernated();
			long address = addressCache.getAddress(index);
			// the old slot is too small: store the bytes anew and remap the index
			if (!memoryCache.updateBytes(address, bytes, offset, len)) {
				address = memoryCache.putBytes(bytes, offset, len);
				addressCache.putAddress(index, address);
			}
		}
		return true;
	}

	public DataCacheInfo getDataCacheInfo() {
		return memoryCache.getDataCacheInfo();
	}

	private void checkNotHibernated(){
		if (hibernated) {
			throw new  RuntimeException("The cache is hibernate.");
	    }
	}
	
	/**
	 * Throws unless hibernate came first; the address cache is restored before the memory cache.
	 */
	public void active() {
		
		synchronized (lock) {
	    	if(!hibernated) {
	    		throw new RuntimeException("Can't active a activing cache");
	    	}
	    	hibernated = false;
	    	addressCache.active();
	    	memoryCache.active();
	    }
	}

	/**
	 * hibernate memory and disk caches.
	 */
	public void hibernate() {
		// A second hibernate call returns without doing anything.
		synchronized (lock) {
			if(hibernated) {
				return;
			}
			hibernated = true;
			addressCache.hibernate();
			memoryCache.hibernate();
		}
	}
}
