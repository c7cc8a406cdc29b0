package jet.dataengine.api.expression.calculate.op;

/**
 * The negation.
 */
public interface INegative extends ISingleCalculateOperator
{
}
