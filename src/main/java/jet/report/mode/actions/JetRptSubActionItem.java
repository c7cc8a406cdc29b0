/*
 * A single child slot of an action, holding one reference that means either a nested action (type
 * 1) or an atomic action (type 2). The type starts at -1 until a constructor or setter fixes it,
 * and each setter updates the reference and the type together. The getters check the type before
 * casting, so asking for the wrong kind yields null instead of an exception. Equality compares the
 * type and then the wrapped action's contents.
 */
package jet.report.mode.actions;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

public class JetRptSubActionItem extends JetRptObject implements RptSubActionItem
{
	/**
	 * -1 when unset, 1 for a nested action, 2 for an atomic action.
	 */
	public JetNumber itemType = new JetNumber(this, PropertyNameConstant.getNameByID(1994), -1);
	/**
	 * One reference serves both kinds; itemType alone tells how to cast it.
	 */
	public JetQualifyReference refAction = new JetQualifyReference(this, PropertyNameConstant.getNameByID(1868));

	// construction--------------------
	public JetRptSubActionItem()
	{
		super();
	}

	public JetRptSubActionItem(RptAction action)
	{
		this();
		refAction.setObject(action);
		itemType.set(1);
	}

	public JetRptSubActionItem(RptAtomicAction rptatomicaction)
	{
		this();
		refAction.setObject(rptatomicaction);
		itemType.set(2);
	}

	// RptSubActionItem implement---------------------
	public int getType()
	{
		return itemType.get();
	}

	public RptAction getAction()
	{
		if (itemType.get() == 1)
		{
			return (RptAction) refAction.getObject();
		}
		else
		{
			return null;
		}
	}

	public RptAtomicAction getAtomicAction()
	{
		if (itemType.get() == 2)
		{
			return (RptAtomicAction) refAction.getObject();
		}
		else
		{
			return null;
		}
	}

	public void setAction(RptAction rptact)
	{
		refAction.setObject(rptact);
		itemType.set(1);
	}

	public void setAtomicAction(RptAtomicAction rptatomicaction)
	{
		refAction.setObject(rptatomicaction);
		itemType.set(2);
	}

	// object implement------------------
	public boolean canBeBrowse()
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "SubAction";//$NON-NLS-1$
	}

	/**
	 * For type 1, two null actions compare equal and one null action compares unequal. hashCode is
	 * not overridden.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof RptSubActionItem)
		{
			RptSubActionItem item = (RptSubActionItem) obj;
			if (item.getType() != getType())
				return false;
			if (item.getType() == 1)
			{
				RptAction action = item.getAction();
				RptAction action2 = getAction();
				if (action != null && action2 != null)
					return action.isEqual(action2);
				return action == null && action2 == null;
			}
			else
			{
				// Any type other than 1 lands here. getAtomicAction returns null unless the type
				// is 2, so two unset items (type -1) compare equal.
				RptAtomicAction act = item.getAtomicAction();
				RptAtomicAction act2 = getAtomicAction();
				if (act != null && act2 != null)
				{
					return act.isEqual(act2);
				}
				else
				{
					if (act == null && act2 == null)
						return true;
				}
			}
		}
		return false;
	}

	// jet indecial support---------------------------------------
	private static HashMap cachedIndecialMap = null;

	/**
	 * With n superclass entries, subActionType gets n and action gets n+1; the map is built once
	 * per class.
	 */
	public HashMap getIndecialMap()
	{
		if (cachedIndecialMap == null)
		{
			synchronized (getClass())
			{
				if (cachedIndecialMap == null)
				{
					HashMap indeMap = new HashMap();
					HashMap superIndeMap = super.getIndecialMap();
					indeMap.putAll(superIndeMap);
					int index = superIndeMap.size();
					indeMap.put("subActionType", new Integer(index++));//$NON-NLS-1$
					indeMap.put("action", new Integer(index++));//$NON-NLS-1$
					cachedIndecialMap = indeMap;
				}
			}
		}
		return cachedIndecialMap;
	}
}
