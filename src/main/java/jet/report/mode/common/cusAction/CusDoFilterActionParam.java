package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A condition of a filter action: a name, a relation and a value, joined to the next one by a
 * logic operator.
 */
public interface CusDoFilterActionParam extends CustomActionParam
{
  AtomicParamArgExp getParamName();

  AtomicParamArgExp getParamValue();

  AtomicParamArgExp getParamRelationOp();

  /**
   * An int code, not an expression like the other three parts; it links this condition with the
   * next one.
   */
  int getLogicOperator();

  void setParamName(AtomicParamArgExp argExp);

  void setParamValue(AtomicParamArgExp argExp);

  void setParamRelationOp(AtomicParamArgExp relationExp);

  void setLogicOperator(int operator);
}
