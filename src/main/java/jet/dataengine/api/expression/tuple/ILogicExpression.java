package jet.dataengine.api.expression.tuple;

/**
 * A logic combination (not, and, or) of boolean expressions.
 */
public interface ILogicExpression extends IBooleanExpression
{
}
