/*
 * Cache key for data-source queries that adds data source, query name, where portion, policy and
 * catalog ID to the shared fields.
 */
package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

public class DataSourceQueryKey extends ARawDataQueryKey {

 private static final long serialVersionUID = -3981127522621912578L;

 String dataSourceName;
	
	String queryName;
 
	String wherePortion;
	
	String policy;

	CatalogKey catalogID;
 
	/**
	 * Mixes the parent hash with each of this class's fields using multiplier 17; null fields add
	 * 0.
	 */
	public int hashCode() {
		int result = 0;
		result = result*17 + super.hashCode();
		result = result*17 + getHashCode(this.dataSourceName);
		result = result*17 + getHashCode(this.queryName);
		result = result*17 + getHashCode(this.wherePortion);
		result = result*17 + getHashCode(this.policy);
		result = result*17 + getHashCode(this.catalogID);
		return result;
	}

	/**
	 * This key's catalogID must be non-null, because it is compared with equals directly; the
	 * string fields use the null-safe isEqual.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DataSourceQueryKey))
			return false;
		if (!super.equals(obj))
			return false;
		DataSourceQueryKey that = (DataSourceQueryKey)obj;
		return isEqual(this.dataSourceName, that.dataSourceName)
				&& isEqual(this.queryName, that.queryName)
				&& isEqual(this.wherePortion, that.wherePortion)
				&& isEqual(this.policy, that.policy)
				&& this.catalogID.equals(that.catalogID);
	}
 
	/**
	 * Wraps the parent's string in a second pair of brackets.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(super.toString());
		sb.append(" dataSourceName=");
		sb.append(dataSourceName);
		sb.append(" queryName=");
		sb.append(queryName);
		sb.append(" wherePortion=");
		sb.append(wherePortion);
		sb.append(" policy=");
		sb.append(policy);
		sb.append(" catalogID=");
		sb.append(catalogID);
		sb.append("]");
		return sb.toString();
	}

}
