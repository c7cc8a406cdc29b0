/*
 * Describes a serializable field through paired getters and setters for its type codes, numeric
 * size, display format pattern and usage flags, with implementing classes holding that state.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public interface Field extends Serializable{
	public int getFieldType();

	public void setFieldType(int fieldType);

	public int getSqlType();

	public void setSqlType(int sqlType);

	public int getScale();

	public void setScale(int scale);

	public int getPrecision();

	public void setPrecision(int precision);
	
	public String getFormatPattern();

	public void setFormatPattern(String formatPattern);
	
	public boolean isInUse();
	
	public void setInUse(boolean inUse);
	
	public boolean isSummaryField();

	public void setSummaryField(boolean summaryField);
	
}
