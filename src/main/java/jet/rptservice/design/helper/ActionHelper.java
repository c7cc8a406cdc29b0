/*
 * Builds the action results that tell a viewer which data sets and data containers to reload after
 * a refresh, a record-limit change or a parameter change, starting from the main report set engine
 * given to the constructor. Each public entry point walks the report view engines of that engine
 * and, where needed, their sub report and sub report set engines. Along the way it gathers
 * DataSetActionResult and DataContainerActionResult arrays into ReportActionResult and
 * ReportSetActionResult objects. Results for the current report view are returned in a HashMap,
 * under the key "0" for the main set and under engine-keyword keys for its sub reports. Results
 * for other views are stored on their ReportViewCenter through setActionRst. Data set results are
 * cached per report set engine in a map and reused by every view of that engine.
 */
package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParamLink;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ActionRst;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * The helper class for <code>Action</code>.
 * While generating <code>Action</code> results, this class is responsible for getting the main report set engine, and
 * from which, all report view engines and sub report set engines can be reached.
 */

public class ActionHelper extends AbstractHelper {

	/**
	 * Every method here reads the report set, its views and their sub engines from this engine,
	 * and results for its own current view are keyed "0".
	 */
	public ActionHelper(JRptSetEngine mainRptSetEngine) {
		this.mainRptSetEngine = mainRptSetEngine;
	}

	/**
	 * Returns the entries of sArr that also appear in objList, in sArr's order and with sArr's
	 * duplicates kept; null when either input is null or empty. Example: objList [A, B] and sArr
	 * [B, C, B] give [B, B]. A new ArrayList is made because the fixed-size list from
	 * Arrays.asList does not support removal.
	 */
	private List retainCommon(List objList, Object[] sArr) {
		if (objList == null || objList.isEmpty() || sArr == null || sArr.length == 0)
			return null;

		List list = new ArrayList(Arrays.asList(sArr));
		list.retainAll(objList);

		return list;
	}

	/**
	 * Wraps each name in a DataContainerActionResult with the same index and scope. A null array
	 * gives null and an empty array gives an empty array, which callers test with length > 0.
	 */
	private static DataContainerActionResult[] toContainerResults(String[] names, int index, int scope) {
		if (names == null)
			return null;
		DataContainerActionResult[] result = new DataContainerActionResult[names.length];
		for (int i = 0; i < names.length; i++)
			result[i] = new DataContainerActionResult(names[i], index, scope);

		return result;
	}

	/**
	 * Data set counterpart of toContainerResults, with the same null and empty behaviour; callers
	 * pass index 4 and scope 3.
	 */
	private DataSetActionResult[] toDataSetResults(String[] names, int index, int scope) {
		if (names == null)
			return null;
		DataSetActionResult[] result = new DataSetActionResult[names.length];
		for (int i = 0; i < names.length; i++)
			result[i] = new DataSetActionResult(names[i], index, scope);

		return result;
	}

	/**
	 * Starts from the explicitly targeted container names and adds every other container of the
	 * given report view whose mapping field container uses at least one listed parameter name.
	 * Example: targets [c1] and params [ID], in a view with c1, c2 and c3 where only c3 maps ID,
	 * give results for c1 and c3. When the combined list is empty the result is null rather than
	 * an empty array.
	 */
	private DataContainerActionResult[] containerResultsFor(String rptId, String viewId, List containerNames,
			List listParamName) {
		List containers =
				(containerNames == null || containerNames.isEmpty()) ? new ArrayList()
						: new ArrayList(containerNames);
		// The view engine is looked up only when there are parameter names to match, so rptId and
		// viewId are unused otherwise.
		if (listParamName != null && !listParamName.isEmpty()) {
			ReportViewCenter mainRptViewCenter =
					((JReportEngine) mainRptSetEngine.getReportViewEngine(rptId, viewId)).getReportViewCenter();
			String[] mainContainerNames = mainRptViewCenter.getAllDataContainerNames();
			for (int i = 0; i < mainContainerNames.length; i++) {
				// Names already in the list are skipped so that an explicit target is never added
				// twice.
				if (!containers.contains(mainContainerNames[i])) {
					MappingFieldContainer mfContainer =
							mainRptViewCenter.getMappingFieldContainer(mainContainerNames[i]);
					if (mfContainer != null) {
						Vector usedParams = mfContainer.getParamNames();
						if (usedParams != null && !usedParams.isEmpty()) {
							List common = new ArrayList(listParamName);
							common.retainAll(usedParams);
							if (!common.isEmpty())
								containers.add(mainContainerNames[i]);
						}
					}
				}
			}
		}

		return containers.isEmpty() ? null : toContainerResults((String[]) containers.toArray(new String[0]),
				4, 31);
	}

	/**
	 * Selects the main report set's data sets whose used parameters share at least one name with
	 * listParamName. A null or empty name list, or a set without data sets, gives null; data sets
	 * that exist but do not match give an empty array. Example: params [ID], with ds1 using [ID,
	 * NAME] and ds2 using [DATE], gives one result for ds1.
	 */
	private DataSetActionResult[] dataSetResultsFor(List listParamName) {
		if (listParamName == null || listParamName.isEmpty())
			return null;

		ReportSetCenter mainRptSetCenter = (ReportSetCenter) mainRptSetEngine.getReportSetCenter();
		String[] mainDataSets = mainRptSetCenter.getDataSetNames();
		if (mainDataSets == null || mainDataSets.length == 0)
			return null;

		List resultNames = new ArrayList();
		for (int i = 0; i < mainDataSets.length; i++) {
			Vector usedParams = mainRptSetCenter.getDataSetInfo(mainDataSets[i]).getUsedParameter();
			if (usedParams == null || usedParams.isEmpty())
				continue;
			// A copy is intersected, so the Vector returned by getUsedParameter is not changed by
			// this loop.
			Vector common = new Vector(usedParams);
			common.retainAll(listParamName);
			if (!common.isEmpty())
				resultNames.add(mainDataSets[i]);
		}

		return resultNames == null ? null : toDataSetResults((String[]) resultNames.toArray(new String[0]),
				4, 3);
	}

	/**
	 * Collects the upper-cased sub-column names of the link's parameter links, dropping repeats;
	 * null when the link has no parameter links. Example: sub-columns id, ID and name give [ID,
	 * NAME]. Upper case matters because later matching uses retainAll, which compares strings
	 * exactly.
	 */
	private List linkedParamNames(LinkInfo info) {
		List listParamName = null;
		List linkParams = info.getParamLinks();
		if (linkParams != null && !linkParams.isEmpty()) {
			listParamName = new ArrayList();
			for (Iterator iterator = linkParams.iterator(); iterator.hasNext();) {
				JetRptParamLink templateJsParamLink = (JetRptParamLink) iterator.next();
				String tempSubColumn = templateJsParamLink.sNSubColumn.toUpperCase();
				if (!listParamName.contains(tempSubColumn)) {
					listParamName.add(tempSubColumn);
				}
			}
		}
		return listParamName;
	}

	/**
	 * Same as linkedParamNames but reads the master-detail parameter names from getParaInDetail.
	 * Example: [id, Name, ID] gives [ID, NAME].
	 */
	private List detailParamNames(MasterDetailInfo info) {
		List listParamName = null;
		Vector parameters = info.getParaInDetail();
		if (parameters != null && !parameters.isEmpty()) {
			listParamName = new ArrayList();
			for (int i = 0; i < parameters.size(); i++) {
				String tmpName = ((String) parameters.get(i)).toUpperCase();
				if (!listParamName.contains(tmpName))
					listParamName.add(tmpName);
			}
		}

		return listParamName;
	}

	/**
	 * Keeps each data set for which the given names overlap its data set parameters or, failing
	 * that, its query parameters. Example: params [ID], where ds1 has data set parameters [ID],
	 * ds2 has none but query parameters [ID], and ds3 has neither, gives [ds1, ds2]. Null or empty
	 * inputs give null; no match gives an empty array.
	 */
	private String[] dataSetsWithParams(ReportSetCenter rptSetCenter, String[] dataSets, String[] paramNames)
			throws JRScheduleException {
		if (dataSets == null || dataSets.length == 0 || paramNames == null || paramNames.length == 0)
			return null;

		List listParamName = new ArrayList(Arrays.asList(paramNames));
		List resultNames = new ArrayList();
		for (int i = 0; i < dataSets.length; i++) {
			String dataset = dataSets[i];
			List commonParams = retainCommon(listParamName, rptSetCenter.getDataSetParameters(dataset));
			if (commonParams == null || commonParams.isEmpty()) {
				commonParams = retainCommon(listParamName, rptSetCenter.getQueryParameters(dataset));
				if (commonParams != null && !commonParams.isEmpty())
					resultNames.add(dataset);
			} else
				resultNames.add(dataset);
		}

		return (String[]) resultNames.toArray(new String[resultNames.size()]);
	}

	/**
	 * True only when rptId equals the set's current report id and viewId equals that report's
	 * current view name.
	 */
	private boolean isCurrentView(JetRptReportSet mainRptSet, String rptId, String viewId) {
		if (!mainRptSet.getCurReportId().equals(rptId))
			return false;
		return mainRptSet.getReport(rptId).getCurViewName().equals(viewId);
	}

	/**
	 * Builds the reload instructions for one data set of the given report set engine. Its cached
	 * display name values are cleared first. Then every report view of that engine contributes the
	 * names of its containers bound to the data set. The returned ReportSetActionResult holds the
	 * single data set result and one ReportActionResult per view that had such containers. It is
	 * null when the engine has no DataSetCenter for the name.
	 */
	private ReportSetActionResult refreshDataSet(JRptSetEngine rptSetEngine, String dataSetName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionHelper.refreshDataSet()..." + ", rptSetEngine: " + rptSetEngine
					+ " dataSetName: " + dataSetName);

		ReportSetActionResult result = null;
		DataSetCenter dsCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);

		if (dsCenter != null) {
			dsCenter.clearCachedDisplayNameValuese();
			// Views of a sub report set never get a stored action result here; only non-current
			// views of a main set do.
			boolean mainRptSet = !(rptSetEngine instanceof JSubRptSetEngine);
			DataSetActionResult dataSetResult =
					new DataSetActionResult(dataSetName, 4, 3);
			ArrayList results = new ArrayList();
			Vector rptViewEngines = rptSetEngine.getAllReportViewEngines();
			for (int j = 0; j < rptViewEngines.size(); j++) {
				JReportEngine rptViewEngine = (JReportEngine) rptViewEngines.elementAt(j);
				ReportViewCenter viewCenter = (ReportViewCenter) rptViewEngine.getReportViewCenter();
				// The report name from the view center is what isCurrentView compares with the
				// set's current report id.
				boolean isCurrent =
						isCurrentView(rptSetEngine.getReportSet(), viewCenter.getRptCenter().getRptName(), viewCenter
								.getViewName());
				String[] containers = viewCenter.getAllDataContainerNames();
				ArrayList containerList = new ArrayList();
				for (int k = 0; k < containers.length; k++) {
					JetRptDataContainer dataContainer =
							(JetRptDataContainer) viewCenter.getOriReportView().nameToObject(containers[k]);
					DataSet dataSet = ReportTools.getDataSet(dataContainer);
					if (dataSet != null && dataSet.getName().equals(dataSetName)) {
						containerList.add(containers[k]);
					}
				}
				if (!containerList.isEmpty()) {
					DataContainerActionResult[] containerArr =
							toContainerResults((String[]) containerList.toArray(new String[containerList.size()]),
									4, 31);
					ReportActionResult reportResult = new ReportActionResult(containerArr, viewCenter);
					// Such a view is given its own result holding only its own containers, while
					// the returned aggregate lists every matching view, the current one included.
					if (mainRptSet && !isCurrent) { // 从属报表集的当前视图的处理要放在最后
						ReportSetActionResult setResult =
								new ReportSetActionResult(new DataSetActionResult[] { dataSetResult },
										new ReportActionResult[] { reportResult });
						viewCenter.setActionRst(setResult);
					}
					results.add(reportResult);
				}
			}
			ReportActionResult[] reportResults =
					(ReportActionResult[]) results.toArray(new ReportActionResult[results.size()]);
			result =
					new ReportSetActionResult(new DataSetActionResult[] { dataSetResult },
							reportResults);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.refreshDataSet(), return: " + result);
		return result;
	}

	/**
	 * Refresh report sets data.
	 * 
	 * @param rptName report name
	 * @param viewName view name
	 * @return <code>HashMap</code> of <code>Action</code> results of report sets, whose keys are engine keywords,
	 *         and values are
	 *         <code>Action</code> results of corresponding report sets(<code>ReportSetActionResult</code> type).
	 */
	public HashMap refreshReport(String rptName, String viewName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionHelper.refreshReport()...," + " mainRptName: " + rptName
					+ " mainViewName: " + viewName);

		// The current report and view decide which view engine's results go into the returned map;
		// all other engines receive theirs through setActionRst.
		JetRptReportSet mainRptSet = (JetRptReportSet) mainRptSetEngine.getReportSet();
		String curRptId = mainRptSet.getCurReportId();
		String curViewName = mainRptSet.getReport(curRptId).getCurViewName();

		// Only data sets used by the named view are refreshed. If it uses none, an empty map is
		// returned and no view center is touched.
		Vector relatedDataSets =
				((ReportViewCenter) mainRptSetEngine.getReportSetCenter().getReportViewCenter(rptName, viewName))
						.getUsedDataSet();
		if (relatedDataSets.isEmpty()) // 由报表中任何容器都没绑定数据集，即不会产生任何刷新数据的动作
			return new HashMap();

		String[] dataSets = (String[]) relatedDataSets.toArray(new String[relatedDataSets.size()]);
		HashMap result = new HashMap();
		HashMap containerActionResults = new HashMap();
		HashMap reportSetActionResults = new HashMap();

		// All those data sets are reported for the main engine, and the array is stored under that
		// engine so later lookups by engine find it.
		DataSetActionResult[] mainSetResults =
				toDataSetResults(dataSets, 4, 3);
		reportSetActionResults.put(mainRptSetEngine, mainSetResults);

		JReportEngine curViewEngine =
				(JReportEngine) mainRptSetEngine.getReportViewEngine(curRptId, curViewName);
		JReportEngine mainReportEngine = (JReportEngine) mainRptSetEngine.getReportViewEngine(rptName, viewName);
		Vector v = mainRptSetEngine.getAllReportViewEngines();
		for (int i = 0; i < v.size(); i++) {
			JReportEngine rptEngine = (JReportEngine) v.elementAt(i);

			boolean currentRptEngine = (rptEngine == curViewEngine);
			boolean isMainRptEngine = (rptEngine == mainReportEngine);

			ReportViewCenter reportRptViewCenter = ((ReportViewCenter) rptEngine.getReportViewCenter());
			Vector containerDataSets = relatedDataSets; // 主报表，该容器绑定数据集均会被刷新，把这些容器结果返回到前台
			if (!isMainRptEngine) { // 从属报表，只有当绑定数据集与主容器绑定数据集交集非空，其结果才需要返回到前台
				containerDataSets = reportRptViewCenter.getUsedDataSet();
				containerDataSets.retainAll(relatedDataSets);
			}
			JetRptReport rptView = reportRptViewCenter.getOriReportView();
			// Container names are copied into a Vector and walked from the end, so remove(k) never
			// shifts an index that is still to be visited. A container stays when it has no data
			// set or its data set is in containerDataSets. Example: a (ds1), b (ds2) and c (no
			// data set) with containerDataSets [ds1] keep a and c.
			String[] tmpArr = reportRptViewCenter.getAllDataContainerNames();
			Vector tmpVec = new Vector(Arrays.asList(tmpArr));
			int k = tmpVec.size();
			while (k-- > 0) {
				JetRptDataContainer rptDc = (JetRptDataContainer) rptView.nameToObject((String) tmpVec.get(k));
				DataSet rptDs = ReportTools.getDataSet(rptDc);
				if (rptDs == null || containerDataSets.contains(rptDs.getName()))
					continue;

				tmpVec.remove(k);
			}

			DataContainerActionResult[] containerResults =
					toContainerResults((String[]) tmpVec.toArray(new String[tmpVec.size()]), 4, 31);
			// A view with no remaining containers produces no entry and is left out of the
			// aggregated report results.
			ReportActionResult reportUpdate = null;
			if (containerResults != null && containerResults.length > 0)
				reportUpdate = new ReportActionResult(containerResults, reportRptViewCenter);

			if (reportUpdate != null) {
				String keyRptName = reportRptViewCenter.getRptCenter().getRptName();
				String keyViewName = reportRptViewCenter.getViewName();
				containerActionResults.put(new KeyReportView(keyRptName, keyViewName), reportUpdate);
			}
			if (isMainRptEngine) { // 从属报表集处理从属报表和子报表
				JSubReportEngine[] subRptEngineArr =
						(JSubReportEngine[]) ((JReportEngine) rptEngine).getReportViewCenter()
								.getAllSubReportEngine();

				// Sub reports of the named view are refreshed wholesale: every data set of their
				// report set and every container of the sub report view are listed. The data set
				// array for a sub report set engine is built once and reused when several sub
				// reports share that engine.
				for (int j = 0; subRptEngineArr != null && j < subRptEngineArr.length; j++) {
					ReportViewCenter subViewCenter = ((ReportViewCenter) subRptEngineArr[j].getReportViewCenter());
					ReportSetCenter subReportSetCenter =
							subViewCenter.getRptCenter().getRptSetCenter();
					JSubRptSetEngine subRptSetEngine =
							(JSubRptSetEngine) subReportSetCenter.getRptSetEngine();

					DataSetActionResult[] subSetResults = null;
					if (reportSetActionResults.containsKey(subRptSetEngine)) {
						subSetResults =
								(DataSetActionResult[]) reportSetActionResults.get(subRptSetEngine);
					} else {
						subSetResults =
								toDataSetResults(subReportSetCenter.getDataSetNames(),
										4, 3);
						reportSetActionResults.put(subRptSetEngine, subSetResults);
					}

					DataContainerActionResult[] subContainerResults =
							toContainerResults(subViewCenter.getAllDataContainerNames(), 4, 31);

					ReportActionResult subReport = null;
					if (subContainerResults != null && subContainerResults.length > 0)
						subReport = new ReportActionResult(subContainerResults, subViewCenter);

					ReportSetActionResult subSetResult = null;
					// A sub report result is made when its set has data sets or the sub report has
					// containers. When only data sets exist, the ReportActionResult array holds
					// one null element.
					if ((subSetResults != null && subSetResults.length > 0) || subReport != null)
						subSetResult =
								new ReportSetActionResult(subSetResults,
										new ReportActionResult[] { subReport });
					if (subSetResult != null) {
						if (currentRptEngine) // 当前从属报表，集中返回
							result.put(getKeyOfEngineKeyword(subViewCenter.getEngineKeyWord()), subSetResult);
						else {
							// 其他从属报表，不集中返回，放在对应的报表视图中
							subViewCenter.setActionRst(subSetResult);
						}
					}
				}
			}
		}

		// 如果test和cjjl两张报表展示数据集student，则仅刷新当前报表test中的容器，
		// 而cjjl中的容器不会被刷新，所以返回到前台的ReportSetActionResult的ReportActionResult数组中不应出现cjjl
		ReportActionResult[] subReports =
				(containerActionResults.isEmpty()) ? null
						: (ReportActionResult[]) containerActionResults.values().toArray(
								new ReportActionResult[containerActionResults.size()]);
		// One ReportSetActionResult combines all main data sets with every kept view's containers
		// and is shared by all main view engines. The current engine's copy goes into the map
		// under "0", and the rest are stored on their view centers.
		ReportSetActionResult mainSetResult = null;
		if (subReports != null || (mainSetResults != null && mainSetResults.length > 0)) {
			mainSetResult = new ReportSetActionResult(mainSetResults, subReports);
		}

		if (mainSetResult != null) {
			for (int i = 0; i < v.size(); i++) {
				JReportEngine rptEngine = (JReportEngine) v.elementAt(i);
				if (rptEngine == curViewEngine) {
					result.put(String.valueOf(0), mainSetResult);
				} else {
					rptEngine.getReportViewCenter().setActionRst(mainSetResult);
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.refreshReport()..., return " + result);
		return result;
	}

	/**
	 * Refreshes every data set of the main report set and of all sub report sets in two passes.
	 * The first pass clears cached display name values. The second builds results that list all
	 * data sets and all containers of every main view and each of its sub reports. The entry
	 * cached under mainRptSetEngine becomes the data set part of the shared main result.
	 */
	private HashMap refreshDataSets() {
		Tools.logTrace(6, "ActionHelper.refreshDataSets()...");

		HashMap result = new HashMap();
		JetRptReportSet mainRptSet = (JetRptReportSet) mainRptSetEngine.getReportSet();
		String curRptId = mainRptSet.getCurReportId();
		String curViewName = mainRptSet.getReport(curRptId).getCurViewName();
		HashMap containerActionResults = new HashMap();
		HashMap reportSetActionResults = new HashMap();

		Vector v = mainRptSetEngine.getAllReportViewEngines();
		for (int i = 0; i < v.size(); i++) {
			JReportEngine reportViewEngine = (JReportEngine) v.elementAt(i);
			JSubRptSetEngine[] subRptSetEngineArr =
					(JSubRptSetEngine[]) reportViewEngine.getReportViewCenter().getAllSubRptSetEngine();

			// index -1 stands for the main report set engine
			for (int m = -1; m < subRptSetEngineArr.length; m++) {
				JRptSetEngine rptSetEngine = m == -1 ? mainRptSetEngine : subRptSetEngineArr[m];
				// getAllDataSetName may return null, and that engine is then skipped.
				Enumeration enu = rptSetEngine.getAllDataSetName();
				if (enu != null) {
					while (enu.hasMoreElements()) {
						String dataSetName = (String) enu.nextElement();
						ReportSetCenter rptSetCenter = (ReportSetCenter) rptSetEngine.getReportSetCenter();
						DataSetCenter dsCenter = (DataSetCenter) rptSetCenter.getDataSetCenter(dataSetName);
						dsCenter.clearCachedDisplayNameValuese();
					}
				}
			}
		}

		// The current view engine is found through the set center's view center for the current
		// report and view, and is compared by identity below.
		JReportEngine curViewEngine =
				(JReportEngine) mainRptSetEngine.getReportSetCenter()
						.getReportViewCenter(curRptId, curViewName).getReportViewEngine();
		for (int i = 0; i < v.size(); i++) {
			JReportEngine reportViewEngine = (JReportEngine) v.elementAt(i);
			boolean currentRptEngine = (curViewEngine == reportViewEngine);

			JSubReportEngine[] subRptEngineArr =
					(JSubReportEngine[]) reportViewEngine.getReportViewCenter().getAllSubReportEngine();

			// index -1 stands for the report view engine itself
			for (int k = -1; k < subRptEngineArr.length; k++) {
				JReportEngine rptEngine = k == -1 ? reportViewEngine : subRptEngineArr[k];
				ReportViewCenter viewCenter = (ReportViewCenter) rptEngine.getReportViewCenter();

				DataSetActionResult[] dataSetResults = null;

				ReportSetCenter reportSetCenter = (ReportSetCenter) viewCenter.getRptCenter().getRptSetCenter();
				// Data set results are built once per report set engine, from all its data set
				// names, and reused for every view or sub report of that engine.
				if (reportSetActionResults.containsKey(reportSetCenter.getRptSetEngine())) {
					dataSetResults =
							(DataSetActionResult[]) reportSetActionResults.get(reportSetCenter.getRptSetEngine());
				} else {
					dataSetResults =
							toDataSetResults(reportSetCenter.getDataSetNames(), 4, 3);
					reportSetActionResults.put(reportSetCenter.getRptSetEngine(), dataSetResults);
				}

				DataContainerActionResult[] containerResults =
						toContainerResults(viewCenter.getAllDataContainerNames(), 4, 31);
				ReportActionResult reportUpdate = null;
				if (containerResults != null && containerResults.length > 0)
					reportUpdate = new ReportActionResult(containerResults, viewCenter);

				String curRptName = viewCenter.getRptCenter().getRptName();
				String curViewName1 = viewCenter.getViewName();
				if (!(rptEngine instanceof JSubReportEngine)) { // 主报表视图设置了containerUpdate
					if (reportUpdate != null)
						containerActionResults.put(new KeyReportView(curRptName, curViewName1), reportUpdate);
				} else {
					// A sub report's result carries its set's data sets and its own containers. It
					// goes into the returned map when the parent view is current and onto the sub
					// report's view center otherwise.
					ReportSetActionResult setResult = null;
					if ((containerResults != null && containerResults.length > 0)
							|| (dataSetResults != null && dataSetResults.length > 0)) {
						setResult =
								new ReportSetActionResult(dataSetResults,
										new ReportActionResult[] { reportUpdate });
					}
					if (setResult != null) {
						if (currentRptEngine) // 当前从属报表
							result.put(
									getKeyOfEngineKeyword(((JSubReportEngine) rptEngine)
											.getEngineKeyWord()), setResult);
						else
							viewCenter.setActionRst(setResult);
					}
				}
			}
		}
		// This is null if no visited view center resolved to mainRptSetEngine, and the main result
		// then depends only on the container updates.
		DataSetActionResult[] mainSetResults =
				(DataSetActionResult[]) reportSetActionResults.get(mainRptSetEngine);
		ReportActionResult[] subReports =
				(containerActionResults.isEmpty()) ? null
						: (ReportActionResult[]) containerActionResults.values().toArray(
								new ReportActionResult[containerActionResults.size()]);
		ReportSetActionResult mainSetResult = null;
		if (subReports != null || (mainSetResults != null && mainSetResults.length > 0)) {
			mainSetResult = new ReportSetActionResult(mainSetResults, subReports);
		}

		if (mainSetResult != null) {
			for (int i = 0; i < v.size(); i++) {
				JReportEngine rptEngine = (JReportEngine) v.elementAt(i);
				if (rptEngine == curViewEngine) {
					result.put(String.valueOf(0), mainSetResult);
				} else
					rptEngine.getReportViewCenter().setActionRst(mainSetResult);
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.refreshDataSets()..., return " + result);
		return result;
	}

	/**
	 * Lists the main set's data sets affected by the link's parameter names; see dataSetResultsFor
	 * for the null and empty cases.
	 */
	public DataSetActionResult[] genDataSetActionResults(LinkInfo templateJsParams) {
		return dataSetResultsFor(linkedParamNames(templateJsParams));
	}

	/**
	 * Same as the LinkInfo overload, with parameter names taken from the master-detail detail
	 * parameters.
	 */
	public DataSetActionResult[] genDataSetActionResults(MasterDetailInfo templateJsParams) {
		return dataSetResultsFor(detailParamNames(templateJsParams));
	}

	/**
	 * The report and view come from the link, resolved against the main set, so extra affected
	 * containers are searched in the link's target view.
	 */
	public DataContainerActionResult[] genDataContainerActionResults(LinkInfo templateJsParams) {
		Vector containers = templateJsParams.getTargetName();
		JetRptReportSet mainRptSet = (JetRptReportSet) mainRptSetEngine.getReportSet();
		String rptId = templateJsParams.getRptName(mainRptSet);
		String viewId = templateJsParams.getViewName(mainRptSet);
		return containerResultsFor(rptId, viewId, containers, linkedParamNames(templateJsParams));
	}

	/**
	 * Master-detail targets are matched within the main set's current report and its current view.
	 */
	public DataContainerActionResult[] genDataContainerActionResults(MasterDetailInfo templateJsParams) {
		Vector containers = templateJsParams.getTargetCompName();
		List listParamName = detailParamNames(templateJsParams);
		JetRptReportSet mainRptSet = (JetRptReportSet) mainRptSetEngine.getReportSet();
		String rptId = mainRptSet.getCurReportId();
		String viewId = mainRptSet.getCurReport().getCurViewName();
		return containerResultsFor(rptId, viewId, containers, listParamName);
	}

	/**
	 * <code>refresh</code> is one of the <code>Action</code> of report set to refresh a single data set.
	 * 
	 * @param rptName report name
	 * @param viewName view name
	 * @param engineKeyword engine keyword
	 * @param dataSetName data set name
	 * @return <code>Action</code> results that are generated by this method
	 *         (<code>ReportSetActionResult</code> type).
	 * @throws JRScheduleException
	 */
	public ReportSetActionResult refresh(String rptName, String viewName, String engineKeyword, String dataSetName)
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionHelper.refresh()...," + " rptName: " + rptName
					+ " mainViewName: " + viewName + " engineKeyword: " + engineKeyword
					+ " dataSetName: " + dataSetName);

		// The named view of the main set is the starting point. getRptViewCenter then resolves the
		// engine keyword, and the data set is refreshed in the report set engine that owns the
		// resolved view, which may be a sub report set engine.
		JReportEngine viewEngine = (JReportEngine) mainRptSetEngine.getReportViewEngine(rptName, viewName);
		ReportViewCenter viewCenter = (ReportViewCenter) viewEngine.getReportViewCenter();
		viewCenter = getRptViewCenter(viewCenter, engineKeyword);
		viewEngine = (JReportEngine) viewCenter.getReportViewEngine();
		JRptSetEngine rptSetEngine = viewEngine.getRptSetEngine();
		ReportSetActionResult result = refreshDataSet(rptSetEngine, dataSetName);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.refresh()..., return: " + result);
		return result;
	}

	/**
	 * <code>refresh</code> is one of the <code>Action</code> of report set to refresh the whole report set.
	 * 
	 * @return <code>HashMap</code> of <code>Action</code> results of report sets, whose keys are engine keywords,
	 *         and values are
	 *         <code>Action</code> results of corresponding report sets(<code>ReportSetActionResult</code> type).
	 * @throws JRScheduleException
	 */
	public HashMap refresh() throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionHelper.refresh()...");

		// Delegates entirely to refreshDataSets, so every data set of the main and sub report sets
		// is listed, not a single one.
		HashMap result = refreshDataSets();

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.refresh()..., return: " + result);
		return result;
	}

	/**
	 * Set the limited total number of records and refresh the data sets.
	 * @param recordNumber the limited number of records to display
	 * @return <code>HashMap</code> of <code>Action</code> results of report sets, whose keys are engine keywords,
	 *         and values are
	 *         <code>Action</code> results of corresponding report sets(<code>ReportSetActionResult</code> type),
	 *         or <code>null</code> if the number is unchanged.
	 */
	public HashMap setLimitedRecords(int recordNumber) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionHelper.setLimitedRecords()..., recordNumber: " + recordNumber);

		HashMap result = null;

		// An unchanged limit returns null without any refresh, so callers must handle a null map.
		if (mainRptSetEngine.getLimitedRecNum() == recordNumber) {
			Tools.logTrace(6, "End of ActionHelper.setLimitedRecords(), same recordNumber, return null.");
			return result;
		}

		// The new limit is stored before refreshDataSets runs its clearing and result-building
		// passes.
		mainRptSetEngine.setLimitedRecNum(recordNumber);
		result = refreshDataSets();

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.setLimitedRecords()..., return: " + result);
		return result;
	}

	/**
	 * <code>changeParameterValues</code> is one of the <code>Action</code> of report set to change parameter
	 * values.
	 * @param paramNameVals map of parameter names to parameter values
	 * @return <code>HashMap</code> of <code>Action</code> results of report sets, whose keys are engine keywords,
	 *         and values are
	 *         <code>Action</code> results of corresponding report sets(<code>ReportSetActionResult</code> type).
	 * @throws JRScheduleException
	 */
	public HashMap changeParameterValues(Map paramNameVals) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionHelper.changeParameterValues()..., mParamValue: " + paramNameVals);

		JetRptReportSet mainRptSet = (JetRptReportSet) mainRptSetEngine.getReportSet();
		String rptId = mainRptSet.getCurReportId();
		String viewId = mainRptSet.getReport(rptId).getCurViewName();
		// A null or empty map returns null before any parameter value is changed.
		if (paramNameVals == null || paramNameVals.isEmpty()) {
			return null;
		}
		// New values are applied to the main engine first, and the cache clearing and
		// afterChangeParamValues then run after that change.
		mainRptSetEngine.changeParamValues(paramNameVals);

		Vector v = mainRptSetEngine.getAllReportViewEngines();
		for (int i = 0; i < v.size(); i++) {
			JReportEngine rptEngine = (JReportEngine) v.elementAt(i);
			JSubRptSetEngine[] subRptSetEngineArr =
					(JSubRptSetEngine[]) rptEngine.getReportViewCenter().getAllSubRptSetEngine();

			// index -1 stands for the main report set engine
			for (int m = -1; m < subRptSetEngineArr.length; m++) {
				JRptSetEngine rptSetEngine = m == -1 ? mainRptSetEngine : subRptSetEngineArr[m];
				Enumeration enu = rptSetEngine.getAllDataSetName();
				if (enu != null) {
					while (enu.hasMoreElements()) {
						String dataSetName = (String) enu.nextElement();
						ReportSetCenter rptSetCenter = (ReportSetCenter) rptSetEngine.getReportSetCenter();
						DataSetCenter dsCenter = (DataSetCenter) rptSetCenter.getDataSetCenter(dataSetName);
						dsCenter.clearCachedDisplayNameValuese();
					}
				}
			}
		}

		// Only the names are passed on, since the values are already applied; the upper-casing
		// makes them match the names from linkedParamNames and detailParamNames.
		List listParamName = new ArrayList();

		Set set = paramNameVals.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String paramName = (String) it.next();
			listParamName.add(paramName.toUpperCase()); // Must uppercase the parameter names!!
		}
		HashMap result = afterChangeParamValues(listParamName);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.changeParameterValues()..., return: " + result);
		return result;
	}

	/**
	 * <code>afterChangeParamValues</code> is one of the <code>Action</code> of report set to generate
	 * <code>Action</code> result after changing parameter value.
	 * 
	 * @param listParamName the list contains param names to be changed.
	 * @return <code>HashMap</code> of <code>Action</code> results of report sets, whose keys are engine keywords,
	 *         and values are
	 *         <code>Action</code> results of corresponding report sets(<code>ReportSetActionResult</code> type).
	 * @throws JRScheduleException
	 */
	public HashMap afterChangeParamValues(List listParamName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionHelper.generateActionRst()..., listParamName: " + listParamName);

		JetRptReportSet mainRptSet = (JetRptReportSet) mainRptSetEngine.getReportSet();
		String curRptId = mainRptSet.getCurReportId();
		String viewId = mainRptSet.getReport(curRptId).getCurViewName();
		// A null or empty list returns null before any cache is cleared or result is built.
		if (listParamName == null || listParamName.isEmpty()) {
			return null;
		}

		// Cached display name values are cleared for the main set and for each sub report set
		// engine of every view before any data set is re-queried.
		Vector v = mainRptSetEngine.getAllReportViewEngines();
		for (int i = 0; i < v.size(); i++) {
			JReportEngine rptEngine = (JReportEngine) v.elementAt(i);
			JSubRptSetEngine[] subRptSetEngineArr =
					(JSubRptSetEngine[]) rptEngine.getReportViewCenter().getAllSubRptSetEngine();

			// index -1 stands for the main report set engine
			for (int m = -1; m < subRptSetEngineArr.length; m++) {
				JRptSetEngine rptSetEngine = m == -1 ? mainRptSetEngine : subRptSetEngineArr[m];
				Enumeration enu = rptSetEngine.getAllDataSetName();
				if (enu != null) {
					while (enu.hasMoreElements()) {
						String dataSetName = (String) enu.nextElement();
						ReportSetCenter rptSetCenter = (ReportSetCenter) rptSetEngine.getReportSetCenter();
						DataSetCenter dsCenter = (DataSetCenter) rptSetCenter.getDataSetCenter(dataSetName);
						dsCenter.clearCachedDisplayNameValuese();
					}
				}
			}
		}

		HashMap result = new HashMap();
		HashMap containerActionResults = new HashMap();
		HashMap reportSetActionResults = new HashMap();

		JReportEngine curViewEngine =
				(JReportEngine) mainRptSetEngine.getReportSetCenter()
						.getReportViewCenter(curRptId, viewId).getReportViewEngine();
		// Each main view and each of its sub reports is checked for containers whose mapping
		// fields, as returned for code 1, mention a changed parameter.
		for (int i = 0; i < v.size(); i++) {
			JReportEngine reportEngine = (JReportEngine) v.elementAt(i);
			boolean mainRptViewEngine = curViewEngine == reportEngine;

			JSubReportEngine[] subRptEngineArr =
					(JSubReportEngine[]) reportEngine.getReportViewCenter().getAllSubReportEngine();

			// index -1 stands for the report view engine itself
			for (int m = -1; m < subRptEngineArr.length; m++) {
				JReportEngine rptEngine = m == -1 ? reportEngine : subRptEngineArr[m];

				ReportViewCenter reportRptViewCenter = (ReportViewCenter) rptEngine.getReportViewCenter();
				ArrayList relatedDataSets = new ArrayList();
				String[] dataContainers = reportRptViewCenter.getAllDataContainerNames();
				ArrayList dataContainerActionResults = new ArrayList();
				// Parameter descriptions come from the params buffer of the engine's own report
				// set, so a sub report looks up its own set's parameters.
				Hashtable mapParams = rptEngine.getRptSetEngine().getParamsBuffer();

				Vector usedParams = null;
				for (int k = 0; k < dataContainers.length; k++) {
					// usedParams is narrowed in place to the changed names, and a container with
					// any name left gets a container result.
					usedParams = reportRptViewCenter.getMappingFields(1, dataContainers[k]);
					usedParams.retainAll(listParamName);
					if (!usedParams.isEmpty()) {
						// Notify the corresponding containers of the affected params
						dataContainerActionResults.add(new DataContainerActionResult(dataContainers[k],
								4, 31));
					}

					String dataSetName = null;
					// Among the affected parameters, the first whose getBeColumn value is 1 or 2,
					// and whose container data set is not yet collected, adds that data set and
					// ends the scan for this container. Example: a container on ds1 with changed
					// parameters P (getBeColumn 0) and Q (getBeColumn 2) adds ds1 once.
					for (int j = 0; j < usedParams.size(); j++) {
						ParamDesc param = (ParamDesc) mapParams.get((String) usedParams.get(j));
						if (param.getBeColumn() == 1 || param.getBeColumn() == 2) {
							JetRptDataContainer dataContainer =
									(JetRptDataContainer) reportRptViewCenter.getReportView().nameToObject(
											dataContainers[k]);
							DataSet dataSet = ReportTools.getDataSet(dataContainer);
							dataSetName = dataSet.getName();
							if (!relatedDataSets.contains(dataSetName)) {
								relatedDataSets.add(dataSetName);
								break; // One DataSet refresh is enough, avoid duplicate
							}
						}
					}
				}
				// initRun is called once for this view or sub report, and only after it are the
				// collected data set centers refreshed against this view center.
				if (!relatedDataSets.isEmpty()) {
					// Need to re-initial and re-query those DataSets whose parameters have changed
					rptEngine.initRun();
					ReportSetCenter rptCenter = reportRptViewCenter.getRptCenter().getRptSetCenter();
					for (int k = 0; k < relatedDataSets.size(); k++) {
						DataSetCenter dataSetCenter =
								(DataSetCenter) rptCenter.getDataSetCenter((String) relatedDataSets.get(k));
						dataSetCenter.refresh(reportRptViewCenter);
					}
				}

				DataSetActionResult[] dataSetResults = null;

				ReportSetCenter reportSetCenterTmp = (ReportSetCenter) reportRptViewCenter.getRptCenter().getRptSetCenter();
				JRptSetEngine rptSetEngine = reportSetCenterTmp.getRptSetEngine();
				// For an engine seen before, its cached data set results are extended with newly
				// collected data set names, and the cache entry is replaced only when something
				// was added. Example: cached [ds1] with related [ds1, ds2] becomes [ds1, ds2].
				if (reportSetActionResults.containsKey(rptSetEngine)) {
					dataSetResults = (DataSetActionResult[]) reportSetActionResults.get(rptSetEngine);

					List names = new ArrayList();
					List rsList = new ArrayList();
					for (int k = 0; k < dataSetResults.length; k++) {
						names.add(dataSetResults[k].getObjectName());
						rsList.add(dataSetResults[k]);
					}
					boolean addNewDataSetResult = false;
					for (int k = 0; k < relatedDataSets.size(); k++) { // supplement new dataSetActionResults
						String string = (String) relatedDataSets.get(k);
						if (!names.contains(string)) {
							rsList.add(new DataSetActionResult(string, 4, 3));
							if (!addNewDataSetResult)
								addNewDataSetResult = true;
						}
					}
					if (addNewDataSetResult) {
						dataSetResults = (DataSetActionResult[]) rsList.toArray(new DataSetActionResult[rsList.size()]);
						reportSetActionResults.put(rptSetEngine, dataSetResults);
					}
				} else {
					// On an engine's first visit, the data sets whose data set or query parameters
					// include a changed name are listed, then collected related data sets not yet
					// present are appended. If dataSetsWithParams returns null and nothing was
					// collected, the cached entry is null.
					String[] stripedDataSets =
							dataSetsWithParams(reportSetCenterTmp,
									reportSetCenterTmp.getDataSetNames(),
									(String[]) listParamName.toArray(new String[listParamName.size()]));
					List updateList =
							stripedDataSets == null ? new ArrayList() : new ArrayList(Arrays.asList(stripedDataSets));
					boolean addList = false;
					for (int k = 0; k < relatedDataSets.size(); k++) { // supplement new dataSetActionResults
						String string = (String) relatedDataSets.get(k);
						if (!updateList.contains(string)) {
							updateList.add(string);
							if (!addList)
								addList = true;
						}
					}
					if (addList) {
						stripedDataSets = (String[]) updateList.toArray(new String[updateList.size()]);
					}
					dataSetResults =
							toDataSetResults(stripedDataSets, 4, 3);
					reportSetActionResults.put(rptSetEngine, dataSetResults);
				}

				String curRptName = reportRptViewCenter.getRptCenter().getRptName();
				String curViewName = reportRptViewCenter.getViewName();
				// Main views only record container results for the final loop. Sub reports build a
				// ReportSetActionResult at once through ActionRst, from their names, container
				// results, set data sets and the set engine's info center provider.
				if (!(rptEngine instanceof JSubReportEngine)) {
					if (!dataContainerActionResults.isEmpty()) {
						KeyReportView keyReportView = new KeyReportView(curRptName, curViewName);
						DataContainerActionResult[] array =
								(DataContainerActionResult[]) dataContainerActionResults.toArray(new DataContainerActionResult[dataContainerActionResults.size()]);
						containerActionResults.put(keyReportView, new ReportActionResult(array,
								reportRptViewCenter));
					}
				} else {
					ReportSetActionResult setResult = null;
					if (!dataContainerActionResults.isEmpty()
							|| (dataSetResults != null && dataSetResults.length > 0)) {
						DataContainerActionResult[] containerResultArray = null;
						if (!dataContainerActionResults.isEmpty()) {
							containerResultArray =
									(DataContainerActionResult[]) dataContainerActionResults.toArray(new DataContainerActionResult[dataContainerActionResults.size()]);
						}
						setResult =
								new ActionRst(curRptName, curViewName,
										containerResultArray, dataSetResults,
										((ReportSetCenter) reportRptViewCenter.getRptCenter().getRptSetCenter())
												.getRptSetEngine().getInfoCenterProvider())
										.getReportSetActionResult();
					}
					if (setResult != null) {
						if (mainRptViewEngine) // 当前从属报表
							result.put(getKeyOfEngineKeyword(((JSubReportEngine) rptEngine).getEngineKeyWord()),
									setResult);
						else
							reportRptViewCenter.setActionRst(setResult);
					}
				}
			}
		}

		// The main engine's data set array, as completed over all visits, is combined with each
		// view's own container results. Unlike refreshReport, each main view therefore gets a
		// result holding only its own containers.
		DataSetActionResult[] mainSetResults =
				(DataSetActionResult[]) reportSetActionResults.get(mainRptSetEngine);

		for (int i = 0; i < v.size(); i++) {
			JReportEngine reportEngine = (JReportEngine) v.elementAt(i);
			ReportViewCenter reportRptViewCenter = (ReportViewCenter) reportEngine.getReportViewCenter();
			String curRptName = reportRptViewCenter.getRptCenter().getRptName();
			String curViewName = reportRptViewCenter.getViewName();
			ReportActionResult containerUpdate =
					(ReportActionResult) containerActionResults.get(new KeyReportView(curRptName, curViewName));
			DataContainerActionResult[] containerResults = null;
			ReportSetActionResult mainSetResult = null;
			// A view gets a result when the main set has data sets to reload or the view has a
			// non-empty container update; otherwise the container part of the result is null.
			if ((mainSetResults != null && mainSetResults.length > 0)
					|| (containerUpdate != null && !containerUpdate.isEmpty())) {
				containerResults =
						(containerUpdate != null && !containerUpdate.isEmpty()) ? containerUpdate.getDataContainerActionResults()
								: null;
				mainSetResult =
						new ActionRst(reportRptViewCenter.getRptName(), reportRptViewCenter.getViewName(), containerResults,
								mainSetResults, reportRptViewCenter.getReportViewEngine().getRptSetEngine()
										.getInfoCenterProvider()).getReportSetActionResult();
			}

			if (mainSetResult != null) {
				if (reportEngine == curViewEngine) {
					result.put(String.valueOf(0), mainSetResult);
				} else {
					reportRptViewCenter.setActionRst(mainSetResult);
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionHelper.generateActionRst()..., return: " + result);
		return result;
	}
}
