package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IBinary;

/**
 * A boolean expression of two operands.
 */
public interface IBinaryBooleanExpression extends IBooleanExpression, IBinary
{
}
