package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.sql.SQLException;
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
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.RuntimeInfo;

/**
 * this class implements the interface DesignService, provides various design function.
 * it passes the commands of the designer to the control class(JRptSetEngine) and returns the result. 
 */

public class DesignServiceImpl implements DesignService{

	
	private final int ALIGNMENT_FLAG = 1;

	private Hashtable engines = new Hashtable();
	private Vector rptSetIds = new Vector();
	private Object lock = new Object();
	private Hashtable breakPoints = new Hashtable();
	private static final int PARAMETER_FLAG = 4;
	

	
	
	/**
	 * prepares the raw data query info of the named data containers
	 * in the report view of the given engine.
	 */
	private void prepareRawDataQueries(JReportEngine reportEngine, String[] repNames) {
		// A null or empty name list does nothing. A failure on one data container is logged and
		// the rest are still prepared.
		if ((repNames == null) || (repNames.length <= 0)) {
			return;
		}
		for (int i=0; i<repNames.length; i++) {
			JetRptDataContainer dc = (JetRptDataContainer)reportEngine.getReportViewCenter().getReportView()
					.nameToObject(repNames[i]);
			try {
				reportEngine.prepareRawDataQueryInfo(reportEngine.prepareMappingFlds(dc));
			} catch (JRScheduleException e) {
				JRLog.error(2, e.getMessage(), e);
			} catch (JRStopEngineException e) {
				JRLog.error(2, e.getMessage(), e);
			}
		}
	}

	private ArrayList visibleCenters = new ArrayList();

	/**
	 * if the pointed view is a subreport, the engine will be the special engine, 
	 * else will be the JReportEngine
	 */
	private JReportEngine findReportViewEngine(ReportViewCenter parentViewCenter, JetRptObject jo) {
		JReportEngine engine = null;
		JetRptReport report = JetRptReport.getReport(jo);
		// A report that differs from the view's own report belongs to a subreport, so the matching
		// sub engine is searched. The variable is assigned before the comparison, so with no match
		// the last sub engine is returned, and null only when there are none.
		if (report != parentViewCenter.getOriReportView()) {
			JSubReportEngine[] subEngs = parentViewCenter.getAllSubReportEngine();
			for (int i=0; i<subEngs.length; i++) {
				engine = subEngs[i];
				if (report == engine.getReportViewCenter().getOriReportView()) {
					break;
				}
			}
		}else {
			engine = parentViewCenter.getReportViewEngine();
		}
		return engine;
	}
	
	///////////////////////Report Operator/////////////////////////////// 
	
	/**
	 * active report sheet.
	 * if the report view is not valid, the report is run again.
	 * 
	 * @param rptSetId indicates the report set
	 * @param reportName indicates the report
	 */
	@Override
	public ReportRst activeReportSheet(String rptSetId, String reportName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.activeReportSheet()..., " 
						+ "rptSetId : " + rptSetId + " rptName: " + reportName );
		}
		
		// An unknown report set id returns status 3 carrying error 250001.
		JREngine engine = (JREngine)engines.get(rptSetId);
		if (engine==null) {
			JRScheduleException e =  new JRScheduleException(250001, new String[] {rptSetId}, null);
			return new ReportRst(rptSetId, reportName, null, 3, e, this);
		}
		
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();

		JetRptReportSet rptSet = rptSetEngine.getReportSet(); 
		rptSet.setCurReportId(reportName);
		JetRptReport report = rptSet.getReport(reportName);
		String viewName = report.getCurViewName();
		
		JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(reportName, viewName);
		ReportViewCenter reportViewCenter = reportViewEngine.getReportViewCenter();
		// An invalid view is run again. For DHTML pipeline or on-demand output, the streaming
		// engine is waited for first, and for on-demand the layout is stopped before that, so the
		// rerun does not overlap the running one.
		if (!reportViewCenter.isReportValid()) {
			if(rptSetEngine.isDHTML() && (rptSetEngine.isDhtmlPipeline() || rptSetEngine.isOnDemandReport())){
				
				if (reportViewEngine != null) {
					JCommunicator c = (JCommunicator) reportViewEngine.getCommunicator();
					if (c != null) {
						if (rptSetEngine.isOnDemandReport()) {
							reportViewEngine.stopLayoutOnly();
						}
						c.waitStreamEngineFinished();
					}
				}
			}
			
			prepareViewCenter(reportViewCenter);
			rptSetEngine.runReport(reportName, viewName);
		}
		ReportRst rst = new ReportRst(rptSetId, reportName, viewName, 
						0, null, this);

		Tools.logTrace(6, "End of DesignService.activeReportSheet().");
		return rst;
		
	}

	/**
	 * <p>
	 * open report sheets.
	 * <p>maybe return these following events:
	 * 1. activeContext
	 * 2. dataSetsContext
	 * 3. reportRst(the summary of report result)
	 * 
	 * @param rptSetId indicates the report set
	 * @param repNames the reports to open
	 * @param curIndex index of the report to make current, or -1
	 * @param params runtime info per report name
	 * @return ReportRst object
	 */
	@Override
	public ReportRst openReportSheets(String rptSetId, String[] repNames, int curIndex, Map params) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.openReportSheet()..., " 
						+ "rptSetId : " + rptSetId + " rptNames: " + Tools.toString(repNames)
						+ " curIndex: " + curIndex);
		}
		if (repNames == null || (repNames.length == 0)) {
			JRLog.error(1, "rptNames is null or length is zero.");
			JRScheduleException e =  new JRScheduleException(250004);
			return new ReportRst(rptSetId, null, null, 3, e, this);
		}
		// curIndex must lie in -1..repNames.length-1. -1 keeps the report set's current report,
		// for example with 3 names, -1, 0, 1 and 2 are accepted.
		if (curIndex < -1 ||
				(curIndex >= repNames.length)) {
			JRLog.error(1, "invalid curIndex, index out of bound.");
			JRScheduleException e =  new JRScheduleException(250004);
			return new ReportRst(rptSetId, null, null, 3, e, this);
		}		
		
		JREngine engine = (JREngine)engines.get(rptSetId);
		if (engine == null) {
			JRLog.error(1, "invalid parameter, code: " + 250001);
			JRScheduleException e =  new JRScheduleException(250001, new String[] {rptSetId}, null);
			// A report name is returned only when curIndex points at one; -1 yields null.
			return new ReportRst(rptSetId, curIndex >= 0 ? repNames[curIndex] : null, null, 3, e, this);
		}
		
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		
		JetRptReportSet rptSet = rptSetEngine.getReportSet();
		// The parameter buffer is cloned before prepareParamBuff runs, so that the size check
		// further down can tell whether opening these reports added parameters. Only a change in
		// size is compared, not the values.
		Hashtable oriParams = (Hashtable)rptSetEngine.getParamsBuffer().clone();
		String[] dataSetNames = reportSetCenter.getDataSetNames();
		// Data set names known before the reports are opened. Any used data set missing from this
		// list is reported below as new (action 1). The list is copied into an ArrayList so later
		// changes in the center do not alter it.
		ArrayList dataSets = (dataSetNames == null) ?
				          (new ArrayList()) : (new ArrayList(Arrays.asList(dataSetNames)));
	
		// Snapshot of the report set status taken before any report is changed. It is restored
		// when afterInitParameter fails and is stored in the BreakPoint for an interrupted run.
		RptSetStatus oriStatus = new RptSetStatus(rptSet);
	
		String curRepName = rptSet.getCurReportId();
		// These are the defaults when curIndex is -1. The loop below replaces them with the chosen
		// report and its current view.
		String curViewName = rptSet.getCurReport().getCurViewName();

		// sets all reports status to the default status, opens the current view of each report
		Vector[] repViewNames = new Vector[repNames.length];
		for(int i = 0; i < repNames.length; i++) {
			repViewNames[i] = new Vector();
			JetRptReport rpt = rptSet.getReport(repNames[i]);
			// Each opened report is reset to status 0 before it is run.
			rpt.setStatus(0);
			
			String viewName = rpt.getCurViewName();		
			repViewNames[i].addElement(viewName);
			
			// the report at curIndex becomes the current report
			if (curIndex != -1 && 
				curIndex == i) {
				curRepName = repNames[i];
				curViewName = viewName;
				rptSet.setCurReportId(curRepName);	
			}
		}
	
		// apply runtime parameters to current reportSetEngine
		if (params != null && (!params.isEmpty())) {
			Set keys = params.keySet();
            Iterator iter = keys.iterator();
            
            while(iter.hasNext()) {
                String repName = (String)iter.next();
                int index = Tools.getIndex(repName, repNames);
                // Runtime info for report names not in repNames is ignored.
                if (index < 0) {
                	continue;
                }
                RuntimeInfo info = (RuntimeInfo)params.get(repName);         
                // The info is applied to every view listed for the report. Here each vector holds
                // only the report's current view.
                for(int i = 0; i < repViewNames[index].size(); i++) {
                	rptSetEngine.setRuntimeInfo(repName, (String)repViewNames[index].elementAt(i), info);
                }
            }
		}
		
		
		rptSetEngine.prepareReportEngines(repNames, repViewNames);

		// notify before running
		try {
			// A false return or an exception from beforeRun ends the open with status 8.
			boolean ret = rptSetEngine.beforeRun(repNames, repViewNames, engine);
			if (!ret) {
				return new ReportRst(rptSetId, curRepName, curViewName, 
								8, null, this);
			}
		} catch (Exception e) {
			JRLog.trace(5, e);
			return new ReportRst(rptSetId, curRepName, curViewName, 
							8, e, this);
		}
		
		// preinit engines
		try {
			// Preinit failures are wrapped as JRScheduleException and returned with status -1.
			rptSetEngine.preinitEngineAbsolute(repNames, repViewNames);
		} catch (EngingPreinitException e) {
			JRLog.error(1, "a error occurs during preiniting engine.");
			JRScheduleException e2 = new JRScheduleException(e);
			return new ReportRst(rptSetId, curRepName, curViewName, 
				-1, e2, this);
		} catch (JRScheduleException e) {
			JRLog.error(1, "a error occurs during preiniting engine.");
			return new ReportRst(rptSetId, curRepName, curViewName, 
				-1, e, this);
		}

		rptSetEngine.initRunEngineAbsolute(repNames, repViewNames);
		
		// refresh the using data centers
		for (int i=0; i<repNames.length; i++) {
			for (int j=0; j<repViewNames[i].size(); j++) {
				String viewName = (String)repViewNames[i].elementAt(j);
				JReportEngine reportEngine = rptSetEngine.getReportViewEngine(repNames[i], viewName);
				rptSetEngine.getReportSetCenter().refreshDataSetCenter(reportEngine.getReportViewCenter());
			}
		}
		
		
		Vector set = reportSetCenter.getUsedDataSet(repNames, repViewNames);
		// A null result becomes an empty array, so the data set step and runReport always receive
		// a non-null array.
		String[] dataSetArr = 
		    (set == null) ? new String[]{} : (String[])set.toArray(new String[]{});

		HashMap clearedEngines = new HashMap();
		for (int i=0; i<repNames.length; i++) {
			for (int j=0; j<repViewNames[i].size(); j++) {
				String viewName = (String)repViewNames[i].elementAt(j);
				clearEngine(clearedEngines, repNames[i], viewName);
			}
		}

		HashMap map = new HashMap();
		
		if (dataSetArr.length > 0) {
			ArrayList dsArr = new ArrayList();
			for (int i =0; i<dataSetArr.length; i++) {
				if (!dataSets.contains(dataSetArr[i])) {
					dsArr.add(new DataSetActionResult(dataSetArr[i], 
							  1, 0));
				}
				else {
					DataSetCenter dsCenter = reportSetCenter.getDataSetCenter(dataSetArr[i]);
					// 3 is used when the data set needs its query initialised, 1 when only the
					// cube query does, and 0 otherwise. Data sets with 0 get no action entry.
					int queryType = dsCenter.needInitQuery() ? 3 :
						dsCenter.needInitCubeQuery() ? 1 : 0;
					if (queryType != 0) {
						dsArr.add(new DataSetActionResult(dataSetArr[i], 
								  3, queryType));
					}
				}
			}
			if (!dsArr.isEmpty()) {
				DataSetActionResult[] dataSetActionResults = 
					(DataSetActionResult[])dsArr.toArray(new DataSetActionResult[dsArr.size()]);
				ActionRst dataSetActionRst = new ActionRst(curRepName, curViewName, null, 
						dataSetActionResults, rptSetEngine.getInfoCenterProvider());
				ReportSetActionResult reportSetActionResult = dataSetActionRst.getReportSetActionResult();
				
				// The data set action result is stored under the key "0". The same map goes to
				// runReport, or into the BreakPoint when the run is suspended.
				map.put(String.valueOf(0),
						reportSetActionResult);
			}
		}

		Hashtable repViews = new Hashtable();
		for (int i=0; i<repNames.length; i++) {
			repViews.put(repNames[i], repViewNames[i]);
		}

		try {
			rptSetEngine.prepareParamBuff(repViews);
		} catch(JRScheduleException e) {
			return new ReportRst(rptSetId, curRepName, null, 
					3, e, this);
		}
		Hashtable paramsBuff = rptSetEngine.getParamsBuffer();
		
		// When new parameters appear, the run is suspended instead of finished. Choice values are
		// computed, a JRInteractionException with status 5 is returned, and a BreakPoint keyed by
		// the scene id keeps the data sets, report and view names, current report and action map
		// so the run can resume after the user answers.
		if (oriParams.size() != paramsBuff.size()) {
			// initial new ParamDesc' runtime env.
			Hashtable initParams = new Hashtable();
			Vector changedVals = new Vector();
			Enumeration paramNames = paramsBuff.keys();
			while (paramNames.hasMoreElements()) {
				String nextName = (String)paramNames.nextElement();
				if (!oriParams.containsKey(nextName)) {
					ParamDesc paramDesc = (ParamDesc)paramsBuff.get(nextName);
					changedVals.addElement(paramDesc);
					initParams.put(nextName, paramDesc);
				}
			}  
			
			// Full copy of the buffer, taken before initParamRuntimeEnv runs on the new
			// parameters. RelatedParamManager receives both this copy and the new-only table.
			Hashtable oriAllParams = new Hashtable();
			oriAllParams.putAll(paramsBuff);
			
			for (int i=0; i<changedVals.size(); i++) { 
				ParamDesc uncommonParam = (ParamDesc)changedVals.elementAt(i);
				rptSetEngine.initParamRuntimeEnv(uncommonParam);
			}


			/*** 参数计算 ***/
			RelatedParamManager p = new RelatedParamManager(rptSetEngine, 
															oriAllParams, initParams);
			ParamDesc[] paramDescs = null;
			JRScheduleException scheduleEx = null;
			try {
				paramDescs = p.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
			} catch(SQLException e) {
				scheduleEx = new JRScheduleException(220052, new String[]{e.getMessage()}, e);
			} catch(ClassNotFoundException e) {
				scheduleEx = new JRScheduleException(220014, e);
			} catch(InvalidParameterException e) {
				scheduleEx = new JRScheduleException(220014, e);
			}
			
			if (scheduleEx != null) {
				// This result and the interaction result below are built with a null service,
				// unlike the other returns, which pass this.
				return new ReportRst(rptSetId, curRepName, curViewName, 3, scheduleEx, null);
			}
			else {
				List paramNameList = ObjectLogicFactory.getReportSetLogic().
							getSortParameters(rptSetEngine.getReportSet(), null);
				
				int sceneId = beforeRun();
				JRInteractionException e = new JRInteractionException(
								1,
								p.sortParamDescs(paramDescs, paramNameList), p);
				e.setSceneId(sceneId);

				// keep the state so the run can go on after the interaction
				BreakPoint breakPoint = 
						new BreakPoint(dataSetArr, dataSetArr.length, repNames, repViewNames, curRepName, 
										curViewName, map
				);
				breakPoint.setRptSetId(rptSetId);
				breakPoint.setOriRptSetStatus(oriStatus);
				// The key is the scene id as a string, the same id set on the returned exception,
				// so the caller can find this BreakPoint again.
				breakPoints.put(String.valueOf(sceneId), breakPoint);
	
				return new ReportRst(rptSetId, curRepName, curViewName, 5, e, null);
			}
		}

		try {
			// A false return or an exception here restores the saved status and returns status 9.
			boolean ret = rptSetEngine.afterInitParameter(repNames, repViewNames, engine);
			if (!ret) {
				ReportTools.restoreRptSetStatus(rptSet, oriStatus);
				return new ReportRst(rptSetId, curRepName, curViewName, 
								9, null, this);
			}
		} catch (Exception e) {
			JRLog.trace(5, e);
			ReportTools.restoreRptSetStatus(rptSet, oriStatus);
			return new ReportRst(rptSetId, curRepName, curViewName, 
							9, e, this);
		}

		ReportRst rst = null;

		try {
			rst = runReport(rptSetId, dataSetArr, 0, repNames, repViewNames, curRepName, curViewName, map
			);
		} catch (JRScheduleException e) {
			rst = new ReportRst(rptSetId, curRepName, curViewName, 4, e, null);
		}


		dataInherit(rptSetEngine, repNames, repViewNames);
		
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignService.openReportSheets(), return: " + rst);
		}
		return rst;
	}
	
	/**
	 * this method re runs the report set from the saved file and opens
	 * its current report.
	 * the method will return the result to indicate the report
	 * was opened successfully or not.
	 * 
	 * @param params the run parameters
	 */
	@Override
	public ReportRst openReRunReport(Hashtable params) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.openReRunReport(), params: " + toTraceParams(params));
		}
		
		String saveFileName = (String)params.get("save_file_name");
		String rptSetId = (String)params.get("rpt_set_id");
		// Here an unknown or unregistered id returns null rather than an error result.
		if (rptSetId == null || (!rptSetIds.contains(rptSetId))) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		applyRunParams(params);
		
		JREngine engine = (JREngine)engines.get(rptSetId);
		engine.runReport(saveFileName);
		
		
		// A nonzero engine error code returns that code and the thread error, with no report or
		// view name.
		if (engine.getEngineErrorCode() != 0) {
			Throwable e = engine.getThreadError(); 
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "errorCode: " + engine.getEngineErrorCode());
 				JRLog.trace(6, "Exception: " + e);
				JRLog.trace(6, "status: " + engine.getStatus() + " reason: " + engine.getReason());					JRLog.trace(6, "The .rsd file isn't opened !");
			}
			
			return new ReportRst(
					rptSetId, 
					null, null, engine.getEngineErrorCode(), engine.getThreadError(), 
					null
				);
		}
			
		JetRptReportSet rptSet = engine.getRptSetEngine().getReportSet();
		String[] currentRpt = ReportTools.getCurrentReportName(rptSet);
		
		String repName = currentRpt[0];
		String viewName = currentRpt[1];
		
		// If the current report did not end with status 0, status 0 is returned without report or
		// view names.
		if (rptSet.getReport(repName).getStatus() != 0) {
			Tools.logTrace(6, "The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}

		// initial ReportSetStatus 
		JRptSetEngine reportSetEngine = engine.getRptSetEngine();
		// Report and view names are captured before openCurrentReport, which may add views. They
		// are used to update the engines that existed before.
		String[] oriRepNames = reportSetEngine.getReportNames();
		Vector[] oriRepViewNames = new Vector[oriRepNames.length];
		for (int i=0; i<oriRepNames.length; i++) {
			oriRepViewNames[i] = new Vector();
			JReportEngine reportEngine = reportSetEngine.getReportEngine(oriRepNames[i]);
			String[] oriViewNames = reportEngine.getViewNames();
			for (int j=0; j<oriViewNames.length; j++) {
				oriRepViewNames[i].addElement(oriViewNames[j]);
			}
		}
			
		ReportRst rst = openCurrentReport(rptSetId, repName, viewName);
		
		// Names are collected again after opening, so dataInherit also covers views added by
		// openCurrentReport.
		String[] repNames = reportSetEngine.getReportNames();
		Vector[] repViewNames = new Vector[repNames.length];
		for (int i=0; i<repViewNames.length; i++) {
			repViewNames[i] = new Vector();
			JReportEngine reportEngine = reportSetEngine.getReportEngine(repNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j=0; j<viewNames.length; j++) {
				repViewNames[i].addElement(viewNames[j]);
			}
		}
		
		dataInherit(reportSetEngine, repNames, repViewNames);
		
		// update old engines
		if (!reportSetEngine.isDhtmlPipeline() &&
			!reportSetEngine.isOnDemandReport()) {
			updateOldEngines(reportSetEngine, oriRepNames, oriRepViewNames);
		}
		
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignService.openReRunReport(). return:\n: "+rst);
		}
		return rst;
	}
	

	
	/**
	 * this method runs the report set with the bursting RSD provider
	 * and opens its current report.
	 * the method will return the result to indicate the report
	 * was opened successfully or not.
	 * 
	 * @param params the run parameters
	 */
	@Override
	public ReportRst openBurstingRSDReport(Hashtable params) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " + toTraceParams(params));
		}
		
		RSDBurstingProvidor burstingProvidor = (RSDBurstingProvidor)params.get("bursting_rsd_providor");
		String rptSetId = (String)params.get("rpt_set_id");
		if (rptSetId == null || (!rptSetIds.contains(rptSetId))) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		applyRunParams(params);
		
		JREngine engine = (JREngine)engines.get(rptSetId);
		engine.runPLSReportResult(burstingProvidor);
		
		
		if (engine.getEngineErrorCode() != 0) {
			Throwable e = engine.getThreadError(); 
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "errorCode: " + engine.getEngineErrorCode());
 				JRLog.trace(6, "Exception: " + e);
				JRLog.trace(6, "status: " + engine.getStatus() + " reason: " + engine.getReason());					JRLog.trace(6, "The .rsd file isn't opened !");
			}
			
			return new ReportRst(
					rptSetId, 
					null, null, engine.getEngineErrorCode(), engine.getThreadError(), 
					null
				);
		}
			
		JetRptReportSet rptSet = engine.getRptSetEngine().getReportSet();
		String[] currentRpt = ReportTools.getCurrentReportName(rptSet);
		
		String repName = currentRpt[0];
		String viewName = currentRpt[1];
		
		if (rptSet.getReport(repName).getStatus() != 0) {
			Tools.logTrace(6, "The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}

		// initial ReportSetStatus 
		JRptSetEngine reportSetEngine = engine.getRptSetEngine();
		// Same sequence as openReRunReport. Names are captured before openCurrentReport so the
		// earlier engines can be updated afterwards.
		String[] oriRepNames = reportSetEngine.getReportNames();
		Vector[] oriRepViewNames = new Vector[oriRepNames.length];
		for (int i=0; i<oriRepNames.length; i++) {
			oriRepViewNames[i] = new Vector();
			JReportEngine reportEngine = reportSetEngine.getReportEngine(oriRepNames[i]);
			String[] oriViewNames = reportEngine.getViewNames();
			for (int j=0; j<oriViewNames.length; j++) {
				oriRepViewNames[i].addElement(oriViewNames[j]);
			}
		}
			
		ReportRst rst = openCurrentReport(rptSetId, repName, viewName);
		
		String[] repNames = reportSetEngine.getReportNames();
		Vector[] repViewNames = new Vector[repNames.length];
		for (int i=0; i<repViewNames.length; i++) {
			repViewNames[i] = new Vector();
			JReportEngine reportEngine = reportSetEngine.getReportEngine(repNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j=0; j<viewNames.length; j++) {
				repViewNames[i].addElement(viewNames[j]);
			}
		}
		
		dataInherit(reportSetEngine, repNames, repViewNames);
		
		// update old engines
		if (!reportSetEngine.isDhtmlPipeline() &&
			!reportSetEngine.isOnDemandReport()) {
			updateOldEngines(reportSetEngine, oriRepNames, oriRepViewNames);
		}
		
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: "+rst);
		}
		return rst;
	}


	
	/**
	 * find the report set id for the input engine.
	 */
	private String findEngineName(JREngine plsEngine) {
		// contains checks the values, not the keys. The key is then found by identity comparison,
		// and null is returned when the engine is not registered.
		if (engines != null && engines.contains(plsEngine)) {
			Enumeration keys = engines.keys();
			while (keys.hasMoreElements()) {
				String nextName = (String)keys.nextElement();
				if (engines.get(nextName) == plsEngine) {
					return nextName;
				}
			}
			return null;
		}
		else {
			return null;
		}
	}

}
