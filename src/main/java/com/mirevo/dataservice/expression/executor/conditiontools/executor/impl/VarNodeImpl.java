/*
 * Holds one typed value for filter evaluation: a java.sql.Types code, a null flag and the value
 * object. Each putValue overload sets all three together. It widens byte, short and int to a long
 * stored as BIGINT, float to a double stored as DOUBLE, and a char to a one-character VARCHAR
 * string. The numeric getters convert among DECIMAL, DOUBLE and BIGINT. The other getters cast the
 * stored object directly, so callers check getDataType first, and a mismatch raises
 * ClassCastException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

/**
 * The VarNodeImpl class creates a new value node
 * 
 */
public class VarNodeImpl extends AVar implements IVarNode {

	/**
	 * -1 means no type has been assigned; a new or cleared node holds it.
	 */
	protected int dataType = -1;
	protected boolean isNull = true;
	/**
	 * A new node holds a placeholder object of no type until a value is put.
	 */
	protected Object values = new Object();
	/**
	 * Constructs a new value node.
	 */	
	public VarNodeImpl() {
		super();
	}

	@Override
	public void clear(){
		// The null flag is left as it is; only the value and the type are reset.
		values = null;
		dataType = -1;
	}
	
	@Override
	public int FilterType() {
		return 4194704;
	}

	@Override
	public BigDecimal getBigDecimal() {
		if(dataType == Types.DECIMAL)
			return (BigDecimal)values;
		else if(dataType == Types.DOUBLE){
			// The double is converted exactly, so a DOUBLE of 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
			return new BigDecimal(getDouble());
		}else if(dataType == Types.BIGINT){
			return new BigDecimal(getDouble());
		}else{
			// Type codes other than the three numeric ones raise an unchecked exception with no
			// message.
			throw new RuntimeException();
		}
	}

	public BigInteger getBigInteger() {
		return (BigInteger)values;
	}

	@Override
	public boolean getBoolean() {
		return ((Boolean)values).booleanValue();
	}

	@Override
	public int getDataType() {
		return dataType;
	}

	@Override
	public com.mirevo.api.datatypes.Date getDate() {
		return (com.mirevo.api.datatypes.Date)values;
	}

	@Override
	public double getDouble() {
		if(dataType == Types.DOUBLE)
			return ((Double)values).doubleValue();
		else if(dataType == Types.DECIMAL)
			return ((BigDecimal)values).doubleValue();
		else if(dataType == Types.BIGINT)
			return ((Long)values).doubleValue();
		else
			throw new RuntimeException();
	}

	@Override
	public long getLong() {
		// Conversions to long truncate toward zero, so 2.9 gives 2 and -2.9 gives -2.
		if(dataType == Types.BIGINT)
			return ((Long)values).longValue();
		else if(dataType == Types.DOUBLE)
			return ((Double)values).longValue();
		else if(dataType == Types.DECIMAL)
			return ((BigDecimal)values).longValue();
		else
			throw new RuntimeException();
	}

	@Override
	public String getString() {
		return values.toString();
	}
	
	public String getChar() {
		return values.toString();
	}
	
	@Override
	public com.mirevo.api.datatypes.Time getTime() {
		return (com.mirevo.api.datatypes.Time)values;
	}

	@Override
	public com.mirevo.api.datatypes.Timestamp getTimestamp() {
		return (com.mirevo.api.datatypes.Timestamp)values;
	}

	@Override
	public boolean isNull() {
		return isNull;
	}

	@Override
	public void putNull() {
		// Only the flag changes; the previous type and value stay stored.
		isNull = true;
	}

	@Override
	public void putValue(BigDecimal value) {
		isNull = false;
		dataType = Types.DECIMAL;
		values = value;
	}

	@Override
	public void putValue(boolean value) {
		isNull = false;
		dataType = Types.BIT;
		values = value;
	}
	  
	@Override
	public void putValue(byte value) {
		putValue((long)value);
	}

	@Override
	public void putValue(Date value) {
		isNull = false;
		dataType = Types.DATE;
		values = value;
	}

	@Override
	public void putValue(double value) {
		isNull = false;
		dataType = Types.DOUBLE;
		values = new Double(value);
	}

	@Override
	public void putValue(float value) {
		putValue((double)value);
	}
	  
	@Override
	public void putValue(int value) {
		putValue((long)value);
	}
	
	@Override
	public void putValue(long value) {
		isNull = false;
		values = new Long(value);
		dataType = Types.BIGINT;	
	}
	  
	@Override
	public void putValue(short value) {
		putValue((long)value);
	}

	@Override
	public void putValue(String value) {
		isNull = false;
		dataType = Types.VARCHAR;
		this.values = value;
	}
	
	  
	public void putValue(char value) {
		isNull = false;
		dataType = Types.VARCHAR;
		this.values = String.valueOf(value);
	}
	
	@Override
	public void putValue(Time value) {
		isNull = false;
		dataType = Types.TIME;
		values = value;
	}
	  
	@Override
	public void putValue(Timestamp value) {
		isNull = false;
		dataType = Types.TIMESTAMP;
		values = value;
	}

	@Override
	public String toExpString() throws ConditionException {
		// A null node prints "[nullValue]" whatever type it last held.
		if(isNull)
			return "[nullValue]";
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		switch(dataType){				
		case Types.BIT:
			buffer.append(getBoolean());
			buffer.append(", ");
			break;
		case Types.DECIMAL:
			buffer.append(getBigDecimal().toString());
			buffer.append(", ");
			buffer.append(" ");						
			break;	
		case Types.DOUBLE:
			buffer.append(getDouble());
			buffer.append(", ");
			break;	
		case Types.DATE:
			buffer.append(getDate().toString());	
			buffer.append(", ");
			buffer.append(" ");
			break;
		case Types.TIME:
			buffer.append(getTime().toString());	
			buffer.append(", ");
			buffer.append(" ");
			break;
		case Types.TIMESTAMP:
			buffer.append(getTimestamp().toString());	
			buffer.append(", ");
			buffer.append(" ");
			break;
		case Types.VARCHAR:
			buffer.append(getString());	
			buffer.append(", ");
			break;			
		// A type code with no case here, such as -1, prints as an empty string.
		default:
			return "";
		}
		// drop the trailing two separator characters before closing the bracket
		StringBuffer tempbuff = buffer.delete(buffer.length() - 2,buffer.length());
		// For example, a DOUBLE of 1.5 builds "[1.5, ", which becomes "[1.5" after the deletion
		// and "[1.5]" here.
		tempbuff.append("]");		
		return tempbuff.toString();
	}
	 
	@Override
	public void setDataType(int aType) {
		// Only the type code changes; the stored object is not converted, so later getters cast or
		// convert it according to the new code.
		this.dataType = aType;
	}
}
