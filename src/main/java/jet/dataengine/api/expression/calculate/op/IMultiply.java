package jet.dataengine.api.expression.calculate.op;

/**
 * The multiplication.
 */
public interface IMultiply extends IBinaryCalculateOperator
{
}
