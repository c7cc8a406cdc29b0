package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;

/**
 * A column of a table of a relational database, or a computed column (an SQL expression), with
 * its position among the selected columns and the encodings its text is converted between.
 */
public class RdbDataField extends DSDataField implements JRdbDataField {
	/**
	 * Kept apart from the base class's dataType, which holds a com.mirevo Types code.
	 */
	private int sqlDataType;
	/**
	 * The flag and the expression are set separately, and setting one never changes the other.
	 */
	private boolean useExpression = false;
	private String expression;
	/**
	 * -1 until a target encoding is set, as with the base class's fromEncoding.
	 */
	private int toEncoding = -1;

	public RdbDataField(String name) throws DSException {
		super(name);
	}

	public int getSqlDataType() {
		return sqlDataType;
	}

	public void setSqlDataType(int sqlDataType) {
		this.sqlDataType = sqlDataType;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public boolean useExpression() {
		return useExpression;
	}

	public void setUseExpression(boolean useExpression) {
		this.useExpression = useExpression;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public void setToEncoding(int toEncoding) {
		this.toEncoding = toEncoding;
	}
}
