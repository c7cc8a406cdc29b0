/*
 * Cache key for demand queries that adds data source, query name, join paths and catalog ID to the
 * shared fields.
 */
package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

public class DemandQueryKey extends ARawDataQueryKey {

 private static final long serialVersionUID = -5160264862449074032L;

 String dataSourceName;
	
	String queryName;
 
	/**
	 * Must be non-null, because hashCode, equals and toString all read its length.
	 */
	String[] joinPaths;
	
	CatalogKey catalogID;
 
	/**
	 * Join paths are hashed in order, so the same paths in a different order usually give a
	 * different hash.
	 */
	public int hashCode() {
		int result = 0;
		result = result*17 + super.hashCode();
		for (int i = 0; i < joinPaths.length; i++) {
			result = result*17 + getHashCode(this.joinPaths[i]);
		}
		result = result*17 + getHashCode(this.dataSourceName);
		result = result*17 + getHashCode(this.queryName);
		result = result*17 + getHashCode(this.catalogID);
		return result;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof DemandQueryKey))
			return false;
		if (!super.equals(obj))
			return false;
		DemandQueryKey that = (DemandQueryKey)obj;
		// Join paths must match position by position: {"a","b"} and {"b","a"} are not equal, and a
		// null entry equals only null.
		if (joinPaths.length != that.joinPaths.length) {
			return false;
		}
		for (int i = 0; i < joinPaths.length; i++) {
			if (!isEqual(this.joinPaths[i], that.joinPaths[i])) {
				return false;
			}
		}
		// catalogID on this key must be non-null, because it is compared with equals directly.
		return isEqual(this.dataSourceName, that.dataSourceName)
				&& isEqual(this.queryName, that.queryName)
				&& this.catalogID.equals(that.catalogID);
	}
 
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(super.toString());
		sb.append(" dataSourceName=");
		sb.append(dataSourceName);
		sb.append(" queryName=");
		sb.append(queryName);
		sb.append(" catalogID=");
		sb.append(catalogID);
		sb.append(" (joinPaths=");
		for (int i = 0; i < joinPaths.length; i++) {
			sb.append(joinPaths[i]);
			if (i == joinPaths.length-1){
				sb.append(")");
			}
			sb.append(",");
		}
		sb.append("]");
  return sb.toString();
	}

}
