package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * The engine of a report set run: it holds the report set with its catalog and data service,
 * one JRSReportEngine per report of the set and one JReportEngine per view that runs, and the
 * report set center through which the view engines reach each other. JRSetEngine drives it
 * through the steps of a run: prepare the engines, read the parameters, preinit, init and run
 * the views, and free them.
 */
public class JRptSetEngine {
	/** The engine of the view that a linked or detail report set hangs on, if any. */
	protected JReportEngine parentReportEngine;
	protected JetRptReportSet rptSet;
	protected JetUUniverse universe;
	protected JDataService dataService;
	protected ReportSetCenter rptSetCenter;
	/** Report name to its JRSReportEngine. */
	protected Hashtable htReportEngine;

	private String rptSetName;
	private CatalogKey catalogKey;
	private EngineEnv engineEnv;
	private boolean bursting;
	private ParameterManager parameterManager;
	private final JetRptSystemVariable sysVariable = new JetRptSystemVariable();
	private final Date modifyDate = new Date();

	private Vector listeners = new Vector();
	private final Vector scheduleListeners = new Vector();
	private final Object priorityLocker = new Object();
	private final Vector registeredViews = new Vector();
	private final Hashtable rawQueries = new Hashtable();
	private final Hashtable streamFactories = new Hashtable();
	private final Hashtable dataDrivers = new Hashtable();
	private final Vector requestedViews = new Vector();
	private final Vector startedEngines = new Vector();
	private int aliasNo = 0;
	private volatile boolean stopping = false;

	private ServerInfo serverInfo;
	private ReportSetProvider reportSetProvider;
	private DashboardEnv dashboardEnv;
	private CPUToken cpuToken;
	private EngineExecuter engineExecuter;
	private AccessController accessController;
	private String clientName;
	private String key;
	private String uid;
	private String callerId;
	private String dataDriver;
	private String paramFile;
	private Vector paramValues;
	private Map paramValueDescs;
	private int fromEncoding = -1;
	private int toEncoding = -1;
	private int threadPriority = -1;
	private int sortMemorySize = -1;
	private int type = 0;
	private boolean dhtml = false;
	private boolean dhtmlInteract = false;
	private boolean pipe = false;
	private boolean dhtmlPipeline = false;
	private boolean onDemandReport = false;
	private boolean allowFFP = true;

	private LinkInfo linkInfo;
	private List linkInfos;
	private MasterDetailInfo masterDetailInfo;
	private RSDInfo rsdInfo;
	private RSDBurstingProvidor burstingProvidor;
	private BurstingSchema[] burstingSchemas;
	private DataBlock[] burstingBlocks;
	private String currentBurstingSchemaName;

	/** For a nested report set, whose engine fills the fields itself. */
	protected JRptSetEngine() {
		this.htReportEngine = new Hashtable();
	}

	public JRptSetEngine(String rptSetName, JetRptReportSet rptSet, JetUUniverse universe, JDataService dataService, CatalogKey catalogKey, EngineEnv engineEnv) throws JRScheduleException {
		this(rptSetName, rptSet, universe, dataService, catalogKey, engineEnv, false);
	}

	/**
	 * With bursting, the set runs once for each bursting schema and block it is given.
	 */
	public JRptSetEngine(String rptSetName, JetRptReportSet rptSet, JetUUniverse universe, JDataService dataService, CatalogKey catalogKey, EngineEnv engineEnv, boolean bursting) throws JRScheduleException {
		if (rptSet == null) {
			throw new JRScheduleException(134854, new String[] {rptSetName}, null);
		}
		this.rptSetName = rptSetName;
		this.rptSet = rptSet;
		this.universe = universe;
		this.dataService = dataService;
		this.catalogKey = catalogKey;
		this.engineEnv = engineEnv;
		this.bursting = bursting;
		this.htReportEngine = new Hashtable();
		this.rptSetCenter = new ReportSetCenter(this, rptSet, Tools.getFileNameWithoutPath(rptSetName));
		this.parameterManager = new ParameterManager(this.rptSetCenter);
		this.sysVariable.setModifiedDate(this.modifyDate);
	}

	// ---- what the set runs with ----

	public EngineEnv getEngineEnv() {
		return this.engineEnv;
	}

	public JetRptReportSet getReportSet() {
		return this.rptSet;
	}

	public JetUUniverse getUniverse() {
		return this.universe;
	}

	public JDataService getDataService() {
		return this.dataService;
	}

	public CatalogKey getCatalogKey() {
		return this.catalogKey;
	}

	public ReportSetCenter getReportSetCenter() {
		return this.rptSetCenter;
	}

	/** The set engine a nested set reads its settings from; a top set is its own. */
	public JRptSetEngine getMainRptSetEngine() {
		return this;
	}

	/** The set engine at the top of the chain of nested sets. */
	protected JRptSetEngine getRootRptSetEngine() {
		return this;
	}

	protected ParameterManager getParameterManager() {
		return this.parameterManager;
	}

	public JetRptSystemVariable getSysVariable() {
		return this.sysVariable;
	}

	public Date getModifyDate() {
		return this.modifyDate;
	}

	public Locale getLocale() {
		return getEngineEnv().getLocale();
	}

	/**
	 * A nested report set has no engine environment of its own: it runs in the main one's (as do
	 * the encoding, threading, dynamic query info and runtime info below).
	 */
	public TimeZone getTimeZone() {
		return getMainRptSetEngine().getEngineEnv().getTimeZone();
	}

	public String getEncoding() {
		return getMainRptSetEngine().getEngineEnv().getEncoding();
	}

	public String getUserName() {
		return getEngineEnv().getUserName();
	}

	public SecurityContext getSecurityContext() {
		return getEngineEnv().getSecurityContext();
	}

	public SecurityData getSecurityData() {
		return getEngineEnv().getSecurityData();
	}

	public NLSApplyParam getNLSParam() {
		return getEngineEnv().getNLSParam();
	}

	public int getLimitedRecNum() {
		return getEngineEnv().getLimitedRecordNumber();
	}

	/** The most records a query of the set fetches; a data set refresh then fetches them anew. */
	public void setLimitedRecNum(int limitedRecNum) {
		((EngineEnvImpl) getEngineEnv()).setLimitedRecordNumber(limitedRecNum);
	}

	public boolean isSingleThread() {
		return getMainRptSetEngine().getEngineEnv().isSingleThread();
	}

	public void setSingleThread(boolean single) {
		((EngineEnvImpl) getEngineEnv()).setSingleThread(single);
	}

	public IDynamicQueryInfoProvider getIDynamicQueryInfoProvider() {
		return getMainRptSetEngine().getEngineEnv().getDynamicQueryInfoProvider();
	}

	/**
	 * The dynamic query of a data set: over the data set's rows in the bursting result the set runs
	 * on; null when it runs on none.
	 */
	protected IDynamicQueryInfo getUsedDynamicQueryInfo(String dataSetName) {
		return isBurstingRsd() ? new ResultSetProvidorQueryInfo(getReportSetEnv().getResultSetProvidor(dataSetName)) : null;
	}

	/** A dynamic query over the rows a result set provider gives, bound by its bind info. */
	private static class ResultSetProvidorQueryInfo implements IDynamicQueryInfo {
		private final ResultSetProvidor providor;

		ResultSetProvidorQueryInfo(ResultSetProvidor providor) {
			this.providor = providor;
		}

		public int getQueryType() {
			return QUERY_TYPE_RESULT_SET_PROVIDER;
		}

		public ResultSetProvidor getResultSetProvider() {
			return this.providor;
		}

		/** The provider's rows and bind info are all there is: no result set, runner, connection or driver. */
		public ResultSet getResultSet() {
			return null;
		}

		public MappingNameBindInfo[] getBindInfo() {
			return null;
		}

		public JRExternalQueryRunner getExternalQueryRunner() {
			return null;
		}

		public Connection getConnection() {
			return null;
		}

		public boolean isFetchSupportInfo() {
			return false;
		}

		public ConnectionInfoProvider getConnectionInfoProvider() {
			return null;
		}

		public String getUrl() {
			return null;
		}

		public String getJdbcDriver() {
			return null;
		}

		public String getUserId() {
			return null;
		}

		public String getPassword() {
			return null;
		}
	}

	public RuntimeInfo getRuntimeInfo(String rptName, String viewName) {
		return getMainRptSetEngine().getEngineEnv().getRuntimeInfo(rptName);
	}

	public void setRuntimeInfo(String rptName, String viewName, RuntimeInfo info) {
		((EngineEnvImpl) getEngineEnv()).setRuntimeInfo(rptName, info);
	}

	/** The style group of the report, and of the view's center when the view runs. */
	public void setStyleGroup(String rptName, String viewName, String group) {
		((EngineEnvImpl) getEngineEnv()).setStyleGroup(rptName, group);
		ReportViewCenter center = this.rptSetCenter.getReportViewCenter(rptName, viewName);
		if (center != null) {
			center.setStyleGroup(group);
		}
	}

	/** Gives a linked view the style group its report has in the engine environment. */
	public void applyStyleNls(String rptName, String viewName) {
		String group = getEngineEnv().getStyleGroup(rptName);
		if (group != null && group.length() > 0) {
			setStyleGroup(rptName, viewName, group);
		}
	}

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public ServerInfo getServerInfo() {
		return this.serverInfo;
	}

	public void setReportSetProvider(ReportSetProvider provider) {
		this.reportSetProvider = provider;
	}

	public ReportSetProvider getReportSetProvider() {
		return this.reportSetProvider;
	}

	public void setDashboardEnv(DashboardEnv env) {
		this.dashboardEnv = env;
	}

	public DashboardEnv getDashboardEnv() {
		return this.dashboardEnv;
	}

	public void setCPUToken(CPUToken token) {
		this.cpuToken = token;
	}

	public CPUToken getCPUToken() {
		return this.cpuToken;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientName() {
		return this.clientName;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getUID() {
		return this.uid;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public String getCallerId() {
		return this.callerId;
	}

	/** The JDBC driver settings of the engine that runs the set. */
	public JdbcDriversConfig getJdbcDriversCfg() {
		return this.engineExecuter instanceof JREngine ? ((JREngine) this.engineExecuter).getEngineProperties().getJdbcDriversCfg() : null;
	}

	/** Whether the pages swapped to disk are zipped. */
	public boolean isCacheZip() {
		return this.engineExecuter instanceof JREngine && ((JREngine) this.engineExecuter).getEngineProperties().isCacheZip();
	}

	public void setDataDriver(String driver) {
		this.dataDriver = driver;
	}

	/** The query driver of one data source. */
	public void setDataDriver(String dataSourceName, String driver) {
		this.dataDrivers.put(dataSourceName, driver);
	}

	/** The query driver of the data source: its own, else the one of the run, else null. */
	public String getDataDriver(String dataSourceName) {
		String driver = dataSourceName == null ? null : (String) this.dataDrivers.get(dataSourceName);
		return driver != null ? driver : this.dataDriver;
	}

	public void setConvertEncoding(int from, int to) {
		this.fromEncoding = from;
		this.toEncoding = to;
	}

	public int getConvertFromEncoding() {
		return this.fromEncoding;
	}

	public int getConvertToEncoding() {
		return this.toEncoding;
	}

	public int getFromEncoding() {
		return this.fromEncoding;
	}

	public int getToEncoding() {
		return this.toEncoding;
	}

	public void setIsDHTML(boolean dhtml) {
		this.dhtml = dhtml;
	}

	public boolean isDHTML() {
		return this.dhtml;
	}

	public void setDhtmlInteract(boolean interact) {
		this.dhtmlInteract = interact;
	}

	public boolean isDhtmlInteract() {
		return this.dhtmlInteract;
	}

	public void setPipe(boolean pipe) {
		this.pipe = pipe;
	}

	public boolean isPipe() {
		return this.pipe;
	}

	public void setIsDhtmlPipeline(boolean pipeline) {
		this.dhtmlPipeline = pipeline;
	}

	public boolean isDhtmlPipeline() {
		return this.dhtmlPipeline;
	}

	public void setOnDemandReport(boolean onDemand) {
		this.onDemandReport = onDemand;
	}

	public boolean isOnDemandReport() {
		return this.onDemandReport;
	}

	public void setAllowFFP(boolean allowFFP) {
		this.allowFFP = allowFFP;
	}

	public boolean isAllowFFP() {
		return this.allowFFP;
	}

	/** 0 a plain run, 1 a linked report set, 2 a detail report set. */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	/** A batch run is one that no viewer waits on: neither DHTML nor a pipe. */
	protected boolean isBatchRun() {
		return !this.dhtml && !this.pipe && !this.dhtmlPipeline;
	}

	/** The priority the view engines' threads run at; -1 keeps theirs. */
	public void setThreadPriority(int priority) {
		this.threadPriority = priority;
		if (priority > 0) {
			asyncronizedSetPriority(priority);
		}
	}

	public int getPriority() {
		return this.threadPriority;
	}

	/** The lock a linked engine takes before it changes the priority of this set's threads. */
	public Object getPriorityLocker() {
		return this.priorityLocker;
	}

	/** Sets the priority of every view engine, and of the sets linked from their views. */
	protected void asyncronizedSetPriority(int priority) {
		synchronized (this.priorityLocker) {
			Vector engines = getAllReportViewEngines();
			for (int i = 0; i < engines.size(); i++) {
				JReportEngine engine = (JReportEngine) engines.elementAt(i);
				engine.setThreadPriority(priority);
				JREngine[] links = engine.getReportViewCenter().getAllLinkReportEngine();
				for (int j = 0; j < links.length; j++) {
					JRptSetEngine linked = links[j].getRptSetEngine();
					if (linked != null) {
						linked.asyncronizedSetPriority(priority);
					}
				}
			}
		}
	}

	public void setSortMemorySize(int size) {
		this.sortMemorySize = size;
	}

	public int getSortMemorySize() {
		return this.sortMemorySize;
	}

	public void setParentEngine(JReportEngine engine) {
		this.parentReportEngine = engine;
	}

	public JReportEngine getParentEngine() {
		return this.parentReportEngine;
	}

	public void setLinkInfo(LinkInfo info) {
		this.linkInfo = info;
	}

	public LinkInfo getLinkInfo() {
		return this.linkInfo;
	}

	/** The link infos of the other links that lead to the same report set. */
	public void setLinkInfos(List infos) {
		this.linkInfos = infos;
	}

	public void setMasterDetailInfo(MasterDetailInfo info) {
		this.masterDetailInfo = info;
	}

	public MasterDetailInfo getMasterDetailInfo() {
		return this.masterDetailInfo;
	}

	/** The view engine of the detail report of a master-detail set. */
	public JReportEngine getDetailReportViewEngine() {
		if (this.masterDetailInfo == null) {
			return null;
		}
		return getReportViewEngine(this.masterDetailInfo.getDetailRptName(), this.masterDetailInfo.getDetailViewName());
	}

	public void addEngineListener(EngineErrorListener listener) {
		if (listener != null && !getListeners().contains(listener)) {
			getListeners().addElement(listener);
			Vector engines = getAllReportViewEngines();
			for (int i = 0; i < engines.size(); i++) {
				((JReportEngine) engines.elementAt(i)).addListener(listener);
			}
		}
	}

	protected Vector getListeners() {
		return this.listeners;
	}

	protected void setListeners(Vector listeners) {
		this.listeners = listeners;
	}

	public void setScheduleListener(ScheduleListener listener) {
		if (!this.scheduleListeners.contains(listener)) {
			this.scheduleListeners.addElement(listener);
		}
	}

	/** The exporter that a pipe run refreshes as the view lays pages out. */
	public void addEngineRefreshListner(String rptName, String viewName, EngineRefreshListener listener) {
		JReportEngine engine = getReportViewEngine(rptName, viewName);
		if (engine != null && listener != null) {
			engine.addRefreshListener(listener);
		}
	}

	public void setStreamFactory(String dataSourceName, InputStreamFactory factory) throws JRScheduleException {
		this.streamFactories.put(dataSourceName, factory);
	}

	public void setStreamFactory(String dataSourceName, String queryName, InputStreamFactory factory) throws JRScheduleException {
		this.streamFactories.put(dataSourceName + "." + queryName, factory);
	}

	protected InputStreamFactory getStreamFactory(String dataSourceName) {
		return (InputStreamFactory) this.streamFactories.get(dataSourceName);
	}

	public InputStreamFactory getStreamFactory(String dataSourceName, String queryName) {
		return (InputStreamFactory) this.streamFactories.get(dataSourceName + "." + queryName);
	}

	/** Who runs the set: the hooks before and after a run are called with it. */
	public EngineExecuter getEngineExecuter() {
		return this.engineExecuter;
	}

	/**
	 * Controls what the user may see of the set's catalog; built on first use. A bundled set
	 * whose catalog has no file is known by the set's file.
	 */
	public AccessController getAccessController() {
		if (this.accessController == null) {
			String universeName = this.universe.getFullFileName();
			if (universeName == null && this.rptSet.isBoundled()) {
				universeName = this.rptSet.getFullFileName();
			}
			this.accessController = AccessControllerFactory.createAccessController(getUserName(), universeName);
		}
		return this.accessController;
	}

	/** Hands actions the report set center and the data set centers of this set. */
	public InfoCenterProvider getInfoCenterProvider() {
		return new InfoCenterProvider() {
			@Override
			public ReportSetCenter getRptSetCenter() {
				return JRptSetEngine.this.rptSetCenter;
			}

			@Override
			public IDataSetCenter getDataSetCenter(String dataSetName) {
				return JRptSetEngine.this.rptSetCenter.getDataSetCenter(dataSetName);
			}

			@Override
			public ReportCenter getReportCenter(String rptName) {
				return JRptSetEngine.this.rptSetCenter.getReportCenter(rptName);
			}

			@Override
			public ReportViewCenter getReportViewCenter(String rptName, String viewName) {
				return JRptSetEngine.this.rptSetCenter.getReportViewCenter(rptName, viewName);
			}
		};
	}

	// ---- RSD results and bursting ----

	public boolean isRsd() {
		return this.rsdInfo != null;
	}

	public RSDInfo getRSDInfo() {
		return this.rsdInfo;
	}

	/** The RSD information of this report set within the result the set runs on. */
	public RSDInfoForSingleRptSet getRSDInfoForRptSet() {
		return this.rsdInfo == null ? null : this.rsdInfo.getRSDInfoForRptSet(getRSDIndex());
	}

	public int getRSDKey() {
		return 0;
	}

	public int getRSDIndex() {
		return 0;
	}

	public boolean isBurstingRsd() {
		return this.burstingProvidor != null;
	}

	public RSDBurstingProvidor getBurstingRSDProvidor() {
		return this.burstingProvidor;
	}

	/** The environment of this set in the bursting result it runs on. */
	public ReportSetEnv getReportSetEnv() {
		return this.burstingProvidor == null ? null : this.burstingProvidor.getReportSetEnv(getRSDKey());
	}

	protected boolean isBursting() {
		return this.bursting;
	}

	/** True while the set runs for one schema of a bursting run. */
	public boolean isBurstingFunction() {
		return this.bursting && this.currentBurstingSchemaName != null;
	}

	public String getCurrentBurstingSchemaName() {
		return this.currentBurstingSchemaName;
	}

	/**
	 * Keeps the schemas and blocks a bursting run goes through; false when there is none.
	 */
	public boolean requestRunBurstingReport(BurstingSchema[] schemas, DataBlock[] blocks, boolean retemplate) {
		if (schemas == null || schemas.length == 0) {
			return false;
		}
		this.burstingSchemas = schemas;
		this.burstingBlocks = blocks;
		if (retemplate) {
			clear();
		}
		return true;
	}

	/**
	 * Runs the report's current view on the given blocks, under the schema chosen by default
	 * (or the first one).
	 */
	public void doRequestRunBurstingReport(DataBlock[] blocks, String rptName) {
		this.burstingBlocks = blocks;
		this.currentBurstingSchemaName = null;
		for (int i = 0; this.burstingSchemas != null && i < this.burstingSchemas.length; i++) {
			if (this.currentBurstingSchemaName == null || this.burstingSchemas[i].isSelectedDefaultly()) {
				this.currentBurstingSchemaName = this.burstingSchemas[i].getName();
			}
		}
		runReport(rptName, this.rptSet.getReport(rptName).getCurViewName());
	}

	/** The RSD information of what the set ran: its catalog, report set, reports and parameters. */
	public RSDInfo genRSDInfo() {
		RSDInfo info = new RSDInfo(false);
		fillRSDInfo(info);
		return info;
	}

	private void fillRSDInfo(RSDInfo info) {
		info.setRptSetSize(1);
		String name = Tools.getFileNameWithoutPath(this.rptSetName);
		info.setMainRptSetName(name);
		JetRptReportSet saved = getSavedReportSet();
		info.setMainReportSet(saved);
		info.setRptSetName(name, 0);
		info.setRptSet(saved, 0);
		info.setUniverse(this.universe);
		info.setUserId(getUserName());
		String[] names = getReportNames();
		Vector[] views = getViewNames(names);
		Map reportInfos = new HashMap();
		for (int i = 0; i < names.length; i++) {
			reportInfos.put(names[i], views[i]);
		}
		info.setReportInfo(reportInfos, 0);
		info.setMainRptInfo(reportInfos);
		Vector dataSets = new Vector();
		Map results = new HashMap();
		Map bindInfos = new HashMap();
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < views[i].size(); j++) {
				JReportEngine engine = getReportViewEngine(names[i], (String) views[i].elementAt(j));
				if (engine != null) {
					addResultSets(engine, engine.getReport(), dataSets, results, bindInfos);
					info.setHighPrecision(names[i], (String) views[i].elementAt(j), engine.getRuntimeInfo().isHighPrecision());
				}
			}
		}
		info.setDataSetInfo(dataSets, 0);
		info.setResultSet(results, 0);
		info.setBindInfo(bindInfos, 0);
		info.setCLSInfo(new HashMap(), 0);
		Hashtable params = getParamsBuffer();
		info.setParameter(params == null ? new HashMap() : new HashMap(params));
	}

	/**
	 * The report set as a result keeps it. A set read for a run only holds its values in a form the
	 * template writer does not write, so such a set is read again, editable, from its file.
	 */
	private JetRptReportSet getSavedReportSet() {
		if (this.rptSet.bEditable || this.rptSet.getFullFileName() == null) {
			return this.rptSet;
		}
		try {
			return ReportTools.loadReportSet(this.rptSet.getFullFileName(), this.rptSet.getCurReportId(), false, this.universe);
		} catch (ReadFailureException e) {
			JRLog.error(2, e);
			return this.rptSet;
		}
	}

	/**
	 * The rows each data set below obj fetched in the view engine's run, and how their columns bind
	 * to the mapping names (row 0 the mapping names, row 1 the columns), by the data set's name; a
	 * data set met again is taken once.
	 */
	private static void addResultSets(JReportEngine engine, JetObject obj, Vector dataSets, Map results, Map bindInfos) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetRptDataContainer && !ReportTools.isRealDataInherit((JetRptDataContainer) child)) {
				JetObject dataSet = (JetObject) ((JetRptDataContainer) child).dataSet.getObject();
				if (dataSet != null && !results.containsKey(dataSet.getInstName())) {
					try {
						JDataService service = engine.getDataService();
						JQuery query = service.getQuery(engine.getQueryId((JetRptDataContainer) child));
						while (query instanceof JGroupQuery || query instanceof JComponentFilterQuery)
							query = service.getQuery(query instanceof JGroupQuery ? ((JGroupQuery) query).getBaseId()
									: ((JComponentFilterQuery) query).getBaseId());
						int raw = ReportTools.getRootRawQuery(query.getQueryId(), service).getQueryId();
						results.put(dataSet.getInstName(), service.getDataResult(raw));
						bindInfos.put(dataSet.getInstName(), service.getBindInfo(raw));
						dataSets.addElement(dataSet.getInstName());
					} catch (Exception e) {
						JRLog.error(3, e);
					}
				}
			}
			addResultSets(engine, child, dataSets, results, bindInfos);
		}
	}

	/** As genRSDInfo: the set as it ran for the current bursting schema. */
	public RSDBurstingInfo genRSDBurstingInfo() {
		RSDBurstingInfo info = new RSDBurstingInfo();
		fillRSDInfo(info);
		return info;
	}

	// ---- the report and view engines ----

	public JetRptReport getReport(String rptName) {
		return this.rptSet.getReport(rptName);
	}

	public JRSReportEngine getReportEngine(String rptName) {
		return rptName == null ? null : (JRSReportEngine) this.htReportEngine.get(rptName);
	}

	public JReportEngine getReportViewEngine(String rptName, String viewName) {
		JRSReportEngine rptEngine = getReportEngine(rptName);
		return rptEngine == null ? null : rptEngine.getViewEngine(viewName);
	}

	public JReportEngine getViewEngine(String rptName, String viewName) {
		return getReportViewEngine(rptName, viewName);
	}

	public boolean hasReportViewEngine(String rptName, String viewName) {
		return getReportViewEngine(rptName, viewName) != null;
	}

	/** The reports that have an engine, in the order of the report set. */
	public String[] getReportNames() {
		Vector names = new Vector();
		String[] all = this.rptSet.getAllReportsName();
		for (int i = 0; all != null && i < all.length; i++) {
			if (this.htReportEngine.containsKey(all[i])) {
				names.addElement(all[i]);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** Entry i holds the names of the running views of rptNames[i]. */
	public Vector[] getViewNames(String[] rptNames) {
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			views[i] = new Vector();
			JRSReportEngine rptEngine = getReportEngine(rptNames[i]);
			String[] names = rptEngine == null ? new String[0] : rptEngine.getViewNames();
			for (int j = 0; j < names.length; j++) {
				views[i].addElement(names[j]);
			}
		}
		return views;
	}

	public Vector getAllReportViewEngines() {
		Vector engines = new Vector();
		for (Enumeration e = this.htReportEngine.elements(); e.hasMoreElements();) {
			engines.addAll(((JRSReportEngine) e.nextElement()).getViewEngines());
		}
		return engines;
	}

	/** The view engines of the given views; views without an engine are left out. */
	private Vector viewEngines(String[] rptNames, Vector[] viewNames) {
		Vector engines = new Vector();
		for (int i = 0; rptNames != null && i < rptNames.length; i++) {
			for (int j = 0; viewNames[i] != null && j < viewNames[i].size(); j++) {
				JReportEngine engine = getReportViewEngine(rptNames[i], (String) viewNames[i].elementAt(j));
				if (engine != null) {
					engines.addElement(engine);
				}
			}
		}
		return engines;
	}

	/** Prepares the current view of each opened report of the set. */
	public void prepareReportEngines() {
		String[] names = this.rptSet.getOpenedRptNames();
		if (names == null || names.length == 0) {
			names = new String[] {this.rptSet.getCurReportId()};
		}
		for (int i = 0; i < names.length; i++) {
			prepareReportEngines(names[i], this.rptSet.getReport(names[i]).getCurViewName());
		}
	}

	/** Prepares the engines of a set that runs on a saved RSD result. */
	public void prepareReportEngines(RSDInfo rsdInfo) {
		this.rsdInfo = rsdInfo;
		prepareReportEngines();
	}

	/** Prepares the engines of a set that runs on a bursting result. */
	public void prepareReportEngines(RSDBurstingProvidor provider) {
		this.burstingProvidor = provider;
		prepareReportEngines();
	}

	public void prepareReportEngines(String[] rptNames, Vector[] viewNames) {
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; viewNames[i] != null && j < viewNames[i].size(); j++) {
				prepareReportEngines(rptNames[i], (String) viewNames[i].elementAt(j));
			}
		}
	}

	/**
	 * Builds the engine of the report when it has none, and the engine of the view. The first
	 * engine of a view runs the view of the template itself; a later one runs a copy with its own
	 * alias. A style group the engine environment names for the report is applied to a copy.
	 */
	public synchronized void prepareReportEngines(String rptName, String viewName) {
		JRSReportEngine rptEngine = getReportEngine(rptName);
		if (rptEngine == null) {
			rptEngine = new JRSReportEngine(this.rptSet.getReport(rptName), this);
			this.htReportEngine.put(rptName, rptEngine);
			this.rptSetCenter.setReportCenter(rptName, new ReportCenter(rptEngine, rptName));
		}
		if (rptEngine.getViewEngine(viewName) != null) {
			return;
		}
		JetRptReport srcRep = this.rptSet.getReportView(rptName, viewName);
		JetRptReport view;
		if (!hasRegisted(srcRep)) {
			view = srcRep;
			registReportView(view);
			view.setRuntimeReportAlias(getFixedAlias(view));
		} else {
			view = (JetRptReport) srcRep.deepDupWithName();
			view.createNamingSystem();
			view.afterInit();
			view.setRuntimeReportAlias(String.valueOf(genAliasNo()));
		}
		JetRptReport styled = ObjectLogicFactory.getViewLogic().applyDynamicStyle(view, getEngineEnv().getStyleGroup(rptName), view == srcRep);
		styled.setRuntimeReportAlias(view.getRuntimeReportAlias());
		styled.setReportset(srcRep.getReportset());
		view = styled;
		JReportEngine engine = new JReportEngine(this.universe, view, false, this.cpuToken, this.dataService);
		engine.setSingleThread(isSingleThread());
		engine.setDHTML(isDHTML());
		engine.setSecurityContext(getSecurityContext());
		engine.setServerInfo(getServerInfo());
		engine.setUserName(getUserName());
		engine.setEncoding(getEncoding());
		engine.setLocale(getLocale());
		engine.setTimeZone(getTimeZone());
		engine.setClientName(this.clientName);
		if (this.threadPriority > 0) {
			engine.setThreadPriority(this.threadPriority);
		}
		for (int i = 0; i < getListeners().size(); i++) {
			engine.addListener((EngineErrorListener) getListeners().elementAt(i));
		}
		if (rptEngine.htViewEngine == null) {
			rptEngine.htViewEngine = new Hashtable();
		}
		rptEngine.htViewEngine.put(viewName, engine);
		ReportCenter rptCenter = rptEngine.getReportCenter();
		ReportViewCenter viewCenter = new ReportViewCenter(engine, rptCenter, viewName, srcRep);
		rptCenter.setReportViewCenter(viewName, viewCenter);
		char split = (char) 7;
		viewCenter.setEngineKeyWord("0" + split + this.rptSetCenter.getRptSetName() + split + rptName + split + viewName);
	}

	/** The alias the first engine of a view runs it under: the view's own name. */
	public static String getFixedAlias(JetRptReport view) {
		return view.getInstName();
	}

	public synchronized int genAliasNo() {
		return ++this.aliasNo;
	}

	/** Notes that an engine runs the view itself, so the next one runs a copy. */
	public void registReportView(JetRptReport report) {
		if (!this.registeredViews.contains(report)) {
			this.registeredViews.addElement(report);
		}
	}

	public boolean hasRegisted(JetRptReport report) {
		return this.registeredViews.contains(report);
	}

	/** Loads a report set that a sub report of this set names, on this set's catalog. */
	public JetRptReportSet createSubReportSet(String rptSetName) throws ReadFailureException {
		JetRptReportSet set = jet.rptservice.util.ReportTools.loadReportSet(rptSetName, "", !isDHTML(), this.universe);
		set.setUniverse(this.universe);
		return set;
	}

	// ---- parameters ----

	public void setParamValues(Vector values) {
		this.paramValues = values;
	}

	/** Sets parameter values by name, on the values already valid. */
	public void setParamValues(Map values) throws JRScheduleException {
		this.parameterManager.setParamValues(values);
	}

	/**
	 * Gives the named parameters (name to value) of the running views new values.
	 * 
	 * @return false when a value was not taken
	 */
	public boolean changeParamValues(Map values) throws JRScheduleException {
		return this.parameterManager.changeParamValues(values);
	}

	public Vector getParamValues() {
		return this.paramValues;
	}

	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}

	public String getParamFile() {
		return this.paramFile;
	}

	public void setParamValueDescs(Map descs) {
		this.paramValueDescs = descs;
	}

	public Map getParamValueDescs() {
		return this.paramValueDescs;
	}

	/**
	 * The values given as name=value entries, joined in the form the parameter manager reads:
	 * separated by commas, with a comma inside a value escaped by a backslash.
	 */
	private String paramValueString() {
		if (this.paramValues == null || this.paramValues.isEmpty()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.paramValues.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			String entry = String.valueOf(this.paramValues.elementAt(i));
			for (int k = 0; k < entry.length(); k++) {
				if (entry.charAt(k) == ',') {
					sb.append('\\');
				}
				sb.append(entry.charAt(k));
			}
		}
		return sb.toString();
	}

	/** Parameter name (upper case) to the parameter of the running views. */
	public Hashtable getParamsBuffer() {
		return this.parameterManager.getParamBuff();
	}

	public ParameterAdapter getParamAdapter() {
		return this.parameterManager.getParamAdapter();
	}

	public Map getValidParamValues() {
		return this.parameterManager.getValidParamValues();
	}

	/** The parameters of all running reports. */
	public Vector getParameters() {
		try {
			return new Vector(this.parameterManager.getReportParameters());
		} catch (JRScheduleException e) {
			JRLog.error(2, e);
			return new Vector();
		}
	}

	public Vector getParameters(String rptName) {
		return getParameters(new String[] {rptName});
	}

	public Vector getParameters(String[] rptNames) {
		try {
			return new Vector(this.parameterManager.getReportParameters(rptNames));
		} catch (JRScheduleException e) {
			JRLog.error(2, e);
			return new Vector();
		}
	}

	/** The names of the parameters of one report. */
	public String[] getParametersInRpt(String rptName) {
		Vector params = getParameters(rptName);
		String[] names = new String[params.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ParamDesc) params.elementAt(i)).getName();
		}
		return names;
	}

	/** The parameters a user answers before the run: all those of the running reports. */
	public ParamDesc[] getInteractParameters() {
		Vector params = getParameters();
		return (ParamDesc[]) params.toArray(new ParamDesc[params.size()]);
	}

	/** The given parameters, followed by those of the set that they do not name. */
	public ParamDesc[] getAllParameters(ParamDesc[] given) {
		Vector all = new Vector();
		Vector names = new Vector();
		for (int i = 0; given != null && i < given.length; i++) {
			all.addElement(given[i]);
			names.addElement(given[i].getName().toUpperCase());
		}
		Vector own = getParameters();
		for (int i = 0; i < own.size(); i++) {
			ParamDesc pd = (ParamDesc) own.elementAt(i);
			if (!names.contains(pd.getName().toUpperCase())) {
				all.addElement(pd);
			}
		}
		return (ParamDesc[]) all.toArray(new ParamDesc[all.size()]);
	}

	/** The names of the parameters that the query of a data source uses. */
	public Vector getParamNamesUsedInQuery(String dataSourceName, String queryName) {
		Vector names = new Vector();
		Hashtable buffer = getParamsBuffer();
		if (buffer == null) {
			return names;
		}
		for (Iterator it = buffer.values().iterator(); it.hasNext();) {
			ParamDesc pd = (ParamDesc) it.next();
			if (pd.getBinding() != null && pd.getBinding().equals(dataSourceName + "." + queryName)) {
				names.addElement(pd.getName());
			}
		}
		return names;
	}

	public Map prepareParamBuff(Hashtable groups) throws JRScheduleException {
		return this.parameterManager.prepareParamBuff(groups);
	}

	/** The parameter buffer takes the parameters a design action left in a view. */
	public void refreshParameter(Hashtable params) {
		this.parameterManager.refreshParameters(params);
	}

	public void initParamRuntimeEnv(ParamDesc param) {
		this.parameterManager.initParamRuntimeEnv(param);
	}

	public void initParamRuntimeEnv(Hashtable params) {
		this.parameterManager.initParamRuntimeEnv(params);
	}

	/**
	 * Reads the parameters of the views and gives them the values the run was given (values,
	 * file, descriptions), so they can be shown and asked for.
	 */
	public void importParamValues(boolean isFormal, String[] rptNames, Vector[] viewNames) throws JRScheduleException {
		this.parameterManager.initParamBuff(rptNames, viewNames);
		this.parameterManager.genValidValues(paramValueString(), this.paramFile, this.paramValueDescs);
		this.parameterManager.importParamValues(rptNames, viewNames);
	}

	/** As the other form, with parameters given from outside the reports. */
	public void prepareRunningEnv(ParamDesc[] extParams, String[] rptNames, Vector[] viewNames) throws JRScheduleException {
		this.parameterManager.setExtParams(extParams);
		this.parameterManager.initParamBuff(extParams, rptNames, viewNames);
		takeParamValues(rptNames, viewNames);
	}

	/** Reads the parameters of the views and sets the values they run with. */
	public void prepareRunningEnv(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
		this.parameterManager.initParamBuff(rptNames, viewNames);
		takeParamValues(rptNames, viewNames);
	}

	private void takeParamValues(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
		if (!this.parameterManager.genValidValues(paramValueString(), this.paramFile, this.paramValueDescs)) {
			throw new JRScheduleException(2230049, new String[] {this.rptSetName}, null);
		}
		this.parameterManager.setValidValues();
		this.parameterManager.importParamValues(rptNames, viewNames);
	}

	/** The views whose parameters changed drop the values they cached for the parameter form. */
	public void notifyChangedParameter(String[] changed) {
		Vector names = Tools.toVector(changed);
		Vector engines = getAllReportViewEngines();
		for (int i = 0; i < engines.size(); i++) {
			((JReportEngine) engines.elementAt(i)).removeParamFormCatch(names);
		}
	}

	// ---- the run ----

	/** Calls the before-run hook of each view; false when one of them refuses the run. */
	public boolean beforeRun(String[] rptNames, Vector[] viewNames, EngineExecuter executer) throws Exception {
		this.engineExecuter = executer;
		Vector engines = viewEngines(rptNames, viewNames);
		for (int i = 0; i < engines.size(); i++) {
			if (!((JReportEngine) engines.elementAt(i)).beforeRun(executer)) {
				return false;
			}
		}
		return true;
	}

	/** Calls the hook of each view that follows the parameters; false when one refuses the run. */
	public boolean afterInitParameter(String[] rptNames, Vector[] viewNames, JREngine executer) throws Exception {
		this.engineExecuter = executer;
		Vector engines = viewEngines(rptNames, viewNames);
		for (int i = 0; i < engines.size(); i++) {
			if (!((JReportEngine) engines.elementAt(i)).afterInitParameter(executer)) {
				return false;
			}
		}
		return true;
	}

	/** Preinits the views of the main report set, up to their parameters. */
	public void preinitMainEngine(String[] rptNames, Vector[] viewNames, boolean isFormal) throws EngingPreinitException {
		preinitEngine(rptNames, viewNames, isFormal);
	}

	/** Preinits the view engines: their templates are parsed and their data containers known. */
	public void preinitEngine(String[] rptNames, Vector[] viewNames, boolean isFormal) throws EngingPreinitException {
		prepareReportEngines(rptNames, viewNames);
		Vector engines = viewEngines(rptNames, viewNames);
		for (int i = 0; i < engines.size(); i++) {
			JReportEngine engine = (JReportEngine) engines.elementAt(i);
			engine.preinitEngine(!isFormal);
			this.rptSetCenter.refreshDataSetCenter(engine.getReportViewCenter());
		}
	}

	/**
	 * Preinits the named views as a formal run does; each must get an engine.
	 * @throws JRScheduleException when a view has no engine (2230044)
	 */
	public void preinitEngineAbsolute(String[] rptNames, Vector[] viewNames) throws EngingPreinitException, JRScheduleException {
		prepareReportEngines(rptNames, viewNames);
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; viewNames[i] != null && j < viewNames[i].size(); j++) {
				if (getReportViewEngine(rptNames[i], (String) viewNames[i].elementAt(j)) == null) {
					throw new JRScheduleException(2230044, new String[] {rptNames[i]}, null);
				}
			}
		}
		preinitEngine(rptNames, viewNames, true);
	}

	public void initRunEngine(String[] rptNames, Vector[] viewNames, boolean isFormal) {
		Vector engines = viewEngines(rptNames, viewNames);
		for (int i = 0; i < engines.size(); i++) {
			((JReportEngine) engines.elementAt(i)).initRun();
		}
	}

	public void initRunEngineAbsolute(String[] rptNames, Vector[] viewNames) {
		initRunEngine(rptNames, viewNames, true);
	}

	/**
	 * Notes the views a scheduled run will start one by one (doRequestRunReport). False when a
	 * view has no engine.
	 */
	public boolean requestRunReport(String[] rptNames, Vector[] viewNames) {
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; viewNames[i] != null && j < viewNames[i].size(); j++) {
				String viewName = (String) viewNames[i].elementAt(j);
				if (!hasReportViewEngine(rptNames[i], viewName)) {
					return false;
				}
				this.requestedViews.addElement(rptNames[i] + '\u0007' + viewName);
			}
		}
		return true;
	}

	public void doRequestRunReport(String rptName, String viewName) {
		if (this.requestedViews.removeElement(rptName + '\u0007' + viewName)) {
			runReport(rptName, viewName);
		}
	}

	public void ignoreRequestRunReport(String rptName, String viewName) {
		this.requestedViews.removeElement(rptName + '\u0007' + viewName);
	}

	/** Starts the given views; the schedule listeners hear when the run begins. */
	public void runReport(String[] rptNames, Vector[] viewNames, int runLevel, Map runLevelToken) {
		for (int i = 0; i < this.scheduleListeners.size(); i++) {
			((ScheduleListener) this.scheduleListeners.elementAt(i)).notifyMessage(3);
		}
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; viewNames[i] != null && j < viewNames[i].size(); j++) {
				runReport(rptNames[i], (String) viewNames[i].elementAt(j));
			}
		}
	}

	public void runReport(String[] rptNames, Vector[] viewNames) {
		runReport(rptNames, viewNames, 2, null);
	}

	/**
	 * Starts one view, first initializing its run (parameters and queries) when initRun is set;
	 * a view whose style alone changed runs without.
	 */
	public void runReport(String rptName, String viewName, boolean initRun) {
		JReportEngine engine = getReportViewEngine(rptName, viewName);
		if (engine != null && initRun && !this.stopping) {
			engine.initRun();
		}
		runReport(rptName, viewName);
	}

	/** Starts one view; in a single thread it has run when this returns. */
	public void runReport(String rptName, String viewName) {
		JReportEngine engine = getReportViewEngine(rptName, viewName);
		if (engine == null || this.stopping) {
			return;
		}
		if (!this.startedEngines.contains(engine)) {
			this.startedEngines.addElement(engine);
		}
		engine.start();
	}

	/** Runs the views that use the data set, so its data is there for a cube. */
	public void runDataSet(String dataSetName, boolean wait) {
		Vector engines = getAllReportViewEngines();
		for (int i = 0; i < engines.size(); i++) {
			JReportEngine engine = (JReportEngine) engines.elementAt(i);
			Vector used = engine.getReportViewCenter().getUsedDataSet();
			for (int j = 0; j < used.size(); j++) {
				if (dataSetName.equals(((DataSet) used.elementAt(j)).getName()) && !this.startedEngines.contains(engine)) {
					this.startedEngines.addElement(engine);
					engine.start();
					if (wait) {
						engine.waitFinished();
					}
				}
			}
		}
	}

	public boolean isRunning() {
		for (int i = 0; i < this.startedEngines.size(); i++) {
			if (!((JReportEngine) this.startedEngines.elementAt(i)).isEngineFinished()) {
				return true;
			}
		}
		return false;
	}

	public boolean isStopping() {
		return this.stopping;
	}

	/** Stops every view; true when the engines may be freed. */
	public boolean stop() {
		return stopEngines(getAllReportViewEngines());
	}

	public boolean stop(String rptName, String viewName) {
		JReportEngine engine = getReportViewEngine(rptName, viewName);
		Vector engines = new Vector();
		if (engine != null) {
			engines.addElement(engine);
		}
		return stopEngines(engines);
	}

	public boolean stop(String[] rptNames, Vector[] viewNames) {
		return stopEngines(viewEngines(rptNames, viewNames));
	}

	private boolean stopEngines(Vector engines) {
		if (this.stopping) {
			return false;
		}
		this.stopping = true;
		try {
			for (int i = 0; i < engines.size(); i++) {
				((JReportEngine) engines.elementAt(i)).stop();
			}
			this.startedEngines.removeAll(engines);
		} finally {
			this.stopping = false;
		}
		return true;
	}

	public Thread[] getAllThreads() {
		Vector threads = new Vector();
		Vector engines = getAllReportViewEngines();
		for (int i = 0; i < engines.size(); i++) {
			Thread[] t = ((JReportEngine) engines.elementAt(i)).getAllThreads();
			for (int j = 0; t != null && j < t.length; j++) {
				threads.addElement(t[j]);
			}
		}
		return (Thread[]) threads.toArray(new Thread[threads.size()]);
	}

	/** Clears the results of every view, keeping the engines. */
	public void clear() {
		Vector engines = getAllReportViewEngines();
		for (int i = 0; i < engines.size(); i++) {
			((JReportEngine) engines.elementAt(i)).clear();
		}
		this.startedEngines.clear();
	}

	/** Frees every engine of the set. */
	public void clearMem() {
		for (Enumeration e = this.htReportEngine.elements(); e.hasMoreElements();) {
			((JRSReportEngine) e.nextElement()).clearMem();
		}
		this.htReportEngine.clear();
		this.startedEngines.clear();
		this.requestedViews.clear();
		this.registeredViews.clear();
		this.rawQueries.clear();
		if (this.parameterManager != null) {
			this.parameterManager.clearMem();
		}
	}

	/** Frees the engines of one report. */
	public void clearMem(String rptName) {
		JRSReportEngine rptEngine = (JRSReportEngine) this.htReportEngine.remove(rptName);
		if (rptEngine != null) {
			this.startedEngines.removeAll(rptEngine.getViewEngines());
			rptEngine.clearMem();
		}
	}

	/** A report closed in the set gives up its engines. */
	public void processEngineForClosedRpt(String rptName) {
		clearMem(rptName);
	}

	public void free() {
		stop();
		clearMem();
	}

	/** Frees one view engine. */
	public void free(String rptName, String viewName) {
		JRSReportEngine rptEngine = getReportEngine(rptName);
		JReportEngine engine = rptEngine == null ? null : rptEngine.getViewEngine(viewName);
		if (engine != null) {
			this.startedEngines.removeElement(engine);
			engine.clearMem();
			rptEngine.htViewEngine.remove(viewName);
			rptEngine.getReportCenter().setReportViewCenter(viewName, null);
		}
	}

	// ---- what the views hold ----

	public PageACL getPageACL(String rptName, String viewName) {
		JReportEngine engine = getReportViewEngine(rptName, viewName);
		return engine == null ? null : engine.getPageACL();
	}

	public boolean hasSecurity(String rptName, String viewName) {
		JReportEngine engine = getReportViewEngine(rptName, viewName);
		return engine != null && engine.hasSecurity();
	}

	public JFieldValueNLSManager getNLSManager(String rptName, String viewName) {
		JRSReportEngine rptEngine = getReportEngine(rptName);
		return rptEngine == null ? null : rptEngine.getNLSManager(viewName);
	}

	/** The names of the data sets of the set. */
	public Enumeration getAllDataSetName() {
		Vector names = new Vector();
		DataSet[] sets = this.rptSet.getAllDataSet();
		for (int i = 0; sets != null && i < sets.length; i++) {
			names.addElement(sets[i].getName());
		}
		return names.elements();
	}

	/** The names of the data sets the running views use. */
	public String[] getUsedDataSetNames() {
		String[] names = getReportNames();
		Vector used = this.rptSetCenter.getUsedDataSet(names, getViewNames(names));
		return (String[]) used.toArray(new String[used.size()]);
	}

	/** The mapping names of a data set, which the views may group on. */
	public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
		Vector names = new Vector();
		Vector attrs = dataSet.getResourceAttrs();
		for (int i = 0; attrs != null && i < attrs.size(); i++) {
			String name = ((JetRptColAttr) attrs.elementAt(i)).resourceName.get();
			if (name != null && !names.contains(name)) {
				names.addElement(name);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The mapping names of the data set that are fields of its query or formulas of its first pass. */
	public String[] getDbFieldPass1FormulaNames(String dataSetName) {
		JetRptDataSet dataSet = this.rptSet.getDataSet(dataSetName);
		return dataSet == null ? new String[0] : getAllAvailableGroupFieldName(dataSet);
	}

	/** The mapping names a component of a report may drill on: those of its data set. */
	public String[] getAvailableDrillMappingName(String rptName, JetRptObject rptObject) {
		JetRptReport report = getReport(rptName);
		if (report == null || rptObject == null) {
			return new String[0];
		}
		JetRptDataContainer container = rptObject instanceof JetRptDataContainer ? (JetRptDataContainer) rptObject : null;
		DataSet dataSet = container == null ? null : jet.rptservice.util.ReportTools.getDataSet(container);
		return dataSet instanceof JetRptDataSet ? getAllAvailableGroupFieldName((JetRptDataSet) dataSet) : new String[0];
	}

	/** The special fields of the run: the user, the modified date and time of the report set, and the print date and time. */
	public SpecialFields getSpecialFields() {
		SpecialFields fields = new SpecialFields();
		fields.setUserName(new DbChar(getUserName() == null ? "" : getUserName()));
		fields.setModifiedDate(new DbDate(new java.sql.Date(this.modifyDate.getTime())));
		fields.setModifiedTime(new DbTime(new java.sql.Time(this.modifyDate.getTime())));
		long now = System.currentTimeMillis();
		fields.setPrintDate(new DbDate(new java.sql.Date(now)));
		fields.setPrintTime(new DbTime(new java.sql.Time(now)));
		return fields;
	}

	public SpecialFields getSpecialFields(String rptName) {
		return getSpecialFields();
	}

	/** Builds the queries of the current view of the report. */
	public RawDataQueryCreator getRawDataQueryCreator(String rptName) throws JRScheduleException {
		JetRptReport report = getReport(rptName);
		JReportEngine engine = report == null ? null : getReportViewEngine(rptName, report.getCurViewName());
		if (engine == null) {
			throw new JRScheduleException(2230044, new String[] {rptName}, null);
		}
		try {
			return new JEngineConditionCtrlExpander(engine).getRawDataQueryCreator(rptName);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		}
	}

	/**
	 * The raw data query of a data set that the views (or the sub report) share; built on first
	 * use.
	 */
	public synchronized JRawDataQuery getRawDataQuery(String dataSetName, JetRptSubReport subReport) throws JRScheduleException {
		String qkey = subReport == null ? dataSetName : dataSetName + '\u0007' + subReport.getInstName();
		JRawDataQuery query = (JRawDataQuery) this.rawQueries.get(qkey);
		if (query == null || query.isClosed()) {
			query = new EngineQueryBuilder(this).buildRawQuery(this.dataService.getQueryFactory(), getCatalogKey(), dataSetName, null, false);
			if (query != null) {
				query.setShare(true);
				this.rawQueries.put(qkey, query);
				try {
					if (subReport == null)
						getReportSetCenter().getDataSetCenter(dataSetName).setQueryId(query.getQueryId());
				} catch (DSException e) {
					throw new JRScheduleException(e);
				}
			}
		}
		return query;
	}

	/** Forgets the shared raw queries that are closed. */
	public synchronized void closeUnusedRawQueries() {
		for (Iterator it = this.rawQueries.values().iterator(); it.hasNext();) {
			if (((JRawDataQuery) it.next()).isClosed()) {
				it.remove();
			}
		}
	}
}
