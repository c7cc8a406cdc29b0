package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ISingle;

/**
 * A calculation of one operand.
 */
public interface ISingleCalculateExpression extends ICalculateExpression, ISingle
{
}
