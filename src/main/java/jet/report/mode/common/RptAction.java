package jet.report.mode.common;

import java.util.Vector;

/**
 * A named action of a report: a list of sub actions, each an action or an atomic action.
 */
public interface RptAction
{
  String getActionDispName();

  void setActionDispName(String name);

  Vector getSubAction(boolean flag);

  RptSubActionItem[] toArray(boolean flag);

  boolean isEqual(RptAction action);

  /**
   * indexOf is overloaded, one for nested actions and one for atomic actions. Each searches only
   * its own kind.
   */
  int indexOf(RptAction action);

  int indexOf(RptAtomicAction atomicAction);

  RptSubActionItem getSubActionAt(int index);

  /** @return the atomic actions of this action and of its sub actions, in order */
  RptAtomicAction[] expandAndGetAllAtomicAction();

  /**
   * The copy is made through the interface, so callers need not know the concrete class.
   */
  RptAction cloneThis();
}
