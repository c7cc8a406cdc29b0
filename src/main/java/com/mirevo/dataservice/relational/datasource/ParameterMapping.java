package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.AAttribute;

import jet.dataengine.util.DSLog;

/**
 * The column of relation data that a parameter's value fills: the same value for every record.
 */
public class ParameterMapping extends AAttribute {
	private static String TAG = "ParameterMapping";
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	private final String attributeName;
	private final AParameter parameter;

	/**
	 * The alias starts as the attribute name. The column is read-only because its value always
	 * comes from the parameter (see setConstant).
	 */
	public ParameterMapping(String attributeName, AParameter parameter) {
		this.attributeName = attributeName;
		this.parameter = parameter;
		this.aliasName = attributeName;
		this.readOnlyFlag = true;
	}

	public AParameter getParameter() {
		return parameter;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public int getDataType() {
		return parameter.getDataType();
	}

	/**
	 * Only a NormalParameter carries precision, scale and length. Any other parameter reports -1
	 * here, the same as unknown.
	 */
	public int getPrecision() {
		return parameter instanceof NormalParameter ? ((NormalParameter) parameter).getPrecision() : -1;
	}

	public int getScale() {
		return parameter instanceof NormalParameter ? ((NormalParameter) parameter).getScale() : -1;
	}

	public int getLength() {
		return parameter instanceof NormalParameter ? ((NormalParameter) parameter).getLength() : -1;
	}

	/**
	 * A parameter without a value fills its column with nulls.
	 */
	public int isNullable() {
		return parameter.getValue() == null ? java.sql.ResultSetMetaData.columnNullable
				: java.sql.ResultSetMetaData.columnNoNulls;
	}

	public boolean isCurrency() {
		return false;
	}

	public int getBaseType() {
		return Integer.MIN_VALUE;
	}

	/**
	 * A parameter's column holds one value for all records.
	 */
	public boolean isConstant() {
		return true;
	}

	public Object getConstant() {
		return parameter.getValue();
	}

	/**
	 * The value is the parameter's; it is not set through the column.
	 */
	public void setConstant(Object value) {
		throw new UnsupportedOperationException("the value of parameter " + parameter.getName() + " is read only");
	}

	public void dump() {
		log.debug("Begin ParameterMapping");
		// The debug lines between indent and deIndent under TAG are nested one level, so a dump
		// inside another dump lines up.
		log.indent(TAG);
		log.debug("Attribute Name: " + attributeName);
		log.debug("Alias Name: " + aliasName);
		log.debug("dataType: " + Types.getDataTypeName(getDataType()));
		log.debug("value: " + parameter.getValue());
		log.deIndent(TAG);
		log.debug("End ParameterMapping");
	}
}
