package com.mirevo.dataservice.relational.datasource;

import jet.formula.ParamDesc;

/**
 * A report parameter with its value as the report was run with it: its data type and format,
 * the precision, scale and length of the value (-1 when not known), whether other parameters
 * refer to it, and its description.
 */
public class NormalParameter extends AParameter {
	private final boolean referedBy;
	private final Object value;
	private final int dataType;
	private final String format;
	private final int precision;
	private final int scale;
	private final int length;
	private final ParamDesc desc;

	/**
	 * Precision, scale and length are -1 when not known. ParameterMapping reports these three
	 * values as its column's metadata.
	 */
	public NormalParameter(String name, boolean referedBy, Object value, int dataType, String format,
			int precision, int scale, int length, ParamDesc desc) {
		super(name);
		this.referedBy = referedBy;
		this.value = value;
		this.dataType = dataType;
		this.format = format;
		this.precision = precision;
		this.scale = scale;
		this.length = length;
		this.desc = desc;
	}

	public Object getValue() {
		return value;
	}

	public int getDataType() {
		return dataType;
	}

	public String getFormat() {
		return format;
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

	public boolean isReferedBy() {
		return referedBy;
	}

	public ParamDesc getParamDesc() {
		return desc;
	}
}
