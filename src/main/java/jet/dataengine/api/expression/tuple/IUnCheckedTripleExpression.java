package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression of three operands.
 */
public interface IUnCheckedTripleExpression extends IUnCheckedExpression, ITripleTupleExpression
{
}
