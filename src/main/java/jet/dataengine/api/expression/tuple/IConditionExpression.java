package jet.dataengine.api.expression.tuple;

/**
 * A comparison of variables.
 */
public interface IConditionExpression extends IBooleanExpression
{
}
