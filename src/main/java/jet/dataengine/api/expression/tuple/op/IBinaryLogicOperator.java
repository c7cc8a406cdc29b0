package jet.dataengine.api.expression.tuple.op;

/**
 * An and or or of two operands.
 */
public interface IBinaryLogicOperator extends ITupleOperator
{
}
