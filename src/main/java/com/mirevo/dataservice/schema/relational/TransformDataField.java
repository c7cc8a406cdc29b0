package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;

/**
 * A field of a transform relation model: a column that a transformation (an XML mapping rule,
 * say) fills. Its kind tells what fills it: 0 the node's primary key, 1 the key of the parent
 * node, 2 a value read from the source.
 */
public class TransformDataField extends DSDataField {
	/**
	 * Expected to be 0, 1 or 2 as the class comment gives; the constructor stores any other value
	 * as it is.
	 */
	private int fieldKind;
	/**
	 * The key flags start false and are set apart from the field kind, which never sets them.
	 */
	private boolean primaryKey = false;
	private boolean foreignKey = false;

	public TransformDataField(String name, int dataType, int precision, int scale, int nullable,
			boolean currency, int fieldKind, boolean caseSensitive) throws DSException {
		super(name);
		setDataType(dataType);
		setPrecision(precision);
		setScale(scale);
		// The length is taken from the precision; a caller that needs another length must set it
		// after construction.
		setLength(precision);
		setIsNullable(nullable);
		setCurrency(currency);
		setCaseSensitive(caseSensitive);
		this.fieldKind = fieldKind;
	}

	public int getFieldKind() {
		return fieldKind;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(boolean foreignKey) {
		this.foreignKey = foreignKey;
	}
}
