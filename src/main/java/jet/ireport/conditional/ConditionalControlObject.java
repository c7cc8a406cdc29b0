package jet.ireport.conditional;

import java.util.List;

/**
 * A list of conditional control items, with the properties that apply when none holds.
 */
public interface ConditionalControlObject
{
  /** @return the ConditionalControlItem objects, in order */
  List getConditionalControlItems();

  /** @return the default ControlledProperty objects */
  List getDefaultControlledProperties();

  /**
   * A comparison apart from equals, which this interface does not redefine.
   */
  boolean isEquals(ConditionalControlObject cObj);
}
