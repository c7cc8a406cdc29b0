package jet.dataengine.api.expression.calculate.op;

/**
 * The subtraction.
 */
public interface ISubtract extends IBinaryCalculateOperator
{
}
