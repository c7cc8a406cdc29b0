package jet.reportLogic.objectLogic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JCannotFoundDatasourceException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptModelingDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

/**
 * The logic of report sets: creates them with their reports and data sets, finds the data
 * containers and parameters their reports use, and imports reports from one set into another.
 */
public class ReportSetLogicImpl implements ReportSetLogic {
	/** conflictMode of importReports: a report whose name the destination holds is not imported. */
	static final int IMPORT_SKIP = 0;
	/** conflictMode of importReports: the imported report takes the place of the one of its name. */
	static final int IMPORT_OVERWRITE = 1;
	/** conflictMode of importReports: the imported report comes in under a new name. */
	static final int IMPORT_RENAME = 2;

	private final BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

	public JetRptReportSet createReportSet(JetUUniverse meta) {
		JetRptReportSet reportSet = new JetRptReportSet();
		reportSet.setEditable();
		// Every report set starts with one container for reports and one for data sets.
		reportSet.add(new JetRptReports());
		reportSet.add(new JetRptDataSets());
		if (meta != null) {
			reportSet.setUniverse(meta);
		}
		return reportSet;
	}

	/**
	 * A self-contained report set carries its catalog inside it.
	 */
	public JetRptReportSet createSelfContainReportSet(JetUUniverse meta) {
		JetRptReportSet reportSet = createReportSet(meta);
		// A self-contained set has meta both as its universe and as its bound universe.
		reportSet.setBoundUniverse(meta);
		return reportSet;
	}

	public JetRptReportSet createBlankReportSet() {
		JetRptReportSet reportSet = createReportSet(null);
		addReport(reportSet, createReport());
		return reportSet;
	}

	/**
	 * A blank report: an empty body and no data.
	 */
	public JetRptReport createReport() {
		JetRptReport report = new JetRptReport();
		report.setEditable();
		JetRptReportBody body = new JetRptReportBody();
		body.setEditable();
		report.add(body);
		return report;
	}

	public JetRptReport addReport(JetRptReportSet reportSet, JetRptReport report) {
		// A null from addReport means the report was not added, and it is then left unlinked to
		// the set.
		JetRptReport added = reportSet.addReport(report);
		if (added != null) {
			added.setReportset(reportSet);
		}
		return added;
	}

	public JetRptReport removeReport(JetRptReportSet reportSet, JetRptReport report) {
		// Reports are removed by instance name, so the set's report of that name goes, whether or
		// not it is this object.
		return reportSet.removeReport(report.getInstName());
	}

	/**
	 * Empties the report set of its reports and data sets.
	 */
	public JetRptReportSet removeReportSet(JetRptReportSet reportSet) {
		// The names are read before any removal, so removing does not change the list being
		// walked. The two containers stay in the set.
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; names != null && i < names.length; i++) {
			reportSet.removeReport(names[i]);
		}
		DataSet[] dataSets = reportSet.getAllDataSet();
		for (int i = 0; dataSets != null && i < dataSets.length; i++) {
			reportSet.remomeDataSet((JetRptDataSet) dataSets[i]);
		}
		return reportSet;
	}

	/**
	 * @param datasource the data source of the business view
	 * @param accessPathName the business view the data set reads
	 */
	public JetRptDataSet createModelingDataSet(String datasource, String accessPathName) {
		JetRptModelingDataSet dataSet = new JetRptModelingDataSet();
		dataSet.setDataSourceName(datasource);
		dataSet.setModelingName(accessPathName);
		return dataSet;
	}

	public JetRptDataSet createQueryDataSet(String datasource, String sqlQuery, String universeName, String universeOwner) {
		return createQueryDataSet(datasource, sqlQuery, universeName, universeOwner, -1);
	}

	/**
	 * Its callers hand in the catalog, the data source, the query, the owner and the most records
	 * to read, in that order; a count that is not positive leaves the records unlimited.
	 */
	public JetRptDataSet createQueryDataSet(String datasource, String sqlQuery, String universeName, String universeOwner, int type) {
		return fill(new JetRptQueryDataSet(), datasource, sqlQuery, universeName, type);
	}

	/**
	 * Its callers hand in the catalog, the data source and the query of the data set.
	 */
	public JetRptDataSet createHDSDataSet(String dataSourceName, String dsName, String hdsFile) {
		return fill(new JetRptHDSDataSet(), dataSourceName, dsName, hdsFile, -1);
	}

	public JetRptDataSet createOnDemandDataSet(String datasource, String sqlQuery, String ByomName, String ByomUser) {
		return createOnDemandDataSet(datasource, sqlQuery, ByomName, ByomUser, -1);
	}

	/**
	 * Takes its arguments in the order of createQueryDataSet.
	 */
	public JetRptDataSet createOnDemandDataSet(String datasource, String sqlQuery, String ByomName, String ByomUser, int type) {
		return fill(new JetRptOnDemandDataSet(), datasource, sqlQuery, ByomName, type);
	}

	/**
	 * A null catalog keeps the data set's own catalog. A maxRecords of 0 or less leaves the field
	 * unset.
	 */
	private JetRptDataSet fill(JetRptDataSet dataSet, String catalog, String dataSource, String query, int maxRecords) {
		dataSet.setEditable();
		if (catalog != null) {
			dataSet.setCatalogName(catalog);
		}
		dataSet.setDataSourceName(dataSource);
		dataSet.setQueryName(query);
		if (maxRecords > 0) {
			dataSet.maxRecords.set(maxRecords);
		}
		return dataSet;
	}

	public JetRptDataSet addDataSet(JetRptReportSet reportSet, JetRptDataSet dataSet) {
		JetRptDataSet added = reportSet.addDataSet(dataSet);
		// A data set that already has a universe keeps it. Otherwise it takes the report set's
		// universe when there is one.
		if (added != null && added.getCurrentUniverse() == null && reportSet.getUniverse() != null) {
			added.setCurrentUniverse(reportSet.getUniverse());
		}
		return added;
	}

	public JetRptDataSet removeDataSet(JetRptDataSet dataSet) {
		Object parent = dataSet.getParent();
		// A data set outside a JetRptDataSets container is not removed, and the result is null.
		if (parent instanceof JetRptDataSets) {
			return ((JetRptDataSets) parent).remomveDataSet(dataSet);
		}
		return null;
	}

	/**
	 * @return the columns the data sets use, each once; null when none of them is mapped yet
	 */
	public List getMappingNames(List dsList) {
		List names = new ArrayList();
		for (int i = 0; dsList != null && i < dsList.size(); i++) {
			// Entries that are not DataSet are skipped.
			if (dsList.get(i) instanceof DataSet) {
				Vector used = ObjectLogicFactory.getDataSetLogic().getUsedMappingNames((DataSet) dsList.get(i));
				for (int j = 0; used != null && j < used.size(); j++) {
					if (!names.contains(used.get(j))) {
						names.add(used.get(j));
					}
				}
			}
		}
		// Callers must check for null; an empty list is never returned.
		return names.isEmpty() ? null : names;
	}

	/**
	 * The parameter names of the list, each once and in order, blanks left out.
	 */
	public List getSortParameters(List ss) {
		List names = new ArrayList();
		for (int i = 0; ss != null && i < ss.size(); i++) {
			Object name = ss.get(i);
			// Blank entries are tested after trimming, but names are kept untrimmed. Duplicates
			// are compared by exact string. For ["b", " ", "a", "b"] the result is ["b", "a"].
			if (name != null && name.toString().trim().length() > 0 && !names.contains(name.toString())) {
				names.add(name.toString());
			}
		}
		return names;
	}

	public List getSortParameters(JetRptReportSet reportSet, List sortParamterList) {
		return getSortParameters(reportSet, sortParamterList, false);
	}

	/**
	 * The parameters the report set uses, those of the order list first in its order (the report
	 * set's own order when the list is null), then the others by name. With bIncludeForcedSortKey
	 * the names of the order list come in even when no report uses them.
	 */
	public List getSortParameters(JetRptReportSet reportSet, List sortParamterList, boolean bIncludeForcedSortKey) {
		// A null list falls back to the report set's own order.
		List order = getSortParameters(sortParamterList != null ? sortParamterList : reportSet.getSortParameter());
		List used = new ArrayList(getUsedParameters(reportSet).keySet());
		List result = new ArrayList();
		for (int i = 0; i < order.size(); i++) {
			String name = (String) order.get(i);
			// Matches ignore case, and the result takes the spelling of the used parameter. It is
			// removed from used so it appears once.
			String match = findIgnoreCase(used, name);
			if (match != null) {
				result.add(match);
				used.remove(match);
			} else if (bIncludeForcedSortKey) {
				result.add(name);
			}
		}
		// used comes from Hashtable keys in no set order, so the rest is sorted by name, ignoring
		// case. For order ["B", "x"] and used {a, b}, the result is [b, a], or [b, x, a] with
		// forced keys.
		Collections.sort(used, String.CASE_INSENSITIVE_ORDER);
		result.addAll(used);
		return result;
	}

	private static String findIgnoreCase(List names, String name) {
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.get(i)).equalsIgnoreCase(name)) {
				return (String) names.get(i);
			}
		}
		return null;
	}

	public Vector getDataContainers(JetRptReport report) {
		return getDataContainers(report, null, true);
	}

	public Vector getDataContainers(JetRptReport report, boolean bIncludeHidden) {
		return getDataContainers(report, null, bIncludeHidden);
	}

	public Vector getDataContainers(JetRptReport report, Vector dataContainerName) {
		return getDataContainers(report, dataContainerName, true);
	}

	/**
	 * The data containers of the report in tree order. A list of names keeps those of the names;
	 * a list of classes adds the objects of those classes to the data containers.
	 */
	public Vector getDataContainers(JetRptReport report, Vector dataContainerName, boolean bIncludeHidden) {
		Vector result = new Vector();
		if (report != null) {
			collect(report, dataContainerName, bIncludeHidden, result);
		}
		return result;
	}

	private void collect(JetContainable container, Vector filter, boolean includeHidden, Vector result) {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			// A hidden child is skipped together with everything under it.
			if (!includeHidden && isHidden(child)) {
				continue;
			}
			if (matches(child, filter)) {
				result.add(child);
			}
			// A report found inside the report may be collected, but it is not entered.
			if (child instanceof JetContainable && !(child instanceof JetRptReport)) {
				collect((JetContainable) child, filter, includeHidden, result);
			}
		}
	}

	private static boolean matches(Object object, Vector filter) {
		boolean container = object instanceof JetRptDataContainer;
		// With no filter, only data containers match.
		if (filter == null || filter.isEmpty()) {
			return container;
		}
		for (int i = 0; i < filter.size(); i++) {
			Object f = filter.elementAt(i);
			// As soon as the filter holds any Class, every data container matches, and the names
			// in the filter no longer narrow them.
			if (f instanceof Class) {
				if (container || ((Class) f).isInstance(object)) {
					return true;
				}
			} else if (container && f != null && f.equals(((JetRptObject) object).getInstName())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isHidden(Object object) {
		if (!(object instanceof JetObject)) {
			return false;
		}
		JetProperty invisible = ((JetObject) object).nameToProperty("Invisible");
		// An object without an Invisible property counts as visible.
		return invisible != null && "true".equalsIgnoreCase(invisible.toUnitString());
	}

	public IExpression getIExpression(JetRptDataSet ds) {
		try {
			return ds.getIExpression();
		}
		catch (ConditionException e) {
			// Callers get an unchecked exception that carries only the message.
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Takes out of the report set the data sets that are neither in the list nor used by a data
	 * container.
	 */
	public JetRptReportSet shrinkReportSet(JetRptReportSet reportSet, Vector dsList) {
		DataSet[] dataSets = reportSet.getAllDataSet();
		for (int i = 0; dataSets != null && i < dataSets.length; i++) {
			JetRptDataSet dataSet = (JetRptDataSet) dataSets[i];
			// A data set is kept when the list holds it (by equals) or when a data container uses
			// it. A null list leaves usage alone to decide.
			if ((dsList == null || !dsList.contains(dataSet))
					&& ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet).isEmpty()) {
				reportSet.remomeDataSet(dataSet);
			}
		}
		return reportSet;
	}

	/**
	 * Checks that the catalog of the report set holds the data source and the query of each data
	 * set.
	 */
	public void validationCheck(JetRptReportSet reportSet)
			throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException {
		DataSet[] dataSets = reportSet.getAllDataSet();
		for (int i = 0; dataSets != null && i < dataSets.length; i++) {
			// Stops at the first data set that fails.
			checkDataSet(reportSet, dataSets[i]);
		}
	}

	private void checkDataSet(JetRptReportSet reportSet, DataSet dataSet)
			throws InvalidEntityException, CannotFindQuery, JCannotFoundDatasourceException {
		// The data set's own universe comes before the report set's.
		JetUUniverse universe = dataSet.getCurrentUniverse() != null ? dataSet.getCurrentUniverse() : reportSet.getUniverse();
		if (universe == null) {
			throw new InvalidEntityException();
		}
		JetUDatabase database = universe.getDatabase(dataSet.getDataSourceName());
		if (database == null) {
			throw new JCannotFoundDatasourceException();
		}
		// Only query data sets that name a query are checked for it. Other kinds are checked for
		// their data source only.
		if (dataSet instanceof JetRptQueryDataSet && dataSet.getQueryName() != null
				&& !database.IsQueryNameExist(dataSet.getQueryName())) {
			throw new CannotFindQuery(dataSet.getQueryName());
		}
	}

	public Hashtable getUsedParameters(JetRptReportSet reportSet) {
		return getUsedParameters(reportSet, true);
	}

	/**
	 * The parameters the data containers of all reports use, by name.
	 */
	public Hashtable getUsedParameters(JetRptReportSet reportSet, boolean bIncludeHiddenDataContainer) {
		Hashtable params = new Hashtable();
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; names != null && i < names.length; i++) {
			// Parameters are keyed by name, so a later container's parameter replaces an earlier
			// one of the same name.
			addParameters(getDataContainers(reportSet.getReport(names[i]), bIncludeHiddenDataContainer), params);
		}
		return params;
	}

	private void addParameters(List containers, Map params) {
		for (int i = 0; i < containers.size(); i++) {
			DataContainerInfo info = DataContainerInfoFactory.newInstance()
					.createDataContainerInfo((JetRptDataContainer) containers.get(i));
			params.putAll(info.getParameters(false, true));
		}
	}

	/**
	 * The parameter descriptions that the data containers of the given instance names use.
	 */
	public List getParameters(JetRptReportSet reportSet, List uuidIdList) {
		Map params = new HashMap();
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; names != null && i < names.length; i++) {
			Vector containers = getDataContainers(reportSet.getReport(names[i]));
			// A null list keeps every container. The vector is built anew by getDataContainers, so
			// removing from it is sound.
			for (Iterator it = containers.iterator(); uuidIdList != null && it.hasNext();) {
				if (!uuidIdList.contains(((JetRptObject) it.next()).getInstName())) {
					it.remove();
				}
			}
			addParameters(containers, params);
		}
		// A HashMap gives the values in no set order.
		return new ArrayList(params.values());
	}

	public List importReports(JetRptReportSet destReportSet, String[] reportNameList, JetRptReportSet srcReportSet, int conflictMode) {
		return importReports(destReportSet, reportNameList, srcReportSet, conflictMode, new HashMap());
	}

	/**
	 * @return the names the reports have in the destination, the skipped ones left out
	 */
	public List importReports(JetRptReportSet destReportSet, String[] reportNameList, JetRptReportSet srcReportSet, int conflictMode, Map idIdMap) {
		List imported = new ArrayList();
		for (int i = 0; reportNameList != null && i < reportNameList.length; i++) {
			JetRptReport report = srcReportSet.getReport(reportNameList[i]);
			if (report == null) {
				continue;
			}
			// A copy is imported, so the source report set is left unchanged.
			JetRptReport copy = (JetRptReport) report.deepDupWithName();
			importReports(destReportSet, copy, srcReportSet, conflictMode, idIdMap);
			// The copy counts as imported when it has a parent after the call. In IMPORT_SKIP mode
			// it is never added.
			if (copy.getParent() != null) {
				imported.add(copy.getInstName());
			}
		}
		return imported;
	}

	/**
	 * Adds the report, with the data sets it uses that the destination lacks. idIdMap receives the
	 * report's old name and the name it takes.
	 */
	public void importReports(JetRptReportSet destReportSet, JetRptReport newReport, JetRptReportSet srcReportSet, int conflictMode, Map idIdMap) {
		// The old name is read before any rename, so idIdMap maps old to new.
		String name = newReport.getInstName();
		if (destReportSet.getReport(name) != null) {
			if (conflictMode == IMPORT_SKIP) {
				return;
			}
			if (conflictMode == IMPORT_OVERWRITE) {
				destReportSet.removeReport(name);
			} else {
				String newName = name;
				// Adds "_1", "_2", and so on until the name is free. With "Sales" and "Sales_1"
				// taken, the name becomes "Sales_2".
				for (int n = 1; destReportSet.getReport(newName) != null; n++) {
					newName = name + "_" + n;
				}
				newReport.setInstName(newName);
			}
		}
		List used = newReport.getUsedDataSet();
		for (int i = 0; i < used.size(); i++) {
			JetRptDataSet dataSet = (JetRptDataSet) used.get(i);
			// Data sets are matched by instance name only. A destination data set of that name is
			// kept as it is, and a missing one is added as a copy.
			if (destReportSet.getDataSet(dataSet.getInstName()) == null) {
				addDataSet(destReportSet, (JetRptDataSet) dataSet.deepDupWithName());
			}
		}
		addReport(destReportSet, newReport);
		// Unchanged names are recorded as well. A skipped report is not recorded.
		if (idIdMap != null) {
			idIdMap.put(name, newReport.getInstName());
		}
	}

	/**
	 * Between two report sets, the named reports whose names the destination already holds, each
	 * mapped to the destination report it would meet.
	 */
	public Map getNLSConflictContents(JetRptReportSet destReportSet, String[] reportNameList, JetRptReportSet srcReportSet, boolean isDifferentRRS) {
		Map conflicts = new HashMap();
		// When isDifferentRRS is false, there are no conflicts and the map is empty.
		for (int i = 0; isDifferentRRS && reportNameList != null && i < reportNameList.length; i++) {
			JetRptReport dest = destReportSet.getReport(reportNameList[i]);
			if (dest != null && srcReportSet.getReport(reportNameList[i]) != null) {
				conflicts.put(reportNameList[i], dest);
			}
		}
		return conflicts;
	}

	/**
	 * Gives the destination reports of the old names in idIdMap the new names mapped to them.
	 */
	public void overwriteConflictNLS(JetRptReportSet destReportSet, Map idIdMap) {
		for (Iterator it = idIdMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			JetRptReport report = destReportSet.getReport((String) entry.getKey());
			// A report is renamed only when the new name is free. An entry mapping a name to
			// itself is never applied. The map's iteration order decides chains such as A to B and
			// B to C.
			if (report != null && entry.getValue() != null && destReportSet.getReport((String) entry.getValue()) == null) {
				report.setInstName((String) entry.getValue());
			}
		}
	}

	/**
	 * The reports whose data sets all pass validationCheck.
	 */
	public List getBurstingReports(JetRptReportSet reportSet) {
		List result = new ArrayList();
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; names != null && i < names.length; i++) {
			List used = reportSet.getReport(names[i]).getUsedDataSet();
			// A report that uses no data sets is always included.
			try {
				for (int j = 0; j < used.size(); j++) {
					checkDataSet(reportSet, (DataSet) used.get(j));
				}
				result.add(names[i]);
			}
			catch (Exception e) {
				// a report with a data set the catalog cannot serve is left out
			}
		}
		return result;
	}

	/**
	 * The charts of all reports whose bound data container is gone or cannot hold them, as the
	 * report logic finds them in each report.
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(JetRptReportSet reportSet) {
		Hashtable unmatched = new Hashtable();
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; names != null && i < names.length; i++) {
			// A later report's entry replaces an earlier one with the same key.
			unmatched.putAll(ObjectLogicFactory.getReportLogic().getUnmatchedChartBindDataContainerList(reportSet.getReport(names[i])));
		}
		return unmatched;
	}

	/**
	 * A report set whose reports are all portlet reports.
	 */
	public boolean isPortletReportSet(JetRptReportSet reportSet) {
		String[] names = reportSet.getAllReportsName();
		// A set with no reports is not a portlet report set, so reports can still be inserted into
		// it.
		if (names == null || names.length == 0) {
			return false;
		}
		for (int i = 0; i < names.length; i++) {
			if (!ObjectLogicFactory.getReportLogic().isPortletReport(reportSet.getReport(names[i]))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A portlet report set holds its one report only.
	 */
	public boolean canInsertNewReport(JetRptReportSet reportSet) {
		return reportSet.getReports() != null && !isPortletReportSet(reportSet);
	}

	public boolean canInsertReport(JetRptReportSet reportSet, JetRptReport newReport) {
		return canInsertNewReport(reportSet) && reportSet.getReport(newReport.getInstName()) == null;
	}

	/**
	 * Embeds into the pictures and maps of the report set the image files they name, read from
	 * the folder of the catalog file given.
	 */
	public void setImageEmbeded(JetRptReportSet reportSet, String imageEmbeded) {
		// Relative image names are resolved against the folder of the file given. With null they
		// resolve against the working directory.
		File folder = imageEmbeded == null ? null : new File(imageEmbeded).getAbsoluteFile().getParentFile();
		Vector classes = new Vector();
		classes.add(JetRptPicture.class);
		classes.add(JetRptMap.class);
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; names != null && i < names.length; i++) {
			// The class filter makes the pictures and maps come back along with the data
			// containers, hidden ones included.
			Vector objects = getDataContainers(reportSet.getReport(names[i]), classes, true);
			for (int j = 0; j < objects.size(); j++) {
				Object object = objects.get(j);
				// Objects that already embed their image are left as they are. An image that
				// cannot be read leaves the object unchanged.
				if (object instanceof JetRptPicture && !((JetRptPicture) object).bEmbed.booleanValue()) {
					byte[] data = readImage(folder, ((JetRptPicture) object).pictureName.toUnitString());
					if (data != null) {
						((JetRptPicture) object).setEmbedImage(data);
					}
				} else if (object instanceof JetRptMap && !((JetRptMap) object).bEmbed.booleanValue()) {
					byte[] data = readImage(folder, ((JetRptMap) object).src.toUnitString());
					if (data != null) {
						((JetRptMap) object).setEmbedImage(data);
					}
				}
			}
		}
	}

	private static byte[] readImage(File folder, String name) {
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		File file = new File(name);
		// An absolute name is used as it is.
		if (!file.isAbsolute() && folder != null) {
			file = new File(folder, name);
		}
		try {
			// A missing file and a read error both give null.
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		catch (IOException e) {
			return null;
		}
	}
}
