package jet.ireport.conditional;

import jet.icontrols.QueryInfo;

/**
 * A property that a condition changes: which property, and either the value it gets (a unit
 * string) or the object it takes its value from.
 */
public interface ControlledProperty
{
  int getPropertyName();

  /**
   * When true, getUnitStringValue is null and getChangeByObject names the source object.
   */
  boolean isChangeByOther();

  /** @return the value, or null when the property changes by another object */
  String getUnitStringValue();

  /** @return the name of the object it changes by, or null */
  String getChangeByObject();

  int getChangeByType();

  QueryInfo getChangeByScope();

  boolean isEquals(ControlledProperty cp);
}
