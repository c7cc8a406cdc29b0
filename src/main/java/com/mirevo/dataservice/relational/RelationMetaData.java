/*
 * Implements JRelationMetaData over a fixed attribute array, answering each per-column question by
 * reading the attribute at column - 1. One constructor appends the columns of one metadata after
 * those of another. findColumn resolves a name against aliases before it tries attribute names.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * Metadata held as an array of attributes; column i is attributes[i-1].
 */
public class RelationMetaData implements JRelationMetaData {

	/**
	 * Stored as passed and returned as is by getAttributes, so callers share this array.
	 */
	private final JAttribute[] attributes;

	public RelationMetaData(JAttribute[] attributes) {
		this.attributes = attributes;
	}

	/**
	 * Metadata of the named relation; the name is not kept, metadata is matched by its columns.
	 */
	public RelationMetaData(String name, JAttribute[] attributes) {
		this(attributes);
	}

	/**
	 * The columns of first followed by those of second.
	 */
	public RelationMetaData(JRelationMetaData first, JRelationMetaData second) throws DSException {
		// Example: a first metadata with 3 columns and a second with 2 gives 5 columns, and the
		// second's column 1 becomes column 4.
		JAttribute[] a = first.getAttributes();
		JAttribute[] b = second.getAttributes();
		attributes = new JAttribute[a.length + b.length];
		System.arraycopy(a, 0, attributes, 0, a.length);
		System.arraycopy(b, 0, attributes, a.length, b.length);
	}

	public int getColumnCount() {
		return attributes.length;
	}

	public JAttribute getAttribute(int column) {
		// Column 0, or any column above getColumnCount(), throws ArrayIndexOutOfBoundsException;
		// the other per-column getters behave the same way.
		return attributes[column - 1];
	}

	public JAttribute[] getAttributes() {
		return attributes;
	}

	/**
	 * Matching ignores case, and an alias match anywhere wins over an attribute-name match. For
	 * example, if column 1 has attribute name amt and column 2 has alias AMT, findColumn("amt")
	 * returns 2. With no match at all it returns -1.
	 */
	public int findColumn(String columnName) {
		for (int i = 0; i < attributes.length; i++) {
			if (columnName.equalsIgnoreCase(attributes[i].getAliasName())) {
				return i + 1;
			}
		}
		for (int i = 0; i < attributes.length; i++) {
			if (columnName.equalsIgnoreCase(attributes[i].getAttributeName())) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Gives the alias, not the attribute name.
	 */
	public String getColumnName(int column) {
		return attributes[column - 1].getAliasName();
	}

	public int getColumnType(int column) {
		return attributes[column - 1].getDataType();
	}

	public int getPrecision(int column) {
		return attributes[column - 1].getPrecision();
	}

	public int getScale(int column) {
		return attributes[column - 1].getScale();
	}

	public int isNullable(int column) {
		return attributes[column - 1].isNullable();
	}

	public boolean isCurrency(int column) {
		return attributes[column - 1].isCurrency();
	}

	public void dump() {
		for (int i = 0; i < attributes.length; i++) {
			attributes[i].dump();
		}
	}
}
