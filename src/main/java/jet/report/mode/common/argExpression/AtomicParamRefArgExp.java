package jet.report.mode.common.argExpression;

/**
 * An argument whose value is the name of a report variable it refers to.
 */
public interface AtomicParamRefArgExp extends AtomicParamValueArgExp
{
}
