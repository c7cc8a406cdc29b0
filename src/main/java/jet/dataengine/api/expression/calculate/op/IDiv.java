package jet.dataengine.api.expression.calculate.op;

/**
 * The integer division.
 */
public interface IDiv extends IBinaryCalculateOperator
{
}
