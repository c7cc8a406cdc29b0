package jet.dataengine.api.expression.tuple.op;

/**
 * An operator comparing two variables.
 */
public interface IBinaryConditionOperator extends ITupleOperator
{
}
