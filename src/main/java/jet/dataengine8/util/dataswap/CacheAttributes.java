package jet.dataengine8.util.dataswap;

/**
 * Sizes and places of a data cache: the page size in KB, how many pages stay in memory, the
 * largest temporary file, the folders of the lob files (path 1) and page files (path 2), and
 * whether pages are deflated on disk.
 */
public class CacheAttributes {

	private final int dataPageSize;

	private final int cacheSlots;

	private final long maxFileLength;

	private final String temFileDiskPath1;

	private final String temFileDiskPath2;

	private final boolean zip;

	/**
	 * @param memorySize the memory the cache may use, in KB; at least one page is kept
	 */
	public CacheAttributes(int memorySize, int dataPageSize, long maxFileLength, String tempPath,
			boolean zip) {
		this.dataPageSize = dataPageSize;
		// e.g. 1000 KB of memory with 64 KB pages gives 15 slots; less than one page still gives
		// 1. A page size of 0 throws.
		this.cacheSlots = Math.max(1, memorySize / dataPageSize);
		this.maxFileLength = maxFileLength;
		// Both paths get the same folder, so lob files and page files are created side by side.
		this.temFileDiskPath1 = tempPath;
		this.temFileDiskPath2 = tempPath;
		this.zip = zip;
	}

	public int getDataPageSize() {
		return dataPageSize;
	}

	public int getCacheSlots() {
		return cacheSlots;
	}

	public long getMaxFileLength() {
		return maxFileLength;
	}

	public String getTemFileDiskPath1() {
		return temFileDiskPath1;
	}

	public String getTemFileDiskPath2() {
		return temFileDiskPath2;
	}

	public boolean isZip() {
		return zip;
	}
}
