package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/**
 * An operator of a tuple expression.
 */
public interface ITupleOperator extends IOperator
{
}
