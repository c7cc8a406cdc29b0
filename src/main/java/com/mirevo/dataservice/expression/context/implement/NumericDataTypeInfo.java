/*
 * Describes a numeric SQL column type, identified by a java.sql.Types code, together with its
 * precision and scale. It also holds a size of 1, 2, 4 or 8 that the constructor derives from that
 * code.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.DataTypeInfo;

import java.sql.Types;

import jet.dataengine.api.DSException;

public class NumericDataTypeInfo extends DataTypeInfo {
	protected static final int PRECISION_NOT_SPECIFY = -1;
	protected static final int SCALE_NOT_SPECIFY = -1;
	
	/**
	 * Counts decimal digits as the ceiling of log10(maxValue): 127 gives ceil(2.10) = 3, 32767
	 * gives 5, 2147483647 gives 10 and the long maximum gives 19.
	 */
	protected static int getPrecisionByMax(double maxValue){
		return (int) Math.ceil(Math.log(maxValue)/Math.log(10));
	}
	protected static final int PRECISION_BYTE = getPrecisionByMax(127);
	protected static final int PRECISION_SHORT = getPrecisionByMax(32767);
	protected static final int PRECISION_INTEGER = getPrecisionByMax(2147483647);
	protected static final int PRECISION_LONG = getPrecisionByMax(9223372036854775807L);
	/**
	 * FLOAT and DOUBLE get -1, the marker for an unspecified precision, since they have no fixed
	 * digit count.
	 */
	protected static final int PRECISION_FLOAT = PRECISION_NOT_SPECIFY;
	protected static final int PRECISION_DOUBLE = PRECISION_NOT_SPECIFY;

	private int precision = PRECISION_NOT_SPECIFY;
	private int scale = SCALE_NOT_SPECIFY;

	public NumericDataTypeInfo(int dataType, int precision, int scale) throws DSException{
		super(dataType);
		this.precision = precision;
		this.scale = scale;
		this.initTypeSize();
	}
	
	
	/**
	 * TINYINT gives 1, SMALLINT 2, INTEGER and FLOAT 4, BIGINT and DOUBLE 8. Any other code, such
	 * as DECIMAL, throws an unchecked RuntimeException, so construction fails.
	 */
	private void initTypeSize() throws DSException{
		switch (dataType) {
        case Types.TINYINT:
            this.typeSize =1;
            break;
        case Types.INTEGER:
            this.typeSize =4;
            break;
        case Types.BIGINT:
            this.typeSize =8;
            break;
        case Types.DOUBLE:
            this.typeSize =8;
            break;
        case Types.FLOAT:
            this.typeSize =4;
            break;
        case Types.SMALLINT:
            this.typeSize =2;
            break;
        default:
            throw new RuntimeException();
		}
	}
	
	public int getPrecision() {
		return precision;
	}
	void setPrecision(int precision) {
		this.precision = precision;
	}
	public int getScale() {
		return scale;
	}
	
}
