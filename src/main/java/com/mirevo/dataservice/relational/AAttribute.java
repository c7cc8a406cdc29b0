package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * The alias and read-only flag that every attribute keeps beside its own column description.
 */
public abstract class AAttribute implements JAttribute {

	protected String aliasName;

	/**
	 * There is no setter here for this field or the two below; subclasses assign them directly.
	 */
	protected boolean readOnlyFlag;

	protected boolean caseSensitive;

	protected int fromEncoding;

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public boolean isReadOnly() {
		return readOnlyFlag;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}
}
