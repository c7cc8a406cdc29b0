package jet.dataengine.api.expression.calculate.op;

import jet.dataengine.api.expression.IOperator;

/**
 * An operator of a calculation.
 */
public interface ICalculateOperator extends IOperator
{
}
