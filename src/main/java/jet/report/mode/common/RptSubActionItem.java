package jet.report.mode.common;

/**
 * An entry of an action: either another action or an atomic action, as getType() says.
 */
public interface RptSubActionItem
{
  /**
   * Read getType() first, because an item holds only one of the two kinds.
   */
  int getType();

  RptAction getAction();

  RptAtomicAction getAtomicAction();

  void setAction(RptAction action);

  void setAtomicAction(RptAtomicAction atomicAction);
}
