package jet.ireport.conditional;

import jet.icontrols.QueryInfo;

/**
 * A controlled property made by ConditionalInstanceFactory. Its mask is the value, or, when the
 * value is taken from a list, the name of the object it changes by.
 */
class DefaultControlledProperty implements ControlledProperty
{
  private int type;
  /**
   * This one field serves as the value or as the object name. hasValueFromList decides which
   * getter returns it and which returns null.
   */
  private String mask;
  private boolean hasValueFromList;
  private int continuity;
  private QueryInfo queryInfo;

  DefaultControlledProperty(int type, String mask, boolean hasValueFromList, int continuity,
    QueryInfo queryInfo)
  {
    this.type = type;
    this.mask = mask;
    this.hasValueFromList = hasValueFromList;
    this.continuity = continuity;
    this.queryInfo = queryInfo;
  }

  public int getPropertyName()
  {
    return type;
  }

  public boolean isChangeByOther()
  {
    return hasValueFromList;
  }

  public String getUnitStringValue()
  {
    return hasValueFromList ? null : mask;
  }

  public String getChangeByObject()
  {
    return hasValueFromList ? mask : null;
  }

  public int getChangeByType()
  {
    return continuity;
  }

  public QueryInfo getChangeByScope()
  {
    return queryInfo;
  }

  /**
   * Same property and same source: the same value, or the same scope, type and object.
   */
  public boolean isEquals(ControlledProperty cp)
  {
    // The property and the kind of source must match first, so a value property never equals one
    // taken from a list.
    if(cp == null || type != cp.getPropertyName() || hasValueFromList != cp.isChangeByOther())
      return false;
    if(!hasValueFromList)
      return mask == null ? cp.getUnitStringValue() == null : mask.equals(cp.getUnitStringValue());
    QueryInfo other = cp.getChangeByScope();
    // A null scope equals only a null scope.
    if(queryInfo == null ? other != null : !queryInfo.isEquals(other))
      return false;
    if(continuity != cp.getChangeByType())
      return false;
    return mask == null ? cp.getChangeByObject() == null : mask.equals(cp.getChangeByObject());
  }
}
