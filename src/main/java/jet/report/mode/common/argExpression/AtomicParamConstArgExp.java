package jet.report.mode.common.argExpression;

/**
 * An argument whose value is a constant value.
 */
public interface AtomicParamConstArgExp extends AtomicParamValueArgExp
{
}
