/*
 * Turns the component changes of a report action into a ReportSetActionResult that lists changed
 * data sets and, for each report view, the changed data containers. One constructor starts from
 * ActionResultInfo entries: it merges in their parent container infos, builds a
 * StructureRptSetRst, converts it to container and data-set results, lets the
 * AbstractActionExecutor produce the final results, and then derives further data-set changes by
 * comparing against backup data sets. The other public constructor starts from finished result
 * arrays and skips the backup comparison. Both paths expand each container result to its
 * descendant containers over DataContainerNode trees, merge results by name or by report-view key,
 * and end in buildReportSetResult, which writes rptSetActionResult.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.lc.LCBody;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.ActionTool;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.Tools;

public abstract class AbstractActionRst {

	/**
	 * Shallow copy of the infos given to the info-based constructor, kept before parent infos are
	 * merged in; null when that constructor got null or another constructor was used.
	 */
	protected List oriActionResultInfos;
	/**
	 * Outcome of the whole computation, assigned only by buildReportSetResult; it stays null when
	 * neither data-set nor report results were found.
	 */
	protected ReportSetActionResult rptSetActionResult;

	/**
	 * Leaves both fields null for subclasses that fill them in some other way.
	 */
	protected AbstractActionRst() {
	}

	/**
	 * Steps run in a fixed order: merge parent infos, build the structure for the selected view,
	 * convert it to action results, pass those through the executor, then build the report-set
	 * result from what the executor returns.
	 */
	protected AbstractActionRst(List actionResultInfos, AbstractActionExecutor aae, String rptName, String viewName,
			JetRptReport orginView, DataContainerNode orginRootDC, Map backupDataSets, InfoCenterProvider ct)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"AbstractActionRst()..., rptName: " + rptName + " viewName: " + " actionResultInfos: " + actionResultInfos
							+ " actionExecutor: " + aae + viewName + " oriView: " + orginView + " oriDcRootNode: " + orginRootDC
							+ " mBackupDataSetInfo: " + backupDataSets + " InfoCenterProvider: " + ct);
		}
		// A copy is taken so that later changes to the caller's list do not alter what
		// getOriActionResultInfos returns.
		this.oriActionResultInfos = actionResultInfos == null ? null : new ArrayList(actionResultInfos);
		// With no infos, the constructor stops here and rptSetActionResult stays null.
		if (actionResultInfos == null) {
			return;
		}

		// Parent container infos are merged into a separate working list, so oriActionResultInfos
		// keeps only the infos that were passed in.
		List actionResultinfoList = new ArrayList(this.oriActionResultInfos);
		List parentRsts = ActionTool.getParentContainerRstInfo(oriActionResultInfos);
		if (actionResultinfoList == null) {
			actionResultinfoList = new ArrayList(this.oriActionResultInfos);
		} else {
			// merge actionResultinfoList and parentRsts
			for (Iterator iterator = parentRsts.iterator(); iterator.hasNext();) {
				ActionResultInfo parentRst = (ActionResultInfo) iterator.next();
				// Each parent info is handed to ActionTool.mergeResultInfo together with the
				// working list.
				ActionTool.mergeResultInfo(actionResultinfoList, parentRst);
			}
		}

		// genRptSetRst returns null for an empty list; toActionResults then yields an empty array,
		// and both filters turn that into null.
		StructureRptSetRst curStructRst = genRptSetRst(actionResultinfoList, ct.getReportViewCenter(rptName, viewName));
		ActionResult[] actionResults = toActionResults(rptName, viewName, curStructRst);
		// Container results and data-set results are split here because the executor takes them as
		// separate arrays.
		DataContainerActionResult[] dcActionResults = filterContainerResults(actionResults);
		DataSetActionResult[] dsActionResults = filterDataSetResults(actionResults);

		ActionResult[] finalActionResults = null;
		try {
			// The executor's output is filtered again below, since it can hold both kinds of
			// result in one array.
			finalActionResults = aae.genFinalActionResults(rptName, viewName, dcActionResults, dsActionResults);
		} catch (JRScheduleException e) {
			throw e;
		}

		// Unlike the array-based constructor, this path passes the caller's original view,
		// original root node and backup data sets, so data-set changes can be found by comparing
		// against the backup.
		buildSetResult(rptName, viewName, orginView, orginRootDC, backupDataSets, filterContainerResults(finalActionResults),
				filterDataSetResults(finalActionResults), ct);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of AbstractActionRst(), generate ReportSetActionResult:\n" + rptSetActionResult);
		}
	}

	/**
	 * Builds the result from ready-made container and data-set arrays for one report view, using
	 * the view center's own original view and current root container as the reference.
	 */
	public AbstractActionRst(String rptName, String viewName, DataContainerActionResult[] dataContainerActionResults,
			DataSetActionResult[] dataSetActionResults, InfoCenterProvider headObj) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "AbstractActionRst()..., rptName: " + rptName + " viewName: " + viewName
					+ " dataContainerActionResults: " + Tools.toString(dataContainerActionResults) + " dataSetActionResults: "
					+ Tools.toString(dataSetActionResults) + " provider: " + headObj);
		}
		IReportViewCenter curViewCenter = headObj.getReportViewCenter(rptName, viewName);
		ReportActionResult curResult = null;

		// With no container results, no report result is made and only the data-set results can
		// fill rptSetActionResult.
		if (dataContainerActionResults == null || dataContainerActionResults.length <= 0) {
		} else {
			curResult = new ReportActionResult(dataContainerActionResults, curViewCenter);
			// The original view is set only when the view center has one, so a null never replaces
			// whatever ReportActionResult holds by default.
			JetRptReport view = curViewCenter.getOriReportView();
			if (view != null) {
				curResult.setOriView(view);
			}

			curResult.setOriDCRootNode(curViewCenter.getRootDataContainer());
		}

		List rptSetDataSet = new ArrayList();
		List rptSetReport = new ArrayList();
		// The single report result goes in as a one-element array, or as null when no container
		// results were given.
		collectResults(rptSetDataSet, rptSetReport, dataSetActionResults, curResult == null ? null
				: new ReportActionResult[] { curResult }, headObj);
		buildReportSetResult(rptSetDataSet, rptSetReport);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of AbstractActionRst(), generate ReportSetActionResult:\n" + rptSetActionResult);
		}
	}

	public List getOriActionResultInfos() {
		return this.oriActionResultInfos;
	}

	public ReportSetActionResult getReportSetActionResult() {
		return this.rptSetActionResult;
	}

	/**
	 * Subclasses supply the structure for a report set and a selected report view.
	 */
	public abstract StructureRptSetRst getStructureRptSetRst(JetRptReportSet rptSet, IReportViewCenter selectedReport);

	/**
	 * Mirrors the array-based constructor, but takes the original view and root node from the
	 * caller and runs collectCubeResults, which also derives data-set changes from the backup.
	 */
	private void buildSetResult(String rptName, String viewName, JetRptReport orginView, DataContainerNode orginRootNode,
			Map backupDataSets, DataContainerActionResult[] dataContainerActionResults, DataSetActionResult[] dataSetActionResults,
			InfoCenterProvider headObj) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ActionRst()..., rptName: " + rptName + " viewName: " + viewName + " oriView: " + orginView
					+ " oriDcRootNode: " + orginRootNode + " mBackupDataSetInfo: " + backupDataSets
					+ " dataContainerActionResults: " + Tools.toString(dataContainerActionResults) + " dataSetActionResults: "
					+ Tools.toString(dataSetActionResults) + " InfoCenterProvider: " + headObj);
		}
		IReportViewCenter curViewCenter = headObj.getReportViewCenter(rptName, viewName);
		ReportActionResult curResult = null;

		if (dataContainerActionResults == null || dataContainerActionResults.length <= 0) {
		} else {
			curResult = new ReportActionResult(dataContainerActionResults, curViewCenter);
			if (orginView != null) {
				curResult.setOriView(orginView);
			}

			curResult.setOriDCRootNode(orginRootNode);
		}

		List rptSetDataSet = new ArrayList();
		List rptSetReport = new ArrayList();
		collectCubeResults(rptSetDataSet, rptSetReport, dataSetActionResults, curResult == null ? null
				: new ReportActionResult[] { curResult }, backupDataSets, headObj);
		buildReportSetResult(rptSetDataSet, rptSetReport);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ActionRst(), generate ReportSetActionResult:\n" + rptSetActionResult);
		}
	}

	/**
	 * Sorts each info by its operating component: a JetRptDataSet becomes a StructureDataSetRst,
	 * and any other component becomes a StructureCompRst with three flags. The flags are chained,
	 * so isBody can be true only when the component is a datable container. For example, a
	 * JetRptTabular yields container true, datable false, body false, while a JetRptReportBody
	 * yields true for all three.
	 */
	protected StructureRptSetRst genRptSetRst(List curActionResults, IReportViewCenter selectedRptCenter) {

		if (curActionResults == null || curActionResults.isEmpty()) {
			return null;
		}
		String rptName = selectedRptCenter.getRptName();
		String viewName = selectedRptCenter.getViewName();
		List collectSets = new ArrayList();
		List collectComps = new ArrayList();
		for (Iterator iterator = curActionResults.iterator(); iterator.hasNext();) {
			ActionResultInfo curInfo = (ActionResultInfo) iterator.next();
			JetObject operatingComponent = curInfo.getOperatingComponent();
			if (operatingComponent instanceof JetRptDataSet) {
				JetRptDataSet curDataSet = (JetRptDataSet) operatingComponent;
				collectSets.add(new StructureDataSetRst(curDataSet.getName(), curInfo.getOperation(), curInfo.getActionType()));
			} else {
				boolean isContainer = isDataContainer(operatingComponent);
				boolean isDatableDC = isContainer && isDatableDataContainer(operatingComponent);
				boolean isBody = isDatableDC && isBody(operatingComponent);
				// A component without a parent is recorded with a null parent name.
				String parentName = curInfo.getParentComponent() == null ? null : curInfo.getParentComponent().getInstName();
				collectComps.add(new StructureCompRst(operatingComponent.getInstName(), parentName, curInfo.getOperation(),
						curInfo.getActionType(), isContainer, isDatableDC, isBody));
			}
		}

		// Empty groups become null arrays; report entries are made only when components exist, and
		// then there is exactly one, for the selected report view.
		StructureDataSetRst[] dataSetRsts = collectSets.isEmpty() ? null
				: (StructureDataSetRst[]) collectSets.toArray(new StructureDataSetRst[0]);
		StructureCompRst[] compRsts = collectComps.isEmpty() ? null
				: (StructureCompRst[]) collectComps.toArray(new StructureCompRst[0]);
		StructureRptRst[] rptRsts = compRsts == null ? null : new StructureRptRst[] { new StructureRptRst(rptName, viewName, compRsts) };
		return new StructureRptSetRst(dataSetRsts, rptRsts);
	}

	/**
	 * Only components flagged as data containers become DataContainerActionResult entries, and
	 * they carry their datable and body flags; other components are dropped. Every data-set entry
	 * becomes a DataSetActionResult. A null structure gives an empty array.
	 */
	private ActionResult[] toActionResults(String rptName, String viewName, StructureRptSetRst lastStructRst) {
		if (lastStructRst == null) {
			return new ActionResult[0];
		}

		List collect = new ArrayList();
		// The report entry is looked up by report and view name, so components recorded under
		// another view are not converted.
		StructureRptRst rptRst = lastStructRst.getRptRst(rptName, viewName);
		if (rptRst != null) {
			StructureCompRst[] compRsts = rptRst.getCompRsts();
			if (compRsts != null) {
				for (int i = 0; i < compRsts.length; i++) {
					if (compRsts[i].isDataContainer()) {
						collect.add(new DataContainerActionResult(compRsts[i].getComponentName(), compRsts[i].getOperation(),
								compRsts[i].getLevel(), compRsts[i].isDatableDataContainer(), compRsts[i].isBody()));
					}
				}
			}
		}

		StructureDataSetRst[] dataSetRsts = lastStructRst.getDataSetRsts();
		if (dataSetRsts != null) {
			for (int i = 0; i < dataSetRsts.length; i++) {
				collect.add(new DataSetActionResult(dataSetRsts[i].getDataSetName(), dataSetRsts[i].getOperation(), dataSetRsts[i]
						.getDataLevel()));
			}
		}

		return (ActionResult[]) collect.toArray(new ActionResult[0]);
	}

	/**
	 * Compares exact class names, so a subclass of one of the eight listed types does not count as
	 * a data container.
	 */
	protected boolean isDataContainer(JetObject containerObj) {
		if (containerObj == null) {
			return false;
		}

		String className = containerObj.getClass().getName();
		return className.equals(JetRptSectionObject.class.getName()) || className.equals(JetRptNewTable.class.getName())
				|| className.equals(JetRptCTCrossTab.class.getName()) || className.equals(JetRptChartPlatform.class.getName())
				|| className.equals(JetRptReportBody.class.getName()) || className.equals(JetRptTabular.class.getName())
				|| className.equals(JetRptTabularCell.class.getName()) || className.equals(JetRptGMap.class.getName());
	}

	/**
	 * Same exact-name test as isDataContainer, but JetRptTabular and JetRptTabularCell are left
	 * out, so those two are containers that are not datable.
	 */
	protected boolean isDatableDataContainer(JetObject containerObj) {
		if (containerObj == null) {
			return false;
		}

		String className = containerObj.getClass().getName();
		return className.equals(JetRptSectionObject.class.getName()) || className.equals(JetRptNewTable.class.getName())
				|| className.equals(JetRptCTCrossTab.class.getName()) || className.equals(JetRptChartPlatform.class.getName())
				|| className.equals(JetRptReportBody.class.getName()) || className.equals(JetRptGMap.class.getName());
	}

	/**
	 * JetRptReportBody is matched only by exact class name, while LCBody is matched with
	 * instanceof, so LCBody subclasses count as bodies too.
	 */
	protected boolean isBody(JetObject containerObj) {
		if (containerObj == null) {
			return false;
		}

		String className = containerObj.getClass().getName();
		return className.equals(JetRptReportBody.class.getName()) || containerObj instanceof LCBody;
	}

	/**
	 * Returns null rather than an empty array, both for null or empty input and when nothing
	 * matches, so callers have to test for null.
	 */
	private DataContainerActionResult[] filterContainerResults(ActionResult[] oriActionResults) {
		if (oriActionResults == null || oriActionResults.length == 0) {
			return null;
		}

		List results = new ArrayList();
		for (int i = 0; i < oriActionResults.length; i++) {
			if (oriActionResults[i] instanceof DataContainerActionResult) {
				results.add(oriActionResults[i]);
			}
		}
		return results.isEmpty() ? null : (DataContainerActionResult[]) results.toArray(new DataContainerActionResult[results
				.size()]);
	}

	/**
	 * Same contract as filterContainerResults: null for null or empty input and when no
	 * DataSetActionResult is present.
	 */
	private DataSetActionResult[] filterDataSetResults(ActionResult[] oriActionResults) {
		if (oriActionResults != null && oriActionResults.length != 0) {
			List results = new ArrayList();
			for (int i = 0; i < oriActionResults.length; i++) {
				if (oriActionResults[i] instanceof DataSetActionResult) {
					results.add(oriActionResults[i]);
				}
			}
			return results.isEmpty() ? null : (DataSetActionResult[]) results.toArray(new DataSetActionResult[results.size()]);
		}

		return null;
	}

	/**
	 * rptSetActionResult is left null only when both lists are empty; otherwise the empty side is
	 * passed as null.
	 */
	private void buildReportSetResult(List rptSetDataSet, List rptSetReport) {
		DataSetActionResult[] dataSetInfos = rptSetDataSet.isEmpty() ? null : (DataSetActionResult[]) rptSetDataSet
				.toArray(new DataSetActionResult[rptSetDataSet.size()]);
		ReportActionResult[] rptInfos = rptSetReport.isEmpty() ? null : (ReportActionResult[]) rptSetReport
				.toArray(new ReportActionResult[rptSetReport.size()]);
		rptSetActionResult = dataSetInfos == null && rptInfos == null ? null : new ReportSetActionResult(dataSetInfos, rptInfos);
	}

	/**
	 * The order matters: levels are adjusted first, changed data sets are then found from the
	 * adjusted container results and merged with the given ones, and the containers they affect
	 * are computed before the originals are expanded to their descendants and merged with them.
	 */
	private void collectCubeResults(List rptSetDataSet, List rptSetReport, DataSetActionResult[] dataSetResults,
			ReportActionResult[] oriRptResults, Map backupDataSets, InfoCenterProvider headObj) {
		adjustLevels(oriRptResults);
		DataSetActionResult[] diffResults = findDataSetResults(oriRptResults, backupDataSets, headObj);
		DataSetActionResult[] finalDataSet = mergeDataSetResults(dataSetResults, diffResults);
		ReportActionResult[] finalReports = genFinalActionResults(finalDataSet, oriRptResults, headObj);
		ReportActionResult[] expandedRsts = expandReportResults(oriRptResults);
		ReportActionResult[] children = mergeReportResults(expandedRsts, finalReports);

		if (finalDataSet != null && finalDataSet.length > 0) {
			// Only the merged data-set results go into the report set, so data-set changes found
			// from the backup are reported beside the given ones.
			rptSetDataSet.addAll(Arrays.asList(finalDataSet));
		}

		if (children != null && children.length > 0) {
			rptSetReport.addAll(Arrays.asList(children));
		}

	}

	/**
	 * Same sequence as collectCubeResults without the backup comparison: the given data-set
	 * results are used unchanged, both to find affected containers and as the report set's
	 * data-set list.
	 */
	private void collectResults(List rptSetDataSet, List rptSetReport, DataSetActionResult[] dataSetResults,
			ReportActionResult[] oriRptResults, InfoCenterProvider headObj) {
		adjustLevels(oriRptResults);
		ReportActionResult[] finalReports = genFinalActionResults(dataSetResults, oriRptResults, headObj);
		ReportActionResult[] expandedRsts = expandReportResults(oriRptResults);
		ReportActionResult[] children = mergeReportResults(expandedRsts, finalReports);

		if (dataSetResults != null && dataSetResults.length > 0) {
			rptSetDataSet.addAll(Arrays.asList(dataSetResults));
		}

		if (children != null && children.length > 0) {
			rptSetReport.addAll(Arrays.asList(children));
		}
	}

	/**
	 * Entries in the arrays returned by getDataContainerActionResults are replaced in place. For
	 * example, container "c1" with operation 3 or 4 and level 0 becomes "c1" with the same
	 * operation and level 31, while an entry with operation 1 and level 0 is left as it is.
	 */
	private void adjustLevels(ReportActionResult[] oriRptResults) {
		if (oriRptResults != null && oriRptResults.length > 0) {
			for (int i = 0; i < oriRptResults.length; i++) {
				DataContainerActionResult[] containerResults = oriRptResults[i].getDataContainerActionResults();
				if (containerResults != null && containerResults.length > 0) {// scan containerResults to find operations need to
																				// adjust
					for (int j = 0; j < containerResults.length; j++) {
						int operation = containerResults[j].getOperation();
						int level = containerResults[j].getDataLevel();
						if ((operation == 3 || operation == 4) && level == 0) {
							String name = containerResults[j].getObjectName();
							// The replacement is built with the three-argument constructor,
							// keeping only the name and operation from the old entry.
							containerResults[j] = new DataContainerActionResult(name, operation, 31);
						}
					}
				}
			}
		}
	}

	/**
	 * Gathers data-set names from container results in two lists. Operation 3 or 4 with level 0x3f
	 * goes to the raw list and is rewritten in place to level 31. Otherwise operations 1, 3 and 4
	 * look up the container's data set in the current tree, and operations 2 and 3 look it up in
	 * the original tree. For example, operation 3 on container "t" bound to "ds1" in both trees
	 * adds "ds1" once, because duplicates are skipped.
	 */
	private DataSetActionResult[] findDataSetResults(ReportActionResult[] rptResults, Map backupDataSets, InfoCenterProvider headObj) {
		if (rptResults == null || rptResults.length == 0) {
			return null;
		}

		List possibleCubesRaw = new ArrayList();
		List dataSetNamesNew = new ArrayList();
		List results = new ArrayList();
		for (int i = 0; i < rptResults.length; i++) {// rptResults not null
			DataContainerActionResult[] dcResults = rptResults[i].getDataContainerActionResults();
			if (dcResults == null || dcResults.length == 0) {
				continue;
			}

			IReportViewCenter oriReportCenter = rptResults[i].getReportViewCenter();
			DataContainerNode oriRootNode = rptResults[i].getOriDCRootNode();
			// The current tree comes from the view center, while the original tree is the one
			// stored on the report result.
			DataContainerNode curRootNode = oriReportCenter.getRootDataContainer();
			for (int j = 0; j < dcResults.length; j++) {// dcResults not null
				String name = dcResults[j].getObjectName();
				int operation = dcResults[j].getOperation();
				if ((operation == 3 || operation == 4) && dcResults[j].getDataLevel() == 0x000003f) {
					addCubeDataSetName(possibleCubesRaw, curRootNode, name);
					dcResults[j] = new DataContainerActionResult(dcResults[j].getObjectName(), dcResults[j].getOperation(), 31);
					// Continuing here keeps a raw-change container from also adding its data set
					// to the name list checked against the backup.
					continue;
				}

				if (operation == 1 || operation == 3 || operation == 4) {
					addCubeDataSetName(dataSetNamesNew, curRootNode, name);
				}
				if (operation == 2 || operation == 3) {
					addCubeDataSetName(dataSetNamesNew, oriRootNode, name);
				}
			}
		}

		// A data set already reported as a raw change is not compared against the backup again.
		dataSetNamesNew.removeAll(possibleCubesRaw);/** skip data sets already reported as raw data changes **/
		for (int i = 0; i < possibleCubesRaw.size(); i++) {
			String dsName = (String) possibleCubesRaw.get(i);
			// Raw changes are reported as operation 4 with level 3, one result per distinct
			// data-set name.
			results.add(new DataSetActionResult(dsName, 4, 3));
		}

		if (!dataSetNamesNew.isEmpty()) {

			for (int i = 0; i < dataSetNamesNew.size(); i++) {

				String dataSetName = (String) dataSetNamesNew.get(i);
				// backupDataSets must not be null once any name reaches this loop, because
				// containsKey is called on it directly.
				boolean oldDsExist = backupDataSets.containsKey(dataSetName);
				boolean newDsExist = headObj.getDataSetCenter(dataSetName) != null ? true : false;

				// A name found both in the backup and in the provider is compared in detail, and
				// may give no result when nothing differs; a name found only in the backup is
				// reported as operation 2 with level 0.
				if (oldDsExist) {
					if (newDsExist) {
						DataSetActionResult curDsRst = compareBackupData((BackupDataSetInfo) backupDataSets.get(dataSetName),
								headObj.getDataSetCenter(dataSetName));
						if (curDsRst != null) {
							results.add(curDsRst);
						}
					} else {
						results.add(new DataSetActionResult(dataSetName, 2, 0));
					}
				} else {

					// A name that is present only in the current provider gets operation 1 with
					// level 0; a name absent in both places gets no result.
					if (newDsExist) {
						results.add(new DataSetActionResult(dataSetName, 1, 0));
					}
				}
			}
		}

		return results.isEmpty() ? null : (DataSetActionResult[]) results.toArray(new DataSetActionResult[results.size()]);
	}

	/**
	 * findNodeByName must return a node for the name, because its result is dereferenced without a
	 * check. Nodes without a data set are skipped, and the list keeps first-seen order with no
	 * duplicates.
	 */
	private void addCubeDataSetName(List dsRawNames, DataContainerNode curRootNode, String name) {
		DataContainerNode curNode = curRootNode.findNodeByName(name);
		String dsName = curNode.getDataSetName();
		if (dsName != null && !dsRawNames.contains(dsName)) {
			dsRawNames.add(dsName);
		}
	}

	/**
	 * Raw-data differences are checked first and give operation 3 with level 3; only when the raw
	 * data match is the cube compared, giving operation 3 with level 1. Null means both match.
	 */
	private DataSetActionResult compareBackupData(BackupDataSetInfo backupDataSetInfo, IDataSetCenter isDataSet) {
		if (!backupDataSetInfo.equalsForRawData(isDataSet)) {
			return new DataSetActionResult(isDataSet.getDataSetName(), 3, 3);
		}

		if (!backupDataSetInfo.equalsForCube(isDataSet)) {
			return new DataSetActionResult(isDataSet.getDataSetName(), 3, 1);
		}

		return null;
	}

	/**
	 * If either side is null or empty, the other side is returned as is. Otherwise results are
	 * keyed by object name: a name present on both sides keeps the existing object and merges the
	 * new one into it, a name present only in the new array is added, and the order of the output
	 * is unspecified because it comes from a HashMap.
	 */
	private DataSetActionResult[] mergeDataSetResults(DataSetActionResult[] dataSetResults, DataSetActionResult[] newDataSetResults) {
		if (dataSetResults == null || dataSetResults.length == 0) {
			return newDataSetResults;
		}

		if (newDataSetResults == null || newDataSetResults.length == 0) {
			return dataSetResults;
		}

		Map results = new HashMap();
		for (int i = 0; i < dataSetResults.length; i++) {
			results.put(dataSetResults[i].getObjectName(), dataSetResults[i]);
		}

		for (int i = 0; i < newDataSetResults.length; i++) {
			String dsName = newDataSetResults[i].getObjectName();
			DataSetActionResult curDSResult = (DataSetActionResult) results.get(dsName);
			if (curDSResult != null) {
				curDSResult.merge(newDataSetResults[i]);

			} else {

				results.put(dsName, newDataSetResults[i]);
			}
		}

		return (DataSetActionResult[]) results.values().toArray(new DataSetActionResult[results.size()]);
	}

	/**
	 * For every report and view in the report set, finds the containers whose data sets changed
	 * enough to need a new result. It walks the original tree when the view has an original report
	 * result and the current tree otherwise, and builds one ReportActionResult per view that gets
	 * at least one container result. Null input or no affected view gives null.
	 */
	private ReportActionResult[] genFinalActionResults(DataSetActionResult[] oldDsResults, ReportActionResult[] oriReportResults,
			InfoCenterProvider headObj) {
		if (oldDsResults == null || oldDsResults.length == 0) {
			return null;
		}

		Map dsResultMap = new HashMap();
		for (int i = 0; i < oldDsResults.length; i++) {
			String dsName = oldDsResults[i].getObjectName();
			dsResultMap.put(dsName, oldDsResults[i]);
		}

		Map oriReportResultMap = new HashMap();
		// Original results are indexed by report and view so that each view in the loop can find
		// its original root node.
		if (oriReportResults != null && oriReportResults.length > 0) {
			for (int i = 0; i < oriReportResults.length; i++) {
				String reportName = oriReportResults[i].getReportName();
				String viewName = oriReportResults[i].getViewName();
				oriReportResultMap.put(new KeyReportView(reportName, viewName), oriReportResults[i]);
			}
		}

		Map finalReportResults = new HashMap();
		String[] reportNames = headObj.getRptSetCenter().getReportNames();
		for (int i = 0; reportNames != null && i < reportNames.length; i++) {
			String[] viewNames = headObj.getReportCenter(reportNames[i]).getViewNames();
			for (int j = 0; viewNames != null && j < viewNames.length; j++) {
				IReportViewCenter curReportViewCenter = headObj.getReportViewCenter(reportNames[i], viewNames[j]);
				KeyReportView key = new KeyReportView(reportNames[i], viewNames[j]);
				ReportActionResult oriActionResult = (ReportActionResult) oriReportResultMap.get(key);
				DataContainerNode oriRootNode = oriActionResult == null ? curReportViewCenter.getRootDataContainer()
						: oriActionResult.getOriDCRootNode();

				List allContainerNames = collectChildNames(oriRootNode);
				// The root is put first, so it is examined before its descendants; once a
				// container is accepted, addChildResults records its descendants and the
				// containsKey check below stops them from being evaluated again on their own turn.
				allContainerNames.add(0, oriRootNode.getContainerName());
				String[] containerNames = (String[]) allContainerNames.toArray(new String[allContainerNames.size()]);

				if (containerNames == null || containerNames.length == 0) {
					continue;
				}

				Map containerResults = new HashMap();
				for (int k = 0; k < containerNames.length; k++) {
					// Each name is resolved in the same tree it was collected from, and that node
					// decides the data set and the container name of the result.
					DataContainerActionResult curContainerRst = findContainerResult(dsResultMap,
							oriRootNode.findNodeByName(containerNames[k]), curReportViewCenter);
					if (curContainerRst == null) {
						continue;
					}

					// A container already present, for example one added as a descendant of an
					// earlier container, keeps its existing entry.
					if (!containerResults.containsKey(curContainerRst.getObjectName())) {
						containerResults.put(curContainerRst.getObjectName(), curContainerRst);
						addChildResults(containerResults, curContainerRst, curReportViewCenter, oriRootNode);
					}
				}

				if (containerResults.isEmpty()) {
					continue;
				}

				DataContainerActionResult[] rstToBeAdd = (DataContainerActionResult[]) containerResults.values().toArray(
						new DataContainerActionResult[containerResults.size()]);

				ReportActionResult reportResult = new ReportActionResult(rstToBeAdd, curReportViewCenter);
				// The result records the tree the names came from, which addChildResults also uses
				// for containers with operation 2.
				reportResult.setOriDCRootNode(oriRootNode);
				finalReportResults.put(key, reportResult);
			}
		}

		return finalReportResults.isEmpty() ? null : (ReportActionResult[]) finalReportResults.values().toArray(
				new ReportActionResult[finalReportResults.size()]);
	}

	/**
	 * Returns one new report result per input, with the same view center, original view and
	 * original root, whose containers are the original ones plus their descendants. Each input
	 * must have a non-null container array, because its length is read without a check.
	 */
	private ReportActionResult[] expandReportResults(ReportActionResult[] oriActionResults) {
		if (oriActionResults == null) {
			return null;
		}

		ReportActionResult[] reportSetRst = new ReportActionResult[oriActionResults.length];
		for (int i = 0; i < oriActionResults.length; i++) {
			DataContainerActionResult[] containerRst = oriActionResults[i].getDataContainerActionResults();
			IReportViewCenter viewCenter = oriActionResults[i].getReportViewCenter();
			DataContainerNode oriRootNode = oriActionResults[i].getOriDCRootNode();

			Map collectContainerRst = new HashMap();
			for (int j = 0; j < containerRst.length; j++) {
				if (!collectContainerRst.containsKey(containerRst[j].getObjectName())) {
					collectContainerRst.put(containerRst[j].getObjectName(), containerRst[j]);
					addChildResults(collectContainerRst, containerRst[j], viewCenter, oriRootNode);
					// The container is put again after addChildResults so that its own result
					// stays under its name even if addChildResults wrote an entry with that name.
					collectContainerRst.put(containerRst[j].getObjectName(), containerRst[j]);
				}
			}
			DataContainerActionResult[] collectContainers = (DataContainerActionResult[]) collectContainerRst.values().toArray(
					new DataContainerActionResult[collectContainerRst.size()]);

			reportSetRst[i] = new ReportActionResult(collectContainers, viewCenter);
			JetRptReport oriView = oriActionResults[i].getOriView();
			if (oriView != null)
				reportSetRst[i].setOriView(oriView);
			reportSetRst[i].setOriDCRootNode(oriRootNode);
		}
		return reportSetRst;
	}

	/**
	 * A container qualifies only when its data set has a result with level 3, or level 1 while the
	 * view center can get a cube cursor for it; every other case gives null. For example, data set
	 * level 1 and container "chart1" with a cube cursor gives ("chart1", 4, 31), or ("chart1", 2,
	 * 31) when "chart1" is not in the original view.
	 */
	private DataContainerActionResult findContainerResult(Map dsResultMap, DataContainerNode rootNode, IReportViewCenter viewCenter) {
		String dsName = rootNode.getDataSetName();

		if (dsName == null || !dsResultMap.containsKey(dsName)) {
			return null;
		}

		DataSetActionResult curDsRst = (DataSetActionResult) dsResultMap.get(dsName);
		String containerName = rootNode.getContainerName();
		int operation;
		int actionType;
		if (curDsRst.getDataLevel() == 3 || (curDsRst.getDataLevel() == 1 && viewCenter.canGetCubeCursor(containerName))) {
			operation = 4;
		} else {

			return null;
		}

		actionType = 31;
		// containers missing from the original view are new
		if (viewCenter.getOriReportView().nameToObject(containerName) == null) {
			operation = 2;
		}
		return new DataContainerActionResult(containerName, operation, actionType);
	}

	/**
	 * Operation 2 takes the descendants from the original tree. Operation 3 or 4 with level 31, 15
	 * or 7 takes them from the current tree. Every other combination adds nothing.
	 */
	private void addChildResults(Map collectContainerRst, DataContainerActionResult containerRst, IReportViewCenter viewCenter,
			DataContainerNode oriRootNode) {
		DataContainerNode curNode = null;
		if (containerRst.getOperation() == 2) {
			curNode = oriRootNode.getNode(containerRst.getObjectName());
		} else {

			if ((containerRst.getOperation() == 3 || containerRst.getOperation() == 4)
					&& (containerRst.getDataLevel() == 31
							|| containerRst.getDataLevel() == 15 || containerRst.getDataLevel() == 7)) {
				// The node is looked up in the view center's current root container, not in the
				// original root passed in.
				curNode = viewCenter.getRootDataContainer().getNode(containerRst.getObjectName());
			} else {

				return;
			}
		}

		// If the named node is not found, no descendants are added.
		if (curNode != null) {
			List compRsts = collectChildNames(curNode);

			for (int j = 0; j < compRsts.size(); j++) {// compRsts not null
				String name = (String) compRsts.get(j);
				DataContainerActionResult curContainerRst = null;
				// Descendants of a container with operation 2 get operation 2 with level 0; all
				// other descendants get operation 4 with level 31. For example, container "sec"
				// with operation 4 and level 15 and a child "tbl" gives "tbl" the result (4, 31).
				if (containerRst.getOperation() == 2) {
					curContainerRst = new DataContainerActionResult(name, 2, 0);
				} else {
					curContainerRst = new DataContainerActionResult(name, 4, 31);
				}

				if (collectContainerRst.containsKey(name)) {
					DataContainerActionResult preRst = (DataContainerActionResult) collectContainerRst.get(name);
					// When a descendant already has an entry, the new result merges the previous
					// one into itself and then replaces it in the map.
					curContainerRst.merge(preRst);
				}

				collectContainerRst.put(name, curContainerRst);
			}
		}
	}

	/**
	 * If either side is null or empty, the other is returned. Otherwise results are keyed by
	 * report and view; for a key present on both sides the container results are merged, and the
	 * view center, original view and original root come from the original result, falling back to
	 * the final one when the original's value is null.
	 */
	private ReportActionResult[] mergeReportResults(ReportActionResult[] oriRsts, ReportActionResult[] finalReports) {
		if (oriRsts == null || oriRsts.length == 0) {
			return finalReports;
		} else if (finalReports == null || finalReports.length == 0) {
			return oriRsts;
		}

		Map rstCollect = new HashMap();
		for (int i = 0; i < oriRsts.length; i++) {
			KeyReportView key = new KeyReportView(oriRsts[i].getReportName(), oriRsts[i].getViewName());
			rstCollect.put(key, oriRsts[i]);
		}

		for (int i = 0; i < finalReports.length; i++) {
			KeyReportView key = new KeyReportView(finalReports[i].getReportName(), finalReports[i].getViewName());
			// Removing the entry before putting the merged one leaves exactly one result per
			// report view.
			ReportActionResult oriRst = (ReportActionResult) rstCollect.remove(key);

			if (oriRst == null) {
				rstCollect.put(key, finalReports[i]);
			} else {

				DataContainerActionResult[] oriContainerRsts = oriRst.getDataContainerActionResults();
				DataContainerActionResult[] newContainerRsts = finalReports[i].getDataContainerActionResults();

				DataContainerActionResult[] finalContainerRsts = mergeContainerResults(oriContainerRsts, newContainerRsts);

				IReportViewCenter viewCenter = oriRst.getReportViewCenter();
				if (viewCenter == null) {
					viewCenter = finalReports[i].getReportViewCenter();
				}
				JetRptReport repDef = oriRst.getOriView();
				if (repDef == null) {
					repDef = finalReports[i].getOriView();
				}
				DataContainerNode oriRootNode = oriRst.getOriDCRootNode();
				if (oriRootNode == null) {
					oriRootNode = finalReports[i].getOriDCRootNode();
				}
				ReportActionResult tempResult = new ReportActionResult(finalContainerRsts, viewCenter);
				if (repDef != null) {
					tempResult.setOriView(repDef);
				}
				tempResult.setOriDCRootNode(oriRootNode);
				rstCollect.put(key, tempResult);
			}
		}

		return (ReportActionResult[]) rstCollect.values().toArray(new ReportActionResult[rstCollect.size()]);
	}

	/**
	 * Same merge rule as mergeDataSetResults, applied to container results keyed by object name: a
	 * container found on both sides keeps the old object with the new one merged into it.
	 */
	private DataContainerActionResult[] mergeContainerResults(DataContainerActionResult[] oldContainerResults,
			DataContainerActionResult[] newContainerResults) {
		if (oldContainerResults == null || oldContainerResults.length == 0) {
			return newContainerResults;
		}

		if (newContainerResults == null || newContainerResults.length == 0) {
			return oldContainerResults;
		}

		Map results = new HashMap();
		for (int i = 0; i < oldContainerResults.length; i++) {
			results.put(oldContainerResults[i].getObjectName(), oldContainerResults[i]);
		}

		for (int i = 0; i < newContainerResults.length; i++) {
			String containerName = newContainerResults[i].getObjectName();
			DataContainerActionResult curRst = (DataContainerActionResult) results.get(containerName);
			if (curRst != null) {
				curRst.merge(newContainerResults[i]);
			} else {

				results.put(containerName, newContainerResults[i]);
			}
		}

		return (DataContainerActionResult[]) results.values().toArray(new DataContainerActionResult[results.size()]);
	}

	/**
	 * Returns the names of all descendants in pre-order, without the root's own name; a root with
	 * no children gives an empty list, never null.
	 */
	private List collectChildNames(DataContainerNode rootNode) {
		List compRsts = new ArrayList();
		DataContainerNode[] nodes = rootNode.getChildren();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				collectNames(nodes[i], compRsts);
			}
		}
		return compRsts;

	}

	/**
	 * Adds the node's name before recursing into its children, so a parent always comes before its
	 * descendants; recursion depth equals the depth of the tree.
	 */
	private void collectNames(DataContainerNode rootNode, List compRsts) {
		compRsts.add(rootNode.getContainerName());

		DataContainerNode[] nodes = rootNode.getChildren();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				collectNames(nodes[i], compRsts);
			}
		}
	}

}
