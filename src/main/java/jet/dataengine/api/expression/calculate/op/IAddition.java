package jet.dataengine.api.expression.calculate.op;

/**
 * The addition.
 */
public interface IAddition extends IBinaryCalculateOperator
{
}
