package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * Implementation of <code>DesignService</code> interface.
 */
public class DesignServiceImpl implements DesignService {

	private static final int STATUS_PARAMETER		= 1;
	private static final int STATUS_SPECIALFIELD	= 2;
	private static final int STATUS_SUMMARY			= 3;
	private static final int STATUS_INTERACTION		= 4;
	
	/**
	 * Hashtable containing all references to different engines. The keys are report set IDs and values are actual engines (JREngine).
	 */
	private Hashtable detailEngines = new Hashtable(); //key: rptSetId, value: JREngine
	
	private Object dynamicFormulaLock = new Object();
	
	/**
	 * Map of breakpoints. The key is the scene ID.
	 */
	private Hashtable breakPoints = new Hashtable();//key: sceneId, value: BreakPoint

	
	private ArrayList visibleNames = new ArrayList();

	/**
	 * open detail report
	 * @param param-name: "rpt_set_id", param-value: report set ID
	 * @param param-name: "rpt_name", param-value: report name
	 * @param param-name: "real_path", param-value: directory of the detail report set
	 * @param param-name: "engine_keyword", param-value: engine keyword
	 * @param param-name: "link_info", param-value: link info for master detail report
	 * @return the report result if success, null if fail
	 */
	@Override
	public ReportRst openDetailReport(Hashtable params) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6,
					"DesignService.openDetailReport()..., params = "
							+ toLoggableMap(params));
		}
		String parentRptSetId = (String) params.get("rpt_set_id");
		String parentRptName = (String) params.get("rpt_name");
		LinkRecordInfo lri = (LinkRecordInfo) params.get("link_info");
		String curEngineKey = (String) params.get("engine_keyword");
		String detailViewName = getViewName(parentRptSetId, parentRptName);

		// link_info is dereferenced without a check, so it must be present.
		String objName = lri.getObjectName();
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "rptSetId: " + parentRptSetId + " rptName: " + parentRptName 
					+ " viewName: " + detailViewName + " objectName: " + objName);
		}
		 
		// The parent report set must already be registered in detailEngines under rpt_set_id.
		JREngine engine = (JREngine)detailEngines.get(parentRptSetId);
		JRptSetEngine rptSetEngine = engine.getRptSetEngine(); 
		JRptSetEngine mainRptSetEngine;
		//get report view engine
		JReportEngine mainViewEngine = rptSetEngine.getReportViewEngine(parentRptName, 
				rptSetEngine.getReportSet().getReport(parentRptName).getCurViewName());
		
		// use the engine matching the keyword
		try {
			mainViewEngine = mainViewEngine.getReportViewCenter()
					.getRptViewEngine(curEngineKey);
		} catch (JRSInvalidParameterException e) {
			JRSInvalidParameterException exception = new JRSInvalidParameterException(
					250004,
					new String[] { parentRptSetId + "," + parentRptName
							+ "," + curEngineKey }, null);
			// A keyword that matches no view engine is returned as status 3 with error 250004, not
			// thrown.
			return new ReportRst(parentRptSetId, parentRptName, null,
					3, exception, this);
		}

		JetRptObject parentObj = (JetRptObject) engine.getRptSetEngine()
				.getReportViewEngine(parentRptName, detailViewName).getReport()
				.nameToObject(objName);

		// get detail conditions
        MasterDetailInfo mdinfo = null;
        try {
            mdinfo = new MasterDetailInfo(parentObj);
        } catch (JRScheduleException e) { 
        	JRLog.error(1, "", e);
        	// Callers must handle null. It is also returned when loading or creating the detail
        	// engine fails.
        	return null;
        }
		mdinfo.setParentQueryDCName(
                mainViewEngine.getReportViewCenter().getQueryDataContainer(parentObj).getInstName());
        JRecord fmk =  lri.getRecord();
		JDetailContainer fmkInfo = new JDetailContainer(mdinfo, fmk);

		//get DetailReportEngine Key
		if (parentObj instanceof JetRptArea) {
			JetRptArea currParent = (JetRptArea) parentObj;
			objName = getOwnerArea(currParent).getInstName();
		}
	
		JREngine currEngine = null;
		JetRptReportSet detailRptSet = null;
		String curKey = null;
		
		boolean isNewEngine = true;
		//get RptSetEngine by detail Name
		mainRptSetEngine = mainViewEngine.getRptSetEngine();
		currEngine = mainRptSetEngine.getReportSetCenter().getReportViewCenter(
				parentRptName, detailViewName).getDetailReportEngine(objName);
		
		// A cached detail engine is reused only if it still has a report set engine. Otherwise the
		// detail report set is loaded from real_path, and its data containers are converted before
		// an engine is built on it.
		if (currEngine == null || currEngine.getRptSetEngine() == null) {
			try {
				String path = (String) params.get("real_path");
				// Adds a separator so that the path and the detail report set name are joined
				// correctly.
				if (!path.endsWith(File.separator)) {
					path += File.separator;
				}
				detailRptSet = ReportTools.loadReportSet(path + mdinfo.getDetailRptSetName(), "", false, mainRptSetEngine.getUniverse());
				
				// convert the data containers in the loaded report set
				DataContainerConvertor.getConvertInstant().doConvertDataContainerInReportSet(detailRptSet);
				
			} catch (ReadFailureException e) {
				JRLog.error(1, "", e);
				return null;
			}
		} else {
			isNewEngine = false;
		}

		if (isNewEngine) {
			// A new engine gets a fresh key and is registered in detailEngines, so later calls
			// with that key can find it. A reused engine keeps its existing key.
			curKey = getReportId();
			currEngine = EngineManager.createDetailReportEngine(detailRptSet, mainViewEngine, objName, mdinfo, params);
			if (currEngine == null) {
				return null;
			}
			currEngine.setReportName(mdinfo.getDetailRptSetName());
			detailEngines.put(curKey, currEngine);
		} else {
			detailRptSet = currEngine.getRptSetEngine().getReportSet();
			curKey = getEngineKey(currEngine);
		}

		String dtlRptName = mdinfo.getDetailRptName();
		
		// An empty detail report or view name falls back to the report set's current one. The
		// result is written back into mdinfo, because every later step reads the names from there.
		if (mdinfo.getDetailRptName() == null
				|| mdinfo.getDetailRptName().equals("")) {
			dtlRptName = detailRptSet.getCurReportId();
			mdinfo.setDetailRptName(dtlRptName);
		}

		String dtlViewName = mdinfo.getDetailViewName();
		if (mdinfo.getDetailViewName() == null
				|| mdinfo.getDetailViewName().equals("")) {
			dtlViewName = detailRptSet.getReport(mdinfo.getDetailRptName()).getCurViewName();
			mdinfo.setDetailViewName(dtlViewName);
		}
		
		if (dtlRptName != detailRptSet.getCurReportId()) {
			// find the report and view 
			String[] names = detailRptSet.getAllReportsName();
			// Marks the chosen detail report with status 0 and every other report with status 1,
			// before it becomes the current report.
			for (int m = 0; m < names.length; m ++) {
				String[] viewNames = detailRptSet.getAllRptViewNames(names[m]);
				JetRptReport currRptObj = detailRptSet.getReport(names[m]);
				if (dtlRptName.equals(names[m])) {
					currRptObj.setStatus(0);
				} else {
					currRptObj.setStatus(1);
				}
				for (int n = 0; n < viewNames.length; n ++) {
					JetRptView currView = currRptObj.getViewObject(viewNames[n]);
					// always true: every view gets status 0
					if (dtlViewName == dtlViewName) {
						currView.setStatus(0);
					} else {
						currView.setStatus(1);
					}
				}
			}
			// set the current reportname and viewname
			detailRptSet.setCurReportId(dtlRptName);
		}
		
		JRptSetEngine subRptSetEngine = currEngine.getRptSetEngine();
		JReportEngine subViewEngine = subRptSetEngine.getReportViewEngine(mdinfo
				.getDetailRptName(), mdinfo.getDetailViewName());

		ReportViewCenter reportViewCenter = subViewEngine.getReportViewCenter();

		// get the linked row of the detail report from the main engine
		String keyInName = lri.getObjectName();
		JetRptObject mainObj = (JetRptObject) mainViewEngine.getReport().nameToObject(keyInName);			 

		JetRptDataContainer mainQueryDC = mainViewEngine.getReportViewCenter().getQueryDataContainer(mainObj);
		
		ActiveMastDetailExecutor activeMastDetailExecutor;
		try {
			activeMastDetailExecutor = MasterDetailAPITools.createActiveExecutor(
					DataHelper.getGroupTrees(mainViewEngine, mainObj),
					lri.getGroupTreeIndex(), lri.getGroupNodeIndex(), mainObj,
					mainQueryDC, lri.getRecord());
		} catch (JRStopEngineException jrStopex) {
			JRScheduleException ex = new JRScheduleException(220042,
					jrStopex);
			return new ReportRst(curKey, mdinfo.getDetailRptName(), mdinfo.getDetailViewName(), -1, ex, null);
		} catch (JRScheduleException jrscheduleex) {
			return new ReportRst(curKey, mdinfo.getDetailRptName(), mdinfo.getDetailViewName(), -1, jrscheduleex, null);
		}
		// The master executor and sync flag are set before parameters are handled, so the view
		// center is linked even when the call returns early to prompt.
		reportViewCenter.setMasterExecutor(activeMastDetailExecutor);
		reportViewCenter.setSyncMasterDetail(true);
		// Only a newly created engine prompts for parameters. A reused engine already holds its
		// values.
		if (isNewEngine) {
			//should run ScheduleParameters
			ParamDesc[] paramDescs = subRptSetEngine.getInteractParameters();
			// for prompt parameter
			ParamDesc[] singleParam = null;
			Vector paraName = mdinfo.getParaInDetail();
			Vector paraList = new Vector();
			for (int i = 0; i < paramDescs.length; i++) {
				// Parameters that the link already supplies are left out. The match is on
				// upper-case names.
				if (paraName.indexOf(paramDescs[i].getName().toUpperCase()) == -1) {
					paraList.add(paramDescs[i]);
				}
			}
			singleParam = new ParamDesc[paraList.size()];
			for (int i = 0; i < paraList.size(); i++) {
				singleParam[i] = (ParamDesc)paraList.get(i);
			}

			ParamDesc[] interParams = null;
			// If every parameter is supplied by the link, the prompt is skipped and the report
			// runs directly.
			if (singleParam != null && singleParam.length > 0) {
				interParams = subRptSetEngine.getAllParameters(singleParam);

				// Get all prompt parameters in report set
				Vector allParam = subRptSetEngine.getParameters();
				// The scene ID keys the stored breakpoint, so the run can be resumed once the
				// prompted values come back.
				int sceneId = beforeRun();

				Hashtable promptParamTable = new Hashtable();
				Hashtable needParam = new Hashtable();
				for (int i = 0; i < allParam.size(); i++) {
					ParamDesc parDesc = (ParamDesc) allParam.get(i);
					promptParamTable.put(parDesc.getName().toUpperCase(), parDesc);
				}
				for (int i = 0; i < interParams.length; i++) {
					needParam.put(interParams[i].getName().toUpperCase(),
							interParams[i]);
				}

				RelatedParamManager paramMgr = new RelatedParamManager(
						subRptSetEngine, promptParamTable, needParam);
				JRScheduleException paramException = null;
				try {
					paramMgr.setChoiceValues(mainRptSetEngine.getJdbcDriversCfg());
				} catch (SQLException sqlEx) {
					paramException = new JRScheduleException(
							220052,
							new String[] { sqlEx.getMessage() }, sqlEx);
				} catch (ClassNotFoundException cnfEx) {
					paramException = new JRScheduleException(
							220014,
							cnfEx);
				} catch (InvalidParameterException ipEx) {
					paramException = new JRScheduleException(
							220014,
							ipEx);
				}
				// A failure while loading choice values ends the call with status 3 and no prompt.
				if (paramException != null) {
					return new ReportRst(curKey, mdinfo.getDetailRptName(),
							mdinfo.getDetailViewName(), 3,
							paramException, null);
				}
				JRInteractionException takePartException = new JRInteractionException(
						1,
						interParams, paramMgr);
				takePartException.setSceneId(sceneId);
				// Add breakpoint for resume
				String[] dsNames = toStringArray(subRptSetEngine.getAllDataSetName());
				Vector curviews = new Vector();
				curviews.addElement(mdinfo.getDetailViewName());
				BreakPoint breakPoint = new BreakPoint(
						dsNames,
						0,
						new String[] { mdinfo.getDetailRptName() },
						new Vector[] { curviews },
						mdinfo.getDetailRptName(),
						mdinfo.getDetailViewName(), null);
				breakPoint.setRptSetId(curKey);
				breakPoint.setLinkRecordInfo(lri);
				breakPoints.put(String.valueOf(sceneId), breakPoint);
				// Status 5 with the interaction exception means parameter values must be supplied
				// before the detail report runs.
				return new ReportRst(curKey, mdinfo.getDetailRptName(), mdinfo.getDetailViewName(), 5, takePartException, this);
			}
		}

		activeMastDetailExecutor.current();
		Map dtlParamValues = fmkInfo.getParamValues();

		// Link parameter values are applied only when there are some. The first run and the data
		// set refresh happen only for a new engine.
		if (dtlParamValues != null
				&& !dtlParamValues.isEmpty()) {
			try {
				subRptSetEngine.setParamValues(dtlParamValues);
			} catch (JRScheduleException jsex) {
				return new ReportRst(curKey, mdinfo.getDetailRptName(), mdinfo
						.getDetailViewName(), -1, jsex, null);
			}

			if (isNewEngine) {
				subViewEngine.initRun();
				subRptSetEngine.getReportSetCenter().refreshDataSetCenter(subViewEngine.getReportViewCenter());
			}
			
		}
		
		String[] dtlRptNames = { mdinfo.getDetailRptName() };
		Vector[] dtlViewLists = { new Vector() };
		dtlViewLists[0].addElement(mdinfo.getDetailViewName());

		runReport(curKey, mdinfo.getDetailRptName(), mdinfo.getDetailViewName(), null, fmkInfo, isNewEngine);

		// A thread error is only logged. The returned status still comes from the engine error
		// code.
		Throwable threadError = currEngine.getThreadError();
		if (threadError != null) {
			JRLog.error(1, "", threadError);
			JRLog.error(1, "run report failed.");
		}
		Tools.logTrace(6, "run report ok");
		// set rst & create rst
		int rst = currEngine.getEngineErrorCode(mdinfo.getDetailRptName());
		Throwable driverErrorException = null;
		// The engine exception is fetched only for a non-zero error code.
		if (rst != 0) {
			driverErrorException = getEngineException(curKey, mdinfo.getDetailRptName(), mdinfo.getDetailViewName());
		} 
		
		// The view center is fetched again after the run, and the master-detail link data is
		// attached to it before data is inherited.
		ReportViewCenter subViewCenter = currEngine.getRptSetEngine()
									   .getReportViewEngine(mdinfo.getDetailRptName(), 
											   				mdinfo.getDetailViewName())
									   .getReportViewCenter(); 

		subViewCenter.setMasterDetailInfo(mdinfo);
		subViewCenter.setLinkRecordInfo(lri);
		subViewCenter.setSyncMasterDetail(true);
		subViewCenter.setMasterExecutor(activeMastDetailExecutor);
		
		// inherit data
		dataInherit(currEngine.getRptSetEngine(), dtlRptNames,
				dtlViewLists);

		ReportRst rstRet = new ReportRst(curKey, mdinfo.getDetailRptName(), mdinfo.getDetailViewName(), rst, driverErrorException, this);

		Tools.logTrace(6, "End of DesignService.openDetailReport(), return: " + rstRet);
			
		return rstRet;
	}
	 

	private String[] toStringArray(Enumeration em) {
		Vector tmp = new Vector();
		while (em.hasMoreElements()) {
			tmp.addElement(em.nextElement());
		}
		// Every element must be a String, or toArray throws ArrayStoreException.
		return (String[]) tmp.toArray(new String[0]);
	}

	/**
	 * get all parameters defined in this report set
	 * @param rptSetId
	 * @return Map that contains for all reports
	 * key: report name, value: list of the parameters of that report
	 */
	@Override
	public Map getParameters(String rptSetId) throws JRSInvalidParameterException { 
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.getParameters()..., rptSetId: " + rptSetId);
		}
	
		Map rst = new HashMap();
		JREngine reportSet = (JREngine)detailEngines.get(rptSetId);
		JRptSetEngine rptSetEngine = reportSet.getRptSetEngine();
		rptSetEngine.getReportSetCenter();
		
		Hashtable allParamsBuffer = rptSetEngine.getParamsBuffer();
		Tools.logTrace(6, "paramBuff: " + allParamsBuffer);
		
		List reportSetOrder = getUpperCaseParameters(rptSetEngine.getReportSet());
		String[] reportNames = rptSetEngine.getReportNames();

		for(int i=0; i<reportNames.length; ++i) {
			ArrayList paramDescs = new ArrayList();
			
			// Every report gets an entry, which is an empty list when the parameter buffer is
			// empty.
			rst.put(reportNames[i], paramDescs);
			
			if(allParamsBuffer == null || allParamsBuffer.isEmpty()){
				continue;
			}
			
			String[] params = rptSetEngine.getParametersInRpt(reportNames[i]);
			Vector paramNames = new Vector();
			if(params!=null && params.length>0){
				paramNames.addAll(Arrays.asList(params));
			}
			sortParamsByOrder(paramNames, reportSetOrder);

			for(int j=0; j<paramNames.size(); ++j){
				// A name that is missing from the buffer adds a null entry.
				paramDescs.add(allParamsBuffer.get(paramNames.get(j)));
			}
			
			
		}
		return rst;
	}
	
	/**
	 * Returns the sorted parameter names of the report set, in upper case.
	 */
	private List getUpperCaseParameters(JetRptReportSet reportSet) {
		List order = ObjectLogicFactory.getReportSetLogic().getSortParameters(reportSet, null);
		if(order != null && !order.isEmpty()){
			// Walks backwards and replaces each entry in place with its upper-case form, so
			// positions and order are kept. This changes the list returned by getSortParameters
			// itself.
			for(int i=order.size(); i-->0;){
				String param = ((String)order.get(i)).toUpperCase();
				order.remove(i);
				order.add(i, param);
			}
		}
		
		return order;
	}
	
	/**
	 * Sorts the parameter names by their position in the report set order.
	 */
	private void sortParamsByOrder(List paramNames, List reportSetOrder) {
		if(paramNames == null || paramNames.isEmpty() || reportSetOrder == null || reportSetOrder.isEmpty()){
			return;
		}
		Collections.sort(paramNames, new OrderParamComparator(reportSetOrder));
		for(int i=0; i<reportSetOrder.size(); ++i){
			String oName = (String)reportSetOrder.get(i);
		}
	}
	
	/**
	 * Orders names by their index in the report set order, and puts names missing from that order
	 * after all listed ones. Two missing names compare as equal, so the stable Collections.sort
	 * keeps their relative order. With order [A, B, C], the names [X, C, A] sort to [A, C, X].
	 * Indexes are never negative here, so i1 - i2 cannot overflow.
	 */
	private class OrderParamComparator implements Comparator {
		
		private List orderList;
		private OrderParamComparator(List orderList){
			this.orderList = orderList;
		}
		
		@Override
		public int compare(Object obj1, Object obj2) {
			int i1 = orderList.indexOf(obj1);
			int i2 = orderList.indexOf(obj2);
			if(i1 == -1){
				return i2 == -1? 0 : 1;
			}else{
				if(i2 == -1){
					return -1;
				}else{
					return i1-i2;
				}
				
			}
		}
	}
	
	/**
	 * clear detail report engine.
	 * @param rptSetId report set id
	 * @param rptName report name
	 * @param fieldName key of the detail report engine
	 */
	public void clearDetailEngine(String rptSetId, String rptName, String fieldName) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.clearDetailEngine()..., rptSetId: " + rptSetId
					+ " rptName: " + rptName + " fieldName: " + fieldName);
		}
		
		JRptSetEngine rptSetEngine = ((JREngine)detailEngines.get(rptSetId)).getRptSetEngine();
		JetRptReport report = rptSetEngine.getReport(rptName);
		JReportEngine mainViewEngine = rptSetEngine.getReportViewEngine(rptName, report.getCurViewName());
		ReportViewCenter viewCenter = mainViewEngine.getReportViewCenter();
		
		// A detail engine must exist for fieldName; otherwise the equals call below fails.
		JREngine detailReport = viewCenter.getDetailReportEngine(fieldName);
		viewCenter.removeDetailReportEngine(fieldName);
		Enumeration enumeration = detailEngines.keys();
		while(enumeration.hasMoreElements()) {
			String key = (String)enumeration.nextElement();
			JREngine engine = (JREngine)detailEngines.get(key);
			// Only the first engine matching the removed detail engine is unregistered and
			// cleared. The view center entry is removed first, whether or not a match is found.
			if(detailReport.equals(engine)) {
				detailEngines.remove(key);
				engine.clearEngine();
				break;
			}
		}
	}
	
	private ReportRst runReport(String rptSetId, String[] dtlRptNames, int source, String[] schReports,
			Vector[] schViewLists, String curRptName, String curViewName, Map params) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.runReport()..., rptSetId: " + rptSetId
					+ " dataSetName: " + Tools.toString(dtlRptNames));
		}

		JREngine reportSet = (JREngine) detailEngines.get(rptSetId);
		JRptSetEngine rptSetEngine = reportSet.getRptSetEngine();
		// Null report or view names fall back to the report set's current report and that report's
		// current view.
		String rptName = (curRptName == null) ? rptSetEngine.getReportSet().getCurReportId() 
				: curRptName;
		String viewName = (curViewName == null) ? rptSetEngine.getReport(rptName).getCurViewName()
				: curViewName;
		ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
		Interaction interaction = scheduleHelper.runReport(dtlRptNames, source, schReports, schViewLists,
				rptName, viewName, params, reportSet);
		ReportRst rst = null;
		// A pending interaction is stored as a breakpoint under a new scene ID and reported with
		// STATUS_INTERACTION.
		if (interaction != null) {
			int id = beforeRun();
			JRInteractionException jrInteractionException = interaction.getException();
			jrInteractionException.setSceneId(id);
			BreakPoint breakPoint = interaction.getBreakPoint();
			breakPoint.setRptSetId(rptSetId);
			breakPoints.put(String.valueOf(id), breakPoint);

			rst = new ReportRst(rptSetId, rptName, viewName, STATUS_INTERACTION, jrInteractionException, null);
		} else {
			rst = buildReportRst(rptSetId, curRptName, curViewName);
		}

		return rst;
	}

	private ReportRst buildReportRst(String rptSetId, String curRptName, String curViewName) {
		JREngine reportSet = (JREngine) detailEngines.get(rptSetId);
		// An unregistered report set ID yields null.
		if (reportSet == null) {
			return null;
		}
		int state = reportSet.getEngineErrorCode(curRptName);
		Throwable exception = null;

		// On error the result carries the exception and no service reference. On success it
		// carries this service.
		if (state != 0) {
			exception = getEngineException(rptSetId, curRptName, curViewName);
			return new ReportRst(rptSetId, curRptName, curViewName, state, exception, null);
		} else {
			return new ReportRst(rptSetId, curRptName, curViewName, state, null, this);
		}
	}

	private void clearActionResults(ReportViewCenter mainViewEngine) {
		// A subreport climbs to its main view center and clears from there, so the whole main view
		// and all its subreports are cleared, not only the subreport.
		if(mainViewEngine.getReportViewEngine() instanceof JSubReportEngine) {
			JSubReportEngine currEngine = (JSubReportEngine)mainViewEngine.getReportViewEngine();
			JSubRptSetEngine subEngine = (JSubRptSetEngine)currEngine.getRptSetEngine();
			JReportEngine mainEngine = subEngine.getMainViewEngine();
			ReportViewCenter mainCenter = mainEngine.getReportViewCenter();
			clearActionResults(mainCenter);
			return ;
		} else {
			JSubReportEngine[] subEngines = mainViewEngine.getAllSubReportEngine();
			// Starting at -1 clears this view center first, then each of its subreport centers.
			for(int i=-1; i<subEngines.length; ++i) {
				ReportViewCenter subCenter = (i==-1)? mainViewEngine: subEngines[i].getReportViewCenter();
				subCenter.clearActionRst();
			}
		}
	}
	
	// merges the report names and their view lists into a copy of the given table
	private Hashtable mergeInherited(Hashtable resultTable, String[] rptNames, Vector[] viewLists) {
		// With no report names the given table itself is returned, which may be null.
		if(rptNames==null || rptNames.length==0){
			return resultTable;
		}
		
		// The new table takes the Vector values of resultTable by reference, so views added below
		// also show up in resultTable's own lists. viewLists must have at least as many entries as
		// rptNames.
		Hashtable rst = new Hashtable();
		// With no existing table the given Vector objects are stored as they are, without merging
		// or removing duplicates.
		if(resultTable == null) {
			for(int i = 0; i < rptNames.length; i ++) {
				rst.put(rptNames[i], viewLists[i]);
			}
			return rst;
		}
		rst.putAll(resultTable);
		for(int i = 0; i < rptNames.length; i ++) {
			if(!rst.containsKey(rptNames[i])) {
				rst.put(rptNames[i], new Vector());
			}
			Vector viewList = (Vector)rst.get(rptNames[i]);
			for(int j = 0; j < viewLists[i].size(); j ++) {
				if(!viewList.contains(viewLists[i].elementAt(j))) {
					viewList.addElement(viewLists[i].elementAt(j));
				}
			}			
		}
		return rst;
	}

	private ReportRst runReport(String rptSetId, String[] reportNames) {
		JREngine reportSet = (JREngine)detailEngines.get(rptSetId);
		
		reportSet.runReport(Tools.toVector(reportNames));
		
		// The result always has status 0 and describes only the first report name, so reportNames
		// must not be empty.
		return new ReportRst(rptSetId, reportNames[0], 
				reportSet.getReportSet().getReport(reportNames[0]).getCurViewName(), 0, null, this); 
	}
	
}
