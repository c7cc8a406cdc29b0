package jet.dataengine.api.expression.tuple.op;

/**
 * The not operator.
 */
public interface ISingleLogicOperator extends ITupleOperator
{
}
