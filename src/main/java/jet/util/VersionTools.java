package jet.util;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.jetc.ReportLoader;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.util.ReportTools;

/**
 * Helpers for report version ids and for saving copies of templates
 * into the temporary folder.
 */
public class VersionTools {
	private static int templateIndex = 0;
	private static int objectIndex = 0;

	/**
	 * Get Major version number
	 *
	 * @param verId - version id
	 * @return major version number
	 */
	public static final int getMajorVersion(int verId) {
		// The major number is the upper 16 bits; the arithmetic shift keeps the sign, so a verId
		// with the top bit set gives a negative major.
		return verId >> 16;
	}

	/**
	 * Get minor version number
	 *
	 * @param verId - version id
	 * @return minor version number
	 */
	public static final int getMinorVersion(int verId) {
		// For example 0x00030002 gives major 3 and minor 2.
		return verId & 0xffff;
	}

	/**
	 * Get a version id from major version number and minor version number
	 *
	 * @param major
	 *            Major version number(fixed in 2 byte).
	 * @param minor
	 *            Minor version number(fixed in 2 byte).
	 * @return version name formed by major version number and minor version
	 *         number, the lower 16 bits is minor version, and the higher 16
	 *         bits is major version.
	 */
	public static final int createVersion(int major, int minor) {
		// Minor is masked to 16 bits; major is not masked, so its bits above 15 are shifted out of
		// the int.
		return ((major << 16) | (minor & 0xffff));
	}

	public static final void saveTemplate(JetRptReportSet reportset) {
		writeTemplate(reportset, false, null, "reportset");
	}

	public static final void saveTemplate(JetRptReportSet reportset, IReportViewCenter rptViewCenter, String rptView) {
		writeTemplate(reportset, true, rptViewCenter, rptView);
	}

	public static final void saveTemplate(JetRptReportSet reportset, String rptView) {
		writeTemplate(reportset, false, null, rptView);
	}

	public static final void saveTemplate(JetObject mob) {
		if (mob instanceof JetRptReportSet) {
			writeTemplate((JetRptReportSet) mob, false, null, "reportset");
		}
		else {
			try {
				if (mob instanceof JetRptDataContainer) {
					//save data container and data set
					String tplFileName = Env.temporaryPath + "DoNotOpenItAsRpt(part1)" + objectIndex + ".rpt";
					String name = mob.getInstNameDirectly();
					if (name == null)
						name = "";
					ReportLoader.save(mob, name, tplFileName);
					JetObject dataSet = ((JetRptDataContainer) mob).getDataSet();
					if (dataSet != null) {
						tplFileName = Env.temporaryPath + "DoNotOpenItAsRpt(part2)" + objectIndex + ".rpt";
						name = dataSet.getInstNameDirectly();
						if (name == null)
							name = "";
						ReportLoader.save(dataSet, name, tplFileName);
					}
				}
				else {
					String tplFileName = Env.temporaryPath + "DoNotOpenItAsRpt" + objectIndex + ".rpt";
					String name = mob.getInstNameDirectly();
					if (name == null)
						name = "";
					ReportLoader.save(mob, name, tplFileName);
				}
			}
			catch (Exception e) {
				// Save failures are only logged; the index still advances, so a failed save still
				// takes a slot in the file name ring.
				JRLog.error(2, e.getMessage(), e);
			}

			//update the index which will be add to the file name.
			objectIndex++;
			int fileCount = 10;
			if (System.getProperty("templateNrmNum") != null) {
				String fileNum = System.getProperty("templateNrmNum");
				try {
					fileCount = Integer.parseInt(fileNum);
				}
				catch (Exception e) {
				}
			}
			if (objectIndex % fileCount == 0)
				objectIndex = 0;
		}
	}

	/**
	 * Write the template.
	 *
	 * @param reportset the report set to write.
	 * @param applyViewState if apply the browse filters and sort containers of the view center to a copy of the report set.
	 */
	private static final void writeTemplate(JetRptReportSet reportset, boolean applyViewState, IReportViewCenter rptViewCenter, String rptView) {

		if (applyViewState) {
			// The view state is applied to a deep copy so the caller's report set keeps its own
			// filters and sorts; the copy needs a naming system before nameToObject can resolve
			// view keys.
			reportset = (JetRptReportSet) reportset.deepDupWithName();
			reportset.createNamingSystem();
			if (!reportset.isAfterInit())
				JetObject.afterNewTree(reportset);
			//attach browse filters
			Map filterMap = rptViewCenter.getBrowseFilters();
			if (filterMap != null && !filterMap.isEmpty()) {
				Set sets = filterMap.keySet();
				Iterator it = sets.iterator();
				while (it.hasNext()) {
					String k = (String) it.next();
					JetObject o = reportset.nameToObject(k);
					// Keys that do not resolve in the copy, or objects that do not support browse
					// actions, are skipped; a match is cast to a data container.
					if (o != null && ReportTools.supportBrowseAction(o)) {
						IExpression filterExp = (IExpression) filterMap.get(k);
						CvIExpression cvie = new CvIExpression();
						JetFilterExpression exp = null;
						try {
							// If conversion fails the error is logged and exp stays null, so the
							// browse filter is still set, with a null expression.
							exp = cvie.cvIExpresstion(filterExp);
						}
						catch (ConditionException ce) {
							JRLog.error(2, 220019, new Object[] { filterExp }, ce);
						}
						((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression((JetRptDataContainer) o, exp, 4098);
					}
				}
			}
			// Only entries whose name resolves to an object in the copy that supports browse
			// actions get a sort container; other keys are skipped without notice.
			Map sortMap = rptViewCenter.getRptSortContainers();
			if (sortMap != null && !sortMap.isEmpty()) {
				Set sets = sortMap.keySet();
				Iterator it = sets.iterator();
				while (it.hasNext()) {
					String k = (String) it.next();
					JetObject o = reportset.nameToObject(k);
					if (o != null && ReportTools.supportBrowseAction(o)) {
						JetRptSortContainer container = (JetRptSortContainer) sortMap.get(k);
						attachSortContainer((JetRptDataContainer) o, container);
					}
				}
			}
		}

		// A null or blank view name falls back to "reportset", so the file is named e.g.
		// "reportset3.rpt" in the temporary folder.
		if (rptView == null || rptView.trim().length() == 0)
			rptView = "reportset";

		try {
			ReportTools.saveToXml(reportset, Env.temporaryPath + rptView + templateIndex + ".rpt");
		}
		catch (Exception e) {
			JRLog.error(2, e.getMessage(), e);
		}
		//update the index which will be add to the file name.
		templateIndex = templateIndex + 1;
		int fileCount = 10;
		if (System.getProperty("templateNum") != null) {
			String fileNum = System.getProperty("templateNum");
			try {
				fileCount = Integer.parseInt(fileNum);
			}
			catch (Exception e) {
			}
		}
		if (templateIndex % fileCount == 0)
			templateIndex = 0;
	}

	private static final JetRptSortContainer attachSortContainer(JetRptDataContainer container, JetRptSortContainer sort) {
		//detach old SortContainer
		if (findSortContainer(container) != null)
			removeSortContainer(container);
		if (sort == null)
			return null;
		//attach
		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(container, sort);
	}

	private static final JetRptSortContainer findSortContainer(JetRptDataContainer container) {
		Object child;
		Vector paramters = container.getChildren();
		for (int i = 0; paramters != null && i < paramters.size(); i++) {
			child = paramters.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) child;
		}
		return null;
	}

	private static final JetRptSortContainer removeSortContainer(JetRptDataContainer container) {
		Object child;
		Vector paramters = container.getChildren();
		// Only the first sort container child is removed.
		for (int i = 0; paramters != null && i < paramters.size(); i++) {
			child = paramters.elementAt(i);
			if (child instanceof JetRptSortContainer)
				return (JetRptSortContainer) (ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) child));
		}
		return null;
	}

}
