package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IBinary;

/**
 * A calculation of two operands.
 */
public interface IBinaryCalculateExpression extends ICalculateExpression, IBinary
{
}
