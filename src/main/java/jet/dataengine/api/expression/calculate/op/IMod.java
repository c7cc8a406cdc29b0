package jet.dataengine.api.expression.calculate.op;

/**
 * The modulo.
 */
public interface IMod extends IBinaryCalculateOperator
{
}
