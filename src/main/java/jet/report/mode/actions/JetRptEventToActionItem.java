/*
 * Binds an event type and a set of integer conditions to a referenced action. Conditions are kept
 * as decimal strings in a JetVector and parsed back to ints whenever they are read. isThisItem
 * matches the event type and the condition sets in any order, and equalAs also requires the
 * actions to be equal. getIndecialMap extends the superclass's name-to-index map with this item's
 * three properties.
 */
package jet.report.mode.actions;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;

public class JetRptEventToActionItem extends JetRptObject implements RptEventToActionItem
{
	private JetNumber eventType = new JetNumber(this, PropertyNameConstant.getNameByID(1911));
	private JetVector conditions = new JetVector(this, PropertyNameConstant.getNameByID(1893));
	private JetQualifyReference refAction = new JetQualifyReference(this, PropertyNameConstant.getNameByID(1868));

	public JetRptEventToActionItem()
	{
		super();
	}

	public JetRptEventToActionItem(int type, RptAction action)
	{
		// Starts with an empty condition list.
		this(type,new int[0],action);
	}
	
	public JetRptEventToActionItem(int type,int[] condition,RptAction action)
	{
		this();
		setEventType(type);
		setContintion(condition);
		setRefAction(action);
	}
	public boolean canBeBrowse()
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "EventToActionItem";//$NON-NLS-1$
	}

	// JetRptEventToActionItem implement------------------------

	public int getEventType()
	{
		return eventType.get();
	}

	public void setEventType(int type)
	{
		this.eventType.set(type);
	}

	/**
	 * Parses every stored string on each call; an entry that is not an integer raises
	 * NumberFormatException.
	 */
	public int[] getCondition()
	{
		String args[] = conditions.toStringArray();
		int result[] = new int[args.length];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = Integer.parseInt(args[i]);
		}
		return result;
	}

	/**
	 * Replaces all existing conditions and keeps duplicates as given. A null array raises
	 * NullPointerException.
	 */
	public void setContintion(int[] cond)
	{
		conditions.clear();
		int len = cond.length;
		for (int i = 0; i < len; i++)
		{
			conditions.add("" + cond[i]);//$NON-NLS-1$
		}
	}

	/**
	 * Adds the condition only if it is absent, so repeated appends of 5 leave a single "5".
	 */
	public void appendCondition(int cond)
	{
		int[] conds = getCondition();
		boolean contains = false;
		for (int i = 0; i < conds.length; i++)
		{
			if (conds[i] == cond)
			{
				contains = true;
				break;
			}
		}
		if (contains)
		{
			return;
		}
		conditions.add("" + cond);//$NON-NLS-1$
	}

	public RptAction getRefAction()
	{
		return (RptAction) refAction.getObject();
	}

	/**
	 * A null action clears the reference by setting its name to null rather than storing a null
	 * object.
	 */
	public void setRefAction(RptAction action)
	{
		if (action == null)
			refAction.set((String) null);
		else
			refAction.setObject(action);
	}

	/**
	 * The lengths must match first; then it counts how many stored conditions occur in the
	 * argument. Example: stored [1, 2] against [2, 1] gives a count of 2, which equals the length,
	 * so the order does not matter.
	 */
	public boolean isThisItem(int eventType, int[] conditions)
	{
		if (eventType != this.eventType.get())
			return false;
		// equals correct conditions
		int[] cond1 = getCondition();
		int len1 = cond1.length;
		int len2 = conditions.length;
		if (len2 != len1)
		{
			return false;
		}
		int count = 0;
		for (int i = 0; i < len1; i++)
		{
			int m = cond1[i];
			for (int j = 0; j < len2; j++)
			{
				if (conditions[j] == m)
				{
					count++;
					break;
				}
			}
		}
		if (count == len1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Actions match by reference (including both null) or through isEqual, which compares
	 * flattened atomic leaves.
	 */
	public boolean equalAs(RptEventToActionItem item)
	{
		if (isThisItem(item.getEventType(), item.getCondition()))
		{
			RptAction action1 = getRefAction();
			RptAction action2 = item.getRefAction();
			if (action1 == action2)
				return true;
			else if (action1 != null && action1.isEqual(action2))
				return true;
		}
		return false;
	}

	// jet indecial support---------------------------------------
	private static HashMap cachedIndecialMap = null;

	/**
	 * Built once per class under a lock on the class. With n entries in the superclass map, event
	 * gets n, condition gets n+1 and action gets n+2.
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
					indeMap.put("event", new Integer(index++));//$NON-NLS-1$
					indeMap.put("condition", new Integer(index++));//$NON-NLS-1$
					indeMap.put("action", new Integer(index++));//$NON-NLS-1$
					cachedIndecialMap = indeMap;
				}
			}
		}
		return cachedIndecialMap;
	}

}
