package jet.dataengine.api.expression.calculate.op;

/**
 * The absolute value.
 */
public interface IAbsolute extends ISingleCalculateOperator
{
}
