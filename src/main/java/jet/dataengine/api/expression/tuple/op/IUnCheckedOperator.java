package jet.dataengine.api.expression.tuple.op;

/**
 * The operator of an unchecked expression.
 */
public interface IUnCheckedOperator extends ITupleOperator
{
}
