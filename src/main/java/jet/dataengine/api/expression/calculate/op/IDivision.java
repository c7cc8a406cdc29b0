package jet.dataengine.api.expression.calculate.op;

/**
 * The division.
 */
public interface IDivision extends IBinaryCalculateOperator
{
}
