package jet.dataengine.api.expression.calculate.op;

/**
 * A calculate operator of two operands.
 */
public interface IBinaryCalculateOperator extends ICalculateOperator
{
}
