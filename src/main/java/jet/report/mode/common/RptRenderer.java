package jet.report.mode.common;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 * How a report object is drawn in a mode: its type, its own properties, and the events it answers
 * with actions.
 */
public interface RptRenderer
{
  /**
   * This type is what RptMode.getRenderByType and getRenderPositionByType match on.
   */
  int getRenderType();

  /**
   * This compares renderers by content, not by identity.
   */
  boolean equalAs(RptRenderer renderer);

  boolean isSupportEventType(int eventType);

  /** @return the RptEventToActionItem objects of the renderer */
  Vector getSupportEvents();

  /** @return the renderer's property of that name, or null */
  JetProperty getRenderPropertyByName(String propertyName);

  /** @return the renderer's properties by name */
  Hashtable getRenderProperties();

  /**
   * Sets the renderer's property of that name, as a value or, with changeByOther, as the object it
   * changes by.
   *
   * @return false when the renderer has no such property
   */
  boolean setRenderValueByProperty(String name, Object value, boolean changeByOther, int changeByType);

  /** The same, with no change-by type. */
  boolean setRenderValueByProperty(String name, Object value, boolean changeByOther);

  /** Takes the value, or the object it changes by, of the given property onto the renderer's property of its name. */
  boolean setRenderValueByProperty(JetProperty property);

  RptEventToActionItem getEventToActionItemFromTable(int types, int[] keyIndecial, RptAction refAction);
}
