package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * Provides the interface for the data field relative to a certain relational
 * model.
 */
public interface JRdbDataField extends JDSDataField {

	/**
	 * This holds the field's SQL type code as an int.
	 */
	int getSqlDataType();

	void setSqlDataType(int sqlDataType);

	/**
	 * When useExpression() is true, the expression is used for this field instead of its plain
	 * name.
	 */
	void setExpression(String exp);

	String getExpression();

	void setUseExpression(boolean value);

	boolean useExpression();

	/**
	 * This gives the position of the field within its model.
	 */
	int getFieldIndex();

}
