package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;

/**
 * The operator of an unchecked expression.
 */
public interface IUnCheckedOperator extends ITupleOperator
{
	/**
	 * Gets the operator as it stands between the operands of the clause text; isPostGre asks for
	 * the PostgreSQL form.
	 */
	String getStringValue(boolean isPostGre) throws ConditionException;
}
