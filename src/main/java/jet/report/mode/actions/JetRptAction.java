/*
 * An action tree node: a container whose children are sub-action items, each wrapping either a
 * nested action (type 1) or an atomic action (type 2). getSubAction(true) flattens the tree
 * depth-first into its atomic leaves, and toArray, isEqual and expandAndGetAllAtomicAction all
 * work on that flattened list. As a result, two actions compare equal when their leaves match in
 * order, however differently they are nested. The indexOf methods look only at direct children,
 * and cloneThis rebuilds the whole tree by recursing into each child.
 */
package jet.report.mode.actions;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

public class JetRptAction extends JetRptContainer implements RptAction
{
	public boolean canBeBrowse()
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "RptAction";//$NON-NLS-1$
	}

	public String getActionDispName()
	{
		return displayName.get();
	}

	public void setActionDispName(String s)
	{
		displayName.set(s);
	}

	/**
	 * With flag false the direct children vector is returned as getChildren gives it; with flag
	 * true a new vector of only the atomic leaf items is built.
	 */
	public Vector getSubAction(boolean flag)
	{
		Vector vector = getChildren();
		if (flag)
		{
			Vector vector1 = new Vector();
			collectLeafItems(vector1, this);
			return vector1;
		}
		else
		{
			return vector;
		}
	}

	/**
	 * Walks depth-first: a type-2 item is appended, and an item of any other type is expanded
	 * through its nested action. Children that are not RptSubActionItem are skipped. Example:
	 * children [A1, sub(B1, B2), A2] produce [A1, B1, B2, A2].
	 */
	private void collectLeafItems(Vector vector, RptAction action)
	{
		Vector vector1 = action.getSubAction(false);
		int i = vector1.size();
		for (int j = 0; j < i; j++)
		{
			Object obj = vector1.get(j);
			if (obj instanceof RptSubActionItem)
			{
				RptSubActionItem subactionitem = (RptSubActionItem)obj;
				if (subactionitem.getType() == 2)
					vector.add(obj);
				else
					collectLeafItems(vector, subactionitem.getAction());
			}
		}

	}

	/**
	 * Each element is cast, so with flag false a child that is not an RptSubActionItem raises
	 * ClassCastException.
	 */
	public RptSubActionItem[] toArray(boolean flag)
	{
		Vector vector = getSubAction(flag);
		int i = vector.size();
		RptSubActionItem arptsubactionitem[] = new RptSubActionItem[i];
		for (int j = 0; j < i; j++)
			arptsubactionitem[j] = (RptSubActionItem)vector.get(j);

		return arptsubactionitem;
	}

	/**
	 * Leaves are compared position by position after flattening, so the order of leaves matters.
	 * Two slots match when they hold the same reference or when the argument's atomic action
	 * isEqual to this one's. A null atomic action in the argument's slot against a non-null one
	 * here fails.
	 */
	public boolean isEqual(RptAction rptaction)
	{
		RptSubActionItem arptsubactionitem[] = rptaction.toArray(true);
		RptSubActionItem arptsubactionitem1[] = toArray(true);
		int i = arptsubactionitem.length;
		int j = arptsubactionitem1.length;
		if (i != j)
			return false;
		for (int k = 0; k < j; k++)
		{
			RptAtomicAction rptatomicaction = arptsubactionitem[k].getAtomicAction();
			RptAtomicAction rptatomicaction1 = arptsubactionitem1[k].getAtomicAction();
			if (rptatomicaction != rptatomicaction1)
				if (rptatomicaction != null)
				{
					if (!rptatomicaction.isEqual(rptatomicaction1))
						return false;
				}
				else
				{
					return false;
				}
		}

		return true;
	}

	/**
	 * Considers only type-1 children and returns the first match, by reference or by flattened
	 * isEqual; a null argument matches a child whose nested action is null.
	 */
	public int indexOf(RptAction rptaction)
	{
		int i = getChildren().size();
		for (int j = 0; j < i; j++)
		{
			RptSubActionItem subactionitem = (RptSubActionItem)getChildren().get(j);
			if (subactionitem.getType() != 1)
				continue;
			RptAction action = subactionitem.getAction();
			if (rptaction != action && (rptaction == null || !rptaction.isEqual(action)))
				continue;
			return j;
		}

		return -1;
	}

	/**
	 * Skips only type-1 children, so every other type, including 2, is searched for a matching
	 * atomic action.
	 */
	public int indexOf(RptAtomicAction rptatomicaction)
	{
		int i = getChildren().size();
		for (int j = 0; j < i; j++)
		{
			RptSubActionItem subactionitem = (RptSubActionItem)getChildren().get(j);
			if (subactionitem.getType() == 1)
				continue;
			RptAtomicAction rptatomicaction1 = subactionitem.getAtomicAction();
			if (rptatomicaction != rptatomicaction1 && (rptatomicaction == null || !rptatomicaction.isEqual(rptatomicaction1)))
				continue;
			return j;
		}

		return -1;
	}

	public RptSubActionItem getSubActionAt(int i)
	{
		return (RptSubActionItem)getChildren().get(i);
	}

	/**
	 * Returns atomic actions in the same depth-first order as toArray(true); an entry is null
	 * where a leaf holds none.
	 */
	public RptAtomicAction[] expandAndGetAllAtomicAction()
	{
		RptSubActionItem arptsubactionitem[] = toArray(true);
		RptAtomicAction arptatomicaction[] = new RptAtomicAction[arptsubactionitem.length];
		for (int i = 0; i < arptsubactionitem.length; i++)
			arptatomicaction[i] = arptsubactionitem[i].getAtomicAction();

		return arptatomicaction;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof RptAction)
			return isEqual((RptAction)obj);
		else
			return false;
	}

	/**
	 * deepDup is expected to yield children at the same positions. Each copied child then gets a
	 * recursive clone of the nested action, or a clone of the atomic action, in place of the
	 * shared reference; a null reference stays null.
	 */
	public RptAction cloneThis()
	{
		RptAction rptaction = (RptAction)deepDup();
		int i = getChildren().size();
		for (int j = 0; j < i; j++)
		{
			RptSubActionItem subactionitem = getSubActionAt(j);
			RptSubActionItem subactionitem1 = rptaction.getSubActionAt(j);
			if (subactionitem.getType() == 1)
				subactionitem1.setAction(subactionitem.getAction() != null ? subactionitem.getAction().cloneThis() : null);
			else
				subactionitem1.setAtomicAction(subactionitem.getAtomicAction() != null ? subactionitem.getAtomicAction().cloneThis() : null);
		}

		return rptaction;
	}
}
