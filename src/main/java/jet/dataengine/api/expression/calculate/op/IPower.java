package jet.dataengine.api.expression.calculate.op;

/**
 * The power.
 */
public interface IPower extends IBinaryCalculateOperator
{
}
