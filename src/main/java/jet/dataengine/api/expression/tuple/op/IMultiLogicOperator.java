package jet.dataengine.api.expression.tuple.op;

/**
 * An and or or of any number of operands.
 */
public interface IMultiLogicOperator extends ITupleOperator
{
}
