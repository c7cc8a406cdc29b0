package jet.dataengine.api.expression.tuple.op;

/**
 * An operator of a condition on one variable.
 */
public interface ISingleConditionOperator extends ITupleOperator
{
}
