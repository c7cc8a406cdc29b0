/*
 * Abstract cache key holding the settings that every raw-data query key shares: mapping names,
 * parameter display values, special fields, sorter text, record limit and no-record flag.
 * AutoCacheKeyFactory fills these protected fields directly. Subclasses add their own fields and
 * fold super.hashCode and super.equals into theirs, so keys built separately for identical queries
 * compare equal.
 */
package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public abstract class ARawDataQueryKey implements JAutoCacheKey {

 private static final long serialVersionUID = -4184865174692365460L;

 /**
  * A set, so mapping names are compared without regard to order or duplicates.
  */
 protected HashSet mappingNames;
	
	protected HashMap parameterValueList2map;
	
	protected String specialFields;
	
	protected String sorter2string;
	
	protected long maxRecords;
	
	protected boolean isNoRecord;
	
	/**
	 * sorter2string is left out here though equals checks it; equal keys still get equal hashes,
	 * because every hashed field is also compared.
	 */
	public int hashCode() {
		int result = 0;
		result = result*19 + mappingNames.hashCode();
		result = result*19 + parameterValueList2map.hashCode();
		result = result*19 + getHashCode(specialFields);
		result = result*19 + new Long(maxRecords).hashCode();
		result = result*19 + (isNoRecord ? 0 : 1);
		return result;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof ARawDataQueryKey))
			return false;
		ARawDataQueryKey that = (ARawDataQueryKey)obj;
		return this.mappingNames.equals(that.mappingNames)
				&& this.parameterValueList2map.equals(that.parameterValueList2map)
				&& isEqual(this.specialFields, that.specialFields)
				&& isEqual(this.sorter2string, that.sorter2string)
 				&& this.maxRecords == that.maxRecords
				&& this.isNoRecord == that.isNoRecord;
	}
	
	/**
	 * Null-safe string comparison: two nulls are equal, and null never equals a non-null string.
	 */
	protected boolean isEqual(String s1, String s2) {
		if (s1 == null)
			return (s2 == null)? true : false;
 		return s1.equals(s2);
	}
	
	protected int getHashCode(CatalogKey obj) {
		return obj == null ? 0 : obj.hashCode();
	}
	
	protected int getHashCode(String str) {
		return str == null ? 0 : str.hashCode();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("(mappingNames:");
		for(Iterator i = mappingNames.iterator(); i.hasNext();) {
			String s = (String)i.next();
			sb.append(s);
			sb.append(",");
		}
		// Drops the comma after the last mapping name.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		sb.append(" (parameterValueList2map:");
		sb.append(parameterValueList2map);
		sb.append(")");
		sb.append(" specialFields=");
		sb.append(specialFields);
		sb.append(" sorter2string=");
		sb.append(sorter2string);
		sb.append(" maxRecords=");
		sb.append(maxRecords);
		sb.append(" isNoRecord=");
		sb.append(isNoRecord);
		sb.append("]");
		return sb.toString();
	}
}
