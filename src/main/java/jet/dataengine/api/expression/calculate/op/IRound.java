package jet.dataengine.api.expression.calculate.op;

/**
 * The rounding.
 */
public interface IRound extends ISingleCalculateOperator
{
}
