package jet.report.mode.common;

/**
 * Binds an event, with its conditions, to the action it runs.
 */
public interface RptEventToActionItem
{
  int getEventType();

  int[] getCondition();

  RptAction getRefAction();

  void setRefAction(RptAction action);

  /**
   * Both the event type and the conditions must match.
   */
  boolean isThisItem(int eventType, int[] conditions);

  boolean equalAs(RptEventToActionItem item);
}
