package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;

/**
 * A boolean expression of three operands.
 */
public interface ITripleTupleExpression extends IBooleanExpression, ITriple
{
}
