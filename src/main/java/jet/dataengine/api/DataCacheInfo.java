package jet.dataengine.api;

/**
 * Tells how much memory the data cache of a query result uses.
 */
public class DataCacheInfo {
	/**
	 * Memory in bytes, as getUsedMemory reports it.
	 */
	private int usedMemory;

	/**
	 * Gets the memory the cache uses, in bytes.
	 */
	public int getUsedMemory() {
		return usedMemory;
	}

	/**
	 * No range check: a negative value is stored as given.
	 */
	public void setUsedMemory(int usedMemory) {
		this.usedMemory = usedMemory;
	}
}
