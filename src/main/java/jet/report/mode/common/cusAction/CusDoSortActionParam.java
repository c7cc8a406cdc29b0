package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A sort key of a sort action: what to sort by, and the order.
 */
public interface CusDoSortActionParam extends CustomActionParam
{
  AtomicParamArgExp getParamName();

  void setParamName(AtomicParamArgExp argExp);

  /**
   * The value gives the sort order for the key named by getParamName.
   */
  AtomicParamArgExp getParamValue();

  void setParamValue(AtomicParamArgExp argExp);
}
