package jet.report.mode.common.argExpression;

/**
 * An argument whose value is a column.
 */
public interface AtomicParamColArgExp extends AtomicParamValueArgExp
{
  /**
   * The column is passed as an Object. JetRptAtomicParamColumnArgExp stores its text and ignores
   * null.
   */
  void setConst(Object column);
}
