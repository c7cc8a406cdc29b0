package jet.rptservice.design;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.dataservice.api.JDataService;
import jet.datastream.Communicator;
import jet.exception.JRExitFunctionException;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;
import jet.util.VersionTools;
import jet.util.nls.NLSApplyParam;

/**
 * Design-time service that keeps one JREngine per report set id, handing out ids through
 * getReportId and accepting in openReport only ids it has handed out. It also keeps the
 * breakpoints of reports that stopped for interaction.
 */
public class DesignServiceImpl implements DesignService {

	/**
	 * result code returned when the report needs interaction.
	 */
	private static final int PARAMETER = 4;

	private final int ALIGNMENT_HOR_STR_NAMES = 0;

	private final int ALIGNMENT_VER_STR_NAMES = 1;

	private final int CHAR_DESC = 2;

	private final int DETAILINFO = 3;

	private static final int DIMENSION = 0;

	private static final int NAME_TYPE_DBFIELD = 1;
	
	/**
	 * hashtable for all JREngine objects of the design service.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	/**
	 * all report set ids handed out by this service.
	 */
	private Vector NAME_TYPE_DIMENSION = new Vector();

	private Object NAME_TYPE_DYNAMIC_FORMULA = new Object();
	
	private int NAME_TYPE_DYNAMIC_MEASURE = 0; 

	/**
	* hashtable for all the breakpoint objects.
	*/
	private Hashtable NAME_TYPE_FORMULA = new Hashtable();

	/**
	 * get a new report set id.
	 * @return the new report set id.
	 */
	@Override
	public String getReportId() {
		String rptSetId = RptSetIdGenerator.getRptSetId();
		NAME_TYPE_DIMENSION.addElement(rptSetId);
		return rptSetId;
	}

	/**
	 * get the JREngine by engine id.
	 * @param engineId engine id
	 * @return JREngine
	 */
	public JREngine getJREngine(String engineId) {
		// Returns null for an id that has no engine.
		return (JREngine) NAME_TYPE_DETAILINFO.get(engineId);
	}

	/**
	 * find a report set runner by id.
	 * @param rptSetId engine id
	 * @return JRptSetEngine
	 */
	private JRptSetEngine ALIGNMENT_HOR_STR_NAMES(String rptSetId) {
		// Returns null when no engine is kept for the id.
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			return null;
		}
		return jrEngine.getRptSetEngine();
	}
	

	/**
	 * get the target communicator of the report specified. 
	 * @param rptSetId report set id
	 * @param rptName report name
	 * @return communicator 
	 */
	@Override
	public Communicator getCommunicator(String rptSetId, String rptName) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getCommunicator()..., rptSetId: " 
					+ rptSetId  + " rptName: " + rptName);
		}
		
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			return null;
		}
		Communicator commi = jrEngine.getCommunicator(rptName);
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getCommunicator(), return: " + commi);
		}

		return commi;
	}

	/**
	 * create a JREngine for the report set and initialize it.
	 * @param params a hashtable of engine settings
	 * @return report set id
	 */
	private String ALIGNMENT_VER_STR_NAMES(Hashtable params) {
		String rptSetId = (String) params.get("rpt_set_id");
		
		String uid = (String) params.get("user_id");
		String key = (String) params.get("key");
		String callerId = (String)params.get("caller_id");
		JdbcDriversConfig jdbcDriversConfig = (JdbcDriversConfig)params.get("jdbc_drivers_config");
		
		String cacheZip = (String) params.get("b_cache_zip");
		
		EngineProperties props = new EngineProperties(uid, key, callerId, jdbcDriversConfig, Tools.parseBoolean(cacheZip, false));
		
		JREngine jrEngine = new JREngine(props);
		// The engine must be stored before CHAR_DESC runs, because CHAR_DESC looks it up by id and
		// would otherwise create a bare JREngine without these properties. Hashtable rejects a
		// null key, and openReport checks the id first.
		NAME_TYPE_DETAILINFO.put(rptSetId, jrEngine);

		CHAR_DESC(rptSetId, params);
		return rptSetId;
	}

	/**
	 * initialize all the engine information to the JREngine object.
	 * @param rptSetId report set id
	 * @param params a hashtable of engine settings
	 */
	private void CHAR_DESC(String rptSetId, Hashtable params) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.prepareEngineInfo()..., params = " + DBFIELD(params));
		}
		
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		// Fallback for an id with no engine yet: a plain JREngine, built without the
		// EngineProperties of ALIGNMENT_VER_STR_NAMES.
		if (jrEngine == null) {
			jrEngine = new JREngine();
			NAME_TYPE_DETAILINFO.put(rptSetId, jrEngine);
		}

		jrEngine.setDHTML(true);

		String limitedRecords = (String) params.get("limited_records");
		if (limitedRecords != null) {
			// Integer.parseInt throws NumberFormatException on a non-numeric value, which stops
			// the rest of the setup. The same holds for priority, log_level, sort_memory_size and
			// both encoding codes.
			jrEngine.setLimitedRecNum(Integer.parseInt(limitedRecords));
		}

		String rptSetName = (String) params.get("rpt_set_name");
		JetRptReportSet rptSet = (JetRptReportSet) params.get("report_set");
		// A report_set object takes precedence; rpt_set_name is used only when no object is given.
		if (rptSet != null) {
			jrEngine.setReportSet(rptSet);
		} else if (rptSetName != null){
			jrEngine.setReportName(rptSetName);
		}
		
		JetUUniverse catalog = (JetUUniverse) params.get("catalog");
		JDataService dataService = (JDataService) params.get("data_service");
		CatalogKey catalogKey = (CatalogKey) params.get("catalog_key");
		if(catalog != null) {
			jrEngine.setDataService(catalogKey, catalog, dataService);

			IDynamicQueryInfoProvider provider = (IDynamicQueryInfoProvider) params
					.get("dynamic_query_info_provider");
			if (provider != null) {
				Vector names = catalog.getAllDatabaseNames();

				if (names != null && !names.isEmpty()) {
					for (Iterator i = names.iterator(); i.hasNext();) {
						String dbName = (String) i.next();
						IDynamicQueryInfo info = provider
								.getDynamicQueryInfo(dbName);

						// Only entries with query type 4 override the connection of their
						// database; the loop covers every database name of the catalog and skips
						// names the provider returns nothing for.
						if (info != null
								&& info.getQueryType() == 4) {
							jrEngine.setConnection(dbName, info.getUrl(), info
									.getUserId(), info.getPassword(), info
									.getJdbcDriver());
						}
					}
				}
			}
		}

		String uid = (String) params.get("user_id");
		if (uid != null) {
			jrEngine.setUID(uid);
		}

		String key = (String) params.get("key");
		if (key != null) {
			jrEngine.setKey(key);
		}

		String userName = (String) params.get("user_name");
		if (userName != null) {
			jrEngine.setUserName(userName);
		}
		
		SecurityContext security_context = (SecurityContext)params.get("security_context");
		if(security_context != null) {
			jrEngine.setSecurityContext(security_context);
		}

		String priority = (String) params.get("priority");
		if (priority != null) {
			jrEngine.setPriority(Integer.parseInt(priority));
		}

		String threadLevel = (String) params.get("log_level");
		if (threadLevel != null) {
			jrEngine.setLogLevel(Integer.parseInt(threadLevel));
		}

		String singleThread = (String) params.get("single_thread");
		if (singleThread != null) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "singleThread=" + singleThread);
			}
			jrEngine.setSingleThread(Tools.parseBoolean(singleThread, false));
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "singleThread=" + Tools.parseBoolean(singleThread, false));
			}
		}

		String style = (String) params.get("style_group");
		if (style != null) {
			jrEngine.setStyleGroup(style);
		}

		Locale locale = (Locale) params.get("locale");
		if (locale != null) {
			jrEngine.setLocale(locale);
		}

		String encoding = (String) params.get("encoding");
		if (encoding != null) {
			jrEngine.setEncoding(encoding);
		}

		String convertFromEncoding = (String) params.get("convert_from_encoding");	
		String convertToEncoding = (String) params.get("convert_to_encoding");	
		// The conversion is set only when both encodings are given; one alone is ignored.
		if (convertFromEncoding != null && convertToEncoding != null) {
			jrEngine.setConvertEncoding(Integer.parseInt(convertFromEncoding), Integer.parseInt(convertToEncoding));
		}

		TimeZone timeZone = (TimeZone) params.get("timezone");
		if (timeZone != null) {
			jrEngine.setTimeZone(timeZone);
		}

		String clientName = (String) params.get("client_name");
	    
		if (clientName != null) {
		    jrEngine.setClientName(clientName);
		}

		String tempPath = (String) params.get("temp_path");
		if (tempPath != null) {
			jrEngine.setTempPath(tempPath);
		}

		String templatePath = (String) params.get("template_path");
		if (templatePath != null) {
			jrEngine.setTemplatePath(templatePath);
		}

		String reportHome = (String) params.get("report_home");
		if (reportHome != null) {
			jrEngine.setReportHome(reportHome);
		}

		String logFile = (String) params.get("log_file");
		if (logFile != null) {
			jrEngine.setLogFile(logFile);
		}
		
		// Set on every call, even when all four values are null.
		jrEngine.setConnection(
			(String) params.get("db_url"),
			(String) params.get("db_user_name"),
			(String) params.get("db_user_password"),
			(String) params.get("db_jdbc_driver"));
		
		String onDemandReport = (String) params.get("on_demand_report");
		jrEngine.setOnDemandReport(Tools.parseBoolean(onDemandReport, false));

		// parameter value descriptions go before plain values, plain values before a parameter file
		Map ParamValueDescs = (Map) params.get("param_value_descs");
		if(ParamValueDescs != null && !ParamValueDescs.isEmpty()){
			jrEngine.setParamValueDescs(ParamValueDescs);
		}else{
			String paramValues = (String)params.get("param_values");
			// An empty map or an empty string counts as absent and moves on to the next source.
			if(paramValues != null && paramValues.length() > 0){
				jrEngine.setParamValues(paramValues);
			}else{
				String paramFile = (String)params.get("param_file");
				if(paramFile != null && paramFile.length() > 0){
					jrEngine.setParamFile(paramFile);
				}
			}
		}
		
		ServerInfo serverInfo = (ServerInfo) params.get("server_info");
		if(serverInfo != null) {
			jrEngine.setServerInfo(serverInfo);
		}

		String strWherePortion = (String) params.get("where_portion");
		// Blank or whitespace-only portions are ignored.
		if(strWherePortion != null && strWherePortion.trim().length() > 0) {
			jrEngine.setWherePortion(strWherePortion);
		}

		String strWhereName = (String) params.get("where_name");
		if(strWhereName != null && strWhereName.trim().length() > 0) {
			jrEngine.setNamedWherePortion(strWhereName);
		}
		
		ConnectionInfoProvider connInfoProvider =(ConnectionInfoProvider) params.get("connection_info_provider");
		if(connInfoProvider != null){
			jrEngine.setConnectionInfoProvider(connInfoProvider);
			
		}
		
		EngineErrorListener[] listeners = (EngineErrorListener[]) params.get("engine_error_listener");
		for(int i = 0; listeners != null && i < listeners.length; i++) {
			jrEngine.addEngineListener(listeners[i]);
		}
		
		Map runtimeInfos = (Map)params.get("runtime_info");
		if(runtimeInfos != null && !runtimeInfos.isEmpty()) {
			for(Iterator i = runtimeInfos.keySet().iterator(); i.hasNext();) {
				String key_ = (String)i.next();
				jrEngine.setRuntimeInfo(key_, (RuntimeInfo) runtimeInfos.get(key_)); 
			}
		}
		
		String dhtmlPipeline = (String)params.get("is_dhtml_pipeline");
		if(dhtmlPipeline != null) {
			jrEngine.setIsDHtmlPipe(Tools.parseBoolean(dhtmlPipeline, false));
		}
		
		ScheduleListener scheduleListener = (ScheduleListener) params.get("schedule_listener");
		if(scheduleListener != null) {
			jrEngine.addScheduleListeners(scheduleListener);
		}
		
		jrEngine.setDhtmlInteract(true);
		
		// Applied after the URL-based connection above, so when both are supplied this call comes
		// last.
		Connection conn =  (Connection)params.get("connection");
		if (conn != null) {
			jrEngine.setConnection(conn);
		}

		String sortMemorySize = (String)params.get("sort_memory_size");
		if(sortMemorySize != null) {
			jrEngine.setSortMemorySize(Integer.parseInt(sortMemorySize));
		}

		NLSApplyParam nlsParam = (NLSApplyParam) params.get("nls_apply_param");
		if (nlsParam != null) {
			jrEngine.setNLSApplyParamInfo(nlsParam);
		}
		
		Vector vecParamDesc = (Vector) params.get("paramdescs");
		if (vecParamDesc != null)
			jrEngine.setParamDescs(vecParamDesc);
		
		ReportSetProvider reportSetProvider = (ReportSetProvider) params.get("rpt_set_provider");
		
		if (reportSetProvider != null)
			jrEngine.setReportSetProvider(reportSetProvider);

		Tools.logTrace(6, "End of DesignService.prepareEngineInfo().");
	}

	/**
	 * open a report set. 
	 * @param params a hashtable of engine settings
	 * @return report result 
	 */
	@Override
	public ReportRst openReport(Hashtable params) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(4, "DesignService.openReport()..., param(s): " + DBFIELD(params));
		}

		long beginTime = System.currentTimeMillis();
		
		String rptSetId = (String) params.get("rpt_set_id");
		
		// Only ids produced by getReportId pass; a missing or foreign id is logged and gives a
		// null result instead of a ReportRst.
		if(rptSetId == null || !NAME_TYPE_DIMENSION.contains(rptSetId)) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;			
		}
		
		
		// Templates are saved only when the system property is exactly "true".
		if (System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true")) { 
			JetRptReportSet rs = (JetRptReportSet) params.get("report_set");
			if (rs != null) {
				saveTemplate(rs, "OpeningReportset_");
			}
		}
		
		Tools.logTrace(6, "before initEngine.");

		// Builds a fresh engine and stores it under rpt_set_id, replacing any engine already kept
		// for that id, so the lookup below always sees the new one.
		ALIGNMENT_VER_STR_NAMES(params);
		Tools.logTrace(6, "before get JREngine.");

		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);

		Tools.logTrace(6, "before open report");
			
		Vector vecRptName = (Vector) params.get("rpt_name");

		// rpt_name must be a Vector of Strings, or toArray into String[] throws
		// ArrayStoreException. Without it, the whole report set is run.
		if(vecRptName != null) {
			Tools.logTrace(6, "runreport with report name");
			jrEngine.runReport(vecRptName);
			
			JetRptReportSet rptSet = jrEngine.getReportSet();
			if (rptSet != null) {
				String[] opennedReports = (String[])vecRptName.toArray(new String[0]);
				
				DETAILINFO(rptSet, opennedReports, DIMENSION(rptSet, opennedReports));
			}
		} else {
			Tools.logTrace(6, "runreport with open status.");
			jrEngine.runReport(false);
		}
		
		Tools.logTrace(6, "jrEngine.runReport is over.");

		// A thread error ends the open here, returning a result with no report data and the error
		// attached. The code stays -1 unless a case below changes it.
		Throwable throwable = jrEngine.getThreadError();
		if (throwable != null) {		
			int code = -1;
			
			if(throwable instanceof JRInteractionException) {
				Tools.logTrace(6, "need interaction.");
				
				int sceneId = beforeRun();
				BreakPoint breakPoint = jrEngine.getBreakPoint();
				breakPoint.setRptSetId(rptSetId);
				// Breakpoints are stored under the scene id as a string, so lookups must use
				// String.valueOf of the same number.
				NAME_TYPE_FORMULA.put(String.valueOf(sceneId), breakPoint);
				
				((JRInteractionException)throwable).setSceneId(sceneId);
				code = PARAMETER;
			}
			else if(throwable instanceof JRExitFunctionException) {
				// Only these two exit keys map to result codes, 8 and 9. Any other key keeps -1
				// and is not logged.
				switch(((JRExitFunctionException)throwable).getErrorKey()) {
					case 2230050:
						code = 8;
						break;
					case 2230051:
						code = 9;
						break;
				}
			}
			else {
				JRLog.error(1, "run report failed. threadError: ", throwable);
			}
			
			return new ReportRst(rptSetId, null, null, code, throwable, null);
		}

		final JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		// No report set engine means the open failed; the engine status goes into a
		// JRScheduleException with key 220072.
		if( rptSetEngine == null ){
			// no report set engine was created, report the engine status as an error
			return new ReportRst(
				rptSetId,
				null,
				null,
				-1,
				new JRScheduleException(220072,new String[]{ jrEngine.getStatus() },jrEngine.getThrowable()),
				null);
		}
		
		JetRptReportSet rptSet = jrEngine.getRptSetEngine().getReportSet();

		String[] items = ReportTools.getCurrentReportName(rptSet);
		String curRptName = items[0];
		String curRptViewName = items[1];

		// Status 0 marks an open report. A closed current report returns result code 0 with no
		// error.
		if (rptSet.getReport(curRptName).getStatus() != 0) {
			Tools.logTrace(6, "The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}


		//initialize the current reports and views before applying the parameters.
		String[] reportNames = rptSetEngine.getReportNames();
		// reportNames and views hold the state before the call at 539 and are read only at 555.
		// repNames and vs hold the state after it and feed dataInherit. Keep the two snapshots
		// separate.
		Vector[] views = new Vector[reportNames.length];
		for (int n = 0; n < reportNames.length; n++) {
			views[n] = new Vector();
			String[] viewNames = rptSetEngine.getReportEngine(reportNames[n]).getViewNames();
			for (int m = 0; m < viewNames.length; m++) {
				views[n].addElement(viewNames[m]);
			}
		}

		ReportRst res = PARAMETER(rptSetId, curRptName, curRptViewName);

		//initialize the current reports and views after applying the parameters.
		String[] repNames = rptSetEngine.getReportNames();
		Vector[] vs = new Vector[repNames.length];
		for (int n = 0; n < vs.length; n++) {
			vs[n] = new Vector();
			String[] viewNames = rptSetEngine.getReportEngine(repNames[n]).getViewNames();
			for (int m = 0; m < viewNames.length; m++) {
				vs[n].addElement(viewNames[m]);
			}
		}
		
		dataInherit(rptSetEngine, repNames, vs);

		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			compareToIgnoreCase(rptSetEngine, reportNames, views);
		}
		
		long endTime = System.currentTimeMillis();
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "time: " + (endTime - beginTime));
		}
		if(JRLog.isTrace(4)) {
			JRLog.trace(4, "End of DesignService.openReport(). return: " + res);
		}

		return res;
	}
	
	/**
	 * save the template of the report set.
	 * @param repSet The report set which needs to save the template. 
	 * @param viewForm The tag for the saved template. 
	 */
	private void saveTemplate(JetRptReportSet repSet, String viewForm) {
		VersionTools.saveTemplate(repSet, viewForm);
	}
	
	/**
	 * copy the parameters without user and database credentials, for logging.
	 * @param params parameters
	 * @return copy of the parameters
	 */
	private Map DBFIELD(Map params) {
		// Returns a copy without the user and database credential keys so trace output never
		// prints them; the caller's map is left unchanged. A null map gives null.
		if (params == null) return params;
	
		HashMap m = new HashMap();
		m.putAll(params);
		
		m.remove("user_id");
		m.remove("key");
		m.remove("caller_id");
		m.remove("db_user_name");
		m.remove("db_user_password");
		return m;	
	}

	

	/**
	 * synchronize the report status with the list of opened reports:
	 * 1. if the current report is not in the <code>openedRepName</code> list,
	 *    the first report of the list becomes the current report.
	 * 2. reports in the <code>openedRepName</code> list are marked as open,
	 *    all other reports of the report set are marked as closed.
	 * 
	 * @param rptSet report set
	 * @param openedRepName names of the opened reports
	 * @param openedViewName view names of the opened reports
	 */
	private void DETAILINFO(JetRptReportSet rptSet, String[] openedRepName, Vector[] openedViewName) {
		// openedRepName must hold at least one name and the report set must have a current report
		// id. For example, with reports A, B and C, opened [B, C] and current A, B becomes
		// current, B and C get status 0 and A gets status 1.
		String currentName = rptSet.getCurReportId();
		int pos = 0;
		while (pos < openedRepName.length && !currentName.equals(openedRepName[pos])) {
			pos++;
	    }
	    /*
	     * current report is not in the list
	     */
		if (pos >= openedRepName.length) {
			rptSet.setCurReportId(openedRepName[0]);
	    
			JetRptReport curRpt = rptSet.getCurReport();
			String currentViewName = curRpt.getCurViewName();
			// When the first opened report's current view is not among its listed views, it falls
			// back to the first listed one.
			if (!openedViewName[0].contains(currentViewName)) {
				curRpt.setCurViewName((String)openedViewName[0].elementAt(0));
	       }
	    }
       
		String[] totalReports = rptSet.getAllReportsName();
		for (int n = 0; n < totalReports.length; n++) {
			int j = 0;
			for (; j < openedRepName.length; j++) {
				if (totalReports[n].equals(openedRepName[j])) {
					JetRptReport rpt = rptSet.getReport(openedRepName[j]);
					// mark as open
					rpt.setStatus(0);
					JetRptView view = rpt.getCurrentViewObject();
					// Only a current view with status 1 is reopened; other view statuses are left
					// as they are.
					if (view.getStatus() == 1) {
						view.setStatus(0);
					}
					break;
				}
			}
		            
			// The inner loop ran to the end without a match, so this report is not in the list and
			// is marked closed.
			if (j == openedRepName.length) {
				rptSet.getReport(totalReports[n]).setStatus(1);
			}
		}
	}
	
	/**
	 * collect current view names of target reports
	 * @param rptSet report set
	 * @param repName name of target reports
	 * @return Vector[] of current view names
	 */
	private Vector[] DIMENSION(JetRptReportSet rptSet, String[] repName) {
		// Returns null for a null report set. An entry stays null when its report is not found;
		// otherwise it holds that report's current view name only.
		if (rptSet != null) {
			Vector[] curView = new Vector[repName.length];
			for (int n = 0; n < repName.length; n++) {
				JetRptReport rpt = rptSet.getReport(repName[n]);
				if (rpt != null) {
					Vector vecCurView = new Vector();
					vecCurView.add(rpt.getCurViewName());
					
					curView[n] = vecCurView;
				}
			}
			
			return curView;
		}
		
		return null;
	}

	/**
	 * get thread error from the engine by the rpt set id.
	 * @param rptSetId report set id
	 * @param reportName report name
	 * @param viewName view name
	 * @return throwable
	 */
	private Throwable FORMULA(String rptSetId, String reportName, String viewName) {
		JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		return engine.getThreadError();
	}

	/**
	 * clear the undo redo stack.
	 * @param rptSetId rpt set id
	 */
	@Override
	public void clearUndoRedoStack(String rptSetId) {
		// Expects an engine whose report set engine is opened; every step dereferences without
		// checks. It acts on the current view of the current report.
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rs = jrEngine.getRptSetEngine();

		String currRep = rs.getReportSet().getCurReportId();
		JRSReportEngine re = rs.getReportEngine(currRep);

		String viewId = re.getReport().getCurViewName();

		re.getReportCenter().getReportViewCenter(viewId).getActionManager().clearStack();
	}

	/**
	 * clear the undostack.
	 * @param rptSetId rpt set id
	 * @param rptName rpt name
	 */
	private void NAME_TYPE_DBFIELD(String rptSetId, String rptName) {
		// Same as clearUndoRedoStack, but for the current view of the named report instead of the
		// current report.
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rs = jrEngine.getRptSetEngine();

		JRSReportEngine re = rs.getReportEngine(rptName);

		String viewId = re.getReport().getCurViewName();

		re.getReportCenter().getReportViewCenter(viewId).getActionManager().clearStack();
	}

	/**
	 * get the can undo flag.
	 * @param rptSetId rpt set id
	 * @return boolean value
	 */
	@Override
	public boolean canUndo(String rptSetId) {
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rs = jrEngine.getRptSetEngine();

		String currRep = rs.getReportSet().getCurReportId();
		JRSReportEngine re = rs.getReportEngine(currRep);

		String viewId = re.getReport().getCurViewName();

		return re.getReportCenter().getReportViewCenter(viewId).getActionManager().canUndo();
	}

	/**
	 * get the can redo flag.
	 * @param rptSetId rpt set id
	 * @return boolean value
	 */
	@Override
	public boolean canRedo(String rptSetId) {
		JREngine jrEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rs = jrEngine.getRptSetEngine();

		String currRep = rs.getReportSet().getCurReportId();
		JRSReportEngine re = rs.getReportEngine(currRep);

		String viewId = re.getReport().getCurViewName();

		return re.getReportCenter().getReportViewCenter(viewId).getActionManager().canRedo();
	}

	/**
	 * redo the last action.
	 * @param rptSetId rpt set id
	 * @return report result
	 */
	@Override
	public ReportRst redo(String rptSetId) {
		Tools.logTrace(6, "DesignService.redo()...");

		Hashtable params = new Hashtable();
		params.put("rpt_set_id", rptSetId);

		// Action code 1 is redo and 0 is undo; params carry only the report set id.
		return doAction(1, params);
	}

	/**
	 * undo the last action.
	 * @param rptSetId rpt set id
	 * @return report result
	 */
	@Override
	public ReportRst undo(String rptSetId) {
		Tools.logTrace(6, "DesignService.undo()...");

		Hashtable params = new Hashtable();
		params.put("rpt_set_id", rptSetId);

		return doAction(0, params);
	}

}
