package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IMulti;

/**
 * A tuple expression of any number of operands.
 */
public interface IMultiTupleExpression extends ITupleExpression, IMulti
{
}
