package jet.bean;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.export.ExportEngine;
import jet.export.html.HtmlPipeExporter;
import jet.export.xml.ExportToXML;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.fax.JRExportToFax;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.CatalogKeyCreater;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RuntimeInfo;
import jet.util.tokenChecker;
import jet.util.nls.NLSApplyParam;

/**
 * The engine bean a program creates to run reports: it is given a catalog and a report set
 * (by file name or as loaded objects) and the run settings, runs the reports of the set through
 * a JRSetEngine and its JRptSetEngine, and views or exports the results. Errors met on the way
 * are noted here and read back with getThreadError, getStatus and getEngineErrorCode.
 */
public class JREngine implements tokenChecker, EngineExecuter {
	/** Per data source query drivers; JRSetEngine hands them to the report set engine. */
	Hashtable dataDrivers = null;
	/** The error of the last failed step, until clearErrorListenerStatus. */
	Throwable engineError = null;
	/** True while a run saves its result to an RSD file. */
	boolean isRsd = false;
	/** The user the reports run for. */
	String userName = null;
	/** The named where portion chosen for the run, and the where portion text. */
	String whereName = null;
	String wherePortion = null;

	/**
	 * Made in the no-argument constructor, which the other constructors call first, so it is given
	 * this engine before uid, key and callerId are set.
	 */
	private final JRSetEngine setEngine;
	/**
	 * The one listener for the engine's whole life; every export reports to it through
	 * listeners().
	 */
	private final EngineErrorImpl errorListener = new EngineErrorImpl();
	private EngineProperties engineProperties;

	private String uid;
	private String key;
	private String callerId;

	private String reportName;
	private String catName;
	private JetUUniverse catalog;
	private CatalogKey catalogKey;
	private JDataService dataService;

	private Locale locale = Locale.getDefault();
	private TimeZone timeZone = TimeZone.getDefault();
	private String encoding = null;
	private int convertFromEncoding = -1;
	private int convertToEncoding = -1;
	private String clientName = null;
	private String styleGroup = null;
	/**
	 * Never null: it starts as a new NLSApplyParam and setNLSApplyParamInfo ignores null.
	 */
	private NLSApplyParam nlsParam = new NLSApplyParam();

	private boolean dhtml = false;
	private boolean dhtmlInteract = false;
	private boolean pipe = false;
	private boolean dhtmlPipe = false;
	private boolean singleThread = false;
	private boolean allowFFP = false;
	private boolean onDemandReport = false;
	private boolean udoRegistered = false;
	private boolean ignoreExportStyle = false;
	/**
	 * Makes exit work only once; beginRun sets it back to false.
	 */
	private boolean exited = false;

	private int limitedRecNum = -1;
	private int priority = -1;
	private int logLevel = -1;
	private String logFile = null;
	private int engineType = 0;

	private String tempPath = null;
	private String templatePath = null;
	private String reportHome = null;

	private String paramFile = null;
	private Vector paramValues = null;
	private Properties paramProperties = null;
	private Map paramValueDescs = null;
	private Vector paramDescs = null;

	private ServerInfo serverInfo = null;
	private ConnectionInfoProvider connectionInfoProvider = null;
	private ReportSetProvider reportSetProvider = null;
	private Vector scheduleListeners = null;
	private String dataDriver = null;
	private final HashMap wherePortions = new HashMap();
	private final HashMap whereNames = new HashMap();
	private final Hashtable xmlStreamFactories = new Hashtable();
	private final Hashtable hdsStreamFactories = new Hashtable();

	/**
	 * Never null: setRuntimeInfos turns null into an empty map.
	 */
	private HashMap runtimeInfos = new HashMap();
	private RuntimeInfo runtimeInfo = null;
	private BreakPoint breakPoint = null;
	private String parcelID = null;
	/**
	 * Changed only inside the lock of createParcelID; one count serves every report of the engine.
	 */
	private int parcelCount = 0;
	private Throwable threadError = null;
	/**
	 * Never null: it starts empty, handleError turns a null message into "", and beginRun empties
	 * it again.
	 */
	private String reason = "";

	private EngineRefreshListener refreshListener = null;
	/**
	 * Cleared, with exporting, by clearEngine and so by exit.
	 */
	private final Vector attachedCommunicators = new Vector();
	private final Vector exporting = new Vector();

	/**
	 * Each list is replaced only when an export of its kind succeeds; a failed export leaves the
	 * files of the last good one.
	 */
	private Vector htmlFiles = new Vector();
	private Vector pdfFiles = new Vector();
	private Vector rtfFiles = new Vector();
	private Vector xlsFiles = new Vector();
	private Vector xmlFiles = new Vector();

	public JREngine() {
		this.setEngine = new JRSetEngine(this);
	}

	public JREngine(String uid, String key, String callerId) {
		this();
		this.uid = uid;
		this.key = key;
		this.callerId = callerId;
	}

	/**
	 * props must not be null. Later setUID or setKey calls do not change the props kept here.
	 */
	public JREngine(EngineProperties props) {
		this(props.getUID(), props.getKey(), props.getCallerId());
		this.engineProperties = props;
	}

	public EngineProperties getEngineProperties() {
		// Built once from the values of this moment; later setUID or setKey calls do not update
		// it.
		if (this.engineProperties == null) {
			this.engineProperties = new EngineProperties(this.uid, this.key, this.callerId, null, false);
		}
		return this.engineProperties;
	}

	/**
	 * Static like the security data of JRSetEngine, which every engine environment reads.
	 */
	public static void setSecurityData(SecurityData securityData) {
		JRSetEngine.setSecurityData2(securityData);
	}

	/**
	 * What a program shows of one report of a set: its name, display name, description and views.
	 */
	public static ReportInfo getReportInfo(JetRptReport report, JetUUniverse universe) {
		if (report == null) {
			return null;
		}
		// A report with no views gets an empty array, never null.
		String[] views = report.getViews() == null ? new String[0] : report.getViews().getAllViewNames();
		return new ReportInfo(report.getInstName(), report.getDisplayName(), report.getDescription(), views,
			universe == null ? null : universe.getFullFileName());
	}

	// ---- identity and settings ----

	public String getUID() {
		return this.uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCallerId() {
		return this.callerId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The session id is the user the engine runs for.
	 */
	public String getSID() {
		return this.userName;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.setEngine.setSecurityContext(securityContext);
	}

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public ServerInfo getServerInfo() {
		return this.serverInfo;
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider provider) {
		this.connectionInfoProvider = provider;
	}

	public ConnectionInfoProvider getConnectionInfoProvider() {
		return this.connectionInfoProvider;
	}

	public void setReportSetProvider(ReportSetProvider provider) {
		this.reportSetProvider = provider;
	}

	public ReportSetProvider getReportSetProvider() {
		return this.reportSetProvider;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public void setConvertEncoding(int from, int to) {
		this.convertFromEncoding = from;
		this.convertToEncoding = to;
	}

	public int getConvertFromEncoding() {
		return this.convertFromEncoding;
	}

	public int getConvertToEncoding() {
		return this.convertToEncoding;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientName() {
		return this.clientName;
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}

	public String getStyleGroup() {
		return this.styleGroup;
	}

	/**
	 * A null parameter keeps the current one, since the report set engine always needs one.
	 */
	public void setNLSApplyParamInfo(NLSApplyParam param) {
		if (param != null) {
			this.nlsParam = param;
		}
	}

	public NLSApplyParam getNLSApplyParamInfo() {
		return this.nlsParam;
	}

	public void setDHTML(boolean dhtml) {
		this.dhtml = dhtml;
	}

	public boolean isDHTML() {
		return this.dhtml;
	}

	public void setDhtmlInteract(boolean dhtmlInteract) {
		this.dhtmlInteract = dhtmlInteract;
	}

	public boolean isDhtmlInteract() {
		return this.dhtmlInteract;
	}

	public void setIsDHtmlPipe(boolean dhtmlPipe) {
		this.dhtmlPipe = dhtmlPipe;
	}

	public boolean isDHtmlPipe() {
		return this.dhtmlPipe;
	}

	/**
	 * True once a pipe export (htmlPipe) has hooked its exporter to this engine: the report then
	 * runs with the exporter refreshed as pages come.
	 */
	public boolean isPipe() {
		return this.pipe;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public boolean getSingleThread() {
		return this.singleThread;
	}

	/**
	 * Lets a report whose FastPass property is set run in fast pass: its pages are then handed out
	 * once each, to a reader that takes them as they are laid out (the data text export of a
	 * columned report); the other exports wait for the run to end and read every page.
	 */
	public void setAllowFFP(boolean allowFFP) {
		this.allowFFP = allowFFP;
	}

	public boolean isAllowFFP() {
		return this.allowFFP;
	}

	public void setOnDemandReport(boolean onDemand) {
		this.onDemandReport = onDemand;
		this.setEngine.setOnDemand(onDemand);
	}

	public boolean isOnDemandReport() {
		return this.onDemandReport;
	}

	public boolean isUDORegistered() {
		return this.udoRegistered;
	}

	public void setUDORegistered() {
		this.udoRegistered = true;
	}

	public boolean isIgnoreExportStyle() {
		return this.ignoreExportStyle;
	}

	/**
	 * With true, exports leave out the styles of design time and take the run's style group.
	 */
	public void isIgnoreExportStyle(boolean ignore) {
		this.ignoreExportStyle = ignore;
	}

	public void setLimitedRecNum(int limitedRecNum) {
		this.limitedRecNum = limitedRecNum;
	}

	public int getLimitedRecNum() {
		return this.limitedRecNum;
	}

	/**
	 * -1 keeps the default priority of the run threads.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
		// Only positive values reach the set engine; 0 and negatives, like -1, are stored but
		// leave the thread priority as it is.
		if (priority > 0) {
			this.setEngine.setThreadPriority2(priority);
		}
	}

	public void setThreadPriority(int priority) {
		// Passed on unchecked, unlike setPriority.
		this.setEngine.setThreadPriority2(priority);
	}

	public void setSortMemorySize(int memorySize) {
		this.setEngine.setSortMemorySize(memorySize);
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	/**
	 * The kind of run: 0 a plain run, 1 a linked report, 2 a detail report, 3 a drill down.
	 */
	public void setEngineType(int type) {
		this.engineType = type;
		this.setEngine.setRunType(type);
	}

	/**
	 * The folder for the run's temporary files. An empty path keeps the one of the environment.
	 */
	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
		if (tempPath != null && tempPath.length() > 0) {
			// Env.temporaryPath is static, so this changes the temporary folder of every engine in
			// the process. withSeparator adds a separator where none ends the path, e.g. "/tmp"
			// becomes "/tmp/".
			Env.temporaryPath = withSeparator(tempPath);
		}
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
		if (templatePath != null && templatePath.length() > 0) {
			// Static as well: the template folder changes for every engine in the process.
			Env.templatePath = withSeparator(templatePath);
		}
	}

	/**
	 * Relative report and catalog names are looked up under this folder.
	 */
	/**
	 * Sets the report home and reads its environment (bin/report.ini: the temporary and template
	 * paths) and licence, as every program of the engine does at its start; a home that is not in
	 * order is noted as the engine's error.
	 */
	public void setReportHome(String reportHome) {
		// The home is kept even when the check fails; the failure is only noted, never thrown.
		this.reportHome = reportHome;
		String message = ReportEnv.checkEnv(this, reportHome, 0);
		if (message != null) {
			handleError(new JRScheduleException(new IllegalStateException(message)), message);
		}
	}

	private static String withSeparator(String path) {
		return path.endsWith("/") || path.endsWith(File.separator) ? path : path + File.separator;
	}

	private String resolve(String name) {
		// Names that are absolute, or that have no home to join, are returned unchanged. Example:
		// home "/opt/rpt", name "sales.cls" gives "/opt/rpt/sales.cls".
		if (name == null || this.reportHome == null || this.reportHome.length() == 0 || new File(name).isAbsolute()) {
			return name;
		}
		return withSeparator(this.reportHome) + name;
	}

	public void setWherePortion(String wherePortion) {
		this.wherePortion = wherePortion;
	}

	public void setNamedWherePortion(String whereName) {
		this.whereName = whereName;
	}

	/**
	 * Where portions per data source; the engine environment applies them next to wherePortion.
	 */
	public HashMap getWherePortionMode() {
		return this.wherePortions;
	}

	public HashMap getWhereNameMode() {
		return this.whereNames;
	}

	public String getDataDriver() {
		return this.dataDriver;
	}

	public Hashtable getXmlStreamFactories() {
		return this.xmlStreamFactories;
	}

	public InputStreamFactory getXmlStreamFactory(String dataSourceName) {
		// A null name throws NullPointerException, since Hashtable takes no null keys.
		return (InputStreamFactory) this.xmlStreamFactories.get(dataSourceName);
	}

	public Hashtable getHDSStreamFactories() {
		return this.hdsStreamFactories;
	}

	public InputStreamFactory getHDSStreamFactory(String dataSourceName, String queryName) {
		// Factories are looked up by data source and query joined with a dot, e.g. "ds1" and "q1"
		// give "ds1.q1", so the map must be filled with keys of that form.
		return (InputStreamFactory) this.hdsStreamFactories.get(dataSourceName + "." + queryName);
	}

	public void addScheduleListeners(ScheduleListener listener) {
		if (this.scheduleListeners == null) {
			this.scheduleListeners = new Vector();
		}
		// A listener equal to one already held is not added again.
		if (!this.scheduleListeners.contains(listener)) {
			this.scheduleListeners.add(listener);
		}
	}

	/**
	 * null until the first listener is added.
	 */
	public Vector getScheduleListeners() {
		return this.scheduleListeners;
	}

	public void addEngineListener(EngineErrorListener listener) {
		this.errorListener.addListener(listener);
	}

	public EngineErrorListener getErrorListener() {
		return this.errorListener;
	}

	/**
	 * The balancer of run threads, built by the server for its licensed CPUs; null when runs are
	 * not balanced.
	 */
	public CPUToken getToken() {
		return CPUToken.getToken();
	}

	// ---- catalog and report set ----

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCatName() {
		return this.catName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportName() {
		// The field keeps the name as given; only this getter joins it to the report home.
		return resolve(this.reportName);
	}

	/**
	 * Sets the catalog the reports run on, or with null drops the one held, so the next run
	 * loads the catalog named by setCatName.
	 */
	public void setCatalogBean(JetUUniverse catalog) {
		this.catalog = catalog;
	}

	public void setUniverse(JetUUniverse universe) {
		this.catalog = universe;
	}

	public JetUUniverse getCatalog() {
		return this.catalog;
	}

	public JetUUniverse getCurUniverse() {
		return this.catalog;
	}

	public void setDataService(CatalogKey catalogKey, JetUUniverse universe, JDataService dataService) {
		this.catalogKey = catalogKey;
		this.catalog = universe;
		this.dataService = dataService;
	}

	/**
	 * The data service the reports fetch their data through; without one set, a data service of
	 * the engine's own, with the catalog registered in it, is made once there is a catalog.
	 */
	public JDataService getDataService() {
		// With no catalog and no service set this returns null; once made, the service is kept for
		// later calls.
		if (this.dataService == null && this.catalog != null) {
			try {
				this.dataService = DataServiceFactory.createDataSerivce(new DataServiceConfig(null, ReportEnv.temporaryPath, null));
				this.catalogKey = this.dataService.registCatalog(CatalogKeyCreater.createCatalogKey(this.catalog.getFullFileName()), this.catalog);
			} catch (DSException e) {
				handleError(e, "create data service failed");
			}
		}
		return this.dataService;
	}

	/**
	 * The key under which the data service knows the catalog.
	 */
	public CatalogKey getDataServiceProvider() {
		// Called for its side effect: it makes the service and the catalog key when they are
		// missing.
		getDataService();
		return this.catalogKey;
	}

	/**
	 * Loads the catalog file named by setCatName (under the report home when relative). A
	 * failure is noted as the engine's error and gives false.
	 */
	public boolean loadCatalog() {
		String name = resolve(this.catName);
		if (name == null || name.length() == 0) {
			handleError(new JRScheduleException(134853, new String[] {name}, null), "no catalog to load");
			return false;
		}
		try {
			this.catalog = JetUUniverse.LoadUniverse(name);
		} catch (JRInterruptedException e) {
			// A stop passes through untouched, so it is not noted as a failed load.
			throw e;
		} catch (Exception e) {
			handleError(e, "load catalog " + name + " failed");
			return false;
		}
		// A loader that returns null gives false with no error noted.
		return this.catalog != null;
	}

	public void setReportSet(JetRptReportSet reportSet) {
		this.setEngine.setReportSet(reportSet);
		// The set's file name is taken only when no report name was given; a later set does not
		// replace it.
		if (reportSet != null && this.reportName == null) {
			this.reportName = reportSet.getFullFileName();
		}
	}

	public void setUnvAndRptSet(JetUUniverse universe, JetRptReportSet reportSet) {
		setUniverse(universe);
		setReportSet(reportSet);
	}

	public JetRptReportSet getReportSet() {
		return this.setEngine.getReportSet();
	}

	public JRptSetEngine getRptSetEngine() {
		return this.setEngine.getReportSetEngine();
	}

	/**
	 * Loads the catalog and the report set when they are not there yet. It returns the set, or
	 * null after noting the failure. The set is read with its objects' properties, which the
	 * layout of a run reads.
	 */
	private JetRptReportSet loadedReportSet() {
		// loadCatalog runs only when no catalog is held.
		if (this.catalog == null && !loadCatalog()) {
			return null;
		}
		JetRptReportSet reportSet = getReportSet();
		if (reportSet == null) {
			try {
				reportSet = ReportTools.loadReportSet(getReportName(), null, false, this.catalog);
			} catch (JRInterruptedException e) {
				throw e;
			} catch (Exception e) {
				handleError(e, "load report set " + getReportName() + " failed");
				return null;
			}
			// The set is tied to the catalog before the set engine gets it.
			reportSet.setUniverse(this.catalog);
			this.setEngine.setReportSet(reportSet);
		}
		return reportSet;
	}

	// ---- connections ----

	public void setConnection(Connection connection) {
		this.setEngine.setConnection(connection);
	}

	public void setConnection(String dataSourceName, Connection connection) {
		this.setEngine.setConnection(dataSourceName, connection);
	}

	public void setConnection(String dataSourceName, String user, String password) {
		this.setEngine.setConnection(dataSourceName, user, password);
	}

	/**
	 * Sets the JDBC connection of every data source. When all four values are null nothing
	 * changes.
	 */
	public void setConnection(String url, String user, String password, String jdbcDriver) {
		// If any one value is given, all four are passed on, nulls included.
		if (url == null && user == null && password == null && jdbcDriver == null) {
			return;
		}
		this.setEngine.setConnection(url, user, password, jdbcDriver);
	}

	public void setConnection(String dataSourceName, String url, String user, String password, String jdbcDriver) {
		this.setEngine.setConnection(dataSourceName, url, user, password, jdbcDriver);
	}

	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.setEngine.setFetchSupportInfo2(fetchSupportInfo);
	}

	public void setUserResultSet(ResultSet resultSet) {
		this.setEngine.setUserResultSet2(resultSet);
	}

	public void setExternalQueryRunner(String dataSourceName, JRExternalQueryRunner runner) {
		this.setEngine.setExternalQueryRunnerFor(dataSourceName, runner);
	}

	// ---- parameters ----

	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}

	public String getParamFile() {
		return this.paramFile;
	}

	public void setParamValues(Vector paramValues) {
		this.paramValues = paramValues;
	}

	/**
	 * Takes the values as name=value entries separated by commas; a backslash before a comma
	 * keeps it in the value. A multiple-value parameter takes an entry a value (P=1,P=3).
	 */
	public void setParamValues(String paramValues) {
		Vector entries = new Vector();
		StringBuffer entry = new StringBuffer();
		// The loop runs one past the end and reads a comma there, so the last entry is flushed
		// too. Example: A=1,B=x\,y,C gives "A=1" and "B=x,y"; C is dropped for having no "=". An
		// empty string gives an empty vector; null throws.
		for (int i = 0; i <= paramValues.length(); i++) {
			char c = i < paramValues.length() ? paramValues.charAt(i) : ',';
			// A backslash that is not followed by a comma stays in the value.
			if (c == '\\' && i + 1 < paramValues.length() && paramValues.charAt(i + 1) == ',') {
				entry.append(',');
				i++;
			} else if (c == ',') {
				// > 0 needs a name before the "=", so an entry such as "=5" is dropped.
				if (entry.indexOf("=") > 0) {
					entries.addElement(entry.toString());
				}
				entry.setLength(0);
			} else {
				entry.append(c);
			}
		}
		this.paramValues = entries;
	}

	public Vector getParamValues() {
		return this.paramValues;
	}

	public Properties getParamProperties() {
		return this.paramProperties;
	}

	public void setParamValueDescs(Map paramValueDescs) {
		this.paramValueDescs = paramValueDescs;
	}

	public Map getParamValueDescs() {
		return this.paramValueDescs;
	}

	public void setParamDescs(Vector paramDescs) {
		this.paramDescs = paramDescs;
	}

	/**
	 * The parameter descriptions given to the engine; the run takes their values instead of
	 * asking for them.
	 */
	public Vector retrieveParamDescs() {
		return this.paramDescs;
	}

	/**
	 * Starts a parameter request clean: the error of an earlier step does not stop it.
	 */
	public void prepareParameters() {
		clearErrorListenerStatus();
		this.threadError = null;
	}

	/**
	 * The parameters of the opened reports of the set.
	 */
	public Vector getReportParams() {
		return getReportParams(null, null, null, false);
	}

	/**
	 * The parameters of one report (reportName), or of all reports (allReports) or else of the
	 * opened reports of the set. A catalog or report set name given here replaces the one set.
	 */
	public Vector getReportParams(String catName, String reportSetName, String reportName, boolean allReports) {
		if (catName != null) {
			// A different catalog drops the catalog and the set loaded on it; the same name keeps
			// both.
			if (!catName.equals(this.catName)) {
				this.catalog = null;
				this.setEngine.setReportSet(null);
			}
			this.catName = catName;
		}
		if (reportSetName != null) {
			// Compared with the name as given, not the resolved one.
			if (!reportSetName.equals(this.reportName)) {
				this.setEngine.setReportSet(null);
			}
			this.reportName = reportSetName;
		}
		if (loadedReportSet() == null) {
			return null;
		}
		if (reportName != null) {
			try {
				// Only this branch catches errors; those of getParameterList reach the caller.
				return this.setEngine.getParametersFor(new String[] {reportName});
			} catch (Exception e) {
				handleError(e, "get parameters of " + reportName + " failed");
				return null;
			}
		}
		// 2 asks for the parameters of every report, 1 for those of the opened ones.
		return this.setEngine.getParameterList(allReports ? 2 : 1);
	}

	/**
	 * Picks parameters by kind. Each flag says whether that kind is kept: imported from another
	 * report, plain (bound to no column), referred to by another parameter (cascading), and
	 * bound to a column. The four-argument form keeps the column-bound ones.
	 */
	public Vector filterParameters(Vector params, boolean imported, boolean plain, boolean referred) {
		return filterParameters(params, imported, plain, referred, true);
	}

	public Vector filterParameters(Vector params, boolean imported, boolean plain, boolean referred, boolean column) {
		Vector result = new Vector();
		// Never returns null: null input gives an empty vector.
		if (params == null) {
			return result;
		}
		for (int i = 0; i < params.size(); i++) {
			ParamDesc pd = (ParamDesc) params.get(i);
			// An empty import list counts as not imported.
			if (!imported && pd.getImportParams() != null && pd.getImportParams().size() > 0) {
				continue;
			}
			if (!referred && pd.isReferedBy()) {
				continue;
			}
			// Each parameter is either column-bound or plain, so exactly one of those two flags
			// decides. Example: plain false and column true keep only column-bound ones.
			if (pd.isColumn() ? !column : !plain) {
				continue;
			}
			result.add(pd);
		}
		return result;
	}

	// ---- runtime info ----

	public void setRuntimeInfo(String rptName, RuntimeInfo info) {
		this.runtimeInfos.put(rptName, info);
	}

	/**
	 * The runtime info of every report of the set.
	 */
	public void setRuntimeInfo(RuntimeInfo info) {
		this.runtimeInfo = info;
	}

	public RuntimeInfo getRuntimeInfo(String rptName) {
		RuntimeInfo info = (RuntimeInfo) this.runtimeInfos.get(rptName);
		// A report's own info wins over the info set for every report.
		return info != null ? info : this.runtimeInfo;
	}

	/**
	 * 1 gives the runtime info set for every report, any other scope the one of the current
	 * report.
	 */
	public RuntimeInfo getRuntimeInfo(int scope) {
		if (scope == 1) {
			return this.runtimeInfo;
		}
		JetRptReportSet reportSet = getReportSet();
		return reportSet == null ? this.runtimeInfo : getRuntimeInfo(reportSet.getCurReportId());
	}

	public void setRuntimeInfos(HashMap infos) {
		// An empty map stands for null, so the lookups above never meet a null map.
		this.runtimeInfos = infos == null ? new HashMap() : infos;
	}

	public HashMap getRuntimeInfos() {
		return this.runtimeInfos;
	}

	public void setBreakPoint(BreakPoint point) {
		this.breakPoint = point;
	}

	public BreakPoint getBreakPoint() {
		return this.breakPoint;
	}

	// ---- errors ----

	public void handleError(Throwable error) {
		// error must not be null: its message is read first.
		handleError(error, error.getMessage());
	}

	/**
	 * Notes the error: it becomes the thread error and the engine error, and the error listener
	 * and its listeners get it.
	 */
	public void handleError(Throwable error, String message) {
		// Logged only when level 3 is on; the error is noted either way.
		if (JRLog.isError(3)) {
			JRLog.error(3, message, error);
		}
		this.engineError = error;
		this.threadError = error;
		this.reason = message == null ? "" : message;
		this.errorListener.noteError(Thread.currentThread(), error, error instanceof JRStopEngineException ? 0 : 1, this.reason);
	}

	public void clearErrorListenerStatus() {
		// The thread error and the reason are not cleared; prepareParameters and beginRun clear
		// the thread error themselves.
		this.errorListener.clearStatus();
		this.engineError = null;
	}

	/**
	 * The error of the last run, once: reading it clears it.
	 */
	public Throwable getThreadError() {
		Throwable error = this.threadError;
		// A second call returns null until the next error is noted.
		this.threadError = null;
		return error;
	}

	public Throwable getThrowable() {
		return this.errorListener.getError();
	}

	public String getStatus() {
		return this.errorListener.getStatus();
	}

	public String getReason() {
		return this.reason;
	}

	/**
	 * 0 when the current report ran without error, -1 otherwise.
	 */
	public int getEngineErrorCode() {
		if (getReportSet() == null) {
			// With no report set only this engine's own noted error counts; with one, the set
			// engine's code is used instead.
			return this.engineError == null ? 0 : -1;
		}
		return this.setEngine.getEngineErrorCode();
	}

	public int getEngineErrorCode(String rptName) {
		if (getReportSet() == null) {
			return this.engineError == null ? 0 : -1;
		}
		return this.setEngine.getEngineErrorCode(rptName);
	}

	// ---- running ----

	private void beginRun() {
		// Clearing exited lets exit work again after this run.
		this.exited = false;
		this.threadError = null;
		this.reason = "";
		clearErrorListenerStatus();
	}

	/**
	 * Runs the opened reports of the set; with all, every report of the set.
	 */
	public void runReport(boolean all) {
		beginRun();
		if (loadedReportSet() == null) {
			return;
		}
		try {
			if (all) {
				this.setEngine.runAllReport();
			} else {
				this.setEngine.runReport();
			}
		} catch (JRInterruptedException e) {
			// Noted, then rethrown, so takeRunError does not run.
			handleError(e);
			throw e;
		} catch (Exception e) {
			// An error noted during the run stays; the generic message does not overwrite it.
			if (this.threadError == null) {
				handleError(e, "run report failed");
			}
		}
		takeRunError();
	}

	/**
	 * An error the report engines noted while they ran (a query that failed, say) is the run's
	 * error too, when the run itself noted none.
	 */
	private void takeRunError() {
		if (this.threadError == null && this.errorListener.getError() != null) {
			this.threadError = this.errorListener.getError();
			this.engineError = this.threadError;
			// its reason is what failed first, the deepest cause: a driver's message, a missing file
			Throwable cause = this.threadError;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			this.reason = cause.getMessage() == null ? cause.toString() : cause.getMessage();
		}
	}

	public void runReport() {
		runReport(false);
	}

	/**
	 * Runs the named reports of the set, each in its current view.
	 */
	public void runReport(Vector rptNames) {
		beginRun();
		if (loadedReportSet() == null) {
			return;
		}
		try {
			this.setEngine.runReport(rptNames);
		} catch (JRInterruptedException e) {
			handleError(e);
			throw e;
		} catch (Exception e) {
			if (this.threadError == null) {
				handleError(e, "run report failed");
			}
		}
		takeRunError();
	}

	/**
	 * Runs the opened reports of the set and saves their result to one RSD file.
	 */
	public void runReport(String rsdFileName) {
		beginRun();
		JetRptReportSet reportSet = loadedReportSet();
		if (reportSet == null) {
			return;
		}
		// Reset in finally, so it is false again after a failed run.
		this.isRsd = true;
		try {
			String[] names = openedReports(reportSet);
			// All the reports share one RSD file.
			this.setEngine.initReportSetEngine(names, null, null, new String[] {rsdFileName}, new boolean[] {false}, null, false);
			ReportEngineAPI[] apis = new ReportEngineAPI[names.length];
			// Every report runs before any exports, and every export ends before saveRSD writes
			// the file; the APIs are freed only after the save.
			for (int i = 0; i < names.length; i++) {
				apis[i] = this.setEngine.getReportEngineAPI(names[i]);
				apis[i].runReport();
			}
			for (int i = 0; i < names.length; i++) {
				apis[i].exportRSD();
			}
			this.setEngine.saveRSD();
			for (int i = 0; i < names.length; i++) {
				apis[i].free();
			}
		} catch (JRInterruptedException e) {
			handleError(e);
			throw e;
		} catch (Exception e) {
			handleError(e, "run report to " + rsdFileName + " failed");
		} finally {
			this.isRsd = false;
			// The set engine is freed on every path, success or failure.
			this.setEngine.free();
		}
	}

	/**
	 * Saves the result of the run to an RSD file: of every opened report (saveAll) or of the
	 * current one.
	 */
	public void saveRunnableResult(String outputFileName, boolean saveAll) {
		JetRptReportSet reportSet = getReportSet();
		// A run must have happened first, or there is nothing to save.
		if (reportSet == null || getRptSetEngine() == null) {
			handleError(new JRStopEngineException(), "no run result to save");
			return;
		}
		String[] names = saveAll ? openedReports(reportSet) : new String[] {reportSet.getCurReportId()};
		try {
			// The set engine's fields are set here by hand, since no init call is made; APIs it
			// already holds are kept.
			this.setEngine.rptNames = names;
			this.setEngine.rsdFileNames = new String[] {outputFileName};
			this.setEngine.rsdSavers = new jet.ie.RSDSaveControler[] {new jet.ie.RSDSaveControler(outputFileName)};
			if (this.setEngine.reportEngineApis == null) {
				this.setEngine.reportEngineApis = new Hashtable();
			}
			this.isRsd = true;
			for (int i = 0; i < names.length; i++) {
				this.setEngine.getReportEngineAPI(names[i]).exportRSD();
			}
			this.setEngine.saveRSD();
		} catch (JRInterruptedException e) {
			handleError(e);
			throw e;
		} catch (Exception e) {
			handleError(e, "save result to " + outputFileName + " failed");
		} finally {
			this.isRsd = false;
		}
	}

	private static String[] openedReports(JetRptReportSet reportSet) {
		String[] names = reportSet.getOpenedRptNames();
		// With no opened report, the current report is used.
		if (names == null || names.length == 0) {
			names = new String[] {reportSet.getCurReportId()};
		}
		return names;
	}

	public void runPLSReportResult(RSDBurstingProvidor burstingProvidor) {
		beginRun();
		// Unlike the other runs, this loads nothing first and notes no errors itself.
		this.setEngine.runPLSReportResult(burstingProvidor);
	}

	/**
	 * Builds the engine of a report linked from a view of another engine.
	 */
	public boolean createLinkedReportEngine(LinkInfo linkInfo, List assistLinkInfos, JReportEngine mainViewEngine) {
		beginRun();
		try {
			// beginRun has cleared earlier errors, so a false here comes from this call.
			return this.setEngine.initLinkEngine(linkInfo, assistLinkInfos, mainViewEngine);
		} catch (Exception e) {
			handleError(e, "create linked report engine failed");
			return false;
		}
	}

	public boolean createDetailReportEngine(MasterDetailInfo detailInfo, JReportEngine mainViewEngine) {
		beginRun();
		try {
			return this.setEngine.initMasterDetailEngine(detailInfo, mainViewEngine);
		} catch (Exception e) {
			handleError(e, "create detail report engine failed");
			return false;
		}
	}

	/**
	 * Lays the report out again with new runtime info, and waits for the first pass when not in
	 * a single thread.
	 */
	public boolean relayout(String rptName, RuntimeInfo info) {
		return relayout(rptName, info, true);
	}

	public boolean relayout(String rptName, RuntimeInfo info, boolean wait) {
		JRptSetEngine rptSetEngine = getRptSetEngine();
		JetRptReportSet reportSet = getReportSet();
		if (rptSetEngine == null || reportSet == null || reportSet.getReport(rptName) == null) {
			return false;
		}
		if (info != null) {
			// Stored here and in the engine env, so getRuntimeInfo and the restarted engine see
			// the same info. The env must be an EngineEnvImpl.
			setRuntimeInfo(rptName, info);
			((EngineEnvImpl) rptSetEngine.getEngineEnv()).setRuntimeInfo(rptName, info);
		}
		JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName, reportSet.getReport(rptName).getCurViewName());
		if (viewEngine == null) {
			return false;
		}
		// Prepared before the restart.
		ScheduleHelper.prepareReStartEngine(viewEngine);
		viewEngine.restart();
		// With singleThread set it never waits, even when wait is true.
		if (wait && !this.singleThread) {
			viewEngine.waitFinished();
		}
		// Without the wait this shows only the errors met so far.
		return !viewEngine.isError();
	}

	public Vector getAvlGroupFields() {
		return this.setEngine.getAvlGroupFields();
	}

	public String[] getAvailableDrillMappingName(String rptName, JetRptObject rptObject) {
		return this.setEngine.getAvailableDrillMappingName(rptName, rptObject);
	}

	/**
	 * Frees the run but keeps the settings, so the engine can run again.
	 */
	public void clearEngine() {
		// The run is stopped before it is freed.
		this.setEngine.stopReportSet();
		this.setEngine.free();
		this.attachedCommunicators.clear();
		this.exporting.clear();
	}

	/**
	 * Stops the run, frees the engine and forgets the catalog and report set.
	 */
	public void exit() {
		if (this.exited) {
			return;
		}
		this.exited = true;
		clearEngine();
		this.setEngine.clearMem();
		if (getToken() != null) {
			getToken().release(this);
		}
		this.refreshListener = null;
		// Cleared so a later run is not taken for a pipe export.
		this.pipe = false;
	}

	// ---- results ----

	/**
	 * The result of the current view of the report.
	 */
	public Communicator getCommunicator(String rptName) {
		JetRptReportSet reportSet = getReportSet();
		if (reportSet == null || reportSet.getReport(rptName) == null) {
			return null;
		}
		return getCommunicator(rptName, reportSet.getReport(rptName).getCurViewName());
	}

	/**
	 * The result of a view, filtered by the pages the user may see when the report has page
	 * security.
	 */
	public Communicator getCommunicator(String rptName, String viewName) {
		return this.setEngine.getCommunicator(rptName, viewName, true);
	}

	/**
	 * A result is handed out while the engine has not exited.
	 */
	public boolean isCommunicatorAvailable() {
		return !this.exited;
	}

	/**
	 * Keeps the result handed out, so exit frees it with the engine.
	 */
	public void attachCommunicator(Communicator communicator) {
		if (!this.attachedCommunicators.contains(communicator)) {
			this.attachedCommunicators.add(communicator);
		}
	}

	public void beginExport(String rptName, String viewName) {
		// Keyed as report/view, e.g. "Sales/Main". Vector.remove takes out one entry, so two
		// begins need two ends.
		this.exporting.add(rptName + "/" + viewName);
	}

	public void endExport(String rptName, String viewName) {
		this.exporting.remove(rptName + "/" + viewName);
	}

	public void setParcelID(String parcelID) {
		this.parcelID = parcelID;
	}

	public String getParcelID() {
		return this.parcelID;
	}

	/**
	 * A new id for the result parcel of a report: the type is 0 for RST and 2 for RSD results.
	 */
	public synchronized String createParcelID(String rptName, int type) {
		this.parcelCount++;
		// Example: parcel id "p7", report "Sales", type 2, third call gives "p7_Sales_2_3"; with
		// no parcel id, "Sales_2_3".
		return (this.parcelID == null ? "" : this.parcelID + "_") + rptName + "_" + type + "_" + this.parcelCount;
	}

	public EngineRefreshListener getRefreshListener() {
		return this.refreshListener;
	}

	private Communicator exportCommunicator(ExportInfo exportInfo) {
		Communicator comm = getCommunicator(exportInfo.getReportName(), exportInfo.getViewName());
		if (comm == null) {
			// The reason is set here, but the null comm is still returned.
			this.reason = "communicator is null";
		} else if (comm.isEngineFinished() && comm.getNumberOfPages() == 0) {
			// a run that laid out no page has nothing to export; a failed run's reason stays
			if (this.reason.length() == 0) {
				this.reason = "no page laid out";
			}
			// A finished run with no page gives null; an unfinished run with none yet is returned,
			// since pages may still come.
			return null;
		}
		return comm;
	}

	private EngineErrorListener[] listeners() {
		return new EngineErrorListener[] {this.errorListener};
	}

	private String exportFileName(ExportInfo exportInfo, String extension) {
		String name = exportInfo.getFileName();
		if (name == null || name.length() == 0) {
			// Default file: temporary path, report name, extension, e.g. "/tmp/" + "Sales" +
			// ".pdf". setTempPath ensures the path ends in a separator. With no temporary path the
			// name is relative to the working folder.
			name = (Env.temporaryPath == null ? "" : Env.temporaryPath) + exportInfo.getReportName() + extension;
		}
		return name;
	}

	public boolean exportToHtml(ExportInfo exportInfo, HtmlParameter htmlPara) {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		// The caller's htmlPara is changed; values it already held stay when the info has none.
		if (exportInfo.getPageRange() != null) {
			htmlPara.setExportPageNumberRange(exportInfo.getPageRange());
		}
		if (exportInfo.getPageNums() != null) {
			htmlPara.setExportPageNumberList(exportInfo.getPageNums());
		}
		try {
			List files = ExportEngine.exportToHtmlFile(comm, exportFileName(exportInfo, ".html"), htmlPara, listeners());
			this.htmlFiles = files == null ? new Vector() : new Vector(files);
			return true;
		} catch (JRInterruptedException e) {
			// Rethrown without being noted, unlike in the runs.
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting to HTML failed . ");
			return false;
		}
	}

	public boolean exportHtmlBodyToStream(ExportInfo exportInfo, OutputStream out, HtmlParameter htmlPara, String fileUrlPrefix) {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		try {
			ExportEngine.exportHtmlBodyToStream(comm, out, null, htmlPara, fileUrlPrefix, listeners());
			return true;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting HTML body failed . ");
			return false;
		}
	}

	/**
	 * Exports the pages to HTML files while the report still runs: the exporter refreshes as the
	 * engine lays pages out, and the Filenames fill as pages are written.
	 */
	public Filenames htmlPipe(JCommunicator comm, ExportInfo exportInfo, HtmlParameter htmlPara, ExportFinishListener finishListener) {
		HtmlPipeExporter exporter = new HtmlPipeExporter(comm, htmlPara);
		if (finishListener != null) {
			exporter.addListener(finishListener);
		}
		// The exporter becomes the engine's only refresh listener; a second pipe replaces the
		// first, and exit drops it.
		this.refreshListener = exporter;
		this.pipe = true;
		return exporter.start(comm, htmlPara, exportFileName(exportInfo, ".html"));
	}

	public boolean exportToPDF(ExportInfo exportInfo, PDFParameter pdfPara) {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		try {
			// With a stream the file name is not used and the file list is emptied.
			if (exportInfo.getStream() != null) {
				ExportEngine.exportToPDFStream(comm, exportInfo.getStream(), pdfPara, listeners());
				this.pdfFiles = new Vector();
			} else {
				List files = ExportEngine.exportToPDFFile(comm, exportFileName(exportInfo, ".pdf"), pdfPara, listeners());
				this.pdfFiles = files == null ? new Vector() : new Vector(files);
			}
			return true;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting to PDF failed . ");
			return false;
		}
	}

	public boolean exportToPS(ExportInfo exportInfo, PSParameter psPara) {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		try {
			if (exportInfo.getStream() != null) {
				ExportEngine.exportToPsStream(comm, exportInfo.getStream(), psPara, listeners());
			} else {
				// PostScript and text exports keep no file list.
				ExportEngine.exportToPsFile(comm, exportFileName(exportInfo, ".ps"), psPara, listeners());
			}
			return true;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting to PostScript failed . ");
			return false;
		}
	}

	public boolean exportToRtf(ExportInfo exportInfo, RtfParameter rtfPara) {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		try {
			if (exportInfo.getStream() != null) {
				ExportEngine.exportToRtfStream(comm, exportInfo.getStream(), rtfPara, listeners());
				this.rtfFiles = new Vector();
			} else {
				List files = ExportEngine.exportToRtfFile(comm, exportFileName(exportInfo, ".rtf"), rtfPara, listeners());
				this.rtfFiles = files == null ? new Vector() : new Vector(files);
			}
			return true;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting to RTF failed . ");
			return false;
		}
	}

	public boolean exportToText(ExportInfo exportInfo, TextParameter textPara) {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		try {
			if (exportInfo.getStream() != null) {
				ExportEngine.exportToTextStream(comm, exportInfo.getStream(), textPara, listeners());
			} else {
				ExportEngine.exportToTextFile(comm, exportFileName(exportInfo, ".txt"), textPara, listeners());
			}
			return true;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting to text failed . ");
			return false;
		}
	}

	public boolean exportToXls(ExportInfo exportInfo, ExcelParameter xlsPara) {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		try {
			if (exportInfo.getStream() != null) {
				ExportEngine.exportToExcelStream(comm, exportInfo.getStream(), xlsPara, listeners());
				this.xlsFiles = new Vector();
			} else {
				List files = ExportEngine.exportToExcelFile(comm, exportFileName(exportInfo, ".xls"), xlsPara, listeners());
				this.xlsFiles = files == null ? new Vector() : new Vector(files);
			}
			return true;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting to Excel failed . ");
			return false;
		}
	}

	/**
	 * The XML file is the one the parameter names, or the export file of the info.
	 */
	public boolean exportToXML(ExportInfo exportInfo, XmlParameter xmlPara) throws ClassNotFoundException {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		if (xmlPara.getXmlFileName() == null || xmlPara.getXmlFileName().length() == 0) {
			// The caller's xmlPara is changed to name the default file.
			xmlPara.setXmlFileName(exportFileName(exportInfo, ".xml"));
		}
		try {
			List files = ExportToXML.export(comm, xmlPara, listeners());
			this.xmlFiles = files == null ? new Vector() : new Vector(files);
			return true;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			handleError(e, "Exporting to XML failed . ");
			return false;
		}
	}

	/**
	 * Sends the view to a fax server through the provider class named by driver.
	 */
	public boolean exportToFaxServer(ExportInfo exportInfo, String driver, JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException {
		Communicator comm = exportCommunicator(exportInfo);
		if (comm == null) {
			return false;
		}
		// A fax failure reaches the caller unnoted.
		JRExportToFax.exportToFaxServer(comm, driver, faxServerInfo, coverInfo);
		return true;
	}

	/**
	 * Mails the view as the mail information says: the result goes out in the format it names,
	 * attached or in the body.
	 */
	public void exportToMail(Communicator comm, MailInformation mailInfo, String rptName, String viewName, Hashtable rstFiles, Hashtable rstReportInfo, JFieldValueNLSManager nlsManager) throws Exception {
		if (comm == null) {
			throw new JRStopEngineException();
		}
		// comm is only checked for null; the export below fetches the view's result again by its
		// names.
		ExportInfo info = new ExportInfo();
		info.setReportName(rptName);
		info.setViewName(viewName);
		// The export is written to the attachment file, and that same file is mailed.
		info.setFileName(mailInfo.getAttachmentFileName(Env.temporaryPath, rptName));
		boolean done;
		switch (mailInfo.getFormat()) {
			case MailInformation.PDF:
				done = exportToPDF(info, new PDFParameter());
				break;
			case MailInformation.EXCEL:
				done = exportToXls(info, new ExcelParameter());
				break;
			case MailInformation.TEXT:
				done = exportToText(info, new TextParameter());
				break;
			// Every other format is exported as HTML.
			default:
				done = exportToHtml(info, new HtmlParameter());
				break;
		}
		if (!done) {
			// The export has already noted why it failed.
			throw new JRStopEngineException();
		}
		mailInfo.send(new File(info.getFileName()));
	}

	/**
	 * Mails the view to each recipient group of the tool.
	 */
	public void exportToMultiMail(MailInfoTool mailInfoTool, ExportInfo exportInfo) throws Exception {
		Communicator comm = exportCommunicator(exportInfo);
		// With no recipient nothing is sent and nothing thrown; the first group that fails stops
		// the rest.
		for (int i = 0; i < mailInfoTool.size(); i++) {
			exportToMail(comm, mailInfoTool.get(i), exportInfo.getReportName(), exportInfo.getViewName(), null, null, null);
		}
	}

	public Vector getAllHtmlFile() {
		return this.htmlFiles;
	}

	public Vector getAllPdfFile() {
		return this.pdfFiles;
	}

	public Vector getAllRtfFile() {
		return this.rtfFiles;
	}

	public Vector getAllXlsFile() {
		return this.xlsFiles;
	}

	public Vector getAllXMLFile() {
		return this.xmlFiles;
	}
}
