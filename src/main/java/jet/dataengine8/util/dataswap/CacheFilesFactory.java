package jet.dataengine8.util.dataswap;

import java.io.IOException;

/**
 * Makes the cache files a memory cache swaps to: deflated ones when the attributes ask for
 * compression, plain ones otherwise.
 */
class CacheFilesFactory {

	private CacheFilesFactory() {
	}

	static ICacheFiles createCacheFiles(CacheAttributes attrs) throws IOException {
		// Pages are deflated only when isZip is true; both kinds share ICacheFiles.
		if (attrs.isZip()) {
			return new ZipCacheFiles(attrs);
		}
		return new CacheFiles(attrs);
	}
}
