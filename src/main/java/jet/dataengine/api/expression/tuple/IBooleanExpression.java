package jet.dataengine.api.expression.tuple;

/**
 * A tuple expression that yields true or false.
 */
public interface IBooleanExpression extends ITupleExpression
{
}
