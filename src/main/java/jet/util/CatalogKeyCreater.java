package jet.util;

import java.io.File;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * Makes the key that a catalog file is registered under: its canonical path and the time it
 * was last changed, so a changed file gets a new key.
 */
public class CatalogKeyCreater {
	private CatalogKeyCreater() {
	}

	public static CatalogKey createCatalogKey(String path) {
		File f = new File(path);
		String key;
		try {
			key = f.getCanonicalPath();
		} catch (java.io.IOException e) {
			// When the canonical path cannot be made, the absolute path is used.
			key = f.getAbsolutePath();
		}
		// lastModified is 0 for a file that does not exist.
		return new CatalogKey(key, 0, f.lastModified());
	}
}
