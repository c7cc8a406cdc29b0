package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A key, data type and value that a send-message action passes with its message.
 */
public interface CusSendMessageActionParam extends CustomActionParam
{
  AtomicParamArgExp getParameterKey();

  void setParameterKey(AtomicParamArgExp keyExp);

  /**
   * The data type travels beside the value as its own expression, so each of the three parts is
   * set on its own.
   */
  AtomicParamArgExp getParameterDataType();

  void setParameterDataType(AtomicParamArgExp dataTypeExp);

  AtomicParamArgExp getParameterValue();

  void setParameterValue(AtomicParamArgExp valueExp);
}
