package jet.dataengine.api.expression.tuple.op;

/**
 * An operator of a condition on three variables.
 */
public interface ITripleConditionOperator extends ITupleOperator
{
}
