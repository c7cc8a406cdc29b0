package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IReference;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * This class is the implementation of IReference.
 * 
 *
 */
public class ReferenceImpl extends AVariableExpression implements IReference{
	private boolean caseSensitive;
	private boolean currency;
	private int length;
	private int nullable;
	private int precision;
	private int scale;

	public ReferenceImpl(String attributename) throws ConditionException
	{
		super(attributename);
	}

	private boolean qualifyName = false;
	public ReferenceImpl(String attributename, boolean qualifyName) throws ConditionException
	{
		super(attributename);
		this.qualifyName = qualifyName;
	}

	public boolean isQualifyName()
	{
		return qualifyName;
	}

	public void setIsQualifyName(boolean qualifyName)
	{
		this.qualifyName = qualifyName;
	}

	/**
	 * Is the attribute case sensitive.
	 * 
	 * @see java.sql.Types
	 * @return boolean at the position of this attribute in the attribute list.
	 */
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}
	/**
	 * Is the attribute a currency.
	 * 
	 * @see java.sql.ResultSetMetaData
	 * @return boolean at the position of this attribute in the attribute list.
	 */
	public boolean isCurrency()
	{
		return currency;
	}
	/**
	 * Gets the nullable value of the attribute.
	 * 
	 * @see java.sql.ResultSetMetaData
	 * @return the nullable value of the attribute at the position in the attribute list.
	 */
	public int isNullable()
	{
		return nullable;
	}
	/**
	 * Gets the data type of the attribute.
	 * 
	 * @see  com.mirevo.api.datatypes.Types
	 * @return the data type of the attribute  at the position in the attribute list.
	 */
	public String getTypeName()
	{
		return Types.getDataTypeName(dataType);
	}
	/**
	 * Gets the precision value of the attribute.
	 * 
	 * @see java.sql.ResultSetMetaData
	 * @return the precision value of the attribute at the position in the attribute list.
	 */
	public int getPrecision()
	{
		return precision;
	}
	/**
	 * Gets the scale of the attribute.
	 * 
	 * @see java.sql.ResultSetMetaData
	 * @return the scale of the attribute at the position in the attribute list.
	 */
	public int getScale()
	{
		return this.scale;
	}
	/**
	 * Gets the length of the attribute.
	 * 
	 * @see java.sql.ResultSetMetaData
	 * @return the length of the attribute at the position in the attribute list.
	 */
	public int getLength()
	{
		return length;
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
		return 32769;
	}
	/**
	 * Gets the description of this expression.
	 * 
	 * @return the expression description of this expression
	 * @exception ConditionException
	 */	
	public String toExpString() throws ConditionException 
	{
		String str = "";
		try {
			if (dataType == 0)
				str = "reference (UNKNOWN DATATYPE) - " + name;
			else
				str = "reference (" + Types.getDataTypeName(dataType) + ") - " + name;
		} catch (IllegalArgumentException e) {
			str = "reference (UNKNOWN_DATATYPE) - " + name;
		}
		return str;
	}
	public String getAttributeName() {
		return name;
	}
	/**
	 * Sets the Case Sensitive of this reference.
	 * 
	 * @param b
	 *            Case Sensitive of this reference.
	 */
	public void setCaseSensitive(boolean b)
	{
		caseSensitive = b;
	}
	/**
	 * Sets the Currency of this reference.
	 * 
	 * @param b
	 *            Currency this reference.
	 */
	public void setCurrency(boolean b)
	{
		currency = b;
	}
	/**
	 * Sets the Nullable of this reference.
	 * 
	 * @param i
	 *            Nullable of this reference.
	 * @exception ConditionException
	 */
	public void setNullable(int i) throws ConditionException
	{
		nullable = i;
	}
	/**
	 * Sets the precision of this reference.
	 * 
	 * @param i
	 *            precision of this reference.
	 * @exception ConditionException
	 */
	public void setPrecision(int i) throws ConditionException
	{
		precision = i;
	}
	/**
	 * Sets the scale of this reference.
	 * 
	 * @param i
	 *            scale of this reference.
	 * @exception ConditionException
	 */
	public void setScale(int i) throws ConditionException
	{
		scale = i;
	}
	/**
	 * Sets the length of this reference.
	 * 
	 * @param i
	 *            length of this reference.
	 * @exception ConditionException
	 */
	public void setLength(int i) throws ConditionException
	{
		length = i;
	}
	/**
	 * Gets the string format of this expression.
	 * 
	 * @return a string representation for this expression.
	 */	
	public String toString()
	{
		return "R@" + name;	
	}
	/**
	 * If this reference equals to the one specified.
	 * 
	 * @param b
	 *            the specified reference.
	 * @return boolean.
	 */	
	public boolean equals(Object b) 
	{
		if (b instanceof IReference)
		{
			try 
			{
				IReference r = (IReference)b;
				// Every metadata field takes part, so two references to the same name with
				// different length, scale or nullability are different.
				return (name.equalsIgnoreCase(r.getName()) && 
						getAttributeName().equalsIgnoreCase(r.getAttributeName()) &&
						dataType == r.getDataType() &&
						length == r.getLength() &&
						scale == r.getScale() &&
						precision == r.getPrecision() &&
						nullable == r.isNullable() &&
						caseSensitive == r.isCaseSensitive() &&
						currency == r.isCurrency() &&						
						qualifyName == r.isQualifyName() && 
						isParenthesized == r.isParenthesized());
			} 
			catch (ConditionException e) 
			{
				assert(false):"can't get refence name"; 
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
		// The hash is computed once and cached. It leaves out qualifyName and parenthesization,
		// which equals checks; that is allowed because equal objects still hash alike. Calling
		// setName or a metadata setter after the first hashCode leaves the cached hash stale.
		if (hashCode == 0)
		{
			hashCode = 17;		
			hashCode = 37 * hashCode + name.toUpperCase().hashCode();
			hashCode = 37 * hashCode + getAttributeName().toUpperCase().hashCode();
			hashCode = 37 * hashCode + dataType;
			hashCode = 37 * hashCode + length;
			hashCode = 37 * hashCode + scale;
			hashCode = 37 * hashCode + precision;
			hashCode = 37 * hashCode + nullable;
			// Booleans fold in as 0 for true and 1 for false; only consistency matters here.
			hashCode = 37 * hashCode + (caseSensitive ? 0 : 1);
			hashCode = 37 * hashCode + (currency ? 0 : 1);

		} 
		return hashCode;
	}

	public String getStringValue(boolean removeFormula) 
	{
		return name;
	}

	/**
	 * Gets the string value of this expression.
	 *
	 * @param removeFormula
	 *            a flag to keep the formula name or not.
	 *
	 * @param mode
	 *            the mode to set the way to get the string value of
	 *            this expression. 
	 *
	 * @return the string value of this expression.
	 */
	public String getStringValue(boolean removeFormula, int mode) 
	{
		return name;
	}

	public void setName(String s)
	{
		name = s;
	}
	
	public String getStringValue(JBusinessLogic iBL, boolean removeFormula) throws ConditionException
	{
		// Renders the business-logic display name with "@", quoting it when it contains a space,
		// for example @"Order Date" versus @Amount.
		String busname = iBL.get(name).getDisplayName();
		if(busname.indexOf(' ') != -1) 
    		return "@" + "\"" + busname + "\"";
    	else
    		return "@" + busname;    
	}
}
