package jet.dataengine.api.expression.tuple;

/**
 * And or or over any number of boolean expressions.
 */
public interface IMultiLogicExpression extends ILogicExpression, IMultiBooleanExpression
{
}
