package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A property and the value a set-property action gives it.
 */
public interface CusBatchSetPropertyActionParam extends CustomActionParam
{
  /**
   * The name and the value are each an atomic argument expression, not a plain string.
   */
  AtomicParamArgExp getPropertyName();

  void setPropertyName(AtomicParamArgExp argExp);

  AtomicParamArgExp getPropertyValue();

  void setPropertyValue(AtomicParamArgExp argExp);
}
