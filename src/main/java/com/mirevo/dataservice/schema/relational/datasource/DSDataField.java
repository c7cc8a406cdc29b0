/*
 * Holds the column metadata of one data source field as plain properties with no checks between
 * them: each setter overwrites one value on its own, and nothing here validates a type code, size
 * or encoding. The field's name, its name in the data source and its alias all start equal, and
 * dump writes every value to the debug log.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.ADataServiceObject;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

/**
 * A field of a relation model of a data source: its column metadata, its name in the data
 * source and the relation model it belongs to. The type codes are those of
 * com.mirevo.api.datatypes.Types; an array field (2003) keeps the type of its elements as its
 * base type.
 */
public class DSDataField extends ADataServiceObject implements JDSDataField {
	private String nameInDs;
	private RelationModel relationModel;
	/**
	 * Stays 0 until setDataType is called; dump prints it by name through Types.getDataTypeName.
	 */
	private int dataType = 0;
	/**
	 * Stays Integer.MIN_VALUE until setBaseType is called.
	 */
	private int baseType = Integer.MIN_VALUE;
	private int precision = 0;
	private int scale = 0;
	private int length = 0;
	/**
	 * One of the JDBC ResultSetMetaData codes (columnNoNulls 0, columnNullable 1,
	 * columnNullableUnknown 2), not a boolean; the default is the unknown code.
	 */
	private int nullable = java.sql.ResultSetMetaData.columnNullableUnknown;
	private boolean currency = false;
	private boolean caseSensitive = false;
	/**
	 * Stays -1 until setFromEncoding is called.
	 */
	private int fromEncoding = -1;
	/**
	 * Private and never assigned after construction, so isReadOnly always returns true.
	 */
	private boolean readOnly = true;
	/**
	 * Set only by setConstant, so it tells a constant whose value is null apart from a field that
	 * has no constant.
	 */
	private boolean constant = false;
	private Object constantValue;
	private int fieldIndex = -1;

	/**
	 * The data source name and the alias both start as the name; setNameInDs later changes only
	 * the data source name.
	 */
	public DSDataField(String name) throws DSException {
		super(name);
		this.nameInDs = name;
		setAliasName(name);
	}

	/**
	 * Returns the object's own name, not nameInDs, so the two differ once setNameInDs has been
	 * called.
	 */
	public String getAttributeName() {
		return getName();
	}

	public void setNameInDs(String nameInDs) {
		this.nameInDs = nameInDs;
	}

	public String getNameInDs() {
		return nameInDs;
	}

	/**
	 * The 1-based position of the field's column among the columns read, -1 when not known.
	 */
	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public RelationModel getRelationModel() {
		return relationModel;
	}

	public void setRelationModel(RelationModel relationModel) {
		this.relationModel = relationModel;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getBaseType() {
		return baseType;
	}

	public void setBaseType(int baseType) {
		this.baseType = baseType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Returns the int code kept by setIsNullable, e.g. 2 when it was never set.
	 */
	public int isNullable() {
		return nullable;
	}

	public void setIsNullable(int nullable) {
		this.nullable = nullable;
	}

	public boolean isCurrency() {
		return currency;
	}

	public void setCurrency(boolean currency) {
		this.currency = currency;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}

	public void setFromEncoding(int fromEncoding) {
		this.fromEncoding = fromEncoding;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isConstant() {
		return constant;
	}

	public Object getConstant() {
		return constantValue;
	}

	public void setConstant(Object value) {
		// The flag is set even for a null value, and no method here clears it again.
		constantValue = value;
		constant = true;
	}

	public void dump() {
		// The inherited values are logged first; a field with no relation model logs "Relation
		// model: null".
		super.dump();
		log.debug("Name in data source: " + nameInDs);
		log.debug("Alias Name: " + getAliasName());
		log.debug("dataType: " + Types.getDataTypeName(dataType));
		log.debug("precision: " + precision + ", scale: " + scale + ", length: " + length);
		log.debug("nullable: " + nullable + ", isCurrency: " + currency);
		log.debug("Relation model: " + (relationModel == null ? null : relationModel.getName()));
	}
}
