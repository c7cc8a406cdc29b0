package jet.report.mode.common.argExpression;

/**
 * An argument whose value is a keyword.
 */
public interface AtomicParamKeywordArgExp extends AtomicParamValueArgExp
{
}
