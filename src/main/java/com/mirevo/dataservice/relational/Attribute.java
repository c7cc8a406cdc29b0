/*
 * Describes one relational column: name, data type, precision, scale, length, nullability and
 * currency flag, all fixed at construction, plus a mutable base type and constant value. Each
 * overloaded constructor ends up in the seven-argument one and then overrides alias, read-only,
 * constant or base type. The JAttribute constructor copies every property, including case
 * sensitivity and encoding. equals and hashCode use the same fields, so they agree for Attribute
 * instances.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.util.DSLog;

public class Attribute extends AAttribute {

	private static String TAG = "Attribute";
	private DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	private final String attributeName;

	private final int dataType;

	private final int precision;

	private final int scale;

	private final int length;

	private final int nullable;

	private final boolean currency;

	/**
	 * Integer.MIN_VALUE means no base type was given. Only the JAttribute constructor for type
	 * 2003, the int baseType constructor and setBaseType change it.
	 */
	private int baseType = Integer.MIN_VALUE;

	/**
	 * A value of 0 means the hash has not been computed yet. hashCode fills it in lazily.
	 */
	private int hashCodeCache;
	
	/**
	 * Whether the column is a constant. The value itself is kept separately in constantValue and
	 * can be set or changed at any time.
	 */
	private boolean constant; 
	
	private Object constantValue;

	public Attribute(String attributeName, int dataType, int precision,
			int scale, int length, int nullable, boolean currency) {
		this.attributeName = attributeName;
		this.dataType = dataType;
		this.precision = precision;
		this.scale = scale;
		this.length = length;
		this.nullable = nullable;
		this.currency = currency;
		// Alias defaults to the attribute name and read-only defaults to true. The longer
		// constructors overwrite these after chaining.
		this.aliasName = attributeName;
		this.readOnlyFlag = true;
	}

	public Attribute(String attributeName, int dataType, int precision,
			int scale, int length, int nullable, boolean currency,
			boolean readOnly) {
		this(attributeName, dataType, precision, scale, length, nullable,
				currency);
		this.readOnlyFlag = readOnly;
	}
	
	public Attribute(String attributeName, int dataType, int precision,
			int scale, int length, int nullable, boolean currency,
			boolean readOnly, boolean constant) {
		this(attributeName, dataType, precision, scale, length, nullable,
				currency, readOnly);
		this.constant = constant;
	}

	public Attribute(String attributeName, int dataType, int precision,
			int scale, int length, int nullable, boolean currency,
			boolean readOnly, int baseType) {
		// Chains to the seven-argument form rather than the read-only one, so it sets readOnlyFlag
		// itself right after.
		this(attributeName, dataType, precision, scale, length, nullable,
				currency);
		this.readOnlyFlag = readOnly;
		this.baseType = baseType;
	}

	public Attribute(String attributeName, String aliasName, int dataType,
			int precision, int scale, int length, int nullable, boolean currency) {
		this(attributeName, dataType, precision, scale, length, nullable,
				currency);
		this.aliasName = aliasName;
	}

	public Attribute(String attributeName, String aliasName, int dataType,
			int precision, int scale, int length, int nullable,
			boolean currency, boolean readOnly) {
		this(attributeName, dataType, precision, scale, length, nullable,
				currency);
		this.aliasName = aliasName;
		this.readOnlyFlag = readOnly;
	}

	public Attribute(JAttribute attr) {
		this.attributeName = attr.getAttributeName();
		this.dataType = attr.getDataType();
		this.precision = attr.getPrecision();
		this.scale = attr.getScale();
		this.length = attr.getLength();
		this.nullable = attr.isNullable();
		this.currency = attr.isCurrency();
		this.aliasName = attr.getAliasName();
		this.readOnlyFlag = attr.isReadOnly();
		this.constant = attr.isConstant();
		this.caseSensitive = attr.isCaseSensitive();
		this.fromEncoding = attr.getFromEncoding();
		// 2003: array type
		if (attr.getDataType() == 2003) {
			this.baseType = attr.getBaseType();
		}
	}

	public String getAttributeName() {
		return attributeName;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getLength() {
		return length;
	}

	public boolean isCurrency() {
		return currency;
	}

	/**
	 * Nullability is an int code, not a boolean. The hash adds it directly.
	 */
	public int isNullable() {
		return nullable;
	}

	public void dump() {
		log.debug("Begin Attribute");
		log.indent(TAG);
		log.debug("Attribute Name: " + this.attributeName);
		log.debug("Alias Name: " + this.aliasName);
		log.debug("dataType: " + Types.getDataTypeName(dataType));
		log.debug("precision: " + precision);
		log.debug("scale: " + scale);
		log.debug("nullable: " + nullable);
		log.debug("scale: " + scale);
		log.debug("isCurrency: " + currency);
		log.debug("isConstant: " + constant);
		log.deIndent(TAG);
		log.debug("End Attribute");
	}

	public int getBaseType() {
		// The assertion only fires when assertions are enabled. Otherwise the stored value is
		// returned for any type, Integer.MIN_VALUE if never set.
		assert dataType == 2003 : "this is not a array!";
		return baseType;
	}

	/**
	 * baseType is not part of equals or hashCode, so changing it does not disturb hashed
	 * collections.
	 */
	public void setBaseType(int baseType) {
		this.baseType = baseType;
	}

	public String toString() {
		return "attributeName:[" + getAttributeName() + "] aliasName: ["
				+ getAliasName() + "] / innerDataType:[" + getDataType()
				+ "] / [" + Types.getDataTypeName(getDataType()) + "]";
	}

	/**
	 * Hashes attributeName, which equals also compares, and hashCode skips length, which
	 * equals also ignores. A hash that really comes out 0 is recomputed on each call.
	 */
	public int hashCode() {
		if (hashCodeCache == 0) {
			hashCodeCache = 17;
			// Each step multiplies by 37 and adds the next field. For example, the first step
			// gives 37 * 17 + the name's hash, which is 629 + h.
			hashCodeCache = 37 * hashCodeCache + getAttributeName().hashCode();
			hashCodeCache = 37 * hashCodeCache + getDataType();
			hashCodeCache = 37 * hashCodeCache + getPrecision();
			hashCodeCache = 37 * hashCodeCache + getScale();
			hashCodeCache = 37 * hashCodeCache + isNullable();
			hashCodeCache = 37 * hashCodeCache + (isCurrency() ? 1 : 0);
			hashCodeCache = 37 * hashCodeCache + (isConstant() ? 1 : 0);
		}
		return hashCodeCache;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		// Any JAttribute can match, not only an Attribute. Alias, length, read-only flag, base
		// type and constant value are not compared.
		if (o instanceof JAttribute) {
			JAttribute other = (JAttribute) o;
			return attributeName.equals(other.getAttributeName())
					&& dataType == other.getDataType()
					&& precision == other.getPrecision()
					&& scale == other.getScale()
					&& nullable == other.isNullable()
					&& currency == other.isCurrency()
					&& constant == other.isConstant();
		} else {
			return false;
		}
	}

	@Override
	public boolean isConstant() {
		return constant;
	}

	@Override
	public Object getConstant() {
		return constantValue;
	}

	@Override
	public void setConstant(Object value) {
		// Stores the value only. The constant flag set at construction stays as it was.
		constantValue = value;
	}
}
