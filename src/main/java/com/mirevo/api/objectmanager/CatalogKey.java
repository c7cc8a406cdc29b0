package com.mirevo.api.objectmanager;

/**
 * Identifies one version of a catalog: its path, version number and last-modified time. Keys
 * that agree in all three are equal, so a catalog registered under one is found under the other.
 */
public class CatalogKey implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final String path;
	private final int versionNumber;
	private final long lastModified;

	public CatalogKey(String path, int versionNumber, long lastModified) {
		this.path = path;
		this.versionNumber = versionNumber;
		this.lastModified = lastModified;
	}

	public String getPath() {
		return path;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public long getLastModified() {
		return lastModified;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CatalogKey)) {
			return false;
		}
		CatalogKey other = (CatalogKey) obj;
		// All three fields must agree, and a null path equals only another null path.
		return versionNumber == other.versionNumber && lastModified == other.lastModified
				&& (path == null ? other.path == null : path.equals(other.path));
	}

	public int hashCode() {
		// Folds the 64-bit time into 32 bits as Long.hashCode does, so keys that are equal under
		// equals hash alike.
		return ((path == null ? 0 : path.hashCode()) * 31 + versionNumber) * 31 + (int) (lastModified ^ (lastModified >>> 32));
	}

	public String toString() {
		return "[" + path + ", version " + versionNumber + ", modified " + lastModified + "]";
	}
}
