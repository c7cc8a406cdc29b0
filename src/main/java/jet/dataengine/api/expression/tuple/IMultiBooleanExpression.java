package jet.dataengine.api.expression.tuple;

/**
 * A boolean expression of any number of operands.
 */
public interface IMultiBooleanExpression extends IBooleanExpression, IMultiTupleExpression
{
}
