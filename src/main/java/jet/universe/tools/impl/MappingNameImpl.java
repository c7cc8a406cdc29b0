/*
 * Wraps a mapping name that must pass the StringTools blank check and compares names
 * case-insensitively through an upper-cased key. That key drives CompareTo, equals and hashCode,
 * so "Orders" and "ORDERS" count as the same mapping.
 */
package jet.universe.tools.impl;

import jet.dataengine.util.StringTools;
import jet.universe.tools.IMappingName;

public final class MappingNameImpl implements IMappingName {

	private String mappingName;

	MappingNameImpl(String mappingName) {
		if (!isValid(mappingName))
			throw new IllegalArgumentException("invalidate mapping name:["
					+ mappingName + "]");
		this.mappingName = mappingName;
	}

	private boolean isValid(String mappingName) {
		return !StringTools.isEmptyStringWithTrim(mappingName);
	}

	@Override
	public String getMappingName() {
		return mappingName;
	}

	@Override
	public String getMappingNameKey() {
		// Upper-cases with the default locale on each call. The stored name keeps its case for
		// getMappingName and toString.
		return mappingName.toUpperCase();
	}

	/**
	 * A null argument throws NullPointerException here. CompareTo(Object) also throws
	 * ClassCastException for an argument that is not an IMappingName.
	 */
	public CompareResult CompareTo(IMappingName o) {
		if (getMappingNameKey().equals(o.getMappingNameKey())) {
			return CompareResult.Equals;
		} else {
			return CompareResult.NotEquals;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof IMappingName) {
			IMappingName table = (IMappingName) o;
			if (!StringTools.equals(getMappingNameKey(),
					table.getMappingNameKey(), true, false)) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return mappingName;
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result
				+ (mappingName != null ? mappingName.toUpperCase().hashCode() : 0);
		return result;
	}

	@Override
	public CompareResult CompareTo(Object obj) {
		return CompareTo((IMappingName) obj);
	}
}
