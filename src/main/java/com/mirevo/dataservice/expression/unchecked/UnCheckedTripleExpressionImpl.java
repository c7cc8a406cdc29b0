/*
 * Builds clause text from a value, an operator and two bounds. The parts are, in order,
 * expression1, the operator's text, expression2, the fixed word " and ", and expression3, each
 * rendered with the same isPostGre flag. The constructor rejects only a null operator, through
 * setOperator, and stores the three operands as given. With operands "a", "1" and "5" and an
 * operator that renders " between ", the text is "a between 1 and 5".
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * An unchecked expression of a value and two bounds, such as "a between 1 and 5".
 */
public class UnCheckedTripleExpressionImpl extends AUnCheckedExpression implements IUnCheckedTripleExpression
{
	IUnCheckedExpression expression1 = null;
	IUnCheckedExpression expression2 = null;
	IUnCheckedExpression expression3 = null;

	public UnCheckedTripleExpressionImpl(IUnCheckedOperator op, IUnCheckedExpression exp1,
			IUnCheckedExpression exp2, IUnCheckedExpression exp3) throws ConditionException
	{
		super("Triple Unchecked Exp");
		this.setOperator(op);
		expression1 = exp1;
		expression2 = exp2;
		expression3 = exp3;
	}

	public IUnCheckedExpression getExpression1()
	{
		return expression1;
	}

	public IUnCheckedExpression getExpression2()
	{
		return expression2;
	}

	public IUnCheckedExpression getExpression3()
	{
		return expression3;
	}

	/**
	 * The value, the operator, then the bounds joined by "and".
	 */
	public String getStringValue(boolean isPostGre) throws ConditionException
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(expression1.getStringValue(isPostGre));
		strBuff.append(getOperator().getStringValue(isPostGre));
		strBuff.append(expression2.getStringValue(isPostGre));
		// The joining word is fixed here and not taken from the operator, so any operator used in
		// this shape gets its two bounds joined by "and".
		strBuff.append(" and ");
		strBuff.append(expression3.getStringValue(isPostGre));
		return strBuff.toString();
	}

	public int expressionType()
	{
		return ExpressionTypes.UNCHECKED_TRIPLE;
	}

	public String toExpString() throws ConditionException
	{
		return this.getStringValue(false);
	}
}
