package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IFormula;

/**
 * This class is the implementation of Formula.
 * 
 *
 */
public class FormulaImpl extends AVariableExpression implements IFormula
{
	public FormulaImpl(String name) throws ConditionException
	{
		super(name);
	}

	/**
	 * Gets the expression type of this expression.
	 * 
	 * @return the expression type of this expression.
	 */
	public int expressionType()
	{
		return 32772;
	}

	/**
	 * Doing check.
	 * 
	 * @exception ConditionException
	 */	
	public void check() throws ConditionException {}


	/**
	 * Gets the description of this expression.
	 * 
	 * @return the expression description of this expression
	 * @exception ConditionException
	 */	
	public String toExpString() throws ConditionException 
	{
		return "formula (FORMULA) - " + "@" + name;
	}

	/**
	 * Gets the string format of this expression.
	 * 
	 * @return a string representation for this expression.
	 */	
	public String toString()
	{
		return "F@" + name;	
	}
	/**
	 * If this formula equals to the one specified.
	 * 
	 * @param b
	 *            the unchecked expression.
	 * @return boolean.
	 */	
	public boolean equals(Object b) 
	{
		// Formulas match by name alone, ignoring case. This agrees with hashCode, which hashes the
		// upper-cased name.
		if (b instanceof IFormula)
		{
			try 
			{
				return name.equalsIgnoreCase(((IFormula)b).getName());

			} 
			catch (ConditionException e) 
			{
				assert(false):"can't get formula name"; 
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
		// The hash is cached on first use and keyed on the name, so calling setName afterwards
		// leaves the stored hash stale.
		if (hashCode == 0)
			hashCode = name.toUpperCase().hashCode();
		return hashCode;
	}

	public String getStringValue(boolean removeFormula)
	{
		// The one-argument form always uses mode 0, the plain name.
		return getStringValue(removeFormula, 0);
	}

	/**
	 * Gets the string value of this formula.
	 * 
	 * @param removeFormula
	 *            a flag to remove the formula name or not.
	 *            
	 * @param mode
	 *            the mode to set the way to get the string value of
	 *            this expression. 
	 *            
	 * @return the string value of this formula.
	 */
	public String getStringValue(boolean removeFormula,int mode)
	{
		// modes 0 and 1 give the plain name, modes 2 and 3 the "@" prefixed name
		if (mode == 0 || mode == 1)
			return name;
		else if (mode == 2 || mode == 3)
			return "@" + name; 
		else
			return null;
	}

	public void setName(String s)
	{
		name = s;
	}

}
