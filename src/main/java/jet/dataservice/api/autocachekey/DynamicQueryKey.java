/*
 * Cache key for dynamic queries that adds the data description's type, connection details, query
 * text parts, JNDI properties and catalog ID to the shared fields. Credentials take part in equals
 * and hashCode, so the same query run with different logins gets separate keys. toString masks
 * only the password.
 */
package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Properties;

public class DynamicQueryKey extends ARawDataQueryKey {
 private static final long serialVersionUID = 4967185030465148345L;
 
 /**
  * Type code from the data description; AutoCacheKeyFactory builds no key for three of its values.
  */
 int type;
	
	String dataSourceName;
	
	/**
	 * String form of the object QueryToolkits builds from the connection.
	 */
	String connectionKey;
	
	String driver;
	
	String URL;
 
	String username;
 
	String password;
	
	String queryName;
	
	String wherePortionString;
	
	String whereString;

	String policyString;
	
	/**
	 * Compared with Properties.equals, so the entries must match exactly, regardless of insertion
	 * order.
	 */
	Properties jndi;
 
	CatalogKey catalogID;

	/**
	 * Each field is folded in with multiplier 17 after the parent hash; null fields add 0, and
	 * getPropertiesHashCode handles a null jndi the same way.
	 */
	public int hashCode() {
		int result = 0;
		result = result*17 + super.hashCode();
		result = result*17 + type;
		result = result*17 + getHashCode(this.dataSourceName);
		result = result*17 + getHashCode(this.connectionKey);
		result = result*17 + getHashCode(this.driver);
		result = result*17 + getHashCode(this.URL);
		result = result*17 + getHashCode(this.username);
		result = result*17 + getHashCode(this.password);
		result = result*17 + getHashCode(this.queryName);
		result = result*17 + getHashCode(this.wherePortionString);
		result = result*17 + getHashCode(this.whereString);
		result = result*17 + getHashCode(this.policyString);
		result = result*17 + getPropertiesHashCode(jndi);
		result = result*17 + getHashCode(this.catalogID);
		return result;
	}
	
	private int getPropertiesHashCode(Properties p) {
		return p == null ? 0 : p.hashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof DynamicQueryKey))
			return false;
		if (!super.equals(obj))
			return false;

		DynamicQueryKey that = (DynamicQueryKey)obj;
		// catalogID must be non-null on this key; all the other fields are compared null-safely.
		return this.type == that.type
				&& isEqual(this.dataSourceName, that.dataSourceName)
				&& isEqual(this.connectionKey, that.connectionKey)
				&& isEqual(this.driver, that.driver)
				&& isEqual(this.URL, that.URL)
				&& isEqual(this.username, that.username)
				&& isEqual(this.password, that.password)
				&& isEqual(this.queryName, that.queryName)
				&& isEqual(this.wherePortionString, that.wherePortionString)
				&& isEqual(this.whereString, that.whereString)
				&& isEqual(this.policyString, that.policyString)
				&& (this.jndi == null ? that.jndi == null : this.jndi.equals(that.jndi))
				&& this.catalogID.equals(that.catalogID);
	}

	/**
	 * Fields print in a different order from hashCode and equals; only the password is hidden, and
	 * a null password prints as "null".
	 */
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
		sb.append(" type="); 
		sb.append(type); 
		sb.append(" connectionKey2String=");
		sb.append(connectionKey);
		sb.append(" driver=");
		sb.append(driver);
		sb.append(" URL=");
		sb.append(URL);
		sb.append(" username=");
		sb.append(username);
		sb.append(" password=");
		// The password is masked in this string.
		sb.append(password == null ? null : "****");
		sb.append(" wherePortionString=");
		sb.append(wherePortionString);
		sb.append(" whereString=");
		sb.append(whereString);
		sb.append(" policyString=");
		sb.append(policyString);
		sb.append(" jndi=");
		sb.append(jndi);
		sb.append("]");
        return sb.toString();
	}
 
}
