package jet.rptservice.api;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.universe.JetUUniverse;

/**
 * What a parameter environment reads of a report set: its reports, the data container tree of
 * each report, the parameters each container uses, the data sets they run and the parameters of
 * their queries. Each part is read from the report set once, when first asked for.
 */
public class RptSetFullInfo {
	private RptSetDirectInfo rptSetDirectInfo;
	private JetUUniverse universe;
	/**
	 * There is one cache for each part, keyed by report name, data set name, or data source and
	 * query. This class never removes entries.
	 */
	private Hashtable reportDirectInfos = new Hashtable();
	private Hashtable reportFullInfos = new Hashtable();
	private Hashtable dataSetInfos = new Hashtable();
	private Hashtable queryParamNames = new Hashtable();

	public RptSetFullInfo(RptSetDirectInfo rptSetDirectInfo, JetUUniverse universe) {
		this.rptSetDirectInfo = rptSetDirectInfo;
		this.universe = universe;
	}

	public JetRptReportSet getReportSet() {
		return rptSetDirectInfo.getReportSet();
	}

	public String[] getReportNames() {
		return getReportSet().getReports().getAllReportsName();
	}

	/**
	 * The data container tree of the report: the report is the root, each container sits under
	 * the nearest container that holds it.
	 *
	 * @throws JRTemplateParseException when the report set has no report of that name
	 */
	public synchronized ReportDirectInfo getReportDirectInfo(String rptName) throws JRTemplateParseException {
		// The lookup and the put happen under one lock, so two threads asking for the same report
		// build and store one tree.
		ReportDirectInfo info = (ReportDirectInfo) reportDirectInfos.get(rptName);
		if (info == null) {
			JetRptReport report = getReportSet().getReport(rptName);
			// An unknown name throws here, while getReportFullInfo returns null for it.
			if (report == null)
				throw new JRTemplateParseException();
			info = new ReportDirectInfo(rptSetDirectInfo, rptName);
			// The report is the root node, so its parent is null.
			info.addDataContainerStruNode(null, report.getInstName());
			addContainers(info, report, report.getInstName());
			// The tree is cached only once it is complete; a throw leaves nothing stored.
			reportDirectInfos.put(rptName, info);
		}
		return info;
	}

	private void addContainers(ReportDirectInfo info, JetObject parent, String parentContainer) {
		Vector children = parent.getChildren();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.elementAt(i);
			// A child that is not a container passes its holder on, so containers nested inside
			// panels still hang under the nearest container. Example: report R > panel P >
			// container A > container B gives R → A → B.
			String holder = parentContainer;
			if (child instanceof JetRptDataContainer) {
				holder = child.getInstName();
				info.addDataContainerStruNode(parentContainer, holder);
				info.setContainerDirectInfo(holder, new DataContainerDirectInfo((JetRptDataContainer) child));
			}
			addContainers(info, child, holder);
		}
	}

	/**
	 * The parameters each data container of the report uses; null when the report set has no
	 * report of that name.
	 */
	public synchronized ReportFullInfo getReportFullInfo(String rptName) {
		ReportFullInfo info = (ReportFullInfo) reportFullInfos.get(rptName);
		if (info == null) {
			JetRptReport report = getReportSet().getReport(rptName);
			if (report == null)
				return null;
			info = new ReportFullInfo(report);
			reportFullInfos.put(rptName, info);
		}
		return info;
	}

	/** The names of the data sets the data containers of the reports run, each once. */
	public String[] getUsedDataSetNames(String[] rptNames) {
		// This is not cached and not synchronized. Unknown report names are skipped, and the names
		// keep the order in which they were first met.
		Vector names = new Vector();
		for (int i = 0; i < rptNames.length; i++) {
			JetRptReport report = getReportSet().getReport(rptNames[i]);
			if (report == null)
				continue;
			Vector containers = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report,
					JetRptDataContainer.class, containers);
			for (int j = 0; j < containers.size(); j++) {
				DataSet dataSet = ObjectLogicFactory.getDataContainerLogic()
						.getUsedDataSet((JetRptDataContainer) containers.elementAt(j));
				if (dataSet != null && !names.contains(dataSet.getName()))
					names.addElement(dataSet.getName());
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** @return the data set's names, or null when the report set has no data set of that name */
	public synchronized DataSetFullInfo getDataSetInfo(String dataSetName) {
		DataSetFullInfo info = (DataSetFullInfo) dataSetInfos.get(dataSetName);
		if (info == null) {
			JetRptDataSet dataSet = getReportSet().getDataSet(dataSetName);
			// A missing data set is not cached, so the same name is looked up again on each call.
			if (dataSet == null)
				return null;
			info = new DataSetFullInfo(dataSet, universe);
			dataSetInfos.put(dataSetName, info);
		}
		return info;
	}

	/** The names of the parameters the query uses, read from the catalog once; null when none. */
	public synchronized String[] getQueryParamNames(String dataSourceName, String queryName) {
		if (dataSourceName == null || queryName == null)
			return null;
		KeyDataSourceQuery key = new KeyDataSourceQuery(dataSourceName, queryName);
		if (!queryParamNames.containsKey(key)) {
			String[] names = ResourceTool.getQueryParamNames(universe, dataSourceName, queryName);
			// A null result is not stored, so the catalog is read again on the next call.
			if (names == null)
				return null;
			queryParamNames.put(key, names);
		}
		// Returns the cached array itself, so every caller shares it.
		return (String[]) queryParamNames.get(key);
	}
}
