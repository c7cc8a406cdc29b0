package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * An expression evaluated on one tuple (row).
 */
public interface ITupleExpression extends IExpression
{
	/**
	 * Gets the tuple operator, such as an in, a not or an and.
	 */
	ITupleOperator getOperator();
}
