package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ITriple;

/**
 * A calculation of three operands.
 */
public interface ITripleCalculateExpression extends ICalculateExpression, ITriple
{
}
