package jet.dataengine.api.expression.calculate.op;

/**
 * A calculate operator of one operand.
 */
public interface ISingleCalculateOperator extends ICalculateOperator
{
}
