package jet.dataengine.api.expression.tuple.op;

/**
 * The not in operator.
 */
public interface INotIn extends IBinaryConditionOperator
{
}
