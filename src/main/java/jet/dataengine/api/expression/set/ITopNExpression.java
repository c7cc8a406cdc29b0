package jet.dataengine.api.expression.set;

/**
 * Keeps the top N tuples of a set.
 */
public interface ITopNExpression extends ISetExpression
{
}
