package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ISingle;

/**
 * A boolean expression of one operand.
 */
public interface ISingleBooleanExpression extends IBooleanExpression, ISingle
{
}
