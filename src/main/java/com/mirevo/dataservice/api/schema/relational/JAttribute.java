package com.mirevo.dataservice.api.schema.relational;

/**
 * One column of a relation: its name, alias, data type (a java.sql.Types code), size and flags.
 * A constant attribute takes no room in a row; its value comes from getConstant.
 */
public interface JAttribute {

	String getAttributeName();

	String getAliasName();

	void setAliasName(String aliasName);

	/**
	 * A java.sql.Types code. Precision, scale and length are read in terms of this type.
	 */
	int getDataType();

	int getPrecision();

	int getScale();

	int getLength();

	/**
	 * @return a java.sql.ResultSetMetaData nullability code
	 */
	int isNullable();

	boolean isCurrency();

	boolean isReadOnly();

	/**
	 * @return the element type of an array (2003) attribute
	 */
	int getBaseType();

	/**
	 * When true, read the value from getConstant; the row has no column for it.
	 */
	boolean isConstant();

	Object getConstant();

	void setConstant(Object value);

	void dump();

	boolean isCaseSensitive();

	/**
	 * @return the encoding the column's strings are read from
	 */
	int getFromEncoding();
}
