package jet.dataengine.api.expression.calculate.op;

/**
 * The square root.
 */
public interface ISqrt extends ISingleCalculateOperator
{
}
