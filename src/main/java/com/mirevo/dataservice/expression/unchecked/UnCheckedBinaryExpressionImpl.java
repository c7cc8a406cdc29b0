package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * This class represents a unchecked expression which has two sub unchecked expressions and an operator
 * which connects them. The operator must be a binary operator. The operator should not be null.
 * An unchecked expression is an unverified expression.
 *
 */

public class UnCheckedBinaryExpressionImpl extends AUnCheckedExpression implements IUnCheckedBinaryExpression {
	IUnCheckedExpression expression1 = null;
	IUnCheckedExpression expression2 = null;

	/**
	 * Create a binary unchecked expression.
	 *
	 * @param op
	 *            the binary operator.
	 * @param exp1
	 *            the first sub unchecked expression.		
	 * @param exp2
	 *            the second sub unchecked expression.			
	 * @throws ConditionException
	 */
	public UnCheckedBinaryExpressionImpl(IUnCheckedOperator op, IUnCheckedExpression exp1, IUnCheckedExpression exp2) throws ConditionException
	{
		// The operator is set before the operands, so a ConditionException from setOperator leaves
		// the object unbuilt.
		super ("Binary Unchecked Exp");
		this.setOperator(op);
		expression1 = exp1;
		expression2 = exp2;
	}

	/**
	 * Gets the first sub unchecked expression.
	 *
	 * @return the first sub unchecked Expression.
	 */
	public IUnCheckedExpression getExpression1()
	{
		return expression1;
	}

	/**
	 * Gets the second sub unchecked expression.
	 *
	 * @return the second sub unchecked Expression.
	 */	
	public IUnCheckedExpression getExpression2()
	{
		return expression2;
	}

	/**
	 * Sets the first sub unchecked expression.
	 *
	 * @param exp
	 *            the first sub unchecked expression.
	 */	
	public void setExpression1 (IUnCheckedExpression exp)
	{
		expression1 = exp;
	}

	/**
	 * Sets the second sub unchecked expression.
	 *
	 * @param exp
	 *            the second sub unchecked expression.
	 */	
	public void setExpression2 (IUnCheckedExpression exp)
	{
		expression2 = exp;
	}
	/**
	 * Gets the clause string of this binary expression.
	 *
	 *
	 * @return the string clause of this binary expression
	 * @exception ConditionException
	 */	
	public String getStringValue(boolean isPostGre) throws ConditionException 
	{
		// Sub-expressions and the operator are concatenated with no separators or parentheses
		// added, so any spacing or grouping must come from their own string values. A null
		// sub-expression or operator throws here, as the constructor and setters store them
		// unchecked.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(expression1.getStringValue(isPostGre));
		strBuff.append(getOperator().getStringValue(isPostGre));
		strBuff.append(expression2.getStringValue(isPostGre));
		return strBuff.toString();
	}

	/**
	 * Gets the type of this unchecked expression.
	 * 
	 */
	public int expressionType() 
	{
		return 4456448;
	}

	/**
	 * Gets the expression description of this expression.
	 * 
	 * @return the expression description of this expression
	 * @exception ConditionException
	 */	
	public String toExpString() throws ConditionException 
	{
		// The description uses the non-PostgreSQL rendering, so it never gets the extra
		// parentheses the flag can add.
		return this.getStringValue(false);
	}
}
