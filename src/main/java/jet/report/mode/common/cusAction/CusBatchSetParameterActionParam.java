package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A parameter and the value a set-parameter action gives it.
 */
public interface CusBatchSetParameterActionParam extends CustomActionParam
{
  /**
   * The name and the value are each an atomic argument expression, not a plain string.
   */
  AtomicParamArgExp getParameterName();

  void setParameterName(AtomicParamArgExp nameExp);

  AtomicParamArgExp getParameterValue();

  void setParameterValue(AtomicParamArgExp valueExp);
}
