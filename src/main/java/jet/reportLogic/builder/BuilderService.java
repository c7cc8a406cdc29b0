package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * The basic class to create ActionBuilder
 */
public abstract class BuilderService
{
	/**
	 * Get the object with the same instance name from the root of the report.
	 * 
	 * @param report
	 *            The report instance.
	 * @param object
	 *            The object to be operated.
	 * @return The object found under the report root, or the given object if none is found.
	 */
	protected Object getOriginalObject(Object report, Object object)
	{
		// Only a JetRptReport has a root to search, so any other report value gives back the
		// object unchanged.
		if (report == null || object == null || !(report instanceof JetRptReport))
			return object;
		
		// Looks up by instance name under the report root, which requires the object to be a
		// JetRptObject.
		JetRptObject objectOrigin = (JetRptObject)((JetRootable)JetObject.getRoot((JetRptReport)report)).nameToObject(((JetRptObject)object).getInstName());
		// Falls back to the given object, so callers can compare by identity to see whether a
		// separate original was found.
		return objectOrigin == null ? object : objectOrigin;
	}

	/**
	 * Get the report object of the param object.
	 * 
	 * @param obj
	 * @return Report object.
	 */
	protected Object getReportObject(Object obj)
	{
		while (obj != null && !(obj instanceof JetRptReport)) obj = (Object) ((JetRptObject) obj).getParent();
		// Null when no JetRptReport is among the ancestors.
		return obj;
	}

	/**
	 * Get the current view object of the param report.
	 * 
	 * @param report
	 * @return Current view.
	 */
	protected Object getCurrentViewObj(Object report)
	{
		// The instanceof check already excludes null.
		if (report != null && report instanceof JetRptReport) return ((JetRptReport) report).getCurrentViewObject();
		return null;
	}

	protected JetRptPagePanel getPage(JetRptObject obj)
	{
		return ObjectLogicFactory.getPageLogic().getPage(obj);
	}

	protected int getPageWidth(JetRptObject obj)
	{
		JetRptPagePanel page = null;
		if (obj != null)
		{
			if (obj instanceof JetRptPagePanel) page = (JetRptPagePanel) obj;
			else page = getPage(obj);
		}
		// Printable width; for example, width 8500 with margins 500 and 500 gives 7500.
		if (page != null) return page.width.getUnit() - page.leftmargin.getUnit() - page.rightmargin.getUnit();
		// Zero when no page can be resolved.
		return 0;
	}

	protected int getPageHeight(JetRptObject obj)
	{
		JetRptPagePanel page = null;
		if (obj != null)
		{
			if (obj instanceof JetRptPagePanel) page = (JetRptPagePanel) obj;
			else page = getPage(obj);
		}
		// Full height; margins are not subtracted, unlike getPageWidth.
		if (page != null) return page.height.getUnit();
		return 0;
	}

	/**
	 * Check if the container layouts horizontally.
	 * 
	 * @param container
	 * @return If the container layout horizontally, return true otherwise false.
	 */
	protected boolean checkHorizontal(JetRptObject container)
	{
		if (container instanceof JetRptTableCell)
		{
			JetRptObject table = container;
			// walk up to the table holding the cell
			while (!(table instanceof JetRptNewTable)) table = (JetRptObject) table.getParent();
			if (((JetRptNewTable) table).horizontal.booleanValue()) return true;
		}
		return false;
	}

	/*
	 * Get the visible width and height of a container, if it is a table cell, that's visible size may not be same with the width and height indicating the real range occupied.
	 */
	protected int[] getContainerWidthHeightValue(JetContainable obj)
	{
		int[] value = new int[2];
		// Non-JetRptObject containers give {0, 0}.
		if (!(obj instanceof JetRptObject)) return value;
		if (obj instanceof JetRptTableCell)
		{
			JetRptObject table = (JetRptTableCell) obj;
			// walk up to the table holding the cell
			while (!(table instanceof JetRptNewTable)) table = (JetRptObject) table.getParent();
			value[0] = ((JetRptNewTable) table).getCellVisibleWidth((JetRptTableCell) obj);
			value[1] = ((JetRptNewTable) table).getCellVisibleHeight((JetRptTableCell) obj);
		}
		else
		{
			// Any other JetRptObject is cast to JRObjectTemplate, so it must be one.
			value[0] = ((JRObjectTemplate) obj).width.getUnit();
			value[1] = ((JRObjectTemplate) obj).height.getUnit();
		}
		return value;
	}
}
