package jet.dataengine.api.expression.tuple.op;

/**
 * The in operator.
 */
public interface IIn extends IBinaryConditionOperator
{
}
