package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IExpression;

/**
 * An expression on a whole set of tuples.
 */
public interface ISetExpression extends IExpression
{
}
