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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import jet.JRStopEngineException;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import java.io.File;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptParamLink;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.service.DataContainerActionResult;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DbValueComparer;
import java.util.Collections;
import java.util.Comparator;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.XmlParameter;
import jet.reportLogic.objectLogic.ReportLogic;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import jet.bean.TextParameter;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.util.TreeIterater;
import java.sql.Types;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.design.util.GetValueTools;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptFilterControl;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.dataengine.api.Group;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.universe.exception.CannotFindEntity;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.rptservice.api.design.BrowseInfo;
import com.mirevo.security.api.exception.NoPermissionException;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.universe.tools.UniverseTools;
import jet.formula.FormulaInfo;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.universe.JetUFormulaInterface;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.util.IntKeyHashtable;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.rptservice.api.IDataSourceInfo;
import jet.util.JStringToolKit;
import chart.ChartDefinition;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.universe.JetUDatabase;
import java.sql.ResultSet;
import jet.Env;
import jet.dataengine.valuelist.ValueListLoader;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.util.EngineRuntimeInfo;
import jet.util.IntVector;
import jet.connect.DbColDesc;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.fArray;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.exception.ParseFormulaFailedException;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import com.mirevo.datatypes.DataTypeUtils;
import jet.naming.PropertyNameConstant;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.util.ExtParameterChangedListener;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.universe.businesslogic.FilterInfo;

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
	private Hashtable jrEngines = new Hashtable();

	/**
	 * Report set ids accepted by the go-to actions; it is checked before any action runs.
	 */
	private Vector registeredRptSetIds = new Vector();

	private Object sceneIdLock = new Object();
	
	private int lastSceneId = 0; 


    /**
     * 该类型的变量，用于辅助处理交互过程中，用户选择参数值后，后续处理。<br>
     * key scene 场景ID<br>
     * value 包含所有后续继续执行时需要用到的内容
     */
    private Hashtable breakPointsByScene = new Hashtable();

	/**
	 * get a new report set id.
	 * @return the new report set id.
	 */
	@Override
	public String getReportId() {
		String rptSetId = RptSetIdGenerator.getRptSetId();
		registeredRptSetIds.addElement(rptSetId);
		return rptSetId;
	}

	/**
	 * get the JREngine by engine id.
	 * @param engineId engine id
	 * @return JREngine
	 */
	public JREngine getJREngine(String engineId) {
		// Returns null for an id that has no engine.
		return (JREngine) jrEngines.get(engineId);
	}

	/**
	 * find a report set runner by id.
	 * @param rptSetId engine id
	 * @return JRptSetEngine
	 */
	private JRptSetEngine findRptSetEngine(String rptSetId) {
		// Returns null when no engine is kept for the id.
		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);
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
		
		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);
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
	private String createEngine(Hashtable params) {
		String rptSetId = (String) params.get("rpt_set_id");
		
		String uid = (String) params.get("user_id");
		String key = (String) params.get("key");
		String callerId = (String)params.get("caller_id");
		JdbcDriversConfig jdbcDriversConfig = (JdbcDriversConfig)params.get("jdbc_drivers_config");
		
		String cacheZip = (String) params.get("b_cache_zip");
		
		EngineProperties props = new EngineProperties(uid, key, callerId, jdbcDriversConfig, Tools.parseBoolean(cacheZip, false));
		
		JREngine jrEngine = new JREngine(props);
		// The engine must be stored before prepareEngineInfo runs, because prepareEngineInfo looks it up by id and
		// would otherwise create a bare JREngine without these properties. Hashtable rejects a
		// null key, and openReport checks the id first.
		jrEngines.put(rptSetId, jrEngine);

		prepareEngineInfo(rptSetId, params);
		return rptSetId;
	}

	/**
	 * initialize all the engine information to the JREngine object.
	 * @param rptSetId report set id
	 * @param params a hashtable of engine settings
	 */
	private void prepareEngineInfo(String rptSetId, Hashtable params) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.prepareEngineInfo()..., params = " + withoutCredentials(params));
		}
		
		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);
		// Fallback for an id with no engine yet: a plain JREngine, built without the
		// EngineProperties of createEngine.
		if (jrEngine == null) {
			jrEngine = new JREngine();
			jrEngines.put(rptSetId, jrEngine);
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
			JRLog.trace(4, "DesignService.openReport()..., param(s): " + withoutCredentials(params));
		}

		long beginTime = System.currentTimeMillis();
		
		String rptSetId = (String) params.get("rpt_set_id");
		
		// Only ids produced by getReportId pass; a missing or foreign id is logged and gives a
		// null result instead of a ReportRst.
		if(rptSetId == null || !registeredRptSetIds.contains(rptSetId)) {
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
		createEngine(params);
		Tools.logTrace(6, "before get JREngine.");

		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);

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
				
				markOpenedReports(rptSet, opennedReports, getCurrentViewNames(rptSet, opennedReports));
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
				
				int sceneId = nextSceneId();
				BreakPoint breakPoint = jrEngine.getBreakPoint();
				breakPoint.setRptSetId(rptSetId);
				// Breakpoints are stored under the scene id as a string, so lookups must use
				// String.valueOf of the same number.
				breakPointsByScene.put(String.valueOf(sceneId), breakPoint);
				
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
		// repNames and vs hold the state after it and feed regenerateDrillPathInfos. Keep the two snapshots
		// separate.
		Vector[] views = new Vector[reportNames.length];
		for (int n = 0; n < reportNames.length; n++) {
			views[n] = new Vector();
			String[] viewNames = rptSetEngine.getReportEngine(reportNames[n]).getViewNames();
			for (int m = 0; m < viewNames.length; m++) {
				views[n].addElement(viewNames[m]);
			}
		}

		ReportRst res = buildReportRst(rptSetId, curRptName, curRptViewName);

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
		
		regenerateDrillPathInfos(rptSetEngine, repNames, vs);

		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			waitEngineFinished(rptSetEngine, reportNames, views);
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
	private Map withoutCredentials(Map params) {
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
	private void markOpenedReports(JetRptReportSet rptSet, String[] openedRepName, Vector[] openedViewName) {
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
	private Vector[] getCurrentViewNames(JetRptReportSet rptSet, String[] repName) {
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
	private Throwable getEngineThreadError(String rptSetId, String reportName, String viewName) {
		JREngine engine = (JREngine) jrEngines.get(rptSetId);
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
		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);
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
	private void clearReportUndoStack(String rptSetId, String rptName) {
		// Same as clearUndoRedoStack, but for the current view of the named report instead of the
		// current report.
		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);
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
		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);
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
		JREngine jrEngine = (JREngine) jrEngines.get(rptSetId);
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

	
	private final int ALIGNMENT_FLAG = 1;

    // report set engines by report set id
    private Hashtable engines = jrEngines;
	private Vector rptSetIds = registeredRptSetIds;
	private Object lock = new Object();
	
	/**
	 * Map of breakpoints. The key is the scene ID.
	 */
	private Hashtable breakPoints = breakPointsByScene;//key: sceneId, value: BreakPoint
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
			
			clearActionResults(reportViewCenter);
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
			JRScheduleException e =  new JRScheduleException(250004, new String[] { " rptNames" }, null);
			return new ReportRst(rptSetId, null, null, 3, e, this);
		}
		// curIndex must lie in -1..repNames.length-1. -1 keeps the report set's current report,
		// for example with 3 names, -1, 0, 1 and 2 are accepted.
		if (curIndex < -1 ||
				(curIndex >= repNames.length)) {
			JRLog.error(1, "invalid curIndex, index out of bound.");
			JRScheduleException e =  new JRScheduleException(250004, new String[] { " curIndex:" + curIndex }, null);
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
				addToVectorMap(clearedEngines, repNames[i], viewName);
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
				
				int sceneId = nextSceneId();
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


		regenerateDrillPathInfos(rptSetEngine, repNames, repViewNames);
		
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
			JRLog.trace(6, "DesignService.openReRunReport(), params: " + withoutCredentials(params));
		}
		
		String saveFileName = (String)params.get("save_file_name");
		String rptSetId = (String)params.get("rpt_set_id");
		// Here an unknown or unregistered id returns null rather than an error result.
		if (rptSetId == null || (!rptSetIds.contains(rptSetId))) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		createEngine(params);
		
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
		// Report and view names are captured before buildReportRst, which may add views. They
		// are used to update the engines that existed before.
		String[] oriRepNames = reportSetEngine.getReportNames();
		Vector[] oriRepViewNames = new Vector[oriRepNames.length];
		for (int i=0; i<oriRepNames.length; i++) {
			oriRepViewNames[i] = new Vector();
			JRSReportEngine reportEngine = reportSetEngine.getReportEngine(oriRepNames[i]);
			String[] oriViewNames = reportEngine.getViewNames();
			for (int j=0; j<oriViewNames.length; j++) {
				oriRepViewNames[i].addElement(oriViewNames[j]);
			}
		}
			
		ReportRst rst = buildReportRst(rptSetId, repName, viewName);
		
		// Names are collected again after opening, so regenerateDrillPathInfos also covers views added by
		// buildReportRst.
		String[] repNames = reportSetEngine.getReportNames();
		Vector[] repViewNames = new Vector[repNames.length];
		for (int i=0; i<repViewNames.length; i++) {
			repViewNames[i] = new Vector();
			JRSReportEngine reportEngine = reportSetEngine.getReportEngine(repNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j=0; j<viewNames.length; j++) {
				repViewNames[i].addElement(viewNames[j]);
			}
		}
		
		regenerateDrillPathInfos(reportSetEngine, repNames, repViewNames);
		
		// update old engines
		if (!reportSetEngine.isDhtmlPipeline() &&
			!reportSetEngine.isOnDemandReport()) {
			waitEngineFinished(reportSetEngine, oriRepNames, oriRepViewNames);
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
			JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " + withoutCredentials(params));
		}
		
		RSDBurstingProvidor burstingProvidor = (RSDBurstingProvidor)params.get("bursting_rsd_providor");
		String rptSetId = (String)params.get("rpt_set_id");
		if (rptSetId == null || (!rptSetIds.contains(rptSetId))) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		createEngine(params);
		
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
		// Same sequence as openReRunReport. Names are captured before buildReportRst so the
		// earlier engines can be updated afterwards.
		String[] oriRepNames = reportSetEngine.getReportNames();
		Vector[] oriRepViewNames = new Vector[oriRepNames.length];
		for (int i=0; i<oriRepNames.length; i++) {
			oriRepViewNames[i] = new Vector();
			JRSReportEngine reportEngine = reportSetEngine.getReportEngine(oriRepNames[i]);
			String[] oriViewNames = reportEngine.getViewNames();
			for (int j=0; j<oriViewNames.length; j++) {
				oriRepViewNames[i].addElement(oriViewNames[j]);
			}
		}
			
		ReportRst rst = buildReportRst(rptSetId, repName, viewName);
		
		String[] repNames = reportSetEngine.getReportNames();
		Vector[] repViewNames = new Vector[repNames.length];
		for (int i=0; i<repViewNames.length; i++) {
			repViewNames[i] = new Vector();
			JRSReportEngine reportEngine = reportSetEngine.getReportEngine(repNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j=0; j<viewNames.length; j++) {
				repViewNames[i].addElement(viewNames[j]);
			}
		}
		
		regenerateDrillPathInfos(reportSetEngine, repNames, repViewNames);
		
		// update old engines
		if (!reportSetEngine.isDhtmlPipeline() &&
			!reportSetEngine.isOnDemandReport()) {
			waitEngineFinished(reportSetEngine, oriRepNames, oriRepViewNames);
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
    // counter for scene ids
    private int dynamicMeasure = 0;

    private JBusinessLogic businessLogic = null;

    private static final int TYPE_PARAMETER = 1;
    
    private void runReport(String rptSetId, String rptName, String viewName,
                           JSubLinkContainer slc, JDetailContainer dc,
                           boolean changeNamespace) {
        Tools.logTrace(6, "DesignServiceImpl.runReport()...");
        
        JREngine engine = (JREngine) engines.get(rptSetId);
        JRptSetEngine rsEngine = engine.getRptSetEngine();
        
        JReportEngine rptEngine = rsEngine.getReportViewEngine(rptName, viewName);
        
        
        // Type 1 takes the link container and type 2 the detail container. Other types get
        // neither.
        if (rsEngine.getType() == 1) {
            rptEngine.setLinkContainer(slc);
        }
        else if (rsEngine.getType() == 2) {
            rptEngine.setDetailContainer(dc);
        }
        
        if (changeNamespace) {
            rsEngine.runReport(rptName, viewName);
        }
        else {
            ActionHelper ah = new ActionHelper(rsEngine);
            DataContainerActionResult dcResult[] = null;
            DataSetActionResult dsResult[] = null;
            if (rsEngine.getType() == 1) {
                LinkInfo info = rsEngine.getLinkInfo();
                dcResult = ah.genDataContainerActionResults(info);
                dsResult = ah.genDataSetActionResults(info);
            }
            else if (rsEngine.getType() == 2) {
                MasterDetailInfo mdInfo = rsEngine.getMasterDetailInfo();
                dcResult = ah.genDataContainerActionResults(mdInfo);
                dsResult = ah.genDataSetActionResults(mdInfo);
            }
            // run through the schedule helper only when there are action results
            if ((dcResult != null && dcResult.length > 0) ||
                (dsResult != null && dsResult.length > 0)) {
                ReportSetActionResult rsResult =
                    new ActionRst(rptName, viewName, dcResult,
                                           dsResult, rsEngine.getInfoCenterProvider())
                    .getReportSetActionResult();
                HashMap map = new HashMap();
                // All results go in a single entry keyed from "0".
                map.put(toResultKey(String.valueOf(0)), rsResult);
                try {
                    new ScheduleHelper(rsEngine).runReport(rptName, viewName, map);
                }
                catch (JRSInvalidParameterException e) {
                    // An invalid parameter here is only traced, and runReport returns normally.
                    JRLog.trace(5, e);
                }
            }
            
        }
        
        Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
    }
    
    private String[] getTargetCompNames(MasterDetailInfo mdInfo) {
        Vector olds = mdInfo.getTargetCompName();
        String[] result = null;
        if (olds != null) {
            // A null vector gives null, not an empty array.
            result = (String[]) olds.toArray(new String[olds.size()]);
        }
        
        return result;
    }
    
    private JetRptArea resolveArea(JetRptArea rptArea) {
        // When UseDefault is set, the based area is returned in place of the given one.
        if (((JetBoolean)rptArea.getPropertyByName("UseDefault")).booleanValue()) {
            JetRptArea a = (JetRptArea)rptArea.getBasedArea();
            return a;
        }
        else {
            return rptArea;
        }
    }
    
    //open link report API
    @Override
    public ReportRst openLinkReport(Hashtable p) {
        // The parameter description is only built when level 6 tracing is on.
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.openLinkReport()..., params = " + withoutCredentials(p));
        
        String rsId;
        String sourceRptName; // corresponding report name before link
        
        rsId = (String)p.get("rpt_set_id");
        sourceRptName = (String) p.get("rpt_name");
        // get link request information
        ActionWithValueInfo liInfo = (ActionWithValueInfo)p.get("link_info");
        String objId = liInfo.getObjectName();
        List values = liInfo.getAvailableValues();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "####log link report values.");
            DbValue dv;
            for (int i = 0; values != null && i < values.size(); i++) {
                DbValueComparer dvc = (DbValueComparer) values.get(i);
                dv = dvc.getValue();
                JRLog.trace(6, "col: " + dvc.columnName + " value: " + dv +
                            (dv == null ? "" : " valueHash: " + dv.hashCode()));
                if (dv instanceof DbChar) {
                    DbChar dbChar = (DbChar) dv;
                    JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
                }
            }
            JRLog.trace(6, "####end log link report values.");
        }
        
        JREngine engine = (JREngine) engines.get(rsId);
        
        ConnectionInfoProvider connInfoProvider =
            (ConnectionInfoProvider)p.get("connection_info_provider");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "connInfoProvider: " + connInfoProvider);
        }
        if (connInfoProvider != null) {
            engine.setConnectionInfoProvider(connInfoProvider);
        }
        
        String engine_runType = (String) p.get("engine_keyword");
        
        ReportViewCenter sourceCenter = null;
        try {
            // A failed on-the-fly formula check becomes error 250004. Set id, report name and
            // engine keyword are joined with commas into a single argument.
            sourceCenter = getViewCenterForEngine(findReportViewCenter(rsId, sourceRptName), engine_runType);//onTheFlyParamFormula grammar check
        } catch (JRSInvalidParameterException e) {
            JRSInvalidParameterException eErr = new JRSInvalidParameterException(
                                                                 250004, new String[] {rsId + "," + sourceRptName + "," + engine_runType}, null);
            return new ReportRst(rsId, sourceRptName, null, 3, eErr, this);
        }
        JRptSetEngine sourceRsEngine = sourceCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine();
        JReportEngine sourceRptEngine = sourceCenter.getReportViewEngine();
        
        JetRptObject rptObj = (JetRptObject) sourceRptEngine.getReport().nameToObject(objId);
        String linkRsName = null;
        String linkRptName = null;
        String linkViewName = null;
        
        // An unknown object name yields error 250010 with status 3.
        if (rptObj == null) {
            JRLog.error(2, "object of " + objId + " doesn't exist!");
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                250010, new String[] {objId}, null);
            return new ReportRst(rsId, sourceRptName, null, 3, e, this);
        }
        LinkInfo linkInfo = new LinkInfo(rptObj);
        
        // get related report
        boolean shareEngine = Tools.parseBoolean((String) p.get("share_engine"), false);
        JREngine linkRptEngine = sourceCenter.getLinkReportEngine(objId);
        JetRptReportSet linkRs = null;
        boolean isNewRsEngine;
        //if engine is shared by others
        if (shareEngine &&
            linkRptEngine != null &&
            linkRptEngine.getRptSetEngine() != null) {
            isNewRsEngine = false;
            linkRs = linkRptEngine.getRptSetEngine().getReportSet();
            linkRsName = findEngineName(linkRptEngine);
        } else {
            isNewRsEngine = true;
            try {
                String path = sourceRsEngine.getReportSet().getPath();
                // A separator is appended so that path plus set name forms a file path, for
                // example "rpts" + "/" + "a.cls".
                if (!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                linkRs = ReportTools.loadReportSet(path + linkInfo.getRptSetName(),
                                                              "", false, sourceRsEngine.getUniverse());
                // Data containers are converted right after loading, before any engine is built on
                // the set.
                DataContainerConvertor.getConvertInstant().
                    doConvertDataContainerInReportSet(linkRs);
                
            }
            catch (ReadFailureException ex) {
                JRLog.error(1, "", ex);
                // Load failure returns null instead of a ReportRst, so callers must handle null.
                return null;
            }
            RuntimeInfo rtInfo = (RuntimeInfo) p.get("runtime_info");
            linkRsName = getReportId();
            Hashtable params = new Hashtable();
            if (connInfoProvider != null) {
                params.put("connection_info_provider", connInfoProvider);
            }
            linkRptEngine = EngineManager.createLinkedReportEngine(
                linkRs, sourceRptEngine, objId, rtInfo, params, false);
            if (linkRptEngine == null) {
                JRLog.error(1, "failed to create link report engine.");
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, "failed to create link report engine.");
                }
                // Engine creation failure also returns null.
                return null;
            }
            // The new engine is stored under the freshly generated id before the run, because
            // runReport looks the engine up in engines by that id.
            engines.put(linkRsName, linkRptEngine); //re-put the new LinkRptEngine
            linkRptEngine.setReportName(linkInfo.getRptSetName());
        }
        
        // get related report, view
        linkRptName = linkInfo.getRptName(linkRs);
        linkViewName = linkInfo.getViewName(linkRs);
        
        String[] rptNames = {linkRptName};
        Vector[] viewNames = new Vector[1];
        viewNames[0] = new Vector();
        viewNames[0].addElement(linkViewName);
        
        JSubLinkContainer slc = null;
        try {
            // A schedule error while building the link container is returned with status 3 against
            // the link set.
            slc = new JSubLinkContainer(linkInfo, liInfo.getAvailableValues(),
                                                   sourceRsEngine.getParamsBuffer(),
                                                   sourceRsEngine.getUniverse());
        }
        catch (JRScheduleException e) {
            return new ReportRst(linkRsName, linkRptName, linkViewName, 3, e, this);
        }
        
        // Only the link report gets status 0 and every other report status 1. Every view named
        // like the link view gets status 0 and the rest status 1, in all reports, so a same-named
        // view elsewhere stays visible. The link report then becomes the current one.
        if (linkRptName != (linkRs.getCurReportId())) {
            //置其他report，为不可见
            String[] arrRpt = linkRs.getAllReportsName();
            for (int ii = 0; ii < arrRpt.length; ii++) {
                String[] arrView = linkRs.getAllRptViewNames(arrRpt[ii]);
                JetRptReport report = linkRs.getReport(arrRpt[ii]);
                if (linkRptName.equals(arrRpt[ii])) {
                    report.setStatus(0);
                } else {
                    report.setStatus(1);
                }
                //置其他View，为不可见
                for (int j = 0; j < arrView.length; j++) {
                    JetRptView murView = report.getViewObject(arrView[j]);
                    if (arrView[j].equals(linkViewName)) {
                        murView.setStatus(0);
                    } else {
                        murView.setStatus(1);
                    }
                }
            }
            linkRs.setCurReportId(linkRptName);
        }
        
        // Only a newly created engine is checked for parameters the link leaves unset. A shared
        // engine just receives the link values.
        if (isNewRsEngine) {
            // get unlinked params from report set engine
            JRptSetEngine rsEngine = linkRptEngine.getRptSetEngine();
            ParamDesc[] pds = rsEngine.getInteractParameters();
            ParamDesc[] unLinkedPds = null;
            if (pds != null && pds.length > 0) {
                // check link params
                boolean[] isLinked = new boolean[pds.length];
                for (int i = 0; i < isLinked.length; i++) {
                    isLinked[i] = false;
                }
                List paramLinks = linkInfo.getParamLinks();
                if (paramLinks != null && paramLinks.size() > 0) {
                    for (int i = 0; i < paramLinks.size(); i++) {
                        // Link and parameter names are matched case-insensitively. Only the first
                        // parameter with that name is marked as linked.
                        String nsName = ((JetRptParamLink) paramLinks.get(i)).sNSubColumn.toUpperCase();
                        for (int j = 0; j < isLinked.length; j++) {
                            if (nsName.equalsIgnoreCase(pds[j].getName())) {
                                isLinked[j] = true;
                                break;
                            }
                        }
                    }
                }
                Vector v = new Vector();
                for (int i = 0; i < pds.length; i++) {
                    if (!isLinked[i]) {
                        v.addElement(pds[i]);
                    }
                }
                unLinkedPds = (ParamDesc[]) v.toArray(new ParamDesc[v.size()]);
                if (unLinkedPds != null && unLinkedPds.length > 0) {
                    unLinkedPds = rsEngine.getAllParameters(unLinkedPds);
                    Vector paramList = rsEngine.getParameters();
                    // The same number is the scene id on the exception and the breakPoints key, so
                    // both must use this value.
                    int serialNumber = nextSceneId();
                    Hashtable sourceParams = new Hashtable();
                    Hashtable allParams = new Hashtable();
                    ParamDesc param;
                    for (int i = 0; i < paramList.size(); i++) {
                        param = (ParamDesc) paramList.get(i);
                        // Keys are upper-cased so lookups ignore case. Names that differ only in
                        // case overwrite each other.
                        sourceParams.put(param.getName().toUpperCase(), param);
                    }
    
                    for (int i = 0; i < unLinkedPds.length; i++) {
                        allParams.put(unLinkedPds[i].getName().toUpperCase(), unLinkedPds[i]);
                    }
    
                    // create RelatedParamManager object
                    RelatedParamManager rpm = new RelatedParamManager(rsEngine, sourceParams, allParams);
                    JRScheduleException exception = null;
                    try {
                        rpm.setChoiceValues(sourceRsEngine.getJdbcDriversCfg());
                    } catch (SQLException ex) {
                        exception = new JRScheduleException(220052, new String[]{ex.getMessage()}, ex);
                    } catch (ClassNotFoundException ex) {
                        exception = new JRScheduleException(220014, ex);
                    } catch (InvalidParameterException ex) {
                        exception = new JRScheduleException(220014, ex);
                    }
                    if (exception != null) {
                        return new ReportRst(linkRsName, linkRptName, linkViewName, 3, exception, null);
                    }
    
                    // create JRInteractionException to add target parameters
                    JRInteractionException jie = new JRInteractionException(
                        1, unLinkedPds, rpm);
                    jie.setSceneId(serialNumber);
                    String[] dataSets = toStringArray(rsEngine.getAllDataSetName());
    
                    Vector views = new Vector();
                    views.addElement(linkViewName);
                    BreakPoint bp = new BreakPoint(dataSets, 0,
                                                   new String[]{linkRptName},
                                                   new Vector[]{views},
                                                   linkRptName, linkViewName, null);
                    // set link report set id
                    bp.setRptSetId(linkRsName);
                    bp.setLinkReportInfo(linkInfo, liInfo);
                    // Stored under the text form of the scene id; a lookup with any other key form
                    // will not find it.
                    breakPoints.put(String.valueOf(serialNumber), bp);
                    Tools.logTrace(6, "need parameter for link report, link rpt set id: " + linkRsName);
                    // Status 5 returns without running the report, carrying the parameters still
                    // to be prompted. Status 3 marks every error result in this method.
                    ReportRst rstLinkTwo = new ReportRst(linkRsName, linkRptName, linkViewName, 5, jie, this);
                    return rstLinkTwo;
                }
                else {
                    // no prompt parameters left, apply the link values
                    applyLinkParams(rsEngine, linkRptName, linkViewName, slc, null);
                }
            }
        }else {
            applyLinkParams(linkRptEngine.getRptSetEngine(),
                            linkRptName, linkViewName, slc, null);
        }
        // run engine
        runReport(linkRsName, linkRptName, linkViewName, slc, null,
                  isNewRsEngine);
        
        // A thread error is only logged; the result is still built from the engine error code.
        if (linkRptEngine.getThreadError() != null) {
            JRLog.error(1, "", linkRptEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }
        
        // A level of 0 leaves ex null; any other level fetches the stored engine error.
        int level = linkRptEngine.getEngineErrorCode(linkRptName);
        Throwable ex = null;
        if (level != 0) {
            ex = getEngineThreadError(linkRsName, linkRptName,
                                                     linkViewName);
        }
        // Inheritance covers exactly the one link report and its one view.
        regenerateDrillPathInfos(linkRptEngine.getRptSetEngine(), rptNames, viewNames);
        ReportRst result = new ReportRst(
            linkRsName, linkRptName, linkViewName, level, ex, this);
        Tools.logTrace(6, "End of DesignService.openLinkReport(), return: " + result);
        return result;
    }
    
    /**
     * Copies the values of the link container onto the matching parameters of
     * the report set engine, then re-inits the view if any parameter changed.
     */
    private void applyLinkParams(JRptSetEngine rsEngine,
                               String rptName, String viewName,
                               JSubLinkContainer linkContainer,
                               JDetailContainer dc) {
        Vector params = rsEngine.getParameters();
        ParamDesc[] pds = (ParamDesc[]) params.toArray(new ParamDesc[0]);
        boolean someParamsChanged = false;
        if (rsEngine.getType() == 1) {
            List linkParams = linkContainer.getParamLinks();
            if (linkParams != null && linkParams.size() > 0) {
                for (int i = 0; i < pds.length; i++) {
                    DbValueComparer dvc = null;
                    for (int j = 0; j < linkParams.size(); j++) {
                        dvc = (DbValueComparer) linkParams.get(j);
                        if (pds[i].getName().equalsIgnoreCase(dvc.columnName)) {
                            // The parameter receives a clone rather than the container's own
                            // instance.
                            DbValue dv = (DbValue) dvc.value.clone();
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "####log set param value. dbv: " + dvc.value.hashCode());
                                if (dv instanceof DbChar) {
                                    DbChar dbChar = (DbChar) dv;
                                    JRLog.trace(6, "vc: " + dbChar.hashCode());
                                    JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
                                }
                            }
                            
                            try {
                                pds[i].setValue(dv, rsEngine.getLocale());
                                someParamsChanged = true;
                                // The search stops only after a value is set. If setValue rejects
                                // it, later links with the same name are still tried.
                                break;
                            } catch (InvalidParameterException ex) {
                                Tools.logTrace(4, ex);
                            }
                        }
                    }
                }
            }
        } else if (rsEngine.getType() == 2) {
        }
        // The view is re-initialised and its data sets refreshed only when at least one parameter
        // took a value.
        if (someParamsChanged) {
            // re-init the view and refresh its data sets
            JReportEngine rptEngine = rsEngine.getReportViewEngine(rptName, viewName);
            rptEngine.initRun();
            rsEngine.getReportSetCenter().refreshDataSetCenter(
                rptEngine.getReportViewCenter());
        }
    }

	private static final int STATUS_PARAMETER		= 1;
	private static final int STATUS_SPECIALFIELD	= 2;
	private static final int STATUS_SUMMARY			= 3;
	private static final int STATUS_INTERACTION		= 4;
	
	/**
	 * Hashtable containing all references to different engines. The keys are report set IDs and values are actual engines (JREngine).
	 */
	private Hashtable detailEngines = jrEngines; //key: rptSetId, value: JREngine
	
	private Object dynamicFormulaLock = new Object();

	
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
							+ withoutCredentials(params));
		}
		String parentRptSetId = (String) params.get("rpt_set_id");
		String parentRptName = (String) params.get("rpt_name");
		LinkRecordInfo lri = (LinkRecordInfo) params.get("link_info");
		String curEngineKey = (String) params.get("engine_keyword");
		String detailViewName = getCurViewName(parentRptSetId, parentRptName);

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
			objName = resolveArea(currParent).getInstName();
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
			curKey = findEngineName(currEngine);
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
				int sceneId = nextSceneId();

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
			driverErrorException = getEngineThreadError(curKey, mdinfo.getDetailRptName(), mdinfo.getDetailViewName());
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
		regenerateDrillPathInfos(currEngine.getRptSetEngine(), dtlRptNames,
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
			int id = nextSceneId();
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
			exception = getEngineThreadError(rptSetId, curRptName, curViewName);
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
	
	private final int descType = 2;
	
	private Vector specialRptSetIds = registeredRptSetIds;

	/**
	 * Runs every view of every report in the set. viewNames[i] holds the views of reportNames[i],
	 * so both arrays must stay in the same order.
	 */
	public ReportRst runReportForRsd(String rptSetId){

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.runReportForRsd()..., rptSetId: " + rptSetId);
		}
		
		JRptSetEngine rptSetEngine = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();

		String[] reportNames = rptSetEngine.getReportNames();
		
		Vector[] viewNames = new Vector[reportNames.length];
		
		for(int i = 0; i < reportNames.length; i++){
			
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(reportNames[i]);
			
			Vector names = new Vector();
			viewNames[i] = names;
			
			String[] viewNamesS = reportEngine.getViewNames();
			for(int j = 0; j < viewNamesS.length; j++){
				names.add(viewNamesS[j]);
			}
		}
		rptSetEngine.runReport(reportNames, viewNames);
		Tools.logTrace(6, "end of DesignService.runReportForRsd().");
		// The result points at the report and view that are current after the run, with status 0.
		return new ReportRst(rptSetId, reportSet.getCurReportId(), reportSet.getCurReport().getCurViewName(), 0, null, this);
	}
	
	/**
	 * 返回运行report或者report set需要参数值所包含的信息。
	 * @param params 运行参数。
	 * @return Vector 报表参数。
	 */
	public Vector getParameter(Hashtable params){
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.getParameter()..., params = " + params);
		}
		
		String rptSetId = null;
		Vector params1 = null;
		
		rptSetId = (String) params.get("rpt_set_id");
		// With no rpt_set_id, a temporary engine is registered under a fresh id before
		// setEngineParams, which receives only the id. The finally block exits and unregisters it,
		// so it never stays in the table.
		if(rptSetId == null){
		
			rptSetId = RptSetIdGenerator.getRptSetId();
			JREngine jrEngine = new JREngine();
			engines.put(rptSetId, jrEngine);
			prepareEngineInfo(rptSetId, params);
			
			try {
				params1 = jrEngine.getReportParams();
				
			} catch (Exception e) {
				// Any failure is only logged, and the method then returns null.
				JRLog.trace(5, e);
			}finally{
				jrEngine.exit();
				engines.remove(rptSetId);
			}
		}else{
			JREngine jrEngine = (JREngine) engines.get(rptSetId);

			try {
				params1 = jrEngine.getReportParams();
			} catch (Exception e) {
				JRLog.trace(5, e);
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.getParameter(),return: " + params1);
		}
		return params1;
	}
	
	public JetRptReportSet getReportSetById(String rptSetId){

		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		
		if(jrEngine == null){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " " + "jrEngine is null.");
			}
			return null;
		}        
		
		return jrEngine.getReportSet();
	}
	
	public JetRptReportSet getReportSetByName(String rptSetName){
		
		return null;
	}
	
	public Vector getReportSheetNames(String rptSetId){
		
		
		return getReportSheetNames(rptSetId, 0);
	}
	
	public Vector getReportSheetNames(String rptSetId, int type){
		
		return null;
	}
	
	/**
	 * 将ReportSet中的report的设计期信息(Report ID/Diaplay Name/Status)写入到Hashtable。
	 * @param rptSetName ReportSet的存放路径。
	 * @return ReportSet中报表信息的Hashtable。Key是Report ID，Value是ReportInformation对象。
	 */
	public Hashtable getReportSheetInfo(String rptSetName) {
		Hashtable reportInfoTable = new Hashtable();
		JetRptReportSet rptSet = null;
		try{
			// Returns null when the report set cannot be read. Otherwise the set is freed once the
			// design-time information has been copied out.
			rptSet = ReportTools.loadReportSet(rptSetName, null, true, null);
		}catch(ReadFailureException ex){
			JRLog.error(1, "", ex);
			return null;
		}

		ReportLogic unv = ObjectLogicFactory.getReportLogic();

		String[] reportNames = rptSet.getAllReportsName();
		for(int i = 0; i < reportNames.length; i++) {

			JetRptReport rpt = rptSet.getReport(reportNames[i]);
			ReportInformation rptInfo = new ReportInformation(rpt.getInstName());
			rptInfo.setRptDisplayName(rpt.getDisplayName());
			rptInfo.setStatus(rpt.getStatus());
			rptInfo.setBurstingReport(unv.isBurstingReport(rpt));

			// The key is the name from getAllReportsName, the same one used to look the report up.
			reportInfoTable.put(reportNames[i], rptInfo);
		}
		rptSet.free();
		return reportInfoTable;
	}
	
	/**
	 * 获取报表运行期信息。
	 */
	public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId){
		
		// Returns null when the id has no engine or the engine has no report set engine. Otherwise
		// the array order follows getAllReportsName.
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		
		if(jrEngine == null){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " " + "jrEngine is null.");
			}
			return null;
		}
		
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		
		if(rptSetEngine == null){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " " + "rptSetEngine is null.");
			}
			return null;
		}
		
		JetRptReportSet rptSet = rptSetEngine.getReportSet();
		
		JetUUniverse universe = rptSetEngine.getUniverse();

		String[] reportNames = rptSet.getAllReportsName();
		
		ReportInfo[] infos = new ReportInfo[reportNames.length];

		for(int i = 0; i < reportNames.length; i++) {
			
			JetRptReport report = rptSet.getReport(reportNames[i]);
			ReportInfo reportInfo = JREngine.getReportInfo(report, universe);
			infos[i] = reportInfo;
		}
		return infos;
	}
	
	public Vector getDataContainers(String rptSetId, String reportName) {
		
		return null;
	}

	public Vector getAvailableMappingNames(String rptSetId, String reportName, String containerID) {
		
		return null;
	}
	
	public Vector getColNameOnDataContainer(String rptSetId, 
			String reportName, String containerID) {
		
		return null;
	}
	
	public Vector getFieldValues(String rptSetId, String reportName, String colId) {
		
		return null;
	}
	
	/**
	 * 将report导出。
	 * @param params 导出参数。
	 * @return ReportRst
	 */
	public ReportRst exportTo(Hashtable params){
		
		if(JRLog.isTrace(6)){
			// 只记录参数名，避免密码写入日志
			JRLog.trace(6, "DesignService.exportTo()..., params: " + params.keySet());
		}
		
		String rptSetId = (String)params.get("rpt_set_id");
		String rptName = (String)params.get("rpt_name");
		String viewName = (String)params.get("view_name");

		// check 导出参数
		try {
			this.checkExportParams(params);
		}
		catch (JRScheduleException exp) {
			// A failed check returns status -1 with the raw names from params, which may still be
			// null, and no service reference.
			return new ReportRst(rptSetId, rptName, viewName, -1, exp, null);
		}
		
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		JetRptReportSet rptSet = jrEngine.getReportSet();

		// A missing report name defaults to the set's current report, and a missing view name to
		// that report's current view. These defaults are resolved before the lock key is built.
		if(rptName == null){
			rptName = rptSet.getCurReportId();
		}

		if(viewName == null){
			viewName = rptSet.getReport(rptName).getCurViewName();
		}

		// 防止同一报表在生成时发生线程冲突
		_KeyReportView synObj = getSharedKey(rptSetId, rptName, viewName);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "reportName: " + rptName + " viewName: " + viewName);
			JRLog.trace(6, "viewKey: " + synObj + " hashCode: " + synObj.hashCode());
		}
		
		// The lock is held for the whole export, including the runtime swap and its restore, so
		// two exports of the same report view cannot interleave between changing the runtime info
		// and putting it back.
		synchronized(synObj){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "start synchronize block...");
			}
			ExportInfo exportInfo = new ExportInfo();
			exportInfo.setReportName(rptName);
			exportInfo.setViewName(viewName);
			exportInfo.setFileName((String)params.get("export_file_name"));
			exportInfo.setStream((OutputStream)params.get("export_stream"));
			
			JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
			JReportEngine rptviewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
			JetRptReport rpt = rptviewEngine.getReport();
			RuntimeInfo exportRuninfo = (RuntimeInfo) params.get("runtime_info");
			RuntimeInfo runInfo = rptSetEngine.getRuntimeInfo(rptName,viewName);
			
			boolean sameRuntime = ReportTools.equals(exportRuninfo,runInfo,rpt);
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"exportRuntimeInfo: " + exportRuninfo + "\noriRuntimeInfo: " + runInfo + "\nsameRuntimeInfo: " + sameRuntime);
			}
			/**
			 * 导出时导出RuntimeInfo和当前显示的RuntimeInfo相同时，撤销导出前保存的报表信息，
			 * 导出相同的Runtime不再会引起对当前报表对象寻行relayout等操作，减少导出的负担。
			 */
			
			String tempGroup = null;
			boolean isIgnoreExportStyle = jrEngine.isIgnoreExportStyle();
			int exportType = Integer.parseInt((String) params.get("export_type"));
			// When the requested runtime info differs, the view's in-memory cache is paused,
			// design-time styles are dropped and the export runtime is applied before the engine
			// restarts. Each of these steps is undone after the switch below.
			if(!sameRuntime){
				//暂停缓存inMemory的Report View内容
				rptviewEngine.getReportViewCenter().cacheReportView(true);
				// 将RuntimeInfo改变并且不使用设计期样式
				jrEngine.isIgnoreExportStyle(true); // 是否使用设计期样式
				
				jrEngine.setRuntimeInfo(rptName, exportRuninfo);
				ScheduleHelper.prepareReStartEngine(rptviewEngine);
			}
			boolean success = false;
			switch(exportType){
			
			case 4:
				
				RtfParameter rtf_para = createRtfParameter(params);
				success = jrEngine.exportToRtf(exportInfo, rtf_para);
				break;
				
			case 6:
				
				ExcelParameter excel_para = createExcelParameter(params);
				success = jrEngine.exportToXls(exportInfo, excel_para);
				break;
			case 0:
				
				HtmlParameter html_para = createHtmlParameter(params);
				success = jrEngine.exportToHtml(exportInfo, html_para);
				break;
			case 2:
				
				PDFParameter pdf_para = createPdfParameter(params);
				success = jrEngine.exportToPDF(exportInfo, pdf_para);
				break;
			case 5:
				
				TextParameter text_para = createTextParameter(params);
				success = jrEngine.exportToText(exportInfo, text_para);
				break;
			case 7:
				XmlParameter xml_para = createXmlParameter(params);
				
				try{
					success = jrEngine.exportToXML(exportInfo, xml_para);
				}catch(ClassNotFoundException e){
					JRLog.error(2, e);
				}
				break;
				
			case 3:

				PSParameter ps_para = createPsParameter(params);
				success = jrEngine.exportToPS(exportInfo, ps_para);
				break;
				
			// checkExportParams has already thrown for any type other than 0 and 2 to 7, so this
			// branch is not reached from a passed check.
			default:
				
				if(JRLog.isTrace(5)){
					JRLog.trace(5, "end of DesignService.exportTo(), invalid export type: " + exportType);
				}
				JRSInvalidParameterException e = new JRSInvalidParameterException(
						250013, new String[]{String.valueOf(exportType)}, null);
				
				return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}
			
			// This restore must run after the export and in this order: resume the cache, reset
			// the style group and the ignore-style flag, then relayout with the original runtime
			// info so the displayed report returns to its earlier state.
			if(!sameRuntime){
				//恢复缓存inMemory的Report View内容
				rptviewEngine.getReportViewCenter().resumeCacheReportView(true);
				jrEngine.getThreadError(); // 清空报表对象的thread error
				jrEngine.setStyleGroup(tempGroup);
				rptSetEngine.setStyleGroup(rptName, viewName, tempGroup);
				jrEngine.isIgnoreExportStyle(isIgnoreExportStyle);
				
				jrEngine.relayout(rptName, runInfo, false);
			}

			
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "end of DesignService.exportTo().");
			}
			if(!success){
				return new ReportRst(rptSetId, rptName, viewName, -1, jrEngine.getThreadError(), null);
			}
			else {
				return new ReportRst(rptSetId, rptName, viewName, 0, null, this);
			}
		}	
	}
	
	/**
	 * The call passes only when rpt_set_id is non-null, listed in specialRptSetIds and has a
	 * registered engine. export_type must be present and be 0 or 2 to 7, and either
	 * export_file_name or export_stream must be given. A non-numeric export_type throws
	 * NumberFormatException, which is not caught here.
	 */
	private void checkExportParams(Hashtable parms)
	throws JRScheduleException {
		String rptSetId = (String) parms.get("rpt_set_id");
		if ( rptSetId != null && this.specialRptSetIds.contains(rptSetId) ) {
			// 执行导出的参数是否正确，先要检查rpt set是否存在
			if ( !this.engines.containsKey(rptSetId) ) {
				throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			}
			
			if ( !parms.containsKey("export_type") ) {
				throw new JRSInvalidParameterException(250013, new String[]{null}, null);
			}
			
			int exportType = Integer.parseInt((String) parms.get("export_type"));
			switch ( exportType ) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// 检查stream或fileName是否设置
				if ( !parms.containsKey("export_file_name") && !parms.containsKey("export_stream") ) {
					throw new JRSInvalidParameterException(250014);
				}
				break;
			default:
				throw new JRSInvalidParameterException(250013, new String[]{String.valueOf(exportType)}, null);
			}
		}
		else {
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
	}
	
	private HtmlParameter createHtmlParameter(Hashtable params){
		
		// A ready-made parameter object under export_parameter takes precedence, and every other
		// key is then ignored. The same rule holds in each create method below.
		HtmlParameter html_para = (HtmlParameter) params.get("export_parameter");
		if(html_para != null)
			return html_para;

		html_para = new HtmlParameter();

		boolean b_table = false;
		html_para.setDhtml(b_table);
		
		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		html_para.setIsNoMargin(b_no_margin);
		
		boolean b_applet = Tools.parseBoolean((String)params.get("b_chart_applet"), false);
		html_para.setIsExportAppletChart(b_applet);
		
		// Multi-file, hyperlink, page number and absolute font size default to true. The other
		// flags default to false.
		boolean b_multi_file = Tools.parseBoolean((String)params.get("b_multi_file"), true);
		html_para.setIsExportToMultiFiles(b_multi_file);

		boolean b_using_table = Tools.parseBoolean((String)params.get("b_using_table"), false);
		html_para.setIsTableFormatHtml(b_using_table);
		
		boolean b_hyperlink = Tools.parseBoolean((String)params.get("b_hyperlink"), true);
		html_para.setHasHyperlink(b_hyperlink);
		
		boolean b_pageno = Tools.parseBoolean((String)params.get("b_pageno"), true);
		html_para.setHasPageNumber(b_pageno);
		
		boolean b_absolute = Tools.parseBoolean((String)params.get("b_absolute"), true);
		html_para.setIsAbsoluteFontSize(b_absolute);
		
		boolean b_inc_drill_down_file = Tools.parseBoolean((String)params.get("b_inc_drill_down_file"), false);
		html_para.setIsIncludeDrillDownFile(b_inc_drill_down_file);
		
		int browser = 0;
		String cbrowser = (String)params.get("browser");
		if(cbrowser != null)
			browser = Integer.parseInt(cbrowser);
		html_para.setBrowserType(browser);
		
		String title = (String)params.get("title");
		html_para.setTitle(title);
		
		// When a key is absent, resolution is -1, overflow type is 1, and browser and image type
		// are 0. A non-numeric value throws NumberFormatException.
		int res = -1;
		String s_res = (String)params.get("resolution");
		if(s_res != null)
			res = Integer.parseInt(s_res);
		html_para.setResolution(res);
		
		int overflow_type = 1;
		String s_overflow_type = (String)params.get("over_flow_type");
		if(s_overflow_type != null)
			overflow_type = Integer.parseInt(s_overflow_type);
		html_para.setOverflowType(overflow_type);
		
		boolean embededCSS = Tools.parseBoolean((String)params.get("embeded_css"), false);
		html_para.setEmbededCSS(embededCSS);
		
		int exportImageType = 0;
		String image_type = (String)params.get("image_type");
		if ( image_type != null ) {
			exportImageType = Integer.parseInt(image_type);
		}
		html_para.setExportImageType(exportImageType);
		
		// These two are set only for a valid boolean string, so otherwise the parameter keeps its
		// own default.
		String useHTMLTable = (String)params.get("use_html_table");
		if ( Tools.isValidBooleanStr(useHTMLTable) ) 
			html_para.setUseHtmlTable(Tools.parseBoolean(useHTMLTable, false));
		
		String useScopeStr = (String)params.get("use_scope");
		if ( Tools.isValidBooleanStr(useScopeStr) )
			html_para.setUseScope(Tools.parseBoolean(useScopeStr, false));
		
		Properties nlsProps = (Properties) params.get("nls_properties");
		if ( nlsProps != null ) {
			html_para.setNLSProperties(nlsProps);
		}
		
		int[][] exportPageNumberRange = (int[][]) params.get("page_number_range");
		if ( exportPageNumberRange != null ) {
			html_para.setExportPageNumberRange(exportPageNumberRange);
		}
		
		int[] exportPageNumberList = (int[]) params.get("page_number_list");
		if ( exportPageNumberList != null ) {
			html_para.setExportPageNumberList(exportPageNumberList);
		}
		
		return html_para;
		
	}

	private PDFParameter createPdfParameter(Hashtable params){
		
		PDFParameter pdf_para = (PDFParameter) params.get("export_parameter");
		if(pdf_para != null)
			return pdf_para;
		
		pdf_para = new PDFParameter();
		Object obj = null;

		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		pdf_para.setNoMargin(b_no_margin);
		
		boolean b_print_mode = Tools.parseBoolean((String)params.get("b_print_mode"), false);
		pdf_para.setIsSimPrintMode(b_print_mode);
		
		// The compression ratio is 20 when compress_image is absent.
		int image_ratio = 20;
		obj = params.get("compress_image");
		if(obj != null)
			image_ratio = Integer.parseInt((String)obj);
		pdf_para.setImageCompressRatio(image_ratio);
		
		boolean b_transparent = Tools.parseBoolean((String)params.get("b_transparent"), false);
		pdf_para.setTransparent(b_transparent);
		
		boolean b_toc = Tools.parseBoolean((String)params.get("b_toc"), false);
		pdf_para.setToc(b_toc);
		
		boolean b_drill = Tools.parseBoolean((String)params.get("b_drill"), false);
		pdf_para.setDrill(b_drill);
		
		// The key is read as "parssword".
		String password = (String)params.get("parssword");
		pdf_para.setPassword(password);
		
		// Unlike the HTML path, the page list and range are passed on even when null.
		int[] number_list = (int[])params.get("page_number_list");
		pdf_para.setExportPages(number_list);
		
		int[][] number_range = (int[][])params.get("page_number_range");
		pdf_para.setExportPageRange(number_range);
		
		boolean b_sign = Tools.parseBoolean((String)params.get("b_sign"), false);
		// With b_sign true, signature_method must be present and numeric, or parseInt throws.
		if(b_sign){
			String s_method = (String)params.get("signature_method");

			InputStream is_diginal = (InputStream)params.get("diginal_id_stream");
			String s_password = (String)params.get("diginal_password");
			pdf_para.setDigitalSignature(Integer.parseInt(s_method), is_diginal, s_password);
			pdf_para.setSigningReason((String)params.get("signature_reason"));
			pdf_para.setSigningLocation((String)params.get("location"));
			pdf_para.setSigningContact((String)params.get("contact_information"));
		}
		
		boolean b_encrypt = Tools.parseBoolean((String)params.get("b_encrypt"), false);
		if(b_encrypt){
			// 128-bit strength defaults to true when b_strength128bits is absent.
			boolean b_strength128bits = Tools.parseBoolean((String)params.get("b_strength128bits"), true);
			String user_password = (String)params.get("encrypt_user_password");
			String oowner_password = (String)params.get("encrypt_owner_password");
			
			int allow_permissions = 0;
			// Permission bits are collected only when an owner password is given, otherwise they
			// stay 0. The values are OR-ed, so encrypt_print_allow "4" together with copy allowed
			// gives 4 | 0x10 = 0x14.
			if(oowner_password != null){

				String allow_print = (String)params.get("encrypt_print_allow");
				if(allow_print != null){
					allow_permissions |= Integer.parseInt(allow_print);
				}

				String allow_change = (String)params.get("encrypt_change_allow");
				if(allow_change != null){
					allow_permissions |= Integer.parseInt(allow_change);
				}

				boolean allow_copy = Tools.parseBoolean((String)params.get("encrypt_allow_copy"), false);
				if(allow_copy){
					allow_permissions |= 0x10; // 允许复制
				}

				boolean allow_screen_reader = Tools.parseBoolean((String)params.get("encrypt_allow_screen_reader"), false);
				if(allow_screen_reader){
					allow_permissions |= 0x200; // 允许屏幕阅读器
				}
			}
			
			pdf_para.setEncryption(b_strength128bits, user_password, oowner_password, allow_permissions);
		}
		
		return pdf_para;
		
	}
	
	private ExcelParameter createExcelParameter(Hashtable params){
		
		ExcelParameter excel_para = (ExcelParameter) params.get("export_parameter");
		if(excel_para != null)
			return excel_para;
		
		excel_para = new ExcelParameter();
		
		int wordWrapType = 0;
		String b_word_wrap = (String)params.get("b_word_wrap");
		if(b_word_wrap != null)
			wordWrapType = Integer.parseInt(b_word_wrap);
		excel_para.setWordWrapType(wordWrapType);
		
		boolean isBiff8 = Tools.parseBoolean((String)params.get("b_biff8"), false);
		excel_para.setBiff8(isBiff8);
		
		// Header, footer, layout, shared label, param and grid line options are applied only when
		// b_biff8 is false.
		if(!isBiff8){
			excel_para.setPrintPageHeaderAndFooter(
					(String)params.get("page_header"), 
					(String)params.get("page_footer"));
			excel_para.setNewExcelLayout(
					Tools.parseBoolean((String)params.get("b_new_excel_layout"), false));
			excel_para.setShareLable(Tools.parseBoolean((String)params.get("b_share_label"), false));
			// param is parsed only when the key is present, and is 0 otherwise.
			excel_para.setParam(params.containsKey("param") 
						? Integer.parseInt((String)params.get("param")) : 0);
			
			excel_para.setPrintGridlinesAble(Tools.parseBoolean((String)params.get("b_print_grid_lines"), false));
		}
		
		String excelFileFormat = (String) params.get("excel_file_format");
		// An empty or absent format leaves the default unchanged. Only 0 and 1 are applied, and
		// any other number is logged and ignored.
		if ( excelFileFormat != null && !excelFileFormat.equals("") ) {
			if ( JRLog.isTrace(6) ) 
				JRLog.trace(6, "excel file format: " + excelFileFormat);
			int fileFormat = Integer.parseInt(excelFileFormat);
			switch ( fileFormat ) {
				case 0:
				case 1:
					excel_para.setFileFormat(fileFormat);
					break;
				default:
					JRLog.trace(5, "export to excel, invalid format type " + fileFormat + " , ignore it.");
			}
		}
		
		return excel_para;
	}
	
	private XmlParameter createXmlParameter(Hashtable params){
		
		XmlParameter xml_para = (XmlParameter)params.get("export_parameter");
		if(xml_para != null)
			return xml_para;
		
		xml_para = new XmlParameter();
		boolean xml_data_only = Tools.parseBoolean((String)params.get("b_only_data"), false);
		xml_para.setOnlyData(xml_data_only);
		xml_para.setSchemaFile((String)params.get("exist_schema_file"));
		return xml_para;
	}
	
	private PSParameter createPsParameter(Hashtable params){
		
		PSParameter ps_para = (PSParameter) params.get("export_parameter");
		if (ps_para != null)
			return ps_para;
		
		ps_para = new PSParameter();
		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		ps_para.setNoMargin(b_no_margin);
		return ps_para;
	}
	
	private RtfParameter createRtfParameter(Hashtable params){
		
		RtfParameter rtf_para = (RtfParameter) params.get("export_parameter");
		if(rtf_para != null)
			return rtf_para;
		
		rtf_para = new RtfParameter();
		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		rtf_para.setNoMargin(b_no_margin);
		return rtf_para;
	}

    // 优先使用已给出的导出参数，否则按各属性构造文本导出参数
    private TextParameter createTextParameter(Hashtable props) {
        // A supplied export_parameter is returned as is, and none of the other keys are read.
        TextParameter exportParam = (TextParameter) props.get("export_parameter");
        if (exportParam != null)
            return exportParam;

        TextParameter param = new TextParameter();
        // Defaults differ per flag. Normal text, head/foot, Windows export and quote marks pass
        // true, while compress and b_report pass false.
        param.setNormalTextFile(Tools.parseBoolean((String) props.get("b_normal_text"), true));
        param.setHasHeadFoot(Tools.parseBoolean((String) props.get("b_has_head_foot"), true));
        param.setCompress(Tools.parseBoolean((String) props.get("b_compress"), false));
        param.setForWinExport(Tools.parseBoolean((String) props.get("b_for_win"), true));
        param.setRepeat(Tools.parseBoolean((String) props.get("b_report"), false));
        param.setUseQuoteMark(Tools.parseBoolean((String) props.get("quote_mark"), true));
        // Only the first character of delimiter is used, so an empty value throws
        // StringIndexOutOfBoundsException. When the key is absent the delimiter is a space.
        param.setDelimiter(props.containsKey("delimiter")
                ? ((String) props.get("delimiter")).charAt(0) : ' ');
        // Absent numeric keys become -1. Present values must parse as int, or
        // NumberFormatException is thrown.
        param.setResolution(props.containsKey("resolution")
                ? Integer.parseInt((String) props.get("resolution")) : -1);
        param.setUDCHWidth(props.containsKey("udch_width")
                ? Integer.parseInt((String) props.get("udch_width")) : -1);
        param.setUDCHHeight(props.containsKey("udch_height")
                ? Integer.parseInt((String) props.get("udch_height")) : -1);
        return param;
    }

    @Override
    public String[] getAvailableDrillMappingName(String rptSetId, String reportName, JetRptObject component) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: "
                    + rptSetId + " o: " + component);

        // A report set id with no registered engine returns null rather than throwing.
        JREngine engine = (JREngine) jrEngines.get(rptSetId);
        if (engine == null) {
            Tools.logTrace(6, "error: can't get JREngine!");
            return null;
        }

        return engine.getAvailableDrillMappingName(reportName, component);
    }

    @Override
    public boolean checkInsertDbfield(String arg0, String arg1, String arg2,
            String arg3, String arg4) {
        // Always true, whatever the arguments.
        return true;
    }

    // 返回component本身或其最近的分组面板祖先
    private JetRptGroupPanel findGroupPanel(JetRptObject component) {
        // The component itself counts. Otherwise the nearest group panel ancestor is returned, or
        // null at the root.
        if (component instanceof JetRptGroupPanel)
            return (JetRptGroupPanel) component;

        JetRptObject parent = (JetRptObject) component.getParent();
        while (parent != null) {
            if (parent instanceof JetRptGroupPanel)
                return (JetRptGroupPanel) parent;
            parent = (JetRptObject) parent.getParent();
        }
        return null;
    }

    @Override
    public Hashtable getAvailableDrillBLName(String rptSetId, String reportName, JetRptObject component) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: " + rptSetId
                    + " rptName: " + reportName + " o: " + component);

        DataContainerLogic dl = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dataContainer = dl.getDataContainer(component, true);
        JetRptDataSet dataSet = (JetRptDataSet) dl.getUsedDataSet(dataContainer);
        if (dataSet == null) {
            Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), "
                    + "data set is null, return null.");
            return null;
        }

        Hashtable descriptions = null;
        Hashtable result = null;
        ReportViewCenter reportViewCenter = null;
        try {
            reportViewCenter = findReportViewCenter(rptSetId, reportName);
            reportViewCenter = getViewCenterForEngine(reportViewCenter, null);
        } catch (JRSInvalidParameterException e) {
            return null;
        }
        JetUUniverse universe = reportViewCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine().getUniverse();

        // Only data set types 1 and 4 produce drill names. Any other type falls through to null.
        if (dataSet.getDatasetType() == 1
                || dataSet.getDatasetType() == 4) {

            descriptions = getVisibleBLDescriptions(rptSetId, dataSet);
            // Null and empty are both returned as they are.
            if (descriptions == null || descriptions.isEmpty()) {
                Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
                return descriptions;
            }
            result = null;
            if (component instanceof JetRptCTHdDBField) {
                result = removeCrosstabFieldBLName(universe, dataSet, (JetRptCTHdDBField) component, descriptions);
            } else {
                // Climbs to the first group panel, detail panel or table detail. With none found,
                // result stays null.
                JetRptObject ancester = component;
                while (ancester != null
                        && !(ancester instanceof JetRptGroupPanel)
                        && !(ancester instanceof JetRptDetailPanel)
                        && !(ancester instanceof JetRptTableDetail))
                    ancester = (JetRptObject) ancester.getParent();

                if (ancester instanceof JetRptDetailPanel
                        || ancester instanceof JetRptTableDetail) {
                    // Inside a detail panel or table detail the result is an empty table. Every
                    // other path without candidates returns null.
                    return new Hashtable();
                } else {
                    if (ancester != null && !(ancester instanceof JetRptReport) && ancester instanceof JetRptGroupPanel) {
                        result = removeCurrentGroupBLNames(universe, dataSet, (JetRptGroupPanel) ancester, descriptions);
                    }
                }
            }

            if (result != null) {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return: " + result);
                return result;
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
        return null;
    }

    // 去掉分组面板当前分组字段所对应的业务逻辑名
    private Hashtable removeCurrentGroupBLNames(JetUUniverse universe, JetRptDataSet dataSet, JetRptGroupPanel groupPanel, Hashtable descriptions) {
        Enumeration enum1 = descriptions.keys();
        Hashtable result = new Hashtable();
        String changeByFld = null;
        // Resource type 0 compares upper-cased mapping names taken from groupBy. Other types
        // compare business logic names from blColumnName, exact and case-sensitive.
        if (dataSet.getDataResourceType() == 0) {
            if(groupPanel.groupBy.isChangeByOther()){
                changeByFld = groupPanel.groupBy.getChangeByObjectName();
            }else{
                changeByFld = ((JetColumnName) groupPanel.groupBy).get();
            }
            // A null group field returns the incoming descriptions table itself, unfiltered.
            if (changeByFld == null)
                return descriptions;

            changeByFld = changeByFld.toUpperCase();
            Vector fathers = new Vector();
            fathers = collectGroupByFields(groupPanel, fathers);
            Vector childs = collectParentGroupByFields(groupPanel);

            // The list named fathers holds the group-by fields of DB fields inside this panel, and
            // childs holds the group fields of its ancestor panels. Filtering happens only when no
            // inner field groups by this panel's field, or when an ancestor also groups by it.
            // Otherwise the result stays empty.
            if (fathers.size() == 0 || !fathers.contains(changeByFld)
                    || fathers.contains(changeByFld) && childs.contains(changeByFld)) {
                while (enum1.hasMoreElements()) {
                    String key = (String) enum1.nextElement();
                    BLNode tempBL = (BLNode) findBLNodeInQueriable(universe, dataSet.getDataSourceName(), dataSet.getQueryName(), key);
                    // Keys that do not resolve to a DataElementInfo are left out of the result,
                    // not kept.
                    if (!(tempBL instanceof DataElementInfo))
                        continue;

                    String tempStr = ((DataElementInfo) tempBL).getRefMappingName().toUpperCase();
                    // Both sides are upper-cased, so the match ignores case.
                    if (changeByFld.compareTo(tempStr) == 0) {
                    } else {
                        result.put(key, descriptions.get(key));
                    }
                }
            }
        } else {
            if(groupPanel.blColumnName.isChangeByOther()){
                changeByFld = groupPanel.blColumnName.getChangeByObjectName();
            }else{
                changeByFld = groupPanel.blColumnName.get();
            }
            if (changeByFld == null)
                return descriptions;

            while (enum1.hasMoreElements()) {
                String key = (String) enum1.nextElement();
                if (key.compareTo(changeByFld) == 0) {
                } else {
                    result.put(key, descriptions.get(key));
                }
            }
        }
        return result;
    }

    private Vector getDBFields(JetRptDataContainer components) {
        ArrayList al = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(components, JetRptDBField.class, al);
        return new Vector(al);
    }

    /**
     * Appends to Vchild and returns the same vector. It recurses into nested group panels and
     * collects upper-cased, non-blank group-by fields of every DB field. Duplicates are kept.
     */
    private Vector collectGroupByFields(JetRptGroupPanel gp, Vector Vchild) {
        JetObject comp = null;
        Vector NextChild = gp.getChildren();

        for (int i = 0; i < NextChild.size(); i++) {
            comp = (JetObject) NextChild.elementAt(i);
            if (comp instanceof JetRptDataContainer) {
                Vector vtemp = getDBFields((JetRptDataContainer) comp);//存放的是JetRptDBField

                for (int k = 0; k < vtemp.size(); k++) {
                    String temp = ((JetRptDBField) (vtemp.elementAt(k))).getGroupByFld();
                    if (temp == null || temp.trim().length() == 0)
                        continue;
                    else{
                           Vchild.add(temp.toUpperCase());
                    }
                }

            } else if (comp instanceof JetRptGroupPanel) {
                Vchild = collectGroupByFields((JetRptGroupPanel) comp, Vchild);
            }
        }

        return Vchild;
    }

    /**
     * Starts from the parent, so gp's own group field is not included. Entries are upper-cased.
     */
    private Vector collectParentGroupByFields(JetRptGroupPanel gp) {
        Vector childs = new Vector();
        JetRptObject parent = (JetRptObject) gp.getParent();

        while (parent != null) {
            if (parent instanceof JetRptGroupPanel) {
                String temp=null;
                if(((JetRptGroupPanel) parent).groupBy.isChangeByOther()){
                	temp = ((JetRptGroupPanel) parent).groupBy.getChangeByObjectName();
                }else{
                	temp = ((JetColumnName) ((JetRptGroupPanel) parent).groupBy).get();
                }
                childs.add(temp.toUpperCase());
            }

            parent = (JetRptObject) parent.getParent();
        }

        return childs;
    }

    private Hashtable removeCrosstabFieldBLName(JetUUniverse universe, JetRptDataSet dataSet, JetRptCTHdDBField ctDBField, Hashtable descriptions) {
        Enumeration enum1 = descriptions.keys();

        while (enum1.hasMoreElements()) {
            String key = (String) enum1.nextElement();
            BLNode tempBL = (BLNode) findBLNodeInQueriable(universe,
                    dataSet.getDataSourceName(),
                    dataSet.getQueryName(),
                    key);
            if (!(tempBL instanceof DataElementInfo))
                continue;

            // Type 0 matches upper-cased mapping names against columnName. Other types match the
            // key exactly against blColumnName.
            if (dataSet.getDataResourceType() != 0) {
                String str = ((JetRptCTHdDBField) ctDBField).blColumnName.get();

                // A null column ends the loop with nothing removed.
                if (str == null)
                    break;

                if (key.compareTo(str) != 0)
                    continue;
                descriptions.remove(key);
            } else {
                String tempStr = ((DataElementInfo) tempBL).getRefMappingName().toUpperCase();
                String str = ((JetRptCTHdDBField) ctDBField).columnName.get();
                if (str == null)
                    break;
                str = str.toUpperCase();

                if (tempStr.compareTo(str) != 0)
                    continue;
                descriptions.remove(key);
            }
            // At most one key is removed. The loop stops at the first DataElementInfo that
            // matches, and descriptions is changed in place and returned as the same table.
            break;
        }

        return descriptions;
    }

    private Hashtable getVisibleBLDescriptions(String rptSetName, JetRptDataSet dataSet) {
        Hashtable result = new Hashtable();

        JetUQueriable queriable = dataSet.getCurrentUniverse().getQueriableByResourceName(
                dataSet.getDataSourceName(), dataSet.getQueryName());
        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        // With no business logic the result is empty. An unknown report set gives null instead,
        // and that check only runs once business logic exists.
        if (businessLogic == null)
            return result;

        JRptSetEngine rseng = findRptSetEngine(rptSetName);
        if (rseng == null) {
            Tools.logTrace(6, "invalid report set id: " + rptSetName);
            return null;
        }

        ActionValidator validator = new ActionValidator();
        AccessController ac = accessControllerOf(rseng);

        BLNode[] childArr = businessLogic.getBLChildren();

        for (int i = 0; i < childArr.length; i++) {
            BLNode topTableBL = childArr[i];

            TreeIterater it = new TreeIterater(topTableBL , false);
            Object child;
            while ((child = it.next()) != null) {
                //1. 不是BLNode, 继续
                if (!(child instanceof BLNode))
                    continue;

                //2. 没有可见权限，就跳过该分支
                BLNode bn = (BLNode) child;
                try{
                    // A node without visible permission hides its whole subtree through
                    // skipBranch, so its descendants are dropped even if they are permitted
                    // themselves.
                    if (!ac.hasPermission(bn.getBLQualifyName(), Permissions.P_VISIBLE)) {
                        it.skipBranch();

                        continue;
                    }
                }catch(InvalidResource ir){
                    JRLog.error(1,ir.getMessage(),ir);
                    continue;
                }

                //3. 不是DataElementInfo, 继续
                int elementType = bn.getElementType();
                // Only element type 4 passes. The DataElementInfo casts below depend on that type.
                if (elementType != 4)
                    continue;

                // For RSD report sets, an element is kept only if its upper-cased mapping name
                // validates against the data set's bind info.
                if (rseng.isRsd()||rseng.isBurstingRsd()) {
                    String refMappingName = ((DataElementInfo) bn).getRefMappingName().toUpperCase();

                    RSDValidationContext rsdValidationContext = getRSDValidationContext(rseng, dataSet.getName(), new String[] {refMappingName});
                    BasicValidationService bvs = new BasicValidationService(rsdValidationContext, validator);
                    try{
                        bvs.validate();
                    }catch(ValidationException ve){
                        Tools.logTrace(6, "mapping name " + refMappingName + " don't in rsd.");
                        continue;
                    }
                }

                result.put(bn.getBLQualifyName(), ((DataElementInfo) bn).getDisplayName());
            }
        }

        return result;
    }



    private RSDValidationContext getRSDValidationContext(JRptSetEngine rptSetEngine,
    										String dataSetName,
											String[] mappingNameArray) {
        JRptSetEngine mainEngine = rptSetEngine;
        if(rptSetEngine instanceof JSubRptSetEngine){
            mainEngine = ((JSubRptSetEngine)rptSetEngine).getMainRptSetEngine();
        }
        RSDValidationContext rvc = null;
        if (mainEngine.isRsd()||mainEngine.isBurstingRsd()) {
            String[][] rsdInfo = null;

            if(mainEngine.isBurstingRsd()){
            	// The bursting key is the sub engine's RSD key, or 0 when the engine is the main
            	// one.
            	int rsdKey = (rptSetEngine instanceof JSubRptSetEngine) ? rptSetEngine.getRSDKey() : 0;
                rsdInfo = mainEngine.getBurstingRSDProvidor().getReportSetEnv(rsdKey).getResultSetProvidor(dataSetName).getBindInfo();
            }else{
                // Non-bursting bind info is read from the given engine, not the main one, and is
                // keyed by data set name.
                rsdInfo = (String[][]) rptSetEngine.getRSDInfoForRptSet().getBindInfo().get(dataSetName);
            }

            rvc = new RSDValidationContext(dataSetName, rsdInfo, mappingNameArray);
        }
        // Null when the main engine is neither RSD nor bursting RSD.
        return rvc;
    }

    private BLSecurityValidationContext getBLSecurityValidationContext(JRptSetEngine rptSetEngine,
    										String[] mappingNameArray, Permission permission) {
        String uid = rptSetEngine.getUserName();

        String universeName = rptSetEngine.getUniverse().getFullFileName();
        if(universeName == null){
        	JetRptReportSet reportSet = rptSetEngine.getReportSet();
        	// For a bundled report set with no universe file name, the report set's file is used.
        	// Otherwise universeName stays null.
        	if(reportSet.isBoundled()){
            	universeName = reportSet.getFullFileName();
            }
        }
        
        AccessController ac = AccessControllerFactory.createAccessController(uid, universeName);
        BLSecurityValidationContext sac = new BLSecurityValidationContext(ac, mappingNameArray, permission);
        return sac;
    }

    @Override
    public HierarchyInfo[] getHierarchy(JetRptObject object){
        DataContainerLogic dl = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dataContainer = dl.getDataContainer(object, true);
        JetRptDataSet dataSet = (JetRptDataSet) dl.getUsedDataSet(dataContainer);

        if (dataSet==null){
            return new HierarchyInfo[0];
        }

        JetUQueriable queriable = dataSet.getCurrentUniverse().getQueriableByResourceName(dataSet.getDataSourceName(), dataSet.getQueryName());
        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);

        if (businessLogic==null){
            return new HierarchyInfo[0];
        }

        // The checks for a missing data set or business logic come first. An unsupported object
        // therefore gets an empty array in those cases and null otherwise.
        if (!(object instanceof JetRptCTHdDBField) && !(object instanceof JetRptGroupPanel)){
            return null;
        }

        String column=null;

        if (object instanceof JetRptCTHdDBField){
            column = ((JetRptCTHdDBField)object).blColumnName.get();
        }else if (object instanceof JetRptGroupPanel){
            column = ((JetRptGroupPanel)object).blColumnName.get();
        }

        if(column==null){
            return null;
        }

        return businessLogic.getHierarchyContainer().getHierarchies(column);

    }

    /**
     * @param rptSetName   报表集名
     * @param rptName      当前报表名
     * @param dataSetName    数据集名
     * @param onTheFlyFormula    机动公式
     * @return   数据集中的映射字段名及绑定参数名
     * */
    @Override
    public String[] getMappingNamesInDataSet(String rptSetName, String rptName,
            String dataSetName, String onTheFlyFormula) throws JRScheduleException {

        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetName, rptName);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, onTheFlyFormula);
        DataSetCenter dataSetCenter = reportViewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        // An unknown data set name gives an empty array.
        if(dataSetCenter == null)
        	return new String[0];
        // Kinds 0 and 2 are added in that order, without removing duplicates. Formula-like
        // resources are kept here, while the filter variants exclude them.
        String[] mappingNames = dataSetCenter.getMappingNames(0);
        String[] mappingValues = dataSetCenter.getMappingNames(2);
        JetRptDataSet dataSet = (JetRptDataSet) dataSetCenter.getDataSet();
        Vector tempVec = new Vector();

        if (mappingNames != null) {
            int size = mappingNames.length;

            for (int i = 0; i < size; i++) {
                addResourceName(tempVec, dataSet, mappingNames[i], false);
            }
        }

        if (mappingValues != null) {
            int size = mappingValues.length;

            for (int i = 0; i < size; i++) {
                addResourceName(tempVec, dataSet, mappingValues[i], false);
            }
        }
        return (String[]) tempVec.toArray(new String[0]);
    }

    /**
     * @param rptSetName   报表集名
     * @param rptName      当前报表名
     * @param dataSetName    数据集名
     * @param onRecurrence    是否加入调度相关的名字
     * @param onTheFlyFormula    机动公式
     * @return   数据集中的映射字段名及绑定参数名
     * */
    @Override
    public String[] getMappingNamesInDataSetForFilter(String rptSetName, String rptName,
            String dataSetName, boolean onRecurrence, String onTheFlyFormula) throws JRScheduleException {

        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetName, rptName);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, onTheFlyFormula);
        DataSetCenter dataSetCenter = reportViewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        if(dataSetCenter == null)
        	return new String[0];
        String[] mappingNames = dataSetCenter.getMappingNames(0);
        String[] mappingValues = dataSetCenter.getMappingNames(2);
        JetRptDataSet dataSet = (JetRptDataSet) dataSetCenter.getDataSet();
        Vector tempVec = new Vector();

        if (mappingNames != null) {
            int size = mappingNames.length;

            for (int i = 0; i < size; i++) {
                addResourceName(tempVec, dataSet, mappingNames[i], true);
            }
        }

        if (mappingValues != null) {
            int size = mappingValues.length;

            for (int i = 0; i < size; i++) {
                addResourceName(tempVec, dataSet, mappingValues[i], true);
            }
        }

        // Schedule names come after mapping names, in Hashtable key order, which is unspecified.
        if(onRecurrence){
        	Hashtable schedules = getSummaries((JetRptDataSet)dataSetCenter.getDataSet());
            Enumeration names = schedules.keys();

            while (names.hasMoreElements()) {
                tempVec.add(names.nextElement());
            }
        }

        return (String[]) tempVec.toArray(new String[0]);
    }

    /**
     * @param rptSetName   报表集名
     * @param rptName      当前报表名
     * @param componentName    部件名
     * @param onRecurrence    是否加入调度相关的名字
     * @param onTheFlyFormula    机动公式
     * @return   部件的映射字段名及绑定公式名；部件不支持Browse时返回空数组
     * */
    @Override
    public String[] getMappingNamesInComponentForFilter(String rptSetName, String rptName,
            String componentName, boolean onRecurrence, String onTheFlyFormula) throws JRScheduleException {
        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetName, rptName);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, onTheFlyFormula);
        JetObject component = (JetObject) reportViewCenter.getReportView().nameToObject(componentName);
        // A component that does not support browse gets an empty array, as does one without a
        // mapping container.
        if (!ReportTools.supportBrowseAction(component))
        {
            if (JRLog.isTrace(5))
                JRLog.trace(5, "can't get mapping in component, object: " + component);

            return new String[0];
        }

        MappingFieldContainer mappingFieldContainer = reportViewCenter.getMappingFieldContainer(componentName);
        if(mappingFieldContainer == null)
        	return new String[0];
        
        // With a null data set, addResourceName adds nothing, so only schedule names can appear.
        DataSet dataSet = ReportTools.getDataSet((JetRptObject) reportViewCenter.getReportView().nameToObject(componentName));

        String[] mappingNames = (String[])mappingFieldContainer.getDbFieldNames().toArray(new String[0]);
        String[] mappingValues = (String[])mappingFieldContainer.getFormulaNames(0).toArray(new String[0]);
        Vector tempVec = new Vector();

        if (mappingNames != null) {
            int size = mappingNames.length;

            for (int i = 0; i < size; i++) {
                addResourceName(tempVec, dataSet, mappingNames[i], true);
            }
        }

        if (mappingValues != null) {
            int size = mappingValues.length;

            for (int i = 0; i < size; i++) {
                addResourceName(tempVec, dataSet, mappingValues[i], true);
            }
        }

        if(onRecurrence){
        	// The component's data set must be a JetRptDataSet for this cast.
        	Hashtable schedules = getSummaries((JetRptDataSet)dataSet);
            Enumeration names = schedules.keys();

            while (names.hasMoreElements()) {
                tempVec.add(names.nextElement());
            }
        }

        return (String[]) tempVec.toArray(new String[0]);

    }

    // 数据集中有该资源时加入名字；多媒体字段不加入，excludeFormulas为true时跳过isLobOrBinary成立的资源
    private void addResourceName(Vector names, DataSet dataSet, String paraName, boolean excludeFormulas) {
        if(dataSet == null) return;
        // Names the data set cannot resolve are dropped.
        Object resource = dataSet.getResourceByName(paraName);
        if (resource != null) {
            if (resource instanceof JetUResourceEntity) {
                if (!((JetUResourceEntity) resource).isMediaField()) {
                	if(excludeFormulas && isLobOrBinary((JetUResourceEntity)resource)) return;
                    names.addElement(paraName);
                }
            } else {
                // Resources that are not entities are always added, whatever the value of
                // excludeFormulas.
                names.addElement(paraName);
            }
        }
    }
	private final int DEFAULT_VALUE = 0;

	/**
	 * Returns upper-case data set names for the DB fields, then the formulas, mapped in a
	 * component. Objects that do not support browse actions, or have no mapping container, give an
	 * empty array.
	 */
	@Override
	public String[] getMappingNamesInComponent(String sRptSetId, String sRptName, String sObjName, String sViewName) throws JRScheduleException {

		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);

		JetObject jetObj = rvc.getReportView().nameToObject(sObjName);
		if (!ReportTools.supportBrowseAction(jetObj)) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "can't get mapping in component, object: " + jetObj);
			return new String[0];
		}
		
		MappingFieldContainer container = rvc.getMappingFieldContainer(sObjName);
		if (container == null)
			return new String[0];

		JetRptObject obj = (JetRptObject) rvc.getReportView().nameToObject(sObjName);
		DataSet dataSet = ReportTools.getDataSet(obj);
		String[] mappingNames = (String[]) (String[]) container.getDbFieldNames().toArray(new String[0]);
		String[] FormulaNames = (String[]) (String[]) container.getFormulaNames(0).toArray(new String[0]);

		// DB field names are added before formula names, so they come first in the result.
		Vector vMappingNames = new Vector();
		if (mappingNames != null) {
			for (int i = 0; i < mappingNames.length; ++i)
				addResourceName(vMappingNames, dataSet, mappingNames[i], false);
		}
		if (FormulaNames != null) {
			for (int i = 0; i < FormulaNames.length; ++i)
				addResourceName(vMappingNames, dataSet, FormulaNames[i], false);
		}

		return (String[]) (String[]) vMappingNames.toArray(new String[0]);
	}
	
	
	@Override
	public boolean isDbFiled(String sRptSetId, String sDataSetName, String sFieldName){
		DataSetCenter re = findRptSetEngine(sRptSetId).getReportSetCenter().getDataSetCenter(sDataSetName);
		if(re == null)
			return false;
		String[] names = re.getMappingNames(0);
		if(names != null)
			for(int i = 0; i < names.length; ++i)
				if(sFieldName.equalsIgnoreCase(names[i]))
					return true;
		return false;
	}
	
	
	@Override
	public boolean isFormula(String sRptSetId, String sDataSetName, String sFieldName){
		DataSetCenter re = findRptSetEngine(sRptSetId).getReportSetCenter().getDataSetCenter(sDataSetName);
		if(re == null)
			return false;
		// Same check as isDbFiled, but against the type-2 mapping names.
		String[] names = re.getMappingNames(2);
		if(names != null)
			for(int i = 0; i < names.length; ++i)
				if(sFieldName.equalsIgnoreCase(names[i]))
					return true;
		return false;
	}
	
	@Override
	public String[] getAvailableSumNamesForGroup(String sRptSetId, String sDataSetName, String sGroupName){
		JRptSetEngine rse = findRptSetEngine(sRptSetId);
		DataSetCenter re = rse.getReportSetCenter().getDataSetCenter(sDataSetName);
		if(re == null)
			return new String[0];

		// The group name is resolved in the current view of the report set's current report, not
		// in a caller-chosen report or view.
		JRSReportEngine jsrse = rse.getReportEngine(rse.getReportSet().getCurReportId());
		String sViewName = jsrse.getReport().getCurViewName();
		
		JetRptObject comp = (JetRptObject) jsrse.getReportCenter().getReportViewCenter(sViewName).getReportView().nameToObject(sGroupName);
		Hashtable ht = getSummaries(re.getDataSet());
		// Only group panels have group summaries; any other object gives an empty array.
		if (comp instanceof JetRptGroupPanel) {
			return getSumNamesForGroup((JetRptGroupPanel) comp, ht);
		} else{
			return new String[0];
		}
	}

	/**
	 * Returns every summary of the data set, whatever its group-by field. An unknown data set
	 * gives an empty array.
	 */
	@Override
	public String[] getAllSumMappingName(String sRptSetId, String sRptName, String sDataSetName, String sViewName) throws JRSInvalidParameterException {
					
		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);
		
		DataSetCenter dataSetCenter = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(sDataSetName);
		if(dataSetCenter == null)
			return new String[0];
		
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		Hashtable hashtable = getSummaries(dataSet);
		return getKeyNames(hashtable);
	}

	/**
	 * Key order follows Hashtable enumeration, so it is neither sorted nor stable across calls.
	 */
	private String[] getKeyNames(Hashtable hashtable) {
		Vector v = new Vector();
		for (Enumeration keys = hashtable.keys(); keys.hasMoreElements();)
			v.add(keys.nextElement());
		return (String[]) (String[]) v.toArray(new String[0]);
	}

	// Summaries without a group-by field, or grouped by the panel's field.
	private String[] getSumNamesForGroup(JetRptGroupPanel groupPanel, Hashtable ht) {
		Vector v = new Vector();
				
		for (Enumeration keys = ht.keys(); keys.hasMoreElements();) {
			String onTheFlyMeasureName = (String) keys.nextElement();
			JetUSummary measure = (JetUSummary) ht.get(onTheFlyMeasureName);
			String groupField = measure.getGroupByFld().toUpperCase();
			// A blank group-by field counts as ungrouped and matches every group panel. The
			// upper-cased field is compared exactly with the panel's groupBy value.
			if(groupField == null || groupField.trim().length() == 0 || groupField.equals(groupPanel.groupBy.get())) 
				v.add(onTheFlyMeasureName);
		}

		return (String[]) (String[]) v.toArray(new String[0]);
	}

	/**
	 * Maps upper-case resource name to summary. A later summary with the same upper-case name
	 * replaces an earlier one. A null data set or universe gives an empty table.
	 */
	private Hashtable getSummaries(JetRptDataSet dataSet) {
		if(dataSet == null)
			return new Hashtable();
		
		Hashtable ht = new Hashtable();

		String dataSourceName = dataSet.getDataSourceName();
		String querySetName = dataSet.getQueryName();
		JetUUniverse universe = dataSet.getCurrentUniverse();
		if(universe == null)
			return new Hashtable();

		Vector v = universe.getAvailableResourceEntitys(dataSourceName, querySetName);

		int nCount = v.size();
		for (int i = 0; i < nCount; ++i) {
			JetUResourceEntity entity = (JetUResourceEntity) v.elementAt(i);
			if (entity instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary) entity;
				ht.put(summary.getResourceNameInUpperCase(), summary);
			}
		}

		return ht;
	}

	@Override
	public Vector getBrowseSortRange(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRScheduleException {	
		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);

		JetObject jetObj = rvc.getReportView().nameToObject(sObjName);
		// Only section objects can be sorted by field; anything else is rejected with code 250001.
		if (!(jetObj instanceof JetRptSectionObject))
			throw new JRSInvalidParameterException(250001, new String[] { sObjName }, null);

		Vector v = new Vector();
		Vector result = new Vector();
		
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(jetObj, JetRptDBField.class, v);
		// Collects column names of all descendant DB fields. Duplicates are dropped with an exact
		// match, keeping first-seen order.
		for (int i = 0; i < v.size(); i++) {
			String columnName = ((JetRptDBField) v.elementAt(i)).columnName.get();
			if (!result.contains(columnName))
				result.add(columnName);
		}
	
		return result;
	}

	@Override
	public Vector getBrowseSortByOtherRange(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRScheduleException {
		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);	
		JetObject jetObj = rvc.getReportView().nameToObject(sObjName);
		// The report panel is rejected even though it passes the group-panel check.
		if (jetObj instanceof JetRptGroupPanel && !(jetObj instanceof JetRptReportPanel)) {
			DataSet dataSet = ReportTools.getDataSet((JetRptGroupPanel) jetObj);
			Vector result = new Vector();
			if (dataSet == null)
				return result;

			String[] specialFields = getResourceNames(dataSet);
			// Summary names come from the current report's current view, not from sRptName or
			// sViewName.
			String[] calcFields = getAvailableSumNamesForGroup(sRptSetId, dataSet.getName(), sObjName);
				
			// Resource names go first, then group summaries, without duplicates.
			for (int i = 0; i < specialFields.length; i++) {
				String special = specialFields[i];
				if (!result.contains(special))
					result.add(special);
			}
			for (int i = 0; i < calcFields.length; ++i) {
				String calc = calcFields[i];
				if (!result.contains(calc))
					result.add(calc);
			}
				
			return result;
		}
		throw new JRSInvalidParameterException(250001, new String[] { sObjName }, null);
	}

	/**
	 * Returns every resource entity name of the data set's query, upper-cased. Duplicates are
	 * kept.
	 */
	private String[] getResourceNames(DataSet dataSet) {
		if(dataSet == null)
			return new String[0];
		
		Vector vector = new Vector();
		String dataSourceName = dataSet.getDataSourceName();
		String querySetName = dataSet.getQueryName();
		JetUUniverse universe = dataSet.getCurrentUniverse();
		Vector special_Resources = universe.getAvailableResourceEntitys(dataSourceName, querySetName);
		int nAmount = special_Resources.size();
		for (int i = 0; i < nAmount; i++) {
			JetUResourceEntity entity = (JetUResourceEntity) special_Resources.elementAt(i);
			vector.addElement(entity.getResourceNameInUpperCase());
		}

		return (String[]) (String[]) vector.toArray(new String[0]);
	}

	/**
	 * Data sets are tested before data containers. Any other object gives null.
	 */
	public IExpression getIExpression(String sRptSetId, String sObjName) throws ConditionException {
		JetRptObject jetObj = (JetRptObject) getReportSetById(sRptSetId).nameToObject(sObjName);

		if (jetObj instanceof JetRptDataSet)
			return ((JetRptDataSet) jetObj).getIExpression();
		if (jetObj instanceof JetRptDataContainer)
			return ReportTools.getDataContainerLogic((JetRptDataContainer) jetObj).getIExpression((JetRptDataContainer) jetObj);
		
		return null;
	}
	
	@Override
	public IExpression getIExpressionForBrowseAction(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRSInvalidParameterException {
		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);
		return rvc.getBrowseFilter(sObjName);
	}

	@Override
	public JetRptSortContainer getSortContainerForBrowseAction(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRSInvalidParameterException {
		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);
		return rvc.getBrowseSortContainer(sObjName);
	}
	
	private Vector getDbFieldMappingNames(JetRptReport om) {
		return getMappingNames(om, ObjectLogicFactory.getReportLogic().getAllRptDBFields(om));
	}

	/**
	 * Reference mapping names for the given report fields, upper-cased and de-duplicated in
	 * first-seen order.
	 */
	private Vector getMappingNames(JetRptReport om, List list) {
		JetRptGroupPanel jetObj;
		Vector vRefMappingNames = new Vector();
		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
		String refMappingName = "";
		for (int i = 0; i < list.size(); i++) {
			JetRptObject jetField = (JetRptObject) list.get(i);
			JetRptDataContainer jetContainer = dataContainerLogic.getDataContainer(jetField, true);
			String blColumnName = "";
			// Aggregate fields are tested first, so if they also pass the DB field test, their
			// aggregate info is used.
			if (jetField instanceof JetRptCTAggField) {
				blColumnName = ((JetRptCTAggField) jetField).getAggInfo().blColumnName.get();
				refMappingName = ((JetRptCTAggField) jetField).getAggInfo().field.get();
			} else if (jetField instanceof JetRptDBField) {
				blColumnName = ((JetRptDBField) jetField).blColumnName.get();
				refMappingName = ((JetRptDBField) jetField).columnName.get();
			} else if ((jetObj = findGroupPanel(jetField)) != null) {
				blColumnName = jetObj.blColumnName.get();
				refMappingName = jetObj.groupBy.get();
			}
			// When a business-logic column is set and resolves to a data element, that element's
			// reference mapping name replaces the column name.
			if (blColumnName != null && blColumnName.trim().length() != 0) {
				DataSet dataSet = ReportTools.getDataSet(jetContainer);
				BLNode blNode = findBLNodeByQualifyName(om, dataSet, blColumnName);
				if (blNode instanceof DataElementInfo)
					refMappingName = ((DataElementInfo) blNode).getRefMappingName();
			}
			refMappingName = refMappingName.toUpperCase();
			if (!vRefMappingNames.contains(refMappingName))
				vRefMappingNames.add(refMappingName);
		}
		return vRefMappingNames;
	}

	@Override
	public Vector getRptDbFieldMappingNames(String sRptSetId, String sRptName, String sViewName) throws JRScheduleException {	
		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);
		JetRptReport report = rvc.getRptCenter().getReport();
		return getDbFieldMappingNames(report);
	}

	@Override
	public Vector getUsedDataSet(String sRptSetId, String sRptName, String sViewName) throws JRScheduleException {
		ReportViewCenter rvc = getViewCenterForEngine(findReportViewCenter(sRptSetId, sRptName), sViewName);
		return rvc.getUsedDataSet();
	}
	
	private String getCurViewName(String sRptSetId, String sRptName) {
		
		JREngine engine = (JREngine) engines.get(sRptSetId);
		
		return engine.getRptSetEngine().getReport(sRptName).getCurViewName();
	}
		
	/**
	 * A format list already set on the field is returned as is. Otherwise formats are derived from
	 * the field's resource entity and aggregate function.
	 */
	@Override
	public String[] getFormatTypes(String sRptSetId, String sRptName, JetRptField jetField) {
		JetUUniverse universe = ((JREngine) engines.get(sRptSetId)).getRptSetEngine().getUniverse();

		JetUResourceEntity resourceEntity = null;
		
		if (jetField.format.getList() != null)
			return (String[]) (String[]) jetField.format.getList().toArray(new String[0]);
		
		Vector vFormats = new Vector();
		
		if (jetField instanceof JetRptDBField || jetField instanceof JetRptParameterField) {
			
			DataSet dataSet = ReportTools.getDataSet(jetField);
			String dbField = null;
			String blColumnName = null;
			boolean isBl = ObjectLogicFactory.getDataSetLogic().isFromBl(jetField);
			String sNFunction = null;
			// For aggregates, the aggregate function is passed along so the formats suit the
			// aggregated value.
			if (jetField instanceof JetRptCTAggField) {
				if (!isBl) {
					dbField = ((JetRptCTAggField) jetField).getAggInfo().field.get();
					sNFunction = ((JetRptCTAggField) jetField).getAggInfo().sNFunction;
				} else
					blColumnName = ((JetRptCTAggField) jetField).getAggInfo().blColumnName.get();
			} else if (jetField instanceof JetRptDBField) {
				if (!isBl)
					dbField = ((JetRptDBField) jetField).columnName.get();
				else
					blColumnName = ((JetRptDBField) jetField).blColumnName.get();
			} else if (jetField instanceof JetRptParameterField) {
				dbField = ((JetRptParameterField) jetField).getDspFldName();
				// Parameter fields are always looked up in the database, whatever isFromBl
				// reported.
				isBl = false;
			}
			
			DataElementInfo dataElementInfo = null;
			if (!isBl) {
				resourceEntity = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(dbField);
			} else {
				JetRptReport report = JetRptReport.getReport(jetField);
				BLNode blNode = findBLNodeByQualifyName(report, dataSet, blColumnName);
				if (blNode != null && blNode instanceof DataElementInfo) {
					dataElementInfo = (DataElementInfo) blNode;
					// A business-logic measure supplies its own aggregate function.
					if (dataElementInfo instanceof MeasureInfo)
						sNFunction = ((MeasureInfo) dataElementInfo).getAggFunction();

					resourceEntity = resolveResourceEntity(report, dataSet, dataElementInfo);
				}
			}

			vFormats = ObjectLogicFactory.getDataSetLogic().getDataFormat(resourceEntity, sNFunction);
		
		} else if (jetField instanceof JetRptSystemField) {
			int type = ((JetRptSystemField) jetField).fieldType.intValue();
			try {
				vFormats = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
			} catch (JRUnSupportedSpecialTypeException e) {
				Tools.logTrace(250021, e);
			}
		} else if (jetField instanceof JetRptRefParameterField) {
			String field = ((JetRptRefParameterField) jetField).param.get();
			resourceEntity = universe.getDatabase(((JetRptRefParameterField) jetField).getDataSourceName()).getResourceByName(field);
			vFormats = ObjectLogicFactory.getDataSetLogic().getDataFormat(resourceEntity, null);
		}
		
		// Null only when the data set logic returns no format list.
		return (vFormats == null) ? null : (String[]) (String[]) vFormats.toArray(new String[0]);	
	}

	// True when the entity has no column description, is an array, or holds LOB or binary data.
	private boolean isLobOrBinary(JetUResourceEntity resourceEntity) {
		if (resourceEntity.getColDesc() == null || resourceEntity.getColDesc().isArray())
			return true;
		
		int nSqlType = -1;
		if (resourceEntity instanceof JetUDBField)
			nSqlType = ((JetUDBField) resourceEntity).getSqlType();
		else if (resourceEntity instanceof JetUParameter)
			nSqlType = ((JetUParameter) resourceEntity).getSqlType();
		else if (resourceEntity instanceof JetUFormula)
			nSqlType = ((JetUFormula) resourceEntity).getSqlType();

		if (nSqlType == Types.BLOB || nSqlType == Types.CLOB ||
			nSqlType == Types.BINARY || nSqlType == Types.LONGVARBINARY ||
			nSqlType == Types.VARBINARY)
			return true;
		
		return false;
	}
	
	@Override
	public ReportRst nextRecordForDetail(String sRptSetId, String sRptName) {
		return runDetailReportWithOtherRecord(sRptSetId, sRptName, true);
	}

	@Override
	public ReportRst prevRecordForDetail(String sRptSetId, String sRptName) {
		return runDetailReportWithOtherRecord(sRptSetId, sRptName, false);
	}
	
	@Override
	public boolean hasNextRecordForDetail(String sRptSetId, String sRptName) {
		return hasOtherRecordForDetail(sRptSetId, sRptName, true);
	}

	@Override
	public boolean hasPrevRecordForDetail(String sRptSetId, String sRptName) {
		return hasOtherRecordForDetail(sRptSetId, sRptName, false);
	}
	
	
	/**
	 * Moves the master record of a master/detail view one step and reruns the detail report for
	 * it. Failures come back inside a ReportRst with error code -1 rather than as exceptions.
	 */
	private ReportRst runDetailReportWithOtherRecord(String sRptSetId, String sRptName, boolean isNext) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: " + sRptSetId + " rptName: " + sRptName + " next: " + isNext);

		JREngine engine = (JREngine) engines.get(sRptSetId);
		if (engine == null) {
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(250001, new String[] { sRptSetId }, null), this);
		}
		JRptSetEngine rse = engine.getRptSetEngine();
		// Only engines of type 2 may step through detail records; any other type is refused with
		// the type in the error.
		if (rse.getType() != 2) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(1220001, new String[] { String.valueOf(rse.getType()) }, null),
					this);
		}
		
		JReportEngine rptViewEngine = rse.getDetailReportViewEngine();
		if (rptViewEngine == null) {
			JRLog.error(1, "can't get detail report view engine.");
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(250006), this);
		}
		
		// With no record in the requested direction, the master cursor is not moved and error
		// 220068 is returned.
		if(!hasOtherRecordForDetail(sRptSetId, sRptName, isNext))
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(220068), null);		
			
		ReportViewCenter rvc = rptViewEngine.getReportViewCenter();
		
		InactiveMastDetailExecutor mde = rvc.getMasterExecutor();
		JRecord record = null;
		try {			
			// The cursor moves before any query is closed, so the detail container built below
			// holds the new record.
			record = isNext ? mde.next() : mde.prev();
		} catch (JRScheduleException e1) {
			JRLog.error(1, "failed to prev/next record.");
			return new ReportRst(sRptSetId, sRptName, null, -1, e1, this);
		}

		MasterDetailInfo mdi = rvc.getMasterDetailInfo();
		
		Vector targetCompNames = mdi.getTargetCompName();
		if (targetCompNames != null && !targetCompNames.isEmpty()) {
			int count = targetCompNames.size();
			for (int i = 0; i < count; ++i) {
				String name = (String) targetCompNames.elementAt(i);
				try {
					// Each target component's queries are closed with both flag values. The first
					// failure is returned at once, and later components stay open.
					rptViewEngine.closeQuerysForSelf(name, false);
					rptViewEngine.closeQuerysForSelf(name, true);
				} catch (JRScheduleException e) {
					JRLog.error(1, "failed to prev/next record.");
					return new ReportRst(sRptSetId, sRptName, null, -1, e, this);
				}
			}
		}

		JDetailContainer dc = new JDetailContainer(mdi, record);
		rptViewEngine.setDetailContainer(dc);
		runReport(sRptSetId, mdi.getDetailRptName(), mdi.getDetailViewName(), null, dc, false);
		
		// A thread error is only logged. The result still depends on the engine error code read
		// below.
		if (engine.getThreadError() != null) {
			JRLog.error(1, "", engine.getThreadError());
			JRLog.error(1, "run report failed.");
		}
		
		Tools.logTrace(6, "run report ok");
		
		// Zero means success and leaves the exception null; any other code attaches the engine
		// error for the detail report.
		int errorCode = engine.getEngineErrorCode(mdi.getDetailRptName());
		Throwable e = null;
		if (errorCode != 0) {
			e = getEngineThreadError(sRptSetId, mdi.getDetailRptName(), mdi.getDetailViewName());
		}
		
		// The result names the detail report and view from the master/detail info, not the
		// sRptName passed in.
		ReportRst ret = new ReportRst(sRptSetId, mdi.getDetailRptName(), mdi.getDetailViewName(), errorCode, e, this, record);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + ret);

		return ret;
	}

	/**
	 * Returns false on any failure: unknown id, wrong engine type, no detail view engine, failed
	 * synchronization or a scheduling exception. When orientation is true it checks for a next
	 * master record, otherwise a previous one.
	 */
	private boolean hasOtherRecordForDetail(String rptSetId, String detailName, boolean orientation){
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., "
					+ "rptSetId: " + rptSetId + " rptName: " + detailName 
					+ " next: " + orientation);
		boolean rst = false;
		JREngine RptSet = (JREngine) jrEngines.get(rptSetId);
		if (RptSet == null) {
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;			
		}
		JRptSetEngine rptSetEngine = RptSet.getRptSetEngine();
		// only a detail report engine (type 2) has a master record to move to
		if (2 != rptSetEngine.getType()) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " 
							+ rptSetEngine.getType());
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;
		}
		JReportEngine reportEngine = rptSetEngine.getDetailReportViewEngine();
		if (reportEngine == null) {
			JRLog.error(1, "can't get detail report view engine.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;
		}				
		// synchronize
		if(!ScheduleHelper.syncMasterDetailEngine(reportEngine)){
			Tools.logTrace(6, "failed for synchronization between master and detail report.");
			Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
			return rst;
		}
		ReportViewCenter reportViewCenter = reportEngine.getReportViewCenter();
    	InactiveMastDetailExecutor masterExecutor = reportViewCenter.getMasterExecutor();
    	try {
    		if (orientation)
    			rst = masterExecutor.hasNext();
    		else
    			rst = masterExecutor.hasPrev();			
		} catch (JRScheduleException e) {
			Tools.logTrace(6, e);
			JRLog.error(1, e);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rst);
		return rst;
	}
			
	@Override
	public java.lang.String[] getDatasetNames(String rptSetID, String reportName, String onTheFlyCode) throws JRScheduleException{

		ReportViewCenter engine = findReportViewCenter(rptSetID, reportName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);

		return engine.getReportViewEngine().getReportSetCenter().getDataSetNames();
	}

	

	public Vector getDhtmlViews(String rptSetId, 
		String reportName, String dataSetName, String onTheFlyCode) 
		throws JRScheduleException{
		ReportViewCenter engine = findReportViewCenter(rptSetId, reportName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		JetRptDataSet ds = dataSetCenter.getDataSet();
		return ds.getDHTMLViews();
	}

	@Override
	public java.lang.String getSelectNValue(jet.report.JetRptObject object){
		if(object instanceof JetRptGroupPanel){
			if(((JetRptGroupPanel)object).selectN.isChangeByOther())
				return ((JetRptGroupPanel)object).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptGroupPanel)object).selectN.get());
		}
		if(object instanceof JetRptNewTable){
			if(((JetRptNewTable)object).selectN.isChangeByOther())
				return ((JetRptNewTable)object).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptNewTable)object).selectN.get());
		}
		if(object instanceof JetRptSectionObject){
			if(((JetRptSectionObject)object).selectN.isChangeByOther())
				return ((JetRptSectionObject)object).selectN.getChangeByObjectName();
			return String.valueOf(((JetRptSectionObject)object).selectN.get());
		}
		return null;
	}
	
	@Override
	public java.lang.String getSelectTypeValue(jet.report.JetRptObject object){
		if(object instanceof JetRptGroupPanel){
			return ((JetRptGroupPanel)object).selectType.getCurKey();
		}
		if(object instanceof JetRptNewTable){
			return ((JetRptNewTable)object).selectType.getCurKey();
		}
		if(object instanceof JetRptSectionObject){
			return ((JetRptSectionObject)object).selectType.getCurKey();
		}
		return null;
	}
	
	@Override
	public int getSelectTypeIntValue(JetRptObject object) {
		JetEnumeration enumeration = null;
		if(object instanceof JetRptGroupPanel){
			enumeration = ((JetRptGroupPanel)object).selectType;
		}
		else if(object instanceof JetRptNewTable){
			enumeration = ((JetRptNewTable)object).selectType;
		}else if(object instanceof JetRptSectionObject){
			enumeration = ((JetRptSectionObject)object).selectType;
		}
		
		if (enumeration != null) {
			return enumeration.getValue(enumeration.getCurKey());
		}
		
		return -1;
	}
	
	@Override
	public Vector getSelectTypeKeys(JetRptObject object) {
		Vector keys = new Vector();
		JetEnumeration enumeration = null;
		if(object instanceof JetRptGroupPanel){
			enumeration = ((JetRptGroupPanel)object).selectType;
		}
		else if(object instanceof JetRptNewTable){
			enumeration = ((JetRptNewTable)object).selectType;
		}else if(object instanceof JetRptSectionObject){
			enumeration = ((JetRptSectionObject)object).selectType;
		}
		
		if (enumeration != null) {
			// remove NONE and SELECT from the enumeration
			enumeration.remove("NONE");
			enumeration.remove("SELECT");
			
			return enumeration.getPropertyChoice();
		}
		
		return keys;
	}
	
	@Override
	public java.lang.String getSelectStartPositionValue(JetRptObject object){
		if(object instanceof JetRptGroupPanel){
			return String.valueOf(((JetRptGroupPanel)object).selectStartPosition.get());
		}
		if(object instanceof JetRptNewTable){
			return String.valueOf(((JetRptNewTable)object).selectStartPosition.get());
		}
		if(object instanceof JetRptSectionObject){
			return String.valueOf(((JetRptSectionObject)object).selectStartPosition.get());
		}
		return null;
	}

	@Override
	public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crossTabInfo, int aggIndex){
		Vector children = crossTabInfo.getChildren();
		for(int i = 0; i < children.size(); ++i){
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JetRptCTAggInfo && ((JetRptCTAggInfo)obj).getIndex() == aggIndex)
				return (JetRptCTAggInfo)obj;
		}
		return null;
	}

	/**
	 * Returns a new number on each call, counting up from 1.
	 */
	private int nextSceneId(){
		// All access to lastSceneId must hold this lock; the first call returns 1,
		// the second 2.
		synchronized(sceneIdLock){
			return ++lastSceneId;
		}
	}

	@Override
	public ReportRst resumeRunReport(int brId, String reportName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + brId + " joinPath: " + reportName);		
		// The entry is removed, not read, so a breakpoint id is found only once unless it is
		// stored again.
		BreakPoint bp = (BreakPoint) breakPointsByScene.remove(String.valueOf(brId));
		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String runReport = bp.getReportName();
		String runView = bp.getViewName();
		String[] reportNames = bp.getRptNames();
		Vector[] viewsVec = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentIndx = bp.getCurrentDataSetNameIndx();

		JREngine rptEngine = (JREngine) jrEngines.get(rptSetId);
		JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
		// add join path
		JetRptDataSet ds = rptSetEngine.getReportSet().getDataSet(dataSetNames[currentIndx]);
		((JetRptOnDemandDataSet)ds).addJoinName(reportName);			
		ReportRst rst = null;
		try {
			rst = runReport(rptSetId, dataSetNames, currentIndx, reportNames,
					viewsVec, runReport, runView, actionRst);
		} catch (JRScheduleException e){
			// A scheduling failure is returned as a result with code -1 rather than thrown.
			rst = new ReportRst(rptSetId, runReport, runView, -1, e, null);
		}
		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");			
		return rst;
	}

	@Override
	public ReportRst resumeRunReport(int brId, Hashtable paramValues) {
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + brId 
					+ " paramValue: " + paramValues);
		}
		
		BreakPoint bp = (BreakPoint) breakPointsByScene.remove(String.valueOf(brId));
		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String runReport = bp.getReportName();
		String runView = bp.getViewName();
		String[] reportNames = bp.getRptNames();
		Vector[] viewsVec = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentIndx = bp.getCurrentDataSetNameIndx();

		JREngine rptEngine = (JREngine) jrEngines.get(rptSetId);
		JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
		
		// set paramValues
		Hashtable ht = rptSetEngine.getParamsBuffer();	
		ParamDesc[] descs = (ParamDesc[]) paramValues.values().
				toArray(new ParamDesc[paramValues.size()]);
		for (int i = 0; i < descs.length; i++) {
			// Keys are the upper-cased ParamDesc names; the keys of paramValues are ignored, and a
			// later desc with the same name overwrites an earlier one.
			ht.put(descs[i].getName().toUpperCase(), descs[i]);
		}
		
		JReportEngine rptViewEngine = rptSetEngine.getReportViewEngine(runReport, runView);
		boolean doAction = bp.isDoAction();
		// type 2: detail report, type 1: sub report
		if (2 == rptSetEngine.getType()) {
			LinkRecordInfo linkRecordInfo = bp.getLinkRecordInfo();
			JRecord record = linkRecordInfo.getRecord();
			try {
				// The dependent cursor is moved to the record's position before the detail
				// container is built on that record.
				if (record.getDependCursor() != null)
					record.getDependCursor().setPosition(record.getPosition());			
			} catch (DSException e) {
				return new ReportRst(rptSetId, runReport, runView, -1, e, null);
			}
			JDetailContainer detailContainer = new JDetailContainer(
					rptSetEngine.getMasterDetailInfo(), record);
			rptViewEngine.setDetailContainer(detailContainer);
			rptViewEngine.getReportViewCenter().setLinkRecordInfo(linkRecordInfo);
			Map detailParams = detailContainer.getParamValues();
			
			// Detail parameters are applied only when the container yields a non-empty map; a
			// failure ends the resume with code -1.
			if (detailParams != null && !detailParams.isEmpty()) {
				try {
					rptSetEngine.setParamValues(detailParams);
				} catch (JRScheduleException e) {
					return new ReportRst(rptSetId, runReport, runView, -1, e, null);
				}
			}
		} else if (1 == rptSetEngine.getType()) {
			LinkInfo linkInfo = bp.getLinkInfo();
			ActionWithValueInfo linkValueInfo = bp.getLinkValueInfo();
			JRptSetEngine master = rptSetEngine.getParentEngine().getRptSetEngine();
			JSubLinkContainer subLinkContainer = null;
			try {
				// The sub report's link container is built from the master engine's parameter
				// buffer and universe, not from this engine's.
				subLinkContainer = new JSubLinkContainer(linkInfo, 
						linkValueInfo.getAvailableValues(), master.getParamsBuffer(), master.getUniverse());
			} catch (JRScheduleException e1) {
				return new ReportRst(rptSetId, runReport, runView, -1, e1, null);
			}
			rptViewEngine.setLinkContainer(subLinkContainer);
		}
	
		// initRun must come after the detail or link container is set, and the data set center is
		// refreshed from the view center only after initRun.
		rptViewEngine.initRun();

		rptSetEngine.getReportSetCenter().refreshDataSetCenter(
				rptViewEngine.getReportViewCenter());
			
		// The original status is read before free(), because it is needed to restore the report
		// set if parameter initialization fails.
		RptSetStatus rptSetStatus = bp.getOriRptSetStatus();
		bp.free();
		
		ReportRst rst;
		
		// do action(resume)
		if (doAction) {
			// A resumed action returns the action's result directly and skips runReport.
			return doActionWithOutParamCheck(bp.getOpCode(), bp.getHtParams());
		}
		// init run parameters unless this is a detail or sub report
		else if (!doAction && 2 != rptSetEngine.getType()
				&& 1 != rptSetEngine.getType()) {
			try {
				// A false return or any exception restores the saved report set status and ends
				// with code 9; detail (type 2) and sub (type 1) engines skip this step.
				if (!rptSetEngine.afterInitParameter(reportNames, viewsVec,
						(JREngine) jrEngines.get(rptSetId))) {
					ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(),
							rptSetStatus);
					return new ReportRst(rptSetId, runReport, runView,
							9, null, this);
				}
			} catch (Exception ex1) {
				JRLog.trace(5, ex1);
				ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(),
						rptSetStatus);
				return new ReportRst(rptSetId, runReport, runView,
						9, ex1, this);
			}
		}
		try {
			rst = runReport(rptSetId, dataSetNames, currentIndx, reportNames,
					viewsVec, runReport, runView, actionRst);
		} catch (JRScheduleException e) {
			rst = new ReportRst(rptSetId, runReport, runView, -1, e, null);
		}			
		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");			
		return rst;
	}

	@Override
	public boolean hasDisplayName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = findReportViewCenter(rptSetId, rptName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		JetRptReportSet reportSet = engine.getReportViewEngine().getRptSetEngine().getReportSet(); 
		JetRptDataSet dataSet = null;
		// A missing data set raises error 250009, a missing report set 250001.
		if (reportSet != null) {
			dataSet = reportSet.getDataSet(dataSetName);
			if (dataSet != null)
				return dataSet.hasDisplayName();
			else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
							new String[]{rptSetId}, null);
		}
	}

	@Override
	public Hashtable getSortDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = findReportViewCenter(rptSetId, rptName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null)
				return getDisplayName(rptSetId, rptName, ds, 0, onTheFlyCode);
			else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{dataSetName}, null);
		}
	}

	// type: 0 sort, 1 search, 2 filter, 3 drill
	private Hashtable getDisplayName(String rptSetId, String rptName, DataSet ds, int type,
			String onTheFlyCode) throws JRScheduleException {
		Vector resources = ds.getResourceAttrs();
		if (resources == null)
			return null;
		Hashtable htRst = new Hashtable();
		Vector vFormula = getDisplayNameChangerNames(ds);
		ReportViewCenter engine = findReportViewCenter(rptSetId, rptName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		JRptSetEngine rptSetEngine = engine.getReportViewEngine().getRptSetEngine();
		Hashtable formulaValue = null;
		try {
			formulaValue = GetValueTools.getFormulaValueList(rptSetEngine, ds,
				(String[]) vFormula.toArray(new String[0]), 0, 1);
		} catch (DSException e1) {
			throw new JRScheduleException(e1);
		}
		for (int i = 0; i < resources.size(); i++) {
			JetRptColAttr resource = (JetRptColAttr) resources.elementAt(i);
			switch (type) {
				case 0:
					if (!resource.sort.get())
						continue;
					break;
				case 1:
					if (!resource.search.get())
						continue;
					break;
				case 2:
					if (!resource.filter.get())
						continue;
					break;
				case 3:
					if (!resource.drill.get())
						continue;
					break;
				default:
					continue;
			}
			// A formula-driven display name takes the last value of that formula's list, e.g.
			// values [a, b, c] give "c"; a missing or empty list leaves the empty string.
			String displayName = "";
			if (resource.displayName.isChangeByOther()) {
				Vector result = (Vector) formulaValue.get(resource.displayName
						.getChangeByObjectName());
				if (result != null && result.size() > 0)
					displayName = result.get(result.size() - 1).toString();
			} else
				displayName = resource.displayName.get();
			// Keys are resource names, so a repeated name keeps the display name of the later
			// resource.
			htRst.put(resource.resourceName.get(), displayName);
		}
		return htRst;
	}

	@Override
	public Hashtable getSearchDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = findReportViewCenter(rptSetId, rptName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null) {
				return getDisplayName(rptSetId, rptName, ds, 1, onTheFlyCode);
			} else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{rptSetId}, null);
		}
	}

	@Override
	public Hashtable getFilterDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = findReportViewCenter(rptSetId, rptName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null) {
				return getDisplayName(rptSetId, rptName, ds, 2, onTheFlyCode);
			} else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{dataSetName}, null);
		}
	}
	
	@Override
	public Hashtable getDrillDispName(String rptSetId, String rptName,
			String dataSetName, String onTheFlyCode) throws JRScheduleException {
		ReportViewCenter engine = findReportViewCenter(rptSetId, rptName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		DataSetCenter dataSetCenter = engine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if (dataSetCenter != null) {
			DataSet ds = dataSetCenter.getDataSet();
			if (ds != null) {
				return getDisplayName(rptSetId, rptName, ds, 3, onTheFlyCode);
			} else 
				throw new JRSInvalidParameterException(250009,
						new String[]{dataSetName}, null);
		} else {
			throw new JRSInvalidParameterException(250001,
						new String[]{rptSetId}, null);
		}
	}

	@Override
	public boolean canSortOnGroup(String rptSetId, String rptName, String columnName, String objectName, String onTheFlyCode) throws JRScheduleException{
		ReportViewCenter engine = findReportViewCenter(rptSetId, rptName);
		engine = getViewCenterForEngine(engine, onTheFlyCode);
		JetRptReport rpt = engine.getReportView();
		JetRptObject object = (JetRptObject)rpt.nameToObject(objectName);
		// Throws unless the object exists and is a JetRptGroupPanel.
		if (object == null
				|| !(object == null || object instanceof JetRptGroupPanel))
			throw new JRSInvalidParameterException(2500010,
					new String[]{objectName}, null);
		DataSet ds = ReportTools.getDataSet(object);
		// No data set means sorting on the group is not possible.
		if (ds == null)
			return false;
		JetRptDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);
		String groupField = null;
		// The group field comes from the controlling object's name, from the business-logic node's
		// mapping name, or from the groupBy column, in that order of checks.
		if(((JetRptGroupPanel)object).groupBy.isChangeByOther()){
			groupField = ((JetRptGroupPanel)object).groupBy.getChangeByObjectName();
		}else{
			if (isBLDataContainer(object)) {
				BLNode node = this.findBLNodeByQualifyName(rpt, ds, ((JetRptGroupPanel)object).blColumnName.get());
				if (node instanceof DataElementInfo)
					groupField = ((DataElementInfo)node).getRefMappingName();
			}
			else
				groupField = ((JetColumnName)((JetRptGroupPanel)object).groupBy).get();
		}
		// A group field that cannot be resolved disables sorting on the group.
		if (groupField == null)
			return false;

		Vector resources = null;
		// Resource attributes bound to the container take precedence when the data set has display
		// names for it.
		if (ds.hasDisplayName(container))
			resources = ds.getResourceAttrs(container);
		else
			resources = ds.getResourceAttrs();
		for (int i = 0; resources != null && i < resources.size(); i++) {
			JetRptColAttr resource = (JetRptColAttr)resources.elementAt(i);
			// Column names match ignoring case, and the group field is upper-cased before the
			// check; only the first matching resource decides.
			if (resource.resourceName.get().equalsIgnoreCase(columnName))
				return resource.isSortOnGroup(groupField.toUpperCase());
		}
		// A column with no matching resource is treated as sortable.
		return true;
	}

  public ReportViewInfo getReportInfo(String rptSetId, String rptName)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName);
    }

    // When no report engine is open for rptName, the report definition is taken from the report
    // set instead. 250002 is thrown only when neither exists.
    JREngine engine = (JREngine)this.jrEngines.get(rptSetId);
    if (engine == null) {
      throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();

    JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
    JetRptReport rpt = null;
    if (rptEngine == null) {
      rpt = rptSetEngine.getReportSet().getReport(rptName);
      if (rpt == null)
        throw new JRSInvalidParameterException(250002, new String[] { rptName }, null);
    }
    else {
      rpt = rptEngine.getViewEngine(rptEngine.getReport().getCurViewName()).getReport();
    }

    String title = rpt.getInstName();
    String description = rpt.getDescription();
    String remark = rpt.getDisplayName();

    ReportViewInfo reportViewInfo = new ReportViewInfo(title, description, remark);
    return reportViewInfo;
  }

  public void save(String rptSetId, boolean aggrFilter, boolean aggrSort)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.jrEngines.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 73729, new String[] { rptSetId }, e);
      throw e;
    }

    // Saving writes back to the set's current full file name, with the same aggregation flags.
    String fileName = engine.getReportSet().getFullFileName();
    saveAs(rptSetId, aggrFilter, aggrSort, fileName);
  }

  public void saveAs(String rptSetId, boolean aggrFilter, boolean aggrSort, String fileName)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + rptSetId + " saveFilter: " + aggrFilter + " saveSort: " + aggrSort + " fileName: " + fileName);
    }

    JREngine engine = (JREngine)this.jrEngines.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 73729, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JetRptReportSet rs = rptSetEngine.getReportSet();

    DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
    // With either flag set, the browse-time filters and sorts held by each view are written into
    // the report set's data containers before saving. Every view writes into the same objects in
    // rs, so when two views share a container name, the view visited last wins.
    if (aggrFilter || aggrSort) {
      String[] rptNameArr = rptSetEngine.getReportNames();

      for (int i = 0; i < rptNameArr.length; i++) {
        JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNameArr[i]);

        String[] rptViewNames = rptEngine.getViewNames();

        for (int j = 0; j < rptViewNames.length; j++) {
          ReportViewCenter rptViewCenter = rptEngine.getReportCenter().getReportViewCenter(rptViewNames[j]);

          String[] dataContainerNameArr = rptViewCenter.getAllDataContainerNames();
          ArrayList allDataContainerName = new ArrayList(Arrays.asList(dataContainerNameArr));

          if (aggrFilter) {
            Map dcFilterMap = rptViewCenter.getBrowseFilters();
            if (dcFilterMap != null) {
              String[] filterDcNameArr = (String[])dcFilterMap.keySet().toArray(new String[0]);
              for (int k = 0; k < filterDcNameArr.length; k++) {
                JetObject dcObject = rs.nameToObject(filterDcNameArr[k]);
                if ((dcObject == null) || (!(dcObject instanceof JetRptDataContainer)))
                  continue;
                IBooleanExpression iExpression = rptViewCenter.getBrowseFilter(filterDcNameArr[k]);

                CvIExpression cvt = new CvIExpression();
                JetFilterExpression fe = null;
                try {
                  // A conversion failure is logged and does not stop the loop over the other
                  // containers.
                  fe = cvt.cvIExpresstion(iExpression);
                } catch (ConditionException e) {
                  JRLog.error(2, 220019, new Object[] { iExpression }, e);
                }

                ((JetFilterExpLogic)dataContainerLogic).setBrowserJetFilterExpression((JetRptDataContainer)dcObject, fe, 4098);
              }

            }

            // Containers in the view that have no browse filter get their browse filter cleared.
            // This way the saved file carries only the filters currently shown.
            ArrayList alreadyFilterDcName = dcFilterMap == null ? new ArrayList() : new ArrayList(dcFilterMap.keySet());
            ArrayList needClearFilterDcName = new ArrayList(allDataContainerName);
            needClearFilterDcName.removeAll(alreadyFilterDcName);

            if (!needClearFilterDcName.isEmpty()) {
              for (Iterator it = needClearFilterDcName.iterator(); it.hasNext(); ) {
                JetObject dcObject = rs.nameToObject((String)it.next());
                if ((dcObject == null) || (!(dcObject instanceof JetRptDataContainer)))
                  continue;
                dataContainerLogic.clearBrowserIExpression((JetRptDataContainer)dcObject, 4098);
              }
            }

          }

          // Without aggrSort the sort handling is skipped for this view. Filters have already been
          // handled above.
          if (!aggrSort) continue;
          Map dcSortMap = rptViewCenter.getRptSortContainers();
          if (dcSortMap != null) {
            String[] sortDcNameArr = (String[])dcSortMap.keySet().toArray(new String[0]);
            for (int k = 0; k < sortDcNameArr.length; k++) {
              JetObject container = rs.nameToObject(sortDcNameArr[k]);
              if ((container == null) || (!ReportTools.supportBrowseAction(container)))
                continue;
              JetRptSortContainer sortContainer = rptViewCenter.getBrowseSortContainer(sortDcNameArr[k]);
              replaceSortContainer((JetRptDataContainer)container, sortContainer);
            }
          }

          // Containers with no browse sort in this view lose their existing sort container.
          // Passing null to replaceSortContainer only removes it.
          ArrayList alreadySortDcName = dcSortMap == null ? new ArrayList() : new ArrayList(dcSortMap.keySet());
          ArrayList needClearSortDcName = new ArrayList(allDataContainerName);
          needClearSortDcName.removeAll(alreadySortDcName);

          if (needClearSortDcName.isEmpty()) continue;
          for (Iterator it = needClearSortDcName.iterator(); it.hasNext(); ) {
            JetObject dcObject = rs.nameToObject((String)it.next());
            if ((dcObject == null) || (!(dcObject instanceof JetRptDataContainer)))
              continue;
            replaceSortContainer((JetRptDataContainer)dcObject, null);
          }

        }

      }

    }

    // Filter-control selections are copied on every save, whatever the flags. All views share the
    // same report object, so the last view's values are the ones saved.
    String[] rptNameArr = rptSetEngine.getReportNames();
    for (int i = 0; i < rptNameArr.length; i++) {
      JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNameArr[i]);

      String[] rptViewNames = rptEngine.getViewNames();

      for (int j = 0; j < rptViewNames.length; j++) {
        ReportViewCenter rptViewCenter = rptEngine.getReportCenter().getReportViewCenter(rptViewNames[j]);

        List filterCtrlList = new ArrayList();
        JetRptReport rpt = rptEngine.getReport();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, filterCtrlList);
        // This continues with the next view, not the next report.
        if ((filterCtrlList == null) || (filterCtrlList.isEmpty())) continue;
        for (int k = 0; k < filterCtrlList.size(); k++) {
          JetRptFilterControl control = (JetRptFilterControl)filterCtrlList.get(k);

          List ctrlValue = rptViewCenter.getFilterCtrlValue(control);
          // An empty or missing value list is stored as null rather than an empty array.
          String[] selectValues = (ctrlValue == null) || (ctrlValue.isEmpty()) ? null : (String[])ctrlValue.toArray(new String[0]);

          control.setCurrentSelects(selectValues);
        }

      }

    }

    // A ".clx" file is self-contained. Deep copies of the report set and universe are saved, with
    // images embedded into the copy and the universe bound to it. The live rs stays unchanged.
    // clearMem runs in finally, so the copy is released even when the write fails.
    if (fileName.endsWith(".clx")) {
      JetRptReportSet set = (JetRptReportSet)rs.deepDupWithName();
      JetUUniverse universe = (JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();

      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "save self contain, universe: " + universe);
      }

      ObjectLogicFactory.getReportSetLogic().setImageEmbeded(set, rptSetEngine.getUniverse().getFilePath());

      set.setBoundUniverse(universe);
      try {
        set.beforeSave();
        ReportLoader.save(set, set.getInstName(), fileName);
      } catch (WriteFailureException e) {
        throw new JRScheduleException(e);
      } finally {
        set.clearMem();
      }
    } else {
      try {
        // Any other extension saves the live report set in place.
        rs.beforeSave();
        ReportLoader.save(rs, rs.getInstName(), fileName);
      } catch (WriteFailureException e) {
        throw new JRScheduleException(e);
      }
    }

    // These are updated only after a successful write. WriteFailureException leaves before
    // reaching them.
    rs.setFullFileName(fileName);

    engine.setReportName(fileName);
  }

  // Replaces the data container's current sort container with the given one, or just removes it when null.
  private JetRptSortContainer replaceSortContainer(JetRptDataContainer container, JetRptSortContainer sortContainer)
  {
    // Only the first sort-container child is looked at and removed. Any further ones stay.
    JetRptSortContainer sc = findSortContainer(container);
    if (sc != null) {
      removeSortContainer(container);
    }

    if (sortContainer == null)
      return null;
    return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().add(container, sortContainer);
  }

  /**
   * Returns the first child that is a JetRptSortContainer. Returns null when there are no children
   * or none match.
   */
  private JetRptSortContainer findSortContainer(JetRptDataContainer container)
  {
    Vector children = container.getChildren();
    for (int i = 0; (children != null) && (i < children.size()); i++) {
      Object one = children.elementAt(i);
      if (one instanceof JetRptSortContainer) {
        return (JetRptSortContainer)one;
      }
    }
    return null;
  }

  /**
   * Removes the first JetRptSortContainer child and returns what remove returns. Returns null when
   * none is found.
   */
  private JetRptSortContainer removeSortContainer(JetRptDataContainer container) {
    Vector children = container.getChildren();
    for (int i = 0; (children != null) && (i < children.size()); i++) {
      Object one = children.elementAt(i);
      if (one instanceof JetRptSortContainer) {
        return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)one);
      }
    }
    return null;
  }

  /**
   * Saves the live universe under the given name. The engine's catalog name changes only if the
   * write succeeds.
   */
  public void saveCatalogAs(String rptSetId, String catalogFileName)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.jrEngines.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JetUUniverse universe = rptSetEngine.getUniverse();
    try {
      ReportLoader.save(universe, universe.getInstName(), catalogFileName);
    } catch (WriteFailureException e) {
      throw new JRScheduleException(e);
    }

    engine.setCatName(catalogFileName);
  }

  /**
   * Returns the upper-cased resource names of the formulas and fields of the object's data set
   * whose SQL type is among the property's matching types. Formulas are listed before fields, and
   * duplicates are kept.
   */
  public String[] getChangeByResourceNames(String rptSetId, String rptName, String rptViewId, String dcObjectName, String propertyName)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.jrEngines.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
    if (rptEngine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250002, new String[] { rptName }, null);
      JRLog.error(2, 86018, new String[] { rptName }, e);
      throw e;
    }

    String activeViewName = rptEngine.getReport().getCurViewName();

    ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(activeViewName).getRptViewEngine(rptViewId).getReportViewCenter();

    JetRptObject dco = (JetRptObject)viewCenter.getReportView().nameToObject(dcObjectName);

    DataSet set = ReportTools.getDataSet(dco);

    DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
    // For control type 0 the data set comes from the object's parent instead of the object itself.
    if (dataContainerLogic.getDataControlType(dco, propertyName) == 0)
    {
      JetRptObject crossing = (JetRptObject)dco.getParent();
      set = ReportTools.getDataSet(crossing);
    }

    // null, not an empty array, means no data set could be found.
    if (set == null) {
      return null;
    }

    JReportEngine jRptEngine = viewCenter.getReportViewEngine();
    String dataSource = set.getDataSourceName();
    String queryName = set.getQueryName();

    JetProperty property = dco.nameToProperty(propertyName);
    if (property == null) {
      throw new JRSInvalidParameterException(250021, new String[] { propertyName }, null);
    }

    int[] types = property.getMatchingSqlType();

    JetUUniverse universe = rptSetEngine.getUniverse();
    Vector formulas = universe.getDatabase(dataSource).getAllFomulasValidToQuery(queryName);

    Vector fields = universe.getQueriableByResourceName(dataSource, queryName).getFields();

    Vector catItems = new Vector();
    if ((formulas != null) && (formulas.size() > 0)) {
      catItems.addAll(formulas);
    }
    if ((fields != null) && (fields.size() > 0)) {
      catItems.addAll(fields);
    }

    Vector ret = new Vector();
    for (int i = 0; (catItems != null) && (i < catItems.size()); i++) {
      Object obj = catItems.elementAt(i);
      // Anything that is neither a formula nor a DB field keeps type 0. It then matches only if
      // the property accepts type 0.
      int sqlType = 0;
      if (obj instanceof JetUFormula) {
        JetUFormula formula = (JetUFormula)obj;

        // Formulas are dropped when any summary they reference is invalid for this object, or when
        // they have no column description.
        if (!(isFormulaUsable(jRptEngine, dco, universe, dataSource, queryName, formula)))
          continue;
        sqlType = formula.getColDesc().getSqlType();
      } else if (obj instanceof JetUDBField) {
        sqlType = ((JetUDBField)obj).getSqlType();
      }

      boolean bRet = false;
      for (int j = 0; j < types.length; j++) {
        if (types[j] != sqlType)
          continue;
        bRet = true;
        break;
      }

      if (!(bRet)) continue;
      // Summaries additionally need every group-by name to be valid for the object.
      if (obj instanceof JetUSummary) {
        if (isSummaryGroupByValid(jRptEngine, (JetUSummary)obj, dco))
          ret.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
      }
      else {
        ret.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
      }
    }

    return (String[])ret.toArray(new String[0]);
  }

  // A formula is usable only if every summary it references is valid for the object and it has a column description.
  private boolean isFormulaUsable(JReportEngine engine, JetRptObject dco, JetUUniverse universe, String dataSource, String queryName, JetUFormula formula)
  {
    Vector summaries = new Vector();
    collectReferencedSummaries(universe, dataSource, queryName, formula, summaries);
    boolean bRet = true;
    for (int i = 0; i < summaries.size(); i++) {
      JetUSummary summary = (JetUSummary)summaries.elementAt(i);
      if (!(isSummaryGroupByValid(engine, summary, dco))) {
        bRet = false;
        break;
      }
    }
    if (!(bRet)) {
      return false;
    }
    if (formula.getColDesc() == null) {
      JRLog.error(3, "DbColDesc of formula " + formula + " is null.");
      return false;
    }
    return true;
  }

  /**
   * A summary with no group-by entries is rejected and logged. Otherwise every group-by name,
   * upper-cased, must pass the engine's break-name check.
   */
  private boolean isSummaryGroupByValid(JReportEngine jRptEngine, JetUSummary summary, JetRptObject chartObject)
  {
    Vector groupByVector = summary.getGroupByVector();
    if ((groupByVector == null) || (groupByVector.size() == 0)) {
      JRLog.error(3, "group by vector of " + summary + " does not exist");
      return false;
    }
    boolean bValid = true;

    for (int p = 0; p < (groupByVector.size()); p++) {
      if (!(jRptEngine.checkBreakNameValidationInTemplate(chartObject, groupByVector.elementAt(p).toString().toUpperCase()))) {
        bValid = false;
        break;
      }
    }

    return bValid;
  }

  // Collects the summaries referenced by the formula, following nested formulas.
  private void collectReferencedSummaries(JetUUniverse universe, String dataSource, String queryName, JetUFormula formula, Vector summaries)
  {
    // Names that don't resolve in the universe are skipped. A summary is added at most once.
    // Referenced formulas are walked recursively, so summaries used only indirectly are collected
    // too.
    Vector refrerencedFormulas = formula.getFormulaInfo().refFormula;
    for (int p = 0; (refrerencedFormulas != null) && (p < refrerencedFormulas.size()); p++) {
      String refrerencedFormulaName = (String)refrerencedFormulas.elementAt(p);
      JetUResourceEntity resourceEntity = universe.getResourceByName(dataSource, queryName, refrerencedFormulaName);
      if (resourceEntity == null)
      {
        continue;
      }
      if ((resourceEntity instanceof JetUSummary) && (!(summaries.contains(resourceEntity)))) {
        summaries.add((JetUSummary)resourceEntity);
      }
      else if (resourceEntity instanceof JetUFormula)
        collectReferencedSummaries(universe, dataSource, queryName, (JetUFormula)resourceEntity, summaries);
    }
  }

  public String[] getDetailReportDataSourceNames(String rptSetId, String rptName, String sourceField, String masterDirPath)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = " + sourceField);
    }

    JREngine engine = (JREngine)this.jrEngines.get(rptSetId);

    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();

    JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
    if (rptEngine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250002, new String[] { rptName }, null);
      JRLog.error(2, 86018, new String[] { rptName }, e);
      throw e;
    }

    String activeViewName = rptEngine.getReport().getCurViewName();
    JetRptField hyperlinkField = (JetRptField)rptEngine.getReportCenter().getReportViewCenter(activeViewName).getReportView().nameToObject(sourceField);

    MasterDetailInfo mdinfo = null;
    try {
      mdinfo = new MasterDetailInfo(hyperlinkField);
    }
    catch (JRScheduleException e) {
      throw e;
    }

    JetRptReportSet set = null;
    // masterDirPath must not be null. A trailing separator is appended only when it is missing,
    // e.g. "/rpt" becomes "/rpt/", while "/rpt/" is kept as is.
    masterDirPath = (masterDirPath.endsWith(File.separator)) ? masterDirPath : masterDirPath + File.separator;

    String[] ret = null;
    try {
      // The detail report set is loaded from the master's directory under the name recorded in the
      // hyperlink field's master/detail info.
      set = ReportTools.loadReportSet(masterDirPath + mdinfo.getDetailRptSetName(), "", false, null);
    } catch (ReadFailureException rf) {
      throw new JRScheduleException(rf);
    }

    // Returns the distinct data source names in first-seen order. The result is null, not empty,
    // when the set has no data sets.
    String[] ids = set.getDataSetIds();
    if ((ids != null) && (ids.length > 0)) {
      Vector tempDS = new Vector();
      for (int i = 0; i < ids.length; i++) {
        String dataSourceName = set.getDataSet(ids[i]).getDataSourceName();
        if (!(tempDS.contains(dataSourceName))) {
          tempDS.addElement(dataSourceName);
        }
      }
      ret = (String[])tempDS.toArray(new String[0]);
    }
    set.clearMem();

    return ret;
  }

  public String[] getUsedDataSets(String rptSetId, String rptName, String formula)
    throws JRScheduleException
  {
    ReportViewCenter viewCenter = findReportViewCenter(rptSetId, rptName);
    ReportViewCenter checkedCenter = getViewCenterForEngine(viewCenter, formula);
    Vector usedDataSet = checkedCenter.getUsedDataSet();
    return (String[])usedDataSet.toArray(new String[0]);
  }

  public String[] getRelevantReports(String rptSetId, String[] usedDataSet)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.jrEngines.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    String[] rptNames = rptSetEngine.getReportNames();

    // Only each report's current view is checked. A report is added once, at its first matching
    // data set.
    Vector ret = new Vector();
    for (int i = 0; i < rptNames.length; i++) {
      JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);

      String activeViewName = rptEngine.getReport().getCurViewName();
      ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(activeViewName);
      Vector originUsedDataSets = viewCenter.getUsedDataSet();
      for (int j = 0; j < usedDataSet.length; j++) {
        if (originUsedDataSets.contains(usedDataSet[j])) {
          ret.addElement(rptNames[i]);
          break;
        }
      }
    }

    return (String[])ret.toArray(new String[0]);
  }

  public ReportRst refreshReport(String rptSetId, String rptName)
    throws JRScheduleException
  {
    return null;
  }

	/**
	 * close the specified reports in a special RptSet.
	 */
	public ReportRst closeReportSheets(String rptSetId, String[] rptNames) throws JRScheduleException {
		// Closing runs in three passes over the same reports. Every view engine has its detail
		// engines synced and its master-detail executors closed before any engine is stopped. All
		// engines are then told to stop before any is waited on, so they wind down side by side
		// rather than one after another.
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.closeReportSheets()..., rptSetId : " + rptSetId + " rptNames: " + Tools.toString(rptNames));		
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();

		// first, sync with all detail engines.
		for(int j=0; j<rptNames.length; j++)
		{
			JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if(jrseng != null)
			{
				Vector vecRptViewEngine = jrseng.getViewEngines();
				for(int i=0; i<vecRptViewEngine.size(); i++)
				{
					JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
					ScheduleHelper.syncAllDetailEngine(jrptEngine);
					ScheduleHelper.notifyDetailEngineClose(jrptEngine);
					ScheduleHelper.closeMasterDetaiExecutors(jrptEngine);
				}
			}
		}

		// second, to stop all the engines
		for(int j=0; j<rptNames.length; j++)
		{
			JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if(jrseng != null)
			{
				Vector vecRptViewEngine = jrseng.getViewEngines();
				for(int i=0; i<vecRptViewEngine.size(); i++)
				{
					JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
					// This only signals the stop. The wait and the clear happen in the next pass,
					// once every engine has been signalled.
					jrptEngine.stop();
				}
			}
		}

		// third, wait for the engines stopped in the second step and clear the engine mem data
		for(int j=0; j<rptNames.length; j++)
		{
			JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if(jrseng != null)
			{
				Vector vecRptViewEngine = jrseng.getViewEngines();
				for(int i=0; i<vecRptViewEngine.size(); i++)
				{
					JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
					// wait until the engine is stopped finally
					jrptEngine.waitFinished();
					// to clear the data engine or cache connection.
					jrptEngine.clear();
				}
			}
		}

		JetRptReportSet jRptSet = jRptSetEngine.getReportSet();
		String curRptId = jRptSet.getCurReportId();
		boolean isChanged = false;
		int size = rptNames.length;
		for (int j = 0; j < size; j++)
		{
			// If the current report is among those closed, the current id is dropped here and
			// replaced below.
			if (rptNames[j].equals(curRptId))
			{
				curRptId = null;
				isChanged = true;
			}
			JRSReportEngine jseng = jRptSetEngine.getReportEngine(rptNames[j]);
			if (jseng != null)
			{
				// The report gets status 1 before its memory is cleared. getOpenedRptNames below
				// is read after this change.
				jseng.getReport().setStatus(1);
				jseng.clearMem();
				jRptSetEngine.processEngineForClosedRpt(rptNames[j]);
			}
		}

		String[] opendRpts = jRptSet.getOpenedRptNames();
		// A new current report is picked only when the old one was closed. It becomes the first
		// report still open, or null if none is left.
		if (opendRpts.length > 0 && isChanged)
			curRptId = opendRpts[0];

		jRptSet.setCurReportId(curRptId);
		
		String curViewId = null;
		if(curRptId != null)
		{
			// This assumes a report engine exists for the chosen current id.
			curViewId  = jRptSetEngine.getReportEngine(curRptId).getReport().getCurViewName();
		}
		
		ReportRst rt = new ReportRst(rptSetId,  curRptId, curViewId, 0, null, this);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + rt);				
		return rt;

	}

	/**
		when SPO is unloaded, this function must be called.
	*/
	public void closeReport(String rptSetId) throws JRScheduleException {
		if(JRLog.isTrace(6))		
			JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + rptSetId);

		// The entry is removed from the table first, so later calls with this id fail the lookup.
		// An unknown id returns quietly instead of throwing.
		JREngine jreg = (JREngine)jrEngines.remove(rptSetId);

		if(jreg == null)
		{
			if(JRLog.isTrace(6))	
				JRLog.trace(6, "End of DesignService.closeReport(), no such rptSetId: " + rptSetId);				
			return ;
		}
		

		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();	
		// report set and universe of a link/detail report, released after the engine exits
		JetRptReportSet jrptReportSet = null;
		JetUUniverse universe = null;

		if(jRptSetEngine != null) {
			//first, to sync with all detail engines.
			String[] rptNames = jRptSetEngine.getReportNames();
			for(int j=0; j<rptNames.length; j++)
			{
				JRSReportEngine jrseng = jRptSetEngine.getReportEngine(rptNames[j]);
				if(jrseng != null)
				{
					Vector vecRptViewEngine = jrseng.getViewEngines();
					for(int i=0; i<vecRptViewEngine.size(); i++)
					{
						JReportEngine jrptEngine = (JReportEngine)vecRptViewEngine.elementAt(i);
						ScheduleHelper.syncAllDetailEngine(jrptEngine);
						ScheduleHelper.notifyDetailEngineClose(jrptEngine);
						ScheduleHelper.closeMasterDetaiExecutors(jrptEngine);
					}
				}
			}
			
			// For type 1 the engine is unregistered from its parent as a link report, and for type
			// 2 as a detail report. Either way its report set and universe are kept so they can be
			// freed after exit().
			switch(jRptSetEngine.getType())
			{
				case 1:
					LinkInfo linkInfo = jRptSetEngine.getLinkInfo();
					JReportEngine parentEngine = jRptSetEngine.getParentEngine();
					if(parentEngine != null)
						parentEngine.getReportViewCenter().removeLinkReportEngine(linkInfo.getParentComponentName());
					
					jrptReportSet = jRptSetEngine.getReportSet();
					universe = jRptSetEngine.getUniverse(); 					
					break;
				case 2:
					MasterDetailInfo masterDetailInfo = jRptSetEngine.getMasterDetailInfo();
					parentEngine = jRptSetEngine.getParentEngine();
					if(parentEngine != null)
						parentEngine.getReportViewCenter().removeDetailReportEngine(masterDetailInfo.getParentComponentName());
					
					jrptReportSet = jRptSetEngine.getReportSet();
					universe = jRptSetEngine.getUniverse(); 							
					
					break;
				default:
					break;
			}

			//when closing the on-demand report, just stop the layout engines.
			//for on-demand report, all engines and engine core resources are all held in the cached engine list.
			if(jRptSetEngine.isOnDemandReport())
			{
				Vector vecCachedEngines = jRptSetEngine.getAllReportViewEngines();
				if(vecCachedEngines != null)
				{
					int cachedSize = vecCachedEngines.size();
					for(int j=0; j<cachedSize; j++)
					{
						JReportEngine jrptEngine = (JReportEngine)vecCachedEngines.elementAt(j);
						jrptEngine.stopLayoutOnly();
					}
				}
			}				
		}

		jreg.exit();

		// The universe is detached from the report set before the set is freed. The universe is
		// then freed on its own.
		if(jrptReportSet != null){
			jrptReportSet.setUniverse(null);
			jrptReportSet.free();
		}

		if(universe != null){
			universe.free();
		}

		
		// This removes an element equal to the rptSetId string, if there is one.
		registeredRptSetIds.remove(rptSetId);

		Tools.logTrace(6, "End of DesignService.closeReport().");					
	}
	
	
	
	
	/**
	 * remove the specified reports in a special RptSet.
	 */
	public ReportRst removeReportSheets(String rptSetId, String[] rptNames) throws JRScheduleException {
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
		// we must get the rptset to see what is the current rpt 
		JetRptReportSet jRptSet = jRptSetEngine.getReportSet();
		String curRptId = jRptSet.getCurReportId();
		boolean isChanged = false;
		int size = rptNames.length;
		ReportSetLogic rSL = null;
		for (int j = 0; j < size; j++)
		{
			if (rptNames[j].equals(curRptId))
			{
				curRptId = null;
				isChanged = true;
			}

			JRSReportEngine jseng = jRptSetEngine.getReportEngine(rptNames[j]);
			// The report model is fetched before removeReport, while it is still part of the set.
			JetRptReport rpt = jRptSetEngine.getReport(rptNames[j]);
			if (jseng != null)
			{
				// The report-set logic is obtained only once, and only if at least one named
				// report has an engine.
				if(rSL == null){
					rSL = ObjectLogicFactory.getReportSetLogic();
				}
				String[] viewNames = jseng.getViewNames();
				int size2 = viewNames.length;
				for (int i = 0; i < size2; i++)
				{
					jRptSetEngine.clearMem(rptNames[j]);
				}
				rSL.removeReport(jRptSet,rpt);
			}
		}

		String[] opendRpts = jRptSet.getOpenedRptNames();
		// The same rule as in closeReportSheets applies: if the current report was removed, the
		// first report still open becomes current, or null if none is left.
		if (opendRpts.length > 0 && isChanged)
			curRptId = opendRpts[0];

		jRptSet.setCurReportId(curRptId);
		
		String curViewId = null;
		if(curRptId != null)
		{
			curViewId  = jRptSetEngine.getReportEngine(curRptId).getReport().getCurViewName();
		}
		ReportRst rt = new ReportRst(rptSetId,  curRptId, curViewId, 0, null, this);
		return rt;
	}
	
	/**
	 * get the original value list of a column for a component, without null values.
	 * @param rptSetId
	 * @param rptName reportName
	 * @param compName
	 * @param colName
	 * @throws JRScheduleException
	 */
	public List getOriginalValueListForComp(String rptSetId, String rptName, String compName,
																   String colName, int fromIndx, int number, String engineKeyword)
		throws JRScheduleException
	{
		return getOriginalValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false, engineKeyword);
	}

	/**
	 * get the original value list of a column for a component.
	 */
	public List getOriginalValueListForComp(String rptSetId, String rptName, String compName,
										   String colName, int fromIndx, int number, boolean bIncludeNull, String engineKeyword)
												   throws JRScheduleException
	{
		JRLog.trace(6, "DesignService.getOriginalValueListForComp()..., rptSetId: " + rptSetId 
				+ " rptName: " + rptName + " compName: " + compName + " colName: " + colName 
				+ " fromIndx: " + fromIndx + " number: " + number 
				+ " bIncludeNull: " + bIncludeNull
				+ " engineKeyword: " + engineKeyword);		
		
		
		// fromIndx must be 0 or more and number at least 1. Otherwise an invalid-parameter
		// exception is thrown before any engine lookup.
		if(fromIndx < 0)
		{   // from index should not be negative
			throw new JRSInvalidParameterException(250011, new String[]{""+fromIndx}, null);
		}
		if(number <= 0)
		{   // number should be more than zero
			throw new JRSInvalidParameterException(250012, new String[]{""+number}, null);
		}
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		//find the rptmodel
		ReportViewCenter jrcv = findReportViewCenter(rptSetId, rptName);
		jrcv = getViewCenterForEngine(jrcv,engineKeyword);
		// Mode 1 is passed here, while getCurrentValueListForComp passes 0 with the same other
		// arguments.
		List vec = jrcv.getValueList(compName, colName, fromIndx, number,
								1, bIncludeNull);
		Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");		
		return vec;
	}
	
	/**
	 * get the current value list of a column for a component, without null values.
	 */
	public List getCurrentValueListForComp(String rptSetId, String rptName, String compName,
										   String colName, int fromIndx, int number, String engineKeyword)
												   throws JRScheduleException
	{
		return getCurrentValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false, engineKeyword);
	
	}	

	/**
	 * get the current value list of a column for a component.
	 */
	public List getCurrentValueListForComp(String rptSetId, String rptName, String compName,
			String colName, int fromIndx, int number, boolean bIncludeNull, String engineKeyword)
					throws JRScheduleException
	{
		JRLog.trace(6, "DesignService.getCurrentValueListForComp()..., rptSetId: " + rptSetId 
							+ " rptName: " + rptName + " compName: " + compName + " colName: " + colName 
							+ " fromIndx: " + fromIndx  + " number: " + number);
		
		if(fromIndx < 0)
		{   // from index should not be negative
			throw new JRSInvalidParameterException(250011, new String[]{""+fromIndx}, null);
		}
		if(number <= 0)
		{   // number should be more than zero
			throw new JRSInvalidParameterException(250012, new String[]{""+number}, null);
		}
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			throw jrse;
		}
		//find the rptmodel
		ReportViewCenter jrcv = findReportViewCenter(rptSetId, rptName);
		
		jrcv = getViewCenterForEngine(jrcv,engineKeyword);
					
		List vec = jrcv.getValueList(compName, colName, fromIndx, number, 
					  0, bIncludeNull);
		Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");				
		return vec;
	}	

		
	/**
	 * return the SQL type of a column for the given component, or -1 on error.
	 */
	public int getResourceSqlTypeForComp(String rptSetId, String rptName, String compName, String colName, String engineKeyword)
			throws JRScheduleException {
		// Unlike getResourceSqlTypeForDataset, an unknown rptSetId, component or data set makes
		// this method log and return -1 instead of throwing.
		int sqlType = -1;
		//findout target in the rptset
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, jrse);
			return sqlType; //-1
		}
		JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
		JetRptReport reportModule =	jRptSetEngine.getReport(rptName);
		// The column is looked up in the report's current view only.
		String rptViewName = reportModule.getCurViewName();
		//findout the component
		 ReportViewCenter jrd = jRptSetEngine.getReportEngine(rptName).getReportCenter().getReportViewCenter(rptViewName);
		//to support execute formula on the fly
		jrd = getViewCenterForEngine(jrd, engineKeyword);
		
		JetRptReport rptView = jrd.getReportView();
		JetRptObject object = (JetRptObject)rptView.nameToObject(compName);

		DataSet dataset = null;
		if(object == null)
		{
			JRSInvalidParameterException jrdtse = new JRSInvalidParameterException(250010, new String[]{compName}, null);
			JRLog.error(2, 86024, new String[]{compName}, jrdtse);
			return sqlType; //-1
		}
		if(object instanceof DataSet)
			dataset = (JetRptDataSet)object;
		else
			dataset = ReportTools.getDataSet(object);
		if(dataset == null)
		{
			// return error when dataSet is null.
			JRSInvalidParameterException jrdtse = new JRSInvalidParameterException(250015, new String[]{compName}, null);
			JRLog.error(2, 86029, new String[]{compName}, jrdtse);
			return sqlType; //-1
		}
		return this.getResourceSqlTypeForDataset(rptSetId, rptName, dataset.getName(), colName, engineKeyword);
		
	}
	/**
	 * return the SQL type of a column in the given data set, or -1 on error.
	 * @param rptSetId rptSetId
	 * @param rptName rptName
	 * @param dataSetName dataSetName
	 * @param colName colName
	 */
	public int getResourceSqlTypeForDataset(String rptSetId, String rptName, String dataSetName,
							 String colName, String engineKeyword) throws JRScheduleException
	{
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);

		if(jreg == null)
		{
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			throw jrse;
		}

		// A null data set name throws, but a name that finds no data set logs and returns -1.
		if(dataSetName == null)
		{
			throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
		}

		ReportViewCenter jrcv = findReportViewCenter(rptSetId, rptName);

		jrcv = getViewCenterForEngine(jrcv, engineKeyword);
		
		DataSet dataset = jrcv.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		
		
		int dataType = -1;
		if(dataset == null)
		{
			JRLog.error(2, 250009, new JRSInvalidParameterException(250009, new String[]{dataSetName}, null));
			return -1; // not get the dataSet.
		}
		JetUResourceEntity dbResEntry = (JetUResourceEntity)dataset.getResourceByName(colName);
		if(dbResEntry == null)
		{
			JRLog.error(3, 3215003, new String[]{colName});
			return -1;
		}
		if(dbResEntry instanceof JetUDBField)
		{
			dataType = ((JetUDBField)dbResEntry).getSqlType();
		}
		else if(dbResEntry instanceof JetUParameter)
		{
			// For a parameter, the SQL type comes from its value.
			dataType = ((JetUParameter) dbResEntry).getSqlType();
		}
		else if(dbResEntry instanceof JetUFormula)
		{
			dataType = ((JetUFormula)dbResEntry).getSqlType();
		}
		else
		{
			JRLog.error(3, 3215005, new String[]{colName});
			return -1;
		}

		return dataType;
	}
	/**
	 * return whether the given column of the data set is an array.
	 * @param rptSetId rptSetId
	 * @param rptName rptName
	 * @param dataSetName dataSetName
	 * @param colName colName
	 */
	public boolean isArray(String rptSetId, String rptName, String dataSetName,
							 String colName, String engineKeyword) 					
		throws JRScheduleException{
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);

		if(jreg == null)
		{   //if Invalid Report Set Id
			JRSInvalidParameterException jrse = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			throw jrse;
		}

		ReportViewCenter jrcv = findReportViewCenter(rptSetId, rptName);

		jrcv = getViewCenterForEngine(jrcv, engineKeyword);
		
		DataSet dataset = jrcv.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		
		if(dataset == null)
		{
			JRSInvalidParameterException jrdtse = new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
			throw jrdtse; // not get the dataSet.
		}
		
		JetUResourceEntity dbResEntry = (JetUResourceEntity)dataset.getResourceByName(colName);
		if(dbResEntry == null)
		{
			throw new JRScheduleException(250004, new Object[]{ new CannotFindEntity(colName)}, null);
		}
		
		return dbResEntry.getColDesc().isArray();
	}

	
	/**
	 * Entry i holds the view names of rptNames[i], so the result matches the input in length and
	 * order. Every name must have a report engine.
	 */
	private Vector[] getViewNames(JRptSetEngine jEngine, String[] rptNames)
	{
		Vector[] retv = new Vector[rptNames.length];
		for(int i=0; i<rptNames.length; i++)
		{
			retv[i] = new Vector();
			JRSReportEngine jReportEngine = jEngine.getReportEngine(rptNames[i]);
			String[] viewNames = jReportEngine.getViewNames();
			for(int j=0; j<viewNames.length; j++)
			{
				retv[i].addElement(viewNames[j]);
			}
		}
		return retv;
		
	}


	public JetRptObject getObjectByInstName(String rptSetId, String rptName, String instName, String engineKeyword) throws JRScheduleException {
		// The object is looked up in the view chosen by engineKeyword. If the report has no object
		// by that name, the report set is searched, but only a DataSet found there is accepted.
		JetRptReport report = ((ReportViewCenter)getViewCenterForEngine(findReportViewCenter(rptSetId, rptName),engineKeyword)).getReportView();
		JetRptObject obj = (JetRptObject)report.nameToObject(instName);
		if(obj == null)
		{
			obj = (JetRptObject)report.getReportset().nameToObject(instName);
			if(!(obj instanceof DataSet))
				obj = null;
		}
			
		if(obj == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{instName}, null);
			JRLog.error(5, 86024, new String[]{instName}, e);
			throw e;
		}
		
		return obj;
	}
	
	public boolean isValidForDrillToDetail(ActionWithValueInfo drillFromTarget){
		// Every available value must carry a non-blank column name. An empty list passes.
		List srcVals = drillFromTarget.getAvailableValues();
		for(int i=0; i<srcVals.size(); i++){
			// a value without a column name can't drill to detail
			if(((DbValueComparer)srcVals.get(i)).getColumnName()==null || ((DbValueComparer)srcVals.get(i)).getColumnName().trim().length()==0){
				return false;
			}
		}
		return true;
	}




	/**
	 * close and clear the memory for the specified rptset.
	 */
	public void clearMem(String rptSetId) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.clearMem()...,rptSetId: " + rptSetId);
		// These null checks are needed because finalize sets both fields to null.
		if(jrEngines != null){
			JREngine jreg = (JREngine)jrEngines.remove(rptSetId);

			if(jreg != null)
			{
				JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
				if(jRptSetEngine != null)
				{
					jRptSetEngine.clearMem();
				}
				// The entry was already removed above, so this second removal finds nothing.
				jrEngines.remove(rptSetId);
			}
		}
		if(registeredRptSetIds != null){
			registeredRptSetIds.remove(rptSetId);
		}
		Tools.logTrace(6, "End of DesignService.clearMem().");		
	}
	
	/**
	 * Returns the available group fields of the engine for the given rptset.
	 */
	public Vector testGetAvlGroupValue(String rptSetId)
	{
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);
		return jreg.getAvlGroupFields();
	}

	public void clearMem() {
		// This empties and nulls both tables through finalize. After that, only clearMem(String)
		// and finalize cope with the null fields.
		finalize();
	}

	public void finalize() {
		if(jrEngines != null){
			Enumeration en = jrEngines.keys();
			while(en.hasMoreElements())
			{
				// This clears memory for each engine but does not call exit() on it.
				JREngine jreg = (JREngine)jrEngines.get(en.nextElement());
				JRptSetEngine jRptSetEngine = jreg.getRptSetEngine();
				if(jRptSetEngine != null)
					jRptSetEngine.clearMem();
			}
			jrEngines.clear();
			jrEngines = null;
		}
		if(registeredRptSetIds != null){
			registeredRptSetIds.clear();
			registeredRptSetIds = null;
		}
	}

	/**
	 * get the report view center of the current view of the given report in the given rptset.
	 * @param rptSetId rptSetId
	 * @param rptName rptName
	 * @return ReportViewCenter
	 * @throws JRSInvalidParameterException if the rptset can't be found
	 */
	private ReportViewCenter findReportViewCenter(String rptSetId, String rptName)
		throws JRSInvalidParameterException {
		// The view center returned is always the one for the report's current view name. The
		// report is assumed to exist in the set.
		JREngine jreg = (JREngine)jrEngines.get(rptSetId);
		if (jreg == null)
			throw new JRSInvalidParameterException(
				250001,
				new String[] {rptSetId },
				null);
		JRptSetEngine rptSetEngine = jreg.getRptSetEngine();
		return rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, rptSetEngine.getReport(rptName).getCurViewName());
	}
	

	// for the reportName,viewId check
	private ReportViewCenter getCurrentViewCenter(JRptSetEngine jRptSetEngine, String rptName)
	{
		String rptViewId = jRptSetEngine.getReport(rptName).getCurViewName();
		return jRptSetEngine.getReportSetCenter().getReportViewCenter(rptName,rptViewId);
	}
	
	private ReportViewCenter getViewCenterForEngine(ReportViewCenter jrcv, String engineKeyword) throws JRSInvalidParameterException
	{
		// This finds the view engine for engineKeyword and returns that engine's view center, not
		// the one passed in. A keyword with no engine throws 220026.
		JReportEngine reportEngine = jrcv.getRptViewEngine(engineKeyword);
		if(reportEngine==null)
		{
			JRSInvalidParameterException ex = new JRSInvalidParameterException(220026,new String[]{engineKeyword}, null);
			throw ex;
		}
		return reportEngine.getReportViewCenter();
	}
	
	/**
	 * A group with no parent is returned as is. Otherwise the result is the first child of the
	 * parent whose sibling list contains the group. If no such child exists, the group itself is
	 * returned.
	 */
	private Group getFirstSibling(Group gp)
	{
		Group tempGp = gp;
		Group parentGp = tempGp.getParent();
		if(parentGp == null)
		{
			return tempGp;
		}
		
		// return the first child of the parent that has the group as a sibling
		Vector parent_children = parentGp.getChildren();
		int parentChildrenSize = parent_children.size();
		for(int i = 0; i < parentChildrenSize; i++){
			Group currentGp = (Group)parent_children.get(i);
			Vector sliblings = currentGp.getSiblings();
			if(sliblings != null)
			{
				if(sliblings.contains(tempGp))
				{
					return currentGp;
				}
			}
		}
		
		return tempGp;
	}

	/// <summary>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move up to its father {@link jet.dataengine.api.Group Group}.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move up to its father {@link jet.dataengine.api.Group Group}.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public boolean canGoUp(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		// The view center returned by getViewCenterForEngine replaces the one from findReportViewCenter,
		// and the engine below is taken from that replacement.
		rptViewCenter = this.getViewCenterForEngine(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		
		JetRptReport rpt = engine.getReport();
		// sectionName must name a JetRptDataContainer. This cast sits outside the try block, so a
		// ClassCastException is not turned into error 250016.
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		
		try
		{
			Group groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
			Group curGroup = groupTree.peek(groupNodeIndex, true);
			Group parentGroup = null;
			//if the current group is the root node,
			//it can't move up to its father node.
            if ((parentGroup = curGroup.getParent()) == null) {
                return false;
            }
            GroupModel curGroupModel = groupTree.getGroupModel();
            // The parent can be moved to only if its model index is strictly greater than the
            // boundary model's index. Example: with boundary index 2, a parent at index 3 gives
            // true and a parent at index 2 gives false.
            GroupModel rootGroupModel = this.getRootGroupModel(curGroupModel, dataContainer);
			// A null boundary means the container is neither a section nor a new table, no model
			// matched its first group, or prevGroupModel gave null; the group then cannot go up.
			if (rootGroupModel == null)
				return false;
			if (parentGroup.getGroupModel().getGroupIndex() <= rootGroupModel.getGroupIndex())
				return false;
			else
				return true;
		}
		catch (DSException dse)
		{
			String errorStr = "parameter path error";

			// Both engine exceptions become error 250016 with the same message, so the code alone
			// does not tell a bad path from a stopped engine.
			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
	}

	/// <summary>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move down to its children {@link jet.dataengine.api.Group Group}s.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move down to its children {@link jet.dataengine.api.Group Group}s.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public boolean canGoDown(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		rptViewCenter = this.getViewCenterForEngine(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		
		try
		{
			Group groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
			Group curGroup = groupTree.peek(groupNodeIndex, true);
            // The group is replaced by the result of getFirstSibling
            // before its children are tested; canGoUp tests the peeked group directly.
            curGroup = this.getFirstSibling(curGroup);
			// Moving down is allowed when the group, or any group in its sibling list, has
			// children. With a null sibling list, only the group's own children count.
			if (curGroup.getChildren() != null)
				return true;
			else
			{
				Vector bros = curGroup.getSiblings();
				if (bros == null)
					return false;
				else
				{
					// An empty sibling list skips the loop and returns false.
					int count = bros.size();
					Group temp;
					
					for (int i = 0; i < count; i++)
					{
						temp = (Group) bros.get(i);
						if (temp.getChildren() != null)
							return true;
					}
					return false;
				}
			}
		}
		catch (DSException dse)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
	}

	/// <summary>
	/// Returns true if there are two or more {@link jet.dataengine.api.Group
	/// Group}s in the same branch.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns true if there are two or more {@link jet.dataengine.api.Group
	/// Group}s in the same branch.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public boolean hasBranch(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		rptViewCenter = this.getViewCenterForEngine(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		
		try
		{
			Group groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
			Group curGroup = groupTree.peek(groupNodeIndex, true);
			curGroup = this.getFirstSibling(curGroup);
			// Any non-null sibling list counts as a branch, even an empty one; only a null list
			// returns false.
			if (curGroup.getSiblings() != null)
				return true;
			else
				return false;
		}
		catch (DSException dse)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
	}

	
	  // Returns the group model before the one created by the container's first group,
	  // or the given model when the container does not inherit data.
	  private GroupModel getRootGroupModel( GroupModel tree, JetRptDataContainer dataContainer)
	  {
	    Tools.logTrace(6, "DesignService.getRootGroupModel()...");
	    // When dataInherit is false, the given model itself is the boundary and no search is made.
	    if(!dataContainer.dataInherit.get()){
	      return tree;
	    }
	    GroupModel rootGroupModel = tree;
	    GroupModel rtn = null;
	    Object groupPanel = null;
	    if(dataContainer instanceof JetRptSectionObject){
	      JetRptSectionObject section = (JetRptSectionObject)dataContainer;
	      Vector groupPanels = section.getGroupPanels();
	      // Only the first group panel of the section, or the first entry of the table's groups,
	      // is looked for. A null or empty list leaves groupPanel null and the method returns
	      // null.
	      if((groupPanels != null) && (groupPanels.size() > 0))   groupPanel = groupPanels.firstElement();
	    }
	    else if((dataContainer instanceof JetRptNewTable)){
	      JetRptNewTable table = (JetRptNewTable)dataContainer;
	      Vector groups = table.getGroups();
	      if((groups != null) && (groups.size() > 0))   groupPanel = groups.firstElement();
	    }
	    else{
	      // Only sections and new tables are searched; any other container yields null, and
	      // canGoUp then answers false.
	      return null;
	    }
	    if(groupPanel != null)
	    {
	      do
	      {
	        Object groupObject = rootGroupModel.getModelCreater();
	        // The match is by identity: the model's creator must be that very JetRptGroupPanel
	        // object. For a table, the first entry of getGroups can match only if it is a
	        // JetRptGroupPanel.
	        if((groupObject != null) && ((groupObject instanceof JetRptGroupPanel)) && (groupObject == groupPanel))
	          return rootGroupModel.prevGroupModel();
	        rootGroupModel = rootGroupModel.nextToMe();
	      }
	      while(rootGroupModel != null);
	    }
	    // Reaching this line means no model in the nextToMe chain was created by the first group,
	    // and null is returned.
	    return rtn;
	  }

	/// <summary>
	/// Returns all {@link jet.dataengine.api.Group Group}'s name info in the
	/// specified group tree.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <returns>
	/// Returns all {@link jet.dataengine.api.Group Group}'s name info in the
	/// specified group tree.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String sectionName) throws JRScheduleException
	{
	  if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + sectionName);
	  ReportViewCenter rptViewCenter = findReportViewCenter(rptSetId, rptName);
	  rptViewCenter = getViewCenterForEngine(rptViewCenter, engineKeyword);
	  JReportEngine engine = rptViewCenter.getReportViewEngine();
	
	  JetRptReport rpt = engine.getReport();
	  JetRptDataContainer dataContainer = (JetRptDataContainer)rpt.nameToObject(sectionName);
	  // Group tree 0 is always read; other trees of the container are not listed.
	  int groupTreeIndex = 0;
	  Group groupTree = null;
	  try
	  {
	    groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
	  }
	  catch (JRStopEngineException jsee)
	  {
	    // Only JRStopEngineException is caught here, and it is wrapped without the 250016 code the
	    // browsing methods use.
	    if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + jsee);
	    throw new JRScheduleException(jsee);
	  }
	  // A missing tree gives null, while a tree whose group model is null gives an empty array.
	  if(groupTree == null){
	    Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
	    return null;
	  }
	  Vector bisvec = new Vector();
	  Vector namevec = new Vector();
	  GroupModel tempGroup = groupTree.getGroupModel();
	  BrowseInfo bi = null;
	  String name = null;
	  while (tempGroup != null)
	  {
	    name = tempGroup.getFullGroupByName();
	    // Names are deduplicated with equals on the full group-by name, and the first model with a
	    // name keeps its index. Example: names X, Y, X at indexes 0, 1, 2 give two entries, X with
	    // 0 and Y with 1. Each contains call scans the list, so n models cost up to n*n/2
	    // comparisons.
	    if(!namevec.contains(name)){
	      namevec.addElement(name);
	      bi = new BrowseInfo(tempGroup.getGroupIndex(), name);
	      bisvec.addElement(bi);
	    }
	    tempGroup = tempGroup.nextToMe();
	  }
	  BrowseInfo[] temp = (BrowseInfo[])(BrowseInfo[])bisvec.toArray(new BrowseInfo[0]);
	
	  if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + temp);
	  return temp;
	}

	/// <summary>
	/// It will return all readable {@link BrowseInfo BrowseInfo}s for the
	/// Group represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// Specifies which Group you want to go, by the paths from root node to current node.
	/// </param>
	/// <param name="branchIndex">
	/// The specified branch index.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoToValues(String rptSetId, String rptName,
										String engineKeyword, 
										String sectionName, 
										int groupTreeIndex,
										int[][] groupNodeIndex,
										int branchIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoToValues()..., " + "rptSetId: " + rptSetId
							+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex)
							+ " branchIndex: " + branchIndex);
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// The engine keyword goes straight to DataHelper; getViewCenterForEngine is not
			// called here. A new DataHelper is built for every request.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoToValues(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex,
											branchIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
		// Only the length of the result, or "null", is traced, not the values.
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoToValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));
		return tmp;
	}

	/// <summary>
	/// It will return all sub branches for the Group
	/// represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName,
			                             String engineKeyword, 
												String sectionName,
												int groupTreeIndex, 
												int[][] groupNodeIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoDownBranches()..., " + "rptSetId: "
							+ rptSetId + " rptName: " + rptName
							+ " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// As in getGoToValues, the keyword is passed to a fresh DataHelper without
			// getViewCenterForEngine.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoDownBranches(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}

		
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoToValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));

		return tmp;
	}

	/// <summary>
	/// It will return all readable
	/// {@link BrowseInfo BrowseInfo}s for the Group represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// Specifies which Group's name you want to go.
	/// </param>
	/// <param name="branchIndex">
	/// The specified branch index.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoDownValues(String rptSetId, String rptName,
			                               String engineKeyword,
												String sectionName,
												int groupTreeIndex,
												int[][] groupNodeIndex,
												int branchIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoDownValues()..., " + "rptSetId: " + rptSetId
							+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex)
							+ " branchIndex: " + branchIndex);

		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// As in getGoToValues, the keyword is passed to a fresh DataHelper without
			// getViewCenterForEngine.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoDownValues(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex, 
											branchIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoDownValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));

		return tmp;
	}

	/// <summary>
	/// It will return the values to move up to for the Group
	/// represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// Specifies which Group you want to go, by the paths from root node to current node.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoUpValues(String rptSetId, String rptName,
										String engineKeyword, 
											String sectionName,
											int groupTreeIndex, 
											int[][] groupNodeIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoUpValues()..., " + "rptSetId: " + rptSetId
							+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex));

		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// As in getGoToValues, the keyword is passed to a fresh DataHelper without
			// getViewCenterForEngine.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoUpValues(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoUpValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));

		return tmp;
	}

	/**
	 * A group together with its node path from the root.
	 */
	private class GroupInfo
	{
		/**
		 * nodePath has two rows of equal length. Row 0 holds branch indexes and row 1 group
		 * numbers, one column per level from the root down to the group.
		 */
		private Group group;
		private int[][] nodePath;
	}
	// Stores the group and its node path: the parent path extended by the group's branch index and number.
	private void rememberGroupPath(Group currTree,
										GroupInfo remeberGroup,
										int[][] prepareInfo)
	{
		remeberGroup.group = currTree;

		// A null parent path gives a one-column path holding only this group. A non-null one must
		// have two rows, with row 1 at least as long as row 0.
		int tempSize = (prepareInfo == null) ? 0 : prepareInfo[0].length;
		remeberGroup.nodePath = new int[2][tempSize+1];
		for (int i = 0; i < tempSize; i++)
		{
			remeberGroup.nodePath[0][i] = prepareInfo[0][i];
			remeberGroup.nodePath[1][i] = prepareInfo[1][i];
		}
		// Example: parent path [[0,2],[1,3]] and a group with branch index 1 and group number 4
		// give [[0,2,1],[1,3,4]].
		remeberGroup.nodePath[0][tempSize] = currTree.getBranchIdx();
		remeberGroup.nodePath[1][tempSize] = currTree
				.groupNumber();
	}
	// Collects the available groups of the given group index, reached once the end node has been passed.
	private void collectAvailableGroups(Group currTree,
						Group endNode,
						GroupInfo prepareInfo,
						ArrayList rtn,
						int groupIndex,
						boolean toMySelf)
	{
		// endFlag 0 marks the end node itself: its children are still walked, but its sibling list
		// is not.
		int endFlag = 1;

		if (currTree == endNode)
		{
			endFlag = 0;
			// toMySelf is a parameter, so setting it here reaches only the calls made from this
			// frame. Groups below the end node are collected, while groups walked before reaching
			// it are not, unless the caller passed true.
			toMySelf = true;
		}

		// Children Group
		Vector child = currTree.getChildren();
		if (child != null)
		{
			int childSize = child.size();
			Group childGroup;
			GroupInfo info;

			for (int i = 0; i < childSize; i++)
			{
				childGroup = (Group) child.get(i);
				info = new GroupInfo();
				// Each child gets the current group's path plus one column of its own. prepareInfo
				// must not be null, but its nodePath may be, which gives the child a one-column
				// path.
				rememberGroupPath(childGroup,
											info,
											prepareInfo.nodePath);
				
				// A child is added only when its group model index equals groupIndex, collecting
				// is on and isAvail is true. It is walked further whether it was added or not.
				if (childGroup.getGroupModel().getGroupIndex() == groupIndex 
						&& toMySelf && childGroup.isAvail())
					rtn.add(info);
				collectAvailableGroups(childGroup, endNode, info, rtn, groupIndex, toMySelf);
			}
		}

		if (endFlag == 0)
			return;

		// Siblings Group
		int[][] endInfo = this.getParentPath(prepareInfo.nodePath);
		Vector sibling = currTree.getSiblings();
		if (sibling != null)
		{
			int siblingSize = sibling.size();
			Group siblingGroup;
			GroupInfo info;

			for (int i = 0; i < siblingSize; i++)
			{
				siblingGroup = (Group) sibling.get(i);
				info = new GroupInfo();
				rememberGroupPath(siblingGroup, info, endInfo);
				if (siblingGroup.getGroupModel().getGroupIndex() == groupIndex
						&& toMySelf && siblingGroup.isAvail())
					rtn.add(info);
				collectAvailableGroups(siblingGroup, endNode, info, rtn, groupIndex,
						toMySelf);
			}
		}
	}
	// Returns a copy of the node path without its last entry.
	private int[][] getParentPath(int[][] oldState)
	{
		if (oldState == null)
			return null;

		// oldState must have at least one column, or oldSize - 1 is negative and the allocation
		// throws NegativeArraySizeException. Paths built by rememberGroupPath always have at
		// least one. Example: [[0,2,1],[1,3,4]] gives [[0,2],[1,3]].
		int oldSize = oldState[0].length;
		int[][] temp = new int[2][oldSize-1];

		for (int i = 0; i < oldSize - 1; i++)
		{
			temp[0][i] = oldState[0][i];
			temp[1][i] = oldState[1][i];
		}
		return temp;
	}

	/**
	 * Gets given number of top values for the specified measure or dimension in current section of the report's data set.
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param engineKeyword
	 * @param sectionName
	 * @param groupTreeIndex
	 * @param field
	 * @param topN
	 * @return
	 * @throws JRScheduleException 
	 */
	@Override
	public DbValue[] getTopNValues(String rptSetId, 
											String rptName,
											String engineKeyword, 
											String sectionName, 
											int groupTreeIndex,
											String field, 
											int topN)
			throws JRScheduleException
	{
		// The string array and its concatenation are built only when trace level 6 is on. The
		// labels "compName" and "colName" carry sectionName and field.
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					concatenate(new String[]{"DesignService.getTopNValues()..., " 
							+ "rptSetId: "
							, rptSetId
							, " rptName: "
							, rptName
							, " engineKeyword: "
							, engineKeyword
							, " compName: "
							, sectionName
							, " groupTreeIndex: "
							, String.valueOf(groupTreeIndex)
							, " colName: "
							, field
							, " topN: "
							, String.valueOf(topN)
							}));

		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		// set the on the fly formulas, that is compiled
		rptViewCenter = this.getViewCenterForEngine(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		DbValue[] rtn = null;
		
		try
		{
			// groupTreeIndex selects a query id from the container's current ids, and each element
			// must be an Integer. An index outside the list throws IndexOutOfBoundsException,
			// which is not wrapped.
			List queryIds = engine.getCurQueryIds(dataContainer);
			rtn = GroupTool.getTopNValues(topN, field,
					engine.getDataService().getResult(((Integer)queryIds.get(groupTreeIndex)).intValue()));
		}
		catch (DSException dse)
		{
			// Failures here use code 250019 with no message arguments, unlike the 250016 path
			// errors.
			throw new JRScheduleException(250019, dse);
		}
		catch (JRStopEngineException jsee)
		{
			throw new JRScheduleException(250019, jsee);
		}

		Tools.logTrace(6, "End of DesignService.getTopNValues().");

		return rtn;
	}

	/**
	 * Gets given number of bottom values for the specified measure or dimension in current section of the report's data set.
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param engineKeyword
	 * @param sectionName
	 * @param groupTreeIndex
	 * @param field
	 * @param bottomN
	 * @return
	 * @throws JRScheduleException 
	 */
	@Override
	public DbValue[] getBottomNValues(String rptSetId, 
										String rptName,
										String engineKeyword, 
										String sectionName, 
										int groupTreeIndex,
										String field, int bottomN)
			throws JRScheduleException
	{
		// As in getTopNValues; the count is logged under the "topN" label.
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					concatenate(new String[]{"DesignService.getBottomNValues()..., "
							+ "rptSetId: "
							, rptSetId
							, " rptName: "
							, rptName
							, " engineKeyword: "
							, engineKeyword
							, " compName: "
							, sectionName
							, " groupTreeIndex: "
							, String.valueOf(groupTreeIndex)
							, " colName: "
							, field
							, " topN: "
							, String.valueOf(bottomN)
							}));
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		// set the on the fly formulas, that is compiled
		rptViewCenter = this.getViewCenterForEngine(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		DbValue[] rtn = null;
		
		try
		{
			// As in getTopNValues, groupTreeIndex must lie within the query id list, or an
			// unwrapped IndexOutOfBoundsException is thrown.
			List queryIds = engine.getCurQueryIds(dataContainer);
			rtn = GroupTool.getBottomNValues(bottomN, field,
					engine.getDataService().getResult(((Integer)queryIds.get(groupTreeIndex)).intValue()));
		}
		catch (DSException dse)
		{
			throw new JRScheduleException(250019, dse);
		}
		catch (JRStopEngineException jsee)
		{
			throw new JRScheduleException(250019, jsee);
		}

		Tools.logTrace(6, "End of DesignService.getBottomNValues().");

		return rtn;
	}
	// Concatenates the given strings.
	private String concatenate(String[] exp)
	{
		// A null array gives null and an empty one gives "". A single element is returned as it
		// is, so [null] gives null; with two or more elements, each null is appended as "null".
		if(exp == null)
			return null;
		if(exp.length==0)
			return "";
		if(exp.length==1)
			return exp[0];
		StringBuffer buff = new StringBuffer();
		for(int i=0;i<exp.length;i++)
			buff.append(exp[i]);
		return buff.toString();
	}
	
	/// <summary>
	/// Gets the names of the sub components in the current view buffer object
	/// of the specified report object. The results contained in a string array.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <returns>
	/// The names of the sub report engines.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public String[] getSubEngineKeyword(String rptSetId, String rptName)
			throws JRScheduleException
	{
		// Here the engine comes from getJREngine and the view center from the report's current
		// view name; findReportViewCenter and getViewCenterForEngine are not used.
		JRptSetEngine rptSetEngine = this.getJREngine(rptSetId).getRptSetEngine();
		ReportViewCenter cent = rptSetEngine.getViewEngine(rptName, rptSetEngine
				.getReport(rptName).getCurViewName()).getReportViewCenter();
		JSubReportEngine[] subRptEngine = cent.getAllSubReportEngine();
		Vector tempVec = new Vector();

		// Keywords keep the order of getAllSubReportEngine, so a report without sub reports gives
		// an empty array.
		for (int i = 0; i < subRptEngine.length; i++)
		{
			tempVec.addElement(subRptEngine[i].getEngineKeyWord());
		}
		String[] tempString = (String[]) (String[]) tempVec.toArray(new String[0]);
		return tempString;
	}
	
	/// <summary>
	/// Gets the {@link jet.reportset.JetRptReport JetRptReport} of the specified
	/// report object that implements the report engine interface.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineId">
	/// The engine ID of a report object(main report engine or sub report engine).
	/// </param>
	/// <returns>
	/// The {@link jet.reportset.JetRptReport JetRptReport}.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public JetRptReport getReport(String rptSetId, String rptName, String engineId)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		// engineId is passed where the other methods pass the engine keyword.
		rptViewCenter = this.getViewCenterForEngine(rptViewCenter, engineId);
		// get the user interface engine
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		
		return engine.getReport();
	}
	
	/** (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#isAlphabeticOrder(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isAlphabeticOrder(String rptSetId,String rptName, String dataSetName,String engineId) throws JRScheduleException 
	{
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		rptViewCenter = this.getViewCenterForEngine(rptViewCenter, engineId);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		// A missing data set center is reported as 250001 with the report set id, and a center
		// without a data set as 250009 with the data set name.
		if (dsCenter != null)
		{
			JetRptDataSet dataSet = dsCenter.getDataSet();
			if (dataSet != null)
				return dataSet.isAlphabeticOrder.get();
			else
			{		
				throw new JRSInvalidParameterException(250009
						, new String[]{dataSetName}
						, null);
			}
		}
		else
		{		
			throw new JRSInvalidParameterException(250001
					, new String[]{rptSetId}
					, null);
		}
	}
	/** (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getCSSFileName(java.lang.String, java.lang.String)
	 */
	@Override
	public String getCSSFileName(String rptSetID, String rptName) throws JRScheduleException
	{
		if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetID + " rptName: " + rptName);
		ReportViewCenter reportViewCenter = this.findReportViewCenter(rptSetID, rptName);
		// get the css file name of the current view object of the report
		String cssFile = reportViewCenter.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
		if(JRLog.isTrace(6)) JRLog.trace(6,"End of DesignService.getCSSFileName(), return: " + cssFile);
		return cssFile;
	}

	private final int DEFAULT_INDEX = 0;
	private Hashtable engineMap = jrEngines;

	/**
	 * refresh
	 */
	@Override
	public ReportRst refresh(String rptSetId,String rptName,String dataSetName,String engineKeyword)
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.refresh()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}

		JRptSetEngine rptSetEngine = null;
		// engineMap is keyed by report set id; an id with no engine is logged and thrown as
		// 250001.
		JREngine engine = (JREngine)this.engineMap.get( rptSetId );
		if(engine == null){
			JRSInvalidParameterException ep = new JRSInvalidParameterException( 
				250001,
				new String[]{rptSetId}, null );
			JRLog.error(
				2,
				86017,
				new String[]{rptSetId},
				ep
				);
			throw ep;
		}
		rptSetEngine = engine.getRptSetEngine();
		// Report sets of the rsd or bursting rsd kinds cannot be refreshed here and are rejected
		// with 250030.
		if( rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd() ){
			JRScheduleException ep = new JRScheduleException( 250030 );
			Tools.logTrace(4, ep );
			throw ep;
		}

		ReportViewCenter center = null;
		try{
			center = findReportViewCenter(rptSetId, rptName);
		}catch( JRSInvalidParameterException ziv){
			// An unknown report gives back a ReportRst with status 3 instead of throwing.
			JRSInvalidParameterException ep = new JRSInvalidParameterException( 
				250004,
				new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null );
			return new ReportRst( rptSetId, rptName, null, 3, ep, this );
		}

		String viewName = center.getViewName();
		ActionHelper helper = new ActionHelper( rptSetEngine );
		ReportSetActionResult rstCondition = helper.refresh( rptName, viewName, engineKeyword, dataSetName );
		HashMap condition = new HashMap();
		// The action result is stored under the key derived from engineKeyword, so runReport gets
		// it for that engine only.
		condition.put( toResultKey( engineKeyword ), rstCondition );

		ReportRst rst = null;
		ScheduleHelper sheduleHelper = new ScheduleHelper( rptSetEngine );
		// Invalid reports are stopped before sub reports are prepared and the report is run again;
		// this call is outside the try, so only prepare and run failures become a status -1
		// result.
		sheduleHelper.stopInvalidReports( rptName, viewName );
		try{
			sheduleHelper.prepareRunInvalidSubReport( rptName, viewName );
			sheduleHelper.runReport( rptName, viewName, condition );
		}catch( JRSInvalidParameterException ziv ){
			// error log
			if(JRLog.isTrace(5)){
				JRLog.trace(5, ziv );
			}
			rst = new ReportRst( rptSetId, rptName, viewName, -1, ziv, null );

			// trace
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst );
			}
			return rst;
		}
		rst = buildReportRst( rptSetId, rptName, viewName );

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst );
		}
		return rst;
	}

	/**
	 * refresh
	 */
	@Override
	public ReportRst refresh(String rptSetId)
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.refresh()..., " + "rptSetId: " + rptSetId );
		}

		JRptSetEngine rptSetEngine = null;
		JREngine engine = (JREngine)this.engineMap.get( rptSetId );
		if(engine == null){
			JRSInvalidParameterException ep = new JRSInvalidParameterException( 
				250001,
				new String[]{rptSetId}, null );
			JRLog.error(
				2,
				86017,
				new String[]{rptSetId},
				ep
				);
			throw ep;
		}
		rptSetEngine = engine.getRptSetEngine();
		if( rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd() ){
			JRScheduleException ep = new JRScheduleException( 250030 );
			Tools.logTrace(4, ep );
			throw ep;
		}

		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		// This overload always refreshes the report set's current report and that report's current
		// view.
		String rptName = reportSet.getCurReportId();
		String viewName = reportSet.getReport( rptName ).getCurViewName();

		ActionHelper helper = new ActionHelper( rptSetEngine );
		// A null condition means there is nothing to rerun; status 0 is returned and no report is
		// stopped or run.
		HashMap condition = helper.refresh();

		ReportRst rst = null;
		if( condition == null ){
			rst = new ReportRst( rptSetId, rptName, viewName, 0, null, this );

			// trace
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst );
			}
			return rst;
		}

		ScheduleHelper sheduleHelper = new ScheduleHelper( rptSetEngine );
		sheduleHelper.stopInvalidReports( rptName, viewName );
		try{
			sheduleHelper.prepareRunInvalidSubReport( rptName, viewName );
			sheduleHelper.runReport( rptName, viewName, condition );
		}catch( JRSInvalidParameterException ziv ){
			// error log
			if(JRLog.isTrace(5)){
				JRLog.trace(5, ziv );
			}
			rst = new ReportRst( rptSetId, rptName, viewName, -1, ziv, null );

			// trace
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst );
			}
			return rst;
		}
		rst = buildReportRst( rptSetId, rptName, viewName );

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst );
		}
		return rst;
	}

	private void addToVectorMap( Map map, String key, String value ){
		// A null key or value is ignored; a vector is made on first use of a key, and values
		// already in it are not added again.
		if( key == null || value == null ) return;
		Vector vec = null;
		if( map.containsKey( key ) ){
			vec = (Vector)map.get( key );
		}else{
			vec = new Vector();
			map.put( key, vec );
		}
		if( vec.contains( value ) == false ){
			vec.addElement( value );
		}
	}

	/**
	 * get business logic that is used by specified data set.
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @param dataSetName data set name.
	 * @return Business Logic that is used by data set. If not base on business logic, null is returned.
	 */
	@Override
	public JBusinessLogic getBusinessLogic( String rptSetId, String rptName, String engineKeyword, String dataSetName )
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.getBusinessLogic()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}

		ReportViewCenter center = findReportViewCenter(rptSetId, rptName);
		center = getViewCenterForEngine( center, engineKeyword );
		JetRptDataSet ds = center.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		// A null or empty business logic name means the data set is not based on business logic;
		// this is reported as null, not as an error.
		if(ds.getBlName() == null || ds.getBlName().length() == 0){
			JRLog.trace(6,"End of DesignService.getBusinessLogic(), not base on bl, return null");
			return null;
		}

		String rsName = ds.getDataSourceName();
		String rsId = ds.getQueryName();
		JetUQueriable queriable = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
			.getQueriableByResourceName( rsName, rsId );
		if( queriable == null ){
			// The data source and query names from the data set must resolve to a queriable in the
			// report set's universe.
			throw new JRScheduleException( 220035, new String[]{dataSetName, rsName, rsId}, null );
		}
		
		JBusinessLogic blRoot = ObjectLogicFactory.getDataSetLogic().getBusinessLogic( queriable );
		if( blRoot == null ){
			throw new JRScheduleException( 220036, new String[]{dataSetName, rsName, rsId}, null );
		}

		
		// filter
		AccessController ac = accessControllerOf( findRptSetEngine( rptSetId ) );
		// copyAndFilter catches its own permission exceptions; if it throws here, blRoot keeps the
		// logic from the factory and is still returned.
		try {
			blRoot = copyAndFilter( blRoot, ac, Permissions.P_VISIBLE );
		} catch (InvalidResource e) {
			JRLog.error(1,e.getMessage(),e);
		}

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), return " + blRoot );
		}

		return blRoot;
	}
	
	// root of the business logic copy that is being filtered
	private JBusinessLogic currentRoot=null;	
	private static final int NAME_TYPE_PARAMETER = 1;
	private static final int NAME_TYPE_SPECIALFIELD = 2;
	private static final int NAME_TYPE_SUMMARY = 3;

	private JBusinessLogic copyAndFilter(JBusinessLogic root,AccessController ac,Permission permission) throws InvalidResource {
		// Removals act on what copy() returns, not on the root passed in.
		JBusinessLogic copy = root.copy();
		// filterCategory compares against this field to skip the root, so it must be set before
		// filterStack runs.
		currentRoot = copy;
		filterStack(copy,ac,permission);
		
		return copy;
	}
	// each removal aborts the walk with an exception, so the walk restarts until nothing is removed
	private void filterStack(CategoryInfo cate,AccessController ac,Permission p){
		try {
			filterCategory(cate,ac,p);
		} catch (InvalidResource e) {
			JRLog.error(1,e.getMessage(),e);
			// The restart begins again at the category passed in, so items already checked are
			// checked again, and each removal adds one level of recursion.
			filterStack(cate,ac,p);
		} catch (NoPermissionException e) {
			filterStack(cate,ac,p);
		}
	}
	private void filterCategory(CategoryInfo cate,AccessController ac,Permission p) throws InvalidResource, NoPermissionException{
		// The root of the copy is never checked or removed itself, since removal goes through
		// getBLParent(); only its descendants are filtered.
		if(cate!=currentRoot){
			boolean hasPermission = ac.hasPermission(cate.getBLQualifyName(), p);
			if(!hasPermission){
				cate.getBLParent().removeChildByName(cate.getName());
				throw new NoPermissionException(p.toString());
			}
			filterChildren(cate,ac,p);
		}else{
			filterChildren(cate,ac,p);
		}
	}
	private void filterChildren(CategoryInfo cat,AccessController ac,Permission p) throws InvalidResource, NoPermissionException{
		// These arrays are taken before any removal and go stale once a child is removed, which is
		// why every removal throws instead of carrying on with the loop.
		CategoryInfo[] categories = cat.getCategories();
		DimensionInfo[] dimensionInfos = cat.getDimensions();
		DetailInformation[] detailInfos = cat.getDetailInfos();
		MeasureInfo[] measureInfos = cat.getMeasures();
		
		DimensionInfo dimension;
		DetailInformation information;
		MeasureInfo measure;
		// Order is detail items, then dimensions with their items, then measures with their items,
		// then subcategories; a dimension's or measure's own items are checked only after that
		// dimension or measure passes.
		for (int i = 0; i < detailInfos.length; i++) {
			information = detailInfos[i];
			boolean hasPermission = ac.hasPermission(information.getBLQualifyName(), p);
			if(!hasPermission){
				cat.removeChildByName(information.getName());
				throw new NoPermissionException(p.toString());
			}
		}
		for (int i = 0; i < dimensionInfos.length; i++) {
			dimension = dimensionInfos[i];
			boolean hasPermission = ac.hasPermission(dimension.getBLQualifyName(), p);
			if(!hasPermission){				
				cat.removeChildByName(dimension.getName());
				throw new NoPermissionException(p.toString());
			}
			// Dimension is valid
			DetailInformation[] informations = dimension.getInformations();
			for (int j = 0; j < informations.length; j++) {
				information = informations[j];
				hasPermission = ac.hasPermission(information.getBLQualifyName(), p);
				if(!hasPermission){
					dimension.removeChildByName(information.getName());
					throw new NoPermissionException(p.toString());
				}
			}
		}
		for (int i = 0; i < measureInfos.length; i++) {
			measure = measureInfos[i];	
			boolean hasPermission = ac.hasPermission(measure.getBLQualifyName(), p);
			if(!hasPermission){
				cat.removeChildByName(measure.getName());
				throw new NoPermissionException(p.toString());
			}
			// Measure is valid
			DetailInformation[] informations = measure.getInformations();
			for (int j = 0; j < informations.length; j++) {
				information = informations[j];
				
				hasPermission = ac.hasPermission(information.getBLQualifyName(), p);
				if(!hasPermission){
					measure.removeChildByName(information.getName());
					throw new NoPermissionException(p.toString());
				}					
			}
		}
		for (int i = 0; i < categories.length; i++) {						
			filterCategory(categories[i],ac,p);
		}
	}
	/**
	 * judge whether specified jet report component is based on business logic.
	 * @param compName jet report component unique name.
	 * @return true, if it is based on business logic. false, if not based on business logic.
	 */
	@Override
	public boolean isBaseOnBusinessLogic( String rptSetId, String rptName, String engineKeyword, String compName )
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.isBaseOnBusinessLogic()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " engineKeyword: " + engineKeyword + " compName: " + compName);
		}

		ReportViewCenter center = findReportViewCenter(rptSetId, rptName);
		center = getViewCenterForEngine( center, engineKeyword );
		JetRptDataContainer container = (JetRptDataContainer)center.getReportViewEngine().getReport().nameToObject( compName );
		if( container == null ){
			throw new JRScheduleException( 250003, new String[]{compName}, null );
		}
		// True only when the container type reported by the data container logic is 2.
		boolean ret = (ObjectLogicFactory.getDataContainerLogic().getDataContainerType( container ) == 2);

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.isBaseOnBusinessLogic(), return " + ret );
		}
		return ret;
	}

	/**
	 * get report status
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @return null.
	 */
	@Override
	public ReportStatus getReportStatus( String rptSetId, String rptName )
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.getReportStatus()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName);
		}
		return null;
	}

	/**
	 * to base on business logic data container
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @param compName component name.
	 * @param engineKeyword engine keyword.
	 * @throws JRScheduleException if the component can not be converted.
	 */
	@Override
	public void toBusinessCubeComp(String rptSetId, String rptName, String compName, String engineKeyword)
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.toBusinessCubeComp()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " compName: " + compName + " engineKeyword: " + engineKeyword);
		}

		// get view center
		ReportViewCenter center = findReportViewCenter(rptSetId, rptName);
		center = getViewCenterForEngine( center, engineKeyword );

		// Conversion starts from the original report view; when the current view is a different
		// object, the container with the same name there must convert as well.
		JetRptReport oldRpt = center.getOriReportView();
		JetObject obj = oldRpt.nameToObject( compName );
		JetRptDataContainer container = findDataContainer( (JetRptObject)obj );
		if( container == null ){
			throw new JRSInvalidParameterException( 250004, new String[]{compName}, null );
		}
		DataContainerConvertor convertor = DataContainerConvertor.getConvertInstant();
		if( convertor.isCanConvertDataContainer( container ) ){
			convertor.doConvertDataContainer( container );
			JetRptReport viewRpt = center.getReportView();
			if( viewRpt != oldRpt ){
				obj = viewRpt.nameToObject( compName );
				JetRptDataContainer container2 = findDataContainer( (JetRptObject)obj );
				if( container2 == null ){
					throw new JRSInvalidParameterException( 250004, new String[]{compName}, null );
				}
				if( !convertor.isCanConvertDataContainer( container2 ) ){
					throw new JRScheduleException( 250022, new String[]{compName}, null );
				}
				// If this second conversion fails, the container in the original view has already
				// been converted.
				convertor.doConvertDataContainer( container2 );
			}
		}else{
			throw new JRScheduleException( 250022, new String[]{compName}, null );
		}

		// Drill path, go-to and sort data stored under compName are removed after conversion; the
		// drill path is built again only for drill path components.
		center.removeDrillPathInfo( compName );
		center.removeGoToInfo( compName );
		center.removeSortContainer( compName );
		if( ReportTools.isDrillPathComponent( container ) ){
			try{
				center.generateDrillPathInfo( container.getInstName(), -1, null );
			}catch( JRScheduleException ep ){
				// A failure to rebuild the drill path is logged and the conversion still counts as
				// done.
				JRLog.error( 2, ep );
			}
		}

		// trace
		Tools.logTrace(6, "End of DesignService.toBusinessCubeComp()." );
		return;
	}

	private JetRptDataContainer findDataContainer( JetRptObject obj ){
		if( obj == null ){
			return null;
		}
		// From obj, the lookup moves up through parents until it reaches one of the container
		// kinds listed in isContainerType.
		JetRptDataContainer container = ReportTools.getDataContainer( obj, true );
		if( isContainerType( container ) ){
			return container;
		}else{
			return findDataContainer( (JetRptObject)container.getParent() );
		}
	}

	private boolean isContainerType( JetRptDataContainer container ){
		if( (container instanceof JetRptSectionObject)
			|| (container instanceof JetRptNewTable)
			|| (container instanceof JetRptChartPlatform)
			|| (container instanceof JetRptParagraph)
			|| (container instanceof JetRptTabular)
			|| (container instanceof JetRptReportBody)
			|| (container instanceof JetRptCTCrossTab)
			){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Determine if the specified component can be converted to a business cube component.
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @param compName component name.
	 * @param engineKeyword engine keyword.
	 * @return true if it can be converted, otherwise false. If the component is not a data container, a JRSInvalidParameterException is thrown.
	 */
	@Override
	public boolean canConvertToRC(String rptSetId, String rptName, String compName, String engineKeyword)
		throws JRScheduleException{

		ReportViewCenter center = findReportViewCenter(rptSetId, rptName);
		center = getViewCenterForEngine( center, engineKeyword );

		// This check looks at the current report view, while toBusinessCubeComp starts from the
		// original view.
		JetRptReport rpt = center.getReportView();
		Object obj = rpt.nameToObject( compName );
		if( !(obj instanceof JetRptDataContainer) ){
			throw new JRSInvalidParameterException( 250004, new String[]{compName}, null );
		}

		return DataContainerConvertor.getConvertInstant()
			.isCanConvertDataContainer( (JetRptDataContainer)obj );
	}

	private void waitEngine( JReportEngine viewEngine ){
		viewEngine.waitFinished();
	}

	private void waitEngineFinished( JRptSetEngine rptSetEngine, String[] rptNames, Vector[] viewNames ){
		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignServiceImpl.waitEngineFinished()..., " + "rptNames: " + Tools.toString(rptNames)
					+ " viewNames: " + Tools.toString(viewNames));
		}

		// If nothing is running, the method returns without looking up any view engine.
		if( !rptSetEngine.isRunning() ){
			Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running." );
			return;
		}

		JReportEngine engine;
		// viewNames[i] holds the view names of rptNames[i], so viewNames must have at least as
		// many entries as rptNames.
		for( int i=0; i<rptNames.length; i++ ){
			for( int j=0; j<viewNames[i].size(); j++ ){
				String viewName = (String)viewNames[i].elementAt(j);
				engine = rptSetEngine.getReportViewEngine( rptNames[i], viewName );
				if(JRLog.isTrace(6)){
					JRLog.trace(
						6, "wait finished, rptName: " + rptNames[i] + " viewName: " + viewName );
				}
				// Engines are waited on one after another, so this returns only after every listed
				// view engine has finished.
				waitEngine( engine );
			}
		}

		// trace
		Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished()." );
	}


    /**
     * 执行行为；存在尚无值的参数时，返回需要输入参数的结果。
     */
    @Override
    public ReportRst doAction(int action_type, Hashtable p) {
        Tools.logTrace(6, "DesignService.doAction()..., op: " + action_type + " params = " + p);

        long time = 0;
        // When no view is named, p is filled in place with the set's current report and that
        // report's current view. The caller's table is therefore changed. rpt_set_id must map to
        // an engine in jrEngines.
        if (p.get("view_name") == null) {
            String rptSetId = (String) p.get("rpt_set_id");
            String report_name = (String) p.get("rpt_name");

            JREngine e = (JREngine) jrEngines.get(rptSetId);
            JetRptReportSet frameWorkReportSet = e.getReportSet();

            if (report_name == null) {
                report_name = frameWorkReportSet.getCurReportId();
                p.put("rpt_name", report_name);
            }

            p.put("view_name", frameWorkReportSet.getReport(report_name).getCurViewName());
        }

        //检查参数合法性生成ActionParameter对象
        ActionParameter param = null;   //参数对象
        try {
            param = new ActionParameter(action_type, p);
        } catch (InvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
            // Only this early failure passes the service itself into the result; the later
            // failures pass null.
            return new ReportRst((String) p.get("rpt_set_id"), (String) p.get("rpt_name"), (String) p.get("view_name"), -1, iex, this);
        }


        long startTime = System.currentTimeMillis();

        String rptSetId = param.getRptSetId();
        JRptSetEngine rptSetEngine = ((JREngine) jrEngines.get(rptSetId)).getRptSetEngine();
        String rptName = param.getRptName();
        String viewName = param.getViewName();
        String key = param.getEngineKeyWord();
        Hashtable para_value;
        Iterator iter;

        // 初始化执行上下文对象
        ReportViewCenter reportViewCenter = null;
        ReportViewCenter reportViewCenter2ValidateOnTheFly;

        try {
            reportViewCenter = findReportViewCenter(rptSetId, rptName);
            reportViewCenter2ValidateOnTheFly = getViewCenterForEngine(reportViewCenter, key);
        } catch (JRSInvalidParameterException iex) {
            return new ReportRst(rptSetId, rptName, viewName, -1, iex, null);
        }


        //解析ActionParameter, 并把所有参数赋值到行为执行要用到的数据结构上
        ActionParser parser = new ActionParser(param, rptSetEngine.getUniverse(), reportViewCenter2ValidateOnTheFly.getOriReportView());
        //获取行为执行类

        ActionExecutor executor = null;

        try {
            executor = new ActionExecutor(param, rptSetEngine.getReportSetCenter());
        } catch (JRSInvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doAction, throw JRScheduleException.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, iex, null);
        }

        //检测行为前行为参数合法性
        try {
            // Validation failures return -1 before any parameter prompting or execution.
            executor.validateAction(action_type, param, parser);
        } catch (ValidationException vex) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, vex, null);
        } catch (JRScheduleException se) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, se, null);
        }
        // Timings are only written when trace level 4 is on.
        traceElapsed("ACTION_CHKVALIDITY", System.currentTimeMillis() - startTime);
        long checkParamBeginTime = System.currentTimeMillis();
        para_value = rptSetEngine.getParamsBuffer();

        JetUUniverse universe = rptSetEngine.getUniverse();

        InteractionParameterInfo interParameter = null;

        try {
            // Failures while building the parameter structure are swallowed on purpose;
            // interParameter then stays null and the action runs unchecked.
            interParameter = doGoDown(rptSetId, action_type, p);
        } catch (JRScheduleException e) {
            // 构造参数结构时出现异常可以暂时忽略
        }

        Vector vInition = interParameter != null ? interParameter.getValues() : null;
        if (vInition != null) {
            iter = vInition.iterator();
            while (iter.hasNext()) {
                // Buffered parameter values are keyed in upper case, so each name is upper-cased
                // before the lookup; names that already have a value are dropped, and only names
                // still lacking one stay in vInition.
                if (para_value.containsKey(((String) iter.next()).toUpperCase())) {
                    iter.remove();
                }
            }
        }

        //取得配置中参数
        ParamDesc[] paramDescList = null;
        // A null vInition, including the case where doGoDown failed, means no parameter list could
        // be built, so the action runs without prompting. An empty vector takes the else branch
        // instead and falls through to the same run below.
        if (vInition == null) {
            traceElapsed("ACTION_CHKPARAMETER", System.currentTimeMillis() - checkParamBeginTime);
            return this.doActionWithOutParamCheck(action_type, p);
        } else {
            Vector v = new Vector();
            //找到参数当前没有值的参数
            String paramName;
            for (Iterator i = vInition.iterator(); i.hasNext(); ) {
                paramName = (String) i.next();
                if (!para_value.contains(paramName))
                    v.add(paramName);
            }

            Hashtable paramUIs = new Hashtable();
            Hashtable uiHash = new Hashtable();
            JRScheduleException jeInit = null;
            //存储要初始化的ui信息
            Hashtable h = new Hashtable();
            ParamDesc paramUI;

            if (v.size() > 0) {
                // Each descriptor is stored under its original name in h for initParamRuntimeEnv,
                // and under the upper-cased name in paramUIs and uiHash, matching the upper-case
                // keys of the parameter buffer.
                for (int i = 0; i < v.size(); i++) {
                    paramUI = UniverseTools.getParamDesc((String) v.elementAt(i), universe, rptSetEngine.isRsd());

                    h.put((String) v.get(i), paramUI);
                    paramUIs.put(v.elementAt(i).toString().toUpperCase(), paramUI);
                    uiHash.put(v.elementAt(i).toString().toUpperCase(), paramUI);
                }
                // The runtime environment is initialised with the new descriptors before
                // RelatedParamManager reads them.
                rptSetEngine.initParamRuntimeEnv(h);
                //还应该将当前已经生成的参数设置进uiHash中

                Enumeration keys = para_value.keys();
                // Values already in the buffer are added to uiHash next to the new descriptors, so
                // relations between parameters can see both.
                while (keys.hasMoreElements()) {
                    Object property = keys.nextElement();
                    if (!uiHash.contains(property) && !uiHash.contains(property.toString().toUpperCase()))
                        uiHash.put(property, para_value.get(property));
                }

                RelatedParamManager relatedManager = new RelatedParamManager(rptSetEngine, uiHash, paramUIs);

                //设置他们的关系
                try {
                    // SQL failures map to error 220052 with the driver message; a missing class or
                    // an invalid parameter maps to 220014. Any of them returns code 3 without
                    // prompting.
                    paramDescList = relatedManager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
                } catch (SQLException sqlex) {
                    jeInit = new JRScheduleException(220052, new String[]{sqlex.getMessage()}, sqlex);
                } catch (ClassNotFoundException cn) {
                    jeInit = new JRScheduleException(220014, cn);
                } catch (InvalidParameterException e) {
                    jeInit = new JRScheduleException(220014, e);
                }
                if (jeInit != null) {
                    return new ReportRst(rptSetId, param.getRptName(), param.getViewName(), 3, jeInit, null);
                }
                JRInteractionException ie = new JRInteractionException(1, paramDescList, relatedManager);
                // The scene ID is the only handle for resuming. The BreakPoint keeps the original
                // p and action_type and is stored under the scene as a string, so the continuation
                // after the user supplies values can replay the same action.
                int scene = this.nextSceneId();
                ie.setSceneId(scene);

                BreakPoint bp = new BreakPoint(null, 0, null, null, null, null, true, p, action_type);
                bp.setRptSetId(rptSetId);
                breakPointsByScene.put(String.valueOf(scene), bp);
                Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
                // Result code 5 hands the interaction exception, which carries the parameter
                // descriptions and their relation manager, back to the caller instead of running
                // the action.
                return new ReportRst(rptSetId, param.getRptName(), param.getViewName(), 5, ie, null);
            }
        }

        traceElapsed("ACTION_CHKPARAMETER", System.currentTimeMillis() - checkParamBeginTime);
        ReportRst rst = this.doActionWithOutParamCheck(action_type, p);
        Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
        return rst;

    }

    /**
     * The message is built only when trace level 4 is enabled, so timing costs nothing otherwise.
     */
    private void traceElapsed(String msg, long elapsedTime) {
        if (JRLog.isTrace(4))
            JRLog.trace(4, msg + ", [ELAPSED]: " + elapsedTime + " [ms]");
    }

    /**
     * 参数验证已经处理完结，并进入下一步执行方法，即不做参数验证的执行行为。
     */
    public ReportRst doActionWithOutParamCheck(int action_type, Hashtable p) {
        Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + action_type + " params = " + p);

        long startTime = 0;


        // Same defaulting as in doAction, because this method is public and can be called
        // directly. The caller's p gets the current report and its current view. rpt_set_id must
        // already be registered in jrEngines.
        if (p.get("view_name") == null) {
            String rptSetId = (String) p.get("rpt_set_id");
            String report_name = (String) p.get("rpt_name");

            JREngine e = (JREngine) jrEngines.get(rptSetId);
            JetRptReportSet frameWorkReportSet = e.getReportSet();
            if (report_name == null) {
                report_name = frameWorkReportSet.getCurReportId();
                p.put("rpt_name", report_name);
            }

            p.put("view_name", frameWorkReportSet.getReport(report_name).getCurViewName());
        }

        startTime = System.currentTimeMillis();

        HashMap h;

        //再次检测参数的合法性，保证内部修改，不会有入参不合法的报问题
        //检查参数合法性生成ActionParameter对象
        ActionParameter param = null;   //参数对象

        try {
            // ActionParameter is rebuilt from p, because doAction may have filled in names, and so
            // can a direct caller.
            param = new ActionParameter(action_type, p);
        } catch (InvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
            return new ReportRst((String) p.get("rpt_set_id"), (String) p.get("rpt_name"), (String) p.get("view_name"), -1, iex, this);
        }


        String rptSetId = param.getRptSetId();
        JRptSetEngine rptSetEngine = ((JREngine) jrEngines.get(rptSetId)).getRptSetEngine();
        ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();

        ReportRst userStartRst = null;

        switch (action_type) {
            // A successful result for action 125 with an empty sub_action_params list ends the
            // call here, and nothing is executed. Otherwise undo/redo is restarted, and the
            // result's index is passed to runReport further down. sub_action_params must hold a
            // List whenever runParameterChangeActions returns a result.
            case 125:
                userStartRst = this.runParameterChangeActions(rptSetId, p);
                if (userStartRst != null) {
                    if (userStartRst.getErrorCode() != 0) {
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + userStartRst);
                        return userStartRst;
                    }
                    if (((List) p.get("sub_action_params")).isEmpty()) {
                        Tools.logTrace(6, "combined actions only include change parameters.");
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + userStartRst);
                        return userStartRst;
                    }
                    param.setRestartUndoRedo(true);
                }
                break;
            default:
                break;
        }

        String rptName = param.getRptName();
        String viewName = param.getViewName();
        String key = param.getEngineKeyWord();


        ReportViewCenter rvc = null;  // 用于最后的运行
        ReportViewCenter reportViewCenter2ExecOnTheFly = null; // for executing
        ReportViewCenter reportViewCenter2ValidateOnTheFly = null; // for validating  即使在撤消 重做的时候也要验证
        try {
            rvc = findReportViewCenter(rptSetId, rptName);
            reportViewCenter2ValidateOnTheFly = getViewCenterForEngine(rvc, key);
        } catch (JRSInvalidParameterException iex) {
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, iex, null);
        }

        // Execution uses the validation context unless this is an undo or redo, which swaps it
        // below. Validation itself always uses the current view's context.
        reportViewCenter2ExecOnTheFly = reportViewCenter2ValidateOnTheFly;
        reportViewCenter2ExecOnTheFly.getRptCenter().getRptName();
        reportViewCenter2ExecOnTheFly.getViewName();

        h = new HashMap();

        // 撤消(0)或重做(1)时，改用行为管理器中对应的执行上下文及其引擎关键字
        if (action_type == 0 || action_type == 1) {
            if (action_type == 0) {
                reportViewCenter2ExecOnTheFly = (ReportViewCenter) rvc.getActionManager().getUndoActionRVC();
            } else if (action_type == 1) {
                reportViewCenter2ExecOnTheFly = (ReportViewCenter) rvc.getActionManager().getRedoActionRVC();
            }
            // The engine keyword follows the context being undone or redone. A null key removes
            // the entry, because Hashtable rejects null values.
            key = reportViewCenter2ExecOnTheFly.getEngineKeyWord();
            if (key == null)
                p.remove("engine_keyword");
            else
                p.put("engine_keyword", key);
        }


        ActionExecutor executor = null;
        try {
            executor = new ActionExecutor(param, rptSetCenter);
        } catch (JRSInvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, iex, null);
        }

        //执行行为处理
        AbstractActionRst rst;
        try {
            rst = executor.execute();
            Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(rst));
        } catch (ConditionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
            onActionFailed();
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (JRScheduleException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
            onActionFailed();
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (ActionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
            onActionFailed();
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        }

        traceElapsed("ACTION_EXECUTE", System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        //为数据更新
        ReportSetActionResult rsar = rst.getReportSetActionResult();
        // toResultKey turns a null or empty keyword into "0", so the result is always stored under
        // a non-empty key.
        h.put(toResultKey(key), rsar);

        // Runs before the report is rerun, using the context that was actually executed, which may
        // be the undo or redo one.
        ScheduleHelper.notifyRemoveDetailEngineClose(rvc.getReportViewEngine(), key, reportViewCenter2ExecOnTheFly.getOriReportView());

        ScheduleHelper rptSchedule = new ScheduleHelper(rptSetEngine);
        ReportRst runRst = null;
        try {
            if (userStartRst == null)
                rptSchedule.runReport(rptName, viewName, h);
            else
                rptSchedule.runReport(rptName, viewName, h, userStartRst.getIndex());

            traceElapsed("ACTION_RUNRPTVIEW", System.currentTimeMillis() - startTime);
            startTime = System.currentTimeMillis();
            runRst = this.buildReportRst(rptSetId, rptName, viewName);
        } catch (JRSInvalidParameterException e) {
            JRLog.trace(5, e);
            runRst = new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (Throwable t) {
            JRLog.trace(5, t);
            runRst = new ReportRst(param.getRptSetId(), rptName, viewName, -1, t, null);
        }
        traceElapsed("ACTION_AFTERPROC", System.currentTimeMillis() - startTime);

        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
        return runRst;
    }

    // 行为执行失败后调用，当前为空实现
    private void onActionFailed() {
    }

    /**
     * 判断数据组件对应的数据容器是否为空白数据区域。
     *
     * @param beId          报表集ID
     * @param rptId         报表名
     * @param ridName       数据组件名
     * @param engineKeyword 引擎关键字
     */
    @Override
    public boolean isBlankDataComponent(String beId, String rptId,
                                        String ridName, String engineKeyword) throws JRScheduleException {
        ReportViewCenter rvc = findReportViewCenter(beId, rptId);
        ReportViewCenter reportViewCenter2ExecOnTheFly = getViewCenterForEngine(rvc, engineKeyword);
        // A name that resolves to no object in the view raises error 2500010 instead of returning
        // false.
        JetRptObject rid = (JetRptObject) reportViewCenter2ExecOnTheFly.getOriReportView().nameToObject(ridName);
        if (rid != null) {
            return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(rid, true));
        } else {
            //数据区域不存在，抛出异常
            throw new JRSInvalidParameterException(2500010, new String[]{ridName}, null);
        }

    }


    /**
     * 是否存在浏览过滤信息
     *
     * @param rvc        ReportViewCenter
     * @param fieldName 字段名字
     */
    public boolean hasBrowseInfo(ReportViewCenter rvc, String fieldName) {
        // True only when a browse filter is set for this field in the given context.
        return (rvc.getBrowseFilter(fieldName) != null);
    }


    /**
     * Example: null and "" both give "0"; "k1" gives "k1".
     */
    private String toResultKey(String key) {
        if (key == null || key.length() == 0)
            return String.valueOf(0);
        return key;
    }

    /**
     * 取得表格中排除重复值后的显示名称的数据
     */
    @Override
    public DisplayNameInformation getDisplayNameInfomationInDataSet(
            String rptSetId, String rptName, String dataSetName, String engineKeyword)
            throws JRScheduleException {

        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInDataSet()..., " +
                    "rptSetId: " + rptSetId + " rptName: " + rptName + " dataSetName: " + dataSetName
                    + " engineKeyword: " + engineKeyword);

        ReportViewCenter rvc = findReportViewCenter(rptSetId, rptName);
        ReportViewCenter rvc2 = getViewCenterForEngine(rvc, engineKeyword);
        DataSetCenter dc = rvc2.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        // An unknown data set name is reported as error 250009 with the name.
        if (dc == null)
            throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);

        JetRptDataSet ds = dc.getDataSet();
        DisplayNameInformation rst = new DisplayNameInformation();
        if (ds.hasDisplayName())
            rst.setActionLimitedByDisplayName(true);
        else
            rst.setActionLimitedByDisplayName(false);
        rst.setAlphabeticOrder(ds.isAlphabeticOrder.get());

        // 数据集->列集合
        boolean isExcel = ds.fromBl();
        Vector dbFieldNames = null;
        Vector formulaNames = null;
        DataSetLogic dl = ObjectLogicFactory.getDataSetLogic();
        if (isExcel) {
            dbFieldNames = dl.getBlColumnNamesForDbField(ds);
            formulaNames = dl.getBlColumnNamesForFml(ds);
        } else {
            dbFieldNames = dl.getDbFieldNames(ds);
            formulaNames = dl.getFormulaNames(ds);
        }
        // The classified formula names come back grouped under Integer keys; the entry may be
        // absent, which the null check further down allows for.
        Vector nativeFormulaNames = (Vector) ResourceTool.classfyFmlNames(ds.getCurrentUniverse(),
                ds.getDataSourceName(), ds.getQueryName(), isExcel, formulaNames
        ).get(new Integer(104));                    //标准公式字段名
        Vector avaliableNowPara = getDisplayNameChangerNames(ds);

        JRptSetEngine rse = rvc2.getReportViewEngine().getRptSetEngine();
        // Starts empty, so the lookups below still work if no values are returned. Data-source
        // errors are rethrown as JRScheduleException.
        Hashtable nowValues = new Hashtable(0);
        try {
            nowValues = GetValueTools.getFormulaValueList(
                    rse, ds, ((String[]) avaliableNowPara.toArray(new String[0])), 0, 1);
        } catch (DSException ex) {
            throw new JRScheduleException(ex);
        }

        //首先取字段
        DisplayName repeatElimination = null;
        // Database fields are added before formulas, and the result keeps that order.
        if (dbFieldNames != null) {
            for (int i = 0; i < dbFieldNames.size(); i++) {
                repeatElimination = buildDisplayName(ds, null, (String) dbFieldNames.elementAt(i), isExcel, rvc2, DisplayName.NAME_TYPE_DBFIELD, nowValues);
                rst.addDisplayName(repeatElimination);
            }
        }
        //再取公式
        if (nativeFormulaNames != null) {
            for (int i = 0; i < nativeFormulaNames.size(); i++) {
                repeatElimination = buildDisplayName(ds, null, (String) nativeFormulaNames.elementAt(i), isExcel, rvc2, DisplayName.NAME_TYPE_FORMULA, nowValues);
                rst.addDisplayName(repeatElimination);
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: " + rst);

        return rst;
    }
	

	/**
	 * Builds the DisplayName of one resource.
	 * 
	 * @param dataSet
	 * @param container
	 * @param mappingName
	 * @param fromBl
	 * @param cente
	 * @param nameType
	 * @param valuesList
	 * @return the DisplayName, or null if the resource cannot be used
	 * @throws JRScheduleException
	 */
	private DisplayName buildDisplayName(DataSet dataSet, JetRptDataContainer container, String mappingName, boolean fromBl, ReportViewCenter cente, int nameType, Hashtable valuesList) throws JRScheduleException {
		// Builds one entry and returns null when the resource cannot be resolved, when its formula
		// did not parse, or when it holds LOB or binary data.
		DisplayName displayName = new DisplayName();
		copyDataSourceNames(dataSet, displayName);
		displayName.setFromBl(fromBl);
		BLNode blNode = null;
		JetUResourceEntity resource = null;
		String refMappingName = "";
		if (fromBl) {
			displayName.setBlColumnName(mappingName);
			// Only DataElementInfo nodes yield a resource; any other node, or none, leaves
			// refMappingName empty, so the entry is logged and dropped at the null-resource check.
			blNode = findBLNodeByQualifyName(cente.getReportView(), dataSet, mappingName);
			if (blNode != null && blNode instanceof DataElementInfo) {
				displayName.setBlDisplayName(((DataElementInfo) blNode).getDisplayName());
				refMappingName = ((DataElementInfo) blNode).getRefMappingName();
				// Element types other than 4, 5 and 7 leave the name type unset here.
				if (blNode instanceof JetRptFlyFormula)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
				else if (blNode instanceof JetRptFlyMeasure)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
				else if (((DataElementInfo) blNode).getElementType() == 4)
					displayName.setNameType(DisplayName.NAME_TYPE_DIMENSION);
				else if (((DataElementInfo) blNode).getElementType() == 5)
					displayName.setNameType(DisplayName.NAME_TYPE_MEASURE);
				else if (((DataElementInfo) blNode).getElementType() == 7)
					displayName.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
				resource = resolveResourceEntity(cente.getReportView(), dataSet, (DataElementInfo) blNode);

			}
			displayName.setNode(blNode);
		} else {
			refMappingName = mappingName;
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(refMappingName);
		}

		// The upper-cased name is what callers compare against the container's referenced names
		// and what the column attributes are matched with.
		String upperMappingName = refMappingName.toUpperCase();
		displayName.setMappingName(upperMappingName);
		Vector formatVector = ObjectLogicFactory.getDataSetLogic().getDataFormat(cente.getReportView(), dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
				dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), mappingName, fromBl);
		displayName.setDataFormat(formatVector);
		// Runs before the resource checks below, so attributes are applied even to entries that
		// end up discarded.
		applyColAttributeInfo(dataSet, container, upperMappingName, displayName, cente, formatVector, valuesList);

		if (resource == null) {
			JRLog.error(3, 3215003, new CannotFindEntity(upperMappingName));
			return null;
		}
		if (resource instanceof JetUFormulaInterface) {
			FormulaInfo formulaInfo = ((JetUFormulaInterface) resource).getFormulaInfo();
			if (formulaInfo == null || !formulaInfo.parseOK)
				return null;
		}
		if (isLobOrBinary(resource))
			return null;

		// Holds -1 when the resource is none of the three typed kinds, for example a summary.
		int baseSqlType = getBaseSqlType(resource);
		displayName.putResourceProperties(resource.getProperties());
		displayName.setBaseSqlType(baseSqlType);
		// A measure's SQL type is the result type of its aggregate. The base type stays in
		// baseSqlType, so a count over a VARCHAR field keeps VARCHAR there while sqlType follows
		// the aggregate.
		if (fromBl && blNode instanceof MeasureInfo) {
			MeasureInfo info = (MeasureInfo) blNode;
			String aggType = info.getAggFunction();
			baseSqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(aggType, baseSqlType);
		}
		displayName.setSqlType(baseSqlType);

		// Business logic entries got their name type from the node above. Only plain resources are
		// typed by their class here.
		if (!fromBl) {
			if (resource instanceof JetUParameter) {
				displayName.setNameType(DisplayName.NAME_TYPE_PARAMETER);
			} else if (resource instanceof JetUDBField) {
				displayName.setNameType(DisplayName.NAME_TYPE_DBFIELD);
			} else if (resource instanceof JetUSummary) {
				displayName.setNameType(DisplayName.NAME_TYPE_SUMMARY);
			} else if (resource instanceof JetUFormula) {
				displayName.setNameType(DisplayName.NAME_TYPE_FORMULA);
			}
		}

		return displayName;

	}

	/**
	 * A fly measure is resolved through the field it is based on. This recurses until a fly
	 * formula or a plain element is reached, so a measure based on another measure is followed
	 * down the chain.
	 */
	private JetUResourceEntity resolveResourceEntity(JetRptReport reportView, DataSet dataSet, DataElementInfo node) {
		if (node == null)
			return null;
		JetUResourceEntity resource = null;
		BLNode blNode = null;
		if (node instanceof JetRptFlyFormula) {
			resource = ((JetRptFlyFormula) node).getJetUFormula();
		} else if (node instanceof JetRptFlyMeasure) {
			blNode = findBLNodeByDisplayName(reportView, dataSet, ((JetRptFlyMeasure) node).getBasedFieldName());
			resource = resolveResourceEntity(reportView, dataSet, (DataElementInfo) blNode);
		} else {
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(node.getRefMappingName());
		}
		return resource;

	}

	/**
	 * Same resolution as resolveResourceEntity, but the based field is looked up in the scope and the database
	 * comes from the scope's data source.
	 */
	private JetUResourceEntity resolveResourceEntityInScope(JetRptReport reportView, Scope scope, DataElementInfo node) {
		if (node == null)
			return null;
		JetUResourceEntity resource = null;
		BLNode blNode = null;
		if (node instanceof JetRptFlyFormula) {
			resource = ((JetRptFlyFormula) node).getJetUFormula();
		} else if (node instanceof JetRptFlyMeasure) {
			blNode = scope.getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure) node).getBasedFieldName());
			resource = resolveResourceEntityInScope(reportView, scope, (DataElementInfo) blNode);
		} else {
			resource = reportView.getUniverse().getDatabase(scope.getDataSourceName()).getResourceByName(node.getRefMappingName());
		}
		return resource;
	}

	/**
	 * Copies the data source name, query name and business logic name of the
	 * data set into the display name.
	 * 
	 * @param dataSet
	 * @param displayName
	 */
	private void copyDataSourceNames(DataSet dataSet, DisplayName displayName) {
		// A null data set leaves the source, query and business logic names unset.
		if (dataSet == null)
			return;
		displayName.setDatasourceName(dataSet.getDataSourceName());
		displayName.setQueryName(dataSet.getQueryName());
		JBusinessLogic blLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		if (blLogic != null) {
			displayName.setBlName(blLogic.getName());
		}
	}

	private int getBaseSqlType(JetUResourceEntity resource) {
		// resolve the base SQL type
		int baseSqlType = -1;

		if (resource instanceof JetUDBField) {
			baseSqlType = ((JetUDBField) resource).getSqlType();
		} else if (resource instanceof JetUParameter) {
			baseSqlType = ((JetUParameter) resource).getSqlType();
		} else if (resource instanceof JetUFormula) {
			baseSqlType = ((JetUFormula) resource).getSqlType();
		}
		return baseSqlType;
	}

	/**
	 * Applies the column attributes that the data container or data set holds
	 * for <code>mappingName</code> to the display name.
	 * 
	 * @param dataSet
	 * @param container
	 * @param mappingName
	 * @param runtimeInfo
	 */
	private void applyColAttributeInfo(DataSet dataSet, JetRptDataContainer container, String mappingName, DisplayName runtimeInfo, ReportViewCenter cente, List formatVector, Hashtable valuesList)
			throws JRScheduleException {
		Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
		Vector vectorAttr = null;
		// Attributes held by the container take precedence over those of the data set. If neither
		// has display names, nothing is applied.
		if (container != null && dataSet.hasDisplayName(container)) {
			vectorAttr = dataSet.getResourceAttrs(container);
		} else if (dataSet.hasDisplayName()) {
			vectorAttr = dataSet.getResourceAttrs();
		}

		boolean bMatch = false;
		JetRptColAttr attr = null;
		for (int i = 0; vectorAttr != null && i < vectorAttr.size(); i++) {
			attr = (JetRptColAttr) vectorAttr.elementAt(i);
			// Matching ignores case, and the first matching attribute wins.
			if (mappingName.compareToIgnoreCase(attr.resourceName.get()) == 0) {
				bMatch = true;
				break;
			}
		}

		if (bMatch) {
			int dataSqlType = 1;// set default value as varchar
			String dispName = null;
			if (attr.displayName.isChangeByOther()) {
				JRptSetEngine engine = cente.getReportViewEngine().getRptSetEngine();
				List valueList = null;
				if (valuesList != null) {
					// The table is keyed by the upper-cased name of the object that drives the
					// display name.
					valueList = (Vector) valuesList.get(attr.displayName.getChangeByObjectName().toUpperCase());
				}
				if (valueList != null && valueList.size() > 0) {
					// The last value in the list is the one used.
					DbValue value = (DbValue) valueList.get(valueList.size() - 1);
					String dispObj = null;
					Locale locale = engine.getLocale();
					Vector vector = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
					// Only character values are formatted. Any other SQL type leaves the display
					// name null.
					if (value.desc.getSqlType() == Types.CHAR || value.desc.getSqlType() == Types.VARCHAR || value.desc.getSqlType() == Types.LONGVARCHAR) {
						dispObj = (ReportFormat.getOneFormat(value.desc.getSqlType(), (String) vector.get(0), locale)).format(value);
					}
					dispName = dispObj;
				}

			} else {
				dispName = attr.displayName.get();
			}

			runtimeInfo.setDisplayName(dispName);
			runtimeInfo.setCanSort(attr.sort.get());
			runtimeInfo.setCanSearch(attr.search.get());
			runtimeInfo.setCanFilter(attr.filter.get());
			// Drill is never offered for data sets of type 3, whatever the attribute says.
			runtimeInfo.setCanGoto(attr.drill.get() && (dataSet.getDatasetType() != 3));
			if (JRLog.isTrace(6))
				JRLog.trace(6, "displayName: " + dispName + " setCanGoto: " + attr.drill.get() + " && " + (dataSet.getDatasetType() != 3));
		}

		Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");
	}

	/**
	 * Collects the DisplayNames available in a report component.
	 * 
	 */
	@Override
	public DisplayNameInformation getDisplayNameInfomationInComponent(String rptsetName, String rptName, String componentName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: " + rptsetName + " rptName: " + rptName + " compName: " + componentName + " engineKeyword: " + engineKeyword);

		ReportViewCenter viewCenter = findReportViewCenter(rptsetName, rptName);
		viewCenter = getViewCenterForEngine(viewCenter, engineKeyword);
		JetRptReport rptView = viewCenter.getReportView();
		JetObject jetObject = rptView.nameToObject(componentName);
		JetRptDataContainer container = ReportTools.getDataContainer((JetRptObject) jetObject, true);

		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, true, true);

		DataSet dataSet = ReportTools.getDataSet((JetRptObject) (viewCenter.getReportView().nameToObject(componentName)));

		DisplayNameInformation displayNameInformation = new DisplayNameInformation();

		// With no data set the result is empty but not null.
		if (dataSet == null)
			return displayNameInformation;

		if (dataSet.hasDisplayName())
			displayNameInformation.setActionLimitedByDisplayName(true);
		else
			displayNameInformation.setActionLimitedByDisplayName(false);

		boolean order = (dataSet.isAlphabeticOrder());
		displayNameInformation.setAlphabeticOrder(order);

		boolean fromBl = true;
		// Only data resource type 0 reads plain database resources. Every other type goes through
		// business logic.
		if (dataSet.getDataResourceType() == 0) {
			fromBl = false;
		}

		// Key 0 holds database field names and key 1 holds formula names.
		Hashtable referencedMappingFields = collectMappingFields(viewCenter, info, new int[] { 0, 1 }, fromBl);
		Vector fields = (Vector) referencedMappingFields.get(new Integer(0));
		Vector names = (Vector) referencedMappingFields.get(new Integer(1));

		JRptSetEngine engine = viewCenter.getReportViewEngine().getRptSetEngine();
		Vector changeByObjectNames = getDisplayNameChangerNames(dataSet);
		Hashtable valuesList = null;
		try {
			// Evaluated once here so each buildDisplayName call can look up the values
			// by object name.
			valuesList = GetValueTools.getFormulaValueList(engine, dataSet, (String[]) changeByObjectNames.toArray(new String[0]), 0, 1);
		} catch (DSException e2) {
			throw new JRScheduleException(e2);
		}

		Vector dynamicFormulas = (Vector) ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), fromBl, names).get(
				new Integer(104));
		DisplayName displayName;
		List dataContainerResourceNames = info.getDataContainerReferencedMappingFlds(true);
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				displayName = buildDisplayName(dataSet, container, (String) fields.elementAt(i), fromBl, viewCenter, DisplayName.NAME_TYPE_DBFIELD, valuesList);
				if (displayName != null) {
					displayNameInformation.addDisplayName(displayName);
					// List.contains uses equals, so a referenced name stored in another case does
					// not count as referenced.
					if (!dataContainerResourceNames.contains(displayName.getMappingName()))
						displayName.setIsDataContainerResource(false);
				}
			}
		}

		if (dynamicFormulas != null) {
			for (int i = 0; i < dynamicFormulas.size(); i++) {
				displayName = buildDisplayName(dataSet, container, (String) dynamicFormulas.elementAt(i), fromBl, viewCenter, DisplayName.NAME_TYPE_FORMULA, valuesList);
				if (displayName != null) {
					if (!dataContainerResourceNames.contains(displayName.getMappingName()))
						displayName.setIsDataContainerResource(false);
					displayNameInformation.addDisplayName(displayName);
				}
			}
		}

		// add for onTheFlyFormula
		JetRptReport report = JetRptReport.getReport(container);
		Scope scope = new Scope(report, dataSet);
		Vector flyFormulas = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
		for (int i = 0; i < flyFormulas.size(); i++) {
			JetRptFlyFormula flyFormula = (JetRptFlyFormula) flyFormulas.elementAt(i);
			// Only fly formulas accepted by containerHasName for the report body, and whose formula type
			// is 104, are added.
			if (containerHasName(viewCenter.getReportView().getRptBody(), flyFormula.getBLQualifyName(), true)) {

				JetUFormula formula = flyFormula.getJetUFormula();
				int formulaType = ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), formula);
				if (formulaType == 104) {
					displayName = buildDisplayName(dataSet, container, flyFormula.getBLQualifyName(), fromBl, viewCenter, DisplayName.NAME_TYPE_DYNAMIC_FORMULA, valuesList);
					if (displayName != null)
						displayName.setDisplayName(flyFormula.getQualifiedDisplayName());
					displayNameInformation.addDisplayName(displayName);
				}
			}
		}

		// Report panels are also group panels, so they are excluded explicitly.
		if (jetObject instanceof JetRptGroupPanel && !(jetObject instanceof JetRptReportPanel)) {// add for list header
			Hashtable listenersTable = getSummaries((JetRptDataSet) dataSet);
			String[] addedParamters = getSumNamesForGroup((JetRptGroupPanel) jetObject, listenersTable);
			for (int i = 0; i < addedParamters.length; i++) {
				displayNameInformation.addDisplayName(buildDisplayName(dataSet, container, addedParamters[i], false, viewCenter, DisplayName.NAME_TYPE_SUMMARY, valuesList));
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + displayNameInformation);
		return displayNameInformation;
	}

	/**
	 * @param viewCenter
	 * @param info
	 * @param types
	 * @param fromBl
	 * @return
	 */
	private Hashtable collectMappingFields(ReportViewCenter viewCenter, DataContainerInfo info, int[] types, boolean fromBl) {
		Hashtable indexedResourceMappingFlds = getIndexedMappingFields(viewCenter, info, types, fromBl);
		collectChildMappingFields(indexedResourceMappingFlds, viewCenter, info, types, fromBl);
		return indexedResourceMappingFlds;
	}

	/**
	 * @param indexedResourceMappingFlds
	 * @param viewCenter
	 * @param info
	 * @param types
	 * @param fromBl
	 */
	private void collectChildMappingFields(Hashtable indexedResourceMappingFlds, ReportViewCenter viewCenter, DataContainerInfo info, int[] types, boolean fromBl) {
		// Containers already held by the view center are skipped, but their children are still
		// visited below.
		if (!viewCenter.containDataContainer(info.getDataContainer().getInstName())) {
			Hashtable sonIndexedResourceMappingFlds = getIndexedMappingFields(viewCenter, info, types, fromBl);
			// Each int is autoboxed to an Integer key equal to the new Integer keys used by
			// getIndexedMappingFields.
			for (int sort : types) {
				Vector fields = (Vector) indexedResourceMappingFlds.get(sort);
				Vector sonFields = (Vector) sonIndexedResourceMappingFlds.get(sort);
				// An empty or missing list is replaced by the child's vector itself, not a copy.
				if (fields == null || fields.size() == 0) {
					indexedResourceMappingFlds.put(sort, sonFields);
					continue;
				}
				// Appends child names not yet present, so existing order is kept and duplicates
				// are dropped.
				for (String itemn : (Vector<String>) sonFields) {
					if (!fields.contains(itemn)) {
						fields.add(itemn);
					}
				}

			}
		}
		Vector sonInfos = info.getChildren();
		for (int i = 0; i < sonInfos.size(); i++) {
			collectChildMappingFields(indexedResourceMappingFlds, viewCenter, (DataContainerInfo) sonInfos.elementAt(i), types, fromBl);
		}
	}

	private Hashtable getIndexedMappingFields(ReportViewCenter viewCenter, DataContainerInfo info, int[] types, boolean fromBl) {
		Hashtable values = new Hashtable();
		Hashtable blBasedMappingFields = new Hashtable();

		if (fromBl) {
			Vector blColumnNames = info.getBlColumnNames(false);
			for (int i = 0; i < blColumnNames.size(); i++) {
				BLNode node = findBLNodeByQualifyName(viewCenter.getReportView(), info.getDataSet(), (String) blColumnNames.elementAt(i));
				if (node == null || !(node instanceof DataElementInfo)) {
					continue;
				}
				JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(info.getDataSet().getCurrentUniverse(), viewCenter.getReportView(),
						info.getDataSet().getDataSourceName(), info.getDataSet().getQueryName(), info.getDataSet().getBlName(), info.getDataSet().getDataResourceType(),
						(DataElementInfo) node);
				if (resource == null) {
					continue;
				}
				// Keyed by resource, so when two business logic columns resolve to the same
				// resource, only the first column name is kept.
				if (blBasedMappingFields.containsKey(resource))
					continue;
				blBasedMappingFields.put(resource, (String) blColumnNames.elementAt(i));
			}
		}
		if (containsType(types, 0)) {
			Vector fields = new Vector();
			if (fromBl) {
				// Hashtable enumeration order is unspecified, so these names do not follow the
				// column order.
				Enumeration resources = blBasedMappingFields.keys();
				while (resources.hasMoreElements()) {
					JetUResourceEntity resource = (JetUResourceEntity) resources.nextElement();
					if (resource instanceof JetUDBField) {
						fields.add(blBasedMappingFields.get(resource));
					}
				}
			} else {
				fields = info.getDbFields(false);
				fields.addAll(info.getDataSetDbFields(false));
			}
			values.put(new Integer(0), fields);
		}
		if (containsType(types, 1)) {
			Vector names = new Vector();
			if (fromBl) {
				Enumeration resources = blBasedMappingFields.keys();
				while (resources.hasMoreElements()) {
					JetUResourceEntity resource = (JetUResourceEntity) resources.nextElement();
					if (resource instanceof JetUFormulaInterface) {
						names.add(blBasedMappingFields.get(resource));
					}
				}
			} else {
				names = info.getFmlNames(false);
				names.addAll(info.getDataSetFmlNames(false));
			}
			values.put(new Integer(1), names);
		}
		return values;
	}

	/**
	 * Linear membership test. The arrays passed here hold at most a couple of entries.
	 */
	private boolean containsType(int[] types, int type) {
		for (int i : types) {
			if (i == type)
				return true;
		}
		return false;
	}

	/**
	 * Collects the names of the objects that change the display names of the
	 * data set's columns.
	 * 
	 * @param dataSet
	 * @return
	 */
	private Vector getDisplayNameChangerNames(DataSet dataSet) {
		// Distinct names in first-seen order. Only data set level attributes are read, not those
		// of a container.
		Vector objConditionNames = new Vector(0);
		Vector colAttrs = dataSet.getResourceAttrs();
		for (int i = 0; colAttrs != null && i < colAttrs.size(); i++) {
			JetRptColAttr attr = (JetRptColAttr) colAttrs.elementAt(i);
			if (attr.displayName.isChangeByOther()) {
				String name = (attr.displayName.getChangeByObjectName());
				if (!objConditionNames.contains(name))
					objConditionNames.add(name);
			}
		}
		return objConditionNames;
	}

	/**
	 * whether the data container of this object is a business logic based one (type 2)?
	 * 
	 * @param object
	 * @return
	 */
	private boolean isBLDataContainer(JetRptObject object) {
		// True only when the container type is exactly TYPE_BL_DATACONTAINER (2).
		boolean blDataContainer = false;
		JetRptDataContainer container = ReportTools.getDataContainer(object, true);
		int dataContainerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		if (dataContainerType == DataContainerLogic.TYPE_BL_DATACONTAINER)
			blDataContainer = true;
		return blDataContainer;
	}

    @Override
    public IntKeyHashtable getTableDisplayNameInfomationInComponent(String rptSetName, String rptName, String tableCompName,
        String rptEngineKey) throws JRScheduleException {
        // Maps a column index to a Vector of display names. It stays empty when the component's
        // container is not a JetRptNewTable.
        IntKeyHashtable columnAndDisplayNames = new IntKeyHashtable();
        ReportViewCenter viewCenter = findReportViewCenter(rptSetName, rptName);
        viewCenter = getViewCenterForEngine(viewCenter, rptEngineKey);
        JetRptReport report = viewCenter.getReportView();
		JetObject jetObj = report.nameToObject(tableCompName);
        JetRptDataContainer dc = ReportTools.getDataContainer((JetRptObject) jetObj, true);
        if (!(dc instanceof JetRptNewTable)) {
            return columnAndDisplayNames;
        }
        boolean isBLMode = false;
        DataSet dataSet = ReportTools.getDataSet((JetRptObject) report.nameToObject(tableCompName));
        // container type 2 is a business-logic container
        if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.
            getDataContainer((JetRptObject) jetObj, true)) == 2) {
            isBLMode = true;
        }
        Vector dbFields = ((JetRptNewTable) dc).getAllDbField();
        for (int i = 0; i < dbFields.size(); i++) {
            JetRptDBField dbField = (JetRptDBField) dbFields.elementAt(i);
            JetRptTableCell tableCell = null;
            JetObject o = (JetObject) dbField.getParent();
            if (o instanceof JetRptTableCell) {
                tableCell = (JetRptTableCell) o;
            } else if (o instanceof JetRptParaReplaceElement) {
                JetObject grandParent = (JetObject) o.getParent();
                grandParent = (JetObject) grandParent.getParent();
                if (grandParent instanceof JetRptTableCell) {
                    tableCell = (JetRptTableCell) grandParent;
                }
            }
            // Fields that are not in a table cell add nothing to the result.
            if (tableCell == null) {
                continue;
            }
            String columnName = dbField.columnName.get();
            // Stays empty in business-logic mode when the node is not a DataElementInfo. It is
            // still added, so each column keeps one entry per field.
            String displayName = "";

            if (isBLMode) {
                BLNode info = findBLNodeByQualifyName(report, dataSet, dbField.blColumnName.get());
                if (info != null && (info instanceof DataElementInfo)) {
                    displayName = ((DataElementInfo)info).getDisplayName();
                }
            }
            else {
                displayName = columnName;
            }

            // A cell spanning several columns registers its display name under every column it
            // covers: xindex 2 with colNum 3 fills columns 2, 3 and 4.
            for (int xindex = tableCell.getXIndex(); xindex < tableCell.getXIndex() + tableCell.getColNum(); xindex++) {
                Vector displayNames = (Vector) columnAndDisplayNames.get(xindex);
                if (displayNames == null) {
                    displayNames = new Vector();
                    columnAndDisplayNames.put(xindex, displayNames);
                }
                displayNames.add(displayName);
            }
        }
        return columnAndDisplayNames;
    }

    @Override
    public DrillPathInfo getDrillPathInfo(String rptSetName, String rptName, String rptEngineKey, String cmpId) throws
        JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetName + " rptName: " + rptName +
                        " engineKeyword: " + rptEngineKey + " dcName: " + cmpId);

        }
        ReportViewCenter viewCenter = findReportViewCenter(rptSetName, rptName);
        viewCenter = getViewCenterForEngine(viewCenter, rptEngineKey);
        // Null when the component has no drill path info.
        InnerDrillPathInfo innerInfo = viewCenter.getDrillPathInfo(cmpId);
        DrillPathInfo retInfo = null;
        if (innerInfo != null) {
            retInfo = new DrillPathInfo(innerInfo);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + retInfo);
        }
        return retInfo;
    }

    /**
     * Regenerates drill path info for each drill path container in every listed view of every
     * report and its sub-reports. viewNames is indexed in step with reportNames and must be at
     * least as long.
     */
    private void regenerateDrillPathInfos(JRptSetEngine rptSetEngine, String[] reportNames, Vector[] viewNames) {
        for (int i = 0; i < reportNames.length; i++) {
            for (int j = 0; j < viewNames[i].size(); j++) {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine reportEngine = rptSetEngine.getReportViewEngine(reportNames[i], viewName);
                JSubReportEngine[] subReportEngines = reportEngine.getReportViewCenter().getAllSubReportEngine();
                // index -1 stands for the main report engine, the rest for its sub-reports
                for (int k = -1; k < subReportEngines.length; k++) {
                    JReportEngine engine;
                    if (k == -1) {
                        engine = reportEngine;
                    }
                    else {
                        engine = subReportEngines[k];
                    }
                    ReportViewCenter viewCenter = engine.getReportViewCenter();
                    String tempDcName[] = viewCenter.getAllDataContainerNames();
                    int l = 0;
                    // A null name array means the view has no data containers.
                    for (; tempDcName != null && l < tempDcName.length; l++) {
                        if (ReportTools.isDrillPathComponent(
                            (JetRptDataContainer) viewCenter.getOriReportView().nameToObject(tempDcName[l]))) {
                            try {
                                viewCenter.generateDrillPathInfo(tempDcName[l], -1, null);
                            }
                            catch (JRScheduleException e) {
                                JRLog.error(2, e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean canReset(String rptSetName, String rptName, String cmpId, String rptEngineKey) throws
        JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.canReset()..., rptSetId: " + rptSetName + " rptName: " + rptName + " compName: " +
                        cmpId);
        }
        // An unknown report set name is thrown as a JRSInvalidParameterException (250001), not
        // returned.
        JREngine rptEngine = (JREngine) jrEngines.get(rptSetName);
        if (rptEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetName}, null);
            JRLog.error(2, 86017, new String[]{rptSetName}, e);
            throw e;
        }

        ReportViewCenter viewCenter = findReportViewCenter(rptSetName, rptName);
        viewCenter = getViewCenterForEngine(viewCenter, rptEngineKey);
		JetRptReport initialRPT = viewCenter.getInitialView();
        // Only a component present in the initial view can be reset; a missing initial view gives
        // false.
        if (initialRPT != null && initialRPT.nameToObject(cmpId) != null) {
            return true;
        }
        return false;
    }

    @Override
    public ReportRst setLimitedRecords(String rptSetName, int nRecord) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.setLimitedRecords()..., rptSetId: " + rptSetName + " recordNumber: " + nRecord);
        }
        JREngine engine = (JREngine) jrEngines.get(rptSetName);
        if (engine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                new String[]{rptSetName}, null);
            JRLog.error(2, 86017, new String[]{rptSetName}, e);
            // Unlike canReset, an unknown set is returned as status 6, not thrown.
            ReportRst rst = new ReportRst(rptSetName, null, null, 6, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + rst);

            }
            return rst;
        }
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String rptCurName = rptSet.getCurReportId();
        String viewCurName = rptSet.getReport(rptCurName).getCurViewName();
        HashMap runReportParamValue = new ActionHelper(rptSetEngine).setLimitedRecords(nRecord);

        // Null means nothing needs a rerun, reported as status 0.
        if (runReportParamValue == null) {
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst);
            }
            return rst;
        }
        ScheduleHelper helper = new ScheduleHelper(rptSetEngine);
        // Invalid reports are stopped before the invalid sub-reports are prepared and the report
        // runs.
        helper.stopInvalidReports(rptCurName, viewCurName);
        try {
            helper.prepareRunInvalidSubReport(rptCurName, viewCurName);
            helper.runReport(rptCurName, viewCurName, runReportParamValue);
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            // A parameter rejected while preparing or running gives status -1 with the exception
            // attached.
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, -1, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
            }
            return rst;
        }
        ReportRst rst = buildReportRst(rptSetName, rptCurName, viewCurName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
        }
        return rst;
    }

    private ReportRst runParameterChangeActions(String rptSetName, Hashtable actionExploredIndexObjs) {
        List onTheFlyParams = (List) actionExploredIndexObjs.get("sub_action_params");

        ArrayList changeToFrontIndexes = new ArrayList();
        int index = onTheFlyParams.size();
        // move the parameters with op 123 out of the list, keeping their order
        while (index-- > 0) {
            IActionParameter actionParams = (IActionParameter) onTheFlyParams.get(index);
            int op = actionParams.getOp();
            if (op == 123) {
                onTheFlyParams.remove(index);
                changeToFrontIndexes.add(0, actionParams);
            }
        }
        // Null, not a ReportRst, when no parameter has op 123.
        if (changeToFrontIndexes.isEmpty()) {
            return null;
        }

        HashMap mapParamName = new HashMap();
        // Merged in list order, so a later parameter overwrites an earlier one's value for the
        // same name.
        for (int i = 0; i < changeToFrontIndexes.size(); i++) {
            IActionParameter actionParams = (IActionParameter) changeToFrontIndexes.get(i);
            mapParamName.putAll(actionParams.getParams());
        }
        // The report is run only when no other parameters are left; otherwise it is only prepared.
        return changeParameterValues(rptSetName, (Map) mapParamName, onTheFlyParams.isEmpty());
    }

    @Override
    public ReportRst changeParameterValues(String rptSetName, Map mParamValue) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.changeParameterValues()..., rptSetId: " + rptSetName + " mParamValue: " +
                        mParamValue);
        }
        ReportRst rst = changeParameterValues(rptSetName, mParamValue, true);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
        }
        return rst;
    }

    /**
     * Applies the parameter values to the current report and view, then reruns or only prepares
     * it, depending on needRunReport.
     */
    private ReportRst changeParameterValues(String rptSetName, Map mParamValue, boolean needRunReport) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.changeParameterValues()..., rptSetId: " + rptSetName + " mParamValue: " +
                        mParamValue + " runReport: " + needRunReport);
        }
        JREngine engine = (JREngine) jrEngines.get(rptSetName);
        if (engine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                new String[]{rptSetName}, null);
            JRLog.error(2, 86017, new String[]{rptSetName}, e);
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String rptCurName = rptSet.getCurReportId();
        String viewCurName = rptSet.getReport(rptCurName).getCurViewName();
        HashMap runReportParamValue = null;
        // Stays 1 unless the report is only prepared, in which case prepareRunReport supplies it.
        int index = 1;
        try {
            runReportParamValue = new ActionHelper(rptSetEngine).changeParameterValues(mParamValue);
        }
        catch (JRScheduleException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            // A failure while applying the new values gives status 3, and no report is stopped or
            // rerun.
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, 3, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
            }
            return rst;
        }
        if (runReportParamValue == null) {
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.changeParameterValues()..., no parameter values are changed, return: " +
                            rst);
            }
            return rst;
        }
        ScheduleHelper helper = new ScheduleHelper(rptSetEngine);
        helper.stopInvalidReports(rptCurName, viewCurName);
        // Before preparing the rerun, every view of every report drops its parameter form cache
        // for the changed names.
        Vector vParamNames = new Vector(mParamValue.keySet());
        String[] rptNames = rptSetEngine.getReportNames();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
            String[] rptViewNames = reportEngine.getViewNames();
            for (int j = 0; j < rptViewNames.length; j++) {
                reportEngine.getViewEngine(rptViewNames[j]).removeParamFormCatch(vParamNames);
            }
        }
        try {
            helper.prepareRunInvalidSubReport(rptCurName, viewCurName);
            // With needRunReport false the report is prepared but not run.
            if (needRunReport) {
                helper.runReport(rptCurName, viewCurName, runReportParamValue);
            }
            else {
                index = helper.prepareRunReport(rptSetEngine, rptCurName, viewCurName, runReportParamValue);
            }
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, -1, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
            }
            return rst;
        }
        ReportRst rst = buildReportRst(rptSetName, rptCurName, viewCurName);
        rst.setIndex(index);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
        }
        return rst;
    }

    @Override
    public ReportRst changeParameterFormValues(String rptSetName, String rptName, String rptEngineKey,
                                               String cmpId) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.changeParameterFormValues()..., rptSetId: " + rptSetName + " rptName: " + rptName +
                        " engineKeyword: " + rptEngineKey + " compName: " + cmpId);
        }
        ReportViewCenter viewCenter = null;
        try {
            viewCenter = findReportViewCenter(rptSetName, rptName);
            getViewCenterForEngine(viewCenter, rptEngineKey);
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            ReportRst rst = new ReportRst(rptSetName, rptName, null, 3, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }

        // The report and view names reported from here on are those of the resolved view center,
        // not the caller's arguments.
        rptName = viewCenter.getRptName();
        String viewName = viewCenter.getViewName();
        String[] paramNames = ((ParameterFormEnv) null).updateParams();
        if (paramNames == null || paramNames.length == 0) {
            JRLog.trace(6, "not change parameter values.");
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }

        JRptSetEngine rptSetEngine = viewCenter.getReportViewEngine().getRptSetEngine();
        ArrayList mList = new ArrayList();
        for (int i = 0; i < paramNames.length; i++) {
            // Parameter names are upper-cased before being passed on.
            mList.add(paramNames[i].toUpperCase());
        }
        HashMap runReportParamValue = null;
        int index = 1;
        try {
            runReportParamValue = new ActionHelper(rptSetEngine).afterChangeParamValues(mList);
        }
        catch (JRScheduleException e1) {
            JRLog.trace(5, e1);
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, 3, e1, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
        if (runReportParamValue == null) {
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.changeParameterFormValues()..., no parameter values are changed, return: " +
                            rst);
            }
            return rst;
        }
        ScheduleHelper helper = new ScheduleHelper(rptSetEngine);
        helper.stopInvalidReports(rptName, viewName);
        try {
            helper.prepareRunInvalidSubReport(rptName, viewName);
            helper.runReport(rptName, viewName, runReportParamValue);
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, -1, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
        ReportRst rst = buildReportRst(rptSetName, rptName, viewName);
        rst.setIndex(index);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
        }
        return rst;
    }

    @Override
    public boolean canConvertToChart(String sRptSetId, String sName, String sCompName, String sRptEngineKey) throws
        JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.canConvertToChart()..., rptSetId: " + sRptSetId + " rptName: " + sName +
                        " compName: " + sCompName);
        }
        JREngine reportEngine = (JREngine) jrEngines.get(sRptSetId);
        if (reportEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{sRptSetId}, null);
            JRLog.error(2, 86017, new String[]{sRptSetId}, e);
            throw e;
        }

        ReportViewCenter ori_viewCenter = findReportViewCenter(sRptSetId, sName);
        ori_viewCenter = getViewCenterForEngine(ori_viewCenter, sRptEngineKey);
        JetRptReport report = ori_viewCenter.getReportView();
        Object target = report.nameToObject(sCompName);
        // A component that is not a crosstab is an invalid parameter (250010), not a false result.
        if (!(target instanceof JetRptCTCrossTab)) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{sCompName}, null);
            JRLog.error(2, 86024, new String[]{sCompName}, e);
            throw e;
        }

        JetRptCTCrossTab rptCT = (JetRptCTCrossTab) target;
        DataSet dataSet = ReportTools.getDataSet(rptCT);
        // Without a data set the crosstab cannot be converted.
        if (dataSet == null) {
            return false;
        }

        int dbFieldCount = 0;
        boolean hasHelpDBField = false;
        boolean hasLeastOneCalculated = false;
        int measureCount = 0;
        Vector chidren = rptCT.getChildren();
        for (int i = 0; i < chidren.size(); i++) {
            Object child = (Object) chidren.elementAt(i);
            if (child instanceof JetRptCTHdDBField) {
                dbFieldCount++;
                String temp = ((JetRptCTHdDBField) child).columnName.get();
                // In a business-logic container the header field is resolved by its blColumnName
                // instead of its columnName.
                if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(rptCT) == 2) {
                    temp = ((JetRptCTHdDBField) child).blColumnName.get();
                }
                JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(temp);
                int sqlType = getBaseSqlType(entity);
                if (isNumericType(sqlType)) {
                    hasHelpDBField = true;
                }
            }
            if (child instanceof JetRptCTAggInfo) {
                String col = ((JetRptCTAggInfo) child).blColumnName.get();
                String fieldDisplayName = ((JetRptCTAggInfo) child).field.get();
                // Aggregates with neither a blColumnName nor a field name are not counted as
                // measures.
                if (col != null && col.trim().length() != 0) {// is bl model
                    BLNode info = findBLNodeByQualifyName(report, dataSet, col);
                    JetUResourceEntity entity = resolveResourceEntity(report, dataSet, (DataElementInfo) info);
                    int sqlType = getBaseSqlType(entity);
                    if (info instanceof MeasureInfo) {
                        MeasureInfo measureInfo = (MeasureInfo) info;
                        String agg = measureInfo.getAggFunction();
                        // The measure's aggregate function can change the SQL type that is then
                        // tested.
                        sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(agg, sqlType);
                    }
                    if (!isNumericType(sqlType)) {
                        hasLeastOneCalculated = true;
                    }
                    measureCount++;
                }
                else if (fieldDisplayName != null && fieldDisplayName.trim().length() != 0) {// is sql query model
                    int sqlType = ObjectLogicFactory.getDataSetLogic().
                        getDataSqlType(dataSet.getCurrentUniverse(),
                                       dataSet.getDataSourceName(),
                                       dataSet.getQueryName(),
                                       false,
                                       fieldDisplayName);
                    String agg = ((JetRptCTAggInfo) child).aggFunc.get();
                    sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(agg, sqlType);
                    if (!isNumericType(sqlType)) {
                        hasLeastOneCalculated = true;
                    }
                    measureCount++;
                }
            }
        }
        if (hasLeastOneCalculated) {
            return false;
        }
        // Rules in order: any aggregate for which isNumericType is false rules a chart out.
        // At least two items are needed in total, with at least one header field. With no
        // aggregates, a header field passing isNumericType is required. Examples: 2 fields
        // and 0 aggregates with one passing gives true; 0 fields and 2 aggregates gives false; 1
        // field and 1 passing aggregate gives true.
        if (dbFieldCount + measureCount <= 1 || dbFieldCount <= 0) {
            return false;
        }
        if (measureCount == 0) {
            return hasHelpDBField ? true : false;
        }
        return true;
    }

	/**
	 * Returns true only when compName names a chart platform that has a data set and, for
	 * container type 2, every referenced formula has formula type 104. Throws when rptSetId is
	 * unknown or compName is not a chart platform. Returns false when the chart has no data set.
	 */
	@Override
	public boolean canConvertToCrosstab(String rptSetId, String rptName, String compName, String onTheFlyFormula) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canConvertToCrosstab()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + compName);
		if ((JREngine) jrEngines.get(rptSetId) == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
			throw ie;
		}
		ReportViewCenter vc = getViewCenterForEngine(findReportViewCenter(rptSetId, rptName), onTheFlyFormula);
		JetRptReport rpt = vc.getReportView();
		JetObject obj = rpt.nameToObject(compName);
		if (!(obj instanceof JetRptChartPlatform)) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250010, new String[] { compName }, null);
			JRLog.error(2, 86024, new String[] { compName }, ie);
			throw ie;
		}
		JetRptChartPlatform type = (JetRptChartPlatform) obj;
		DataSet dataSet = ReportTools.getDataSet(type);
		if (dataSet == null)
			return false;
		Vector types = listChartFieldNames(type.getDefinition());
		boolean isJRST = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(type) == 2;
		for (int i = 0; i < types.size(); i++) {
			String typeName = (String) types.elementAt(i);
			JetUResourceEntity ent = null;
			// Only container type 2 resolves names to resources. For other types ent stays null,
			// so the loop never returns false.
			if (isJRST) {
				DataElementInfo info = (DataElementInfo) findBLNodeByQualifyName(rpt, dataSet, typeName);
				ent = resolveResourceEntity(rpt, dataSet, info);
			}
			if (ent instanceof JetUFormula) {
				// The first formula whose type is not 104 rules out the conversion.
				if (ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), (JetUFormula) ent) != 104)
					return false;
			}
		}
		return true;
	}

	/**
	 * True for formula types -6, -5 and 2 through 8. False for every other value.
	 */
	private boolean isNumericType(int formulatype) {
		switch (formulatype) {
		case -6:
		case -5:

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:

			return true;
		}

		return false;
	}

	/**
	 * Asks the current view's report engine to stop layout only, then blocks until its
	 * communicator reports the engine finished. Always returns null.
	 */
	@Override
	public ReportRst stopLayout(String rptSetId, String rptObjName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.stopLayout()..., rptSetId: " + rptSetId);
		JREngine engine = (JREngine) jrEngines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
		}
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet rptset = rptSetEngine.getReportSet();
		String curReportId = rptObjName;
		JetRptReport rpt = rptset.getReport(curReportId);
		String viewName = rpt.getCurViewName();
		// The view center is keyed by report id plus the report's current view name, so the stop
		// applies to the view being shown.
		ReportViewCenter rvc = rptSetEngine.getReportSetCenter().getReportViewCenter(curReportId, viewName);
		JReportEngine rptengine = rvc.getReportViewEngine();

		rptengine.stopLayoutOnly();
		JCommunicator communicator = (JCommunicator) rptengine.getCommunicator();
		// wait until the engine has finished the stopped layout
		synchronized (this) {
			while (!communicator.isEngineFinished()) {
				try {
					// wait releases this object's monitor while polling every 50 ms. An interrupt
					// is ignored, and the loop keeps going until the engine finishes.
					this.wait(50);
				} catch (InterruptedException e) {
				}
			}
		}

		return null;
	}

	/**
	 * Returns false when objectName is not a section object. Otherwise returns true unless hasPageBreakBefore
	 * finds a page start or page end ahead of it.
	 */
	@Override
	public boolean isMainBandedObject(String rptSetId, String viewName, String objectName, String onTheFlyFormula) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.isMainBandedObject()..., rptSetId: " + rptSetId + " rptName: " + viewName + " compName: " + objectName);
		if ((JREngine) jrEngines.get(rptSetId) == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
			throw ie;
		}
		ReportViewCenter vc = getViewCenterForEngine(findReportViewCenter(rptSetId, viewName), onTheFlyFormula);
		JetRptReport rpt = vc.getReportView();
		JetObject obj = rpt.nameToObject(objectName);
		if (!(obj instanceof JetRptSectionObject)) {
			return false;
		}
		boolean tag = hasPageBreakBefore(obj);
		return !tag;
	}

	/**
	 * Walks up the parents until it reaches the report body, which yields false. Under a page
	 * panel parent, any page start or page end among the panel's referenced objects counts. Under
	 * any other parent, only a page start among the siblings before obj counts.
	 */
	private boolean hasPageBreakBefore(JetObject obj) {
		if (obj instanceof JetRptReportBody)
			return false;
		JetObject ans = (JetObject) obj.getParent();
		if (ans instanceof JetRptPagePanel) {
			Vector vct = ((JetRptPagePanel) ans).getRefObjects();
			for (int i = 0; vct != null && i < vct.size(); i++) {
				Object e = vct.elementAt(i);
				if (e instanceof JetRptPageStart || e instanceof JetRptPageEnd)
					return true;
			}
		} else {
			Vector children = ans.getChildren();
			// Only siblings before obj are checked, so a page start after it does not count. If
			// obj is not found, indexOf gives -1 and no sibling is checked.
			int index = children.indexOf(obj);
			for (int i = 0; i < index; i++) {
				if (children.elementAt(i) instanceof JetRptPageStart)
					return true;
			}
		}
		return hasPageBreakBefore(ans);
	}

	/**
	 * Resolves by business-logic qualified name, while findBLNodeByDisplayName resolves by qualified display
	 * name. A null data set gives null.
	 */
	private BLNode findBLNodeByQualifyName(JetRptReport rpt, DataSet dataSet, String name) {
		if (dataSet == null)
			return null;
		else {
			Scope scope = new Scope(rpt, dataSet);
			BLNode tem = scope.getBLNodeByBLQualifyName(name);
			return tem;
		}
	}

	private BLNode findBLNodeByDisplayName(JetRptReport rpt, DataSet dataSet, String name) {
		if (dataSet == null)
			return null;
		else {
			Scope scope = new Scope(rpt, dataSet);
			BLNode bl = scope.getBLNodeByQualifiedDisplayName(name);
			return bl;
		}
	}

	/**
	 * Looks the name up directly in the queriable's business logic, without a Scope. Returns null
	 * when the queriable has none.
	 */
	private BLNode findBLNodeInQueriable(JetUUniverse universe, String dataSourceName, String queryName, String name) {
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic blnodes = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (blnodes != null) {
			BLNode bl = blnodes.get(name);
			return bl;
		}
		return null;
	}

	/**
	 * Returns null when getBusinessLogicOfType finds no business logic for this data source, query and
	 * tab.
	 */
	private BLNode findBLNodeInTab(JetRptReport rpt, JetUUniverse universe, String dataSourceName, String queryName, String blName, int selectedTab) {
		JBusinessLogic jbl = getBusinessLogicOfType(universe, dataSourceName, queryName, selectedTab);
		if (jbl != null) {
			Scope scope = new Scope(rpt, universe, dataSourceName, queryName, jbl.getName(), selectedTab);
			return scope.getBLNodeByBLQualifyName(blName);
		}
		return null;
	}

	/**
	 * Throws when rptSetId is unknown. Returns null when the named component has no data set.
	 */
	@Override
	public BLNode getRefDataElement(String rptSetId, String rptName, String compName, String blName, String onTheFlyFormula) throws JRScheduleException {
		JREngine engine = (JREngine) jrEngines.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
			throw ie;
		}
		ReportViewCenter vc = getViewCenterForEngine(findReportViewCenter(rptSetId, rptName), onTheFlyFormula);
		JetRptReport rpt = vc.getReportView();
		JetRptObject target = (JetRptObject) rpt.nameToObject(compName);
		DataSet dataSet = ReportTools.getDataSet(target);
		return findBLNodeByQualifyName(rpt, dataSet, blName);
	}

	/**
	 * Mutable holder that is filled in only by parseDataSourceInfo.
	 */
	private class DataSourceInfo implements IDataSourceInfo {
		private int dataResourceType;
		private String dataSourceName;
		private String queryName;
		private String blName;

		private void setDataResourceType(int type) {
			dataResourceType = type;
		}

		private void setDataSourceName(String dataSourceName) {
			this.dataSourceName = dataSourceName;
		}

		private void setQueryName(String queryName) {
			this.queryName = queryName;
		}

		private void setBLName(String blName) {
			this.blName = blName;
		}

		@Override
		public String getDataSourceName() {
			return dataSourceName;
		}

		@Override
		public String getQueryName() {
			return queryName;
		}

		@Override
		public String getBLName() {
			return blName;
		}

		@Override
		public int getDataResourceType() {
			return dataResourceType;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof DataSourceInfo))
				return false;
			DataSourceInfo dsi = (DataSourceInfo) o;
			// equals is called on this side's names, so its data source, query and BL names must
			// be non-null.
			return this.getDataSourceName().equals(dsi.getDataSourceName()) && this.getQueryName().equals(dsi.getQueryName()) && this.getBLName().equals(dsi.getBLName())
					&& this.getDataResourceType() == dsi.getDataResourceType();
		}

		@Override
		public String toString() {
			return "datasoucename:" + dataSourceName + ", queryname:" + queryName + ", blname:" + blName + ", dataresourcetype: " + dataResourceType;
		}
	}

	/**
	 * Splits a full name of the form dataSource.query.bl. Null, blank, or fewer than three parts
	 * gives null.
	 */
	private IDataSourceInfo parseDataSourceInfo(JetUUniverse universe, String blFullName) {
		if (blFullName == null || blFullName.trim().length() == 0)
			return null;
		DataSourceInfo dsi = new DataSourceInfo();
		{
			{
				String[] names = JStringToolKit.splitString(blFullName, ".");
				if (names.length < 3)
					return null;
				// Exactly three parts map directly, e.g. "ds.q.bl" gives data source ds, query q
				// and BL bl.
				if (names.length != 3) {
					// the name itself contains dots: search every business logic for a matching full name
					Vector dsnames = universe.getAllDatabaseNames();
					IDataSourceInfo rtv = null;
					for (int k = 0, m = dsnames.size(); k < m; k++) {
						String dsname = (String) dsnames.elementAt(k);
						Vector queries = universe.getQueriables(dsname);
						for (int a = 0; a < queries.size(); a++) {
							JetUQueriable queriable = (JetUQueriable) queries.elementAt(a);
							JBusinessLogic jbl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
							if (jbl == null)
								continue;
							String fullname = joinWithDots(dsname, ObjectLogicFactory.getDataSetLogic().getQueryName(queriable), jbl.getName());
							if (!fullname.equals(blFullName))
								continue;
							dsi.setDataSourceName(dsname);
							dsi.setQueryName(ObjectLogicFactory.getDataSetLogic().getQueryName(queriable));
							dsi.setBLName(jbl.getName());
							rtv = dsi;
							break;
						}
						if (rtv != null)
							break;
					}
				} else {
					{
						dsi.setDataSourceName(names[0]);
						dsi.setQueryName(names[1]);
						dsi.setBLName(names[2]);
					}
				}
			}
		}
		// Every non-null result gets resource type 1.
		dsi.setDataResourceType(1);
		return dsi;
	}

	/**
	 * Collects the parameter names an interaction touches. messageID selects which request keys
	 * supply the business logic names, and unlisted IDs return an empty info. rptSetId must
	 * already be registered.
	 */
	private InteractionParameterInfo doGoDown(String rptSetId, int messageID, Hashtable parameters) throws JRScheduleException {
		InteractionParameterInfo paramInfos = new InteractionParameterInfo();
		JRptSetEngine rptSetEngine = ((JREngine) jrEngines.get(rptSetId)).getRptSetEngine();
		ReportViewCenter vc = getViewCenterForEngine(findReportViewCenter(rptSetId, rptSetEngine.getReportSet().getCurReportId()), (String) parameters.get("engine_keyword"));
		JetRptReport rpt = vc.getReportView();
		JetUUniverse universe = rptSetEngine.getUniverse();
		String imgName = null;
		// comp_name may be a String or a String[]; for an array only the first entry is used. Some
		// messages replace it with drill_source or parent_container.
		Object imgObj = parameters.get("comp_name");
		if (imgObj instanceof String)
			imgName = (String) imgObj;
		else if (imgObj instanceof String[])
			imgName = ((String[]) imgObj)[0];
		// An explicit datasource_info wins. Otherwise dhtml_view, then bl_name, is parsed as a
		// full BL name.
		IDataSourceInfo defaultDataSourceInfo = (IDataSourceInfo) parameters.get("datasource_info");
		if (defaultDataSourceInfo == null) {
			String dhtmlView = (String) parameters.get("dhtml_view");
			if (dhtmlView == null)
				dhtmlView = (String) parameters.get("bl_name");
			defaultDataSourceInfo = parseDataSourceInfo(universe, dhtmlView);
		}
		// Set for messages 26, 27, 32, 33, 35, 36, 38 and 39, and passed to setSelected.
		boolean isChosenFlag = false;
		Vector filterBLNames = new Vector();
		// collect the business logic names affected by the action
		switch (messageID) {
		case 9:
		case 47:
		case 84:
			filterBLNames = doGoToDetail(rpt, parameters);
			break;
		case 11:
			filterBLNames = doGoTo(parameters);
			break;
		case 24:
			filterBLNames = getMeasureNames(parameters);
			break;
		case 25:
			filterBLNames = getDimensionNames(parameters);
			break;
		case 26:
		case 27:
			filterBLNames = getGroupName(parameters);
			isChosenFlag = true;
			break;
		case 31:
			filterBLNames = drill(parameters);
			break;
		case 32:
		case 33:
			filterBLNames = drill(parameters);
			isChosenFlag = true;
			break;
		case 34:
		case 37:
			imgName = (String) parameters.get("drill_source");
			filterBLNames = drill(parameters);
			break;
		case 35:
		case 36:
		case 38:
		case 39:
			imgName = (String) parameters.get("drill_source");
			filterBLNames = drill(parameters);
			isChosenFlag = true;
			break;
		case 73:
			filterBLNames = getFieldNames(parameters);
			break;
		case 75:
			filterBLNames = getFieldNamesOrEmpty(parameters);
			break;
		case 83:
			filterBLNames = getSortMappingName(parameters);
			break;
		case 87:
		// These IDs keep an empty BL name list but still return the query's parameter names.
		case 103:
			break;
		case 92:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = getTableFieldNames(parameters);
			break;
		case 94:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = getCrosstabFieldNames(parameters);
			break;
		case 95:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = getChartFieldNames(parameters);
			break;
		case 96:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = getSectionFieldNames(parameters);
			break;
		case 97:
			filterBLNames = getChartFieldNames(parameters);
			break;
		case 98:
			filterBLNames = getFieldNameParam(parameters);
			break;
		default:
			return paramInfos;
		}
		if (imgName == null)
			return paramInfos;
		JetRptObject target = (JetRptObject) rpt.nameToObject(imgName);
		JetRptDataContainer container = ReportTools.getDataContainer(target, true);
		if (container == null)
			return paramInfos;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		// containers of type 0 take their data source from the request
		if (type == 0 && defaultDataSourceInfo == null)
			return paramInfos;
		String dataSourceName = null;
		String queryName = null;
		if (type == 0) {
			dataSourceName = defaultDataSourceInfo.getDataSourceName();
			queryName = defaultDataSourceInfo.getQueryName();
		} else {
			DataSet dataSet = ReportTools.getDataSet(target);
			if (dataSet == null)
				return paramInfos;
			dataSourceName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
		}
		String[] queryParmeterNames = ResourceTool.getQueryParamNames(universe, dataSourceName, queryName);
		// The result starts with names from the action's BL names. It then adds the query's own
		// parameters and the names from pre_expression, first with true and then with false. Each
		// name is added once and first-found order is kept.
		Vector resourceNames = ResourceTool.getParameterNames(universe, dataSourceName, queryName, true, filterBLNames);

		if (queryParmeterNames != null)
			for (int i = 0; i < queryParmeterNames.length; i++) {
				if (!resourceNames.contains(queryParmeterNames[i]))
					resourceNames.add(queryParmeterNames[i]);
			}
		Vector filterBLNames2 = doGoUp(parameters);
		Vector resourceNames2 = ResourceTool.getParameterNames(universe, dataSourceName, queryName, true, filterBLNames2);
		if (resourceNames2 != null)
			for (int i = 0; i < resourceNames2.size(); i++) {
				if (!resourceNames.contains(resourceNames2.elementAt(i)))
					resourceNames.add(resourceNames2.elementAt(i));
			}
		Vector resourceNames3 = ResourceTool.getParameterNames(universe, dataSourceName, queryName, false, filterBLNames2);
		if (resourceNames3 != null)
			for (int i = 0; i < resourceNames3.size(); i++) {
				if (!resourceNames.contains(resourceNames3.elementAt(i)))
					resourceNames.add(resourceNames3.elementAt(i));
			}
		paramInfos.setValues(resourceNames);
		paramInfos.setSelected(isChosenFlag);
		return paramInfos;
	}

	/**
	 * Collects the properties values for keys marked true in marks, then the render_properties
	 * values for keys marked true in render_marks. Every mark must be a non-null Boolean, and
	 * order follows Hashtable enumeration.
	 */
	private Vector doGoTo(Hashtable parameters) {
		Hashtable bookmarkTable = (Hashtable) parameters.get("properties");
		Hashtable sinTable = (Hashtable) parameters.get("marks");
		Hashtable renderIDTable = (Hashtable) parameters.get("render_properties");
		Hashtable renderSinTable = (Hashtable) parameters.get("render_marks");
		Vector rsVct = new Vector();
		if (sinTable != null) {
			Enumeration es = sinTable.keys();
			while (es.hasMoreElements()) {
				String key = (String) es.nextElement();
				Boolean selected = (Boolean) sinTable.get(key);
				if (selected.booleanValue()) {
					rsVct.addElement(bookmarkTable.get(key));
				}
			}
		}
		if (renderSinTable != null) {
			Enumeration es = renderSinTable.keys();
			while (es.hasMoreElements()) {
				String key = (String) es.nextElement();
				Boolean selected = (Boolean) renderSinTable.get(key);
				if (selected.booleanValue()) {
					rsVct.addElement(renderIDTable.get(key));
				}
			}
		}
		return rsVct;
	}

	/**
	 * Returns the resources that filter_expression references within the component's data set. The
	 * result is empty when the expression is absent or cannot be converted.
	 */
	private Vector doGoToDetail(JetRptReport rpt, Hashtable parameters) {
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) rpt.nameToObject((String) parameters.get("comp_name")));
		IExpression iexp = (IExpression) parameters.get("filter_expression");
		if (iexp != null) {
			CvIExpression cvis = new CvIExpression();
			JetFilterExpression exp = null;
			try {
				exp = cvis.cvIExpresstion(iexp);
			} catch (ConditionException e) {
				return new Vector();
			}
			List resources = JetFilterExpressionToolKit.getFilterResourceList(dataSet, exp);
			return new Vector(resources);
		} else
			return new Vector();
	}

	/**
	 * Same as doGoToDetail, but for pre_expression and without a data set.
	 */
	private Vector doGoUp(Hashtable parameters) {
		IExpressionInfo expinfo = (IExpressionInfo) parameters.get("pre_expression");
		if (expinfo == null)
			return new Vector();
		IExpression iexp = expinfo.getIExp();
		if (iexp != null) {
			CvIExpression cvis = new CvIExpression();
			JetFilterExpression exp = null;
			try {
				exp = cvis.cvIExpresstion(iexp);
			} catch (ConditionException e) {
				return new Vector();
			}
			List resources = JetFilterExpressionToolKit.getFilterResourceList(null, exp);
			return new Vector(resources);
		} else
			return new Vector();
	}


	/**
	 * Always returns one element, which is null when drill_destination is absent.
	 */
	private Vector drill(Hashtable ht) {
		String blName = (String) ht.get("drill_destination");
		Vector vct = new Vector();
		vct.add(blName);
		return vct;
	}

	/**
	 * field_names must be present here. getFieldNamesOrEmpty reads the same key but returns an
	 * empty list when it is absent.
	 */
	private Vector getFieldNames(Hashtable ht) {
		String[] blNames = (String[]) ht.get("field_names");
		Vector vct = new Vector();
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	/**
	 * Adds mapping_name only when is_asc is a valid boolean string, whichever value it holds.
	 */
	private Vector getSortMappingName(Hashtable ht) {
		String blName = (String) ht.get("mapping_name");
		String flag = (String) ht.get("is_asc");
		Vector vct = new Vector();
		if (Tools.isValidBooleanStr(flag))
			vct.add(blName);
		return vct;
	}

	private Vector getFieldNameParam(Hashtable ht) {
		String blName = (String) ht.get("field_name");
		Vector vct = new Vector();
		vct.add(blName);
		return vct;
	}

	private Vector getFieldNamesOrEmpty(Hashtable ht) {
		String[] blNames = (String[]) ht.get("field_names");
		Vector vct = new Vector();
		if (blNames == null)
			return vct;
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	/**
	 * measure_name must be present as a String[].
	 */
	private Vector getMeasureNames(Hashtable ht) {
		String[] blNames = (String[]) ht.get("measure_name");
		Vector vct = new Vector();
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	/**
	 * dimension_names must be present as a String[].
	 */
	private Vector getDimensionNames(Hashtable ht) {
		String[] blNames = (String[]) ht.get("dimension_names");
		Vector vct = new Vector();
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	private Vector getGroupName(Hashtable ht) {
		String blName = (String) ht.get("group_name");
		Vector vct = new Vector();
		vct.add(blName);
		return vct;
	}

	private Vector getTableFieldNames(Hashtable parameters) {
		TableInfo info = (TableInfo) parameters.get("table_infomation");
		return toFieldNames(collectDisplayInfos(info));
	}

    /**
     * Turns display field infos into names, preferring a non-blank BL name over the field name.
     * Duplicates are dropped and first-seen order is kept: fields a (BL x), b (no BL) and c (BL x)
     * give [x, b].
     */
    private Vector toFieldNames(Vector exportFields) {
        Vector fieldNames = new Vector();
        for (int i = 0; i < exportFields.size(); i++) {
            DisplayFieldInfo dfi = (DisplayFieldInfo) exportFields.elementAt(i);
            String displayName = dfi.getFieldName();
            String blColumnName = dfi.getBLName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }

        return fieldNames;
    }

    /**
     * Collects the display field infos of a table or section object. Its own headers and footers
     * come first, then those found by walking its children. Any other object, including null,
     * yields an empty vector.
     */
    private Vector collectDisplayInfos(Object object) {
        Vector exportFields = new Vector();
        Vector content = null;
        HeaderInfo hi = null;
        FooterInfo fi = null;

        if (object instanceof TableInfo) {
            //1.table モード
            TableInfo tableInfo = (TableInfo) object;

            hi = tableInfo.getHeaderInfo();
            fi = tableInfo.getFooterInfo();

            if (hi != null) {
                exportFields.addAll(hi.getDisplayInfos());
            }
            if (fi != null) {
                exportFields.addAll(fi.getDisplayInfos());
            }

            content = tableInfo.getChildren();
        } else if (object instanceof SectionObjectInfo) {
            //2.Section Objectモード
            SectionObjectInfo soi = (SectionObjectInfo) object;

            Vector his = soi.getHeaderInfos();
            Vector fis = soi.getFooterInfos();

            if (his != null) {
                for (int i = 0; i < his.size(); i++) {
                    HeaderInfo myhi = (HeaderInfo) his.elementAt(i);
                    exportFields.addAll(myhi.getDisplayInfos());
                }
            }

            if (fis != null) {
                for (int i = 0; i < fis.size(); i++) {
                    FooterInfo myfi = (FooterInfo) fis.elementAt(i);
                    exportFields.addAll(myfi.getDisplayInfos());
                }
            }

            content = soi.getChildren();
        }

        collectChildDisplayInfos(content, exportFields);
        return exportFields;
    }

    /**
     * A group's field info is added before the fields nested inside it, since the walk recurses
     * into groups. Children of other types are skipped, and null children add nothing.
     */
    private void collectChildDisplayInfos(Vector children, Vector displayFields) {
        if (children == null) {
            return;
        }
        for (int j = 0; j < children.size(); j++) {
            Object powerObject = children.elementAt(j);
            if (powerObject instanceof HeaderInfo) {
                HeaderInfo header = (HeaderInfo) powerObject;
                displayFields.addAll(header.getDisplayInfos());
            } else if (powerObject instanceof FooterInfo) {
                FooterInfo footer = (FooterInfo) powerObject;
                displayFields.addAll(footer.getDisplayInfos());
            } else if (powerObject instanceof DetailInfo) {
                DetailInfo detail = (DetailInfo) powerObject;
                displayFields.addAll(detail.getDisplayInfos());
            } else if (powerObject instanceof jet.reportLogic.objectInfo.GroupInfo) {
                jet.reportLogic.objectInfo.GroupInfo group = (jet.reportLogic.objectInfo.GroupInfo) powerObject;
                displayFields.add(group.getGroupFieldInfo());
                collectChildDisplayInfos(group.getChildren(), displayFields);
            }
        }
    }

    /**
     * The key spelling must match the one the caller stores. A missing entry gives an empty
     * result, because collectDisplayInfos accepts null.
     */
    private Vector getSectionFieldNames(Hashtable componentInfos) {
        SectionObjectInfo soi = (SectionObjectInfo) componentInfos.get("sectionobject_infomation");

        return toFieldNames(collectDisplayInfos(soi));
    }

    /**
     * Builds one deduplicated name list across column, row and summary fields, in that order, with
     * a non-blank BL column name replacing the field name. The crosstab entry must be present.
     */
    private Vector getCrosstabFieldNames(Hashtable componentInfos) {

        Vector fieldNames = new Vector();

        CrosstableInfo crosstableInfo = (CrosstableInfo) componentInfos.get("crosstab_infomation");
        Vector columnFldInfos = crosstableInfo.getColumnFldInfos();

        for (int i = 0; i < columnFldInfos.size(); i++) {
            CTHdFldInfo ci = (CTHdFldInfo) columnFldInfos.elementAt(i);
            String displayName = ci.get_fldname();
            String blColumnName = ci.get_blColumnName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }
        Vector rowFldInfos = crosstableInfo.getRowFldInfos();
        for (int i = 0; i < rowFldInfos.size(); i++) {
            CTHdFldInfo ci = (CTHdFldInfo) rowFldInfos.elementAt(i);
            String displayName = ci.get_fldname();
            String blColumnName = ci.get_blColumnName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }
        Vector summaryFldInfos = crosstableInfo.getSummaryFldInfos();
        for (int i = 0; i < summaryFldInfos.size(); i++) {
            CTSumFldInfo ci = (CTSumFldInfo) summaryFldInfos.elementAt(i);
            // Summary fields are named by their relative field rather than by a field name.
            String displayName = ci.get_relativeField();
            String blColumnName = ci.get_blColumnName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }
        return fieldNames;
    }

    private Vector getChartFieldNames(Hashtable componentInfos) {
        ChartDefinition chart = (ChartDefinition) componentInfos.get("chart_infomation");

        return listChartFieldNames(chart);
    }

    /**
     * Category and series are added only when non-null, followed by every indexed value name.
     * Unlike the other name lists, this one is not deduplicated, and getIndexedValueNames must not
     * return null.
     */
    private Vector listChartFieldNames(ChartDefinition chart) {
        Vector fieldNames = new Vector();

        String category = chart.getCategory();
        if (category != null) {
            fieldNames.add(category);
        }
        String series = chart.getSeries();
        if (series != null) {
            fieldNames.add(series);
        }
        String[] valueNames = chart.getIndexedValueNames();

        for (int i = 0; i < valueNames.length; i++) {
            fieldNames.add(valueNames[i]);
        }

        return fieldNames;
    }

    @Override
    public int getDataSqlType(String rptSetId, String docId, String datasourceName, String queryName, BLNode node, JBusinessLogic bl) throws JRScheduleException {
        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, docId);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, datasourceName);
        JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JetObject query = bl.getQuery();
        JetUDatabase database = (JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) query);

        // The datasource and query names for the Scope come from the business logic's own query.
        // The datasourceName argument only feeds getViewCenterForEngine.
        String datasourceName0 = database.name.get();
        String queryName0 = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) query);

        // This stays -1 for any node that is not a DataElementInfo.
        int sqlType = -1;
        if (node instanceof DataElementInfo) {
            Scope scope = new Scope(reportViewCenter.getReportView(), universe, datasourceName0, queryName0, queryName);
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo) node);
        }
        return sqlType;
    }

    @Override
    public boolean isNoRecordForDetailDataContainer(String rptSetId, String docId) throws JRScheduleException {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: " + rptSetId + " rptName: " + docId);

        // An unknown report set id fails with 250001 before any report work starts.
        JRptSetEngine engine = findRptSetEngine(rptSetId);
        if (engine == null) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }

        if (engine.getType() == 2) {
            //do nothing
        } else {
            String tmp = "unknown";
            if (engine.getType() == 0) {
                tmp = "normal";
            } else if (engine.getType() == 1) {
                tmp = "link";
            }
            new JRSInvalidParameterException(250029, new String[]{tmp}, null);
        }

        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, docId);
        if (reportViewCenter == null) {
            throw new JRSInvalidParameterException(250002, new String[]{docId}, null);
        }

        MasterDetailInfo mdi = reportViewCenter.getMasterDetailInfo();
        if (mdi == null) {
            Tools.logTrace(6, "no mster detail info, return true");
            return false;
        }
        // With no target components there is nothing that could be empty, so the answer is false.
        String[] measureIDs = getTargetCompNames(mdi);
        if (measureIDs == null || measureIDs.length == 0) {
            Tools.logTrace(6, "no target component, return false");
            return false;
        }

        JReportEngine reportEngine = reportViewCenter.getReportViewEngine();
        // Group trees are read only after data exists. An on-demand report is driven to produce
        // page 1; any other report is waited on until its engine finishes.
        if (engine.isOnDemandReport()) {
            JCommunicator site = (JCommunicator) reportEngine.getCommunicator();
            try {
                site.getOnDemandPage(1);
            } catch (JRStopEngineException ex) {
                // An engine stop while producing the first page is rethrown as
                // JRScheduleException.
                throw new JRScheduleException(ex);
            }
        } else {
            reportEngine.waitFinished();
        }

        boolean hasQueries = false;
        for (int i = 0; i < measureIDs.length; i++) {
            JetRptDataContainer dc = (JetRptDataContainer) reportEngine.getReport().nameToObject(measureIDs[i]);

            if(JRLog.isTrace(6))
                JRLog.trace(6, "check data container " + dc);

            List queryIds = reportEngine.getCurQueryIds(dc);

            if(JRLog.isTrace(6))
                JRLog.trace(6, "query ids: " + queryIds);

            // Containers without current queries are skipped and leave hasQueries unset, which
            // decides the on-demand result below.
            if (queryIds == null || queryIds.isEmpty())
                continue;

            hasQueries = true;
            for (int j = 0; j < queryIds.size(); j++) {
                String reportQueryId = null;
                Group gp = null;
                try {
                    // A failing group tree for one query index is logged at level 5 and skipped
                    // instead of aborting the whole check.
                    gp = reportEngine.getGroupTree(dc, j);
                } catch (JRStopEngineException ex) {
                    Tools.logTrace(5, ex);
                    continue;
                }
                if(JRLog.isTrace(6))
                    JRLog.trace(6, "check group tree: " + gp);

                if (gp == null)
                    continue;

                // One group with records is enough to answer false, and no further containers or
                // queries are checked.
                if(gp.isNoRecord() == false) {
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component " + measureIDs[i] + " has record, return false.");

                    return false;
                }
            }
        }

        JCommunicator site = (JCommunicator) reportEngine.getCommunicator();
        // On a report that is not on-demand this is always true once the loops end. On an
        // on-demand report it is true only if the engine has finished, or if at least one
        // container had current queries whose group trees were all null, failing or empty. For
        // example, an on-demand report whose engine is still running and where no container had
        // queries gives false.
        boolean onDemandCond = (!engine.isOnDemandReport()) || site.isEngineFinished() || (hasQueries);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return " + onDemandCond);

        return (onDemandCond);
    }

    @Override
    public IExpressionInfo getPreFilter(String rptSetId, String docId, String componentId, String datasourceName) throws JRScheduleException {

        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, docId);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, datasourceName);
        JetObject dc = reportViewCenter.getReportView().nameToObject(componentId);
        if (!(dc instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[]{componentId}, null);
        }

        DataSet ds = ReportTools.getDataSet((JetRptObject) dc);
        if (ds == null) {
            return null;
        }
        IExpressionInfo ie = null;
        try {
            ie = ds.getPreIExpressionWithName(false);
        } catch (ConditionException ex) {
            throw new JRScheduleException(ex);
        }
        return ie;
    }

    /**
     * The special field "username" uses the same string for its display name, name and mapping
     * name.
     */
    private void addUserNameField(ResourceListInfo parameterList) {
        ResourceNameInfo rni = new ResourceNameInfo(ResourceNameInfo.SPECIALFIELD);
        rni.setDisplayName("username");
        rni.setName("username");
        rni.setMappingName("username");
        parameterList.addSpecialFiedls(rni);
    }

    /**
     * Only the sql type and mapping name are set, both taken from the parameter's column
     * descriptor.
     */
    private ResourceNameInfo createParameterNameInfo(JetUParameter param) {
        ResourceNameInfo special = new ResourceNameInfo(ResourceNameInfo.PARAMETER);
        special.setSqlType(param.getColDesc().getSqlType());
        special.setMappingName(param.getColDesc().getColName());
        return special;
    }

    /**
     * It returns null when mappingName resolves to no resource, or to a formula whose type is
     * neither 104 nor 100.
     */
    private ResourceNameInfo createResourceNameInfo(JetUUniverse universe, String datasourceName, String queryName, DataElementInfo module, int type) {
        ResourceNameInfo rni = new ResourceNameInfo(type);
        rni.setBlColumnName(module.getBLQualifyName());
        rni.setBlDisplayName(module.getDisplayName());
        //field sqlType from universe
        String mappingName = module.getRefMappingName();
        rni.setMappingName(mappingName);
        rni.setNode(module);
        JetUResourceEntity res = universe.getResourceByName(datasourceName, queryName, mappingName);
        if (res == null) {
            return null;
        } else if (res instanceof JetUFormula) {
            int formulaType = ReportTools.getFormulaType(universe, datasourceName, (JetUFormula) res);
            if (formulaType == 104 || formulaType == 100) {
                rni.setBasedOnFormula(true);
            } else {
                return null;
            }
        }
        // The base type keeps the resource's own type. For a measure, the sql type set below
        // becomes the aggregation's result type, so the two can differ.
        int sqlType = getBaseSqlType(res);
        rni.setBaseSqlType(sqlType);
        if (module instanceof MeasureInfo) {
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo) module).getAggFunction(), sqlType);
        }
        rni.setSqlType(sqlType);

        String aggFunction = null;
        if (module instanceof MeasureInfo) {
            aggFunction = ((MeasureInfo) module).getAggFunction();
        }

        rni.setDataFormat(ObjectLogicFactory.getDataSetLogic().getDataFormat(universe, datasourceName, queryName, aggFunction, mappingName));
        return rni;
    }

    @Override
    public boolean canDoPreFilter(String rptSetId, String docId, String componentId, String datasourceName) throws JRScheduleException {

        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, docId);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, datasourceName);
        JetObject dc = reportViewCenter.getReportView().nameToObject(componentId);
        return dc instanceof JetRptDataContainer;
    }

    @Override
    public List getValueList(String rptSetId, String reportName, String datasourceName, String componentId, String fieldName, String connCode, boolean distinct) throws JRScheduleException {
        JREngine dirEngine = (JREngine) jrEngines.get(rptSetId);
        if (dirEngine == null) {
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JRptSetEngine engine = dirEngine.getRptSetEngine();
        JetUUniverse universe = engine.getUniverse();

        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, datasourceName);
        JReportEngine reportViewEngine = reportViewCenter.getReportViewEngine();

        JetRptObject obj = (JetRptObject) reportViewCenter.getOriReportView().nameToObject(componentId);
        JetRptDataContainer dataContainer = ReportTools.getDataContainer(obj, true);

        // A component without a data container gives null rather than an error.
        if (dataContainer == null) {
            return null;
        }
        DataSet dataSet = ReportTools.getDataSet(dataContainer);
        String viewDataSetName = dataSet.getName();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();

        BLNode node = this.findBLNodeInQueriable(universe, dataSourceName, queryName, fieldName);
        String actualName = "";
        if (node != null && node instanceof DataElementInfo) {
            int type = node.getElementType();
            if (!(type == 4 || type == 7)) {
                throw new JRSInvalidParameterException(250004, new String[]{fieldName}, null);
            } else {
                DbBufferDataAdapterRelation rl = null;
                String refName = ((DataElementInfo) node).getRefMappingName();
                List valueList = null;

                DataHelper dataHelper = new DataHelper(engine);
                // Integer.MAX_VALUE puts no cap on the number of values loaded.
                rl = loadValueSet(dataHelper.getValueListLoader(reportViewEngine, viewDataSetName, refName, distinct, Integer.MAX_VALUE, false));
                if (rl != null) {
                    valueList = dataHelper.getValueList(rl, refName);
                }

                if (valueList == null || valueList.isEmpty()) {
                    valueList = null;
                }
                return valueList;
            }
        } else {
            throw new JRSInvalidParameterException(250004, new String[]{fieldName}, null);
        }
    }

    /**
     * getValueList from infocenter api
     *
     * @param rptSetId     :String
     * @param docId        :String
     * @param dsName       :String
     * @param compId       :String
     * @param resourceName :DisplayName
     * @param distinct     :boolean
     * @param returnSize   :int
     * @return valuelist :List
     * @throws JRScheduleException
     */
    @Override
    public List getValueList(String rptSetId, String docId, String dsName, String compId,
                             DisplayName resourceName, boolean distinct, int returnSize) throws JRScheduleException {
        if(JRLog.isTrace(5))
            JRLog.trace(5, "DesignServiceImpl.getValueList()..., rptSetId: " + rptSetId + " rptName: " + docId + " engineKeyword: " + dsName
                + " compName: " + compId + " resourceInfo: " + resourceName + " isDistinct: " + distinct + " recNumber: " + returnSize);

        JREngine dirEngine = (JREngine) jrEngines.get(rptSetId);
        // A null resourceName is rejected here, together with an unknown report set id, before any
        // lookup.
        if (dirEngine == null || resourceName == null) {
            throw new JRSInvalidParameterException(250004,
                    new Object[]{rptSetId, resourceName}, null);
        }
        JRptSetEngine engine = dirEngine.getRptSetEngine();
        JetUUniverse universe = engine.getUniverse();

        String datasourceName = resourceName.getDatasourceName();
        String queryName = resourceName.getQueryName();

        //target databasename
        JetUDatabase database = universe.getDatabase(datasourceName);
        database.getConnection();
        //query object-dataset
        database.getQueriableByResourceName(queryName);
        JBusinessLogic bl = null;
        BLNode node = null;
        String actualName = "";
        String mappingName = null;
        //from bl
        if (resourceName.isFromBl()) {
            bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe, datasourceName, queryName);
            if (bl == null) {
                throw new JRSInvalidParameterException(250004, new String[]{datasourceName, queryName}, null);
            } else {
                // In the business-logic branch the checks run in this order. Dynamic formulas and
                // measures return null before any lookup, a missing node throws, a MeasureInfo
                // returns null, and only element types 4 and 7 go on.
                if (resourceName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_FORMULA || resourceName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_MEASURE) {
                    if(JRLog.isTrace(5)) {
                        JRLog.trace(5, "Can not get value list for the Dynamic resource  " + resourceName.getBlColumnName());
                        JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
                    }
                    return null;
                }
                node = bl.get(resourceName.getBlColumnName());
                if (node == null) {
                    throw new JRSInvalidParameterException(250004, new String[]{resourceName.getBlColumnName()}, null);
                }

                if (node instanceof MeasureInfo) {
                    if(JRLog.isTrace(5)) {
                      JRLog.trace(5, "Can not get value list for Measure  " + resourceName.getBlColumnName());
                      JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
                    }
                    return null;
                }

                if (node != null && node instanceof DataElementInfo) {
                    int type = node.getElementType();

                    if (!(type == 4 || type == 7)) {
                        throw new JRSInvalidParameterException(250004, new String[]{resourceName.getBlColumnName()}, null);
                    }
                    mappingName = ((DataElementInfo) node).getRefMappingName();
                } else
                    throw new JRSInvalidParameterException(250004, new String[]{resourceName.getBlColumnName()}, null);
            }
        } else {
            //from qe
            if (resourceName.getCFStr() != null && resourceName.getCFStr().trim().length() != 0) {

                String step = resourceName.getCFStr();
                int first = step.lastIndexOf("[");
                int second = step.lastIndexOf("]");
                //aggregation field
                if (!(first == -1 || second == -1 || second - first <= 1)) {
                    if(JRLog.isTrace(5)) {
                        JRLog.trace(5, "Can not get value list for agg field.  ");
                        JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
                    }
                    return null;
                }
            }
            mappingName = resourceName.getMappingName();
        }

        // Whichever branch produced mappingName, only a database field resource gets values;
        // formulas and other resources return null here.
        if(!(universe.getResourceByName(datasourceName, queryName, mappingName) instanceof JetUDBField)) {
            if(JRLog.isTrace(5)) {
                JRLog.trace(5, "Can not get value list for the non JetUDBField resource  " + mappingName);
                JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
            }
            return null;
        }


        // The report view is resolved only after all resource checks, so a rejected resource
        // returns without touching it.
        ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, docId);
        reportViewCenter = getViewCenterForEngine(reportViewCenter, dsName);
        JReportEngine reportViewEngine = reportViewCenter.getReportViewEngine();

        JetRptObject obj = (JetRptObject) reportViewCenter.getOriReportView().nameToObject(compId);
        JetRptDataContainer dataContainer = ReportTools.getDataContainer(obj, true);
        if (dataContainer == null) {
            JRLog.trace(5, "End of DesignServiceImpl.getValueList()., dc is null.");
            return null;
        }
        String viewDataSetName = ReportTools.getDataSet(dataContainer).getName();

        DataHelper dataHelper = new DataHelper(engine);
        DbBufferDataAdapterRelation rl = null;
        List valueList = null;
        // returnSize caps the number of values loaded, where the other overload passes
        // Integer.MAX_VALUE.
        rl = loadValueSet(dataHelper.getValueListLoader(reportViewEngine, viewDataSetName, mappingName, distinct, returnSize, true));
        if (rl != null) {
            valueList = dataHelper.getValueList(rl, mappingName);
        }

        if(JRLog.isTrace(5))
            JRLog.trace(5, "End of DesignServiceImpl.getValueList().");

        // An empty list is turned into null, so callers see null both when no loader came back and
        // when it yielded no values.
        if (valueList == null || valueList.isEmpty()) {
            valueList = null;
        }
        return valueList;
    }
	
    /**
     * Returns null when loading fails. Each of the four exception types is wrapped and only traced
     * at level 5, not thrown.
     */
    private DbBufferDataAdapterRelation loadValueSet(ValueListLoader valueListLoader) {
        DbBufferDataAdapterRelation valueSet = null;
        JRScheduleException exp = null;
        try {
            valueSet = valueListLoader.loadValueList();
        } catch (DSException e) {
        	exp = new JRScheduleException(e);
            JRLog.trace(5,exp);
        } catch (JRStopEngineException e) {
        	exp = new JRScheduleException(e);
        	JRLog.trace(5,exp);
        } catch (SQLException e) {
        	exp = new JRScheduleException(e);
        	JRLog.trace(5,exp);
        } catch (UDSDriverFormatException e) {
        	exp =new JRScheduleException(e);
        	JRLog.trace(5,exp);
        }
        return valueSet;
    }

	@Override
	public String getDataSetName(String rptSetId ,String rptName ,String engineKeyword, String dataContainerName) 
		throws JRScheduleException{
		ReportViewCenter rptViewCenter = this.findReportViewCenter( rptSetId, rptName);
		rptViewCenter = getViewCenterForEngine(rptViewCenter, engineKeyword );
		JetRptDataContainer dataContainer = (JetRptDataContainer)rptViewCenter.getReportViewEngine().getReport().nameToObject( dataContainerName );		
		DataSet dataSet = ReportTools.getDataSet( dataContainer );
		return dataSet == null ? null : dataSet.getName(); 
	}

	@Override
	public String[] getAllAvailableBLColNamesForRsd(
			String rptSetId, String rptName, String engineKeyword, String dataSetName) 
		throws JRScheduleException{
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., rptSetId " + rptSetId + " rptName: " + rptName  + " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);	
		rptViewCenter = getViewCenterForEngine( rptViewCenter, engineKeyword );
		DataSetCenter dataSetCenter = rptViewCenter.getReportViewEngine().getRptSetEngine().getReportSetCenter().getDataSetCenter( dataSetName );
		if( dataSetCenter == null){
			Tools.logTrace( 6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), dataSetCenter is null, return null.");
			return null;
		}

		String[][] refArrs =dataSetCenter.getBindInfo();
		if( refArrs == null){
			Tools.logTrace( 6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), bindInfo is null, return null.");
			return null;
		}
		Vector allBlColumnNamesVec = new Vector();
		JBusinessLogic businessLogic = this.getBusinessLogic( rptSetId ,rptName ,engineKeyword , dataSetName );
		// Only the first row of the bind info is read. An empty row gives an empty array, and
		// names matched by several references may appear more than once.
		for( int i = 0; i < refArrs[0].length; i++){
			Vector blColNamesVec = getRefBLColumnNames( dataSetCenter.getDataSet() ,businessLogic ,refArrs[0][i]);		
			allBlColumnNamesVec.addAll( blColNamesVec );
		}

		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), return: " + allBlColumnNamesVec);
		}
		return (String[])allBlColumnNamesVec.toArray(new String[allBlColumnNamesVec.size()]);
	}

	private Vector getRefBLColumnNames( DataSet dataSet, JBusinessLogic businessLogic , String refName ){
	    Vector blColNamesVec = new Vector();//此次数据集的所有blQualifyName
	    DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
	    // The valid resource names are computed again on every call, even for the same data set.
	    Vector formulainfo = formulainfo( dataSet, businessLogic , true);
	    // An unknown reference name yields an empty vector.
	    if( formulainfo.contains( refName)){		
	       	//得到此次Bl中所有的dataElementInfo实例
	       	Vector allBlNodesVec = datasetLogic.getAllBlNodes( businessLogic);
	        for(int p = 0; p < allBlNodesVec.size(); p++){
	           	DataElementInfo dataElementInfo = (DataElementInfo)allBlNodesVec.elementAt( p );
	           	// Reference mapping names are matched ignoring case.
	           	if(dataElementInfo.getRefMappingName().equalsIgnoreCase( refName )){
	           		blColNamesVec.add( dataElementInfo.getBLQualifyName());	
	           	}   
	         }
	    }
	    return blColNamesVec;
	}
	/**
	 * get all available resources from current universe 
	 */
	private Vector formulainfo( DataSet dataSet, JBusinessLogic businessLogic , boolean allAvaliable ){
		Vector formulainfoVec = new Vector();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		Vector refMappingNames = new Vector();
		// With allAvaliable set, candidates are the reference mapping names of all business-logic
		// nodes; otherwise they are the data set's resource names, and the data set must be a
		// JetRptDataSet.
		if( allAvaliable){
			//得到此次Bl中所有的dataElementInfo实例
			Vector allBlNodesVec = datasetLogic.getAllBlNodes( businessLogic);
	        for(int p = 0; p < allBlNodesVec.size(); p++){
	        	DataElementInfo dataElementInfo = (DataElementInfo)allBlNodesVec.elementAt( p );
	        	refMappingNames.add( dataElementInfo.getRefMappingName());
	        } 			
		}else{
			refMappingNames = datasetLogic.getResourceNames( (JetRptDataSet)dataSet );	
		}
		Hashtable validResources = ResourceTool.classfyResourceNames( dataSet.getCurrentUniverse() ,dataSet.getDataSourceName() ,
				dataSet.getQueryName(), false, refMappingNames);
		Vector dbfields = (Vector)validResources.get( ResourceTool.DBFIELD );
		// The result lists db fields first, then parameters, then the formula names filed under
		// key 104; absent groups are skipped.
		for( int i = 0; dbfields != null && i < dbfields.size(); i++ ){
			formulainfoVec.add( dbfields.elementAt(i) );
		}
		
		Vector parameters = (Vector)validResources.get( ResourceTool.PARAMETER );
		for( int i = 0; parameters != null && i < parameters.size(); i++ ){
			formulainfoVec.add( parameters.elementAt(i) );
		}
		
		Vector formulas = (Vector)validResources.get( ResourceTool.FORMULA );
		
		Hashtable validFormulaRefs = ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse() ,dataSet.getDataSourceName(), 
				dataSet.getQueryName(), false, formulas );
		Vector formulainfos = (Vector)validFormulaRefs.get(new Integer( 104 ));		
		
		for( int i = 0; formulainfos != null && i < formulainfos.size(); i++ ){
			formulainfoVec.add( formulainfos.elementAt(i) );
		}
		return formulainfoVec;
	}

	/**
	 * 始终返回null.
	 */
	public BrowseInfo[] getPhysicalRootGroup( String rptSetId, String rptName, String engineKeyword, String sectionName){
		return null;
	}
	
	/**
	 * 取得指定section的逻辑根group及其兄弟group, 对于结果所返回group的详细信息，参见JCommunicator.getGroup()
	 */
	@Override
	public BrowseInfo[] getLogicRootGroup( String rptSetId, String rptName, String engineKeyword ,String sectionName , int sessionType) throws JRScheduleException{
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignService.getLogicRootGroup()..., rptSetId: " + rptSetId + " rptName: " + rptName  + " sectionName: " + sectionName);
		}
		ReportViewCenter rptViewCenter = this.findReportViewCenter(rptSetId, rptName);
		ReportViewCenter engineViewCenter = getViewCenterForEngine( rptViewCenter, engineKeyword );
		JetRptDataContainer dataContainer = (JetRptDataContainer)engineViewCenter.getReportViewEngine().getReport().nameToObject( sectionName );
		
		Group rootGroup = ((JCommunicator)rptViewCenter.getReportViewEngine().getCommunicator()).getGroup( dataContainer ,sessionType );
		Vector rootGroups = new Vector();
		// The root group comes first, followed by its siblings in their order. The container is
		// resolved through the keyword view center, but the group is read through the base view
		// center's communicator.
		rootGroups.addElement( new BrowseInfo(rootGroup.getGroupModel().getGroupIndex(), rootGroup.getGroupByName(), rootGroup.getBranchIdx(), this.getNodePath( rootGroup),rootGroup.getGroupValue()));
		Vector siblingGroups = rootGroup.getSiblings();
		int siblingSize = 0;
		// With no siblings, only the root is returned.
		if( siblingGroups != null){
			siblingSize = siblingGroups.size();
			for( int i = 0; i < siblingSize; i++ ){
				Group siblingGroup = (Group)siblingGroups.elementAt( i );
				rootGroups.addElement( new BrowseInfo(siblingGroup.getGroupModel().getGroupIndex(), siblingGroup.getGroupByName(),siblingGroup.getBranchIdx(),this.getNodePath(siblingGroup),siblingGroup.getGroupValue()));
			}
		}
		BrowseInfo[] browseInfos = (BrowseInfo[])rootGroups.toArray(new BrowseInfo[rootGroups.size()]);
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignService.getLogicRootGroup()..., return: " + Tools.toString(browseInfos));
		}
		return browseInfos;
	}

	/**
	 * 从根到当前group依次收集branchIdx(第0行)和groupNumber(第1行).
	 */
	private int[][] getNodePath(Group group) {
		Group parent = group;
		IntVector branchIdxes = new IntVector();
		IntVector groupNumbers = new IntVector();
		while (parent != null) {
			// Inserting at index 0 while climbing to the parent keeps the root first.
			branchIdxes.insertElementAt(parent.getBranchIdx(), 0);
			groupNumbers.insertElementAt(parent.groupNumber(), 0);
			parent = parent.getParent();
		}
		int[][] idxes = new int[2][branchIdxes.size()];
		for (int i = 0; i < branchIdxes.size(); i++) {
			idxes[0][i] = branchIdxes.elementAt(i);
			idxes[1][i] = groupNumbers.elementAt(i);
		}
		return idxes;
	}

	/**
	 * 保存RSD
	 */
	@Override
	public void saveRSD(String reportId, boolean saveAll, String outputFileName)
		throws JRScheduleException {
		
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignService.saveRSD()..., rptSetId: " + reportId + " compress: " + saveAll+ " fileName: " + outputFileName);
		}

		JREngine engine = getJREngine( reportId );		
		if( engine == null ){
			if (JRLog.isTrace(6)) { 
				JRLog.trace(6, "End of DesignService.saveRSD(), invalid report id: " + reportId);
			}
			// An unknown report id fails with code 250001 before anything is saved.
			throw new JRScheduleException(250001, new String[]{reportId}, null);
		}
		engine.saveRunnableResult( outputFileName,saveAll);
		Tools.logTrace(6, "End of DesignService.saveRSD().");
	}
	
	/**获得rptSetEngine的AccessController*/
	private AccessController accessControllerOf( JRptSetEngine rptSetEngine ){
		return rptSetEngine.getAccessController();
	}
	
	@Override
	public ReportRst goToDetail(String rptSetId, String rptName, String engineKeyword,String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.goToAction(4, rptSetId, rptName, engineKeyword, instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
	
	@Override
	public ReportRst goTo(String rptSetId, String rptName, String engineKeyword,String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.goToAction(1, rptSetId, rptName, engineKeyword,instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
	
	@Override
	public ReportRst goUp(String rptSetId, String rptName, String engineKeyword,String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.goToAction(2, rptSetId, rptName, engineKeyword,instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
		
	@Override
	public ReportRst goDown(String rptSetId, String rptName, String engineKeyword, String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.goToAction(3, rptSetId, rptName, engineKeyword,instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
	
	/**
	 * 对DataContainer Action(goto, goup, godown, gotodetail)进行服务实现方法.
	 * */
	private ReportRst goToAction(int actionType,String rptSetId ,String rptName ,String engineKeyword,String instName ,int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners){
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignService.goToAction()..., actionType: " + actionType + " rptSetId: " + rptSetId + " rptName: " + rptName  + " engineKeyword: " + engineKeyword + " compName: " + instName
				+ " groupTreeIndex: " + groupTreeId + " groupIndexes: " + Tools.toString(branchGroupNums) + " values: " + Tools.toString(groupValues) + " props: " + props + " engineErrListeners: " + Tools.toString(engineErrListeners));
		}
		ReportViewCenter rptViewCenter = null;
		ReportViewCenter baseViewCenter = null;
		// Go-to actions run only for report set ids already registered in registeredRptSetIds; a
		// null id is rejected before the lookup.
		if( rptSetId == null || !registeredRptSetIds.contains( rptSetId)){//参数不合法不进行运行
			ReportRst rst = new ReportRst(rptSetId, rptName, null,
					3, new JRScheduleException(250001, new String[]{rptSetId}, null), null);
			if (JRLog.isTrace(6)) { 
				JRLog.trace(6, "invalid report set id: " + rptSetId);
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
			}
			return rst;
		}
		JRScheduleException jre = null;
		try{
			baseViewCenter =this.findReportViewCenter( rptSetId, rptName);
			rptViewCenter = getViewCenterForEngine( baseViewCenter,engineKeyword);
		}catch (JRSInvalidParameterException e) {
			// The caught exception is replaced by one with code 250004 whose single argument joins
			// the set id, report name and engine keyword with commas.
			e = new JRSInvalidParameterException(250004,new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null);
			ReportRst rst = new ReportRst(rptSetId, rptName, null,3, e, this);
			if (JRLog.isTrace(6)) { 				
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
			}
			return rst;
		}
			
		JREngine engine =getJREngine( rptSetId);
		JRptSetEngine rsdEngine = engine.getRptSetEngine();
		rsdEngine.getReportSet();
		JRptSetEngine sourcersdEngine = rptViewCenter.getReportViewEngine().getRptSetEngine();
		JetRptReportSet reportSet = sourcersdEngine.getReportSet();
		JetRptDataContainer sourceContainer = ReportTools.getDataContainer( (JetRptObject)rptViewCenter.getReportView().nameToObject(instName ), true );
		//将源rptSet中的数据全部去掉，只保留当前选中的Group中的数据
		String[] keepDataContainers = rptViewCenter.getChildrenDataContainerNames(sourceContainer.getInstName());//只要Goto的DataContainer加载数据，其子容器也加载
		JetRptReportSet createReportSet = ReportTools.createReportSet( rsdEngine.getUniverse(),reportSet, rptViewCenter.getReportView(),sourceContainer.getInstName(), keepDataContainers);

		/**根据System Properties来确定是否需要保存模板*/
		if(System.getProperty( "saveTemplate" )!=null && System.getProperty( "saveTemplate" ).equals("true")){
			saveTemplate(createReportSet,"reportset_before_gotoaction_"+actionType+"_");
		}

		JetRptObject currentReportObject = null;
		// goTo, goUp and goDown (1 to 3) resolve the group panel from the last element of
		// branchGroupNums, so that array must not be empty. goToDetail (4) takes instName directly
		// from the original view.
		if( actionType ==  1 || actionType == 2 || actionType == 3){
			try {
				currentReportObject = findGroupPanelByIndex( rptViewCenter, sourceContainer ,groupTreeId ,branchGroupNums[(branchGroupNums.length - 1)] );
			} catch (JRScheduleException e) {
				ReportRst rst = new ReportRst(rptSetId, rptName, null,3, e, this);
				if (JRLog.isTrace(6)) { 
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
				return rst;
			} 						
		}else{
			currentReportObject = (JetRptObject)rptViewCenter.getOriReportView().nameToObject( instName );
		}	
		// onDemande is false only for goTo; goUp, goDown and goToDetail request the result set on
		// demand.
		boolean onDemande = false;
		switch (actionType) {
			case 1:
				ReportTools.doGoTo( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = false;
				break;
			case 2:
				ReportTools.doGoUp( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = true;
				break;
			case 3:
				ReportTools.doGoDown( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = true;
				break;
			case 4:
				ReportTools.doGoToDetail( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = true;
				break;
			// Any action type other than 1 to 4 returns error 250033 with status -1.
			default:{
				jre = new JRScheduleException(250033);//不支持此goto Action
				ReportRst rst = new ReportRst(rptSetId, rptName, null,
						-1, jre, null);
				if (JRLog.isTrace(6)) { 
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
				return rst;
			}
		}
		//把源RSD文件中的一些信息复制到生成的JEngine中去
		EngineProperties engineProps = engine.getEngineProperties();		
		/** 开始运行报表引擎 */
		ResultSet resultSet = null;
		try {
		    // The result set is fetched from the source report set engine before the detail engine
		    // is built. Any failure here returns a result with status -1 and no engine is created.
		    resultSet = new DataHelper( sourcersdEngine).getGoToActionResultSet(rptViewCenter.getRptCenter().getRptName(), rptViewCenter.getViewName(),sourceContainer.getInstName(),groupTreeId, branchGroupNums, groupValues, onDemande);
		} catch (DSException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);
		} catch (JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);
		} catch (JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);		
		}

		JREngine detailJREngine = new JREngine(engineProps);
		try {
			this.generateDrillPathInfo(detailJREngine, rsdEngine, createReportSet, rptName, baseViewCenter.getViewName(), resultSet, engineErrListeners ,rptViewCenter.getReportViewEngine() ,sourceContainer.getInstName() ,groupTreeId);
		} catch (DSException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);		
		} catch (JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);	
		} catch (JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);		
		}
		// Only the thread error is checked after the run. If there is one, nothing is stored and
		// the result carries no report name.
		detailJREngine.runReport(false);
		
		Throwable t = detailJREngine.getThreadError();
		if( t != null ){
			Tools.logTrace(5, "run report failed.");
			Tools.logTrace( 5, t);
			return new ReportRst(rptSetId, null, null,-1, t , null);
		}		

		String drillPathId = getReportId();
		// The detail engine is registered under a new drill path id only after its run succeeded.
		jrEngines.put(drillPathId, detailJREngine);

		String[] detailReportNames = ReportTools.getCurrentReportName( createReportSet );
		String detailReportName = detailReportNames[0];
		String detailSectionName = detailReportNames[1];
	
		String[] rptNames = new String[]{detailReportName};
		Vector[] sectionNames = new Vector[]{new Vector()};
		sectionNames[0].addElement( detailSectionName );
		JRptSetEngine rsdEngine2 = detailJREngine.getRptSetEngine();
		ReportRst rst = this.buildReportRst(drillPathId, detailReportName, detailSectionName);
		regenerateDrillPathInfos(rsdEngine2, rptNames, sectionNames);

		//非DHTML管道且非按需报表时才执行
		if(!rsdEngine2.isDhtmlPipeline() && !rsdEngine2.isOnDemandReport()){
			waitEngineFinished( rsdEngine2, rptNames, sectionNames);
		}
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
		}

		/**根据System Properties来确定是否需要保存模板*/
		if(System.getProperty( "saveTemplate" )!=null && System.getProperty( "saveTemplate" ).equals("true")){
			try {
				ReportTools.saveToXml( createReportSet ,Env.temporaryPath+"reportset_gotoaction_" + actionType+".rpt");
			} catch ( Exception ex ) {
				JRLog.error(2, ex.getMessage(), ex );
			}
			/**当前运行的模板个数*/
			int templateNumber = 10;
			if(System.getProperty( "templateNum" )!=null){
				String tmpNumString = System.getProperty( "templateNum" );
				try {
					templateNumber = Integer.parseInt( tmpNumString );
				}catch (Exception ex) {
				}
			}
		}
		return rst;
	}	
	
	private JetRptGroupPanel findGroupPanelByIndex(ReportViewCenter rptViewCenter ,JetRptDataContainer sourceContainer ,int groupTreeId ,int groupIndex) throws JRScheduleException{
		JReportEngine reportViewEngine = rptViewCenter.getReportViewEngine();
		/**获得【Group树】*/
		Group gr = null;
		try {
			gr = reportViewEngine.getGroupTree(sourceContainer, groupTreeId);
		} catch (JRScheduleException e) {
			// Both exception types are rethrown with code 250004 and the argument "0", not the
			// requested index.
			throw new JRSInvalidParameterException(250004,new String[]{"0"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250004,new String[]{"0"}, e);
		}

		GroupModel gm = gr.getGroupModel();
		if(gm==null){
			throw new JRSInvalidParameterException(250004,new String[]{"0"}, null);
		}
		// Walks the chain of group models through nextToMe() until one has the requested group
		// index. If no model matches, gm ends as null.
		while(gm!=null){
			if(gm.getGroupIndex()==groupIndex)break;
			gm = gm.nextToMe();
		}
		if (gm == null) {
			throw new JRSInvalidParameterException(250004,new String[]{groupIndex+""}, null);
		}		
		JetRptGroupPanel panel =(JetRptGroupPanel)gm.getModelCreater();
		// The panel is looked up by instance name in the original report view; a missing panel is
		// reported with the group index.
		JetRptGroupPanel currentReportObject =(JetRptGroupPanel) rptViewCenter.getOriReportView().nameToObject( panel.getInstName() );		
		if( currentReportObject == null){
			throw new JRSInvalidParameterException( 250004,new String[]{groupIndex+""}, null);
		}		
		return currentReportObject;
	}
	
	/**
	 * 从源JRptSetEngine中拷贝运行时所需的一些属性到新的JREngine
	 * */
	private void generateDrillPathInfo(
		JREngine sourceEngine,
		JRptSetEngine detailRsdEngine,
		JetRptReportSet detailReportSet,
		String reportName,
		String sectionName,
		ResultSet rs,
		EngineErrorListener[] engineErrListeners,
		JReportEngine reportEngine,
		String dataContainerName,
		int groupTreeIndex
	) throws DSException, JRScheduleException, JRStopEngineException {

		// The first argument is the new engine that receives the settings. The second is the
		// report set engine they are copied from.
		sourceEngine.setCatalogBean(null);
		sourceEngine.setUniverse( detailRsdEngine.getUniverse() );
		sourceEngine.setReportSet( detailReportSet );
		sourceEngine.setAllowFFP(detailRsdEngine.isAllowFFP());
		sourceEngine.setLimitedRecNum(detailRsdEngine.getLimitedRecNum());
		sourceEngine.setSecurityContext( detailRsdEngine.getSecurityContext());
		sourceEngine.setPriority( detailRsdEngine.getPriority());
		sourceEngine.setSingleThread( detailRsdEngine.isSingleThread());
		sourceEngine.setLocale( detailRsdEngine.getLocale());
		sourceEngine.setEncoding( detailRsdEngine.getEncoding());
		sourceEngine.setConvertEncoding( detailRsdEngine.getFromEncoding(), detailRsdEngine.getToEncoding());
		sourceEngine.setTimeZone( detailRsdEngine.getTimeZone());
		sourceEngine.setClientName( detailRsdEngine.getClientName());
		sourceEngine.setServerInfo( detailRsdEngine.getServerInfo());
		for( int i = 0; engineErrListeners != null && i < engineErrListeners.length; i++){
			sourceEngine.addEngineListener( engineErrListeners[i] );
		}
		RuntimeInfo runtimeInfo = detailRsdEngine.getRuntimeInfo( reportName, sectionName);
		if (runtimeInfo != null) {
			// Only the high-precision flag is carried over; every other runtime setting keeps its
			// default.
			RuntimeInfo ri = EngineRuntimeInfo.createDefaultRuntimeInfo();
			ri.setHighPrecision( runtimeInfo.isHighPrecision());
			sourceEngine.setRuntimeInfo( ri );
		}
	
		sourceEngine.setDHTML(true);
		sourceEngine.setIsDHtmlPipe( detailRsdEngine.isDhtmlPipeline() );
		sourceEngine.setDhtmlInteract(true);
		sourceEngine.setOnDemandReport(detailRsdEngine.isOnDemandReport());
		sourceEngine.setUserName(detailRsdEngine.getUserName());				
		sourceEngine.setUserResultSet(rs);
		sourceEngine.setEngineType( 3);
		
		//需要设置下钻引擎的最大可排序数目
		sourceEngine.setSortMemorySize(detailRsdEngine.getSortMemorySize());
		
		//把参数值和描述信息添加进去
		Map validParamValues = detailRsdEngine.getValidParamValues();
		HashMap tmpParamDesc = new HashMap();
		if( validParamValues != null){
			// Values from the go-to action are added after the valid parameter values, so they win
			// on equal keys.
			tmpParamDesc.putAll( validParamValues);
		}
		Map extraParamDesc = this.getGoToParamValues(reportEngine ,dataContainerName ,groupTreeIndex);
		if(extraParamDesc != null ){
			tmpParamDesc.putAll( extraParamDesc);
		}
		// An empty map is not passed on, and the engine keeps its own parameter descriptions.
		if( !tmpParamDesc.isEmpty()){
			sourceEngine.setParamValueDescs( tmpParamDesc);
		}
	}

    /**
    * Get param's display value from groupQuery.
    * key -> upper-cased parameter name, value -> ParameterValueDescImpl holding the parameter's display values.
    * @param objectName     the dataContainer name which binded group query.
    * @param queryLevel is 1-based.
    * @return param and its display value associated with the passed group query.
    * if the group query is null or no parameter has a display value, then return null.
    * @throws JRStopEngineException 
    */
 	public Map getGoToParamValues(JReportEngine reportEngine, String objectName, int queryLevel)
 		throws DSException, JRScheduleException, JRStopEngineException {
	    JRptSetEngine rse=reportEngine.getRptSetEngine();
		JetRptDataContainer dc =(JetRptDataContainer) reportEngine.getReport().nameToObject(objectName);
		JGroupQuery jgq = reportEngine.getGroupQuery(dc,queryLevel);
		Map retVal=null;
		if (jgq != null) {
			ParameterValueList pVals = jgq.getParameterValues();
			ParamDesc[] paramDescArray = null;
			if(pVals != null)
				paramDescArray = pVals.getParameterDescriptions();
			if(paramDescArray != null && paramDescArray.length > 0){
				retVal = new HashMap();
				String[] sarr = null;
				Locale loc = rse.getLocale();
				DbValue dbval;
				String tmp;
				for(int i=0;i<paramDescArray.length;i++ ){
					sarr = null;
					dbval = paramDescArray[i].getValue();
					if(!paramDescArray[i].isMultipleValue()){
						tmp = paramDescArray[i].getDisplayValue(dbval,loc);
						if(!"".equals(tmp))
							sarr = new String[] {tmp};
					}
					else{
						if(paramDescArray[i].isAllSelected())
							sarr = new String[] {"\u0007"};
						else{
							if(dbval != null)
								sarr = paramDescArray[i].getMultiDisplayValue((fArray)dbval,loc);
						}
					}

					if(sarr != null && sarr.length > 0)
					{
						ParameterValueDescImpl val = new ParameterValueDescImpl(sarr);
						retVal.put(paramDescArray[i].getName().toUpperCase(), val);
					}
					
				}
				
			}
		}
		if(retVal != null && !retVal.isEmpty())
			return retVal;
		else
			return null;
 	}

    /**
     * Sets the max memory used for Sorting.
     * 
     */
    @Override
    public void setSortMemorySize(String schema,int maxRecords) throws JRSInvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: "+schema+" size: "+maxRecords);
        }  
        JREngine jreng = (JREngine)jrEngines.get(schema);
        if(jreng==null){
      	  JRSInvalidParameterException jie = 
      	    new JRSInvalidParameterException(250001,new String[]{schema},null);
      	    throw jie;
        }
        JRptSetEngine rptSetEngine = jreng.getRptSetEngine();
        rptSetEngine.setSortMemorySize(maxRecords);
        Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
    }


    @Override
    public QueryCategory getQueryCategory(String rptSetId, String dataSrcName, String query)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: "+rptSetId+" dataSourceName: "+dataSrcName+" queryName: "+query);
        }  
 
        JREngine jreng = (JREngine)jrEngines.get(rptSetId);
        if(jreng==null){
      	  JRSInvalidParameterException jie = 
      	    new JRSInvalidParameterException(250001,new String[]{rptSetId},null);
      	    throw jie;
        }
        JRptSetEngine rptSetEngine = jreng.getRptSetEngine();
        if(rptSetEngine==null){
      	  JRSInvalidParameterException jie = 
      	    new JRSInvalidParameterException(250001,new String[]{rptSetId},null);
      	    throw jie;
        } 
        QueryCategory queryCategory = new QueryCategory(rptSetEngine.getUniverse(), dataSrcName, query);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: "+queryCategory);
        }  

        return queryCategory;
    }

    @Override
	 public String[] getAllDataContainerNames(String rptSetId,String uuid, String reportName)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: "+rptSetId+" rptName: "+uuid+" engineKeyword: "+reportName);
        }  
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, uuid);
           viewCenter = getViewCenterForEngine(viewCenter, reportName);
        String[] allDataContainers = viewCenter.getAllDataContainerNames();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: "+allDataContainers);
        }  
        
        return allDataContainers;
    }

    @Override
    public Vector getConditionalFormatInfos(String rptSetId,String uuid, String reportName, String objectName)throws JRScheduleException{ 
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: "+rptSetId+" rptName: "+uuid+" engineKeyword: "+reportName);
        }  
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, uuid);
           viewCenter = getViewCenterForEngine(viewCenter, reportName);
        JetRptField retVal=(JetRptField)viewCenter.getReportView().nameToObject(objectName);
        Vector cfinfos = new Vector();
        try {
			cfinfos = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(retVal);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		}
         
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: "+cfinfos);
        }           
        return cfinfos;        
    }

    @Override
    @SuppressWarnings({ "rawtypes" })
	public DisplayName[] getColNamesForConditionFormat(String rptSetId,String uuid, String reportName, String id)throws JRScheduleException{ 
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: "+rptSetId+" rptName: "+uuid+" engineKeyword: "+reportName);
        }  
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, uuid);
        viewCenter = getViewCenterForEngine(viewCenter, reportName);
        JetRptField retVal=(JetRptField)viewCenter.getReportView().nameToObject(id);
        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dc =logic.getBindDataContainer(retVal);
        if(dc==null){
			JRSInvalidParameterException jie = new JRSInvalidParameterException(250004,new String[]{id},null);
		    throw jie;
			
        }
         
        DataSet qs = logic.getUsedDataSet(dc);

		if(dc instanceof JetRptNewTable){
			logic =  ObjectLogicFactory.getTableLogic();
		}
		else if(dc instanceof JetRptCTCrossTab){
			logic =  ObjectLogicFactory.getCrosstabLogic();			
		}
		else if(dc instanceof JetRptSectionObject){
			logic =  ObjectLogicFactory.getSectionObjectLogic();			
		}

		int type = logic.getDataContainerType(dc);
		boolean forMultiValue = type == 2 ? true:false;		

        List logics = logic.getAvailableRscListForConditionFM(retVal,forMultiValue);

		//in case of cross tab, the list holds pairs: BL qualified name, then condition format string.
        Vector valid=new Vector();
        
        if(dc instanceof JetRptCTCrossTab){
        	DisplayName temp;
        	for(int i=0;i<logics.size();i=i+2){
        		temp=buildConditionFormatDisplayName(viewCenter,qs,dc,(String)logics.get(i+1),(String)logics.get(i),forMultiValue);
        		if(temp!=null)valid.add(temp);
        	}
        }
        else{
        	for(int i=0;i<logics.size();i++){
        		DisplayName temp=buildDisplayName(qs,dc,(String)logics.get(i),forMultiValue,viewCenter,-1,null);
        		if(temp!=null)valid.add(temp);        		
        	}
        	DisplayName temp;
    		temp=getSpecialFieldDisplayName(1);
    		copyDataSourceNames(qs,temp);
    		
    		valid.add(temp);
        	
        	temp=getSpecialFieldDisplayName(12);     
        	
        	valid.add(temp);  
    		copyDataSourceNames(qs,temp);        	
        }

		DisplayName[] items = (DisplayName[])valid.toArray(new DisplayName[0]);
		
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: "+valid);
        }           
        return items;  
    }
 
    private DisplayName buildConditionFormatDisplayName(ReportViewCenter viewCenter,DataSet qs, JetRptDataContainer dc,String CFStr,String BLQualifiedName,boolean forMultiValue)throws JRScheduleException{
    	DisplayName tsb=buildDisplayName(qs,dc,BLQualifiedName,forMultiValue,viewCenter,-1,null);
		if(tsb!=null){
			tsb.setCFStr(CFStr);			
		}
    	return tsb;
    }

    private DisplayName getSpecialFieldDisplayName(int specialFieldType){
    	DisplayName ret=new DisplayName();
    	ret.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
    	ret.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
    	ret.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
    	ret.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
    	ret.setSpecialFieldType(specialFieldType);
		DbColDesc colDesc=null;
		try{
			colDesc = JetRptSystemField.getColDescForType(specialFieldType);
		}catch(JRUnSupportedSpecialTypeException e){
		}
		
		if(colDesc!=null){
			ret.setSqlType(colDesc.getSqlType());
		}		
    	
    	return ret;
    }

    /**
     * Get flyFormulas corresponding to the provides report name, query name and data source name.
     * @throws JRScheduleException 
     */
    @Override
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId,FlyResourceScope scope)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: "+rptSetId+" scope: "+scope);
        }  
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
        viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
        JetRptReport rptView = viewCenter.getReportView();

		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] querySchema = getDataParams(scope);
		Scope s = new Scope(rptView, rptView.getUniverse(),querySchema[0],querySchema[1],querySchema[2],Integer.parseInt(querySchema[3]));
		
		Vector allFlys = otffml.getJetRptFlyFormulaList(s);
		
		int flyLength = allFlys.size();		
		DisplayName[] retVal = new DisplayName[flyLength];
		for (int i = 0; i <  flyLength; i++) {
			retVal[i] = this.formulaDisplayName((JetRptFlyFormula)allFlys.get(i),s);
		}
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+retVal);
        }           
        return retVal; 		
    }

	@Override
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId,FlyResourceScope scope,String uuid,String engineKeyword)
		throws JRScheduleException {   
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: "+rptSetId+" scope: "+scope+" objName: "+uuid+"propName: "+engineKeyword);
        }   
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
        
        viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
        
		JetRptReport viewReport = viewCenter.getOriReportView();
		JReportEngine engineReport =  viewCenter.getReportViewEngine();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse(); 

		JetRptObject obj = (JetRptObject)viewReport.nameToObject(uuid);
		JetProperty jprop = obj.nameToProperty(engineKeyword);
		int setType = ObjectLogicFactory.getDataContainerLogic().getDataControlType(obj, engineKeyword);
		
		DataSet qs = ReportTools.getDataSet(obj);
        String[] querySchema = getDataParams(scope);
		if(setType == 0)
		{
			qs = ReportTools.getDataSet((JetRptObject)obj.getParent());
			if(qs != null){
				querySchema[0] = qs.getDataSourceName();
				querySchema[1] = qs.getQueryName();				
				JBusinessLogic bLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(qs);
				if(bLogic !=null)querySchema[2] = bLogic.getName();
			}
		}
		
		if(qs == null) return new DisplayName[0]; 

		int[] sqltyps = jprop.getMatchingSqlType();
		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope s = new Scope(viewReport, universe, querySchema[0],querySchema[1],querySchema[2],Integer.parseInt(querySchema[3]));
		int sqltype = 0;
		boolean sqlfjd = false;
		Vector allVerifiedFlyFormulas = new Vector(0);
		
		Vector allFlys = otffml.getJetRptFlyFormulaList(s);
		JetRptFlyFormula allFly;
		for (int i = 0; i <  allFlys.size(); i++)	{
			allFly = ((JetRptFlyFormula)allFlys.get(i));
			JetUFormula uf = allFly.getJetUFormula();
			if (isFormulaUsable(engineReport, obj, viewReport.getUniverse(),querySchema[0],querySchema[1], uf)) {
				sqltype = uf.getColDesc().getSqlType();
				sqlfjd  = false;
 				for(int j = 0; j < sqltyps.length; j++){
					if (sqltyps[j] == sqltype) {
						sqlfjd = true;
						break;
					}					
				}
				if (sqlfjd) {
					allVerifiedFlyFormulas.add(this.formulaDisplayName(allFly, s));
				}
			}
		}
		DisplayName[] retVal = (DisplayName[])allVerifiedFlyFormulas.toArray(new DisplayName[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+allVerifiedFlyFormulas);
        }         
		return retVal; 
	}	

	private DisplayName formulaDisplayName(JetRptFlyFormula in, Scope scope) {
		if (in == null)   return null;
		DisplayName retVal = new DisplayName();
		this.fillFormulaDisplayName(in, retVal,scope);
		return retVal;
	}
	
	private void fillFormulaDisplayName(JetRptFlyFormula in, DisplayName out, Scope scope) {
		if (in == null) {
			return;
		}		
		out.setBlColumnName(in.getBLQualifyName());
		out.setBlDisplayName(in.getDisplayName());
		out.setBlQualifiedDispName(in.getQualifiedDisplayName());
		out.setFmlExp(in.getFormulaExpression());
		out.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
		out.setFromBl(true);
		out.setSqlType(in.getJetUFormula().getSqlType());
		boolean ok = scope.isReferenceDynamicResource(in);
		out.setCanBeUsedInDynamicMeasure(ok);
		out.setMappingName(in.getRefMappingName());
	}

	private DisplayName measureDisplayName(JetRptFlyMeasure in) {
		if (in == null) {
			return null;
		}
		DisplayName retVal = new DisplayName();
		this.fillMeasureDisplayName(in, retVal);
		return retVal;
	}

	private void fillMeasureDisplayName(JetRptFlyMeasure in, DisplayName out) {
		if (in == null) {
			return;
		}	
		out.setBlColumnName(in.getBLQualifyName());
		out.setBlDisplayName(in.getDisplayName());
		out.setBlQualifiedDispName(in.getQualifiedDisplayName());
		
		out.setBasedQualifiedDispName(in.getBasedFieldName());
		out.setAggFunc(in.getAggFunction());
		out.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);  
		out.setFromBl(true);
		out.setMappingName(in.getRefMappingName());
	}
 
	/**
	 * Get fly measures corresponding to the provides report name, query name and data source name.
	 * @throws JRScheduleException 
	 */
	@Override
	public DisplayName[] getFlyMeasureDisplayNames(String rptSetId,FlyResourceScope scope)throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: "+rptSetId+" scope: "+scope);
        } 
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
        viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
        JetRptReport rptView = viewCenter.getReportView();
		Scope s = buildScope(rptView, viewCenter.getReportViewEngine().getUniverse(), scope);
		Vector allFlys = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyMeasureList(s);
		
		int flyLength = allFlys.size();
		JetRptFlyMeasure ai;
		DisplayName[] retVal = new DisplayName[flyLength];
		JetUResourceEntity creaAC;
		for (int i = 0; i <  flyLength; i++) {
			ai = ((JetRptFlyMeasure)allFlys.get(i));
			retVal[i] = this.measureDisplayName(ai);
			creaAC = this.resolveResourceEntityInScope(rptView, s, ai);
			retVal[i].setBaseSqlType(creaAC.getColDesc().getSqlType());
			retVal[i].setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(ai.getAggFunction(), retVal[i].getBaseSqlType())); 			
		}
	    if (JRLog.isTrace(6)) {
	        JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: "+retVal);
	    } 
		return retVal;
 
	}

	/**
	 * Removes the on-the-fly formula or measure with the given resource name from the report view,
	 * unless it is still in use.
	 * @throws JRScheduleException 
	 */
	@Override
    public BLNode removeFlyResource(String rptSetId,FlyResourceScope scope, String uuid) throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: "+rptSetId+" scope: "+scope+"resource: "+uuid);
        } 
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
        viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
        JetRptReport rsm = viewCenter.getReportView();
		Scope s = buildScope(rsm, viewCenter.getReportViewEngine().getUniverse(), scope);
		
		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode checker = otffml.getBLNode(s, uuid);
		if(checker==null){
			JRSInvalidParameterException jie = new JRSInvalidParameterException(250004,new String[]{uuid},null);
		    throw jie;
		}
		String blname = checker.getBLQualifyName();
	    if (containerHasName(rsm.getRptBody(), blname, true) ||  isFormulaReferenced(s, checker)) {
			throw new JRScheduleException(250034, new String[]{checker.getName()}, null);
		}

		if(checker instanceof JetRptFlyFormula){
			otffml.delOnTheFlyFormula(s, uuid);
		}
		else{
			otffml.delOnTheFlyMeasure(s, uuid);
		}
		this.clearReportUndoStack(rptSetId,scope.getReportName());
		return checker;
    }

	@Override
    public boolean isUsedFlyResource(String rptSetId,FlyResourceScope scope,String uuid) throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: "+rptSetId+" scope: "+scope+"resource: "+uuid);
        }
        ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
        viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
        JetRptReport rsm = viewCenter.getReportView();
		Scope s = buildScope(rsm, viewCenter.getReportViewEngine().getUniverse(), scope);
		OnTheFlyFormulaMeasureLogic otffml = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode checker = otffml.getBLNode(s, uuid);
		if(checker==null){
			JRSInvalidParameterException jie = new JRSInvalidParameterException(250004,new String[]{uuid},null);
		    throw jie;
		}
		String blname = checker.getBLQualifyName();
	    boolean ret = containerHasName(rsm.getRptBody(), blname, true) ||  isFormulaReferenced(s, checker);
	    return ret;
    }	

    /**
     * True when the name is among the container's BL column names (withBlNode) or its mapping
     * names (otherwise). The match is exact and case-sensitive.
     */
    private boolean containerHasName (JetRptObject obj, String name, boolean withBlNode) {
        DataContainerInfoFactory factory = DataContainerInfoFactory.newInstance();
        DataContainerInfo dtInfo = factory.createDataContainerInfo(obj, true, false);
        if (withBlNode) {
            if (dtInfo.getBlColumnNames(true).contains(name)) {
                return true;
            }
        } else {
            if (dtInfo.getMappingNames(true).contains(name)) {
                return true;
            }
        }
        return false;
    }
	// Tells whether another on-the-fly formula or measure refers to the given formula.
	private boolean isFormulaReferenced (Scope scope, BLNode removedBLNode) {
		String blQualifiedName = "";
		// Only formulas are looked at. For any other node, including a measure, this returns
		// false.
		if (removedBLNode instanceof JetRptFlyFormula) {
			JetRptFlyFormula formula = (JetRptFlyFormula) removedBLNode;
			blQualifiedName = formula.getMappingName();
			OnTheFlyFormulaMeasureLogic fflogic = ObjectLogicFactory
					.getOnTheFlyFormulaMeasureLogic();
			Vector formulas = fflogic.getJetRptFlyFormulaList(scope);
			Vector measures = fflogic.getJetRptFlyMeasureList(scope);
				for (int i = 0; i < formulas.size(); i++) {
					JetRptFlyFormula tempFormula = (JetRptFlyFormula) formulas.elementAt(i);
					// The formula itself is excluded, so referring to itself does not count. The
					// name is upper-cased before the lookup, which matches only if refFormula
					// entries are stored in upper case.
					if (!tempFormula.equals(removedBLNode) && tempFormula.getJetUFormula().formulainfo.refFormula
							.contains(blQualifiedName.toUpperCase())) {
						return true;
					}
				}
				for(int i = 0; i<measures.size(); i++) {
					JetRptFlyMeasure tempMeasure = (JetRptFlyMeasure)measures.elementAt(i);
					// Measures are matched without regard to case, unlike the upper-cased formula
					// lookup above.
					if (tempMeasure.getRefMappingName().equalsIgnoreCase(blQualifiedName)) {
						return true;
					}
				}
			}
			return false;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public DisplayName addFlyFormula(String rptName, FlyResourceScope scope, FlyFormulaInfo info)throws JRScheduleException{
		// The level check keeps the message string from being built when tracing at level 6 is
		// off.
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptName + " scope: " + scope + "info: " + info);
		}
		
		ReportViewCenter viewCenter = findReportViewCenter(rptName, scope.getReportName());
		viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
		Scope s = buildScope(viewCenter.getOriReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyFormula flyFormula = null;
		try {
			// Both a parse failure and a duplicate display name reach the caller as
			// JRScheduleException, with the original as its cause.
			flyFormula = logic.addOnTheFlyFormula(s, info.getDisplayName(),info.getExpression());
		} catch (ParseFormulaFailedException e) {
			throw new JRScheduleException(e);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: " + flyFormula);
		}
		return formulaDisplayName(flyFormula, s);
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info)throws JRScheduleException{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		
		ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());

		viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
		Scope s = buildScope(viewCenter.getOriReportView(), viewCenter.getReportViewEngine().getUniverse(), scope);

		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyMeasure flyMeasure = null;
		try {
			// Only a duplicate display name is caught here, since adding a measure takes no
			// expression to parse.
			flyMeasure = logic.addOnTheFlyMeasure(s, info.getDisplayName(),info.getBasedResource(), info.getFunction());
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: " + flyMeasure);
		}
		return measureDisplayName(flyMeasure);
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public ReportRst modifyFlyFormula(String rptSetId, FlyResourceScope scope, String qualifiedName, 
			FlyFormulaInfo info, DisplayName dp)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.modifyFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		
		ReportViewCenter parentCenter = findReportViewCenter(rptSetId, scope.getReportName());
		ReportViewCenter viewCenter = getViewCenterForEngine(parentCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		Scope s = buildScope(oriReport, viewCenter.getReportViewEngine().getUniverse(), scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyFormula flyFormula = null;
		try {
			flyFormula = logic.modifyOnTheFlyFormula(s, qualifiedName,info.getDisplayName(),info.getExpression());
		} catch (ParseFormulaFailedException e) {
			throw new JRScheduleException(e);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		fillFormulaDisplayName(flyFormula, dp, s);
		
		// Null data sets are dropped and repeats collapse to one, so each affected data set
		// appears once.
		DataSet[] usedDataSets = getDistinctDataSets(findContainersUsingName(oriReport, flyFormula.getBLQualifyName(), true));
		// When no data set uses the changed formula, nothing is re-run. The result then names the
		// parent center's report and view rather than the keyword view.
		if (usedDataSets == null || usedDataSets.length == 0) {
		  ReportRst  rst = new ReportRst(rptSetId, parentCenter.getRptCenter().getRptName(), parentCenter.getViewName(), 0, null,this);
          if(JRLog.isTrace(6)) {
          JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: " + rst);
          }
          return rst;
		}
		// The engine is re-initialised after the change and before any data set work. If preinit
		// fails, the exception propagates and the report is not re-run.
		reinitWithoutBrowseSettings(viewCenter);
		
        ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();

        // The BackupDataSetInfo array is taken before clearDataSetCenters runs and is
        // then handed to refreshDataSetCenters. It therefore holds state from before that call,
        // and reordering these three calls changes what is passed.
        BackupDataSetInfo[] oldDatasets = backupDataSets(usedDataSets, rptSetCenter);
        clearDataSetCenters(usedDataSets, rptSetCenter);
        refreshDataSetCenters(usedDataSets, oldDatasets, rptSetCenter);
       
        
        // One result per used data set, in the same order as usedDataSets. Every entry gets the
        // same two codes.
        DataSetActionResult[] datasetActionRsts = new DataSetActionResult[usedDataSets.length];
        for(int i = 0; i < usedDataSets.length; i++) {
        	datasetActionRsts[i] =  new DataSetActionResult(usedDataSets[i].getName(),3,3);
        } 
        ReportSetActionResult actionRst = new ActionRst(scope.getReportName(), viewCenter.getViewName(), null, datasetActionRsts,
        		rptSetCenter.getRptSetEngine()
                .getInfoCenterProvider())
                .getReportSetActionResult();
    	HashMap actionRsts = new HashMap(); 
    	// The map always holds exactly one entry, for the scope's keyword.
    	actionRsts.put(toResultKey(scope.getKeyword()), actionRst);
    	JetRptReport oriReportView = viewCenter.getOriReportView();

    	// The notification is sent before runReport and is given the original report view.
    	ScheduleHelper.notifyRemoveDetailEngineClose(parentCenter.getReportViewEngine(), scope.getKeyword(),
    			oriReportView);
    	ScheduleHelper helper = new ScheduleHelper(parentCenter.getReportViewEngine().getRptSetEngine());
    	helper.runReport(scope.getReportName(), viewCenter.getViewName(), actionRsts);
    	// Unlike the early return, this result uses the scope's report name and the keyword view's
    	// name.
    	ReportRst  rst = new ReportRst(rptSetId, scope.getReportName(), viewCenter.getViewName(), 0, null,this);
    	if(JRLog.isTrace(6)) {
    	JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., return: " + rst);
    	}
		return rst;
	}
	
	// Re-initializes the report engine with browse filters and sort containers temporarily cleared.
	private void reinitWithoutBrowseSettings(ReportViewCenter viewCenter)
			throws JRScheduleException {
		JReportEngine reportEngine = viewCenter.getReportViewEngine();
		HashMap filers = viewCenter.getBrowseFilters();
		HashMap usedMappers = viewCenter.getRptSortContainers();
		// Filters and sort containers are nulled so that preinit and initRun run without them.
		// They are put back both when preinit fails and after initRun completes.
		viewCenter.setBrowseFiters(null);
		viewCenter.setRptSortContainers(null);
		
		try {
			reportEngine.preinitEngine();
		} catch (EngingPreinitException ex) {
			viewCenter.setBrowseFiters(filers);
			viewCenter.setRptSortContainers(usedMappers);		
			throw new JRScheduleException(ex);
			
		}
		reportEngine.initRun();
		viewCenter.setBrowseFiters(filers);
		viewCenter.setRptSortContainers(usedMappers);
	}
	
    // Collects the data containers of the report that use the given name.
    private JetRptDataContainer[] findContainersUsingName(JetRptReport report, String name, boolean withBlNode) {
        Vector v = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptDataContainer.class, v);
        Vector newV = new Vector();
        for (int i = 0; i < v.size(); i++) {
            JetRptDataContainer dtc = (JetRptDataContainer) v.elementAt(i);
            DataSet rd = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dtc);
            DataContainerInfoFactory factory = DataContainerInfoFactory.newInstance();
            DataContainerInfo dtInfo = factory.createDataContainerInfo((JetRptObject)v.elementAt(i), true, false);
            if (withBlNode) {
            	BLNode bl = null;
            	Scope s = null;
	            // With no used data set, the scope and node stay null and the container is matched
	            // only by its BL column names.
	            if ( rd != null) {
	        		ObjectLogicFactory.getDataSetLogic().getBusinessLogic(rd);
	        		s = new Scope(report, rd);
	        		bl = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(s, name);
	            }
	            // A measure never passes isFormulaReferenced, which only examines formulas, so a measure
	            // always falls through to the BL column check. A formula counts here only when
	            // another on-the-fly formula or measure refers to it.
	            if (bl != null && s != null && (bl instanceof JetRptFlyFormula ||
	        			bl instanceof JetRptFlyMeasure) && isFormulaReferenced(s, bl)) {
	            	newV.add(v.elementAt(i));
	            } else {
	            	if (dtInfo.getBlColumnNames(true).contains(name)) {
	            		newV.add(v.elementAt(i));
	            	}
	            }
            } else {
	            // Without BL nodes, a container matches only if the name is among its used mapping
	            // names.
	            if (ObjectLogicFactory.getDataContainerLogic().getUsedMappingNames(dtc, true, true).contains(name)) {
	                newV.add(v.elementAt(i));
	            }
            }
        }

        // Returns an empty array when nothing matches, never null.
        return (JetRptDataContainer[]) newV.toArray(new JetRptDataContainer[0]);
    }

    private DataSet[] getDistinctDataSets(JetRptDataContainer[] fs) {
        Vector v = new Vector();
        for (int i = 0; i < fs.length; i++) {
        	DataSet ds = ReportTools.getDataSet(fs[i]);
        	// Repeats are detected with equals through Vector.contains, and the first occurrence
        	// keeps its place. Null data sets are skipped, and empty input gives an empty array.
        	if (!v.contains(ds) && ds != null) {
        		v.add(ds);
        	}
        }

        return (DataSet[])v.toArray(new DataSet[0]);
    }
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public ReportRst modifyFlyMeasure(String rptSetId, FlyResourceScope scope,
			String qualifiedName, FlyMeasureInfo info, DisplayName dp)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.modifyFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}

		ReportViewCenter parentCenter = findReportViewCenter(rptSetId, scope.getReportName());
		ReportViewCenter viewCenter = getViewCenterForEngine(parentCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope s = buildScope(oriReport, universe, scope);
		JetRptFlyMeasure flyMeasure = null;
		try {
			flyMeasure = logic.modifyOnTheFlyMeasure(s, qualifiedName,info.getDisplayName(),info.getBasedResource(),info.getFunction());
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}

		fillMeasureDisplayName(flyMeasure, dp);
		DataSet[] usedDataSets = getDistinctDataSets(findContainersUsingName(oriReport, flyMeasure.getBLQualifyName(), true));
		// As in modifyFlyFormula, nothing is re-run when no data set uses the measure.
		if (usedDataSets == null || usedDataSets.length == 0) {
			  ReportRst  rst = new ReportRst(rptSetId, parentCenter.getRptCenter().getRptName(), parentCenter.getViewName(), 0, null,this);
              if(JRLog.isTrace(6)) {
              JRLog.trace(6, "End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: " + rst);
              }
              return rst;
			}
		reinitWithoutBrowseSettings(viewCenter);
		
        ReportSetCenter rptSetCenter = viewCenter.getRptCenter().getRptSetCenter();

        BackupDataSetInfo[] oldDatasets = backupDataSets(usedDataSets, rptSetCenter);
        clearDataSetCenters(usedDataSets, rptSetCenter);
        refreshDataSetCenters(usedDataSets, oldDatasets, rptSetCenter);
       
        
        DataSetActionResult[] datasetActionRsts = new DataSetActionResult[usedDataSets.length];
        for(int i = 0; i < usedDataSets.length; i++) {
        	datasetActionRsts[i] =  new DataSetActionResult(usedDataSets[i].getName(),3,3);
        } 
        ReportSetActionResult actionRst = new ActionRst(scope.getReportName(), viewCenter.getViewName(), null, datasetActionRsts,
        		viewCenter.getReportViewEngine().getRptSetEngine()
                .getInfoCenterProvider())
                .getReportSetActionResult();
    	HashMap actionRsts = new HashMap(); 
    	actionRsts.put(toResultKey(scope.getKeyword()), actionRst);
    	JetRptReport oriReportView = viewCenter.getOriReportView();

    	ScheduleHelper.notifyRemoveDetailEngineClose(parentCenter.getReportViewEngine(), scope.getKeyword(),
    			oriReportView);
    	ScheduleHelper helper = new ScheduleHelper(parentCenter.getReportViewEngine().getRptSetEngine());
    	helper.runReport(scope.getReportName(), viewCenter.getViewName(), actionRsts);
    	ReportRst  rst = new ReportRst(rptSetId, scope.getReportName(), viewCenter.getViewName(), 0, null,this);
    	if(JRLog.isTrace(6)) {
    	JRLog.trace(6, "End of DesignServiceImpl.modifyFlyMeasure()...,  return: " + rst);
    	}
    	return rst;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public FlyFormulaInfo getFlyFormulaInfo(String rptSetId, FlyResourceScope scope,
			String qualifiedName)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + qualifiedName);
		}
		
		ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
		viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		Scope s = buildScope(oriReport, viewCenter.getReportViewEngine().getUniverse(), scope);
		JetRptFlyFormula flyFormula = null;
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode blNode = logic.getBLNode(s, qualifiedName);
		// A null node, or a measure with this name, fails the instanceof test and is rejected with
		// 250004.
		if(!(blNode instanceof JetRptFlyFormula)) {
			throw new JRSInvalidParameterException(250004, new String[]{qualifiedName}, null);
		} else {
			flyFormula = (JetRptFlyFormula)blNode;
		}
		FlyFormulaInfo info = new FlyFormulaInfo(flyFormula.getQualifiedDisplayName(), flyFormula.getFormulaExpression());
		info.setFlyFmlNameInfomation(formulaDisplayName(flyFormula, s));
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaInfo()...,  return : " + info);
		}
		return info;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public FlyMeasureInfo getFlyMeasureInfo(String rptSetId, FlyResourceScope scope,
			String qualifiedName)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + qualifiedName);
		}
		ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
		viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
		
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		Scope s = buildScope(oriReport, universe, scope);
		JetRptFlyMeasure flyMeasure = null;
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode blNode = logic.getBLNode(s, qualifiedName);
		// A null node, or a formula with this name, fails the instanceof test and is rejected with
		// 250004.
		if(!(blNode instanceof JetRptFlyMeasure)) {
			throw new JRSInvalidParameterException(250004, new String[]{qualifiedName}, null);
		} else {
			flyMeasure = (JetRptFlyMeasure)blNode;
		}
		FlyMeasureInfo info = new FlyMeasureInfo(flyMeasure.getBasedFieldName(), flyMeasure.getQualifiedDisplayName(), flyMeasure.getAggFunction());
		info.setFlyMeasureNameInfomation(measureDisplayName(flyMeasure));
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()...,  return : " + info);
		}
		return info;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope,
			String name)throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.checkFlyResourceName()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + name);
		}

		ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
		viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		Scope s = buildScope(oriReport, universe, scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		boolean ret = logic.checkOnTheFlyFormulaMeasureDisplayNameExists(s, name);
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.checkFlyResourceName()...,  return: " + ret);
		}
		// Returns true when the name is still free, the inverse of the exists check. The trace
		// above logs the raw exists value, not this result.
		return !ret;
	}
	/** @exception jet.rptservice.api.exception.JRScheduleException
	 */
	public boolean checkFlyFormulaSyntax(String rptSetId, FlyResourceScope scope, String expression,String blQualifyName)
			throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: " + rptSetId + " scope: " + scope + " expression: " + expression);
		}
		ReportViewCenter viewCenter = findReportViewCenter(rptSetId, scope.getReportName());
		viewCenter = getViewCenterForEngine(viewCenter, scope.getKeyword());
	
		JetRptReport oriReport = viewCenter.getReportView();
		JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();
		Scope s = buildScope(oriReport, universe, scope);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		try {
			logic.checkOnTheFlyFormulaGrammar(s, expression,blQualifyName);
		} catch (ParseFormulaFailedException e) {
			throw new JRScheduleException(e);
		}
		if(JRLog.isTrace(6)) {
		JRLog.trace(6, "End of DesignServiceImpl.checkFlyFormulaSyntax()...,   return:  true. ");
		}
		// Always true on return. A bad expression is reported only by the wrapped
		// ParseFormulaFailedException, never by false.
		return true;
	}

	private String[] getDataParams(FlyResourceScope scope)
			throws JRScheduleException {
		return ReportTools.getDataPara(scope);
	}

	/**
	 * Builds the Scope from the report, universe and fly resource scope. Every public method
	 * resolves its on-the-fly resources through this Scope.
	 */
	private Scope buildScope(JetRptReport report, JetUUniverse u, FlyResourceScope scope) throws JRScheduleException {		
		return ReportTools.generateScope(report, u, scope);
	}
	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getParamValueChangeListener(java.lang.String)
	 */
	public ExtParameterChangedListener getParamValueChangeListener(String rptSetId) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getParamValueChangeListener()..., rptSetId = " + rptSetId);
		}
		
		JRptSetEngine rptSetEngine = findRptSetEngine(rptSetId);
		// An unknown rptSetId is logged with code 86017 and reported as 250001.
		if (rptSetEngine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e; 
		}
		
		RelatedParamManager result = null;
		Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();
		// A listener is built only when the engine holds buffered parameters; otherwise the method
		// returns null.
		if (paramsBuffer != null && !paramsBuffer.isEmpty()) {
			result = new RelatedParamManager(rptSetEngine);
		    try {
				// Failures while loading choice values are wrapped: SQLException as 220052 with
				// its message, ClassNotFoundException and InvalidParameterException as 220014.
				result.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
			} catch (SQLException e) {
				throw new JRScheduleException(220052, new String[]{e.getMessage()}, e);
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(220014, e);
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220014, e);
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getParamValueChangeListener(), return = " + result);
		}
		return result;
	}
	
	private BackupDataSetInfo[] backupDataSets(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
		BackupDataSetInfo[] result = null;
		if (dataSets != null) {
			result = new BackupDataSetInfo[dataSets.length];
			for (int i = 0; i < dataSets.length; i++) {
				// Returns null for a null array and an empty array for an empty one. Entry i is
				// the backup of the data set center named by dataSets[i], so the result stays
				// index-aligned with the input.
				DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
				result[i] = new BackupDataSetInfo(dataSetCenter);
			}
		}
		return result;
	}

	private void clearDataSetCenters(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
		if (dataSets != null && dataSets.length > 0) {
			for (int i = 0; i < dataSets.length; i++) {
				// Each data set name must resolve to a center, since the result is dereferenced
				// without a check.
				DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
				dataSetCenter.clear();
			}
		}
	}
	
	private void refreshDataSetCenters(DataSet[] dataSets, BackupDataSetInfo[] backupInfos, ReportSetCenter reportSetCenter) {
		if (dataSets != null && dataSets.length > 0) {
			JRptSetEngine rptSetEngine = reportSetCenter.getRptSetEngine();
			for (int i = 0; i < dataSets.length; i++) {
				DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
				dataSetCenter.refresh(rptSetEngine.getUniverse());
				Vector reportViewEngines = rptSetEngine.getAllReportViewEngines();
				for (int j = 0; j < reportViewEngines.size(); j++) {
					dataSetCenter.refresh(((JReportEngine) reportViewEngines.get(j)).getReportViewCenter());
				}
				// The four flags are set after every refresh, so the values captured in
				// backupInfos are the ones left on each center. backupInfos must be index-aligned
				// with dataSets, as backupDataSets builds it from the same array; a shorter
				// array throws ArrayIndexOutOfBoundsException.
				dataSetCenter.setNeedInitQuery(backupInfos[i].needInitQuery());
				dataSetCenter.setNeedRefresh(backupInfos[i].needRefresh());
				dataSetCenter.setNeedInitCubeQuery(backupInfos[i].needInitCubeQuery());
				dataSetCenter.setNeedRefreshCube(backupInfos[i].needRefreshCube());
			}
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#setCurrentValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.List)
	 */
	public void setCurrentValues(String rptSetId, String reportName,
			String parameterFormName, String paramName, List values) 
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.setCurrentValues()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" compName: " + paramName + 
					" values: " + values);
		}
		// Every public lookup here resolves a center through findReportViewCenter and then
		// getViewCenterForEngine, and works on the second result.
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		checkedReportViewCenter.setCurrValue(paramName, values);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.setCurrentValues().");
		}	
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDrillFilterInfo(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public DrillFilterInfo getDrillFilterInfo(String rptSetId, String reportName, String parameterFormName, String paramName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDrillFilterInfo()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" compName: " + paramName + 
					" values: " + paramName);
		}
		
		DrillFilterInfo result = null;
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		
		// The universe comes from the engine behind the center returned by findReportViewCenter, while the
		// report set comes from the engine behind the center returned by
		// getViewCenterForEngine.
		JRptSetEngine rptSetEngine = reportViewCenter.getReportViewEngine().getRptSetEngine();
		JRptSetEngine checkedRptSetEngine = checkedReportViewCenter.getReportViewEngine().getRptSetEngine();
		
		JetUUniverse uUniverse = rptSetEngine.getUniverse();
		JetRptReportSet reportSet = checkedRptSetEngine.getReportSet();
		try {
			result = ReportTools.getDrillFilterInfo(uUniverse, reportSet, reportName, paramName);
		} catch (ConditionException e) {
			// The end-of-method trace is also written on this failure path, before the
			// ConditionException is wrapped and rethrown.
			JRLog.trace(5, e);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo().");
			}
			throw new JRScheduleException(e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo(), return: " + "\n" + result);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getParameterFormEnv(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ParameterFormEnv getParameterFormEnv(String rptSetId,
			String reportName, String parameterFormName, String paramName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getParameterFormEnv()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" compName: " + paramName);
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		ParameterFormEnv result = checkedReportViewCenter.getReportViewEngine().getParameterFormEnv(paramName);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getParameterFormEnv()..., return: " + result);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDataContainerNames(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String[] getDataContainerNames(String rptSetId, String reportName,
			String parameterFormName, String dsName, String queryName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDataContainerNames()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" dataSourceName: " + dsName +
					" queryName: " + queryName);
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		
		ArrayList dcNames = new ArrayList();

		String[] allDataContainerNames = checkedReportViewCenter.getAllDataContainerNames();
		if (allDataContainerNames != null && allDataContainerNames.length > 0) {
			JetRptReport rView = checkedReportViewCenter.getOriReportView();
			KeyDataSourceQuery tmpQuery = new KeyDataSourceQuery(dsName, queryName);
			for (int i = 0; i < allDataContainerNames.length; i++) {
				// Every name from getAllDataContainerNames must resolve to a JetRptDataContainer,
				// or the cast throws ClassCastException.
				DataSet dataSet = ReportTools.getDataSet(
						(JetRptDataContainer) rView.nameToObject(allDataContainerNames[i]));
				if (dataSet != null && tmpQuery.equals(
						new KeyDataSourceQuery(dataSet.getDataSourceName(), dataSet.getQueryName()))) {
					dcNames.add(allDataContainerNames[i]);
				}
			}
		}

		// No match gives null, not an empty array. Containers without a data set are skipped, and
		// a container matches when its data source and query names equal dsName and queryName as a
		// KeyDataSourceQuery pair.
		String[] result = dcNames.isEmpty() ? null : (String[]) dcNames.toArray(new String[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getDataContainerNames()..., return: " + Tools.toString(result));
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#continueRunForFilterControl(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void continueRunForFilterControl(String rptSetId,
			String reportName, String parameterFormName,
			String filterControlInstName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.continueRunForFilterControl()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" filterControlInstName: " + filterControlInstName);
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		
		try {
			checkedReportViewCenter.getReportViewEngine().continueRunForFilterControl(filterControlInstName);
		} catch (JRStopEngineException e) {
			JRLog.trace(5, e);
			throw new JRScheduleException(e);
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.continueRunForFilterControl().");
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getFilterCtrlCurrValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String[] getFilterCtrlCurrValues(String rptSetId, String reportName,
			String parameterFormName, String filterControlInstName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFilterCtrlCurrValues()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" filterControlInstName: " + filterControlInstName);
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		
		JetRptFilterControl rptFilterControl = (JetRptFilterControl) checkedReportViewCenter.getOriReportView().nameToObject(filterControlInstName);

		List currValues = null;
		if (rptFilterControl != null) {
			currValues = checkedReportViewCenter.getFilterCtrlValue(rptFilterControl);
		}

		// Null is returned when the control name resolves to nothing, or when its current values
		// are null or empty. The values must all be Strings, or toArray throws
		// ArrayStoreException.
		String[] result = (currValues == null || currValues.isEmpty()) ? null : (String[]) currValues.toArray(new String[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFilterCtrlCurrValues(), return: " + Tools.toString(result));
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canForward(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean canForward(String rptSetId, String reportName,
			String parameterFormName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.canForward()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName);
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		NavigatorInfo navigatorInfo = checkedReportViewCenter.getNavigatorInfo();
		// True only while a later entry exists: with size 3, index 1 gives true and index 2 gives
		// false. No navigator means false.
		boolean canForward = navigatorInfo == null ? false 
				: (navigatorInfo.getCurrentIndex() < navigatorInfo.size() - 1);
				
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.canForward()..., return: " + canForward);
		}
		return canForward;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canBack(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean canBack(String rptSetId, String reportName,
			String parameterFormName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.canBack()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName);
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		NavigatorInfo navigatorInfo = checkedReportViewCenter.getNavigatorInfo();
		// True for any index of 0 or more, including 0; only -1 or a missing navigator gives
		// false.
		boolean canBack = navigatorInfo == null ? false : navigatorInfo.getCurrentIndex() >= 0;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.canBack()..., return: " + canBack);
		}
		return canBack;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDirectUsedBlNames(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public List getDirectUsedBlNames(String rptSetId, String reportName,
			String parameterFormName, String currDcName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDirectUsedBlNames()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" dcName: " + currDcName);
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		List result = checkedReportViewCenter.getReportViewEngine().getUsedMappingNamesInDataContainer(currDcName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getDirectUsedBlNames()..., return: " + result);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#relayout(java.lang.String, java.lang.String)
	 */
	public ReportRst relayout(String rptSetId, String rptName) {
		return null;
	}

	private ArrayList keyReportViews = new ArrayList();
	/**
	 * Returns the stored key equal to the requested one, so all callers asking for the same
	 * (rptSetId, rptName, viewName) get one shared instance. The method is synchronized because
	 * the check and the add on keyReportViews must not interleave, or two equal keys could be stored.
	 * Lookup is a linear indexOf by equals, and entries are only added here.
	 */
	private synchronized _KeyReportView getSharedKey(String rptSetId, String rptName, String viewName) {
		_KeyReportView current = new _KeyReportView(rptSetId, rptName, viewName);
		int index = keyReportViews.indexOf(current);
		if (index >= 0) {
			current = (_KeyReportView) keyReportViews.get(index);
		} else {
			keyReportViews.add(current);
		}
		return current;
	}
	
	private class _KeyReportView {

		private String setId = null;
		private KeyReportView keyReportView = null;
		
		private _KeyReportView(String setId, String rptName, String viewName) {
			this.setId = setId;
			this.keyReportView = new KeyReportView(rptName, viewName);
		}
		
		/**
		 * Two keys are equal when setId and the wrapped KeyReportView (report name and view name)
		 * are both equal, with null matching only null.
		 */
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			} else if (!(obj instanceof _KeyReportView)) {
				return false;
			} else {
				_KeyReportView myKey = (_KeyReportView) obj;
				return (this.setId == null ? myKey.setId == null : this.setId.equals(myKey.setId))
						&& (keyReportView == null ? myKey.keyReportView == null : keyReportView.equals(myKey.keyReportView));
			}
		}
		
		/**
		 * Kept consistent with equals: both parts are null-safe and combine as 31 * hash(setId) +
		 * hash(keyReportView). With a null setId the result is just the hash of keyReportView.
		 */
		public int hashCode() {
			return 31 * (setId == null ? 0 : setId.hashCode())
					+ (keyReportView == null ? 0 : keyReportView.hashCode());
		}
		
		public String toString() {
			return new StringBuffer()
					.append("rptSetId: [").append(setId).append("] ")
					.append("reportName: [").append(keyReportView == null ? "null" : keyReportView.getRptName()).append("] ")
					.append("viewName: [").append(keyReportView == null ? "null" : keyReportView.getViewName()).append("] ")
					.toString();
		}
		
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDataSqlType(java.lang.String, java.lang.String, java.lang.String, int, jet.universe.businesslogic.BLNode, java.lang.String)
	 */
	public int getDataSqlType(String rptSetId, String rptName,
			String bllName, int blType, BLNode currBLNode, String parameterFormName)
			throws JRScheduleException {
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		
		JetUUniverse uUniverse = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = parseDataSourceInfo(uUniverse, bllName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();

		// A node that is not a DataElementInfo, including null, yields -1 rather than an error.
		if (currBLNode instanceof DataElementInfo) {
			Scope scope = new Scope(checkedReportViewCenter.getReportView(), 
					uUniverse, realDsName, realQName, bllName);
			return ObjectLogicFactory.getDataSetLogic().getDataSqlType(uUniverse, scope, (DataElementInfo) currBLNode);
		} else {
			return -1;
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getResouceDefaultProps(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public Hashtable getResouceDefaultProps(String rptSetId, String rptName,
			String dcQualifiableName, int dcType, String blName, String parameterFormName)
			throws JRScheduleException {
		// A null name returns null before any report lookup, so an unknown rptSetId raises no
		// error in that case.
		if (blName == null) {
			return null;
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		
		JetUUniverse uUniverse = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = parseDataSourceInfo(uUniverse, dcQualifiableName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();

		JetRptReport reportView = checkedReportViewCenter.getReportView();
		Scope scope = new Scope(reportView, 
				uUniverse, dataSourceInfo.getDataSourceName(), dataSourceInfo.getQueryName(), 
				dataSourceInfo.getBLName(), dcType);

		Hashtable result = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(uUniverse, realDsName, realQName, blName, true, null, true);
		BLNode qualifiableNode = scope.getBLNodeByBLQualifyName(blName);
		// If the qualified name does not resolve in this scope, the field style props are returned
		// without any defaults added.
		if (qualifiableNode == null) {
			return result;
		}
		
		//add new props to result: 800 = format, 979 = horizontal alignment, 1760 = vertical alignment
		int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(uUniverse, realDsName, realQName, true, blName);
		// Measures always get format and both alignments overwritten, with the format taken from
		// the measure's aggregate function. Other nodes only get a default where the field style
		// props left that key unset.
		if (qualifiableNode instanceof MeasureInfo) {
			JetUResourceEntity resourceEntity = resolveResourceEntityInScope(reportView, scope, (MeasureInfo) qualifiableNode);
			String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,
					((MeasureInfo) qualifiableNode).getAggFunction());
			result.put(PropertyNameConstant.getNameByID(800), format);
			// The default alignment from the SQL type is used as an index into the alignment name
			// arrays, so it must fall within their bounds.
			result.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
			result.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
		} else {
			if (result.get(PropertyNameConstant.getNameByID(800)) == null) {
				result.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(sqlType));
			}
			if (result.get(PropertyNameConstant.getNameByID(979)) == null) {
				result.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
			}
			if (result.get(PropertyNameConstant.getNameByID(1760)) == null) {
				result.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRefDataElementWithScope(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public BLNode getRefDataElementWithScope(String rptSetId, String rptName,
			String dcQualifiableName, int dcType, String bllQualifiableName, String parameterFormName)
			throws JRScheduleException {
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(reportViewCenter, parameterFormName);
		
		JetRptReport rptView = checkedReportViewCenter.getReportView();
		JetUUniverse uUniverse = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = parseDataSourceInfo(uUniverse, dcQualifiableName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();
		// A null bllQualifiableName yields null only after the report and data source lookups have
		// run, so those can still throw.
		BLNode result = bllQualifiableName == null ? null : findBLNodeInTab(rptView, uUniverse, 
				realDsName, realQName, bllQualifiableName, dcType);
		return result;
	}
	
	// type 1 = business logic, type 2 = business view
	private JBusinessLogic getBusinessLogicOfType(JetUUniverse uUniverse, String dsName, String queryName, int type) {
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		uUniverse.getQueriableByResourceName(dsName, queryName);
		JBusinessLogic bl = null;
		// Types other than 1 and 2 return null.
		switch (type) {
		case 1 : {
			bl = dataSetLogic.getBusinessLogic(uUniverse, dsName, queryName);
			break;
		}
		case 2 : {
			bl = dataSetLogic.getBusinessView(uUniverse, dsName, queryName);
			break;
		}
		default : {
		}
		}
		return bl;
	}

	private JBusinessLogic getBusinessLogicOf(JetUUniverse universe, IDataSourceInfo dataSourceInfo) {
		JBusinessLogic bl = null;
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		
		switch (dataSourceInfo.getDataResourceType()) {
		case 1 : {
			bl = dataSetLogic.getBusinessLogic(universe, dataSourceInfo.getDataSourceName(), dataSourceInfo.getQueryName());
			break;
		}
		case 2 : {
			bl = dataSetLogic.getBusinessView(universe, dataSourceInfo.getDataSourceName(), dataSourceInfo.getQueryName());
			break;
		}
		default : {
		}
		}
		// A business logic or view is returned only when its name equals the requested BL name;
		// any other result, or a type other than 1 or 2, gives null.
		if (bl != null && bl.getName().equals(dataSourceInfo.getBLName())) {
			return bl;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRefDataElementFromUnv(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public BLNode getRefDataElementFromUnv(String rptSetId, String rptName,
			String dataSourceName, int dataResourceType, String bllName, String parameterFormName) throws JRScheduleException {
		// A null name returns null before any lookup is made.
		if (bllName == null) {
			return null;
		}
		
		ReportViewCenter reportViewCenter = findReportViewCenter(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = getViewCenterForEngine(
				reportViewCenter, parameterFormName);
		JRptSetEngine rptSetEngine = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse uUniverse = rptSetEngine.getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = parseDataSourceInfo(uUniverse, dataSourceName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();

		return findBLNodeInQueriable(uUniverse, realDsName, realQName, bllName);
	}

	private String joinWithDots(String first, String second, String third) {
		// Joins the three parts with dots: ("a", "b", "c") gives "a.b.c", and a null part appears
		// as "null".
		return first + "." + second + "." + third;
	}

    /**
     * Returns the business logic of the data source's queriable when its name
     * matches the business logic name of the data source info, otherwise null.
     */
    private JBusinessLogic getMatchingBusinessLogic(String rptSetId, IDataSourceInfo desc)
            throws JRScheduleException {
        
        // An unknown report set id raises 250004 carrying that id.
        JREngine jreport = (JREngine)jrEngines.get(rptSetId);
        if ( jreport == null ) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        JetUQueriable queriable = universe.getQueriableByResourceName(desc.getDataSourceName(),
                desc.getQueryName());
        if (queriable != null) {
            JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
            // A queriable whose business logic has a different name counts as no match and yields
            // null.
            if (bItem != null && bItem.getName().equals(desc.getBLName())) {
                return bItem;
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getAllPreFilterInfo(java.lang.String, java.lang.String)
     */
    @Override
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String compName)
            throws JRScheduleException {
        JREngine jreport = (JREngine)jrEngines.get(rptSetId);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo DrillMappingName = parseDataSourceInfo(universe, compName);
        JBusinessLogic bItem = getMatchingBusinessLogic(rptSetId, DrillMappingName);
        
        FilterInfo[] preFilters = bItem.getPrefilterInfo();
        // With no prefilters the result is null, not an empty array.
        if(preFilters != null){
	        IExpressionInfo[] result = new IExpressionInfo[preFilters.length];
	        IExpressionInfo expInfo = null;
	        for (int i=0; i<preFilters.length; i++){
	        	expInfo = new IExpressionInfo(preFilters[i].getBLQualifyName());
	        	expInfo.setDisplayName(preFilters[i].getTitle());
	        	expInfo.setName(preFilters[i].getBLQualifyName());
	        	expInfo.setDescription(preFilters[i].getComment());
	        	// A filter that fails to parse is kept with its ConditionException attached, so
	        	// one bad filter does not fail the whole call. The result keeps the length and
	        	// order of preFilters.
	        	try {
	        		expInfo.setIExp(preFilters[i].getFilter());
	        	} catch (ConditionException e) {
	        		expInfo.setException(e);
	        	}
	        	result[i] = expInfo;
	        }
	        return result;
        }else{
        	return null;
        }
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getAvailableRscNames(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ResourceListInfo getAvailableRscNames(String rsid, String mcid, String filterPovName)
            throws JRScheduleException {
        JREngine jreport = (JREngine)jrEngines.get(rsid);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rsid }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo mappingName = parseDataSourceInfo(universe, mcid);
        // A container that maps to no data source raises 250004 carrying the container name.
        if (mappingName == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { mcid }, null);
        }
        String databaseName = mappingName.getDataSourceName();
        String queryName = mappingName.getQueryName();

        
        DataElementInfo dataElement = (DataElementInfo) findBLNodeInQueriable(universe, databaseName, queryName, filterPovName);
		// povInfo only serves as the SQL type reference for the filtering below.
		ResourceNameInfo povInfo = createResourceNameInfo(universe, databaseName, queryName, dataElement, -1);
		
        // Start from the unfiltered list of the two-argument overload; the four loops below keep
        // only entries whose SQL type equals that of the filter element. For example, if three
        // measures are listed and one shares the filter element's type, two are removed.
        ResourceListInfo rrlist = getAvailableRscNames(rsid, mcid);
        // remove the entries whose SQL type differs from the filter element's
        Vector measures = rrlist.getMeasures();
        // Walked from the end so that a removal, if it shrinks this vector, does not shift entries
        // not yet visited.
        for (int i = measures.size() - 1; i >= 0; i--) {
			ResourceNameInfo measureInfo = (ResourceNameInfo) measures
					.elementAt(i);
			if (measureInfo.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeMeasures(measureInfo);
			}
		}
        
        Vector dimensions = rrlist.getDimensions();
        for (int i = dimensions.size() - 1; i >= 0; i--) {
        	ResourceNameInfo dimInfo = (ResourceNameInfo) dimensions
					.elementAt(i);
			if (dimInfo.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeDimensions(dimInfo);
			}
		}
        
        Vector detailInfos = rrlist.getDetailInfos();
        for (int i = detailInfos.size() - 1; i >= 0; i--) {
        	ResourceNameInfo detailInfo = (ResourceNameInfo) detailInfos
					.elementAt(i);
			if (detailInfo.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeDetailInfo(detailInfo);
			}
		}
       
        Vector parameters = rrlist.getParameters();
        for (int i = parameters.size() - 1; i >= 0; i--) {
        	ResourceNameInfo parameter = (ResourceNameInfo) parameters
					.elementAt(i);
			if (parameter.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeParameters(parameter);
			}
		}
        return rrlist;
    }


    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getAvailableRscNames(java.lang.String, java.lang.String)
     */
    @Override
    public ResourceListInfo getAvailableRscNames(String rsid, String mcid)
            throws JRScheduleException {
        ResourceListInfo result = new ResourceListInfo();

        JREngine jreport = (JREngine)jrEngines.get(rsid);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rsid }, null);
        }
        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo mappingName = parseDataSourceInfo(universe, mcid);
        JBusinessLogic bItem = getMatchingBusinessLogic(rsid, mappingName);
        if (bItem == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { mcid }, null);
        }

        String databaseName = mappingName.getDataSourceName();
        String queryName = mappingName.getQueryName();

        TreeIterater trItt = new TreeIterater(bItem, false);
        Object o = null;

        AccessController controller = accessControllerOf(rptSetEngine);

        // Depth-first walk over the business logic tree. A node that is not visible is dropped
        // together with its whole branch. A node whose permission check throws InvalidResource is
        // logged and skipped, but its children are still visited.
        while (((o = trItt.next()) != null)) {
            if (!(o instanceof BLNode)) {
                continue;
            }
            BLNode blNode = (BLNode) o;
            try {
                if (!controller.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE)) {
                    trItt.skipBranch();
                    continue;
                }
            } catch (InvalidResource e) {
                JRLog.error(1, e.getMessage(), e);
                continue;
            }
			// Type 4 nodes are listed as dimensions and type 7 as detail infos. Any other type
			// adds nothing. A null result from finalize is dropped.
			if (blNode.getElementType() == 4) {
				ResourceNameInfo dimInfo = createResourceNameInfo(universe, databaseName,
						queryName, (DataElementInfo) blNode,
						ResourceNameInfo.DIMENSION);
				if (dimInfo != null) {
      				result.addDimensions(dimInfo);
				}
			} else if (blNode.getElementType() == 5) {
				/* elements of type 5 are not listed */
			} else if (blNode.getElementType() == 7) {
				ResourceNameInfo detailInfo = createResourceNameInfo(universe, databaseName,
						queryName, (DataElementInfo) blNode,
						ResourceNameInfo.DETAILINFO);
				if (detailInfo != null) {
					result.addDetailInfo(detailInfo);
				}
			}
        }

        // Database parameters are added without the permission check used for tree nodes. If the
        // database is not found, the parameter list stays empty.
        JetUDatabase database = universe.getDatabase(databaseName);
        if (database != null) {
            Vector dbParameters = database.getParameters();
            for (int i = 0; i < dbParameters.size(); i++) {
            	result.addParameters(createParameterNameInfo((JetUParameter) dbParameters.elementAt(i)));
            }
        }

        // Applied only once all lists have been filled.
        addUserNameField(result);
        return result;
    }
    

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getBlDisplayName(java.lang.String, java.lang.String)
     */
    @Override
    public String getBlDisplayName(String rptSetId, String containerName) throws JRScheduleException {
        JREngine jreport = (JREngine)jrEngines.get(rptSetId);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo DrillMappingName = parseDataSourceInfo(universe, containerName);
        JBusinessLogic bItem = getMatchingBusinessLogic(rptSetId, DrillMappingName);
        
        if(bItem == null){
        	return null;
        }
        String displayName = bItem.getDisplayName();
        return displayName;
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getValueList(java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    @Override
    public List getValueList(String rptSetId, String containerName, String filterPovName, boolean isParameter)
            throws JRScheduleException {
        JREngine jreport = (JREngine)jrEngines.get(rptSetId);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo mappingName = parseDataSourceInfo(universe, containerName);
        if (mappingName == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { containerName }, null);
        }
        String databaseName = mappingName.getDataSourceName();
        String queryName = mappingName.getQueryName();
		
        BLNode node = findBLNodeInQueriable(universe, databaseName, queryName, filterPovName);
        
        List valueList = null;
        String databaseColumnName = "";
		// Values can only be listed for a data element of type 4 or 7. Any other node, or no node,
		// raises 250004 carrying filterPovName.
		if (node != null && node instanceof DataElementInfo) {
			DataElementInfo dataElement = (DataElementInfo) node;
			final int type = node.getElementType();
			if (((type != 4)
					&& (type != 7)
					&& (type != 4) && (type != 7))) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { filterPovName }, null);
			}

			databaseColumnName = dataElement.getRefMappingName();
		} else {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { filterPovName }, null);
		}

        // Values are loaded through the engine of the report set's current report and its current
        // view.
        JetRptReportSet reportSet = rptSetEngine.getReportSet();
        String cRptId = reportSet.getCurReportId();
        String cViewName = reportSet.getReport(cRptId).getCurViewName();
        JReportEngine jengine = rptSetEngine.getReportViewEngine(cRptId, cViewName);

		DataHelper dataHelper = new DataHelper(rptSetEngine);

		// use the first valueListLoader only
		DbBufferDataAdapterRelation dataAdapter = loadValueSet(dataHelper.getValueListLoader(
				jengine, databaseName, queryName, databaseColumnName,
				isParameter, Integer.MAX_VALUE));

		// With no value list loader the result stays null.
		if (dataAdapter != null) {
			valueList = dataHelper.getValueList(dataAdapter,
					databaseColumnName);
		}

		// An empty value list is reported as null, so callers see null for both cases.
		return ((valueList == null || valueList.isEmpty())) ? null : valueList;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getIExpFactory(java.lang.String, java.lang.String)
	 */
	@Override
	public IExpressionFactory getIExpFactory(String rptSetId, String dataContainerName)
			throws JRScheduleException {

		JREngine jreport = (JREngine)jrEngines.get(rptSetId);
		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		IDataSourceInfo mappingName = parseDataSourceInfo(universe, dataContainerName);
		JBusinessLogic bItem = getMatchingBusinessLogic(rptSetId, mappingName);
		if (bItem == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { dataContainerName }, null);
		}

		return ExpressionFactoryCreator.getIExpressionFactory(universe,
				mappingName.getDataSourceName(), bItem);
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getReportUsedRCName(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Vector getReportUsedRCName(String engineID, String curViewName, String engine)
			throws JRScheduleException {
		// The trace message is built only when level 6 tracing is on.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getReportUsedRCName()..., rptSetId: " //$NON-NLS-1$
							+ engineID + " rptName: " + curViewName //$NON-NLS-1$
							+ " engineKeyword: " + engine); //$NON-NLS-1$
		}
		// The view center is resolved first, and its replacement from the next call is what the
		// loop reads datasets from.
		ReportViewCenter rptViewCenter = findReportViewCenter(engineID, curViewName);
		rptViewCenter = getViewCenterForEngine(rptViewCenter, engine);

		String rptSetId = engineID;
		JREngine jreport = (JREngine)jrEngines.get(rptSetId);

		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		Vector usedDatasets = getUsedDataSet(engineID, curViewName, engine);

		Vector resultList = new Vector();
		for (int i = 0; i < usedDatasets.size(); i++) {
			final String datasetName = (String) usedDatasets.elementAt(i);
			DataSet dataSet = rptViewCenter.getDataSet(datasetName);
			Vector graphs = ObjectLogicFactory.getDataSetLogic().getDataContainers(
					(JetRptDataSet) dataSet);
			boolean canAdd = false;
			// only data sets used by a container of type 2 are listed
			for (int j = 0; j < graphs.size(); j++) {
				JetRptDataContainer graph = (JetRptDataContainer) graphs.elementAt(j);
				int containerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
						graph);
				if (containerType == 2) {
					canAdd = true;
					break;
				}
			}
			if (!canAdd) {
				continue;
			}
			JetUQueriable queriable = null;

			String rctmap = "";
			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();

			queriable = universe.getQueriableByResourceName(databaseName, queryName);
			if (queriable == null) {
				// A dataset whose data source and query cannot be resolved fails the whole call
				// with 220035, carrying the dataset name, database and query.
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), databaseName, queryName }, null);
			}
			JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
			if (bItem != null) {
				DataSourceInfo di = new DataSourceInfo();
				di.setDataSourceName(databaseName);
				di.setQueryName(queryName);
				di.setBLName(bItem.getName());
				di.setDataResourceType(1);
				// Vector.contains compares with DataSourceInfo's equals(Object), so datasets
				// sharing a source collapse to one entry in first-seen order.
				if (!resultList.contains(di)) {
					resultList.add(di);
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., return: " //$NON-NLS-1$
					+ resultList);
		}
		// Second pass turns each collected info into a name string. The order follows the first
		// appearance in usedDatasets.
		Vector result = new Vector();
		for (int i = 0; i < resultList.size(); i++) {
			IDataSourceInfo desc = (IDataSourceInfo) resultList.get(i);
			result.add(joinWithDots(desc.getDataSourceName(), desc.getQueryName(), desc
					.getBLName()));
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getAllBLNames(java.lang.String, java.util.Map)
	 */
	@Override
	public List getAllBLNames(String rptSetId, Map map) throws JRScheduleException {
		JREngine jreport = (JREngine)jrEngines.get(rptSetId);
		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		Vector sourceNames = universe.getAllDatabaseNames();
        // The returned list always holds every database name. The map is filled only when given,
        // and only for sources with at least one business logic.
        ArrayList results = new ArrayList(sourceNames);
		if (map != null) {
			for (int i = 0; i < sourceNames.size(); i++) {
				Vector subValue = new Vector();
				final String sourceName = (String) sourceNames.elementAt(i);
				Vector queriables = universe.getQueriables(sourceName);
				for (int j = 0; j < queriables.size(); j++) {
					final JetUQueriable queriable = (JetUQueriable) queriables.elementAt(j);
					JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
							queriable);
					if (businessLogic == null) {
						continue;
					}
					final String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
					subValue.add(joinWithDots(sourceName, queryName, businessLogic.getName()));
				}
				if (subValue.size() > 0) {
					map.put(sourceName, subValue);
				}
			}
		}
		return results;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRCNameForComp(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String getRCNameForComp(String rptSetCurId, String curViewName,
			String engine, String engineName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getRCNameForComp()..., rptSetId: " + rptSetCurId //$NON-NLS-1$
							+ " rptName: " + curViewName + " compName: " + engine //$NON-NLS-1$ //$NON-NLS-2$
							+ " engineKeyword: " + engineName); //$NON-NLS-1$
		}
		ReportViewCenter rptViewCenter = findReportViewCenter(rptSetCurId, curViewName);
		rptViewCenter = getViewCenterForEngine(rptViewCenter, engineName);

		JetObject engineObj = rptViewCenter.getReportView().nameToObject(engine);
		if (engineObj instanceof JetRptDataContainer) {
			DataSet datasetThis = ReportTools.getDataSet((JetRptObject) engineObj);
			// A container with no dataset, or whose dataset's mapping list source is 3, has no
			// name and yields null.
			if (datasetThis == null || datasetThis.getMappingListSrc() == 3) {
				return null;
			}

			JetUQueriable queriable = null;

			String databaseName = datasetThis.getDataSourceName();
			String queryName = datasetThis.getQueryName();

			queriable = rptViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
					.getQueriableByResourceName(databaseName, queryName);
			if (queriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { datasetThis.getName(), databaseName, queryName }, null);
			}

			JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
			
			DataSourceInfo dsInfo = null;
			if (bItem != null) { 
				dsInfo = new DataSourceInfo();
				dsInfo.setDataSourceName(databaseName);
				dsInfo.setQueryName(queryName);
				dsInfo.setBLName(bItem.getName());
				dsInfo.setDataResourceType(1);
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"End of DesignServiceImpl.getRCNameForComp()..., return: " + dsInfo); //$NON-NLS-1$
			}
			
			String rcName = null;
			// Stays null when the queriable has no business logic.
			if(dsInfo!=null){
				rcName = joinWithDots(dsInfo.getDataSourceName(), dsInfo.getQueryName(), dsInfo.getBLName());
			}
			return rcName;
		} else {
			// A component that is not a data container raises 250004 carrying the component name.
			throw new JRSInvalidParameterException(
					250004, new String[] { engine }, null);
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getUsableRCNameForComp(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String getUsableRCNameForComp(String rptSetCurId,
			String curViewName, String engine, String engineName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getUsableRCNameForComp()..., rptSetId: " + rptSetCurId //$NON-NLS-1$
							+ " rptName: " + curViewName + " compName: " + engine //$NON-NLS-1$ //$NON-NLS-2$
							+ " engineKeyword: " + engineName); //$NON-NLS-1$
		}
		
		// Same result as getRCNameForComp; this method only adds tracing around the call.
		String rctName = getRCNameForComp(rptSetCurId, curViewName, engine, engineName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of DesignServiceImpl.getUsableRCNameForComp()..., return: " + rctName); //$NON-NLS-1$
		}
		return rctName;

	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRCNameForUsedDataSet(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Vector getRCNameForUsedDataSet(String rptSetCurId,
			String curViewName, String engine) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., rptSetId: " + rptSetCurId //$NON-NLS-1$
							+ " rptName: " + curViewName + " engineKeyword: " + engine); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ReportViewCenter rptViewCenter = findReportViewCenter(rptSetCurId, curViewName);
		rptViewCenter = getViewCenterForEngine(rptViewCenter, engine);

		Vector usedDatasets = getUsedDataSet(rptSetCurId, curViewName, engine);

		String rptSetId = rptSetCurId;
		JREngine jreport = (JREngine)jrEngines.get(rptSetId);
		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		Vector resultList = new Vector();
		// Unlike getReportUsedRCName, every used dataset is counted here, with no check of
		// container type.
		for (int i = 0; i < usedDatasets.size(); i++) {
			final String datasetName = (String) usedDatasets.elementAt(i);
			DataSet dataSet = rptViewCenter.getDataSet(datasetName);
			JetUQueriable queriable = null;

			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();

			queriable = universe.getQueriableByResourceName(databaseName, queryName);
			if (queriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), databaseName, queryName }, null);
			}
			
			JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
			if (bItem != null) {
				DataSourceInfo di = new DataSourceInfo();
				di.setDataSourceName(databaseName);
				di.setQueryName(queryName);
				di.setBLName(bItem.getName());
				di.setDataResourceType(1);
				if (!resultList.contains(di)) {
					resultList.add(di);
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., return: " + resultList); //$NON-NLS-1$
		}
		
		Vector result = new Vector();
		for (int i = 0; i < resultList.size(); i++) {
			IDataSourceInfo desc = (IDataSourceInfo) resultList.get(i);
			result.add(joinWithDots(desc.getDataSourceName(), desc.getQueryName(), desc
					.getBLName()));
		}
		return result;
	}


	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getBusinessLogicFromName(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public JBusinessLogic getBusinessLogicFromName(String rptSetCurId,
			String compName, String containerName, String engineName)
			throws JRScheduleException {
		ReportViewCenter rptViewCenter = findReportViewCenter(rptSetCurId, compName);
		rptViewCenter = getViewCenterForEngine(rptViewCenter, engineName);

		JRptSetEngine rptSetEngine = rptViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		JBusinessLogic bItem = null;
		IDataSourceInfo mappingName = parseDataSourceInfo(universe, containerName);
		JetUQueriable queriable = null;

		queriable = universe.getQueriableByResourceName(mappingName.getDataSourceName(),
				mappingName.getQueryName());
		if (queriable != null) {
			bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		}

		// The business logic is reduced to what the caller may see. If the permission check throws
		// InvalidResource, the error is logged and the business logic is returned as found.
		if (bItem != null) {
			AccessController controller = accessControllerOf(findRptSetEngine(rptSetCurId));
			try {
				bItem = copyAndFilter(bItem, controller, Permissions.P_VISIBLE);
			} catch (InvalidResource e) {
				JRLog.error(1, e.getMessage(), e);
			}
		}
		return bItem;
	}

}
