/*
 * Adapts a JREngine front end to a JRptSetEngine that runs the reports of one report set.
 * Connection, result-set and query-runner settings collect in a DynamicQueryInfoContainer built on
 * first use. A create or prepare method then builds the JRptSetEngine with an EngineEnvImpl, and
 * configureEngine or configureBasicEngine copies the front end's settings into it. initEngine
 * takes the engine to parameter level (0) or run level (1) before a runReport variant starts it,
 * and the same engine serves parameter lookups, communicators filtered by page ACLs, stop requests
 * and thread shutdown. For scheduled output, initReportSetEngine or a bursting init must run
 * first: it fills the RST exporter and RSD saver arrays and the reportEngineApis cache, after
 * which ReportEngineAPIImpl handles run and export single reports and saveRST, saveRSD or
 * savePLSReportsetResult write the files.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.controls.JetStringList;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.SpecialFields;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.exception.JREngineErrorException;
import jet.exception.JRExitFunctionException;
import jet.formula.ParamDesc;
import jet.ie.CLSInfo;
import jet.ie.ConvertToJCommunicator;
import jet.ie.IndexInfos;
import jet.ie.PRSDSaveControler;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.impl.ParameterEnvAdapterImpl;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.rptservice.impl.RuntimeEnvImpl;
import jet.rptservice.pub.DynamicQueryInfoContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.udo.UDOManager;
import jet.universe.JetUConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.psql.RptPsqlQuery;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSResourceBundleManager;
import jet.util.ParameterValueDesc;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * Each instance wraps one JREngine for its whole life and at most one JRptSetEngine at a time. The
 * create and prepare methods clear and drop the current engine when it was built for a different
 * report set than reportSet, so switching report sets never reuses engine state. Several fields
 * below have package access and are filled by initReportSetEngine and the bursting init rather
 * than by setters.
 */
public class JRSetEngine implements ReportSetEngineAPI {
    /**
     * Source of almost every setting: catalog, locale, time zone, encoding, token, listeners,
     * runtime infos and style group are read from it each time the engine is configured, not
     * cached here, so a change made on it shows up at the next configure.
     */
    private JREngine jrEngine;
    /**
     * Report set currently driven. loadReportSet, prepareRsdEngine and prepareBurstingEngine
     * replace it. clearMem frees it only when it is not the instance given through setReportSet.
     */
    private JetRptReportSet reportSet = null;
    /**
     * Null until a create or prepare method succeeds, and set back to null by clearMem, free and
     * by a create call that finds a different report set. Most public methods return null, false
     * or do nothing while it is null.
     */
    private JRptSetEngine rptSetEngine = null;
    /**
     * Copied into the engine with setType before each run. Values 1 and 2 make isIgnoreToken true.
     * initLinkEngine sets 1 and initMasterDetailEngine sets 2, and nothing here resets them.
     */
    private int runType = 0;
    private SecurityContext securityContext = null;
    /**
     * Static, so one value is shared by every instance and by every engine created afterwards. It
     * goes into each EngineEnvImpl and is used by the page ACL lookup in getCommunicator.
     */
    private static SecurityData securityData = null;
    private boolean onDemand = false;
    /**
     * The report set passed to setReportSet. clearMem compares reportSet against it so that a set
     * supplied from outside is not freed here, while one loaded by loadReportSet or taken from an
     * RSD is.
     */
    private JetRptReportSet baseReportSet = null;
    /**
     * Becomes true once getParameterList or getParametersFor finds at least one parameter, and
     * this class never resets it. checkParseTemplate then treats every later run as formal.
     */
    private boolean hasParameters = false;
    /**
     * Starts at 2, for which checkParseTemplate returns true at once. checkParseTemplate also
     * raises it to 2 when the catalog applies cross references. Passed with tokenMap to each
     * runReport call on the engine.
     */
    private int runLevel = 2;
    private Map tokenMap = null;
    /**
     * Kept even before an engine exists so that configureEngine can apply it later; 5 equals
     * Thread.NORM_PRIORITY.
     */
    private int threadPriority = 5;
    /**
     * Guards threadPriority, the scheduled init methods, free and ReportEngineAPIImpl.free. Both
     * bursting init overloads take it, and the one-argument overload is also called while it is
     * held, which works because synchronized monitors are reentrant.
     */
    private Object lock = new Object();
    /**
     * Filled by every setConnection overload, the result-set setters and setJndiConnection.
     * configureEngine and the EngineEnvImpl constructors read this field directly instead of
     * calling getQueryInfoContainer, so they receive null when no connection setter has run yet.
     */
    private DynamicQueryInfoContainer queryInfoContainer;
    /**
     * Resource name to Properties, filled by addUserJndiConnection. setJndiConnection registers
     * these after the provider's entry for the same data source, so a user entry replaces it.
     */
    private HashMap jndiConnections;
    private Properties extraProperties;
    /**
     * Handed to the engine at run level in initEngine; stays null unless setDashboardEnv is
     * called.
     */
    private DashboardEnv dashboardEnv = null;

    /**
     * The engine is not created here; the first create, prepare or init call builds it.
     */
    public JRSetEngine(JREngine oRptEngine) {
        this.jrEngine = oRptEngine;
    }

    JRptSetEngine getReportSetEngine() {
        return this.rptSetEngine;
    }

    /**
     * Sets both fields, so a later clearMem keeps this set alive until another set replaces
     * reportSet.
     */
    void setReportSet(JetRptReportSet oRptSet) {
        this.reportSet = oRptSet;
        this.baseReportSet = oRptSet;
    }

    /**
     * Prefers the loaded report set's full file name and falls back to the front end's report
     * name. The suffix test is case-sensitive: "sales.wls" gives true, "sales.WLS" and a null name
     * give false.
     */
    boolean isWlsReport() {
        boolean bWls = false;
        String sTemp = null;
        if (this.reportSet != null) {
            sTemp = this.reportSet.getFullFileName();
        } else {
            sTemp = this.jrEngine.getReportName();
        }
        if (sTemp != null && sTemp.endsWith(".wls")) {
            bWls = true;
        }
        return bWls;
    }

    String getReportName() {
        return this.jrEngine.getReportName();
    }

    void setRunType(int iRunType) {
        this.runType = iRunType;
    }

    int getRunType() {
        return this.runType;
    }

    void setSecurityContext(SecurityContext oContext) {
        this.securityContext = oContext;
    }

    /**
     * Static setter: the value affects every instance, including engines already built only when
     * their environment is next rebuilt, because each EngineEnvImpl receives the value at
     * construction and configureEngine reapplies it.
     */
    static void setSecurityData2(SecurityData oSecData) {
        securityData = oSecData;
    }

    private boolean isDhtml() {
        return this.jrEngine.isDHTML();
    }

    /**
     * Built on first call and then reused, so every connection setter on this instance writes into
     * the same container. No synchronization guards the creation.
     */
    private DynamicQueryInfoContainer getQueryInfoContainer() {
        if (this.queryInfoContainer == null) {
            this.queryInfoContainer = new DynamicQueryInfoContainer();
        }
        return this.queryInfoContainer;
    }

    /**
     * Loads the catalog on first use, finds the database named sTemp, and asks the server's
     * connection provider for the settings of that database's connection resource. Returns null
     * when there is no provider, no catalog or no connection; a RemoteException from the provider
     * is logged and also gives null.
     */
    Properties getConnectionInfo(String sTemp) {
        ConnectionInfoProvider pConInfoProvider = this.jrEngine.getConnectionInfoProvider();
        Properties conInfo = null;
        if (pConInfoProvider != null) {
            if (this.jrEngine.getCatalog() == null) {
                this.jrEngine.loadCatalog();
            }
            JetUUniverse oUni = this.jrEngine.getCatalog();
            if (oUni != null) {
                JetUConnection oCon = oUni.getDatabase(sTemp).getConnection();
                if (oCon != null) {
                    String sConName = oCon.getResourceName();
                    try {
                        conInfo = pConInfoProvider.getConnectionInfo(sConName);
                    } catch (RemoteException e) {
                        JRLog.error(5, e);
                    }
                }
            }
        }
        return conInfo;
    }

    /**
     * Builds a JNDI connection entry with the catalog connection type, user, password and JNDI
     * data source name. A second call for the same resource name replaces the first. The map is
     * created on first use.
     */
    void addUserJndiConnection(String sRscName, String sJndiName, String sUser, String sPswd) {
        if (this.jndiConnections == null) {
            this.jndiConnections = new HashMap();
        }
        Properties conInfo = new Properties();
        conInfo.put("jrs.catalog_connection_type", "JNDI");
        conInfo.put("jrs.ds_user", sUser);
        conInfo.put("jrs.ds_pswd", sPswd);
        conInfo.put("jrs.jndi_datasource", sJndiName);
        this.jndiConnections.put(sRscName, conInfo);
    }
    /**
     * -1 until setSortMemorySize is called. configureEngine, configureBasicEngine, initLinkEngine
     * and initMasterDetailEngine push it to the engine, so a value set before engine creation
     * still takes effect.
     */
    private int sortMemorySize = -1;
    /**
     * Optional override; getReportSetProvider falls back to the front end's provider while this is
     * null.
     */
    private ReportSetProvider reportSetProvider;
    /**
     * Report name to ReportEngineAPIImpl. Created anew at the end of a successful scheduled init;
     * while it is null getReportEngineAPI throws.
     */
    Hashtable reportEngineApis;
    /**
     * Reports of the current scheduled run. fillReportInfos walks it in step with
     * viewNamesPerReport, so both must have the same length and order.
     */
    String[] rptNames;
    /**
     * One Vector of view names per entry of rptNames, built by getCurViewsOf from each report's
     * current view.
     */
    Vector[] viewNamesPerReport;
    String[] rstFileNames;
    String[] rsdFileNames;
    /**
     * Built from rstFileNames, one exporter per file in the same order. fillReportInfos takes
     * zipFlags[j] for exporter j, so zipFlags needs at least as many entries.
     */
    RSTExporter[] rstExporters;
    /**
     * One saver per RSD file name; saveRSD writes them in order and the ReportEngineAPIImpl
     * exportRSD feeds each one.
     */
    RSDSaveControler[] rsdSavers;
    boolean[] zipFlags;
    /**
     * Set only by the bursting init overload; getBurstingReportEngineAPI returns null while it is
     * null.
     */
    String burstingReportName;
    /**
     * Stored by initReportSetEngine and read by savePLSReportsetResult, which passes them to
     * savePlsRsd.
     */
    String plsFileName;
    boolean zipPls;

    /**
     * Pushes the value at once when an engine exists; otherwise it waits until the next configure
     * call.
     */
    public void setSortMemorySize(int memorySize) {
        this.sortMemorySize = memorySize;
        if (this.rptSetEngine != null) {
            this.rptSetEngine.setSortMemorySize(this.sortMemorySize);
        }
    }

    public int getSortMemorySize() {
        return this.sortMemorySize;
    }

    /**
     * The setConnection overloads store their values in the query info container; overloads with
     * sRscName key them by data source name, the others set the default for all sources. Each
     * traces its arguments with the password replaced by ***.
     */
    void setConnection(String sRscName, Connection oConnection) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + sRscName + ",userDbConnection=" + oConnection);
        }
        getQueryInfoContainer().setConnection(sRscName, oConnection);
    }

    /**
     * Sets the default JDBC connection used for data sources without a named one.
     */
    void setConnection(Connection oConnection) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():userDbConnection=" + oConnection);
        }
        getQueryInfoContainer().setConnection(oConnection);
    }

    /**
     * Also records per data source whether support information is fetched from this connection.
     */
    void setConnection(String sRscName, Connection oConnection, boolean bFetchSupportInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + sRscName + ",userDbConnection=" + oConnection + ",fetchSupportInfo=" + bFetchSupportInfo);
        }
        getQueryInfoContainer().setConnection(sRscName, oConnection);
        getQueryInfoContainer().setFetchSupportInfo(sRscName, bFetchSupportInfo);
    }

    void setConnection(Connection oConnection, boolean bFetchSupportInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():" + oConnection + ",fetchSupportInfo=" + bFetchSupportInfo);
        }
        getQueryInfoContainer().setConnection(oConnection);
        getQueryInfoContainer().setFetchSupportInfo(bFetchSupportInfo);
    }

    /**
     * Only the user ID and password are stored for the named source; URL and driver already in the
     * container stay as they are.
     */
    void setConnection(String sRscName, String strUID, String strPSWD) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + sRscName + ",strUID=" + strUID + ",strPSWD=***");
        }
        getQueryInfoContainer().setUserId(sRscName, strUID);
        getQueryInfoContainer().setPassword(sRscName, strPSWD);
    }

    /**
     * Default user ID and password for sources without named credentials; URL and driver
     * untouched.
     */
    void setConnection(String strUID, String strPSWD) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():strUID=" + strUID + ",strPSWD=***");
        }
        getQueryInfoContainer().setUserId(strUID);
        getQueryInfoContainer().setPassword(strPSWD);
    }

    /**
     * Sets URL, user, password and driver for one data source. The trace line omits URL and
     * driver.
     */
    void setConnection(String sRscName, String strURL, String strUID, String strPSWD, String strJdbcDriver) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():datasourceName=" + sRscName + ",strUID=" + strUID + ",strPSWD=***");
        }
        getQueryInfoContainer().setUrl(sRscName, strURL);
        getQueryInfoContainer().setUserId(sRscName, strUID);
        getQueryInfoContainer().setPassword(sRscName, strPSWD);
        getQueryInfoContainer().setJdbcDriver(sRscName, strJdbcDriver);
    }

    void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=***,strJdbcDriver=" + strJdbcDriver);
        }
        getQueryInfoContainer().setUrl(strURL);
        getQueryInfoContainer().setUserId(strUID);
        getQueryInfoContainer().setPassword(strPSWD);
        getQueryInfoContainer().setJdbcDriver(strJdbcDriver);
    }

    /**
     * Named full overload; unlike the unnamed five-argument form it stores the values even when
     * all of them are empty.
     */
    void setConnection(String sRscName, String strURL, String strUID, String strPSWD, String strJdbcDriver, boolean bFetchSupportInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():dataSourceName=" + sRscName + ",strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=***,strJdbcDriver=" + strJdbcDriver + ",fetchSupportInfo=" + bFetchSupportInfo);
        }
        getQueryInfoContainer().setUrl(sRscName, strURL);
        getQueryInfoContainer().setUserId(sRscName, strUID);
        getQueryInfoContainer().setPassword(sRscName, strPSWD);
        getQueryInfoContainer().setJdbcDriver(sRscName, strJdbcDriver);
        getQueryInfoContainer().setFetchSupportInfo(sRscName, bFetchSupportInfo);
    }

    /**
     * Default full overload. It returns without touching the container when URL, user, password
     * and driver are each null or empty, so bFetchSupportInfo is then not stored either: ("",
     * null, "", null, true) changes nothing.
     */
    void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver, boolean bFetchSupportInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setConnection():strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=***,strJdbcDriver=" + strJdbcDriver + ",fetchSupportInfo=" + bFetchSupportInfo);
        }
        if ((strURL == null || strURL.length() == 0) && ((strUID == null || strUID.length() == 0) && ((strPSWD == null || strPSWD.length() == 0) && (strJdbcDriver == null || strJdbcDriver.length() == 0)))) {
            return;
        }
        getQueryInfoContainer().setUrl(strURL);
        getQueryInfoContainer().setUserId(strUID);
        getQueryInfoContainer().setPassword(strPSWD);
        getQueryInfoContainer().setJdbcDriver(strJdbcDriver);
        getQueryInfoContainer().setFetchSupportInfo(bFetchSupportInfo);
    }

    /**
     * Default flag only; named sources keep any value set through the three-argument
     * setConnection.
     */
    void setFetchSupportInfo2(boolean bFetchSupportInfo) {
        getQueryInfoContainer().setFetchSupportInfo(bFetchSupportInfo);
    }

    /**
     * Default user result set, used for data sets without a named one set by
     * setUserResultSetWithBind.
     */
    void setUserResultSet2(ResultSet userRS) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setUserResultSet():userResultSet=" + userRS);
        }
        getQueryInfoContainer().setResultSet(userRS);
    }

    void setExternalQueryRunner2(JRExternalQueryRunner ueqRunner) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setExternalQueryRunner():ueqRunner=" + ueqRunner);
        }
        getQueryInfoContainer().setExternalQueryRunner(ueqRunner);
    }

    /**
     * Query runner for one data source, next to the default one set by setExternalQueryRunner2.
     */
    void setExternalQueryRunnerFor(String sRscName, JRExternalQueryRunner ueqRunner) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setExternalQueryRunner():dataSourceName=" + sRscName + ",ueqRunner=" + ueqRunner);
        }
        getQueryInfoContainer().setExternalQueryRunner(sRscName, ueqRunner);
    }

    /**
     * Held under lock so the stored value and the running engine stay consistent with
     * configureEngine, which applies threadPriority under the same lock.
     */
    void setThreadPriority2(int priority) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setThreadPriority():threadPriority=" + priority);
        }
        synchronized (this.lock) {
            this.threadPriority = priority;
            if (this.rptSetEngine != null) {
                this.rptSetEngine.setThreadPriority(priority);
            }
        }
    }

    /**
     * Read by configureEngine, which passes it to setOnDemandReport; getCommunicator later checks
     * the engine's on-demand flag before attaching a communicator.
     */
    void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }

    /**
     * Merges two parameter sources into one map. Plain string properties come first, each wrapped
     * in a ParameterValueDescImpl; descriptor entries are copied afterwards and replace a property
     * of the same name. Null descriptors are skipped, so they never erase a value from the
     * properties: properties {p=1} with descriptors {p=D, q=null} give {p=D}.
     */
    private Map buildParamValues() {
        Map pValues = new HashMap();
        if (this.jrEngine.getParamProperties() != null) {
            Properties params = this.jrEngine.getParamProperties();
            Iterator iter = params.stringPropertyNames().iterator();
            String key = null;
            while (iter.hasNext()) {
                key = (String) iter.next();
                pValues.put(key, new ParameterValueDescImpl(params.getProperty(key)));
            }
        }
        if (this.jrEngine.getParamValueDescs() != null) {
            Map params2 = this.jrEngine.getParamValueDescs();
            String key2 = null;
            Object value = null;
            Iterator iter2 = params2.keySet().iterator();
            while (iter2.hasNext()) {
                key2 = (String) iter2.next();
                value = params2.get(key2);
                if (value != null) {
                    pValues.put(key2, (ParameterValueDesc) value);
                }
            }
        }
        return pValues;
    }

    // copy of the connection info with the password hidden, for trace output
    private static Properties maskPassword(Properties conInfo) {
        // Returns the same object when there is nothing to hide; otherwise the copy carries ***
        // while the original, which is what the query container receives, keeps the real password.
        if (conInfo == null || conInfo.getProperty("jrs.ds_pswd") == null) {
            return conInfo;
        }
        Properties masked = new Properties();
        masked.putAll(conInfo);
        masked.setProperty("jrs.ds_pswd", "***");
        return masked;
    }

    /**
     * For every database in the catalog, asks the provider for its connection settings and
     * registers them in the query container under the data source and its connection's resource
     * name. A user entry from addUserJndiConnection for the same data source is registered right
     * after and replaces it. User entries are applied only for sources where the provider returned
     * settings, and nothing happens without a catalog.
     */
    private void setJndiConnection() {
        if (this.jrEngine.getCatalog() != null) {
            JetUUniverse jetUUniverse = this.jrEngine.getCatalog();
            Vector vDB = jetUUniverse.getAllDatabaseNames();
            String sRscName = null;
            Properties jndiCon = null;
            for (int i = 0; i < vDB.size(); i++) {
                sRscName = (String) vDB.get(i);
                jndiCon = getConnectionInfo(sRscName);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, toString() + "load JndiConnectionInfo:datasourceName is " + sRscName + "@conInfo is @" + maskPassword(jndiCon));
                }
                if (jndiCon != null) {
                    JetUUniverse oUni = this.jrEngine.getCatalog();
                    if (oUni != null) {
                        JetUConnection conn = oUni.getDatabase(sRscName).getConnection();
                        if (conn != null) {
                            getQueryInfoContainer().setConnectionInfo(sRscName, conn.getResourceName(), jndiCon);
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, toString() + "setJndiConnection():datasourceName is " + sRscName + ", con is " + conn.getResourceName() + ",@conInfo is @" + maskPassword(jndiCon));
                            }
                            // Second setConnectionInfo for the same source: the user's JNDI entry
                            // takes the place of the provider's entry.
                            if (this.jndiConnections != null && this.jndiConnections.get(sRscName) != null) {
                                if (JRLog.isTrace(6)) {
                                    JRLog.trace(6, toString() + "set user JndiConnection():datasourceName is " + sRscName + ", con is " + conn.getResourceName() + ",@conInfo is @" + maskPassword((Properties) this.jndiConnections.get(sRscName)));
                                }
                                getQueryInfoContainer().setConnectionInfo(sRscName, conn.getResourceName(), (Properties) this.jndiConnections.get(sRscName));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the front end's current settings into the engine and its EngineEnvImpl. The create
     * methods, initEngine and the scheduled init paths call it, so one engine can be configured
     * several times; each call overwrites the earlier values and adds the error listener and every
     * schedule listener again. Does nothing while no engine exists.
     */
    private void configureEngine() {
        if (this.rptSetEngine == null) {
            return;
        }
        // Same lock as setThreadPriority2, so a priority change made during configuration is not
        // lost.
        synchronized (this.lock) {
            this.rptSetEngine.setThreadPriority(this.threadPriority);
        }
        // UDO registration happens at most once per front end: the flag is set only after success,
        // so a failed registration is logged at error level and retried on the next configure.
        // Interruption is rethrown unchanged.
        if (!this.jrEngine.isUDORegistered()) {
            try {
                UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
                this.jrEngine.setUDORegistered();
            } catch (JRInterruptedException oEx) {
                throw oEx;
            } catch (Exception e) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, e);
                }
            }
        }
        Vector listeners = this.jrEngine.getScheduleListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                this.rptSetEngine.setScheduleListener((ScheduleListener) listeners.get(i));
            }
        }
        // Three parameter inputs are passed: raw values, a parameter file, and the merged
        // descriptor map from buildParamValues.
        this.rptSetEngine.setParamValues(this.jrEngine.getParamValues());
        this.rptSetEngine.setParamFile(this.jrEngine.getParamFile());
        this.rptSetEngine.setParamValueDescs(buildParamValues());
        this.rptSetEngine.setSingleThread(this.jrEngine.getSingleThread());
        // Must run before the query container is handed to the environment, so that catalog and
        // user JNDI connection settings are already in it.
        setJndiConnection();
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setDynamicQueryInfoProvider(this.queryInfoContainer);
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setSecurityContext(this.securityContext);
        this.rptSetEngine.setReportSetProvider(getReportSetProvider());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setSecurityData(securityData);
        if (this.jrEngine.getServerInfo() != null) {
            this.rptSetEngine.setServerInfo(this.jrEngine.getServerInfo());
        }
        // DHTML, interaction and pipe flags are copied on every configure, so a change on the
        // front end between runs is picked up.
        this.rptSetEngine.setIsDHTML(isDhtml());
        this.rptSetEngine.setDhtmlInteract(this.jrEngine.isDhtmlInteract());
        this.rptSetEngine.setPipe(this.jrEngine.isPipe());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setLimitedRecordNumber(this.jrEngine.getLimitedRecNum());
        // Loads the report's NLS bundle for the locale in the apply parameter and fills a missing
        // locale from the front end. An IOException is logged and the parameter is still set on
        // the environment without a new bundle.
        NLSApplyParam param = this.jrEngine.getNLSApplyParamInfo();
        try {
            param.setNLSBundle(NLSResourceBundleManager.loadReportNLSBundle(this.jrEngine.getReportName(), param == null ? null : param.getLocale(), null));
            if (param.getLocale() == null) {
                param.setLocale(this.jrEngine.getLocale());
            }
        } catch (IOException e2) {
            JRLog.error(5, e2);
        }
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setNLSParam(param);
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setUserName(this.jrEngine.getSID());
        this.rptSetEngine.setOnDemandReport(this.onDemand);
        // The modified-date system variable comes from the catalog file when a catalog name is set
        // and otherwise from the report file. File.lastModified returns 0 for a missing file, so
        // the date then is the epoch.
        File oFile = new File(this.jrEngine.getCatName() != null && this.jrEngine.getCatName().length() != 0 ? this.jrEngine.getCatName() : this.jrEngine.getReportName());
        this.rptSetEngine.getSysVariable().setModifiedDate(new Date(oFile.lastModified()));
        this.rptSetEngine.setAllowFFP(this.jrEngine.isAllowFFP());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setLocale(this.jrEngine.getLocale());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setEncoding(this.jrEngine.getEncoding());
        this.rptSetEngine.setClientName(this.jrEngine.getClientName());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setTimeZone(this.jrEngine.getTimeZone());
        // Per-data-source drivers are applied one by one when the front end has a map of them;
        // otherwise the single driver applies to all. Both depend on getDataDriver being non-null.
        if (this.jrEngine.getDataDriver() != null) {
            if (this.jrEngine.dataDrivers != null) {
                String sDHQL = null;
                for (String sDs : (Set<String>) this.jrEngine.dataDrivers.keySet()) {
                    sDHQL = (String) this.jrEngine.dataDrivers.get(sDs);
                    this.rptSetEngine.setDataDriver(sDs, sDHQL);
                }
            } else {
                this.rptSetEngine.setDataDriver(this.jrEngine.getDataDriver());
            }
        }
        this.rptSetEngine.setConvertEncoding(this.jrEngine.getConvertFromEncoding(), this.jrEngine.getConvertToEncoding());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setWhereNames(this.jrEngine.whereName, this.jrEngine.getWhereNameMode());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setWherePortions(this.jrEngine.wherePortion, this.jrEngine.getWherePortionMode());
        // Clears the listener's status before adding it, so errors from an earlier run on the same
        // front end are not carried into this one.
        this.jrEngine.clearErrorListenerStatus();
        this.rptSetEngine.addEngineListener(this.jrEngine.getErrorListener());
        // Needs reportSet, since factories are registered per data set of the loaded set.
        setStreamFactories();
        this.rptSetEngine.setIsDhtmlPipeline(this.jrEngine.isDHtmlPipe());
        this.rptSetEngine.setSortMemorySize(this.sortMemorySize);
        this.rptSetEngine.setKey(this.jrEngine.getKey());
        this.rptSetEngine.setUID(this.jrEngine.getUID());
        // Key, UID and caller ID are set last, after the engine has its environment and listeners.
        this.rptSetEngine.setCallerId(this.jrEngine.getCallerId());
    }

    /**
     * Collects the distinct data source names used by the data containers of the reports in scope:
     * 0 the current report, 1 the opened reports, 2 all reports. Names keep the order of first
     * appearance: two views that both read source "A" give ["A"]. Returns null for any other scope
     * and an empty array when rptSet is null.
     */
    private String[] getAllDataSource(int iRunnedScope, JetRptReportSet rptSet) {
        String[] allDataSetName = new String[0];
        String[] reportNames = null;
        String[][] views = (String[][]) null;
        Vector vSrcName = new Vector();
        if (rptSet != null) {
            switch (iRunnedScope) {
                case 0:
                    reportNames = new String[]{rptSet.getCurReportId()};
                    views = new String[][]{rptSet.getReport(reportNames[0]).getViews().getAllViewNames()};
                    break;
                case 1:
                    reportNames = rptSet.getOpenedRptNames();
                    views = new String[reportNames.length][];
                    for (int i = 0; i < reportNames.length; i++) {
                        views[i] = rptSet.getReport(reportNames[i]).getViews().getAllViewNames();
                    }
                    break;
                case 2:
                    reportNames = rptSet.getAllReportsName();
                    views = new String[reportNames.length][];
                    for (int i2 = 0; i2 < reportNames.length; i2++) {
                        views[i2] = rptSet.getReport(reportNames[i2]).getViews().getAllViewNames();
                    }
                    break;
                default:
                    return null;
            }
            for (int i3 = 0; i3 < reportNames.length; i3++) {
                for (int j = 0; j < views[i3].length; j++) {
                    JetRptReport rpt = rptSet.getReportView(reportNames[i3], views[i3][j]);
                    Vector vDfCont = ObjectLogicFactory.getReportSetLogic().getDataContainers(rpt);
                    String sDSName = null;
                    for (int k = 0; k < vDfCont.size(); k++) {
                        JetRptDataContainer df = (JetRptDataContainer) vDfCont.elementAt(k);
                        sDSName = ReportTools.getDataSourceName(df);
                        if (sDSName != null && !vSrcName.contains(sDSName)) {
                            vSrcName.add(sDSName);
                        }
                    }
                }
            }
            allDataSetName = new String[vSrcName.size()];
            vSrcName.copyInto(allDataSetName);
        }
        return allDataSetName;
    }

    /**
     * Runs only when the front end has any XML or HDS stream factories. It gathers the distinct
     * data source names of all data sets, registers the XML factory for each name that has one,
     * then for every HDS data set asks for a factory by that name and the data set's query name. A
     * registration error goes to handleError and the loop goes on.
     */
    private void setStreamFactories() {
        if (this.jrEngine.getXmlStreamFactories() != null && !this.jrEngine.getXmlStreamFactories().isEmpty()
                || this.jrEngine.getHDSStreamFactories() != null && !this.jrEngine.getHDSStreamFactories().isEmpty()) {
            if (this.rptSetEngine == null) {
                return;
            }
            DataSet[] oDataSets = this.reportSet.getAllDataSet();
            Vector registeredXmlNames = new Vector();
            String registeredFileName = null;
            if (oDataSets != null) {
                for (int iIndex = 0; iIndex < oDataSets.length; iIndex++) {
                    registeredFileName = oDataSets[iIndex].getDataSourceName();
                    if (!registeredXmlNames.contains(registeredFileName)) {
                        registeredXmlNames.add(registeredFileName);
                    }
                }
                InputStreamFactory saxFactory = null;
                for (int iIndex2 = 0; iIndex2 < registeredXmlNames.size(); iIndex2++) {
                    saxFactory = this.jrEngine.getXmlStreamFactory((String) registeredXmlNames.get(iIndex2));
                    if (saxFactory != null) {
                        try {
                            this.rptSetEngine.setStreamFactory((String) registeredXmlNames.get(iIndex2), saxFactory);
                        } catch (JRScheduleException oEx) {
                            this.jrEngine.handleError(oEx);
                        }
                    }
                    for (int i = 0; i < oDataSets.length; i++) {
                        if (oDataSets[i].isHDS()) {
                            saxFactory = this.jrEngine.getHDSStreamFactory((String) registeredXmlNames.get(iIndex2), oDataSets[i].getQueryName());
                            if (saxFactory != null) {
                                try {
                                    this.rptSetEngine.setStreamFactory((String) registeredXmlNames.get(iIndex2), oDataSets[i].getQueryName(), saxFactory);
                                } catch (JRScheduleException oEx2) {
                                    this.jrEngine.handleError(oEx2);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reduced configuration for the RSD and bursting paths: no parameters, connections, data
     * drivers, where clauses, stream factories or thread priority are copied, since those paths
     * run from saved data. Does nothing while no engine exists.
     */
    private void configureBasicEngine() {
        if (this.rptSetEngine == null) {
            return;
        }
        if (!this.jrEngine.isUDORegistered()) {
            try {
                UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
                this.jrEngine.setUDORegistered();
            } catch (JRInterruptedException oEx) {
                throw oEx;
            } catch (Exception e) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, e);
                }
            }
        }
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setSingleThread(this.jrEngine.getSingleThread());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setUserName(this.jrEngine.getSID());
        File oFile = new File(this.jrEngine.getCatName() != null && this.jrEngine.getCatName().length() != 0 ? this.jrEngine.getCatName() : this.jrEngine.getReportName());
        this.rptSetEngine.getSysVariable().setModifiedDate(new Date(oFile.lastModified()));
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setLocale(this.jrEngine.getLocale());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setEncoding(this.jrEngine.getEncoding());
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setTimeZone(this.jrEngine.getTimeZone());
        this.rptSetEngine.setReportSetProvider(getReportSetProvider());
        if (this.jrEngine.getServerInfo() != null) {
            this.rptSetEngine.setServerInfo(this.jrEngine.getServerInfo());
        }
        this.rptSetEngine.setIsDHTML(isDhtml());
        this.rptSetEngine.setDhtmlInteract(this.jrEngine.isDhtmlInteract());
        this.rptSetEngine.setPipe(this.jrEngine.isPipe());
        this.jrEngine.clearErrorListenerStatus();
        this.rptSetEngine.addEngineListener(this.jrEngine.getErrorListener());
        this.rptSetEngine.setIsDhtmlPipeline(this.jrEngine.isDHtmlPipe());
        this.rptSetEngine.setSortMemorySize(this.sortMemorySize);
    }

    /**
     * Loads the report set named by the front end against the current catalog; the boolean passed
     * differs between DHTML and other output. A failure goes to handleError and gives false, an
     * interruption is rethrown, and on success the catalog becomes the set's universe. The
     * timestamps serve only the trace lines.
     */
    private boolean loadReportSet() {
        long lTimer = System.currentTimeMillis();
        Timestamp timestamp = new Timestamp(lTimer);
        String identity = toString() + '@';
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, identity + "load reportset at@" + timestamp);
        }
        try {
            if (!isDhtml()) {
                this.reportSet = ReportTools.loadReportSet(getReportName(), null, true, this.jrEngine.getCatalog());
            } else {
                this.reportSet = ReportTools.loadReportSet(getReportName(), null, false, this.jrEngine.getCatalog());
            }
        } catch (JRInterruptedException oEx) {
            throw oEx;
        } catch (Exception jre) {
            this.jrEngine.handleError(jre);
            return false;
        }
        long lTimer2 = System.currentTimeMillis();
        new Timestamp(lTimer2);
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, identity + "SCHEDULE_LOADRPTSET, [ELAPSED]:" + (lTimer2 - lTimer) + "[ms]");
        }
        this.reportSet.setUniverse(this.jrEngine.getCatalog());
        return true;
    }

    /**
     * Run-level init for the opened reports and their opened views.
     */
    private void initRunLevel(int iLevel) throws JRScheduleException {
        initRptSetEngine(iLevel, 1);
    }

    /**
     * Resolves report names for the scope (0 current report, 1 opened reports, 2 all) and throws
     * when none result, which also covers an unknown scope. For each report it collects the views
     * of the same scope, builds the view engines the set engine does not have yet, and then
     * initializes them at the given level.
     */
    private void initRptSetEngine(int iLevel, int iRunnedScope) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "initRptSetEngine():level=" + iLevel + ", rptStatus=" + iRunnedScope);
        }
        String[] rptNames = null;
        switch (iRunnedScope) {
            case 0:
                rptNames = new String[]{this.reportSet.getCurReportId()};
                break;
            case 1:
                rptNames = this.reportSet.getOpenedRptNames();
                break;
            case 2:
                rptNames = this.reportSet.getAllReportsName();
                break;
        }
        if (rptNames == null || rptNames.length == 0) {
            throw new JRScheduleException(2230047, new Integer[]{new Integer(iRunnedScope)}, null);
        }
        Vector[] vRptViews = new Vector[rptNames.length];
        String rptName = null;
        String[] rptViewNames = null;
        for (int i = 0; i < rptNames.length; i++) {
            rptName = rptNames[i];
            JetRptReport rpt = this.reportSet.getReport(rptName);
            vRptViews[i] = new Vector();
            switch (iRunnedScope) {
                case 0:
                    rptViewNames = new String[]{rpt.getCurViewName()};
                    break;
                case 1:
                    rptViewNames = rpt.getOpenedViewNames();
                    break;
                case 2:
                    rptViewNames = rpt.getAllViewName();
                    break;
                default:
                    throw new JRScheduleException(2230047, new Integer[]{new Integer(iRunnedScope)}, null);
            }
            if (rptViewNames != null) {
                for (int j = 0; j < rptViewNames.length; j++) {
                    vRptViews[i].addElement(rptViewNames[j]);
                }
            }
        }
        for (int i2 = 0; i2 < rptNames.length; i2++) {
            Vector vRptView = vRptViews[i2];
            for (int j2 = 0; j2 < vRptView.size(); j2++) {
                String rptView = (String) vRptView.get(j2);
                // Only missing view engines are prepared and given the style group, so calling
                // this again after a parameter-level pass reuses the engines already built.
                if (this.rptSetEngine != null && !this.rptSetEngine.hasReportViewEngine(rptNames[i2], rptView)) {
                    Vector vec = new Vector();
                    vec.add(rptView);
                    applyStyleGroups(this.rptSetEngine, new String[]{rptNames[i2]});
                    this.rptSetEngine.prepareReportEngines(rptNames[i2], rptView);
                }
            }
        }
        initEngineLevel(iLevel, rptNames, vRptViews);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "end of initRptSetEngine():rptNames=" + Tools.toString(rptNames));
        }
    }

    public Hashtable getParamsBuffer() {
        if (this.rptSetEngine != null) {
            return this.rptSetEngine.getParamsBuffer();
        }
        return null;
    }

    /**
     * Whether the front end holds an RSD decides which runtime infos initEngine applies at run
     * level.
     */
    private void initEngineLevel(int level, String[] rptNames, Vector[] rptViews) throws JRScheduleException {
        initEngine(level, rptNames, rptViews, this.jrEngine.isRsd);
    }

    /**
     * Configures the engine and then, for level 0, pre-initializes the main engine and imports
     * parameter values; for level 1 it sets runtime infos, converts data containers for DHTML,
     * pre-initializes, prepares the running environment, checks afterInitParameter and builds the
     * run engines. Any other level only configures. Failures are reported through handleError and
     * rethrown as JRScheduleException.
     */
    private void initEngine(int level, String[] rptNames, Vector[] rptViews, boolean isRsd) throws JRScheduleException {
        long lTimer = System.currentTimeMillis();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, toString() + "SCHEDULE_INITENGINE, [START]: rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(rptViews) + ",level=" + level + ", isRsd=" + isRsd);
        }
        configureEngine();
        // Parameter level always pre-initializes non-formal; only level 1 recomputes this.
        boolean isFormal = false;
        if (this.rptSetEngine == null) {
            return;
        }
        switch (level) {
            case 0:
                try {
                    this.rptSetEngine.preinitMainEngine(rptNames, rptViews, isFormal);
                    long lTimer2 = System.currentTimeMillis();
                    if (JRLog.isTrace(4)) {
                        JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (lTimer2 - lTimer) + " [ms]");
                    }
                    this.rptSetEngine.importParamValues(isFormal, rptNames, rptViews);
                } catch (EngingPreinitException ePreInit) {
                    this.jrEngine.handleError(ePreInit, "init LEVEL_PARAMETER engine failed . ");
                    throw new JRScheduleException(ePreInit);
                } catch (JRScheduleException oEx) {
                    this.jrEngine.handleError(oEx, "init LEVEL_PARAMETER engine failed . ");
                    throw oEx;
                }
                break;
            case 1:
                isFormal = checkParseTemplate(rptNames, rptViews);
                try {
                    RuntimeInfo runtimeInfo = null;
                    // Without RSD each report gets its own runtime info. With RSD the single info
                    // returned for index 1 is given to every report, and per-report infos are used
                    // only when that one is null.
                    if (!isRsd) {
                        for (int i = 0; i < rptNames.length; i++) {
                            RuntimeInfo runtimeInfo2 = this.jrEngine.getRuntimeInfo(rptNames[i]);
                            if (runtimeInfo2 != null) {
                                ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[i], runtimeInfo2);
                            }
                        }
                    } else {
                        runtimeInfo = this.jrEngine.getRuntimeInfo(1);
                        if (runtimeInfo != null) {
                            for (int i2 = 0; i2 < rptNames.length; i2++) {
                                ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[i2], runtimeInfo);
                            }
                        } else {
                            RuntimeInfo runtimeInfo3 = null;
                            for (int i3 = 0; i3 < rptNames.length; i3++) {
                                runtimeInfo3 = this.jrEngine.getRuntimeInfo(rptNames[i3]);
                                if (runtimeInfo3 != null) {
                                    ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[i3], runtimeInfo3);
                                }
                            }
                        }
                    }
                    // Data containers are converted only for DHTML output or DHTML interaction.
                    if (this.jrEngine.isDhtmlInteract() || isDhtml()) {
                        convertDataContainers(this.rptSetEngine.getReportSet());
                    }
                    this.rptSetEngine.setDashboardEnv(this.dashboardEnv);
                    this.rptSetEngine.preinitEngine(rptNames, rptViews, isFormal);
                    // Parameter descriptors from the front end, when present, seed the running
                    // environment; otherwise the engine uses its own.
                    Vector vParamDesc = this.jrEngine.retrieveParamDescs();
                    if (vParamDesc != null) {
                        ParamDesc[] paramDescs = (ParamDesc[]) vParamDesc.toArray(new ParamDesc[0]);
                        this.rptSetEngine.prepareRunningEnv(paramDescs, rptNames, rptViews);
                    } else {
                        this.rptSetEngine.prepareRunningEnv(rptNames, rptViews);
                    }
                } catch (EngingPreinitException ePreInit2) {
                    this.jrEngine.handleError(ePreInit2, "init LEVEL_RUN_REPORT engine failed . ");
                    throw new JRScheduleException(ePreInit2);
                } catch (JRScheduleException oEx2) {
                    this.jrEngine.handleError(oEx2, "init LEVEL_RUN_REPORT engine failed . ");
                    throw oEx2;
                }
                long lTimer22 = System.currentTimeMillis();
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (lTimer22 - lTimer) + " [ms]");
                }
                long lTimer3 = System.currentTimeMillis();
                try {
                    // Any exception from this check, including the one raised here when it returns
                    // false, reaches the catch below, goes to handleError and leaves wrapped in a
                    // new JRScheduleException.
                    if (!this.rptSetEngine.afterInitParameter(rptNames, rptViews, this.jrEngine)) {
                        JRExitFunctionException oEx3 = new JRExitFunctionException(2230051);
                        this.jrEngine.handleError(oEx3);
                        throw new JRScheduleException(oEx3);
                    }
                } catch (Exception e) {
                    this.jrEngine.handleError(e, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                    throw new JRScheduleException(e);
                }
                // Builds the run engines only after parameters passed the check above; the formal
                // flag comes from checkParseTemplate.
                this.rptSetEngine.initRunEngine(rptNames, rptViews, isFormal);
                long lTimer4 = System.currentTimeMillis();
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, "SCHEDULE_INENGINE, [ELAPSED]: " + (lTimer4 - lTimer3) + " [ms]");
                }
                break;
            default:
                break;
        }
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, "end of SCHEDULE_INITENGINE, [START]: rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(rptViews) + ",level=" + level + ", isRsd=" + isRsd);
        }
    }

    /**
     * An interruption is reported and rethrown; any other Throwable is only logged, so the run
     * goes on with the containers as they were.
     */
    private void convertDataContainers(JetRptReportSet rptSet) {
        try {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Convert cube automatically: " + rptSet);
            }
            DataContainerConvertor.getConvertInstant().doConvertDataContainerInReportSet(rptSet);
        } catch (JRInterruptedException oEx) {
            this.jrEngine.handleError(oEx);
            throw oEx;
        } catch (Throwable e) {
            JRLog.error(2, e);
        }
    }

    /**
     * Message 1 is sent before the catalog step and 2 before the report set step; when an existing
     * engine is reused both are sent back to back.
     */
    private void notifyScheduleListeners(int message) {
        Vector listeners = this.jrEngine.getScheduleListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ScheduleListener) listeners.get(i)).notifyMessage(message);
            }
        }
    }

    /**
     * True for run types 1 and 2. In that case the create methods neither register the front end
     * with the CPU token nor give the token to the engine.
     */
    boolean isIgnoreToken() {
        boolean bIgnore = this.runType == 1 || this.runType == 2;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "ignoreToken():" + bIgnore);
        }
        return bIgnore;
    }

    /**
     * Reuses the engine when it belongs to the current report set, reapplying style group, runtime
     * info and configuration for the current report. Otherwise it loads catalog and report set
     * when missing, builds a new environment and engine, hands over the CPU token, configures, and
     * prepares the engines of every report. Catalog or report set failures give false; an engine
     * construction error goes to handleError and also gives false.
     */
    private boolean createDefaultEngine() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "createRptSetEngine()");
        }
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.jrEngine.getToken().register(this.jrEngine);
        }
        // An engine built for another report set is cleared and dropped so that a new one is built
        // below.
        if (this.rptSetEngine != null && this.reportSet != null && this.reportSet != this.rptSetEngine.getReportSet()) {
            this.rptSetEngine.clearMem();
            this.rptSetEngine = null;
        }
        if (this.rptSetEngine != null) {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);
            String[] namePair = ReportTools.getCurrentReportName(this.reportSet);
            applyStyleGroups(this.rptSetEngine, new String[]{namePair[0]});
            RuntimeInfo runtimeInfo = this.jrEngine.getRuntimeInfo(namePair[0]);
            if (runtimeInfo != null) {
                ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(namePair[0], runtimeInfo);
            }
            configureEngine();
            return true;
        }
        notifyScheduleListeners(1);
        // Catalog and report set are loaded only when missing; an engine already in place skips
        // both.
        if (this.jrEngine.getCurUniverse() == null && !this.jrEngine.loadCatalog()) {
            return false;
        }
        notifyScheduleListeners(2);
        if (this.reportSet == null && !loadReportSet()) {
            return false;
        }
        EngineEnvImpl engineEnv = null;
        long start = System.currentTimeMillis();
        try {
            // The environment takes the front end's current user, locale, time zone, encoding, NLS
            // info, where clauses and runtime infos, plus this instance's security settings and
            // query container.
            engineEnv = new EngineEnvImpl(this.jrEngine.getSID(), this.jrEngine.getLocale(), this.jrEngine.getTimeZone(), this.jrEngine.getEncoding(), this.jrEngine.getNLSApplyParamInfo(), -1, this.securityContext, securityData, this.jrEngine.whereName, this.jrEngine.wherePortion, this.jrEngine.getWherePortionMode(), this.jrEngine.getWhereNameMode(), this.jrEngine.getRuntimeInfos(), null, null, this.queryInfoContainer, this.jrEngine.getSingleThread());
            engineEnv.setLimitedRecordNumber(this.jrEngine.getLimitedRecNum());
            this.rptSetEngine = new JRptSetEngine(this.jrEngine.getReportName(), this.reportSet, this.jrEngine.getCatalog(), this.jrEngine.getDataService(), this.jrEngine.getDataServiceProvider(), engineEnv);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
            return false;
        }
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.rptSetEngine.setCPUToken(this.jrEngine.getToken());
        }
        configureEngine();
        String[] namePair2 = ReportTools.getCurrentReportName(this.reportSet);
        applyStyleGroups(this.rptSetEngine, new String[]{namePair2[0]});
        RuntimeInfo runtimeInfo2 = this.jrEngine.getRuntimeInfo(namePair2[0]);
        if (runtimeInfo2 != null) {
            ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(namePair2[0], runtimeInfo2);
        }
        // With no arguments, prepares engines for the whole report set, unlike createRptSetEngine
        // which prepares one report view.
        this.rptSetEngine.prepareReportEngines();
        long lTimer = System.currentTimeMillis();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (lTimer - start) + " [ms]");
        }
        return true;
    }

    /**
     * Plain, non-bursting engine for one report view.
     */
    private boolean createEngineFor(String sRptName, String sRptView) throws JRScheduleException {
        return createRptSetEngine(sRptName, sRptView, false);
    }

    /**
     * Same flow as createDefaultEngine, but catalog or report set load failures throw, the CPU
     * token is checked with the time spent so far, and only the engine for one report view is
     * prepared. isBursting chooses the JRptSetEngine constructor that takes the extra true
     * argument.
     */
    private boolean createRptSetEngine(String sRptName, String sRptView, boolean isBursting) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "createRptSetEngine():rptName=" + sRptName + ", viewName=" + sRptView + ", isBursting=" + isBursting);
        }
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.jrEngine.getToken().register(this.jrEngine);
        }
        long lTimer = System.currentTimeMillis();
        if (this.rptSetEngine != null && this.reportSet != null && this.reportSet != this.rptSetEngine.getReportSet()) {
            this.rptSetEngine.clearMem();
            this.rptSetEngine = null;
        }
        if (this.rptSetEngine != null) {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);
            applyStyleGroups(this.rptSetEngine, new String[]{sRptName});
            RuntimeInfo runtimeInfo = this.jrEngine.getRuntimeInfo(sRptName);
            if (runtimeInfo != null) {
                ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(sRptName, runtimeInfo);
            }
            configureEngine();
            return true;
        }
        notifyScheduleListeners(1);
        if (this.jrEngine.getCurUniverse() == null && !this.jrEngine.loadCatalog()) {
            throw new JRScheduleException(134853, new String[]{this.jrEngine.getCatName()}, null);
        }
        notifyScheduleListeners(2);
        if (this.reportSet == null && !loadReportSet()) {
            throw new JRScheduleException(134854, new String[]{this.jrEngine.getReportName()}, null);
        }
        // Passes the time spent since entry to the token; a JRStopEngineException from the check
        // makes the method return false without building an engine.
        if (this.jrEngine.getToken() != null) {
            long engineStartElapsedTime = System.currentTimeMillis() - lTimer;
            try {
                this.jrEngine.getToken().checkToken(this.jrEngine, engineStartElapsedTime, false);
            } catch (JRStopEngineException oEx) {
                return false;
            }
        }
        boolean result = true;
        long lTimer2 = System.currentTimeMillis();
        EngineEnvImpl engineEnv2 = new EngineEnvImpl(this.jrEngine.getSID(), this.jrEngine.getLocale(), this.jrEngine.getTimeZone(), this.jrEngine.getEncoding(), this.jrEngine.getNLSApplyParamInfo(), -1, this.securityContext, securityData, this.jrEngine.whereName, this.jrEngine.wherePortion, this.jrEngine.getWherePortionMode(), this.jrEngine.getWhereNameMode(), this.jrEngine.getRuntimeInfos(), null, null, this.queryInfoContainer, this.jrEngine.getSingleThread());
        engineEnv2.setLimitedRecordNumber(this.jrEngine.getLimitedRecNum());
        this.rptSetEngine = isBursting ? new JRptSetEngine(this.jrEngine.getReportName(), this.reportSet, this.jrEngine.getCatalog(), this.jrEngine.getDataService(), this.jrEngine.getDataServiceProvider(), engineEnv2, true) : new JRptSetEngine(this.jrEngine.getReportName(), this.reportSet, this.jrEngine.getCatalog(), this.jrEngine.getDataService(), this.jrEngine.getDataServiceProvider(), engineEnv2);
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.rptSetEngine.setCPUToken(this.jrEngine.getToken());
        }
        configureEngine();
        applyStyleGroups(this.rptSetEngine, new String[]{sRptName});
        this.rptSetEngine.prepareReportEngines(sRptName, sRptView);
        long lTimer3 = System.currentTimeMillis();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (lTimer3 - lTimer2) + " [ms]");
        }
        return result;
    }

    /**
     * Same reuse and build rules as createRptSetEngine for several reports, without the token time
     * check. Runtime info is set per report once for each of its views, each time with the same
     * value, so a report whose view list is empty gets none. Engines are prepared for exactly the
     * given report and view lists.
     */
    private boolean createRptSetEngineForReports(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "createRptSetEngine():rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(viewNames));
        }
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.jrEngine.getToken().register(this.jrEngine);
        }
        if (this.rptSetEngine != null && this.reportSet != null && this.reportSet != this.rptSetEngine.getReportSet()) {
            this.rptSetEngine.clearMem();
            this.rptSetEngine = null;
        }
        if (this.rptSetEngine != null) {
            notifyScheduleListeners(1);
            notifyScheduleListeners(2);
            applyStyleGroups(this.rptSetEngine, rptNames);
            configureEngine();
            return true;
        }
        notifyScheduleListeners(1);
        if (this.jrEngine.getCurUniverse() == null && !this.jrEngine.loadCatalog()) {
            throw new JRScheduleException(134853, new String[]{this.jrEngine.getCatName()}, null);
        }
        notifyScheduleListeners(2);
        if (this.reportSet == null && !loadReportSet()) {
            throw new JRScheduleException(134854, new String[]{this.jrEngine.getReportName()}, null);
        }
        System.currentTimeMillis();
        EngineEnvImpl engineEnv2 = new EngineEnvImpl(this.jrEngine.getSID(), this.jrEngine.getLocale(), this.jrEngine.getTimeZone(), this.jrEngine.getEncoding(), this.jrEngine.getNLSApplyParamInfo(), -1, this.securityContext, securityData, this.jrEngine.whereName, this.jrEngine.wherePortion, this.jrEngine.getWherePortionMode(), this.jrEngine.getWhereNameMode(), this.jrEngine.getRuntimeInfos(), null, null, this.queryInfoContainer, this.jrEngine.getSingleThread());
        engineEnv2.setLimitedRecordNumber(this.jrEngine.getLimitedRecNum());
        this.rptSetEngine = new JRptSetEngine(this.jrEngine.getReportName(), this.reportSet, this.jrEngine.getCatalog(), this.jrEngine.getDataService(), this.jrEngine.getDataServiceProvider(), engineEnv2);
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.rptSetEngine.setCPUToken(this.jrEngine.getToken());
        }
        configureEngine();
        applyStyleGroups(this.rptSetEngine, rptNames);
        for (int i = 0; i < rptNames.length; i++) {
            RuntimeInfo runtimeInfo = this.jrEngine.getRuntimeInfo(rptNames[i]);
            if (runtimeInfo != null) {
                for (int j = 0; j < viewNames[i].size(); j++) {
                    ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[i], runtimeInfo);
                }
            }
        }
        this.rptSetEngine.prepareReportEngines(rptNames, viewNames);
        System.currentTimeMillis();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "end of createRptSetEngine():rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(viewNames));
        }
        return true;
    }

    /**
     * Every listed report gets the front end's current style group, which may be null.
     */
    void applyStyleGroups(JRptSetEngine rptSetEngin, String[] rptNames) {
        for (int i = 0; i < rptNames.length; i++) {
            ((EngineEnvImpl) rptSetEngin.getEngineEnv()).setStyleGroup(rptNames[i], this.jrEngine.getStyleGroup());
        }
    }

    /**
     * Overrides the style group with the report's StyleGroupOfDHTML property when it is set and
     * not blank: "  " leaves the earlier group in place, "Blue" replaces it. Reports missing from
     * the set are skipped.
     */
    void applyDhtmlStyleGroups(JRptSetEngine rptSetEngin, String[] rptNames) {
        for (int i = 0; i < rptNames.length; i++) {
            JetRptReport jetRpt = rptSetEngin.getReportSet().getReport(rptNames[i]);
            String strStyleGroup = null;
            if (jetRpt != null && jetRpt.nameToProperty("StyleGroupOfDHTML") != null) {
                strStyleGroup = ((JetStringList) jetRpt.nameToProperty("StyleGroupOfDHTML")).get();
            }
            if (strStyleGroup != null && strStyleGroup.trim().length() > 0) {
                ((EngineEnvImpl) rptSetEngin.getEngineEnv()).setStyleGroup(rptNames[i], strStyleGroup);
            }
        }
    }

    /**
     * Null until an engine exists.
     */
    public JFieldValueNLSManager getNlsManager(String rptName, String rptView) {
        if (this.rptSetEngine != null) {
            return this.rptSetEngine.getNLSManager(rptName, rptView);
        }
        return null;
    }

    /**
     * Releases the memory the engine holds for that report after it has been deleted.
     */
    public void notifyDelete(String sRptName) {
        if (this.rptSetEngine != null) {
            this.rptSetEngine.clearMem(sRptName);
        }
    }

    /**
     * Makes the RSD's first report set current and its universe the front end's catalog, then
     * reuses the engine if it already belongs to that set or when the RSD has no first set.
     * Otherwise it converts containers for DHTML, builds a new engine named after the first set,
     * applies the reduced configuration and style groups for the main reports, and prepares
     * engines from the RSD. An engine construction error gives false.
     */
    private boolean prepareRsdEngine(RSDInfo rsdInfo) {
        this.reportSet = rsdInfo.getRptSet(0);
        this.jrEngine.setUniverse(rsdInfo.getUniverse());
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.jrEngine.getToken().register(this.jrEngine);
        }
        if (this.rptSetEngine != null) {
            if (this.reportSet == null || this.reportSet == this.rptSetEngine.getReportSet()) {
                return true;
            }
            this.rptSetEngine.clearMem();
            this.rptSetEngine = null;
        }
        notifyScheduleListeners(1);
        notifyScheduleListeners(2);
        long lTimer = System.currentTimeMillis();
        if (this.jrEngine.isDhtmlInteract() || isDhtml()) {
            JetRptReportSet[] arr$ = rsdInfo.getRptSets();
            for (JetRptReportSet rpt : arr$) {
                convertDataContainers(rpt);
            }
        }
        try {
            EngineEnvImpl engineEnv = new EngineEnvImpl(this.jrEngine.getSID(), this.jrEngine.getLocale(), this.jrEngine.getTimeZone(), this.jrEngine.getEncoding(), this.jrEngine.getNLSApplyParamInfo(), -1, this.securityContext, securityData, this.jrEngine.whereName, this.jrEngine.wherePortion, this.jrEngine.getWherePortionMode(), this.jrEngine.getWhereNameMode(), this.jrEngine.getRuntimeInfos(), null, null, this.queryInfoContainer, this.jrEngine.getSingleThread());
            engineEnv.setLimitedRecordNumber(this.jrEngine.getLimitedRecNum());
            this.rptSetEngine = new JRptSetEngine(rsdInfo.getRptSetNames()[0], rsdInfo.getRptSet(0), rsdInfo.getUniverse(), this.jrEngine.getDataService(), this.jrEngine.getDataServiceProvider(), engineEnv);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
            return false;
        }
        configureBasicEngine();
        Map map = rsdInfo.getMainReportInfos();
        // Report names come from the key set of the main report infos, so their order follows that
        // map.
        String[] rptNames = new String[map.size()];
        int k = 0;
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            rptNames[k] = (String) iter.next();
            k++;
        }
        // Front-end style group first, then the report's own DHTML style group wins where it is
        // set.
        applyStyleGroups(this.rptSetEngine, rptNames);
        applyDhtmlStyleGroups(this.rptSetEngine, rptNames);
        this.rptSetEngine.prepareReportEngines(rsdInfo);
        long lTimer2 = System.currentTimeMillis();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (lTimer2 - lTimer) + " [ms]");
        }
        return true;
    }

    /**
     * Same steps as prepareRsdEngine for a bursting provider: the first report set environment
     * supplies the set, its name and the report names, and every set of the provider is converted
     * for DHTML.
     */
    private boolean prepareBurstingEngine(RSDBurstingProvidor burstingProvidor) {
        this.reportSet = burstingProvidor.getReportSetEnv(0).getRptSetProvidor().getReportSet();
        this.jrEngine.setUniverse(burstingProvidor.getCatalogProvidor().getCatalog());
        if (!isIgnoreToken() && this.jrEngine.getToken() != null) {
            this.jrEngine.getToken().register(this.jrEngine);
        }
        if (this.rptSetEngine != null) {
            if (this.reportSet == null || this.reportSet == this.rptSetEngine.getReportSet()) {
                return true;
            }
            this.rptSetEngine.clearMem();
            this.rptSetEngine = null;
        }
        notifyScheduleListeners(1);
        notifyScheduleListeners(2);
        long lTimer = System.currentTimeMillis();
        if (this.jrEngine.isDhtmlInteract() || isDhtml()) {
            String[] rptSetNames = burstingProvidor.getReportSetNames();
            for (int i = 0; i < rptSetNames.length; i++) {
                convertDataContainers(burstingProvidor.getReportSetEnv(i).getRptSetProvidor().getReportSet());
            }
        }
        try {
            EngineEnvImpl engineEnv = new EngineEnvImpl(this.jrEngine.getSID(), this.jrEngine.getLocale(), this.jrEngine.getTimeZone(), this.jrEngine.getEncoding(), this.jrEngine.getNLSApplyParamInfo(), -1, this.securityContext, securityData, this.jrEngine.whereName, this.jrEngine.wherePortion, this.jrEngine.getWherePortionMode(), this.jrEngine.getWhereNameMode(), this.jrEngine.getRuntimeInfos(), null, null, this.queryInfoContainer, this.jrEngine.getSingleThread());
            engineEnv.setLimitedRecordNumber(this.jrEngine.getLimitedRecNum());
            this.rptSetEngine = new JRptSetEngine(burstingProvidor.getReportSetEnv(0).getReportSetName(), this.reportSet, this.jrEngine.getCatalog(), this.jrEngine.getDataService(), this.jrEngine.getDataServiceProvider(), engineEnv);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
            return false;
        }
        configureBasicEngine();
        String[] strRptNames = burstingProvidor.getReportSetEnv(0).getReportNames();
        // Same two passes as applyStyleGroups and applyDhtmlStyleGroups, over the report names of
        // the first report set environment.
        for (int i2 = 0; i2 < strRptNames.length; i2++) {
            ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setStyleGroup(strRptNames[i2], this.jrEngine.getStyleGroup());
        }
        for (int i3 = 0; i3 < strRptNames.length; i3++) {
            String strStyleGroup = null;
            JetRptReport jetRpt = this.rptSetEngine.getReportSet().getReport(strRptNames[i3]);
            if (jetRpt != null && jetRpt.nameToProperty("StyleGroupOfDHTML") != null) {
                strStyleGroup = ((JetStringList) jetRpt.nameToProperty("StyleGroupOfDHTML")).get();
            }
            if (strStyleGroup != null && strStyleGroup.trim().length() > 0) {
                ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setStyleGroup(strRptNames[i3], strStyleGroup);
            }
        }
        this.rptSetEngine.prepareReportEngines(burstingProvidor);
        long lTimer2 = System.currentTimeMillis();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, "SCHEDULE_CRERPTENGINE, [ELAPSED]: " + (lTimer2 - lTimer) + " [ms]");
        }
        return true;
    }

    /**
     * Runs the reports known to the engine. A running or stopping engine makes it report a
     * JRStopEngineException and return. After the engine is created, bursting reports are
     * rejected, the beforeRun check must pass, and the opened reports go to run level. For DHTML
     * an ambiguous join path stops the run with an interaction exception, and the remembered
     * current report and view go into the break point.
     */
    public void runReport() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "runReport()");
        }
        if (this.rptSetEngine != null && (this.rptSetEngine.isRunning() || this.rptSetEngine.isStopping())) {
            this.jrEngine.handleError(new JRStopEngineException());
            return;
        }
        if (!createDefaultEngine()) {
            return;
        }
        this.rptSetEngine.setType(this.runType);
        String[] rptNames = this.rptSetEngine.getReportNames();
        Vector[] viewNames = this.rptSetEngine.getViewNames(rptNames);
        // Taken before initialization so the break point set by checkJoinPath can point back at
        // the report and view that were current when the run began.
        String oldCurrentRptId = this.reportSet.getCurReportId();
        String oldCurrentView = this.reportSet.getReport(oldCurrentRptId).getCurViewName();
        for (int i = 0; i < rptNames.length; i++) {
            if (!isNotBursting(rptNames[i])) {
                JRScheduleException jre = new JRScheduleException(2230044, new String[]{rptNames[i]}, null);
                if (JRLog.isError(3)) {
                    JRLog.error(3, jre);
                }
                throw jre;
            }
        }
        // The JRScheduleException raised inside for a false result is caught by the catch below as
        // well, reported again and wrapped once more.
        try {
            boolean bAllExist = beforeRunEngine(rptNames, viewNames, this.jrEngine);
            if (!bAllExist) {
                JRExitFunctionException oEx = new JRExitFunctionException(2230050);
                this.jrEngine.handleError(oEx);
                throw new JRScheduleException(oEx);
            }
        } catch (Exception e) {
            this.jrEngine.handleError(e);
            if (JRLog.isError(3)) {
                JRLog.error(3, e);
            }
            throw new JRScheduleException(e);
        }
        initRunLevel(1);
        ReportSetCenter rstCenter = this.rptSetEngine.getReportSetCenter();
        // Data sets in use by the opened reports, the same scope initRunLevel just initialized.
        Vector vUsedDataSet = rstCenter.getUsedDataSet(1);
        if (isDhtml() && vUsedDataSet != null) {
            String[] strUsedDataSet = (String[]) vUsedDataSet.toArray(new String[vUsedDataSet.size()]);
            JRInteractionException ireException = null;
            try {
                ireException = checkJoinPath(strUsedDataSet, oldCurrentRptId, oldCurrentView, rptNames, viewNames);
            } catch (BLException oEx2) {
                this.jrEngine.handleError(oEx2);
                throw new JRScheduleException(oEx2);
            }
            if (ireException != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "need interact to select join path.");
                }
                this.jrEngine.handleError(ireException);
                throw new JRScheduleException(ireException);
            }
        }
        if (rptNames == null) {
            return;
        }
        this.rptSetEngine.runReport(rptNames, viewNames, this.runLevel, this.tokenMap);
    }

    /**
     * Returns the SQL of the current report view's engine, or "" when catalog or report set cannot
     * be loaded, no engine exists, or the lookup throws JRStopEngineException.
     */
    String getCurrentSql() {
        String sql = "";
        if (this.jrEngine.getCurUniverse() == null && !this.jrEngine.loadCatalog()) {
            return sql;
        }
        if (this.reportSet == null && !loadReportSet()) {
            return sql;
        }
        String[] namePair = ReportTools.getCurrentReportName(this.reportSet);
        String[] rptNames = {namePair[0]};
        Vector vClone = new Vector();
        vClone.add(namePair[1]);
        Vector[] viewNames = {vClone};
        if (this.rptSetEngine != null) {
            JReportEngine repEngine = null;
            try {
                repEngine = findReportViewEngine(namePair[0], namePair[1]);
                sql = repEngine.getOneSqlStatement();
            } catch (JRStopEngineException e) {
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSetEngine getSQL() " + sql);
        }
        return sql;
    }

    /**
     * Looks at the first data set used by the current report only. When its queriable in the
     * catalog is a JetUQuery, that query's psql form is returned; any other queriable, or no used
     * data set, gives null.
     */
    private RptPsqlQuery getPsqlQuery() {
        JetUUniverse oUni = this.jrEngine.getCatalog();
        JetUQueriable jUQueriable = null;
        RptPsqlQuery psqlQuery = null;
        // A catalog load is tried only when none is loaded; its result is checked again through
        // oUni.
        if (oUni == null && this.jrEngine.loadCatalog()) {
            oUni = this.jrEngine.getCatalog();
        }
        if (this.reportSet == null && !loadReportSet()) {
            return null;
        }
        if (this.reportSet != null) {
            List vUsedDataSet = ObjectLogicFactory.getReportLogic().getUsedDataSet(this.reportSet.getCurReport());
            if (vUsedDataSet.size() > 0) {
                JetRptDataSet dataSet = (JetRptDataSet) vUsedDataSet.get(0);
                jUQueriable = oUni.getDatabase(dataSet.getDataSourceName()).getQueriableByResourceName(dataSet.getQueryName());
                if (jUQueriable instanceof JetUQuery) {
                    psqlQuery = ((JetUQuery) jUQueriable).getPsqlQuery();
                }
            }
        }
        return psqlQuery;
    }

    /**
     * Where condition of the psql query found by getPsqlQuery; null when there is none.
     */
    String getWhereCnd2() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + " getWhereCnd()");
        }
        RptPsqlQuery psqlQuery = getPsqlQuery();
        String whereCnd = null;
        if (psqlQuery != null) {
            whereCnd = psqlQuery.getWhereCnd();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, toString() + " getWhereCnd():" + whereCnd);
            }
        }
        return whereCnd;
    }

    /**
     * Inner join condition of the same query; null when there is none.
     */
    String getInnerJoinCnd2() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + " getInnerJoinCnd()");
        }
        RptPsqlQuery psqlQuery = getPsqlQuery();
        String innerJoinCnd = null;
        if (psqlQuery != null) {
            innerJoinCnd = psqlQuery.getInnerJoinCnd();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, toString() + " getInnerJoinCnd():" + innerJoinCnd);
            }
        }
        return innerJoinCnd;
    }

    /**
     * Opens every view first, so the opened-reports scope that runReport initializes covers all of
     * them.
     */
    public void runAllReport() throws JRScheduleException {
        ReportTools.openAllReportView(this.reportSet);
        runReport();
    }

    /**
     * Returns false only for a report that exists in the loaded set and is a bursting report; a
     * missing set or unknown name counts as not bursting.
     */
    private boolean isNotBursting(String oldCurrentRptId) {
        boolean isRsd = true;
        if (this.reportSet != null) {
            JetRptReport rep = this.reportSet.getReport(oldCurrentRptId);
            if (rep != null && ObjectLogicFactory.getReportLogic().isBurstingReport(rep)) {
                isRsd = false;
            }
        }
        return isRsd;
    }

    /**
     * Runs only the current report's current view. Catalog and report set are loaded when missing,
     * each step preceded by its schedule message, and bursting reports are rejected. A false
     * beforeRun result throws, and an interruption is wrapped and thrown. Any other exception is
     * reported and the method returns quietly. In pipe mode a refresh listener is added for that
     * view before running.
     */
    public void runCurrentReport() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "runCurrentReport()");
        }
        if (this.rptSetEngine != null && (this.rptSetEngine.isRunning() || this.rptSetEngine.isStopping())) {
            this.jrEngine.handleError(new JRStopEngineException());
            return;
        }
        if (this.jrEngine.getCurUniverse() == null) {
            notifyScheduleListeners(1);
            if (!this.jrEngine.loadCatalog()) {
                return;
            }
        }
        if (this.reportSet == null) {
            notifyScheduleListeners(2);
            if (!loadReportSet()) {
                return;
            }
        }
        String[] namePair = ReportTools.getCurrentReportName(this.reportSet);
        String[] rptNames = {namePair[0]};
        Vector[] viewNames = new Vector[1];
        Vector vClone = new Vector();
        vClone.add(namePair[1]);
        viewNames[0] = vClone;
        if (!isNotBursting(namePair[0])) {
            JRScheduleException jre = new JRScheduleException(2230044, new String[]{namePair[0]}, null);
            if (JRLog.isError(3)) {
                JRLog.error(3, jre);
            }
            throw jre;
        }
        if (!createEngineFor(namePair[0], namePair[1])) {
            return;
        }
        this.rptSetEngine.setType(this.runType);
        try {
            if (!beforeRunEngine(rptNames, viewNames, this.jrEngine)) {
                JRExitFunctionException oEx = new JRExitFunctionException(2230050);
                this.jrEngine.handleError(oEx);
                throw new JRScheduleException(oEx);
            }
        } catch (JRInterruptedException oEx2) {
            this.jrEngine.handleError(oEx2);
            throw new JRScheduleException(oEx2);
        } catch (Exception e) {
            this.jrEngine.handleError(e);
            return;
        }
        initEngineLevel(1, rptNames, viewNames);
        if (this.jrEngine.isPipe()) {
            this.rptSetEngine.addEngineRefreshListner(namePair[0], namePair[1], this.jrEngine.getRefreshListener());
        }
        this.rptSetEngine.runReport(rptNames, viewNames, this.runLevel, this.tokenMap);
    }

    /**
     * A null or empty list is reported and thrown as JREngineErrorException. Names are run with
     * their current views; an unknown name makes getCurViewsOf report it and throw.
     */
    public void runReport(Vector vRptName) throws JREngineErrorException, JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "runReport " + vRptName);
        }
        if (vRptName == null || vRptName.size() == 0) {
            this.jrEngine.handleError(new JREngineErrorException(), "void reports name list:" + vRptName);
            throw new JREngineErrorException();
        }
        if (this.rptSetEngine != null && (this.rptSetEngine.isRunning() || this.rptSetEngine.isStopping())) {
            this.jrEngine.handleError(new JRStopEngineException());
            return;
        }
        if (this.jrEngine.getCurUniverse() == null && !this.jrEngine.loadCatalog()) {
            return;
        }
        String[] rptNames = (String[]) vRptName.toArray(new String[0]);
        if (rptNames != null) {
            runReport(rptNames, getCurViewsOf(rptNames));
        }
    }

    /**
     * Runs the given reports and views. Bursting reports are rejected with a thrown exception,
     * while beforeRun failures and DHTML join-path problems are reported through handleError and
     * end the method without running. Initialization passes true for isRsd, so a runtime info
     * stored for index 1 takes precedence over per-report ones.
     */
    public void runReport(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "runReport " + Tools.toString(rptNames));
        }
        if (this.rptSetEngine != null && (this.rptSetEngine.isRunning() || this.rptSetEngine.isStopping())) {
            this.jrEngine.handleError(new JRStopEngineException());
            return;
        }
        if (!createRptSetEngineForReports(rptNames, viewNames)) {
            return;
        }
        for (int i = 0; i < rptNames.length; i++) {
            if (!isNotBursting(rptNames[i])) {
                JRScheduleException jre = new JRScheduleException(2230044, new String[]{rptNames[i]}, null);
                if (JRLog.isError(3)) {
                    JRLog.error(3, jre);
                }
                throw jre;
            }
        }
        this.rptSetEngine.setType(this.runType);
        try {
            boolean bAllExist = beforeRunEngine(rptNames, viewNames, this.jrEngine);
            if (!bAllExist) {
                JRExitFunctionException oEx = new JRExitFunctionException(2230050);
                this.jrEngine.handleError(oEx);
                throw new JRScheduleException(oEx);
            }
        } catch (JRInterruptedException oEx3) {
            this.jrEngine.handleError(oEx3);
            throw new JRScheduleException(oEx3);
        } catch (Exception e) {
            this.jrEngine.handleError(e);
            if (JRLog.isError(3)) {
                JRLog.error(3, e);
            }
            return;
        }
        initEngine(1, rptNames, viewNames, true);
        // The join-path check uses every data set the engine marks as used; no previous current
        // report or view is recorded in the break point.
        String[] allDataSetName = this.rptSetEngine.getUsedDataSetNames();
        if (isDhtml()) {
            JRInteractionException ireException = null;
            try {
                ireException = checkJoinPath(allDataSetName, null, null, rptNames, viewNames);
            } catch (BLException oEx2) {
                this.jrEngine.handleError(oEx2);
                if (JRLog.isError(3)) {
                    JRLog.error(3, oEx2);
                }
                return;
            }
            if (ireException != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "need interact to select join path.");
                }
                this.jrEngine.handleError(ireException);
                if (JRLog.isError(3)) {
                    JRLog.error(3, ireException);
                }
                return;
            }
        }
        this.rptSetEngine.runReport(rptNames, viewNames, this.runLevel, this.tokenMap);
    }

    /**
     * True as soon as one used data set of one listed report has a record section, or its report
     * has one in a subreport. The subreport test is made per used data set, so a report with no
     * used data sets is never tested. The view lists play no part.
     */
    private boolean hasRecSec(String[] rptNames, Vector[] viewNames) {
        ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
        for (int i = 0; i < rptNames.length; i++) {
            JetRptReport rep = this.reportSet.getReport(rptNames[i]);
            List vDataSets2 = reportLogic.getUsedDataSet(rep);
            JetRptDataSet dataSet = null;
            Vector vds = new Vector(vDataSets2);
            if (!vds.isEmpty()) {
                for (int j = 0; j < vds.size(); j++) {
                    dataSet = (JetRptDataSet) vds.get(j);
                    if (dataSet.hasRecSec() || reportLogic.hasRecSecInSubReport(rep)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decides whether initialization parses the template formally. Level 2 answers true at once.
     * Otherwise known parameters or record sections make it formal, and a catalog applying cross
     * references makes it formal and raises runLevel to 2, so later calls return true directly:
     * level 1, no parameters, no record sections, cross-reference catalog gives true and level 2.
     */
    private boolean checkParseTemplate(String[] rptNames, Vector[] viewNames) {
        boolean isFormal = false;
        if (this.runLevel == 2) {
            return true;
        }
        if (this.hasParameters || hasRecSec(rptNames, viewNames)) {
            isFormal = true;
        } else if (this.jrEngine.getCatalog() != null && this.jrEngine.getCatalog().isCrossRefApply()) {
            isFormal = true;
            this.runLevel = 2;
        } else {
            switch (this.runLevel) {
                case 2:
                    isFormal = true;
                    break;
                default:
                    break;
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSetEngine check parse template: " + isFormal + ", level is " + this.runLevel);
        }
        return isFormal;
    }

    /**
     * Overrides the front end's provider for engines configured after this call.
     */
    void setReportSetProvider(ReportSetProvider reportSetProvider) {
        this.reportSetProvider = reportSetProvider;
    }

    private ReportSetProvider getReportSetProvider() {
        return this.reportSetProvider == null ? this.jrEngine.getReportSetProvider() : this.reportSetProvider;
    }

    /**
     * For each used data set whose mapping source value is 4, asks DataTools for the join paths of
     * its join fields. When more than one path exists, the break point (data sets, index, reports,
     * views, previous current report and view) is stored on the front end and an interaction
     * exception carrying the paths is returned. Only the first ambiguous data set is reported;
     * null means no choice is needed.
     */
    private JRInteractionException checkJoinPath(String[] strUsedDS, String oldCurrentId, String oldCurrentView, String[] rptNames, Vector[] viewNames) throws BLException {
        JetRptDataSet dataSet;
        if (strUsedDS != null && strUsedDS.length > 0) {
            for (int i = 0; i < strUsedDS.length; i++) {
                dataSet = this.reportSet.getDataSet(strUsedDS[i]);
                if (dataSet.getMappingListSrc() == 4) {
                    String[] strDf = (String[]) ((JetRptOnDemandDataSet) dataSet).getJoinNames().toArray(new String[0]);
                    String[] strRealName = this.rptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
                    String[] vJoinPath = null;
                    vJoinPath = DataTools.chkJoinPath(this.rptSetEngine.getUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), strDf, strRealName);
                    if (vJoinPath != null && vJoinPath.length > 1) {
                        JRInteractionException ireException = new JRInteractionException(0, vJoinPath);
                        BreakPoint point = new BreakPoint(strUsedDS, i, rptNames, viewNames, oldCurrentId, oldCurrentView);
                        this.jrEngine.setBreakPoint(point);
                        return ireException;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Result set and bind infos are stored under the same data set name.
     */
    void setUserResultSetWithBind(String dataSetName, ResultSet userRS, MappingNameBindInfo[] oBindInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "setUserResultSet():" + dataSetName + "," + userRS + Tools.toString(oBindInfo));
        }
        getQueryInfoContainer().setResultSet(dataSetName, userRS);
        getQueryInfoContainer().setBindInfos(dataSetName, oBindInfo);
    }

    /**
     * Prepares the engine from the RSD, takes the current view of every opened report, initializes
     * them at run level, and runs each report view separately. Failures are reported through
     * handleError and end the method without throwing.
     */
    public void runReport(RSDInfo rsdInfo) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "runReport " + rsdInfo);
        }
        if (!prepareRsdEngine(rsdInfo)) {
            return;
        }
        this.rptSetEngine.setType(this.runType);
        ReportSetCenter setCenter = this.rptSetEngine.getReportSetCenter();
        String[] runRptNames = this.rptSetEngine.getReportSet().getOpenedRptNames();
        ReportCenter rptCenter = null;
        Vector[] runViewNames = new Vector[runRptNames.length];
        JetRptReport jetRpt = null;
        for (int i = 0; i < runRptNames.length; i++) {
            rptCenter = setCenter.getReportCenter(runRptNames[i]);
            jetRpt = rptCenter.getReport();
            Vector vView = new Vector();
            vView.addElement(jetRpt.getCurViewName());
            runViewNames[i] = vView;
        }
        try {
            initEngineLevel(1, runRptNames, runViewNames);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
            return;
        }
        for (int i2 = 0; i2 < runRptNames.length; i2++) {
            for (int j = 0; j < runViewNames[i2].size(); j++) {
                String runRptName = runRptNames[i2];
                String runViewName = (String) runViewNames[i2].elementAt(j);
                this.rptSetEngine.runReport(runRptName, runViewName);
            }
        }
    }

    /**
     * Same flow as runReport(RSDInfo) on an engine prepared from a bursting provider.
     */
    public void runPLSReportResult(RSDBurstingProvidor burstingProvidor) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + "runReport " + burstingProvidor);
        }
        if (!prepareBurstingEngine(burstingProvidor)) {
            return;
        }
        this.rptSetEngine.setType(this.runType);
        ReportSetCenter setCenter = this.rptSetEngine.getReportSetCenter();
        String[] runRptNames = this.rptSetEngine.getReportSet().getOpenedRptNames();
        ReportCenter rptCenter = null;
        Vector[] runViewNames = new Vector[runRptNames.length];
        JetRptReport jetRpt = null;
        for (int i = 0; i < runRptNames.length; i++) {
            rptCenter = setCenter.getReportCenter(runRptNames[i]);
            jetRpt = rptCenter.getReport();
            Vector vView = new Vector();
            vView.addElement(jetRpt.getCurViewName());
            runViewNames[i] = vView;
        }
        try {
            initEngineLevel(1, runRptNames, runViewNames);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
            return;
        }
        for (int i2 = 0; i2 < runRptNames.length; i2++) {
            for (int j = 0; j < runViewNames[i2].size(); j++) {
                String runRptName = runRptNames[i2];
                String runViewName = (String) runViewNames[i2].elementAt(j);
                this.rptSetEngine.runReport(runRptName, runViewName);
            }
        }
    }

    /**
     * Same preparation and run-level initialization as runReport(RSDInfo) without running. A
     * report without a report center leaves its view slot null.
     */
    public void preRunReport(RSDInfo rsdInfo) {
        if (!prepareRsdEngine(rsdInfo)) {
            return;
        }
        this.rptSetEngine.setType(this.runType);
        ReportSetCenter setCenter = this.rptSetEngine.getReportSetCenter();
        String[] runRptNames = this.rptSetEngine.getReportSet().getOpenedRptNames();
        ReportCenter rptCenter = null;
        Vector[] runViewNames = new Vector[runRptNames.length];
        JetRptReport jetRpt = null;
        for (int i = 0; i < runRptNames.length; i++) {
            rptCenter = setCenter.getReportCenter(runRptNames[i]);
            if (rptCenter != null) {
                jetRpt = rptCenter.getReport();
                Vector vView = new Vector();
                vView.addElement(jetRpt.getCurViewName());
                runViewNames[i] = vView;
            }
        }
        try {
            initEngineLevel(1, runRptNames, runViewNames);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
        }
    }

    public JetRptReportSet getReportSet() {
        return this.reportSet;
    }

    /**
     * A null view name means the report's current view. Returns null when there is no engine, no
     * engine for the report or, for a null view, no report object.
     */
    JReportEngine findReportViewEngine(String sRptName, String sRptView) {
        if (this.rptSetEngine != null) {
            JRSReportEngine rptEngine = this.rptSetEngine.getReportEngine(sRptName);
            if (rptEngine != null) {
                String sViewName = sRptView;
                if (sViewName == null) {
                    JetRptReport jetRpt = rptEngine.getReport();
                    if (jetRpt == null) {
                        return null;
                    }
                    sViewName = jetRpt.getCurViewName();
                }
                return rptEngine.getViewEngine(sViewName);
            }
            return null;
        }
        return null;
    }

    /**
     * Uses the current report and its current view.
     */
    public int getEngineErrorCode() {
        return getEngineErrorCode(this.reportSet.getCurReportId());
    }

    public int getEngineErrorCode(String sRptName) {
        return getEngineErrorCode(sRptName, this.reportSet.getReport(sRptName).getCurViewName());
    }

    /**
     * Returns -1 when the communicator lookup throws, no communicator exists, or the front end
     * already holds an error. Single-thread mode returns 0 without locking. Otherwise the error
     * field is read again under the communicator's monitor: still null gives 0, while an error
     * that appeared meanwhile marks the communicator as faulted and gives -1. The lookup passes
     * true, so it can attach the communicator to the front end.
     */
    public int getEngineErrorCode(String sRptName, String sRptView) {
        Communicator comm = null;
        try {
            comm = getCommunicator(sRptName, sRptView, true);
        } catch (JRInterruptedException oEx) {
            this.jrEngine.handleError(oEx);
            throw oEx;
        } catch (Exception e) {
            JRLog.error(5, e);
            return -1;
        }
        if (this.jrEngine.engineError != null || comm == null) {
            return -1;
        }
        if (this.jrEngine.getSingleThread()) {
            return 0;
        }
        synchronized (comm) {
            if (this.jrEngine.engineError == null) {
                return 0;
            }
            try {
                ((JCommunicator) comm).fault();
            } catch (JRInterruptedException oEx2) {
                this.jrEngine.handleError(oEx2);
                throw oEx2;
            } catch (Exception e2) {
                JRLog.error(5, e2);
            }
        }
        return -1;
    }

    void setDashboardEnv(DashboardEnv dashboardEnv) {
        this.dashboardEnv = dashboardEnv;
    }

    /**
     * getParameterAdapter creates the engine and initializes all reports at parameter level. The
     * adapter is then wrapped with the catalog, all report names, a runtime environment and the
     * set's sort parameter; null comes back when no adapter is available.
     */
    public ParameterEnvAdapter getParameterEnvAdapter() throws JRScheduleException {
        ParameterEnvAdapterImpl pParEnvAdapt = null;
        ParameterAdapter paramAdapter = getParameterAdapter();
        RuntimeEnvImpl runtimeEnv = new RuntimeEnvImpl(this.jrEngine.getSID(), this.jrEngine.getLocale(), this.jrEngine.getNLSApplyParamInfo(), this.jrEngine.getLimitedRecNum(), this.securityContext, securityData, this.jrEngine.getWherePortionMode(), this.jrEngine.getWhereNameMode(), this.queryInfoContainer);
        if (paramAdapter != null) {
            ReportSetParameterEnvInfo rptSetParamEnvInfo = new ReportSetParameterEnvInfo(this.jrEngine.getCatalog(), null, null, this.reportSet.getAllReportsName(), runtimeEnv, this.jrEngine.getDataService(), this.jrEngine.getDataServiceProvider());
            pParEnvAdapt = new ParameterEnvAdapterImpl(rptSetParamEnvInfo, paramAdapter, this.reportSet.getSortParameter());
        }
        return pParEnvAdapt;
    }

    /**
     * Prepares parameters on the front end, creates the default engine, and initializes all
     * reports at parameter level before asking for the adapter. Creation or init failure gives
     * null.
     */
    ParameterAdapter getParameterAdapter() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParameterEnvAdapter()");
        }
        this.jrEngine.prepareParameters();
        if (!createDefaultEngine()) {
            return null;
        }
        this.rptSetEngine.setType(this.runType);
        try {
            initRptSetEngine(0, 2);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
            return null;
        }
        ParameterAdapter pParAdapt = this.rptSetEngine.getParamAdapter();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "end getParameters() " + pParAdapt);
        }
        return pParAdapt;
    }

    /**
     * rptStatus picks the reports as in initRptSetEngine: 0 current, 1 opened, 2 all. Any other
     * value, no reports, or a failed init gives null. A non-empty result sets hasParameters, which
     * later makes runs formal.
     */
    Vector getParameterList(int rptStatus) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParameters() rptStatus=" + rptStatus);
        }
        this.jrEngine.prepareParameters();
        if (!createDefaultEngine()) {
            return null;
        }
        this.rptSetEngine.setType(this.runType);
        try {
            initRptSetEngine(0, rptStatus);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
            return null;
        }
        String[] rptNames = null;
        switch (rptStatus) {
            case 0:
                rptNames = new String[]{this.reportSet.getCurReportId()};
                break;
            case 1:
                rptNames = this.reportSet.getOpenedRptNames();
                break;
            case 2:
                rptNames = this.reportSet.getAllReportsName();
                break;
            default:
                return null;
        }
        if (rptNames == null || rptNames.length == 0) {
            return null;
        }
        Vector vPar = this.rptSetEngine.getParameters(rptNames);
        if (vPar != null && vPar.size() > 0) {
            this.hasParameters = true;
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "end getParameters() " + vPar);
        }
        return vPar;
    }

    /**
     * Used as the prefix of this class's trace lines; it includes the front end's own string form.
     */
    @Override
    public String toString() {
        return getClass().getName() + '@' + this.jrEngine + '@';
    }

    /**
     * Maps each report in the chosen scope to a Vector of its parameter names after filtering. An
     * init failure is reported but the lookup still goes ahead. One report uses the five-argument
     * filter and several reports the four-argument one, so the same report can list different
     * names in the two cases. A report without parameters maps to an empty Vector.
     */
    Hashtable getParameterNamesByStatus(int rptStatus) {
        this.jrEngine.prepareParameters();
        if (!createDefaultEngine()) {
            return null;
        }
        Vector vPar = null;
        this.rptSetEngine.setType(this.runType);
        try {
            initRptSetEngine(0, rptStatus);
        } catch (JRScheduleException oEx) {
            this.jrEngine.handleError(oEx);
        }
        String[] rptNames = null;
        Hashtable hResult = new Hashtable();
        switch (rptStatus) {
            case 0:
                rptNames = new String[]{this.reportSet.getCurReportId()};
                break;
            case 1:
                rptNames = this.reportSet.getOpenedRptNames();
                break;
            case 2:
                rptNames = this.reportSet.getAllReportsName();
                break;
            default:
                return null;
        }
        if (rptNames == null || rptNames.length == 0) {
            return null;
        }
        if (rptNames.length == 1) {
            vPar = this.rptSetEngine.getParameters(rptNames[0]);
            if (vPar == null) {
                vPar = new Vector();
            }
            Vector names2 = new Vector();
            Vector vParSpecific2 = this.jrEngine.filterParameters(vPar, false, true, false, true);
            for (int j = 0; j < vParSpecific2.size(); j++) {
                ParamDesc pd = (ParamDesc) vParSpecific2.get(j);
                names2.add(pd.getName());
            }
            hResult.put(rptNames[0], names2);
            return hResult;
        }
        for (int i = 0; i < rptNames.length; i++) {
            vPar = this.rptSetEngine.getParameters(rptNames[i]);
            if (vPar == null) {
                vPar = new Vector();
            }
            Vector names3 = new Vector();
            Vector vParSpecific3 = this.jrEngine.filterParameters(vPar, false, true, true);
            for (int k = 0; k < vParSpecific3.size(); k++) {
                ParamDesc pd2 = (ParamDesc) vParSpecific3.get(k);
                names3.add(pd2.getName());
            }
            hResult.put(rptNames[i], names3);
        }
        return hResult;
    }

    /**
     * Initializes only the given reports, with their current views, at parameter level. An empty
     * or null list, or engine creation failure, gives null; an unknown name makes getCurViewsOf
     * throw.
     */
    Vector getParametersFor(String[] rptNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParameters() rptNames=" + Tools.toString(rptNames));
        }
        this.jrEngine.prepareParameters();
        if (!createDefaultEngine()) {
            return null;
        }
        Vector vPar = null;
        this.rptSetEngine.setType(this.runType);
        if (rptNames == null || rptNames.length == 0) {
            return null;
        }
        initEngineLevel(0, rptNames, getCurViewsOf(rptNames));
        vPar = this.rptSetEngine.getParameters(rptNames);
        if (vPar != null && vPar.size() > 0) {
            this.hasParameters = true;
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "end getParameters() rptNames=" + Tools.toString(rptNames));
        }
        return vPar;
    }

    /**
     * All reports of the set.
     */
    public Vector getParameters() {
        return getParameterList(2);
    }

    /**
     * No attaching and no ACL filtering, unlike the three-argument overload. Null unless the
     * engine, the view engine and the front end's communicator availability all allow one.
     */
    public Communicator getCommunicator(String sRptName, String sRptView) {
        Communicator communicator = null;
        if (this.rptSetEngine != null) {
            JReportEngine viewEngine = findReportViewEngine(sRptName, sRptView);
            if (viewEngine != null && this.jrEngine.isCommunicatorAvailable()) {
                communicator = viewEngine.getCommunicator();
            }
        }
        return communicator;
    }

    /**
     * For a view engine with security and a known user, the communicator is attached to the front
     * end and, when permission is asked for and a page ACL exists, wrapped in a PageFilter limited
     * to the pages the ACL grants. The user ID is placed first, followed by the user's groups from
     * the server, or only the user when the group lookup fails. No granted pages gives a filter
     * over an empty page list. Without security, the communicator is attached only outside pipe,
     * DHTML pipe and on-demand modes.
     */
    public Communicator getCommunicator(String sRptName, String sRptView, boolean isWithPermission) {
        if (this.rptSetEngine == null) {
            return null;
        }
        JReportEngine rptViewEngine = findReportViewEngine(sRptName, sRptView);
        if (rptViewEngine != null && this.jrEngine.isCommunicatorAvailable()) {
            Communicator communicator = rptViewEngine.getCommunicator();
            boolean bHasSecurity = rptViewEngine.hasSecurity();
            if (communicator != null) {
                if (bHasSecurity && this.jrEngine.getSID() != null) {
                    this.jrEngine.attachCommunicator(communicator);
                    if (isWithPermission) {
                        PageACL pageACL = rptViewEngine == null ? null : rptViewEngine.getPageACL();
                        if (pageACL != null) {
                            Vector vGroup = null;
                            int[] piPageID = null;
                            if (this.jrEngine.getServerInfo() != null) {
                                try {
                                    vGroup = this.jrEngine.getServerInfo().getUserGroups(this.jrEngine.getSID());
                                } catch (RptServerException e) {
                                    vGroup = new Vector();
                                }
                                vGroup.insertElementAt(this.jrEngine.getSID(), 0);
                                String[] pzGroup = new String[vGroup.size()];
                                vGroup.copyInto(pzGroup);
                                piPageID = pageACL.get(pzGroup, securityData);
                            } else {
                                piPageID = pageACL.get(this.jrEngine.getSID(), securityData);
                            }
                            if (piPageID != null) {
                                communicator = new PageFilter(communicator, piPageID);
                            } else {
                                communicator = new PageFilter(communicator, new int[0]);
                            }
                        }
                    }
                } else if (!this.jrEngine.isPipe() && !this.jrEngine.isDHtmlPipe() && !this.rptSetEngine.isOnDemandReport()) {
                    this.jrEngine.attachCommunicator(communicator);
                }
            }
            return communicator;
        }
        return null;
    }

    String[] getAvailableDrillMappingName(String sRptName, JetRptObject rptObject) {
        if (this.rptSetEngine != null) {
            return this.rptSetEngine.getAvailableDrillMappingName(sRptName, rptObject);
        }
        return null;
    }

    /**
     * Creates the default engine when none exists and returns null if that fails. The data set
     * comes from the body of the current report's current view, and the available group field
     * names are returned as a Vector.
     */
    Vector getAvlGroupFields() {
        if (this.rptSetEngine == null) {
            createDefaultEngine();
        }
        if (this.rptSetEngine == null) {
            return null;
        }
        this.rptSetEngine.setType(this.runType);
        String[] namePair = ReportTools.getCurrentReportName(this.reportSet);
        JetRptDataSet df = (JetRptDataSet) this.rptSetEngine.getReportSetCenter().getReportCenter(namePair[0]).getReportViewCenter(namePair[1]).getReportView().getRptBody().dataSet.getObject();
        return Tools.toVector(this.rptSetEngine.getAllAvailableGroupFieldName(df));
    }

    /**
     * Builds an engine for a linked report. Setting runType 1 keeps the CPU token out, and the
     * link info names report and view. Style may be carried over from the old engine, which is
     * also set as parent. The universe is taken from the old engine's set engine, and the linked
     * view goes to run level.
     */
    boolean initLinkEngine(LinkInfo linkInfo, List relInfoList, JReportEngine oldRptEngine) throws JRScheduleException {
        this.runType = 1;
        String sLinkRptName = linkInfo.getRptName(this.reportSet);
        String sLinkViewName = linkInfo.getViewName(this.reportSet);
        String[] rptNames = {sLinkRptName};
        Vector[] viewNames = new Vector[1];
        viewNames[0] = new Vector();
        viewNames[0].addElement(sLinkViewName);
        // The style group is changed on the front end itself, so later engines built from it use
        // it too.
        if (linkInfo.isTransferStyle()) {
            String oldStyleGroup = oldRptEngine.getReportViewCenter().getStyleGroup();
            this.jrEngine.setStyleGroup(oldStyleGroup);
        }
        if (!createRptSetEngineForReports(rptNames, viewNames)) {
            return false;
        }
        this.rptSetEngine.setType(1);
        this.rptSetEngine.setParentEngine(oldRptEngine);
        this.rptSetEngine.setLinkInfo(linkInfo);
        this.rptSetEngine.setLinkInfos(relInfoList);
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setUserName(this.jrEngine.userName);
        // The linked set shares the parent engine's universe instead of the catalog loaded by this
        // front end.
        this.reportSet.setUniverse(oldRptEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());
        this.rptSetEngine.setKey(this.jrEngine.getKey());
        this.rptSetEngine.setUID(this.jrEngine.getUID());
        this.rptSetEngine.setCallerId(this.jrEngine.getCallerId());
        initEngineLevel(1, rptNames, viewNames);
        // Style NLS is applied only when the parent engine is not DHTML.
        if (!oldRptEngine.isDHTML()) {
            this.rptSetEngine.applyStyleNls(sLinkRptName, sLinkViewName);
        }
        this.rptSetEngine.setSortMemorySize(this.sortMemorySize);
        // Same NLS handling as configureEngine, repeated after initialization so the linked engine
        // ends with the bundle of this front end's report name.
        NLSApplyParam param = this.jrEngine.getNLSApplyParamInfo();
        try {
            param.setNLSBundle(NLSResourceBundleManager.loadReportNLSBundle(this.jrEngine.getReportName(), param == null ? null : param.getLocale(), null));
            if (param.getLocale() == null) {
                param.setLocale(this.jrEngine.getLocale());
            }
        } catch (IOException e) {
            JRLog.error(5, e);
        }
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setNLSParam(param);
        return true;
    }

    /**
     * Master-detail counterpart of initLinkEngine: run type 2, detail report and view from mdInfo,
     * parent engine and master-detail info on the new engine, universe from the parent, then
     * run-level init and the same NLS step.
     */
    boolean initMasterDetailEngine(MasterDetailInfo mdInfo, JReportEngine oldEngine) throws JRScheduleException {
        this.runType = 2;
        String[] rptNames = {mdInfo.getDetailRptName()};
        Vector[] viewNames = new Vector[1];
        viewNames[0] = new Vector();
        viewNames[0].addElement(mdInfo.getDetailViewName());
        if (!createRptSetEngineForReports(rptNames, viewNames)) {
            return false;
        }
        this.rptSetEngine.setType(2);
        this.rptSetEngine.setParentEngine(oldEngine);
        this.rptSetEngine.setMasterDetailInfo(mdInfo);
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setUserName(this.jrEngine.userName);
        this.reportSet.setUniverse(oldEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());
        this.rptSetEngine.setSortMemorySize(this.sortMemorySize);
        this.rptSetEngine.setKey(this.jrEngine.getKey());
        this.rptSetEngine.setUID(this.jrEngine.getUID());
        this.rptSetEngine.setCallerId(this.jrEngine.getCallerId());
        initEngineLevel(1, rptNames, viewNames);
        NLSApplyParam param = this.jrEngine.getNLSApplyParamInfo();
        try {
            param.setNLSBundle(NLSResourceBundleManager.loadReportNLSBundle(this.jrEngine.getReportName(), param == null ? null : param.getLocale(), null));
            if (param.getLocale() == null) {
                param.setLocale(this.jrEngine.getLocale());
            }
        } catch (IOException e) {
            JRLog.error(5, e);
        }
        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setNLSParam(param);
        return true;
    }

    /**
     * Does nothing when already stopping. Otherwise it stops the engine and marks the communicator
     * of each report's current view as stopping, then clears the engine when stop reported that it
     * may be freed.
     */
    public void stopReportSet() {
        if (this.rptSetEngine != null) {
            JetRptReportSet rs = this.rptSetEngine.getReportSet();
            if (rs != null) {
                String[] strRptNames = this.rptSetEngine.getReportSet().getAllReportsName();
                if (this.rptSetEngine.isStopping()) {
                    return;
                }
                boolean canFree = this.rptSetEngine.stop();
                Communicator comm = null;
                for (int i = 0; i < strRptNames.length; i++) {
                    comm = getCommunicator(strRptNames[i], null);
                    if (comm != null) {
                        comm.setBeStopping(true);
                    }
                }
                if (canFree) {
                    this.rptSetEngine.clear();
                }
            }
        }
    }

    /**
     * Null view lists are replaced by current views; if that lookup fails it is logged and stop
     * proceeds with the null list. Each listed view's communicator is marked as stopping, and the
     * engine is cleared when stop allows it.
     */
    public void stopReport(String[] strRptNames, Vector[] vViewNames) {
        if (this.rptSetEngine != null) {
            if (this.rptSetEngine.isStopping()) {
                return;
            }
            Vector[] vViewNamesClone = vViewNames;
            if (vViewNames == null) {
                try {
                    vViewNamesClone = getCurViewsOf(strRptNames);
                } catch (JRScheduleException e) {
                    JRLog.error(5, e);
                }
            }
            boolean canFree = this.rptSetEngine.stop(strRptNames, vViewNamesClone);
            Communicator comm = null;
            for (int i = 0; i < strRptNames.length; i++) {
                Vector vView = vViewNamesClone[i];
                for (int j = 0; j < vView.size(); j++) {
                    comm = getCommunicator(strRptNames[i], (String) vView.get(j));
                    if (comm != null) {
                        comm.setBeStopping(true);
                    }
                }
            }
            if (canFree) {
                this.rptSetEngine.clear();
            }
        }
    }

    /**
     * Null when no report set is loaded or the name is unknown.
     */
    String getCurViewNameOf(String sRptName) {
        if (this.reportSet != null) {
            JetRptReport jetRpt = this.reportSet.getReport(sRptName);
            if (jetRpt != null) {
                return jetRpt.getCurViewName();
            }
        }
        return null;
    }

    /**
     * Single-view stop; a null view means the current view. The same clear rule as the other stop
     * methods applies.
     */
    public void stopReport(String sRptName, String sRptView) {
        if (this.rptSetEngine != null) {
            if (this.rptSetEngine.isStopping()) {
                return;
            }
            String sViewName = sRptView;
            if (sViewName == null) {
                sViewName = getCurViewNameOf(sRptName);
            }
            boolean canFree = this.rptSetEngine.stop(sRptName, sViewName);
            Communicator comm = getCommunicator(sRptName, sViewName);
            if (comm != null) {
                comm.setBeStopping(true);
            }
            if (canFree) {
                this.rptSetEngine.clear();
            }
        }
    }

    /**
     * The calling thread is not counted, so stopAllThreads called from an engine thread does not
     * wait on itself.
     */
    private boolean hasAliveThreads() {
        if (this.rptSetEngine != null) {
            Thread[] threads = this.rptSetEngine.getAllThreads();
            if (threads != null && threads.length > 0) {
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null && threads[i] != Thread.currentThread() && threads[i].isAlive()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Interrupts every engine thread, then waits in 500 ms steps while any other thread is alive,
     * at most timeout/500 steps: a timeout of 1200 gives 2 steps, about 1000 ms, and anything
     * under 500 skips the wait. Threads still alive in a fresh snapshot are then stopped by force.
     * A JRInterruptedException from interrupt or stop is kept and thrown only after every thread
     * was handled.
     */
    public void stopAllThreads(int timeout) {
        if (this.rptSetEngine != null) {
            int maxTime = timeout / 500;
            int iTime = 0;
            Thread[] threads = this.rptSetEngine.getAllThreads();
            JRInterruptedException oEx = null;
            if (threads != null && threads.length > 0) {
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null) {
                        try {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "interrupt thread: " + threads[i].toString());
                            }
                            threads[i].interrupt();
                        } catch (JRInterruptedException oEx1) {
                            oEx = oEx1;
                        } catch (Throwable th) {
                        }
                    }
                }
            }
            synchronized (this) {
                while (iTime < maxTime && hasAliveThreads()) {
                    try {
                        wait(500L);
                        iTime++;
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "wait stop threads in : " + (iTime * 500) + "ms");
            }
            Thread[] threads2 = this.rptSetEngine.getAllThreads();
            if (threads2 != null && threads2.length > 0) {
                for (int i2 = 0; i2 < threads2.length; i2++) {
                    if (threads2[i2] != null && threads2[i2].isAlive()) {
                        try {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "stop thread: " + threads2[i2].toString());
                            }
                            threads2[i2].stop();
                        } catch (JRInterruptedException oEx2) {
                            oEx = oEx2;
                        } catch (Throwable th2) {
                        }
                    }
                }
            }
            if (oEx != null) {
                throw oEx;
            }
        }
    }

    /**
     * Same interrupt, wait and force-stop sequence as stopAllThreads(int), except the force-stop
     * works on the first thread snapshot and exceptions from it are swallowed. Afterwards the
     * caller's thread is stopped too unless it is the current thread; only a
     * JRInterruptedException from the interrupt phase is rethrown.
     */
    public void stopAllThreads(Thread userThread, int timeout) {
        if (this.rptSetEngine != null) {
            Thread[] threads = this.rptSetEngine.getAllThreads();
            int maxTime = timeout / 500;
            int iTime = 0;
            JRInterruptedException oEx = null;
            if (threads != null && threads.length > 0) {
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null) {
                        try {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "interrupt thread: " + threads[i].toString());
                            }
                            threads[i].interrupt();
                        } catch (JRInterruptedException oEx1) {
                            oEx = oEx1;
                        } catch (Throwable th) {
                        }
                    }
                }
            }
            synchronized (this) {
                while (iTime < maxTime && hasAliveThreads()) {
                    try {
                        wait(500L);
                        iTime++;
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "wait stop threads in : " + (iTime * 500) + "ms");
            }
            if (threads != null && threads.length > 0) {
                for (int i2 = 0; i2 < threads.length; i2++) {
                    if (threads[i2] != null && threads[i2].isAlive()) {
                        try {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "stop thread: " + threads[i2].toString());
                            }
                            threads[i2].stop();
                        } catch (Throwable th2) {
                        }
                    }
                }
            }
            if (userThread != null && userThread != Thread.currentThread()) {
                try {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "stop user thread: " + userThread.toString());
                    }
                    userThread.stop();
                } catch (Throwable th3) {
                }
            }
            if (oEx != null) {
                throw oEx;
            }
        }
    }

    /**
     * Clears the engine's memory and drops it. The report set is freed and detached from its
     * universe only when it differs from the set given through setReportSet, so an outside set
     * remains usable.
     */
    public void clearMem() {
        if (this.rptSetEngine != null) {
            this.rptSetEngine.clearMem();
        }
        if (this.reportSet != null && this.baseReportSet != this.reportSet) {
            this.reportSet.setUniverse(null);
            this.reportSet.free();
            this.reportSet = null;
        }
        this.rptSetEngine = null;
    }

    /**
     * False while there is no engine, which callers treat like a failed check.
     */
    boolean beforeRunEngine(String[] rptNames, Vector[] viewNames, EngineExecuter caller) throws Exception {
        boolean bAllExist = false;
        if (this.rptSetEngine != null) {
            bAllExist = this.rptSetEngine.beforeRun(rptNames, viewNames, caller);
        }
        return bAllExist;
    }

    /**
     * Gives each report a one-element Vector with its current view. A report set that cannot be
     * loaded gives null; an unknown name is reported and thrown as JRScheduleException.
     */
    private Vector[] getCurViewsOf(String[] rptNames) throws JRScheduleException {
        if (this.reportSet == null && !loadReportSet()) {
            return null;
        }
        if (this.reportSet != null) {
            Vector[] curViews = new Vector[rptNames.length];
            for (int i = 0; i < rptNames.length; i++) {
                JetRptReport jetRpt = this.reportSet.getReport(rptNames[i]);
                if (jetRpt == null) {
                    this.jrEngine.handleError(new JREngineErrorException(), "void report name " + rptNames[i]);
                    throw new JRScheduleException();
                }
                Vector vView = new Vector();
                vView.add(jetRpt.getCurViewName());
                curViews[i] = vView;
            }
            return curViews;
        }
        return null;
    }

    /**
     * A null name asks for the special fields of the whole set, a name for that report's.
     */
    SpecialFields getSpecialFields(String rptName) {
        if (this.rptSetEngine != null) {
            return rptName == null ? this.rptSetEngine.getSpecialFields() : this.rptSetEngine.getSpecialFields(rptName);
        }
        return null;
    }

    /**
     * Uses the current report and its current view; null while there is no engine.
     */
    public PageACL getPageACL() {
        if (this.rptSetEngine != null) {
            String sRptName = this.reportSet.getCurReportId();
            String sRptView = this.reportSet.getReport(sRptName).getCurViewName();
            PageACL pageACL = this.rptSetEngine.getPageACL(sRptName, sRptView);
            return pageACL;
        }
        return null;
    }

    public PageACL getPageACL(String sRptName, String sRptView) {
        if (this.rptSetEngine != null) {
            return this.rptSetEngine.getPageACL(sRptName, sRptView);
        }
        return null;
    }

    /**
     * Uses the current report and its current view; false while there is no engine.
     */
    public boolean hasSecurity() throws JRScheduleException {
        if (this.rptSetEngine != null) {
            String id = this.reportSet.getCurReportId();
            String sRptView = this.reportSet.getReport(id).getCurViewName();
            return this.rptSetEngine.hasSecurity(id, sRptView);
        }
        return false;
    }

    public boolean hasSecurity(String sRptName, String sRptView) throws JRScheduleException {
        if (this.rptSetEngine != null) {
            return this.rptSetEngine.hasSecurity(sRptName, sRptView);
        }
        return false;
    }

    /**
     * Both are read by later runReport calls; checkParseTemplate may still raise the level to 2.
     */
    public void setRunLevel(int level, Map runLevelToken) {
        this.runLevel = level;
        this.tokenMap = runLevelToken;
    }

    public int getRunLevel() {
        return this.runLevel;
    }

    /**
     * Ignored while there is no engine.
     */
    public void notifyChangedParameter(String[] changedParams) {
        if (this.rptSetEngine != null) {
            this.rptSetEngine.notifyChangedParameter(changedParams);
        }
    }

    /**
     * Three failures give distinct exceptions: no view engine, a view engine that has not run
     * successfully, or an error while reading the data buffer information. An interruption is
     * wrapped as well.
     */
    public ReportViewRuntimeInfo getReportViewRuntimeInfo(String rptName, String viewName) throws JRScheduleException {
        JReportEngine viewEngine = findReportViewEngine(rptName, viewName);
        if (viewEngine != null) {
            if (viewEngine.hasRunSuccess()) {
                try {
                    return viewEngine.getDataBufferRuntimeInfo();
                } catch (JRInterruptedException oEx) {
                    throw new JRScheduleException(oEx);
                } catch (Exception e) {
                    throw new JRScheduleException(2230045, e);
                }
            }
            throw new JRScheduleException(2230043);
        }
        throw new JRScheduleException(2230042, new String[]{rptName, viewName}, null);
    }

    /**
     * Scheduled entry point, run under lock. It stores the report and file options, builds the RST
     * exporters and RSD savers, loads the catalog when missing, resolves current views and creates
     * the engine. It then runs the same run-level sequence as initEngine step by step, requests
     * the run and creates a fresh API cache. An empty name list returns at once. A busy engine, a
     * failed beforeRun or afterInitParameter, or a failed creation returns early with
     * reportEngineApis unchanged.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public void initReportSetEngine(String[] reportNames, String[] rstFilenames, boolean[] zipFlags, String[] rsdFilenames, boolean[] zipFlagsRsd, String plsRsdFileName, boolean zipPlsRsd) throws EngingPreinitException, JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, toString() + " SCHEDULE_INIT_REPORTSETENGINE, rptNames= " + Tools.toString(reportNames) + ", rstFilenames=" + Tools.toString(rstFilenames) + ", rsdFilenames=" + Tools.toString(rsdFilenames));
        }
        synchronized (this.lock) {
            if (reportNames == null || reportNames.length == 0) {
                return;
            }
            this.rptNames = reportNames;
            this.rstFileNames = rstFilenames;
            this.rsdFileNames = rsdFilenames;
            this.zipFlags = zipFlags;
            this.plsFileName = plsRsdFileName;
            this.zipPls = zipPlsRsd;
            if (rstFilenames != null) {
                try {
                    this.rstExporters = new RSTExporter[rstFilenames.length];
                    for (int i = 0; i < rstFilenames.length; i++) {
                        // RST exporters are created in order. If one fails, the init fails with
                        // its cause.
                        this.rstExporters[i] = RSTExporterFactory.createRSTExporter(1, rstFilenames[i]);
                    }
                } catch (VersionException oVEx) {
                    JRLog.error(5, oVEx);
                    throw new JRScheduleException(oVEx);
                } catch (JRInterruptedException oEx) {
                    throw oEx;
                } catch (Throwable th) {
                    JRLog.error(5, th);
                    throw new JRScheduleException(th);
                }
            }
            if (rsdFilenames != null) {
                this.rsdSavers = new RSDSaveControler[rsdFilenames.length];
                for (int i2 = 0; i2 < rsdFilenames.length; i2++) {
                    this.rsdSavers[i2] = new RSDSaveControler(rsdFilenames[i2]);
                    // Zip flags are optional per saver; an index past the flag array leaves that
                    // saver's default.
                    if (zipFlagsRsd != null && i2 < zipFlagsRsd.length) {
                        this.rsdSavers[i2].hasToZip(zipFlagsRsd[i2]);
                    }
                }
            }
            if (this.jrEngine.getCurUniverse() == null) {
                boolean bExist = this.jrEngine.loadCatalog();
                if (!bExist) {
                    throw new JRScheduleException(134853, new String[]{this.jrEngine.getCatName()}, null);
                }
            }
            this.viewNamesPerReport = getCurViewsOf(reportNames);
            // A running or stopping engine is reported and the init ends, leaving the exporters
            // and savers built above in place.
            if (this.rptSetEngine != null && (this.rptSetEngine.isRunning() || this.rptSetEngine.isStopping())) {
                this.jrEngine.handleError(new JRStopEngineException());
                return;
            }
            if (!createRptSetEngineForReports(reportNames, this.viewNamesPerReport)) {
                return;
            }
            this.rptSetEngine.setType(this.runType);
            try {
                boolean bAllExist = beforeRunEngine(reportNames, this.viewNamesPerReport, this.jrEngine);
                if (!bAllExist) {
                    JRExitFunctionException oEx2 = new JRExitFunctionException(2230050);
                    this.jrEngine.handleError(oEx2);
                    throw new JRScheduleException(oEx2);
                }
            } catch (JRInterruptedException oEx5) {
                this.jrEngine.handleError(oEx5, "Before Run engine failed.");
                throw new JRScheduleException(oEx5);
            } catch (Exception e2) {
                this.jrEngine.handleError(e2, "Before Run engine failed . ");
                return;
            }
            long lTimer = System.currentTimeMillis();
            configureEngine();
            // The template decision is made once here and used for both pre-init and run-engine
            // init.
            boolean isFormal = checkParseTemplate(reportNames, this.viewNamesPerReport);
            if (this.rptSetEngine != null) {
                RuntimeInfo runtimeInfo = null;
                for (int i3 = 0; i3 < reportNames.length; i3++) {
                    runtimeInfo = this.jrEngine.getRuntimeInfo(reportNames[i3]);
                    if (runtimeInfo != null) {
                        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(reportNames[i3], runtimeInfo);
                    }
                }
                this.rptSetEngine.preinitEngine(reportNames, this.viewNamesPerReport, isFormal);
            }
            if (this.rptSetEngine != null) {
                Vector vParamDesc = this.jrEngine.retrieveParamDescs();
                if (vParamDesc != null) {
                    ParamDesc[] paramDescs = (ParamDesc[]) vParamDesc.toArray(new ParamDesc[0]);
                    this.rptSetEngine.prepareRunningEnv(paramDescs, reportNames, this.viewNamesPerReport);
                } else {
                    this.rptSetEngine.prepareRunningEnv(reportNames, this.viewNamesPerReport);
                }
            }
            long lTimer2 = System.currentTimeMillis();
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (lTimer2 - lTimer) + " [ms]");
            }
            long lTimer3 = System.currentTimeMillis();
            try {
                if (this.rptSetEngine != null) {
                    boolean canRun = this.rptSetEngine.afterInitParameter(reportNames, this.viewNamesPerReport, this.jrEngine);
                    if (!canRun) {
                        JRExitFunctionException oEx4 = new JRExitFunctionException(2230051);
                        this.jrEngine.handleError(oEx4);
                        throw new JRScheduleException(oEx4);
                    }
                }
            } catch (JRInterruptedException oEx3) {
                this.jrEngine.handleError(oEx3, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error.");
                throw new JRScheduleException(oEx3);
            } catch (Exception e) {
                this.jrEngine.handleError(e, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                return;
            }
            if (this.rptSetEngine != null) {
                this.rptSetEngine.initRunEngine(reportNames, this.viewNamesPerReport, isFormal);
            }
            long lTimer4 = System.currentTimeMillis();
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "SCHEDULE_INENGINE, [ELAPSED]: " + (lTimer4 - lTimer3) + " [ms]");
            }
            // The run request must be accepted; otherwise the init fails with a
            // JRScheduleException and the API cache is not created.
            if (this.rptSetEngine == null || !this.rptSetEngine.requestRunReport(reportNames, this.viewNamesPerReport)) {
                throw new JRScheduleException(2230048);
            }
            // A fresh cache each init, so handles from an earlier init are not handed out again.
            this.reportEngineApis = new Hashtable();
            if (this.rstExporters != null) {
                fillReportInfos();
            }
        }
    }

    /**
     * Uses the PLS file name and zip flag stored by initReportSetEngine; they stay unset until
     * that has run.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public boolean savePLSReportsetResult() {
        return savePlsRsd(this.plsFileName, this.zipPls);
    }

    /**
     * Single-report scheduled init for bursting. Unlike initReportSetEngine it throws on nearly
     * every failure, creates the engine through the bursting constructor, and neither requests a
     * run nor creates the API cache; the caller does that. rptNames and viewNamesPerReport are
     * replaced with this one report and its current view.
     */
    public void initBurstingReportSetEngine(String rptName) throws EngingPreinitException, JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName);
        }
        synchronized (this.lock) {
            String sRptName = rptName;
            if (this.jrEngine.getCurUniverse() == null) {
                boolean bExist = this.jrEngine.loadCatalog();
                if (!bExist) {
                    throw new JRScheduleException(134853, new String[]{this.jrEngine.getCatName()}, null);
                }
            }
            if (this.reportSet == null && !loadReportSet()) {
                throw new JRScheduleException(134854, new String[]{this.jrEngine.getReportName()}, null);
            }
            String sRptView = getCurViewNameOf(sRptName);
            this.rptNames = new String[]{sRptName};
            this.viewNamesPerReport = getCurViewsOf(this.rptNames);
            if (this.rptSetEngine != null && (this.rptSetEngine.isRunning() || this.rptSetEngine.isStopping())) {
                this.jrEngine.handleError(new JRStopEngineException());
                throw new JRStopEngineException();
            }
            // False here only comes from the token check, and then nothing else is initialized.
            if (!createRptSetEngine(sRptName, sRptView, true)) {
                return;
            }
            this.rptSetEngine.setType(this.runType);
            try {
                boolean bAllExist = beforeRunEngine(this.rptNames, this.viewNamesPerReport, this.jrEngine);
                if (!bAllExist) {
                    JRExitFunctionException oEx = new JRExitFunctionException(2230050);
                    this.jrEngine.handleError(oEx);
                    throw new JRScheduleException(oEx);
                }
            } catch (JRInterruptedException oEx4) {
                throw new JRScheduleException(oEx4);
            } catch (Exception e2) {
                this.jrEngine.handleError(e2, "Before Run engine failed . ");
                throw new JRScheduleException(e2);
            }
            long lTimer = System.currentTimeMillis();
            configureEngine();
            boolean isFormal = checkParseTemplate(this.rptNames, this.viewNamesPerReport);
            if (this.rptSetEngine != null) {
                RuntimeInfo runtimeInfo = null;
                for (int i = 0; i < this.rptNames.length; i++) {
                    runtimeInfo = this.jrEngine.getRuntimeInfo(this.rptNames[i]);
                    if (runtimeInfo != null) {
                        ((EngineEnvImpl) this.rptSetEngine.getEngineEnv()).setRuntimeInfo(this.rptNames[i], runtimeInfo);
                    }
                }
                this.rptSetEngine.preinitEngine(this.rptNames, this.viewNamesPerReport, isFormal);
            }
            if (this.rptSetEngine != null) {
                Vector vParamDesc = this.jrEngine.retrieveParamDescs();
                if (vParamDesc != null) {
                    ParamDesc[] paramDescs = (ParamDesc[]) vParamDesc.toArray(new ParamDesc[0]);
                    this.rptSetEngine.prepareRunningEnv(paramDescs, this.rptNames, this.viewNamesPerReport);
                } else {
                    this.rptSetEngine.prepareRunningEnv(this.rptNames, this.viewNamesPerReport);
                }
            }
            long lTimer2 = System.currentTimeMillis();
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "SCHEDULE_PREININGINE, [ELAPSED]: " + (lTimer2 - lTimer) + " [ms]");
            }
            long lTimer3 = System.currentTimeMillis();
            try {
                if (this.rptSetEngine != null) {
                    boolean canRun = this.rptSetEngine.afterInitParameter(this.rptNames, this.viewNamesPerReport, this.jrEngine);
                    if (!canRun) {
                        JRExitFunctionException oEx2 = new JRExitFunctionException(2230051);
                        this.jrEngine.handleError(oEx2);
                        throw new JRScheduleException(oEx2);
                    }
                }
            } catch (JRInterruptedException oEx3) {
                this.jrEngine.handleError(oEx3, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error.");
                throw new JRScheduleException(oEx3);
            } catch (Exception e) {
                this.jrEngine.handleError(e, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
                throw new JRScheduleException(e);
            }
            if (this.rptSetEngine != null) {
                this.rptSetEngine.initRunEngine(this.rptNames, this.viewNamesPerReport, isFormal);
            }
            long lTimer4 = System.currentTimeMillis();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "SCHEDULE_INENGINE, [ELAPSED]: " + (lTimer4 - lTimer3) + " [ms]");
            }
        }
    }

    /**
     * Bursting scheduled init. The first locked block stores the file options and builds exporters
     * and savers; the one-argument overload then initializes the bursting page report. The second
     * block creates the API cache, builds one bursting schema per child name from that page report
     * and requests the bursting run. The lock is released between the blocks. rptNames now holds
     * only the page report, so fillReportInfos describes that one report.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public void initBurstingReportSetEngine(String burstingPageName, String[] rstFileNames, boolean[] zipFlags, String[] rsdFileNames, boolean[] zipFlagsRsd, String[] childNames, DataBlock[] rptBlocks, boolean retempalte) throws EngingPreinitException, JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + burstingPageName + ", rstFilenames=" + Tools.toString(rstFileNames) + ", rsdFilenames=" + Tools.toString(rsdFileNames));
        }
        synchronized (this.lock) {
            String rptName = burstingPageName;
            if (rptName == null || rptName.length() == 0) {
                throw new JRScheduleException(2230046, null);
            }
            this.burstingReportName = rptName;
            this.rstFileNames = rstFileNames;
            this.rsdFileNames = rsdFileNames;
            this.zipFlags = zipFlags;
            if (rstFileNames != null) {
                try {
                    this.rstExporters = new RSTExporter[rstFileNames.length];
                    for (int i = 0; i < rstFileNames.length; i++) {
                        this.rstExporters[i] = RSTExporterFactory.createRSTExporter(1, rstFileNames[i]);
                    }
                } catch (VersionException oVEx) {
                    JRLog.error(5, oVEx);
                    throw new JRScheduleException(oVEx);
                } catch (JRInterruptedException oEx) {
                    throw oEx;
                } catch (Throwable th) {
                    JRLog.error(5, th);
                    throw new JRScheduleException(th);
                }
            }
            if (rsdFileNames != null) {
                this.rsdSavers = new RSDSaveControler[rsdFileNames.length];
                for (int i2 = 0; i2 < rsdFileNames.length; i2++) {
                    this.rsdSavers[i2] = new RSDSaveControler(rsdFileNames[i2]);
                    if (zipFlagsRsd != null && i2 < zipFlagsRsd.length) {
                        this.rsdSavers[i2].hasToZip(zipFlagsRsd[i2]);
                    }
                }
            }
        }
        initBurstingReportSetEngine(burstingPageName);
        synchronized (this.lock) {
            if (this.rptSetEngine != null) {
                this.reportEngineApis = new Hashtable();
                String rptName2 = burstingPageName;
                JetRptReport repBurstingPage = this.rptSetEngine.getReportSet().getReport(rptName2);
                // One schema per child name, in the same order as childNames, which is the order
                // passed to the run request.
                BurstingSchema[] schemas = new BurstingSchema[childNames.length];
                ReportLogic repLogic = ObjectLogicFactory.getReportLogic();
                for (int i3 = 0; i3 < schemas.length; i3++) {
                    schemas[i3] = repLogic.getBurstingSchema(repBurstingPage, childNames[i3]);
                }
                boolean canRun = this.rptSetEngine.requestRunBurstingReport(schemas, rptBlocks, retempalte);
                if (!canRun) {
                    new JRScheduleException(222222, null);
                }
            }
            if (this.rstExporters != null) {
                fillReportInfos();
            }
        }
    }

    /**
     * Null while there is no engine.
     */
    RawDataQueryCreator getRawDataQueryCreator(String rptName) throws JRScheduleException {
        if (this.rptSetEngine != null) {
            return this.rptSetEngine.getRawDataQueryCreator(rptName);
        }
        return null;
    }

    /**
     * Only set after a bursting init; otherwise null.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException {
        if (this.burstingReportName != null) {
            return getReportEngineAPI(this.burstingReportName);
        }
        return null;
    }

    /**
     * Builds two maps keyed by report name: one with a String[3] per listed view holding view
     * name, report description or "", and the display name of the report's current view object or
     * ""; the other with a single String[] holding the report's display name. Report "R" with view
     * "V1" and no description gives ["V1", "", display name]. Every exporter then gets its zip
     * flag and both maps.
     */
    private boolean fillReportInfos() {
        Vector vView = null;
        Vector vClone = null;
        Hashtable rstReportInfo = new Hashtable();
        Hashtable rstReportInfoClone = new Hashtable();
        for (int j = 0; this.rptSetEngine != null && j < this.rptNames.length; j++) {
            String rptName = this.rptNames[j];
            JetRptReport jetRpt = null;
            if (this.rptSetEngine.getReportSet() != null) {
                jetRpt = this.rptSetEngine.getReportSet().getReport(rptName);
            }
            if (jetRpt != null) {
                String[] infoClone = {jetRpt.getDisplayName()};
                vClone = new Vector();
                vClone.add(infoClone);
                rstReportInfoClone.put(rptName, vClone);
                vView = this.viewNamesPerReport[j];
                Vector vInfo = new Vector();
                if (vView != null) {
                    for (int k = 0; k < vView.size(); k++) {
                        String viewName = (String) vView.get(k);
                        String[] viewInfo = new String[3];
                        viewInfo[0] = viewName;
                        if (jetRpt.getDescription() != null) {
                            viewInfo[1] = jetRpt.getDescription();
                        } else {
                            viewInfo[1] = "";
                        }
                        JetRptView view = jetRpt.getCurrentViewObject();
                        if (view.displayName.get() != null) {
                            viewInfo[2] = view.displayName.get();
                        } else {
                            viewInfo[2] = "";
                        }
                        vInfo.add(viewInfo);
                    }
                    rstReportInfo.put(rptName, vInfo);
                }
            }
        }
        // Exporter j takes zipFlags[j], matching the order of the file names used to build the
        // exporters.
        for (int j2 = 0; j2 < this.rstExporters.length; j2++) {
            this.rstExporters[j2].zipRST(this.zipFlags[j2]);
            this.rstExporters[j2].setReportInfos(rstReportInfo);
            this.rstExporters[j2].setReportAttachInfos(rstReportInfoClone);
        }
        return true;
    }

    /**
     * Creates one handle per report on first request and keeps it. The view is fixed to the
     * report's current view at that moment, and report info is attached when the report is found.
     * Throws when no scheduled init has completed.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public ReportEngineAPI getReportEngineAPI(String rptName) throws JRScheduleException {
        ReportEngineAPIImpl engineApi = null;
        if (this.reportEngineApis != null) {
            engineApi = (ReportEngineAPIImpl) this.reportEngineApis.get(rptName);
            if (engineApi == null) {
                String rptName2 = rptName;
                engineApi = new ReportEngineAPIImpl(rptName2, getCurViewNameOf(rptName2));
                if (this.reportSet != null) {
                    JetRptReport rpt = this.reportSet.getReport(rptName2);
                    if (rpt != null) {
                        engineApi.setReportInfo(JREngine.getReportInfo(rpt, this.jrEngine.getCatalog()));
                    }
                }
                this.reportEngineApis.put(rptName2, engineApi);
            }
            return engineApi;
        }
        throw new JRScheduleException(2230048);
    }

    /**
     * Writes the exporters in order; an exception stops the loop and propagates, leaving the later
     * files unwritten.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public boolean saveRST() throws Exception {
        int i = 0;
        while (i < this.rstExporters.length) {
            this.rstExporters[i].saveRSTFile();
            i++;
        }
        return true;
    }

    /**
     * Asks the engine for fresh RSD info for each saver and copies universe, images, set names,
     * user, report infos, sets, data set infos, bind infos, parameters, result sets, index info,
     * denied business names and CLS infos into it before writing. A missing universe or empty set
     * list ends the loop early with the result so far. The result is true once at least one saver
     * has written.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public boolean saveRSD() throws Exception {
        boolean result = false;
        int i = 0;
        while (this.rptSetEngine != null && i < this.rsdSavers.length) {
            RSDInfo rsdInfo = this.rptSetEngine.genRSDInfo();
            if (rsdInfo.getUniverse() == null) {
                return result;
            }
            this.rsdSavers[i].setUniverse(rsdInfo.getUniverse());
            this.rsdSavers[i].setImages(rsdInfo.getImgMappingTable());
            String[] rptSetNames = rsdInfo.getRptSetNames();
            this.rsdSavers[i].setReportNames(rptSetNames);
            this.rsdSavers[i].setUserID(rsdInfo.getUserId());
            Map[] rptInfos = rsdInfo.getReportInfos();
            for (int j = 0; j < rptInfos.length; j++) {
                this.rsdSavers[i].setRptInfos(j, rptInfos[j]);
            }
            JetRptReportSet[] rptSets = rsdInfo.getRptSets();
            if (rptSets == null || rptSets.length == 0) {
                return result;
            }
            for (int j2 = 0; j2 < rptSets.length; j2++) {
                this.rsdSavers[i].setRptSet(j2, rptSets[j2]);
            }
            Vector[] dsInfos = rsdInfo.getDataSetInfos();
            for (int j3 = 0; j3 < dsInfos.length; j3++) {
                this.rsdSavers[i].setDataSetinfos(j3, dsInfos[j3]);
            }
            Map[] bindInfos = rsdInfo.getBindInfos();
            for (int j4 = 0; j4 < bindInfos.length; j4++) {
                Map bindInfo = bindInfos[j4];
                Set<String> view = bindInfo.keySet();
                for (String view2 : view) {
                    this.rsdSavers[i].setBindInfo(j4, view2, (String[][]) bindInfo.get(view2));
                }
            }
            this.rsdSavers[i].setParameter(rsdInfo.getParameter());
            Map[] rstSet = rsdInfo.getResultSet();
            // Result set maps are indexed by report set, so the RSD must provide one map per set
            // name.
            for (int j5 = 0; j5 < rptSetNames.length; j5++) {
                Map rstSetMap = rstSet[j5];
                Set<String> rstSetKey = rstSetMap.keySet();
                for (String rsList : rstSetKey) {
                    this.rsdSavers[i].setResultSet(j5, rsList, (ResultSet) rstSetMap.get(rsList));
                }
            }
            this.rsdSavers[i].setIndexInfo(rsdInfo.getIndexInfo());
            String[] strBusNames = rsdInfo.getDeniedBLNames(1);
            if (strBusNames != null) {
                this.rsdSavers[i].setBCRCPermissions(1, strBusNames);
            }
            Map[] clsInfos = rsdInfo.getCLSInfo();
            for (int j6 = 0; j6 < clsInfos.length; j6++) {
                // Only the first key of each CLS map is stored.
                Iterator iterator = clsInfos[j6].keySet().iterator();
                if (iterator.hasNext()) {
                    String viewName = (String) iterator.next();
                    this.rsdSavers[i].setCLSInfos(j6, viewName, (CLSInfo) clsInfos[j6].get(viewName));
                }
            }
            Hashtable clientViews = new Hashtable();
            Vector vClientView = new Vector();
            // Views are taken from the first report set's report info only.
            Map rstReportInfo = rptInfos[0];
            Set<String> sRptNames = rstReportInfo.keySet();
            for (String rptName : sRptNames) {
                Vector vView = (Vector) rstReportInfo.get(rptName);
                for (int k = 0; k < vView.size(); k++) {
                    String viewName2 = (String) vView.get(k);
                    Communicator comm = getCommunicator(rptName, viewName2, true);
                    vClientView = new Vector();
                    if (comm != null) {
                        String strPrecison = "";
                        String highPrecisionEnterprise = "";
                        vClientView.add(new String[]{viewName2, strPrecison, highPrecisionEnterprise});
                    }
                }
                clientViews.put(rptName, vClientView);
            }
            this.rsdSavers[i].write();
            i++;
            result = true;
        }
        return result;
    }

    /**
     * Under lock, clears every exporter and saver, logging an IOException from a saver and going
     * on with the rest, then frees and drops the engine. Handles still in reportEngineApis remain;
     * their runReport, ignoreRunReport, runBurstingReport and free calls then do nothing because
     * there is no engine.
     */
    @Override // jet.bean.ReportSetEngineAPI
    public void free() {
        synchronized (this.lock) {
            if (this.rstExporters != null) {
                for (int i = 0; i < this.rstExporters.length; i++) {
                    if (this.rstExporters[i] != null) {
                        this.rstExporters[i].clear();
                    }
                }
                this.rstExporters = null;
            }
            if (this.rsdSavers != null) {
                for (int i2 = 0; i2 < this.rsdSavers.length; i2++) {
                    try {
                        if (this.rsdSavers[i2] != null) {
                            this.rsdSavers[i2].clear();
                        }
                    } catch (IOException oEx) {
                        JRLog.error(1, oEx);
                    }
                }
                this.rsdSavers = null;
            }
            if (this.rptSetEngine != null) {
                this.rptSetEngine.free();
                this.rptSetEngine = null;
            }
        }
    }

    /**
     * Writes a PLS RSD file from the engine's bursting RSD info. Each data set is saved according
     * to its type: 1 as result set, 2 as permission table with its base data set, 3 as record
     * indexes with its base data set; any other type makes the method return false. Generation
     * errors are reported and give false, interruptions are reported and rethrown. A write error
     * is reported and leaves false, and the saver is cleared afterwards in any case.
     */
    private boolean savePlsRsd(String fileName, boolean isZip) {
        boolean result = false;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "save PLS RSD() : " + fileName + ", zip: " + isZip);
        }
        if (this.rptSetEngine == null) {
            return result;
        }
        PRSDSaveControler prsdSaver = new PRSDSaveControler(fileName);
        prsdSaver.hasToZip(isZip);
        RSDBurstingInfo pRsdInfo = null;
        try {
            pRsdInfo = this.rptSetEngine.genRSDBurstingInfo();
            // No universe means nothing was generated to save.
            if (pRsdInfo.getUniverse() == null) {
                return result;
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "save PLS RSD(), pRsdInfo: " + pRsdInfo);
            }
            prsdSaver.setUniverse(pRsdInfo.getUniverse());
            String[] setNames = pRsdInfo.getRptSetNames();
            prsdSaver.setReportNames(setNames);
            prsdSaver.setUserID(pRsdInfo.getUserId());
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "save PLS RSD(), setNames = " + Tools.toString(setNames));
            }
            Map[] rptInfos = pRsdInfo.getReportInfos();
            for (int i = 0; i < rptInfos.length; i++) {
                prsdSaver.setRptInfos(i, rptInfos[i]);
            }
            JetRptReportSet[] rptSets = pRsdInfo.getRptSets();
            if (rptSets == null || rptSets.length == 0) {
                return result;
            }
            for (int i2 = 0; i2 < rptSets.length; i2++) {
                prsdSaver.setRptSet(i2, rptSets[i2]);
            }
            Vector key = null;
            String keyValue = null;
            int nStatus = 1;
            Map[] rstSet = pRsdInfo.getResultSet();
            // The data set infos and result sets are indexed by the same position as the report
            // infos, so those arrays must line up.
            for (int i3 = 0; i3 < rptInfos.length; i3++) {
                key = pRsdInfo.getDataSetInfos()[i3];
                for (int k = 0; k < key.size(); k++) {
                    keyValue = (String) key.get(k);
                    nStatus = pRsdInfo.getDataSetStatus(i3, keyValue);
                    prsdSaver.setDataSetStatus(i3, keyValue, nStatus);
                    int type = pRsdInfo.getDataSetType(i3, keyValue);
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "save PLS RSD(), index = " + i3 + ",dataSetName= " + keyValue + ",dataSetType " + type);
                    }
                    switch (type) {
                        case 1:
                            prsdSaver.setResultSet(i3, keyValue, (ResultSet) rstSet[i3].get(keyValue));
                            break;
                        case 2:
                            prsdSaver.setDataPermTab(i3, keyValue, i3, pRsdInfo.getBasedDataSetName(i3, keyValue), pRsdInfo.getPermissionTable(i3, keyValue));
                            break;
                        case 3:
                            prsdSaver.setRecordIndexs(i3, keyValue, i3, pRsdInfo.getBasedDataSetName(i3, keyValue), pRsdInfo.getRecordIndex(i3, keyValue));
                            break;
                        default:
                            return false;
                    }
                }
            }
            Map[] bindInfos = pRsdInfo.getBindInfos();
            for (int i4 = 0; i4 < bindInfos.length; i4++) {
                Map bindInfo = bindInfos[i4];
                Set<String> view = bindInfo.keySet();
                for (String view2 : view) {
                    prsdSaver.setBindInfo(i4, view2, (String[][]) bindInfo.get(view2));
                }
            }
            prsdSaver.setParameter(pRsdInfo.getParameter());
            IndexInfos index = new IndexInfos();
            index.setInfos(pRsdInfo.getIndexInfo());
            prsdSaver.setIndexInfo(index);
            String[] strBusNames = pRsdInfo.getDeniedBLNames(1);
            if (strBusNames != null) {
                prsdSaver.setBCRCPermissions(1, strBusNames);
            }
            Map[] clsInfos = pRsdInfo.getCLSInfo();
            for (int i5 = 0; i5 < clsInfos.length; i5++) {
                Iterator iterator = clsInfos[i5].keySet().iterator();
                if (iterator.hasNext()) {
                    String key2 = (String) iterator.next();
                    prsdSaver.setCLSInfos(i5, key2, (CLSInfo) clsInfos[i5].get(key2));
                }
            }
            Vector views = null;
            String view3 = null;
            // Precision is recorded only for the first view of each report in the first report
            // set's info.
            Map rstReportInfo = rptInfos[0];
            Set<String> sRptNames = rstReportInfo.keySet();
            for (String rptName : sRptNames) {
                views = (Vector) rstReportInfo.get(rptName);
                if (views.size() > 0) {
                    view3 = (String) views.get(0);
                    prsdSaver.setPrecision(rptName, view3, pRsdInfo.isHighPrecision(rptName, view3));
                }
            }
        } catch (JRInterruptedException oEx) {
            if (pRsdInfo != null) {
                pRsdInfo.clearMem();
            }
            this.jrEngine.handleError(oEx);
            throw oEx;
        } catch (Exception e) {
            this.jrEngine.handleError(e);
            if (pRsdInfo != null) {
                pRsdInfo.clearMem();
            }
            return false;
        }
        try {
            prsdSaver.write();
            result = true;
        } catch (VersionException e2) {
            this.jrEngine.handleError(e2);
        } catch (JRStopEngineException e3) {
            this.jrEngine.handleError(e3);
        }
        // The finally block releases the bursting info whether clearing the saver succeeded or
        // not.
        try {
            prsdSaver.clear();
        } catch (IOException e4) {
            this.jrEngine.handleError(e4);
            return result;
        } finally {
            if (pRsdInfo != null) {
                pRsdInfo.clearMem();
            }
        }
        return result;
    }

    /**
     * Handle for one report and view of a scheduled run, returned by getReportEngineAPI. Export
     * calls stamp the given ExportInfo with report and view and delegate to the outer front end;
     * the HTML, PDF, RTF, XLS and XML exports keep the file list from their last call.
     */
    class ReportEngineAPIImpl implements ReportEngineAPI {
        String reportName;
        String viewName;
        /**
         * Each list is replaced after its export type runs and stays null before the first such
         * export.
         */
        private Vector htmlFiles;
        private Vector pdfFiles;
        private Vector xlsFiles;
        private Vector rtfFiles;
        private Vector xmlFiles;
        private ReportInfo reportInfo;

        ReportEngineAPIImpl(String reportName, String viewName) {
            this.reportName = reportName;
            this.viewName = viewName;
        }

        /**
         * Refreshes runtime info and style group for this report before requesting its run, so
         * changes made on the front end after init are used. A null style group leaves the earlier
         * one in place. Does nothing without an engine.
         */
        @Override // jet.bean.ReportEngineAPI
        public void runReport() {
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "SCHEDULE_RUN_REPORT, rptName= " + this.reportName);
            }
            if (JRSetEngine.this.rptSetEngine != null) {
                RuntimeInfo rtInfo = JRSetEngine.this.jrEngine.getRuntimeInfo(this.reportName);
                if (rtInfo != null) {
                    ((EngineEnvImpl) JRSetEngine.this.rptSetEngine.getEngineEnv()).setRuntimeInfo(this.reportName, rtInfo);
                }
                String styleGroup = JRSetEngine.this.jrEngine.getStyleGroup();
                if (styleGroup != null) {
                    ((EngineEnvImpl) JRSetEngine.this.rptSetEngine.getEngineEnv()).setStyleGroup(this.reportName, styleGroup);
                }
                JRSetEngine.this.rptSetEngine.doRequestRunReport(this.reportName, this.viewName);
            }
        }

        /**
         * Tells the engine this report will not be run, so it does not wait for it.
         */
        @Override // jet.bean.ReportEngineAPI
        public void ignoreRunReport() {
            if (JRSetEngine.this.rptSetEngine != null) {
                JRSetEngine.this.rptSetEngine.ignoreRequestRunReport(this.reportName, this.viewName);
            }
        }

        /**
         * The reportName parameter, not the field, names the report. An interruption is logged and
         * rethrown; any other Throwable is only logged.
         */
        @Override // jet.bean.ReportEngineAPI
        public void runBurstingReport(DataBlock[] dataBlocks, String reportName) {
            if (JRSetEngine.this.rptSetEngine != null) {
                try {
                    JRSetEngine.this.rptSetEngine.doRequestRunBurstingReport(dataBlocks, reportName);
                } catch (JRInterruptedException oEx) {
                    JRLog.error(1, oEx);
                    throw oEx;
                } catch (Throwable th) {
                    JRLog.error(1, th);
                }
            }
        }

        /**
         * Asks for permission filtering, so the result can be a PageFilter over the raw
         * communicator.
         */
        @Override // jet.bean.ReportEngineAPI
        public Communicator getCommunicator() {
            return JRSetEngine.this.getCommunicator(this.reportName, this.viewName, true);
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportHtmlBodyToStream(ExportInfo exportInfo, OutputStream out, HtmlParameter htmlPara, String fileUrlPrefix) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            return JRSetEngine.this.jrEngine.exportHtmlBodyToStream(exportInfo, out, htmlPara, fileUrlPrefix);
        }

        /**
         * Sets the DHTML flag on the caller's htmlPara object; unlike exportToHtml it does not
         * record the file list.
         */
        public boolean exportToDhtml(ExportInfo exportInfo, HtmlParameter htmlPara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            htmlPara.setDhtml(true);
            return JRSetEngine.this.jrEngine.exportToHtml(exportInfo, htmlPara);
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportToHtml(ExportInfo exportInfo, HtmlParameter htmlPara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            boolean result = JRSetEngine.this.jrEngine.exportToHtml(exportInfo, htmlPara);
            this.htmlFiles = JRSetEngine.this.jrEngine.getAllHtmlFile();
            return result;
        }

        /**
         * Needs a communicator and returns null without one. The ExportInfo is passed on without
         * the report and view stamp the other exports add.
         */
        @Override // jet.bean.ReportEngineAPI
        public Filenames exportToHtmlPipe(ExportInfo exportInfo, HtmlParameter htmlPara, ExportFinishListener exportFinishListener) {
            Filenames _htmlFileNames = null;
            Communicator comm = getCommunicator();
            if (comm != null) {
                JCommunicator jcomm = (JCommunicator) comm;
                _htmlFileNames = JRSetEngine.this.jrEngine.htmlPipe(jcomm, exportInfo, htmlPara, exportFinishListener);
            }
            return _htmlFileNames;
        }

        /**
         * Builds one-entry report and view info maps for this report, turns a PageFilter into a
         * JCommunicator through ConvertToJCommunicator, and sends them to the mail export with
         * this view's NLS manager. The view display name is taken from the report's current view
         * object. Does nothing when the report is not in the set.
         */
        @Override // jet.bean.ReportEngineAPI
        public void exportToMail(ExportInfo exportInfo, MailInformation mailInfo) throws Exception {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            Hashtable rstFiles = new Hashtable();
            Hashtable rstReportInfo = new Hashtable();
            JetRptReport jetRpt = JRSetEngine.this.getReportSet().getReport(this.reportName);
            if (jetRpt != null) {
                String[] info = {jetRpt.getDisplayName()};
                Vector vInfo = new Vector();
                vInfo.add(info);
                rstReportInfo.put(this.reportName, vInfo);
                Vector vViewName = new Vector();
                Communicator comm = getCommunicator();
                if (comm != null && (comm instanceof PageFilter)) {
                    comm = new ConvertToJCommunicator((PageFilter) comm);
                }
                JFieldValueNLSManager viewNLSManager = JRSetEngine.this.getNlsManager(this.reportName, this.viewName);
                String[] viewInfo = new String[3];
                viewInfo[0] = this.viewName;
                if (jetRpt.getDescription() != null) {
                    viewInfo[1] = jetRpt.getDescription();
                } else {
                    viewInfo[1] = "";
                }
                JetRptView view = jetRpt.getCurrentViewObject();
                if (view.displayName.get() != null) {
                    viewInfo[2] = view.displayName.get();
                } else {
                    viewInfo[2] = "";
                }
                vViewName.add(viewInfo);
                rstFiles.put(this.reportName, vViewName);
                JRSetEngine.this.jrEngine.exportToMail(comm, mailInfo, this.reportName, this.viewName, rstFiles, rstReportInfo, viewNLSManager);
            }
        }

        /**
         * Stamps report and view and lets the front end send to several recipients.
         */
        @Override // jet.bean.ReportEngineAPI
        public void exportToMultiMail(ExportInfo exportInfo, MailInfoTool mailInfoTool) throws Exception {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            JRSetEngine.this.jrEngine.exportToMultiMail(mailInfoTool, exportInfo);
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportToPDF(ExportInfo exportInfo, PDFParameter pdfPara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            boolean result = JRSetEngine.this.jrEngine.exportToPDF(exportInfo, pdfPara);
            this.pdfFiles = JRSetEngine.this.jrEngine.getAllPdfFile();
            return result;
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportToFaxServer(ExportInfo exportInfo, String driver, JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            return JRSetEngine.this.jrEngine.exportToFaxServer(exportInfo, driver, faxServerInfo, coverInfo);
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportToPS(ExportInfo exportInfo, PSParameter psPara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            return JRSetEngine.this.jrEngine.exportToPS(exportInfo, psPara);
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportToRtf(ExportInfo exportInfo, RtfParameter rtfPara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            boolean result = JRSetEngine.this.jrEngine.exportToRtf(exportInfo, rtfPara);
            this.rtfFiles = JRSetEngine.this.jrEngine.getAllRtfFile();
            return result;
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportToText(ExportInfo exportInfo, TextParameter templatePara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            return JRSetEngine.this.jrEngine.exportToText(exportInfo, templatePara);
        }

        @Override // jet.bean.ReportEngineAPI
        public boolean exportToXls(ExportInfo exportInfo, ExcelParameter xlsPara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            boolean result = JRSetEngine.this.jrEngine.exportToXls(exportInfo, xlsPara);
            this.xlsFiles = JRSetEngine.this.jrEngine.getAllXlsFile();
            return result;
        }

        /**
         * A ClassNotFoundException is reported and gives false; the XML file list is then left as
         * it was.
         */
        @Override // jet.bean.ReportEngineAPI
        public boolean exportToXML(ExportInfo exportInfo, XmlParameter xmlPara) {
            exportInfo.setReportName(this.reportName);
            exportInfo.setViewName(this.viewName);
            boolean result = false;
            try {
                result = JRSetEngine.this.jrEngine.exportToXML(exportInfo, xmlPara);
                this.xmlFiles = JRSetEngine.this.jrEngine.getAllXMLFile();
            } catch (ClassNotFoundException oEx) {
                JRSetEngine.this.jrEngine.handleError(oEx, "Exporting to XML failed . ");
            }
            return result;
        }

        /**
         * Under the outer lock, frees only this report view's resources; the logging context is
         * removed in any case.
         */
        @Override // jet.bean.ReportEngineAPI
        public void free() {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, toString() + " free():" + this.reportName);
            }
            synchronized (JRSetEngine.this.lock) {
                if (JRSetEngine.this.rptSetEngine != null) {
                    JRSetEngine.this.rptSetEngine.free(this.reportName, this.viewName);
                }
            }
            JRLoggingUtil.removeNDC();
        }

        @Override // jet.bean.ReportEngineAPI
        public Vector getAllHtmlFile() {
            return this.htmlFiles;
        }

        @Override // jet.bean.ReportEngineAPI
        public Vector getAllPdfFile() {
            return this.pdfFiles;
        }

        @Override // jet.bean.ReportEngineAPI
        public Vector getAllRtfFile() {
            return this.rtfFiles;
        }

        @Override // jet.bean.ReportEngineAPI
        public Vector getAllXlsFile() {
            return this.xlsFiles;
        }

        @Override // jet.bean.ReportEngineAPI
        public Vector getAllXMLFile() {
            return this.xmlFiles;
        }

        /**
         * Switches the front end's parcel ID to one created for this report with 0 and restores
         * the old one before returning. A PageFilter communicator is passed to every exporter
         * through ConvertToJCommunicator without beginExport, while an unfiltered one goes through
         * beginExport first; endExport runs in both cases. No communicator gives false.
         */
        @Override // jet.bean.ReportEngineAPI
        public boolean exportRST() throws Exception {
            String oldParcelID = JRSetEngine.this.jrEngine.getParcelID();
            String newParcelID = JRSetEngine.this.jrEngine.createParcelID(this.reportName, 0);
            JRSetEngine.this.jrEngine.setParcelID(newParcelID);
            JetRptReport jetRpt = JRSetEngine.this.getReportSet().getReport(this.reportName);
            Communicator comm = JRSetEngine.this.jrEngine.getCommunicator(this.reportName, this.viewName);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "exportRST() : " + comm);
            }
            if (comm != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "exportRST() : " + comm.isHighPrecision());
                }
                if (comm instanceof PageFilter) {
                    int i = 0;
                    while (i < JRSetEngine.this.rstExporters.length) {
                        JRSetEngine.this.rstExporters[i].setCatalogPath(jetRpt.getResourcePath());
                        JRSetEngine.this.rstExporters[i].setCommunicators(this.reportName, this.viewName, new ConvertToJCommunicator((PageFilter) comm));
                        i++;
                    }
                } else {
                    JRSetEngine.this.jrEngine.beginExport(this.reportName, this.viewName);
                    int i2 = 0;
                    while (i2 < JRSetEngine.this.rstExporters.length) {
                        JRSetEngine.this.rstExporters[i2].setCatalogPath(jetRpt.getResourcePath());
                        JRSetEngine.this.rstExporters[i2].setCommunicators(this.reportName, this.viewName, comm);
                        i2++;
                    }
                }
                // The NLS manager goes to every exporter only when one exists for this view.
                JFieldValueNLSManager nlsManager = JRSetEngine.this.getNlsManager(this.reportName, this.viewName);
                if (nlsManager != null) {
                    int i3 = 0;
                    while (i3 < JRSetEngine.this.rstExporters.length) {
                        JRSetEngine.this.rstExporters[i3].setNLSManager(this.reportName, this.viewName, nlsManager);
                        i3++;
                    }
                }
                JRSetEngine.this.jrEngine.setParcelID(oldParcelID);
                JRSetEngine.this.jrEngine.endExport(this.reportName, this.viewName);
                return true;
            }
            JRSetEngine.this.jrEngine.setParcelID(oldParcelID);
            return false;
        }

        /**
         * Same parcel ID swap as exportRST, created with 2. Each saver gets the picture name list
         * of the underlying JCommunicator (taken from a PageFilter's original communicator when
         * filtered), the NLS manager when present and the communicator's precision flag. No
         * communicator gives false.
         */
        @Override // jet.bean.ReportEngineAPI
        public boolean exportRSD() throws Exception {
            String oldParcelID = JRSetEngine.this.jrEngine.getParcelID();
            String newParcelID = JRSetEngine.this.jrEngine.createParcelID(this.reportName, 2);
            JRSetEngine.this.jrEngine.setParcelID(newParcelID);
            Communicator comm = JRSetEngine.this.jrEngine.getCommunicator(this.reportName, this.viewName);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "exportRSD() :");
            }
            if (comm != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "exportRSD() : " + comm.isHighPrecision());
                }
                if (comm instanceof PageFilter) {
                    for (int i = 0; i < JRSetEngine.this.rsdSavers.length; i++) {
                        JRSetEngine.this.rsdSavers[i].setChangeByFMLImgList(this.reportName, this.viewName, ((JCommunicator) ((PageFilter) comm).getOriginalComm()).getListOfPicName());
                    }
                } else {
                    JRSetEngine.this.jrEngine.beginExport(this.reportName, this.viewName);
                    int i2 = 0;
                    while (i2 < JRSetEngine.this.rsdSavers.length) {
                        JRSetEngine.this.rsdSavers[i2].setChangeByFMLImgList(this.reportName, this.viewName, ((JCommunicator) comm).getListOfPicName());
                        i2++;
                    }
                }
                JFieldValueNLSManager nlsManager = JRSetEngine.this.getNlsManager(this.reportName, this.viewName);
                if (nlsManager != null) {
                    int i3 = 0;
                    while (i3 < JRSetEngine.this.rsdSavers.length) {
                        JRSetEngine.this.rsdSavers[i3].setNLSManager(this.reportName, this.viewName, nlsManager);
                        i3++;
                    }
                }
                int i4 = 0;
                while (i4 < JRSetEngine.this.rsdSavers.length) {
                    JRSetEngine.this.rsdSavers[i4].setPrecision(this.reportName, this.viewName, comm.isHighPrecision());
                    i4++;
                }
                JRSetEngine.this.jrEngine.setParcelID(oldParcelID);
                JRSetEngine.this.jrEngine.endExport(this.reportName, this.viewName);
                return true;
            }
            JRSetEngine.this.jrEngine.setParcelID(oldParcelID);
            return false;
        }

        /**
         * Set once by getReportEngineAPI when the report is found; otherwise getReportInfo returns
         * null.
         */
        public void setReportInfo(ReportInfo ri) {
            this.reportInfo = ri;
        }

        @Override // jet.bean.ReportEngineAPI
        public ReportInfo getReportInfo() {
            return this.reportInfo;
        }
    }

    public boolean relayout(String rptName, RuntimeInfo rInfo) {
        return this.jrEngine.relayout(rptName, rInfo);
    }

    /**
     * Runtime infos are kept on the front end and read there each time an engine is initialized or
     * a handle runs.
     */
    public void setRuntimeInfo(HashMap runtimeInfos) {
        this.jrEngine.setRuntimeInfos(runtimeInfos);
    }

    public HashMap getRuntimeInfo() {
        return this.jrEngine.getRuntimeInfos();
    }

    public void setRuntimeInfo(String rptName, RuntimeInfo runtimeInfo) {
        this.jrEngine.setRuntimeInfo(rptName, runtimeInfo);
    }

    public RuntimeInfo getRuntimeInfo(String rptName) {
        return this.jrEngine.getRuntimeInfo(rptName);
    }
}
