package jet.ireport.conditional;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

/**
 * A condition with the properties it changes when it holds.
 */
public interface ConditionalControlItem
{
  /**
   * The expression that decides whether the controlled properties apply.
   */
  IExpression getCondition();

  /** @return the ControlledProperty objects */
  List getControlledProperties();

  boolean isEquals(ConditionalControlItem cItem);
}
