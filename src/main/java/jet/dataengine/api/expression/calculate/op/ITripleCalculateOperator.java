package jet.dataengine.api.expression.calculate.op;

/**
 * A calculate operator of three operands.
 */
public interface ITripleCalculateOperator extends ICalculateOperator
{
}
