/*
 * Defines an abstract report container whose per-side border widths, border colors, margins and
 * alignment are property objects created when each instance is built. Contained objects go into
 * one of two lists by type: a JetAttachable goes into guidelines with its reference object pointed
 * at this container, and anything else goes into children. Adding or removing a JRObjectTemplate
 * child also calls setLevel(1) on the enclosing report panel. The property index map and the
 * editor property-group description extend the parent's versions and are cached in static fields
 * shared by all instances.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.exception.UserException;
import jet.util.HashVector;

public abstract class JetRptRectangle extends JetRptBox implements JetContainable
{
	public JetRptLineWidth topBorderWidth, bottomBorderWidth,
			               leftBorderWidth, rightBorderWidth;
	public JetColor topBorderColor, bottomBorderColor,
			        leftBorderColor, rightBorderColor;
	public JetUnitNumber topMargin, bottomMargin,
			             leftMargin, rightMargin;
	public JetEnumeration alignment;
	/**
	 * Non-attachable contained objects, kept in append order unless add(obj, index) moves the
	 * newest one.
	 */
	private Vector children = new Vector();
	/**
	 * Attached JetAttachable objects, kept apart so they never shift the positions that add(obj,
	 * index) works with.
	 */
	private Vector guidelines = new Vector();


	{
		// Runs on every construction, so each instance gets its own property objects rather than
		// sharing them.
		initProperties();
		iNBorderWidth = 0;
	}



	public void setEditable()
	{
		super.setEditable();
		// The inherited borderWidth is cleared only after super.setEditable has run, so the reset
		// applies to whatever state the superclass leaves.
		resetBorderWidth();
	}
	public Vector getChildren()
	{
		return children;
	}
	public Vector getJetGuidelines()
	{
		return guidelines;
	}
	/**
	 * Every child is notified before this container itself; guideline objects are not notified
	 * here.
	 */
	public void beforeRemoved()
	{
		int i, count;
		count = children.size();
		for (i = 0; i < count; i++)
			((JetObject)children.elementAt(i)).beforeRemoved();
		super.beforeRemoved();
	}

	/**
	 * The object is notified and detached from its parent before it leaves either list. When the
	 * report panel cannot be found the level update is skipped, and a UserException from setLevel
	 * is only logged, so the removal still completes.
	 */
	public JetObject remove(JetObject obj)
	{
		obj.beforeRemoved();
		obj.setParent(null);
		if (obj instanceof JetAttachable)
		{
			guidelines.removeElement((JetAttachable)obj);
			((JetAttachable)obj).setRefObj(null);
		}
		else
		{
			children.removeElement(obj);
			if (obj instanceof JRObjectTemplate)
			{
				JetRptReportPanel reportPanel =
				(JetRptReportPanel)JetRptReportPanel.getReportPanel(this);

				if (reportPanel != null)
				{
					try
					{
						reportPanel.setLevel(1);
					}
					catch(UserException e)
					{
						JDebug.WARNING(e);
					}
				}
			}
		}
		return obj;
	}
	/**
	 * Detaching from the previous parent first keeps an object in at most one container's lists,
	 * including when it is re-added to this same container. Non-attachable objects are always
	 * appended at the end. The level update runs only for a JRObjectTemplate added after
	 * initialization, and unlike remove it does not check the panel for null.
	 */
	public JetObject add(JetObject obj)
	{
		JetContainable c = obj.getParent();
		if (c != null)
			c.remove(obj);
		obj.setParent(this);
		if (obj instanceof JetAttachable)
		{
			((JetAttachable)obj).setRefObj(this);
			guidelines.addElement((JetAttachable)obj);
		}
		else
		{
			if (obj instanceof JRObjectTemplate &&isAfterInit())
			{
				 JetRptReportPanel reportPanel =
				(JetRptReportPanel)JetRptReportPanel.getReportPanel(this);
				try
				{
					reportPanel.setLevel(1);
				}
				catch(UserException e)
				{
					JDebug.WARNING(e);
				}
			}
			children.addElement(obj);
		}
		return obj;
	}

	/**
	 * Relies on add having appended the object as the last child. For example, with children [a,
	 * b], add(c, 0) gives [a, b, c] and size 3; the last element is then taken off and inserted at
	 * 0, giving [c, a, b]. A negative index, an index equal to size, or an attachable object
	 * leaves the object where add put it.
	 */
	public JetObject add(JetObject obj, int index)
	{
		obj = add(obj);
		int size = children.size();
		if (index < 0 || index == size || obj instanceof JetAttachable)
			return obj;

		children.removeElementAt(size - 1);
		children.insertElementAt(obj, index);
		return obj;
	}

	/**
	 * Broadcasts are ignored by this container.
	 */
	public void broadcast(JetObject obj, int flag){}

	private void initProperties()
	{
		topBorderWidth = new JetRptLineWidth(this, "border-top-width", 0);
		bottomBorderWidth = new JetRptLineWidth(this, "border-bottom-width", 0);
		leftBorderWidth = new JetRptLineWidth(this, "border-left-width", 0);
		rightBorderWidth = new JetRptLineWidth(this, "border-right-width", 0);
		topBorderColor = new JetColor(this, "border-top-color", Color.black);
		bottomBorderColor = new JetColor(this, "border-bottom-color", Color.black);
		leftBorderColor = new JetColor(this, "border-left-color", Color.black);
		rightBorderColor = new JetColor(this, "border-right-color", Color.black);
		topMargin = new JetUnitNumber(this, "margin-top");
		bottomMargin = new JetUnitNumber(this, "margin-bottom");
		leftMargin = new JetUnitNumber(this, "margin-left");
		rightMargin = new JetUnitNumber(this, "margin-right");
		alignment = new JetEnumeration(this, "Alignment", 0);
		// The enumeration is created with 0 and then set to 5, so 5 is the value a new rectangle
		// starts with.
		alignment.set(new Integer(5 ));
	}

	private void resetBorderWidth()
	{
		borderWidth.set(0);
	}

	/**
	 * Built once on first use and then returned to every instance.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap;

					indecialMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();

					indecialMap.putAll(parentMap);
					// With N entries in the parent map, the 13 keys added here take the indices N
					// through N+12, from border-top-width to Alignment.
					int userIndex = parentMap.size();
					indecialMap.put("border-top-width", userIndex++);
					indecialMap.put("border-bottom-width", userIndex++);
					indecialMap.put("border-left-width", userIndex++);
					indecialMap.put("border-right-width", userIndex++);
					indecialMap.put("border-top-color", userIndex++);
					indecialMap.put("border-bottom-color", userIndex++);
					indecialMap.put("border-left-color", userIndex++);
					indecialMap.put("border-right-color", userIndex++);
					indecialMap.put("margin-top", userIndex++);
					indecialMap.put("margin-bottom", userIndex++);
					indecialMap.put("margin-left", userIndex++);
					indecialMap.put("margin-right", userIndex++);
					indecialMap.put("Alignment", userIndex++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	private static HashVector propGrpsCache = null;
	/**
	 * Returns null unless the object is editable. The parent description is copied before it is
	 * changed, and the parent's result must contain Border and Accessibility groups, or the get
	 * calls below return null and the following remove calls fail.
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
			{
				if (propGrpsCache != null)
					return propGrpsCache;
				HashVector resultMap;
				String parentPropName;
				List propGrp, parentProp;
				parentProp = super.getPropGrpsDesc();
				resultMap =  duplicatePropGrpsDesc((HashVector) parentProp);
				if (resultMap == null)
					resultMap = new HashVector();
				// The cache holds this same object before the edits below, so the edited copy is
				// what later calls return.
				propGrpsCache = resultMap;
				resultMap.remove("Padding");
				parentPropName = "Border";
				propGrp = (List)resultMap.get(parentPropName);
				propGrp.remove("Shadow");
				propGrp.remove("ShadowColor");
				resultMap.put(parentPropName, propGrp);

				parentPropName = "Accessibility";
				propGrp = (List)resultMap.get(parentPropName);
				propGrp.remove("ExternalID");
				propGrp.remove("ExternalStyle");
				propGrp.remove("Lang");
				resultMap.remove(parentPropName);
				resultMap.put(parentPropName, propGrp);
				return resultMap;
			}
			return null;
	}

}
