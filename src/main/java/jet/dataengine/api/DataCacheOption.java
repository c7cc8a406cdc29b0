package jet.dataengine.api;

/**
 * The settings of the data cache: where cache and swap files go, the default cache size of a
 * data buffer, the limits of the swap and the largest swap file.
 */
public class DataCacheOption {
	/**
	 * Folder for cache files, kept apart from the swap folder.
	 */
	private final String cachePath;
	private final String swapPath;
	private final int defaultDbBufferCache;
	private final int minSwapPages;
	private final int swapStep;
	private final int maxSwapFiles;
	/**
	 * A long, unlike the other limits, so a swap file may pass two gigabytes.
	 */
	private final long maxFileSize;

	/**
	 * Values are stored as given, with no checks; toString shows them all for logging.
	 */
	public DataCacheOption(String cachePath, String swapPath, int defaultDbBufferCache,
			int minSwapPages, int swapStep, int maxSwapFiles, long maxFileSize) {
		this.cachePath = cachePath;
		this.swapPath = swapPath;
		this.defaultDbBufferCache = defaultDbBufferCache;
		this.minSwapPages = minSwapPages;
		this.swapStep = swapStep;
		this.maxSwapFiles = maxSwapFiles;
		this.maxFileSize = maxFileSize;
	}

	/**
	 * Gets the cache size a data buffer gets when its query names none.
	 */
	public int getDefaultDbBufferCache() {
		return defaultDbBufferCache;
	}

	public String toString() {
		return "DataCacheOption[cachePath=" + cachePath + ", swapPath=" + swapPath
				+ ", defaultDbBufferCache=" + defaultDbBufferCache + ", minSwapPages=" + minSwapPages
				+ ", swapStep=" + swapStep + ", maxSwapFiles=" + maxSwapFiles + ", maxFileSize="
				+ maxFileSize + "]";
	}
}
