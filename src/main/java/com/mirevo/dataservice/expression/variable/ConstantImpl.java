package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;

public final class ConstantImpl extends AVariableExpression implements IConstant{
	protected String strValue;
	protected Object obValue;
	protected boolean needParse = true; //does this constant needs parsing
	protected boolean isNull = false; //does it null
	protected boolean isSpecialField = false;
	private boolean all = false;

public ConstantImpl(String name) throws ConditionException
{
	super(name);
}

public ConstantImpl(String name, boolean isSpecialField) throws ConditionException
{
	super(name);
	this.isSpecialField = isSpecialField;
	if (isSpecialField)
	{
		setValue("");
	}
}

public boolean isSpecialField()
{
	return isSpecialField;
}

/**
 * Sets the value of this constant.
 * 
 * @param o
 *            the value of this constant, can be any types of object in java.
 * @exception ConditionException
 */
public void setObjectValue(Object o) throws ConditionException
{
	obValue = o;
	needParse = false;
}

/**
 * Gets whether this constant's value has been set to java object or string.
 * 
 * @return if this constant's value is set to java object it will return false.
 */
public boolean needParse()
{
	return needParse;
}

/**
 * Returns the constant value as object. The return value of this method is
 * dependent on the setting methods of this class (setValue(String),
 * setObjectValue(Object)).
 * 
 * @return constant value.
 * @exception ConditionException
 */
public Object getObjectValue() throws ConditionException
{
	if (isNull)
		return null;
	else
		return obValue;
}
/**
 * Returns the string form of constant value without change in data type of constant.
 * 
 * @return constant value.
 * @exception ConditionException
 */
public String getValue() throws ConditionException
{
	if (isNull)
		return null;
	else
		return strValue;
}
/**
 * check
 * 
 * @exception ConditionException
 */
public void check() throws ConditionException
{
}
/**
 * Gets the expression type of this expression.
 * 
 * @return the expression type of this expression.
 */
public int expressionType()
{
	return 32770;
}
/**
 * toString
 * 
 * @return the string description of this expression.
 * @exception ConditionException
 */
public String toExpString() throws ConditionException 
{
	StringBuffer buf = new StringBuffer();
	buf.append("constant (");
	// Fills strValue from obValue on first use, so this description call changes which value later
	// getStringValue reads.
	if (strValue == null && obValue != null)
	{
		strValue = obValue.toString();
	}
	try 
	{
		// A data type of 0 is shown as unknown, and a type that Types.getDataTypeName rejects with
		// IllegalArgumentException gets the same label rather than failing.
		if (dataType == 0)
			buf.append("UNKNOWN DATATYPE");
		else
			buf.append(Types.getDataTypeName(dataType));
	} catch (IllegalArgumentException e) 
	{
		buf.append("UNKNOWN DATATYPE");
	}
	buf.append(") -");	
	buf.append(" <"+strValue+">");

	return buf.toString();
}
/**
 * Set the value of this constant as string. Then this constant's value will be string.
 * 
 * @param v
 *            a string value.
 * @exception ConditionException
 */
public void setValue(String v) throws ConditionException
{
	// Null is rejected; a null value is marked with setNull instead, and isNull makes getValue
	// return null.
	if (v == null)
		throw new ConditionException(8263, new Object [] {"constant value is null"});
	strValue = v;
}
/**
 * set the predefined DataType, the Engine should construct an object of that type from this constant
 * This is used for time type
 * 
 * @param i
 *      the type, see Types.java
 */
public void setDataType(int i) throws ConditionException
{    
    // Only a string-set, non-null constant of a time type is parsed into obValue, and each kind
    // first tries the pattern with milliseconds or a zone, then the shorter one. On failure the
    // exception is thrown before dataType is assigned, so the old type stays.
    if(Types.isTimeType(i) && this.needParse() && !this.isNull())
    {
		SimpleDateFormat format = new SimpleDateFormat();
    	if(i == 92)
    	{
    		format.applyPattern("HH:mm:ss.SSS");
    		try 
			{
				obValue = format.parse(strValue);
			} 
			catch (ParseException e1) 
			{
				format.applyPattern("HH:mm:ss");
	    		try 
	  			{
	    			obValue = format.parse(strValue);
	   			} 
	   			catch (ParseException e2) 	
	   			{
		    		throw new ConditionException(
									8264,
									new Object [] { "Error occurs when formatting strings of date type. Detail: " + e2.getMessage() + ". The data type: " + Types.getDataTypeName(i) });

	   			}
			}
    	}
    	else if(i == 93)
    	{
    		format.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
    		try 
			{
				obValue = format.parse(strValue);
			} 
			catch (ParseException e1) 
			{
				format.applyPattern("yyyy-MM-dd HH:mm:ss");
	    		try 
	  			{
	    			obValue = format.parse(strValue);
	   			} 
	   			catch (ParseException e2) 	
	   			{
		    		throw new ConditionException(
									8272,
									new Object [] { "Error occurs when formatting strings of date type. Detail: " + e2.getMessage() + ". The data type: " + Types.getDataTypeName(i) });

	   			}
			}
   
    	}
		else if(i == 91)
		{
    		format.applyPattern("yyyy-MM-dd z");
			try 
			{
				obValue = format.parse(strValue);
			} 
			catch (ParseException e1) 
			{
				format.applyPattern("yyyy-MM-dd");
	    		try 
	  			{
	    			obValue = format.parse(strValue);
	   			} 
	   			catch (ParseException e2) 	
	   			{
		    		throw new ConditionException(
									8273,
									new Object [] { "Error occurs when formatting strings of date type. Detail: " + e2.getMessage() + ". The data type: " + Types.getDataTypeName(i) });

	   			}
			}
		}
    }
	// Non-time types, or constants already holding an object, only record the type with no
	// conversion.
	this.dataType = i;
}
/**
 * toString
 * 
 * @return the arry string description of this expression.
 */
public String toString() 
{
	if (isNull)
		return "NULL";
	else
		if (strValue == null)
			return "<"+obValue.toString()+">";
		else
			return "<"+strValue+">";
}
/**
 * equals
 * 
 * @return boolean
 */
public boolean equals(Object o) 
{
	// Equality compares strValue when the value came from a string and obValue otherwise, then
	// dataType. The name is compared ignoring case, matching the upper-cased name used in
	// hashCode.
	if (o instanceof IConstant)
	{
		if (((IConstant)o).isSpecialField() !=  isSpecialField)
		{
			return false;
		}
		try 
		{
			if (!name.equalsIgnoreCase(((IConstant)o).getName()))
				return false;
			else {
				if (needParse())
				{
					if (strValue == null ? ((IConstant)o).getValue() != null : !strValue.equals(((IConstant)o).getValue()))
						return false;
					else
						return (dataType == ((IConstant)o).getDataType());
				}
				else
				{
					if (!obValue.equals(((IConstant)o).getObjectValue()))
						return false;
					else 
						return (dataType == ((IConstant)o).getDataType());
				}
			}
		} 
		catch (ConditionException e) 
		{
			assert(false):"can't get constant value"; 
		}
	}
	return false;
}
/**
 * Gets the hashcode of this expression. 
  * 
 * @return the hashcode of this operator
 */
public int hashCode() 
{
	Object obj = null;
	// Uses strValue for a string-set constant and obValue otherwise, matching equals. The hash is recomputed
	// on every call because the value can change after setValue, setObjectValue or toExpString.
	obj = (needParse ? strValue : obValue);
	hashCode = 17;
	hashCode = 37 * hashCode + name.toUpperCase().hashCode();
	hashCode = 37 * hashCode + (obj == null ? 0 : obj.hashCode());
	hashCode = 37 * hashCode + dataType;
	return hashCode;
}
/**
 * Sets whether the value of this expression is Null. True - is null value.
 * False - is not null value;
 * 
 * @param n
 *            a flag to the judge whether the value is null..
 */
public void setNull(boolean n)
{
	isNull = n;
}
/**
 * Gets whether the value of this expression is Null.
 * 
 * @return a judgement whether the value is null.
 */
public boolean isNull()
{
	return isNull;
}
/**
 * Gets the string value of this expression.
 *
 * @param removeFormula
 *            a flag to remove the formula name or not.
 *
 * @return the string value of this expression.
 *
 * @exception ConditionException
 */
public String getStringValue(boolean removeFormula) throws ConditionException
{
	// A special field renders as "@" plus its name, whatever value or null flag it holds.
	if (isSpecialField)
	{
		return "@" + name;
	}
	if (isNull)
		return "Null";

	// When only an object value is set, it is rendered as an IExpression; any other object type
	// is rendered as its string form.
	if (strValue == null)
		return obValue instanceof IExpression ? ((IExpression)obValue).getStringValue(removeFormula) : String.valueOf(obValue);
	else
		return strValue;
}
public boolean isAll() {
	return all;
}

public void setIsAll(boolean a) {
	all = a;
}

/**
 * Gets the string value of this expression.
 *
 * @return the string value of this expression.
 *
 * @exception ConditionException
 */
public String getStringValue(boolean removeFormula, int mode) throws ConditionException
{
	return getStringValue(removeFormula);
}
}
