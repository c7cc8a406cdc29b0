package jet.report.mode.common.argExpression;

/**
 * An argument whose value is a report object.
 */
public interface AtomicParamJRObjArgExp extends AtomicParamValueArgExp
{
}
