package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.report.conditionalFormatting.JetRptReportFormulaClass;
import jet.rptengine.util.EngineTools;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.security.PageACL;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import java.io.IOException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.RuntimeInfo;
import jet.util.tokenChecker;
import jet.util.TreeIterater;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;

import timer.Clocker;
import java.sql.Date;
import java.sql.Time;
import java.util.Map;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import java.util.Set;
import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.util.NLSBundleInfo;
import jet.util.ValueListFetcherContextImpl;
import jet.connect.DbBuffer;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.Communicator;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.util.HashVector;
import jet.dataengine.api.DSException;
import jet.exception.UserException;
import jet.exception.InvalidParameterException;
import jet.formula.ExecutableJavaFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.Scope;
import com.mirevo.util.loader.DynamicClassManager;
import java.util.zip.DataFormatException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.MappingFieldContainer;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.IntVector;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.rptservice.util.ReportViewRuntimeInfo;
import java.util.Iterator;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.util.DbValueComparer;
import guitools.toolkit.Unit;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import jet.connect.DbColDesc;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.fArray;
import jet.report.JetRptCTCrossTab;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.EngineExecuter;
import jet.util.JURL;
import toolkit.db.gui.ConnectionsBroker;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSection;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.engine.UQueryEngine;
import jet.dataengine.api.DataCacheInfo;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;
import java.util.Arrays;
import jet.cs.jacl.SecurityData;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.OnScreenFilter;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.FcWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.util.ActionRelationInfo;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

/**
 * Report engine for view report's data calculate, filter, analysis, get value.
 *
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

	public static final int LAYOUT = 1;

	public static final int GROUP = 16;

	public static final int MAINRPT = 1;

	public static final int SUBRPT = 16;

	public static final int DATAOBJ = 256;

	/**
	 * Replaced by a new StreamEngine on every start and restart, built around the communicator of
	 * that run. stop, setThreadPriority, waitFinished, isEngineFinished and getAllThreads forward
	 * to it whenever it is present.
	 */
	public StreamEngine streamEngine;

	/**
	 * Created anew by start under commLock, or reused by restart; waitFinished marks it finished
	 * under the same lock. Main engines clear the previous one before a new one is made, and
	 * clearMem clears it only for the main engine.
	 */
	public JCommunicator communicator;

	/**
	 * 保存所有监听器同时由于JReportEngine保存的是所有监听者
	 */
	protected Vector listeners;

	protected Hashtable htLocalRawDataQuerys = new Hashtable();

	/**
	 * The record being read: setCurrentRecord assigns it and peekFirstRecord refills it from a
	 * group, while getReturnValue reads its cells when the sub stream id is -1. runReport and
	 * clearMem set it back to null, so it must be assigned again before reading.
	 */
	protected JRecord currentRecord;

	/**
	 * Read by other engines: findGroupByValues and findGroupByPosition fetch the enclosing engine
	 * through the communicator and take its current group, then walk that group's parents to find
	 * the matching group in their own tree.
	 */
	protected Group currentGroup;

	int datasetHds = 0;

	/**
	 * The thread that executes run() when singleThread is false; runReport creates and starts it,
	 * setThreadPriority changes its priority while it is alive, stop interrupts it and clear and
	 * clearMem stop it if it is still alive.
	 */
	protected Thread groupEngine;
	/**
	 * Every group engine thread started by runReport; runReport only appends to it. getAllThreads
	 * and getReportEngineInfo report its content together with the stream engine's and
	 * sub-engines' threads.
	 */
	protected ArrayList threadGroup;
	int datasetUnknown;

	Locale locale;
	String encoding;
	java.util.TimeZone timeZone;
	String clientName;

	ThreadGroup reportThreadGroup; // worker threads of this report engine
	
	PageACL pageACL;
	private CPUToken cpuToken;
	boolean enabledFlag = true;
	long reportTimestamp = 0L;
	
	Vector modifiedDates;
	Vector modifiedTimes;
	int activeCount;

	JetRptReportPanel reportPanel;
	Hashtable fieldTable;
	private IntKeyHashtable keyedObjects = new IntKeyHashtable();
	private IntKeyHashtable keyedFormulas = new IntKeyHashtable();
	public Hashtable fldToX;

	/**
	 * When true, initCommunicator also hands the sub-report table to the new communicator.
	 */
	protected boolean reRun = false;
	protected boolean reRunSave = false;
	/**
	 * Set to true at the end of initRun, whether or not initRun met an error on the way.
	 */
	protected boolean bInitRun = false;
	
	private List paramList = null;
	
	/**
	 * getRptSubLinkContainers adds it to the list it fills when getType() is 1, and canCacheFilter
	 * then checks the sub-links it holds.
	 */
	private JSubLinkContainer subLinkContainer = null;
	
	/**
	 * Set by setDetailContainer; getMasterDetailExpression builds the master-detail filter from
	 * it, and getRptSubLinkContainers adds it when getType() is 2.
	 */
	private JDetailContainer detailContainer = null;
	
	/**
	 * Rebuilt by runReport on each run from the parameter table current after parameter refresh;
	 * getRptFilter passes it to ReportTools.getIExpression for type 1 report filters.
	 */
	protected SubLinkProcessor subLinkProcessor = null; 

	/**
	 * Group tree accessor, used for group queries and cache checks.
	 */
	protected GTAccessor gtAccessor = null;

    /*
     * prepare going to run for Cube QueryCursor
     */

    protected CubeCursorAccessor cursorAccessor = null;
    /**
     * Serializes start, restart and initRun with each other, with clear and with the body of
     * clearMem, and also guards the superclass preinitEngine call.
     */
    protected final Object lock = new Object();

    /**
     * Cleared for good by clearMem. Once false, start, restart, initRun and preinitEngine return
     * without doing work, and a second clearMem returns at once.
     */
    protected boolean canUsed = true;

	public JReportEngine() {
	}
	
	public JReportEngine(String universeName, String serverName) throws ReadFailureException, UniverseFileException {
	}
	
	public JReportEngine(JetUUniverse universe, JetRptReportPanel rptReportPanel) {
		super(universe, (JetRptReport)rptReportPanel);
		// name() already works here because the superclass constructor has set the report and the
		// universe it reads.
		String rName = name();
		if(JRLog.isTrace(5)) JRLog.trace(5, 5225014, new Object[] {rName,new Boolean(singleThread)});
		// This constructor always makes the worker thread group, whereas the two below skip it for
		// a light engine.
		reportThreadGroup = new ThreadGroup("report thread group");
	}

	/**
	 * @param universe the JetUUniverse.
	 * @param rptReportPanel
	 * @param lightEngineOn
	 */
	public JReportEngine(JetUUniverse universe, JetRptReportPanel rptReportPanel,boolean lightEngineOn) {
		super(universe, (JetRptReport)rptReportPanel,lightEngineOn);
		String rName = name();
		if(JRLog.isTrace(5)) JRLog.trace(5, 5225014, new Object[] {rName,new Boolean(lightEngineOn)});
		// A light engine gets no reportThreadGroup, so clearMem later finds nothing to destroy for
		// it.
		if(!lightEngineOn) reportThreadGroup = new ThreadGroup("report thread group");
	}
	
	/**
	 * @param universe
	 * @param rptReportPanel
	 * @param lightEngineOn
	 */
	public JReportEngine(JetUUniverse universe, JetRptReportPanel rptReportPanel,boolean lightEngineOn,CPUToken token,JDataService ds) {
		super(universe, (JetRptReport)rptReportPanel,lightEngineOn);
		// The token is registered before anything else, so preinitEngine will check it; without a
		// token noToken stays true and preinitEngine skips the checks.
		if(token != null)
			setToken(token);
		String rName = name();
		if(JRLog.isTrace(5)) JRLog.trace(5, 5225014, new Object[] {rName,new Boolean(lightEngineOn)});
		if(!lightEngineOn)
			reportThreadGroup = new ThreadGroup("report thread group");
		// The data service is taken as given; getDataService and every query lookup of this engine
		// go through this field.
		dataService = ds;
	}


	/**
	 * sets the locale
	 */
	public void setLocale(java.util.Locale locale) {
		// Stored only on this engine; initParamsWithValues and initParamsWithDesc call it before
		// taking values, but getLocale does not read this field.
		this.locale = locale;
	}

	/**
	 * gets the locale
	 */
	public java.util.Locale getLocale() {
		// Returns the report set engine's locale, not the value given to setLocale, so
		// initCommunicator hands the set-level locale to the communicator.
		return getRptSetEngine().getLocale();
	}

	/**
	 * sets the enconding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * gets the enconding
	 */
	public String getEncoding() {
		// As with the locale, the encoding handed to the communicator comes from the report set
		// engine rather than from setEncoding.
		return getRptSetEngine().getEncoding();
	}

	/**
	 * sets the TimeZone
	 */
	public void setTimeZone(java.util.TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * gets the TimeZone
	 */
	public java.util.TimeZone getTimeZone() {
		// The time zone likewise comes from the report set engine; setTimeZone only changes this
		// engine's field.
		return getRptSetEngine().getTimeZone();
	}

	/**
	 * sets the ClientName
	 */
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * gets the ClientName
	 */
	public String getClientName() {
		return clientName;
	}

	@Override
	public void setPriority(int priority) {
		// Only a multi-threaded engine has worker threads to cap. ThreadGroup.setMaxPriority
		// limits threads created or re-prioritized later and does not lower threads already
		// running in the group.
		if(!singleThread) {
			reportThreadGroup.setMaxPriority(priority);
		}
	}

	/**
	 * @return Pageacl -- Returns the pageACL.
	 */
	public PageACL getPageACL() {
		return pageACL;
	}
	/**
	 * @param pageACL1 The pageACL to set.
	 */
	public void setPageACL(PageACL pageACL1) {
		this.pageACL = pageACL1;
	}

	/**
	 * Check report's element has security or not.
	 * @return has security or not
	 */
	public boolean hasSecurity()
	{
		Vector vec = new Vector();
		// Gathers every descendant of the report that is a JetRptDataContainer. Only section
		// objects and new tables carry a security flag, so other container kinds are passed over;
		// the first secured one returns true.
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rptReport,JetRptDataContainer.class,vec);
		for(int i = 0; i < vec.size(); i++)
		{
			Object comp = vec.elementAt(i);
			if(comp instanceof JetRptSectionObject)
			{
				if(((JetRptSectionObject)comp).isSecurity())
					return true;
			}
			else if(comp instanceof JetRptNewTable)
			{
				if(((JetRptNewTable)comp).isSecurity())
					return true;
			}
		}
		return false;
	}



	@Override
	public void addListener(EngineErrorListener listener){
		// The vector is made lazily with room for three. A listener already present is not added
		// again, so each listener gets one noteError per failure.
		if ( listeners ==null){
			listeners = new Vector(3);
			}
		if (!listeners.contains(listener))
			listeners.addElement(listener);
		}

	@Override
	public void removeListener(EngineErrorListener listener){
		// Once the last listener is removed the vector is dropped, so getListeners then returns
		// null rather than an empty vector.
		if ( listeners !=null){
			listeners.removeElement(listener);
			if( listeners.size() == 0 )
				listeners = null;
			}
		// Whatever listener was removed here, the stream engine loses all of its listeners.
		if (streamEngine!=null)
			streamEngine.removeAllListeners();
		}
	
	public void removeAllListeners(){
		// Clears this engine's listeners and the stream engine's; start and restart later hand the
		// stream engine this engine's vector again.
		if ( listeners != null )
			listeners.removeAllElements();
		listeners = null;
		if (streamEngine!=null)
			streamEngine.removeAllListeners();
	}

	@Override
	public Vector getListeners(){
		// May be null when no listener was ever added or the last one was removed.
		return listeners;
		}
		
	protected Clocker clocker = new Clocker();
	
	private boolean listMode = false;
	
	public SubLinkProcessor getSubLinkProcessor() {
		return subLinkProcessor;
	}

	private JFieldValueNLSManager fieldNLSManager = null;
	
	/**
	 * initCommunicator hands this manager to every communicator created after the call.
	 */
	public void setFieldNLSManager(JFieldValueNLSManager fm) {
		this.fieldNLSManager = fm;
	}

	public RuntimeInfo getRuntimeInfo(){
		// initCommunicator passes this to the communicator, and the trace output reads its high
		// precision setting from it.
		return rptViewCenter.getRuntimeInfo();
	}
	
	/**
	 * Per data source name, an RptRuntimeDataSourceInfo holding the loaded conditional-formatting
	 * and on-the-fly formula classes. The main engine clears it in runReport and hands the same
	 * table to each sub-report engine, so all engines of a run share one set of loaded classes.
	 */
	private Hashtable runtimeDataSourceInfo = new Hashtable();
	
	public void setRuntimeDataSourceInfo(Hashtable ht) {
		// Replaces the table rather than copying into it; runReport uses this to make a sub-report
		// engine share the main engine's table.
		this.runtimeDataSourceInfo = ht;
	}
	
	public Hashtable getRuntimeDataSourceInfo() {
		return runtimeDataSourceInfo;
	}

	/**
	 * Volatile because setThreadPriority may be called from another thread while runReport or
	 * start reads the value for the threads they create.
	 */
	volatile int threadPriority = Thread.NORM_PRIORITY;

	/**
	 * sets the RepEngine's priority, and passes it on to the running
	 * group engine thread and to the stream engine if there is one.
	 */
	public void setThreadPriority(int threadPriority) {
		// Stored first, so a group engine thread or stream engine created later by runReport or
		// start picks up the new value.
		this.threadPriority = threadPriority;
		if (groupEngine != null && groupEngine.isAlive() ) {
			// Thread.setPriority throws for values outside the allowed range; that failure is
			// logged, not thrown, and the stream engine below still gets the value.
			try {
				groupEngine.setPriority(threadPriority);
			} catch (Throwable e) {
				if(JRLog.isError(3)) JRLog.error(3, e);
			}
			if(JRLog.isTrace(5)) JRLog.trace(5, name() + "\tJReportEngine set thread priority to self thread: " + this.threadPriority);
		}
		if (streamEngine != null) {
			streamEngine.setThreadPriority(threadPriority);
			if(JRLog.isTrace(5)) JRLog.trace(5, name() + "\tJReportEngine set thread priority to streamEngine: " + this.threadPriority);
		}
	}

	/**
	 * gets the RepEngine's priority as last set by setThreadPriority.
	 */
	public int getThreadPriority() {
		return threadPriority;
	}

    /**
     * Monitor for errorFlag, toStreamFlag, isStopping and endFlag. Every setter below changes its
     * flag inside this lock and calls notifyAll, which is what wakes waitFinished.
     */
    protected final Object waitFinishLock = new Object();
	/**
	 * Set by run just before the stream engine starts; it tells waitFinished and isEngineFinished
	 * that the stream engine's own state now matters.
	 */
	private volatile boolean toStreamFlag = false;
	/**
	 * Set by any failure in start, restart, runReport or run, and by clear; only initEngineFlag
	 * clears it again.
	 */
	private volatile boolean errorFlag = false;
	/**
	 * Held while a new communicator is created in start and while waitFinished marks the
	 * communicator finished.
	 */
	protected final Object commLock = new Object();
	Hashtable reportTable;

	public void initEngineFlag() {
		// Resets the error and stream flags so a later waitFinished blocks again; isStopping and
		// endFlag are left as they are.
		synchronized (waitFinishLock) {
			errorFlag = false;
			toStreamFlag = false;
			if(JRLog.isTrace(5)){
				String rName = name();
				JRLog.trace(5, rName + " initEngineFlag() In JReportEngine!!!, errorflag is " + errorFlag + ", tostreamflag is " + toStreamFlag);
			}
			waitFinishLock.notifyAll();
		}
	}

	public void setErrorFlag() {//if the reportEngine catches an exception when run it
		// notifyAll wakes every thread in waitFinished, which then returns without waiting for the
		// stream engine.
		synchronized (waitFinishLock) {
			errorFlag = true;
			if(JRLog.isTrace(5)){
				String rName = name();
				JRLog.trace(5, rName + " setErrorFlag() In JReportEngine!!!, errorflag is " + errorFlag);
			}
			waitFinishLock.notifyAll();
		}
	}

	private void setToStreamFlag() {
		// Once set, waitFinished stops its first wait and goes on to wait for the stream engine
		// and for endWork.
		synchronized (waitFinishLock) {
			toStreamFlag = true;
			if(JRLog.isTrace(5)){
				String rName = name();
				JRLog.trace(5, rName + " setToStreamFlag() In JReportEngine!!!, tostreamflag is " + toStreamFlag);
			}
			waitFinishLock.notifyAll();
		}
	}

	private void setStopFlag() {
		// Set first by stop, so threads blocked in waitFinished wake before the sub-engines and
		// threads are stopped.
		synchronized (waitFinishLock) {
			isStopping = true;
			if(JRLog.isTrace(5)){
				String rName = name();
				JRLog.trace(5, rName + " setStopFlag() In JReportEngine!!!, isStopping is " + isStopping);
			}
			waitFinishLock.notifyAll();
		}
	}

	private void setEngFlag() {
		// Set in endWork's finally block, so a failed submit or afterRun still releases a
		// waitFinished caught in its second wait.
		synchronized (waitFinishLock) {
			endFlag = true;
			if(JRLog.isTrace(5)){
				String rName = name();
				JRLog.trace(5, rName + " setEngFlag() In JReportEngine!!!, bEnd is " + endFlag);
			}
			waitFinishLock.notifyAll();
		}
	}

	/**
	 * wait the ReptEngine to finish the work.
	 */
	public void waitFinished() {
		long beginTime = 0, endTime = 0;
		String rName = "";
		if(JRLog.isTrace(5)) {
			beginTime = System.currentTimeMillis();
			rName = name();
			JRLog.trace(5, rName + " waitFinished In JReportEngine!!! Begin at:" + new Timestamp(beginTime));
		}
		try {
			// endTime here marks the start of the wait, so the first trace below reports only the
			// time spent blocked.
			if(JRLog.isTrace(5)) endTime = System.currentTimeMillis(); //begin wait
			synchronized (waitFinishLock) {
				// The loop re-checks the flags after each wake, so a spurious wakeup does not end
				// the wait; it ends once stop, an error or the hand-off to the stream engine has
				// been signalled.
				while ((!isStopping && !errorFlag && !toStreamFlag)) {
					waitFinishLock.wait();
				}
			}
			if(JRLog.isTrace(5)) {
				long tempTime = System.currentTimeMillis();
				JRLog.trace(5, rName + " waitFinishLock.wait() In JReportEngine.waitFinished!!! [ELAPSED]: " + new Long(tempTime - endTime).toString() + " ms");
			}

			// Only the stream path needs a second wait: the stream engine's own finish first, then
			// endFlag, set by endWork. After a stop or an error the method goes straight to the
			// communicator.
			if (toStreamFlag && streamEngine != null) {
				if(JRLog.isTrace(5)) JRLog.trace(5, rName + " begin to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!");
				streamEngine.waitFinished();
				if(JRLog.isTrace(5)) JRLog.trace(5, rName + " end to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!");
				
				if(JRLog.isTrace(5)) JRLog.trace(5, rName + " begin to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!");
				synchronized (waitFinishLock) {
					while (!endFlag) {
						waitFinishLock.wait();
					}
				}
				if(JRLog.isTrace(5)) JRLog.trace(5, rName + " end to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!");
			}
			// The communicator is marked finished under commLock, the lock start holds while
			// creating a new one.
			synchronized(commLock){
				if (communicator != null) {
					communicator.setFinish(true);
					if(JRLog.isTrace(5)) JRLog.trace(5, rName + " set communicator.finish is true In JReportEngine.waitFinished()!!! communicator is: " + communicator);
				}
			}
		}
		catch (InterruptedException ex) {
			if(JRLog.isError(2)) JRLog.error(2, ex);
		}
		if(JRLog.isTrace(5)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(5, rName + " waitFinished In JReportEngine!!! Ended.  [ELAPSED]: " + new Long(endTime - beginTime).toString() + " ms");
		}
	}

	public boolean isEngineFinished() { // if RepEngine and all it's sub-engine ended all the work
		boolean bStreamFinish = false;
		long currTime = 0;
		String rName = "";
		if(JRLog.isTrace(5)) {
			currTime = System.currentTimeMillis();
			rName = name();
			JRLog.trace(5, rName + " isEngineFinished In JReportEngine!!! Begin at:" + new Timestamp(currTime));
		}
		// A non-blocking counterpart of waitFinished: stop or error count as finished at once.
		if (isStopping || errorFlag) {
			if(JRLog.isTrace(5)) JRLog.trace(5, rName + " JReportEngine.isEngineFinished() return true! (isStopping || erorflag)");
			return true;
		}
		// After the stream hand-off the result is false while the stream engine is running and
		// then follows endFlag; before the hand-off it is false.
		if (toStreamFlag && streamEngine != null) {
			bStreamFinish = streamEngine.isEngineFinished();
			if (bStreamFinish) {
				if(JRLog.isTrace(5)) JRLog.trace(5, rName + " JReportEngine.isEngineFinished() return! (streamEngine.isEngineFinished() is true, then judge by the status for JReportEngine.endWork(), bEnd = " + endFlag);
				return endFlag;
			}
			else{
				if(JRLog.isTrace(5)) JRLog.trace(5, rName + " JReportEngine.isEngineFinished() return! (call streamEngine.isEngineFinished()), bStreamFinish = " + bStreamFinish);
				return bStreamFinish;
			}
		}
		if(JRLog.isTrace(5)) JRLog.trace(5, rName + " JReportEngine.isEngineFinished() return false! (isStopping && !errorflag && tostreamflag) ");
		return false;
	}

	public boolean isError(){
		return errorFlag;
	}

	public JetRptReport getReport() {
		return rptReport;
	}
	
	/**
	 * The template most recently passed to updateRptTemplate; comparing against it decides whether
	 * reused group queries must be rebound.
	 */
	private JetRptReport rptReportRun = null;
	
	public synchronized void updateRptTemplate(JetRptReport rptReportPanel) {
		if(JRLog.isTrace(5))
			JRLog.trace(5, name() + " *** updateRptTemplate in report enigne ( rptReport =" + EngineTools.printObject(rptReportPanel) + ")");
		
		/* refresh JetRptDataContainer and JFormulaContainer for template changed when rerun */
			boolean refreshContainers = false;
			
			// Two separate identities are compared: rptReport decides whether container infos and
			// formula tables are rebound, rptReportRun whether reused group queries are; either
			// step is skipped when the same object comes back.
			if(this.rptReport != rptReportPanel){
				this.rptReport = rptReportPanel;
				refreshContainers = true;
			}
			if(refreshContainers){
				refreshDataContainers();
			}
			
			boolean refreshGQs = false;
			if(this.rptReportRun != rptReportPanel){
				this.rptReportRun = rptReportPanel;
				refreshGQs = true;
			}
			if(refreshGQs){
				refreshGroupQueries();
			}
			
			if(JRLog.isTrace(5))
				JRLog.trace(5, name() + " *** the current report template in report enigne after updateRptTemplate is: " + " rptReport =" + EngineTools.printObject(rptReport) + ", rptReport_Run =" + EngineTools.printObject(rptReportRun));
	}
	
	/**
	 * Rebinds the cached containers and formula tables to the objects of the current template.
	 */
	private void refreshDataContainers() {
		// Without a view center only the sub-report vector and the report formula tables are
		// rebound.
		if(rptViewCenter != null) {
			String[] sectionNames = rptViewCenter.getAllDataContainerNames();
			// A name-to-object cache, cleared per container, so repeated lookups of one name
			// within a container search the template once.
			Hashtable processedObjects = new Hashtable();
			for (int k = 0; k < sectionNames.length; k++) {
				processedObjects.clear();
				String sectionName = sectionNames[k];
				ContainerInfo ctBean = rptViewCenter.getContainerInfo(sectionName);
				if (ctBean == null) continue;
				JetRptDataContainer c = ctBean.getContainer();
				
				// A container info whose container is null passes a null name, so its new
				// container is null as well.
				JetRptDataContainer cout = (JetRptDataContainer) findObject(rptReport, c == null ? null : c.getInstName(), processedObjects);
				
				ctBean.setContainer(cout);
				
				JetRptDataContainer pc = ctBean.getParentContainer();
				// The parent container is looked up in the whole report, using the same
				// per-container cache.
				pc = (JetRptDataContainer) findObject(rptReport, pc == null ? null : pc.getInstName(), processedObjects);
				ctBean.setParentContainer(pc);
				
				Hashtable container_FormulaToSection = ctBean.getFormulaToSection();
				Object sptInfo1 = null;
				Hashtable formulaToSection = new Hashtable();
				Enumeration keys = container_FormulaToSection.keys();
				while(keys.hasMoreElements()) {
					Object o = keys.nextElement();
					Object sptInfo = container_FormulaToSection.get(o);
					// A vector value is rewritten element by element in place, leaving null where
					// a name is no longer found; a single JetObject value is replaced by its
					// namesake in the new container and the entry is left out when none is found.
					if(sptInfo instanceof java.util.Vector) {
						Vector sptInfoV = (Vector) sptInfo;
						for(int ii = 0; ii < sptInfoV.size(); ii++) {
							JetObject jb2 = (JetObject) sptInfoV.elementAt(ii);
							if(jb2 == null) continue;
							sptInfoV.setElementAt(findObject(cout, jb2.getInstName(), processedObjects), ii);
						}
						sptInfo1 = sptInfo;
					} else if(sptInfo instanceof JetObject) {
						sptInfo1 = findObject(cout, ((JetObject)sptInfo).getInstName(), processedObjects);
					}
					if(sptInfo1 != null)
						formulaToSection.put(o, sptInfo1);
					ctBean.formulaToSection = formulaToSection;
				}
				
				// The section formula queue is keyed by template objects, so it is re-keyed to the
				// objects of the new container; keys with no namesake drop out.
				FormulaQueue fmlq = rptViewCenter.getFormulaQueue(sectionName);
				if(fmlq != null) {
					Hashtable allFormula = fmlq.getSectionQueue();
					resolveDrillObjects(cout, allFormula, processedObjects);
				}
				
				Hashtable ctFldFmlQueue = ctBean.getCTFldFmlQueue();
				if(ctFldFmlQueue != null) {
					resolveDrillObjects(cout, ctFldFmlQueue, processedObjects);
				}
				
				Hashtable ctFldToFml = ctBean.ctFldToFml;
				if(ctFldToFml != null) {
					resolveDrillObjects(cout, ctFldToFml, processedObjects);
				}
			}
		}
		
		// Sub-reports are looked up by instance name in the whole report; a name no longer found
		// leaves null in its slot.
		for(int i = 0; i < vecSubReports.size(); i++) {
			JetObject jb = (JetObject)vecSubReports.elementAt(i);
			if(jb == null) continue;
			jb = (JetObject) findObject(rptReport, jb.getInstName(), null);
			vecSubReports.set(i, (JetRptDataContainer)jb);
		}
		
		// The report-level formula queue and formula map are re-keyed the same way, without a
		// lookup cache.
		Hashtable allFormula = reportFormulaQueue;
		resolveDrillObjects(rptReport, allFormula, null);
		allFormula = reportFormulaMap;
		resolveDrillObjects(rptReport, allFormula, null);
	}
	
	/**
	 * Set by setEngFlag at the end of endWork; waitFinished and isEngineFinished read it after the
	 * stream engine finishes.
	 */
	private boolean endFlag = false;
	
	/**
	 * Rebinds the group models and formula queues of reused group queries to the current template.
	 */
	private void refreshGroupQueries() {
		// Only containers with reused query ids matter; names no longer found in the template are
		// skipped.
		if(gtAccessor != null) {
			HashMap reusedQueryIds = gtAccessor.getreUsedQueryIds();
			if(reusedQueryIds != null) {
				String[] containerNames = (String[]) reusedQueryIds.keySet().toArray(new String[0]);
				FormulaQueue fmlq = null;
				Hashtable processedObjects = new Hashtable();
				for (int k = 0; k < containerNames.length; k++) {
					processedObjects.clear();
					String containerName = containerNames[k];
					JetObject container = findObject(rptReport, containerName, processedObjects);
					if(container == null) continue;
					ArrayList queryIds = (ArrayList) reusedQueryIds.get(containerName);
					if(queryIds == null) continue;
					for(int i = 0; i < queryIds.size(); i++) {
						// For each reused query, the group model chain's creators and the query's
						// section formula queue are rebound to the new template's objects; a
						// failure to fetch the result or query is logged and that query is passed
						// over.
						int queryId = (Integer) queryIds.get(i);
						try {
							resolveModelCreaters(container, getDataService().getResult(queryId).getGroupModel(), processedObjects);
							JQuery query = getDataService().getQuery(queryId);
							if(query instanceof JGroupQuery) {
								fmlq = ((JGroupQuery) query).getFormulaQueue();
							} else if(query instanceof JHDSQuery) {
								fmlq = ((JHDSQuery) query).getFormulaQueue();
							}
						} catch (Exception e) {
							if(JRLog.isError(2)) JRLog.error(2, "Get DSException for dataContainer [" + containerName + "], queryId = " + queryId, e);
						}
						if(fmlq != null) {
							resolveDrillObjects(container, fmlq.getSectionQueue(), processedObjects);
						}
					}
				}
			}
		}
	}
	boolean enabled = true;
	long timeStamp = 0L;

	Vector finishedListeners; // the listener objects who are listening to the finished event.

	Vector refreshListeners; // the listener objects who are listening to the refresh event.
	Hashtable subReports;
	private List linkInfo = null;
	private JSubLinkContainer linkContainer = null;
	private MasterDetailInfo detailInfo = null;
	private boolean linked = false;
	/**
	 * This engine's own parameter copies, keyed by upper-cased name; while it is null,
	 * getParameters falls back to the report set engine's buffer.
	 */
	Hashtable paramBuffer;
	/**
	 * Reset by start for the main engine and set to true by submit once the communicator reports
	 * success; hasRunSuccess returns it.
	 */
	boolean canGetCubeCursor = false;
    
    private boolean canGetGroupQuery = false;
	private Hashtable dataContainerCache = new Hashtable();

	/**
	 * Replaces the model creater of each model in the chain by the object
	 * found for its instance name.
	 *
	 * @param jo   JetObject the begin JetObject
	 * @param ref  GroupModel the first model of the chain
	 * @param refs Hashtable: the outside JetObject Hashtable, searched first
	 */
	private void resolveModelCreaters(JetObject jo, GroupModel ref, Hashtable refs) {
		// Follows nextToMe to the end of the chain. A creator that is not a JetObject is left
		// alone, and one whose name is not found becomes null.
		while (ref != null) {
			Object obj = ref.getModelCreater();
			if (obj instanceof JetObject) {
				JetObject obj_ = (JetObject) obj;
				ref.setModelCreater(findObject(jo, obj_ == null ? null : obj_.getInstName(), refs));
			}
			ref = ref.nextToMe();
		}
	}

	/**
	 * Re-keys ref by the objects found for the instance names of its keys;
	 * keys whose object is not found are dropped.
	 */
	private void resolveDrillObjects(JetObject jo, Hashtable ref, Hashtable localObjs) {
		if (ref != null) {
			JetObject o = null;
			Object obj = null;
			// The re-keyed entries are collected in a separate table first because the keys change
			// while ref is being read.
			Hashtable hash = new Hashtable();
			Enumeration items = ref.keys();
			while (items.hasMoreElements()) {
				obj = items.nextElement();
				Object obj_1 = ref.get(obj);
				// Every key must be a JetObject, since its instance name is what the new object is
				// looked up by.
				o = findObject(jo, ((JetObject) obj).getInstName(), localObjs);
				if (o != null) {
					hash.put(o, obj_1);
				}
			}
			// Clearing and refilling keeps the same Hashtable instance, so other holders of ref
			// see the new keys. Example: keys A and B where only A exists in jo leave ref holding
			// just the new A with A's old value.
			ref.clear();
			items = hash.keys();
			while (items.hasMoreElements()) {
				obj = items.nextElement();
				ref.put(obj, hash.get(obj));
			}
		}
	}

	/**
	 * Looks the name up in refs, then in jo, then in the report; an object
	 * found outside refs is put into refs.
	 */
	private JetObject findObject(JetObject jo, String name, Hashtable refs) {
		JetObject o = null;
		// A null name returns null without logging.
		if (name != null) {
			if (refs != null) {
				o = (JetObject) refs.get(name);
			}
			// Lookup order is the cache, then the subtree of jo, then the whole report. Example: a
			// name found only in the report is cached in refs, so the next lookup of it with the
			// same refs skips both tree searches.
			if (o == null) {
				if (jo != null) {
					o = jo.nameToObject(name);
				}
				if (o == null) {
					o = rptReport.nameToObject(name);
				}
				// Objects that cannot be found are logged and not cached, so they are searched
				// again on the next call.
				if (o == null) {
					if (JRLog.isError(3)) {
						JRLog.error(3, name + "Can not find object {" + name + "} in the JetObject {" + jo + "}.");
					}
				} else if (refs != null) {
					refs.put(name, o);
				}
			}
		}
		return o;
	}

	@Override
	public Hashtable getParameters() {
		// Falls back to the report set engine's table, which callers that add entries then change
		// for every engine using it.
		if (paramBuffer == null) {
			return getRptSetEngine().getParamsBuffer();
		} else {
			return paramBuffer;
		}
	}

	private Hashtable collectImportParams(ParamDesc pd) {
		Hashtable importParams;
		// Import names are upper-cased to match paramBuffer keys, so paramBuffer must already be
		// filled; names missing from it are skipped.
		Vector params = pd.getImportParams();
		ParamDesc p = null;
		importParams = new Hashtable();
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				p = (ParamDesc) paramBuffer.get(((String) params.get(i)).toUpperCase());
				// The result is keyed by upper-cased parameter name and holds the ParamDesc
				// objects of paramBuffer itself.
				if (p != null)
					importParams.put(p.getName().toUpperCase(), p);
			}
		}
		return importParams;
	}

	/**
	 * Creates the value list fetcher of the parameter's runtime.
	 */
	private ParamDesc fetchValueList(ParamDesc p) {
		// A parameter without a runtime is returned as it is, with no value list fetcher.
		ParameterRuntime parameterRuntime = p.getParameterRuntime();
		if (parameterRuntime != null) {
			// The fetcher context gets the universe and the parameters this one imports, so a list
			// that depends on them can be built.
			ValueListFetcherContextImpl context = new ValueListFetcherContextImpl();
			context.setUniverse(universe);
			context.setRelatedParameters(collectImportParams(p));
			parameterRuntime.createValueListFetcher(dataService, getRptSetEngine().getCatalogKey(), context);
		}
		return p;
	}

	private void addReferredParams(Hashtable params, Hashtable dsParams) {
		// A null data set parameter table leaves params untouched.
		if (dsParams == null)
			return;
		Vector logcalDepends = new Vector();
		Enumeration en = dsParams.elements();
		ParamDesc pd = null;

		while (en.hasMoreElements()) {
			pd = (ParamDesc) en.nextElement();
			// Parameters that import others register the parameters they refer to and collect the
			// logical dependencies into logcalDepends.
			if (pd.getImportParams().size() != 0)
				pd.addReferParamToVsortParams(params, dsParams, logcalDepends);
			fetchValueList(pd);
		}
		// Each collected dependency not yet in dsParams is added under its upper-cased name, with
		// the name string itself as the value.
		for (int i = 0; i < logcalDepends.size(); i++) {
			if (dsParams.get(((String) logcalDepends.get(i)).toUpperCase()) == null) {
				dsParams.put(((String) logcalDepends.get(i)).toUpperCase(), logcalDepends.get(i));
			}
		}
	}

	private void printParams(Hashtable h) {
		// Prints each parameter name and value to standard output.
		for (Map.Entry entry : (Set<Map.Entry>) h.entrySet()) {
			System.out.println((String) entry.getKey() + " : " +
					((ParamDesc) entry.getValue()).getValue());
		}
	}

	/**
	 * The filter controls of the report view, in the order of its object tree.
	 */
	public List getAllFilterControl() {
		List controls = new ArrayList();
		// Walks the report's object tree until next returns null, keeping the filter controls in
		// the order met.
		TreeIterater iter = new TreeIterater(rptReport, false);
		JetObject element;
		while ((element = (JetObject) iter.next()) != null) {
			if (element instanceof JetRptFilterControl) {
				controls.add(element);
			}
		}
		return controls;
	}

	/**
	 * Sets up the parameters of a linked report from the values a master record gives them, by
	 * upper-cased name, in the locale of the engine that links to it: the parameters of the report
	 * set are taken first, then each one named gets its value (a text is read in the locale). A
	 * value for a parameter the report lacks is passed over.
	 */
	public void initParamsWithValues(Hashtable values, Locale locale) throws InvalidParameterException {
		setLocale(locale);
		// initParameters rebuilds paramBuffer from the report set engine first, so values from an
		// earlier call are replaced before the new ones are applied.
		initParameters();
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			ParamDesc pd = (ParamDesc) paramBuffer.get(name.toUpperCase());
			Object value = values.get(name);
			if (pd == null || value == null) {
				continue;
			}
			// A DbValue is set directly; any other object is set through its text form, parsed in
			// the given locale.
			if (value instanceof DbValue) {
				pd.set((DbValue) value);
			} else {
				pd.setValue(value.toString(), locale);
			}
		}
	}

	/**
	 * Takes copies of the parameters of the engine that links to this one, values and all, in
	 * that engine's locale.
	 */
	public void initParamsWithDesc(Hashtable params, Locale locale) {
		setLocale(locale);
		// Replaces the whole table; parameters of this report not present in params are then
		// absent from paramBuffer.
		paramBuffer = ParameterTools.cloneParamsBuffer(params);
	}

	private void initParameters() {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name()
					+ "\t***deal paramBuffer***initParameters() begin... paramsBuff = "
					+ paramBuffer);

		// Either a new table or the old one emptied; the old table object may still be referenced
		// elsewhere, and clearing it empties it there too.
		if (paramBuffer == null) {
			paramBuffer = new Hashtable();

			if (JRLog.isTrace(5))
				JRLog.trace(5, name()
						+ "\t***deal paramBuffer***initParameters(): new Hashtable().");
		} else {
			paramBuffer.clear();

			if (JRLog.isTrace(5))
				JRLog.trace(5, name()
						+ "\t***deal paramBuffer***initParameters(): paramsBuff.clear().");
		}

		Hashtable buffer = getRptSetEngine().getParamsBuffer();
		// When the set engine's buffer is null or empty, paramBuffer stays an empty table rather
		// than null, so getParameters then returns that empty table instead of falling back to the
		// set engine.
		if (buffer != null && !buffer.isEmpty()) {
			paramBuffer = ParameterTools.cloneParamsBuffer(buffer);
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, name()
					+ "\t***deal paramBuffer***initParameters() end. paramsBuff = "
					+ paramBuffer);
	}

	/**
	 * Gets the shared raw data query of the container's data set.
	 */
	public JRawDataQuery getShareRawDataQuery(JetRptDataContainer container) throws JRScheduleException {
		DataSet ds = null;
		JRawDataQuery rawQuery = null;
		String dsName = null;
		// Without a data set there is no shared query, and null is returned.
		ds = ReportTools.getDataSet(container);
		if (ds != null) {
			dsName = ds.getName();
			JetRptSubReport sub = null;
			ReportSetCenter rsc = getReportSetCenter();
			// A sub-report engine passes its sub-report so the set engine returns the query for
			// that sub-report; the main engine passes null.
			if (this instanceof JSubReportEngine) {
				JSubReportEngine sreng = (JSubReportEngine) this;
				sub = sreng.getRptSubReport();
			}
			JRptSetEngine setEngine = rsc.getRptSetEngine();
			rawQuery = setEngine.getRawDataQuery(dsName, sub);
		}
		return rawQuery;
	}

	/**
	 * Check if can get group query
	 */
	public boolean canGetGroupQuery(JetRptDataContainer container) {
		boolean bResult = false;
		try {
			// The container is resolved through checkDataContainer before its info is read; a
			// schedule error is logged and read as false.
			JetRptDataContainer c = checkDataContainer(container);
			if (c != null) {
				ContainerInfo info = getContainerInfo(c.getInstName());
				if (info != null) {
					bResult = info.canGetQuery();
				}
			}
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return bResult;
	}

	/**
	 * Whether the container runs a query of its own, rather than taking the data of the
	 * container it inherits its data from.
	 */
	public boolean canGetQueryForSelf(JetRptDataContainer container) {
		// Inheriting containers take their data from another container, so they have no query of
		// their own.
		return !ReportTools.isRealDataInherit(container);
	}

	public boolean canGetQueryForSelf(JetRptCTCrossTab crossTab) {
		return canGetQueryForSelf((JetRptDataContainer) crossTab);
	}

	/** The info of the container that runs the query of the container; null when it has none. */
	private ContainerInfo getQueryContainerInfo(JetRptDataContainer container) {
		try {
			// The checked container's info is returned; a schedule error is logged and read as no
			// info.
			JetRptDataContainer c = checkDataContainer(container);
			return c == null ? null : getContainerInfo(c.getInstName());
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			return null;
		}
	}

	/** Whether column level security applies to the container's data. */
	public boolean getDoCLS(JetRptDataContainer container) {
		ContainerInfo info = getQueryContainerInfo(container);
		// False when there is no info, so missing information never switches column level security
		// on here.
		return info != null && info.doCLS;
	}

	public boolean getDoCLS(JetRptCTCrossTab crossTab) {
		return getDoCLS((JetRptDataContainer) crossTab);
	}

	/** Whether column level security denies the user all columns of the container's data. */
	public boolean getIsDenyAll(JetRptDataContainer container) {
		ContainerInfo info = getQueryContainerInfo(container);
		// False without an info, like getDoCLS.
		return info != null && info.isDenyAll;
	}

	public boolean getIsDenyAll(JetRptCTCrossTab crossTab) {
		return getIsDenyAll((JetRptDataContainer) crossTab);
	}

	/** The columns of the container's data that column level security denies the user. */
	public Vector getDeniedFlds(JetRptDataContainer container) {
		ContainerInfo info = getQueryContainerInfo(container);
		// Returns the info's vector itself, so changes made by the caller show in the container
		// info; without an info a new empty vector is returned.
		return info == null ? new Vector() : info.deniedFlds;
	}

	public Vector getDeniedFlds(JetRptCTCrossTab crossTab) {
		return getDeniedFlds((JetRptDataContainer) crossTab);
	}

	private boolean paramsForLinkRptView = false;

	public boolean hasParamsForLinkRptView() {
		return paramsForLinkRptView;
	}

	public void setParamsForLinkRptView(boolean value) {
		paramsForLinkRptView = value;
	}

	public void setLinkInfo(List linkInfo) {
		this.linkInfo = linkInfo;
	}

	public void setLinkContainer(JSubLinkContainer c) {
		// The container is stored even when null; only a non-null one gets a data set.
		linkContainer = c;
		if (linkContainer != null) {
			List cns = linkContainer.getDataContainerNames();
			if (cns != null) {
				// The first listed container name that has an info gives its data set to the link
				// container; later names are ignored.
				for (int j = 0; j < cns.size(); j++) {
					ContainerInfo info = getContainerInfo((String) cns.get(j));
					if (info != null) {
						DataSet ds = ReportTools.getDataSet(info.container);
						linkContainer.setDataSet(ds);
						break;
					}
				}
			}
		}
	}

	public void setDetailInfo(MasterDetailInfo info) {
		detailInfo = info;
	}

	public MasterDetailInfo getDetailInfo() {
		return detailInfo;
	}

	public void setDetailContainer(JDetailContainer c) {
		detailContainer = c;
		// detailInfo must already be set: without it the detail container is stored but gets no
		// data set.
		if (detailContainer != null && detailInfo != null) {
			Vector ns = detailInfo.getTargetCompName();
			if (ns != null) {
				// The first target component that has an info gives its data set; the rest are
				// ignored.
				for (int j = 0; j < ns.size(); j++) {
					ContainerInfo info = getContainerInfo((String) ns.get(j));
					if (info != null) {
						DataSet ds = ReportTools.getDataSet(info.container);
						detailContainer.setDataSet(ds);
						break;
					}
				}
			}
		}
	}

	public JDataService getDataService() {
		return dataService;
	}

	public FormulaQueue getFormulaQueue(JetRptDataContainer container) {
		FormulaQueue queue = null;
		try {
			// The info's queue is used only when the container can run a group query; otherwise,
			// or when that queue is null, the view center's queue for the name is returned.
			JetRptDataContainer c = checkDataContainer(container);
			ContainerInfo info = getContainerInfo(c.getInstName());
			if (info != null && canGetGroupQuery(c)) {
				queue = info.getFormulaQueue();
			}

			if (queue == null && rptViewCenter != null) {
				queue = rptViewCenter.getFormulaQueue(c.getInstName());
			}
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return queue;
	}

	public void setReRun(boolean e) {
		reRun = e;
	}

	public boolean isReRun() {
		return reRun;
	}

	public void setReRunSave(boolean e) {
		reRunSave = e;
	}

	public boolean isReRunSave() {
		return reRunSave;
	}

	public int getFromEncoding() {
		return getRptSetEngine().getConvertFromEncoding();
	}

	public int getToEncoding() {
		return getRptSetEngine().getConvertToEncoding();
	}

	private void initFormulaSysFields(JavaFormula v) {
		// Both fields get empty defaults first so they are never left null, and are then
		// overwritten from the set's modified date when one exists.
		if (v.__sys__MODIFIEDDATE() == null)
			v.__sys__MODIFIEDDATE(new DbDate());
		if (v.__sys__MODIFIEDTIME() == null)
			v.__sys__MODIFIEDTIME(new DbTime());
		if (getModifiedDate() != null) {
			// Date and time are both cut from the same millisecond value of the modified date.
			Date d = new Date(getModifiedDate().getTime());
			v.__sys__MODIFIEDDATE(new DbDate(d));
			Time t = new Time(getModifiedDate().getTime());
			v.__sys__MODIFIEDTIME(new DbTime(t));
		}
		JRptSetEngine engine = getRptSetEngine();
		// Bursting state comes from the report set engine; without one the formula keeps its
		// previous bursting settings.
		if (engine != null) {
			v.setIsRunningBursting(engine.isBurstingFunction());
			v.setCurrentBurstingSchema(engine.getCurrentBurstingSchemaName());
		}
	}

	private void initCommunicator(Vector vAllocatedComms) {
		// Must run after communicator is assigned, since every value here is copied onto it.
		// vAllocatedComms is the channel list kept from a previous communicator, or null.
		communicator.communicatorList = vAllocatedComms;
		communicator.streamId = id;
		communicator.startTime = estart;
		Locale loc_temp = getLocale();
		communicator.locale = loc_temp;
		String enc_temp = getEncoding();
		communicator.encoding = enc_temp;
		TimeZone temp = getTimeZone();
		communicator.timeZone = temp;
		communicator.addReportEngine(this);
		communicator.finishedListeners = finishedListeners;
		communicator.refreshListeners = refreshListeners;
		boolean bPipe = isPipe();
		communicator.dirtyTracking = bPipe;

		int fromCode = getFromEncoding();
		int toCode = getToEncoding();
		communicator.setFromEncoding(fromCode);
		communicator.setToEncoding(toCode);
		if (linked) {
			communicator.setLinkComm();
		}

		boolean bFastPass = isFFP();
		communicator.setFastPass(bFastPass);

		// Read from the current template, so rptReport must be set before a start or restart.
		boolean bPredefined = rptReport.columned.get();
		communicator.setPreDefinedCol(bPredefined);
		communicator.setFieldNLSManager(fieldNLSManager);
		JRptSetEngine setEngine = getRptSetEngine();
		NLSBundleInfo nlsBundle = setEngine.getNLSParam().getBundInfo();
		communicator.setNlsBundle(nlsBundle);
		// The sub-report table is passed only for a rerun.
		if (isReRun()) {
			communicator.setSubReports(subReports);
		}
		communicator.setRuntimeInfo(getRuntimeInfo());

		boolean bCacheZip = setEngine.isCacheZip();
		communicator.setCacheZip(bCacheZip);

		// copy the non-empty link column maps into the communicator
		Hashtable linkMainColNameMap = communicator.getLinkMainColNameMap();
		// Only link column maps with entries are copied. The maps put are the same Hashtable
		// objects this engine holds, so later changes on either side show in both.
		Hashtable linkSubColNameMap = null;

		Hashtable col = null;
		Enumeration keys = this.linkMainColNameMap.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			col = (Hashtable) this.linkMainColNameMap.get(name);
			if (col.size() > 0) {
				linkMainColNameMap.put(name, col);
			}
		}

		linkSubColNameMap = communicator.getLinkSubColNameMap();
		keys = this.linkSubColNameMap.keys();
		while (keys.hasMoreElements()) {
			String name = (String) keys.nextElement();
			col = (Hashtable) this.linkSubColNameMap.get(name);
			if (col.size() > 0)
				linkSubColNameMap.put(name, col);
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name()
					+ "\tJReportEngine set info into Communicator...");
			JRLog.indent("PrintSetInforIntoCommunicator");
			JRLog.trace(5, "\t\treportEngine = " + this);
			JRLog.trace(5, "\t\tcommunicator = " + communicator);
			JRLog.trace(5, "\t\tid = " + id);
			JRLog.trace(5, "\t\tvAllocatedComms = " + vAllocatedComms);
			JRLog.trace(5, "\t\tlocale = " + loc_temp);
			JRLog.trace(5, "\t\tencoding = " + enc_temp);
			JRLog.trace(5, "\t\ttimezone = " + temp);
			JRLog.trace(5, "\t\tfinished = " + finishedListeners);
			JRLog.trace(5, "\t\trefresh = " + refreshListeners);
			JRLog.trace(5, "\t\tisPipe = " + bPipe);
			JRLog.trace(5, "\t\tfromEncoding = " + fromCode);
			JRLog.trace(5, "\t\ttoEncoding = " + toCode);
			JRLog.trace(5, "\t\tisLinked = " + linked);
			JRLog.trace(5, "\t\tisFFP = " + bFastPass);
			JRLog.trace(5, "\t\tisPreDefinedCol = " + bPredefined);
			JRLog.trace(5, "\t\tfieldNLSManager = " + fieldNLSManager);
			JRLog.trace(5, "\t\tNlsBundle = " + nlsBundle);
			JRLog.trace(5, "\t\tisHighPrecision = "
					+ getRuntimeInfo().isHighPrecision());
			JRLog.trace(5, "\t\tbCachezip = " + bCacheZip);
			JRLog.trace(5, "\t\tlinkMainColNameMap = "
					+ communicator.getLinkMainColNameMap());
			JRLog.trace(5, "\t\tlinkSubColNameMap = "
					+ communicator.getLinkSubColNameMap());
			JRLog.deIndent("PrintSetInforIntoCommunicator");
		}
	}

	@Override
	public void start() {
		try {
			// The whole start runs under lock, so it cannot overlap restart, initRun, clear or
			// clearMem's body.
			synchronized (lock) {
				if (JRLog.isTrace(4)) {
					long startTime = System.currentTimeMillis();
					JRLog.trace(4, name()
							+ " start In JReportEngine!!! Begin at:"
							+ new Timestamp(startTime) + "\t, rptReport = "
							+ EngineTools.printObject(rptReport)
							+ " , singleThread = " + singleThread);
				}

				// A main engine resets these so hasRunSuccess is false until submit succeeds
				// again; sub-report engines keep their state across starts.
				if (!(this instanceof JSubReportEngine)) {
					canGetCubeCursor = false;
					canGetGroupQuery = false;
				}

				// A cleared engine or a stopping one starts nothing; the stop is reported only
				// through the log.
				if (!canUsed)
					return;
				if (isStopping()) {
					if (JRLog.isError(2))
						JRLog.error(2, new JRStopEngineException());
					return;
				}
				// A fresh start is not a restart; runReport passes this flag on to every
				// sub-report engine.
				if (!(this instanceof JSubReportEngine)) {
					bRestart = false;
				}

				if (JRLog.isTrace(4))
					startRun = System.currentTimeMillis();

				// take over the channels of the previous communicator
				Vector vAllocatedComms = null;
				// For a non-DHTML run with a type 1 set engine the old communicator's channel list
				// is kept and the old communicator is dropped without clearing, so
				// initCommunicator can hand those channels to the new one.
				if (!isDHTML() && communicator != null && getType() == 1) {
					vAllocatedComms = communicator.communicatorList;
					communicator = null;
				}

				// Otherwise a main engine frees the old communicator before replacing it; a
				// sub-report engine just replaces the reference.
				if (communicator != null) {
					if (!(this instanceof JSubReportEngine)) {
						if (JRLog.isTrace(5)) {
							long startTime = System.currentTimeMillis();
							JRLog.trace(5, name()
									+ " call communicator.clearMem()!!! Begin at:"
									+ new Timestamp(startTime)
									+ ", communicator is: " + communicator);
						}
						communicator.clearMem();
						communicator = null;
					}
				}

				synchronized (commLock) {
					// The stop check is repeated under commLock, so a stop issued while the old
					// communicator was being cleared prevents creating a new one.
					if (isStopping()) {
						if (JRLog.isError(2))
							JRLog.error(2, new JRStopEngineException());
						return;
					}
					communicator = new JCommunicator();
					if (JRLog.isTrace(5)) {
						long startTime = System.currentTimeMillis();
						JRLog.trace(5, name()
								+ " new communicator()!!! at:"
								+ new Timestamp(startTime)
								+ ", communicator is: " + communicator);
					}
				}

				initCommunicator(vAllocatedComms);

				// The main engine frees the previous stream engine; a sub-report engine only
				// replaces the reference.
				if (streamEngine != null) {
					if (!(this instanceof JSubReportEngine)) {
						if (JRLog.isTrace(5)) {
							long startTime = System.currentTimeMillis();
							JRLog.trace(5, name()
									+ " call streamEngine.clearMem()!!! Begin at:"
									+ new Timestamp(startTime)
									+ ", streamEngine is: "
									+ streamEngine);
						}
						streamEngine.clearMem();
						streamEngine = null;
					}
				}

				// The new stream engine shares the communicator just set up and reports back
				// through a listener bound to this engine.
				JReportEngineListener listener = new JReportEngineListener(this);
				streamEngine = new StreamEngine(communicator, this, listener);
				if (JRLog.isTrace(5)) {
					long startTime = System.currentTimeMillis();
					JRLog.trace(5, name()
							+ " new streamEngine()!!! at:"
							+ new Timestamp(startTime)
							+ ", streamEngine is: " + streamEngine);
				}

				streamEngine.setThreadPriority(threadPriority);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name()
							+ "\tJReportEngine set thread priority to streamEngine: "
							+ threadPriority);
				}

				// The stream engine gets this engine's listener vector itself, so listeners added
				// later reach it too.
				streamEngine.setListeners(listeners);
				// The run proper; in single-thread mode it also runs the group and layout passes
				// before returning.
				runReport(true);
				if (JRLog.isTrace(4)) {
					long finish = System.currentTimeMillis();
					String ehid = name();
					JRLog.trace(4, 5225006
							, new Object[]{ehid, new Long(finish - startRun).toString()});
				}
			}
		} catch (Throwable e) {
			// Any failure sets the error flag, which wakes waitFinished, and each listener gets
			// one noteError at level 1.
			setErrorFlag();
			if (JRLog.isError(1))
				JRLog.error(1, e);
			if (listeners != null) {
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					EngineErrorListener l = (EngineErrorListener) listeners
							.elementAt(i);
					l.noteError(Thread.currentThread(), e, 1,
							"Failed to run report!");
				}
			}
		}
	}

	/**
	 * True from the start of a restart; runReport copies it to every sub-report engine, and start
	 * clears it for the main engine.
	 */
	protected boolean bRestart = false;

	private Hashtable infoTable = new Hashtable();

	private IntKeyHashtable intKeyTable = new IntKeyHashtable();
	private IntKeyHashtable intKeyCache = new IntKeyHashtable();

	private volatile boolean engineFlag = false;

	private JetRptReport rptReport_Run = null;
	private Hashtable containerTable = new Hashtable();

	public void setRestart(boolean bRestart){
		this.bRestart = bRestart;
	}

	public boolean isRestart(){
		return bRestart;
	}

	public void restart(){
		try {
			synchronized (lock) {
				long begin = 0;
				if (JRLog.isTrace(4)) {
					begin = System.currentTimeMillis();
					JRLog.trace(4, this.name()
							+ " restart In JReportEngine!!! Begin at:" + new Timestamp(begin));
				}
				// Like start, a cleared or stopping engine does nothing.
				if (!canUsed) {
					return;
				}
				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				
				// Set before the run so runReport passes it on to the sub-report engines.
				bRestart = true;
				
				// The communicator list is kept only for type 2 engines. It is read before
				// clearForReusing and passed to initCommunicator afterwards; for other types it gets
				// null.
				Vector vector = null;
				if (communicator != null && getType() == 2)
					vector = communicator.communicatorList;

				if (JRLog.isTrace(5)) {
					long now = System.currentTimeMillis();
					JRLog.trace(5, this.name()
							+ " call communicator.clearForReusing()!!! Begin at:" + new Timestamp(now) 
							+ ", communicator is: " + communicator);
				}
				// Order matters: the old run's state is cleared, the engine's settings are copied
				// onto the same communicator again, then it is prepared for the next run.
				// communicator must exist, so start has to have run before restart.
				communicator.clearForReusing();
				initCommunicator(vector);
				communicator.prepareForReusing();
				JReportEngineListener listener = new JReportEngineListener(this);
				// Unlike the communicator, the stream engine is always new on a restart.
				streamEngine = new StreamEngine(communicator, this, listener);
				if (JRLog.isTrace(5)) {
					long now = System.currentTimeMillis();
					JRLog.trace(5, this.name()
							+ " new streamEngine()!!! at:" + new Timestamp(now) 
							+ ", streamEngine is: " + streamEngine);
				}

				streamEngine.setThreadPriority(threadPriority);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, this.name() + "\t"
									+ "JReportEngine set thread priority to streamEngine: " + threadPriority);
				}
				streamEngine.setListeners(listeners);
				runReport(true);

				if (JRLog.isTrace(4)) {
					long end = System.currentTimeMillis();
					String cacheMethodName = name();
					JRLog.trace(4, (new StringBuilder()).append(cacheMethodName)
							.append(", restart ").append("[ELAPSED]: ")
							.append((new Long(end - begin)).toString()).append(" ms").toString());
				}
			}
		} catch (Throwable te) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, te);
			}
			if (listeners != null) {
				int s = listeners.size();
				for (int i = 0; i < s; i++) {
					((EngineErrorListener) listeners.elementAt(i))
							.noteError(Thread.currentThread(), te, 1,
									"Failed to run report!");
				}
			}
		}
	}

	public void restart(DbBuffer buffer, JetRptReportPanel panel) {
		// The template is replaced before the buffer overload runs.
		rptReport = (JetRptReport) panel;
		restart(buffer, 16);
	}

	public void restart(DbBuffer buffer, Group group, JetRptReportPanel panel) {
	}

	public void restart(DbBuffer buffer, int index) {
	}

	@Override
	public Communicator getCommunicator() {
		return communicator;
	}

	protected void runReport(boolean restart) {
		try {
			if (JRLog.isTrace(4)) {
				long begin = System.currentTimeMillis();
				JRLog.trace(4,
						this.name() + " " + "runReport In JReportEngine!!! Begin at:"
								+ new Timestamp(begin) + " , singleThread is "
								+ singleThread);
			}
			// A stop before the run begins leaves every container untouched.
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			// Remembers the template this run started with.
			rptReport_Run = rptReport;
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, this.name()
						+ " *** the current report template in report enigne when runReport is:  "
						+ "rptReport =" + EngineTools.printObject(rptReport) + ", rptReport_Run ="
						+ EngineTools.printObject(rptReport_Run));
			}
			long begin = 0;
			// Clears the current record and thread reference so nothing of a previous run is read
			// by this one.
			currentRecord = null;
			groupEngine = null;

			JetRptSystemVariable sys_var = getSystemVariable();
			// The system variables get the user and the set's modified date before any formula
			// runs.
			sys_var.setUserName(getUserName());
			sys_var.setModifiedDate(getModifiedDate());

			// Only the main engine clears the shared data source table and prepares every
			// sub-report engine, giving each the same table and its restart flag; sub-report
			// engines are prepared here rather than by their own runReport.
			if (!(this instanceof JSubReportEngine)) {
				runtimeDataSourceInfo.clear();
				prepareRun();
				JSubReportEngine[] engines = rptViewCenter.getAllSubReportEngine();
				int engineCount = engines == null ? 0 : engines.length;
				for (int i = 0; i < engineCount; i++) {
					if (engines[i] != null) {
						engines[i].setRuntimeDataSourceInfo(runtimeDataSourceInfo);
						engines[i].prepareRun();
						engines[i].setRestart(bRestart);
					}
				}
			}

			// In DHTML interactive mode the main engine keeps the parameter values already set;
			// sub-report engines always refresh theirs from links or detail records.
			if (!getRptSetEngine().isDhtmlInteract() || (this instanceof JSubReportEngine)) {
				refreshParamValuesUsingRptFilter();
			}
			
			if (JRLog.isTrace(5)) {
			    JRLog.trace(5, 
			                name() + "\t" + "***deal paramBuffer***after refreshParamValuesUsingRptFilter() ...parambuffer is: " + paramBuffer);
			}
			// Built after the refresh, so the processor sees the parameter values just applied.
			subLinkProcessor = new SubLinkProcessor(getParameters());

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			// Every container in the view center's list is prepared without recursion, since the
			// flat list already holds them all.
			String[] containerIDs = rptViewCenter.getAllDataContainerNames();
			for (int i = 0; i < containerIDs.length; i++) {
				prepareQuery(containerIDs[i], false);
			}
			// The cube cursor accessor exists only if prepareQuery met a cube container; a
			// sub-report engine submits it before init.
			if (cursorAccessor != null) {
				if (this instanceof JSubReportEngine) {
					cursorAccessor.submit();
				}// end of if (this instanceof JSubReportEngine) {
				cursorAccessor.init();
			}

			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			// In single-thread mode run executes on the caller's thread; otherwise a new thread,
			// named after the caller's thread and this engine, runs it and runReport returns at
			// once.
			if (singleThread) {
				run();
			} else {
				groupEngine = new Thread(this, Thread.currentThread().getName()
						+ " " + name());
				try {
					// A priority the thread cannot take is logged, and the thread still starts.
					groupEngine.setPriority(threadPriority);
				} catch (Throwable error) {
					if (JRLog.isError(3)) {
						JRLog.error(3, error);
					}
				}
				if (JRLog.isTrace(5)) {
					JRLog.trace(5,
							this.name() + "\t" + "JReportEngine set thread priority to self thread: " + threadPriority);
				}
				groupEngine.start();

				if(threadGroup == null)
					threadGroup = new ArrayList();
				
				threadGroup.add(groupEngine);

			}
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// The main engine also faults the communicator so the layout side learns of the
			// failure.
			if (!(this instanceof JSubReportEngine))
				((JCommunicator) getCommunicator()).fault(e);
			if (listeners != null) {
				int s = listeners.size();
				for (int i = 0; i < s; i++) {
					((EngineErrorListener) listeners.elementAt(i))
							.noteError(Thread.currentThread(), e, 1,
									"Failed to run report!");
				}
			}
		}
	}

	public void stopGroupQueryByRawDataQueryID(int rawDataQueryID) {
	}

	public void prepareGroupQuery(JetRptDataContainer con) throws JRScheduleException {
	}
	
	/**
	 * @param containerID - DataContainer instance id
	 */
	protected void prepareQuery(String containerID, boolean prepareChildren) throws JRScheduleException {
		// A null id does nothing, and an id the view center does not know skips straight to the
		// children step.
		if (containerID == null) {
			return;
		}
		if (rptViewCenter.containDataContainer(containerID)) {
			// Build query
			ContainerInfo info = rptViewCenter.getContainerInfo(containerID);
			if (info != null) {
				JetRptDataContainer con = info.getContainer();
				JavaFormulaContainer jfc = null;
				// A sub-report engine reuses the info's formula container only when the info was
				// last prepared for this same sub-report instance. Example: info keyed to SR1,
				// engine for SR2: the key becomes SR2, jfc stays null and is rebuilt below.
				if (this instanceof JSubReportEngine) {
					String sublinkKey = info.getStrSubLinkKey();
					JetRptSubReport sub = ((JSubReportEngine) this).getRptSubReport();
					String curKey = "";
					if (sub != null)
						curKey = sub.getInstName();
					if (curKey.equals(sublinkKey)) {
						jfc = info.getJavaFormula();
					} else {
						info.setStrSubLinkKey(curKey);
					}
				} else {
					jfc = info.getJavaFormula();
				}
				String db = info.getDataSourceName();
				// Two containers are built when none exists: one whose document scope is shared
				// under the container id, and a raw one with fresh scopes, kept separately.
				if (db != null && jfc == null) {
					jfc = createJavaFormulaContainer(db, info.getQueryName()
                                    , info.getBLName(), null, containerID);
					info.setJavaFormula(jfc);
					JavaFormulaContainer jf = buildJavaFormulaContainer(db, info.getQueryName(), info.getBLName());
					info.setJavaFormula_raw(jf);
				}
				
				JetRptDataSet dataset = (JetRptDataSet) ReportTools.getDataSet(con);
				boolean bGetQuery = false;
				String sLogInfo = null;
                // bGetQuery decides whether the container needs a query: it does when the parse
                // engine found database fields, or when some formula is not a page-level formula
                // of the queue. Example: only page-level formulas and no database fields gives
                // false.
                if (dataset != null) {
	                if(info.mappingFlds != null && info.mappingFlds.size() > 0) {
						Hashtable htDbFields = info.parseEngine.getHtDbFields();
						if (htDbFields != null && htDbFields.size() > 0) {
							bGetQuery = true;
						}
						if (!bGetQuery){
						    HashVector formulas = null;
							if (info.parseEngine.getFormulaContainer() != null)
								formulas = info.parseEngine.getFormulaContainer().getFormulas();
							if (formulas != null){
								int size = formulas.size();
							    Vector serverPageFormulas = null;
							    FormulaQueue formulaQueue = getFormulaQueue(con);
							    if (formulaQueue != null)
							    	serverPageFormulas = formulaQueue.getPageLevelFormulaNames(); 
								for (int ii = 0; ii < size; ii++) {
									JetRptFormula formula = (JetRptFormula) formulas.get(formulas.elementAt(ii));
									if (serverPageFormulas == null || !serverPageFormulas.contains(formula.getName())) {
										bGetQuery = true;
										break;
									}
								}
							}
						}
	                	
	                	if(bGetQuery) {
	                		// A non-HDS data set also needs a shared raw data query; without one
	                		// no query is built and the reason is logged.
	                		if(!(dataset instanceof JetRptHDSDataSet)) {
	                			if (getShareRawDataQuery(con) != null){
	                				bGetQuery = true;
	                			}else{
	                				bGetQuery = false;
	                				sLogInfo = "The share raw data query is null. ";
	                			}
	                     	}
	                	}
	                }
                } else{
                	sLogInfo = "The dataSet is null. ";
                }
                
                if (JRLog.isTrace(5) && !bGetQuery) {
                	if (sLogInfo == null){
                		sLogInfo="There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
                	}
                	JRLog.trace(5,
							this.name() + ", " + "******* Need not build query for " 
							+ EngineTools.printContainerInfor(con) + " , because : " + sLogInfo);
                }
                info.setGetQuery(bGetQuery);

				// cachePage
				boolean cacheGroupP = true;
				// Group results may be cached per page unless a filter mapping name that is a
				// parameter is also one of the group's parameters. Example: report filter on
				// REGION, REGION a parameter used by the group: cacheGroupP becomes false.
				Vector buildInfo = getFilterMappingNames(info);
				if(buildInfo != null && buildInfo.size() > 0){
					Vector groupParams = info.getGroupParams();
					if(groupParams != null){
						int size = groupParams.size();
						for(int i = 0; i < size; i++){
							if(buildInfo.contains(((String)groupParams.elementAt(i)).toUpperCase())){
								cacheGroupP = false;
								break;
							}
						}
					}
				}
				info.setCacheGroupP(cacheGroupP);

				// set canbeSharedInTempl flag
				info.setCacheTempl(canCacheFilter(con));
				
				//set dataset cache flag
				boolean existsPageLevelFormula = false;
				// Parameters used by the data set are recorded on the info; clearMem later treats
				// a non-empty list as caching that depends on parameter values.
				if(dataset != null) {
					Vector paramNames = getDataSetParamNames(dataset.getName(), dataset.getDataSourceName(), dataset.getQueryName());
					existsPageLevelFormula = !paramNames.isEmpty();
					if(existsPageLevelFormula) {
					    info.setDataSetP(paramNames);
					}
				}

				if (JRLog.isTrace(5)) {
					JRLog.trace(5, this.name() + ", "
							+ "runtimeInfo for " + EngineTools.printContainerInfor(con) + " : "
							+ "dataInherit = " + ReportTools.isRealDataInherit(con) + ", "
							+ "bGetQuery = " + bGetQuery + ", " + "canBeSharedInTempl = "
							+ info.isCacheTempl() + ", " + "cacheGroupP = " + info.isCacheGroupP()
							+ ", " + "isCubeAble = " + info.isCubeAble());
				}

				// set the record level filters
				if (!info.isCubeAble()) {
					int hierarchyIndex = -1;
					ContainerInfo parentInfo = null;
					// An inheriting container passes its parent's info, so getIExpressionInFilter
					// ANDs in the filter the parent holds at the same level.
					if (ReportTools.isRealDataInherit(con)) {
						JetRptDataContainer parentCon = info.getParentContainer();
						if (parentCon != null)
							parentInfo = getContainerInfo(parentCon.getInstName());
					}

					// Non-HDS data sets: container filter, drill filter and report filter are each
					// stored at their level, then combined as container AND drill AND report into
					// the record-level filter.
					if(info.dataSetType != ContainerInfo.DATASET_HDS){
					try {
						IExpression filterInfo = null;
						hierarchyIndex = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
						filterInfo = getIExpressionInFilter(con, hierarchyIndex, parentInfo);
						info.setFilterInfo(hierarchyIndex, filterInfo);

						if (JRLog.isTrace(5)) {
							JRLog.trace(5, this.name() + ", "
											+ "Get record level filter(TYPE_CONTAINER_FILTER_IEXPRESSION)"
											+ " for " + EngineTools.printContainerInfor(con)
											+ " : " + filterInfo);
						}

						// 2.设置了drillthrough
						hierarchyIndex = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
						IExpression con_drill = getIExpressionInFilter(con, hierarchyIndex, parentInfo);

						// The drill expression is rewritten with qualified names for data resource
						// types 1 and 2, passing 0 and 1 respectively; other types keep it as
						// built.
						if (dataset != null) {
							if (dataset.getDataResourceType() == 1) {
								con_drill = ExpressionToolKit.newExpWithQualifyNameExp(universe,
												rptReport, info.getDataSourceName(), info.getQueryName(),
												0,
												info.getBLName(), con_drill);
							} else if (dataset.getDataResourceType() == 2) {
								con_drill = ExpressionToolKit.newExpWithQualifyNameExp(universe,
												rptReport, info.getDataSourceName(), info.getQueryName(),
												1, info.getBLName(),
												con_drill);
							}
						}

						info.setFilterInfo(hierarchyIndex, con_drill);

						if (JRLog.isTrace(5)) {
							JRLog.trace(5, this.name() + ", "
											+ "Get record level filter(TYPE_CONTAINER_FILTER_DRILL)"
											+ " for " + EngineTools.printContainerInfor(con) + " : "
											+ con_drill);
						}
						filterInfo = ReportTools.getAndExpression(filterInfo,
								(IBooleanExpression) con_drill);

						hierarchyIndex = RptFilterInfoContainer.TYPE_REPORT_FILTER;
						IExpression con_report = getIExpressionInFilter(con, hierarchyIndex, parentInfo);
						info.setFilterInfo(hierarchyIndex, con_report);

						if (JRLog.isTrace(5)) {
							JRLog.trace(5, this.name() + ", "
											+ "Get record level filter(TYPE_REPORT_FILTER)"
											+ " for " + EngineTools.printContainerInfor(con) + " : "
											+ con_report);
						}

						con_drill = null;
						con_drill = ReportTools.getAndExpression(filterInfo,
								(IBooleanExpression) con_report);

						info.setRecordLevelFilter(con_drill);
					} catch (ConditionException e) {
						// A bad condition is reported with code 225002 and the container id.
						throw new JRScheduleException(225002,
								new String[] { " DataContainer [" + containerID + "]" }, e);
					}
					}else{
						// HDS data sets keep only the report filter, as a branch-to-filter table
						// instead of one expression.
						hierarchyIndex = RptFilterInfoContainer.TYPE_REPORT_FILTER;
						Hashtable tree = getBranchToFilter(con, hierarchyIndex, parentInfo);
						info.setFilterInfo(hierarchyIndex, tree);
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, this.name() + ", "
											+ "Get record level filter(TYPE_REPORT_FILTER): "
											+ " for " + EngineTools.printContainerInfor(con)
											+ " : " + tree);
						}
					}

					// The browser filter is stored at its own level but is not part of the
					// record-level filter combined above.
					if (isApplyBrowserFilter(con)) {
						hierarchyIndex = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
						IExpression browser_record_filter = getIExpressionInFilter(con, hierarchyIndex, parentInfo);
						info.setFilterInfo(hierarchyIndex, browser_record_filter);

						if (JRLog.isTrace(5)) {
							JRLog.trace(5, this.name() + ", "
											+ "Get record level filter(TYPE_CONTAINER_FILTER_BROWSER): "
											+ " for " + EngineTools.printContainerInfor(con)
											+ " : " + browser_record_filter);
						}
					}
				} else {
					if (cursorAccessor == null) {
						cursorAccessor = new CubeCursorAccessor(this);
					}
				}
			}
		}

		if (prepareChildren) {
			// Children are prepared without recursion, so only the descendants listed for this
			// container are visited.
			String[] containners = rptViewCenter.getDescendant(containerID);
			for (int i = 0; i < containners.length; i++) {
				prepareQuery(containners[i], false);
			}
		}

	}

	/**
	 * Global variable scopes, one per container name, created on first use
	 */
	private Hashtable scopeCache = new Hashtable();
	private IGlobalVariableScope getGlobalVariableScope(String containerID){
		String containerName = containerID;
		// The same container name always gets the same scope object, so formula containers built
		// for one container share their global variables across calls.
		if (scopeCache.containsKey(containerName)) {
			return (IGlobalVariableScope) scopeCache.get(containerName);
		} else {
			IGlobalVariableScopeImpl paramScope = new IGlobalVariableScopeImpl();
			scopeCache.put(containerName, paramScope);
			return paramScope;
		}
	}
	public JavaFormula buildJavaFormulaContainer(JetRptDataContainer dataContainer){
		JavaFormula jf = null;
		try {
			// The info is found through the checked container, but the scope is keyed by the given
			// container's own name.
			JetRptDataContainer checkedContainer = checkDataContainer(dataContainer);
			ContainerInfo info = rptViewCenter.getContainerInfo(checkedContainer.getInstName());
			if (info != null) {
				jf = createJavaFormulaContainer(info.getDataSourceName(), info.getQueryName(), info.getBLName(), 
						getGlobalVariableScope(dataContainer.getInstName()), null);
				// A name mapping from the info is applied when one exists. A schedule error is
				// logged and null returned, as is the case of no info.
				if (info.getJavaFormulaMapping() != null){
					jf.setNameMapping(info.getJavaFormulaMapping());
				}
			}
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return jf;
	}

	private IntKeyHashtable calcTable = new IntKeyHashtable();

	/**
	 * Builds the formula container of a data source: its own formulas, the report formulas and
	 * the on-the-fly formulas of the given query, with the global variable scopes set.
	 *
	 * @param key the key under which a newly created document scope is shared, may be null
	 */
	private JavaFormulaContainer createJavaFormulaContainer(String dataSourceName, String uQueryName, String blName, IGlobalVariableScope parentScope, String key) throws JRScheduleException {
		JavaFormulaContainer jfc = new JavaFormulaContainer();

        //获取初始化类
		RuntimeDataSourceInfo rtdsi = (RuntimeDataSourceInfo)runtimeDataSourceInfos.get(dataSourceName);
		JavaFormula jf = buildJavaFormula(rtdsi.getJavaFormulaClass());
        // Formulas are added in order: catalog formulas of the data source, then the report's
        // conditional formatting, then the on-the-fly formulas of the query.
        jfc.addJavaFormula((ExecutableJavaFormula) jf);

		RptRuntimeDataSourceInfo rrdsi = (RptRuntimeDataSourceInfo) getRuntimeDataSourceInfo().get(dataSourceName);

        //获取cf
		jfc.addJavaFormula((ExecutableJavaFormula)buildJavaFormula(rrdsi.getCFJavaFormulaClass()));

        //获取fly
		jfc.addJavaFormula((ExecutableJavaFormula)buildJavaFormula(rrdsi.getFlyJavaFormulaClass(uQueryName, blName)));

		//prepare java formula
		prepareJavaFormula(jfc);

		// Scope 0 is the data source's global scope, shared by every formula container built for
		// that source. Only the first formula object gets the scopes set here.
		jf.setScope(0, rtdsi.getIGlobalVariableScope());
		// Scope 1: with a key, a new scope is made and stored under it, replacing any earlier one;
		// with neither key nor parent a private scope; with a parent, the parent's scope.
		if (parentScope == null && key != null) {
			//the first templ with scope
			IGlobalVariableScope scope = new IGlobalVariableScopeImpl();
			jf.setScope(1, scope);
			//share this scope under the key
			sharedScopes.put(key, scope);
		} else
			if (parentScope == null && key == null) {
				jf.setScope(1, new IGlobalVariableScopeImpl());
			} else
				//set the parent elt'scope
				jf.setScope(1, parentScope);

		return jfc;
	}

	public JavaFormulaContainer buildJavaFormulaContainer(String dataSourceName, String uQueryName, String blName) throws JRScheduleException {
		return createJavaFormulaContainer(dataSourceName, uQueryName, blName, null, null);
	}

	protected void prepareRun() throws JRScheduleException {
		// Document scopes from the previous run are dropped.
		sharedScopes.clear();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "prepareRun() begin at:" + new java.sql.Timestamp(System.currentTimeMillis()));
		}
		Hashtable tableRptRDS_Run = getRuntimeDataSourceInfo();
		if (!(this instanceof JSubReportEngine)) {
			// Only the main engine clears the shared runtime table; sub-report engines add to the
			// one it gave them.
			tableRptRDS_Run.clear();
		}
		String[] containerIDs = rptViewCenter.getAllDataContainerNames();
		ContainerInfo cInfo;

		for (int i = 0; i < containerIDs.length; i++) {
			String s = containerIDs[i];
			cInfo = rptViewCenter.getContainerInfo(s);
			// Per-run state of each info is reset: formula containers, sub-link key, recorded
			// maximum buffer sizes and query ids, with -1 where no value is known yet.
			cInfo.setJavaFormula(null);
			cInfo.setJavaFormula_raw(null);
			cInfo.setStrSubLinkKey(null);
			cInfo.setMaxGSize(-1);
			cInfo.setMaxRSize(-1);
			IntVector rptSetQueryIds = cInfo.getRptSetRQueryIds();
			if (rptSetQueryIds != null) {
				rptSetQueryIds.removeAllElements();
				cInfo.setRptSetQueryIds(null);
			}
			cInfo.setCurrQid(-1);
			cInfo.setCurrPQId(-1);
			String dataSourceName = cInfo.getDataSourceName();
			if (dataSourceName != null) {
				RuntimeDataSourceInfo rds = null;
				// runtimeDataSourceInfos is not cleared here, so a data source's catalog formula
				// class is loaded on first use and kept for later runs; the loaded object serves
				// only to get its class.
				if (runtimeDataSourceInfos.containsKey(dataSourceName)) {} else {
					Object o = loadJavaFormula(dataSourceName);
					Class clazz = o.getClass();
					rds = new RuntimeDataSourceInfo(dataSourceName);
					rds.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
					rds.setJavaFormulaClass(clazz);
					runtimeDataSourceInfos.put(dataSourceName, rds);
				}

				RptRuntimeDataSourceInfo rrds = (RptRuntimeDataSourceInfo)tableRptRDS_Run.get(dataSourceName);
				if (rrds == null) {
					rrds = new RptRuntimeDataSourceInfo(dataSourceName);
					tableRptRDS_Run.put(dataSourceName, rrds);
				}

				// The conditional formatting class is loaded once per data source in this run's
				// table.
				if (rrds.getCFJavaFormulaClass() == null) {
					rrds.setCFJavaFormulaClass(loadRptFormulaClass(dataSourceName));
				}
				Class jfmla = rrds.getFlyJavaFormulaClass(cInfo.uQueryName, cInfo.blName);
				// The on-the-fly class is looked up per query and business logic pair; a container
				// without a data set stores null, so the next container with the same pair tries
				// to load it again.
				if (jfmla == null) {
					DataSet ds = cInfo.getContainer().getDataSet();
					if (ds != null) {
						jfmla = loadOnTheFlyJavaFormulaClass(new Scope(rptReport, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName, ds.getDataResourceType()));
					}
					rrds.setFlyJavaFormulaClass(cInfo.uQueryName, cInfo.blName, jfmla);
				}
			} //if notEmtpy
		} //for

		// In DHTML interactive mode the parameters are reloaded here.
		if (getRptSetEngine().isDhtmlInteract()) {
			initParameters();
		}

		if (gtAccessor == null) {
			// The accessor is made once per engine with the parameter table current at that
			// moment.
			gtAccessor = new GTAccessor(this, getParameters());
		}
		// Outside DHTML every open group is closed before the accessor is initialized for the run.
		if (!isDHTML()) {
			closeAllGroups();
		}
		gtAccessor.init();
	}

	/**
	 * Collects the upper-cased mapping names of the report filter and the sub-link container filter
	 * that are also parameters, each name once.
	 *
	 * @param cInfo
	 */
	private Vector getFilterMappingNames(ContainerInfo cInfo) {
		Vector mappingNames = new Vector();
		// Example: report filter maps region and the sub-link filter maps Region, REGION is a
		// parameter: the result is the single entry REGION.
		String[] mapFlds = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
		String[] mapFldsAdd = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);

		Hashtable htVSortFldNames = getParameters();

		if (mapFlds != null) {
			for (int i = 0; i < mapFlds.length; i++) {
				String mappingName = mapFlds[i].toUpperCase();
				if (htVSortFldNames.containsKey(mappingName)) {
					if (!mappingNames.contains(mappingName)) {
						mappingNames.addElement(mappingName);
					}
				}
			}
		}
		if (mapFldsAdd != null) {
			for (int i = 0; i < mapFldsAdd.length; i++) {
				String mappingName = mapFldsAdd[i].toUpperCase();
				if (htVSortFldNames.containsKey(mappingName)) {
					if (!mappingNames.contains(mappingName)) {
						mappingNames.addElement(mappingName);
					}
				}
			}
		}
		return mappingNames;
	}

	public String getRptSetInstName() {
		// An empty string, not null, is returned without a set engine or report set.
		String name = "";
		JRptSetEngine rptSetEngine = getRptSetEngine();
		if (rptSetEngine != null) {
			JetRptReportSet rptSet = rptSetEngine.getReportSet();
			if (rptSet != null) {
				name = rptSet.getInstName();
			}
		}
		return name;
	}
	public String getRptSetName() {
		ReportSetCenter rptSetCenter = getReportSetCenter();
		if (rptSetCenter != null) {
			return rptSetCenter.getRptSetName();
		}

		return null;
	}
	public String getRptName() {
		ReportCenter rptCenter = getReportCenter();
		if (rptCenter != null) {
			return rptCenter.getRptName();
		}
		return null;
	}
	public String getRptViewName() {
		ReportViewCenter rptViewCenter = getReportViewCenter();
		if (rptViewCenter != null) {
			return rptViewCenter.getViewName();
		}
		return null;
	}

	public int getNewSeriaNo() {
		return getReportSetCenter().getSerialNo();
	}

	public void initRun() {
		synchronized (lock) {
			if (!canUsed) {
				return;
			}

			if (JRLog.isTrace(4)) {
				long beginTime = System.currentTimeMillis();
				JRLog.trace(4, name() + " initRun In JReportEngine!!! Begin at:" + new java.sql.Timestamp(beginTime));
			}
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " *** the current report template in report enigne when initRun is:  rptReport = " + EngineTools.printObject(this.rptReport) + ", rptReport_Run = " + EngineTools.printObject(rptReportRun));
			}

			long begin = 0;
			if (JRLog.isTrace(4)) {
				begin = System.currentTimeMillis();
			}
			try {
				// Parameters are reloaded first because the parse engines resolve their references
				// against them.
				initParameters();
				//prepare the report body and its sub containers
				prepareQueryInfoTree(rptReport.getRptBody().getInstName(), true);
			} catch (Throwable err) {
				// A failure is reported to listeners but does not end the method: the parameter
				// form cache is still cleared and bInitRun still set.
				if (JRLog.isError(1)) {
					JRLog.error(1, err);
				}
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						EngineErrorListener listener = (EngineErrorListener) listeners.elementAt(i);
						listener.noteError(Thread.currentThread(), err, 1, "Failed to call initRun!");
					}
				}
			}
			if (JRLog.isTrace(4)) {
				long endTime = System.currentTimeMillis();
				java.lang.String engineName = name();
				JRLog.trace(4, 5225005, new Object[] { engineName, (new Long((endTime - begin))).toString()});
			}
			clearParamFormEnvCache();
			this.bInitRun = true;
		}
	}

	private JFieldValueNLSManager nlsManager = null;

	/**
	 * Per data source name, the catalog formula class and the global scope shared by all formula
	 * containers of that source; filled by prepareRun.
	 */
	private Hashtable runtimeDataSourceInfos = new Hashtable();

	private volatile boolean stateFlag = false;

	private volatile boolean syncFlag = false;

	/**
	 * Document scopes made by createJavaFormulaContainer under a container id; cleared at the
	 * start of each prepareRun.
	 */
	private Hashtable sharedScopes = new Hashtable();

	/**
	 * Prepare the query info of the container and its descendants
	 *
	 * @param c
	 * @throws JRScheduleException
	 */
	public void prepareRawDataQueryInfo(JetRptDataContainer c) throws JRScheduleException {
		String cID = c.getInstName();
		if (rptViewCenter.containDataContainer(cID)) {
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(cID);
            if (cInfo != null) {
                // The info is rebound to the given container object before its query info is
                // prepared.
                cInfo.container = c;
            }
			prepareQueryInfoTree(c.getInstName(), true);
		}
	}

	private void prepareQueryInfoTree(String containerID, boolean bRecursive) throws JRScheduleException {
		if (containerID == null) {
			return;
		}

		if (rptViewCenter.containDataContainer(containerID)) {
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(containerID);
			if (cInfo != null) {
				this.prepareQueryInfo(cInfo);
			}
		}
		if (bRecursive) {
			// Descendants are prepared with bRecursive false, so only the list returned for the
			// first container is walked.
			String[] children = rptViewCenter.getDescendant(containerID);

			for (int i = 0; i < children.length; i++) {
				prepareQueryInfoTree(children[i], false);
			}
		}
	}

	private void prepareQueryInfo(ContainerInfo cInfo) throws JRScheduleException {
		JetRptDataContainer jrdc = cInfo.container;
		Hashtable htDbFields = null;
		HashVector formulas = null;
		Hashtable htVSortFldNames = null;
		Enumeration keys = null;
		FormulaQueue fq = null;

		JRLog.indent("PrepareRawDataQueryInfo");
		// Work happens only when the container maps fields and has a parse engine; otherwise only
		// the trace is written.
		if ((cInfo.mappingFlds.size() > 0 || cInfo.addMappFlds.size() > 0) && cInfo.parseEngine != null) {
			Exception ex = null;
			Hashtable usrParams = getParameters();
			// The four parse failures are rethrown from finally as code 225015 with the container
			// name; any other exception passes through unchanged.
			try {
				cInfo.parseEngine.prepareStart(usrParams);
			} catch (ParameterNotResolved e1) {
				ex = e1;
			} catch (CannotFindFrmlRefFld e1) {
				ex = e1;
			} catch (FormulaHasGrammarError e1) {
				ex = e1;
			} catch (CannotFindEntity e1) {
				ex = e1;
			} finally {
				if (ex != null) {
					throw new JRScheduleException(225015, new Object[] { jrdc.getInstName()}, ex);
				}
			}

			//handle parameters --- add the parse engine's params missing in usrParams
			Hashtable parm = cInfo.parseEngine.getParamsBuff();
			Object key = null;
			// Parameters found by the parse engine but missing from the engine's table are added
			// under upper-cased names, into whatever table getParameters returns, which may be the
			// report set engine's buffer.
			keys = parm.keys();
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				if (!usrParams.containsKey(((String) key).toUpperCase())) {
					usrParams.put(((String) key).toUpperCase(), parm.get(key));
				}
			}

			//handle mapping
			MappingFieldContainer mfc = rptViewCenter.getMappingFieldContainer(jrdc.getInstName());
			// One mapping field container per container name, made on first use and kept by the
			// view center.
			if (mfc == null) {
				mfc = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(jrdc.getInstName(), mfc);
			}

			htDbFields = cInfo.parseEngine.getHtDbFields();

			//handle DbFields
			keys = htDbFields.keys();
			while (keys.hasMoreElements()) {
				mfc.addDbField(((String) keys.nextElement()).toUpperCase());
			}

			// The formula queue built from the parse engine's formulas is attached to the mapping
			// field container.
			fq = buildFormulaQueue(cInfo, cInfo.parseEngine.getFormulaContainer());

			mfc.setFormulaQueue(fq);
			if (cInfo.parseEngine.getFormulaContainer() != null) {
				formulas = cInfo.parseEngine.getFormulaContainer().getFormulas();
			}

			htVSortFldNames = cInfo.parseEngine.paramsBuff;

		}

		//print log information
		if (JRLog.isTrace(5)) {
			long timeEnd = System.currentTimeMillis();
			java.lang.String engineName = name();
			Hashtable frmlsBuff = null;
			if (formulas != null) {
				frmlsBuff = new Hashtable();
				for (int i = 0; i < formulas.size(); i++) {
					Object key = formulas.elementAt(i);
					frmlsBuff.put(key, formulas.get(key));
				}
			}
			JRLog.trace(5, 5225017, new Object[] { engineName, jrdc.getInstName()});
			JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
			JRLog.trace(5, "\t\tparamsBuff = " + htVSortFldNames);
			JRLog.trace(5, "\t\tfrmlsBuff = " + frmlsBuff);
			if (fq != null) {
				ContainerInfo.printFormulaQueue(fq);
			}
		}
		JRLog.deIndent("PrepareRawDataQueryInfo");

	}

	private FormulaQueue buildFormulaQueue(ContainerInfo cInfo, RptFormulaContainer af) throws JRScheduleException {
		Vector reportSubGTs = new Vector();
		// The only sub-group target given to the DAG check is REPORT.
		reportSubGTs.addElement("REPORT");
		Hashtable branchToGroupIdx = new Hashtable();
		HashVector formulas = null;
		FormulaQueue fq = null;

		if (af != null) {
			formulas = af.getFormulas();
		}
		if (formulas != null) {
			Hashtable fldToBranch = cInfo.getFldToBranch();
			if (fldToBranch != null) {
				af.setFldToBranch(fldToBranch);
			}
			if (branchToGroupIdx.size() > 0) {
				af.setBranchToGroupIdx(branchToGroupIdx);
			}
			Hashtable fmlWithoutSec = cInfo.getFmlWithoutSec();
			if (fmlWithoutSec != null) {
				af.setFmlWithoutSec(fmlWithoutSec);
			}

			Hashtable formulaToBreakContainer = cInfo.getFormulaToBreakContainer();
			if (formulaToBreakContainer != null) {
				af.setFormulaToBreakContainer(formulaToBreakContainer);
			}

			// checkDAG1 sorts the formulas by dependency; a UserException is rethrown as code
			// 225021 with the container name.
			try {
				af.checkDAG1(null, cInfo.getFormulaToSection(), reportSubGTs, this.getParameters());
			} catch (UserException ex) {
				throw new JRScheduleException(225021, new String[] { cInfo.getContainer().getInstName()}, ex);
			}

			// Null is returned when the container has no formulas.
			fq = af.getFormulaQueue();
		}
		return fq;
	}

	/**
	 * fetch with five parameters, same as getGroup
	 */
	public synchronized Group fetch(JetRptDataContainer container, boolean addNew, JSubLinkContainer slc, boolean updateBuffer, boolean getCount) throws JRScheduleException, JRStopEngineException {
		// Locks the engine like getGroup, which it calls with the same arguments.
		return getGroup(container, addNew, slc, updateBuffer, getCount);
	}

	/**
	 * Gets the group tree of the container; returns null when the group tree is not available.
	 */
	public synchronized Group getGroup(JetRptDataContainer container, boolean addNew, JSubLinkContainer slc, boolean updateBuffer, boolean getCount) throws JRScheduleException, JRStopEngineException {
		// Values from the sub-link container are written into the parameters before any group is
		// fetched.
		refreshParamValuesFromSubLinks(slc);

		long begin = 0;
		if (JRLog.isTrace(4)) {
			begin = System.currentTimeMillis();
		}

		Group g = null;
		// Filtered containers have their group found by group values; unfiltered ones by position,
		// with a value check.
		boolean bIsFilterInfo = hasFilterInfo(container) || hasFilterInfoForAction(container);
		g = obtainGroup(container, slc, addNew, bIsFilterInfo);
		// An unavailable tree still hands its buffers to the communicator, and null tells the
		// caller there is nothing to lay out.
		if (!g.isAvail()) {
			boolean bIsIncrUpdate = g.getGroupModel().isSameToBuffer();
			communicator.setDbBuffer(g.getDbBuffer(), bIsIncrUpdate, g.getParaDbBuffer(), container, 0);
			if (JRLog.isTrace(7)) {
				java.lang.String engineName = name();
				JRLog.trace(5, engineName + " getGroup In JReportEngine!!! return null. Because the group tree may be marked with not avail after go to action. ");
			}
			if (JRLog.isTrace(4)) {
				java.lang.String engineName = name();
				long end = System.currentTimeMillis();
				java.lang.String s = EngineTools.printContainerInfor(container);
				JRLog.trace(4, 4300007, new Object[] { s, new Long((end - begin))});
			}
			return null;
		}
		if (bIsFilterInfo) {
			g = findGroupByValues(container, g);
		} else {
			g = findGroupByPosition(container, g);
		}

		// With updateBuffer the found group's buffers become the communicator's current ones for
		// the container.
		if (g != null && updateBuffer) {
			boolean bIsIncrUpdate = g.getGroupModel().isSameToBuffer();
			communicator.setDbBuffer(g.getDbBuffer(), bIsIncrUpdate, g.getParaDbBuffer(), container, 0);
		}
		if (JRLog.isTrace(4)) {
			java.lang.String engineName = name();
			long end = System.currentTimeMillis();
			java.lang.String s = EngineTools.printContainerInfor(container);
			JRLog.trace(4, 4300007, new Object[] { s, new Long((end - begin))});
		}
		if (JRLog.isTrace(5)) {
			java.lang.String engineName = name();
			boolean bNoRecord = true;
			int size = -1;
			if (g != null) {
				bNoRecord = g.isNoRecord();
				size = g.sizeOfRecords();
			}
			JRLog.trace(5, engineName + " getGroup In JReportEngine!!! .  group = " + g + " , isNoRecord = " + bNoRecord + ", recordNumber = " + size);
		}
		return g;
	}

	private Group obtainGroup(JetRptDataContainer c, JSubLinkContainer slc, boolean addNew, boolean bIsFilterInfo) throws JRStopEngineException, JRScheduleException {
		Group group = null;
		// -1 when the container does not inherit or no ancestor has a query.
		int aIParamId = getParentQueryId(c);

		int qid = -1;
		try {
			qid = getQueryId(c);
		} catch (JRScheduleException e) {
			qid = -1;
		}
		// Outside DHTML, an inheriting unfiltered container reuses its current result when it is
		// cacheable and was built from the same parent query. Example: recorded parent 12, current
		// parent 12: reused; current parent 15: the old result is freed and rebuilt.
		if (!isDHTML()) {
			//reuse the existing result of an inheriting container when the parent query is unchanged
			if (ReportTools.isRealDataInherit(c) && !bIsFilterInfo && qid != -1) {
				ContainerInfo cInfo = rptViewCenter.getContainerInfo(c.getInstName());
				if (cInfo != null) {
					boolean available = clearMem(cInfo, qid);
					if (available && cInfo.getCurrPQId() == aIParamId && aIParamId != -1) {
						try {
							group = getDataService().getResult(qid);
						} catch (DSException ex) {
							if (JRLog.isError(2)) {
								JRLog.error(2, ex);
							}
						}
					} else {
						if (available) {
							freeGroupResource(c, qid);
						}
					}
				}
			}
		}

		// A tree built anew records the parent query id it was built from, which the reuse check
		// above compares next time.
		if (group == null) {
			group = getGroupTree(c, slc, addNew);
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(c.getInstName());
			cInfo.setCurrPQId(aIParamId);
		}

		return group;
	}

	private int getParentQueryId(JetRptDataContainer c) throws JRStopEngineException {
		int qid = -1;

		JetObject jo = (JetObject) c.getParent();
		// A non-inheriting container returns -1 at once.
		if (ReportTools.isRealDataInherit(c)) {
			while (jo != null) {
				if (jo instanceof JetRptDataContainer) {
					try {
						qid = getQueryId((JetRptDataContainer) jo);
					} catch (JRScheduleException e) {
						qid = -1;
					}
					// The nearest ancestor data container with a query id gives the answer; one
					// without an id that does not itself inherit ends the walk with -1.
					if (qid != -1) {
						return qid;
					} else {
						if (!ReportTools.isRealDataInherit(((JetRptDataContainer) jo))) {
							return qid;
						}
					}
				}
				jo = (JetObject) jo.getParent();
			}
		}

		return qid;
	}

    int currentRecordIndex = 0;
    int DATASET_UNKNOWN;
    
    String DataLevel_R1;
    private CPUToken TYPE_CONTAINER_FILTER_BROWSER;

    private JDetailContainer paramDetailContainer = null;

    private JFieldValueNLSManager append = null;

    protected Clocker runClocker = new Clocker();

    /**
     * Cache of parameter form environments, keyed by parameter form name.
     */
    private Hashtable paramFormEnvCache = new Hashtable();
    
    boolean TYPE_CONTAINER_FILTER_DRILL = true;

    /**
     * Finds the group in inGroup that matches the group values of the current
     * group path of the enclosing engine.
     */
    private Group findGroupByValues(JetRptDataContainer dc, Group inGroup)
            throws JRStopEngineException {
        // The whole tree is awaited for on-demand non-pipeline DHTML or when a formula refers to
        // summaries, so group values and summaries are complete before the search.
        FormulaQueue fmlQueue = (FormulaQueue) getFormulaQueue(dc);
        if ((isDhtmlOnDemand() && !isDhtmlPipeLine())
                || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            inGroup.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        
        // A container with its own data has nothing to match against an enclosing engine.
        if (!ReportTools.isRealDataInherit(dc)) {
            return inGroup;
        }

        Group outGroup = inGroup;
        int engIdx = -1;
        JetObject subJO = (JetObject) dc.getParent();
        boolean meeted = false;
        // Walks up to the nearest section object or new table; meeting a non-inheriting data
        // container on the way ends the search. Otherwise the communicator gives the engine index
        // of that template, and when it has none the walk continues above it.
        while (engIdx == -1) {
            while (subJO != null
                    && (!(subJO instanceof JetRptSectionObject) && !(subJO instanceof JetRptNewTable))) {
                if (subJO != null && (subJO instanceof JetRptDataContainer)&& !ReportTools.isRealDataInherit((JetRptDataContainer) subJO)) {
                    meeted = true;
                }
                subJO = (JetObject) subJO.getParent();
            }

            if (meeted || subJO == null) {// top report
                break;
            }

            engIdx = communicator.getSubIdx((DSTemplatible) subJO);
            if (engIdx == -1) {
                subJO = (JetObject) subJO.getParent();
            }
        }

        if (engIdx != -1) {
            // The enclosing engine's current group and its ancestors are gathered leaf first; the
            // root is dropped and the rest reversed. Example: leaf L under G1 under root R gives
            // len 2 and values G1 then L.
            Group subGroup = communicator.getReportEngine(engIdx).getCurrentGroup();
            ArrayList al = new ArrayList();
            while (subGroup != null) {
                al.add(subGroup);
                subGroup = subGroup.getParent();
            }
            int len = al.size() - 1;
            if (len < 1) {
                return inGroup;
            }
            int[] branches = new int[len];
            DbValue[] vs = new DbValue[len];
            Group pg;
            GroupModel pgm;
            for (int i = len - 1; i >= 0; i--) {
                pg = (Group) al.get(i);
                vs[len - 1 - i] = pg.getGroupValue();
                
                pgm = pg.getGroupModel();
                // Parallel group models contribute their branch index; other models -1.
                if (pgm instanceof ParaGroupModel) {
                    branches[len - 1 - i] = ((ParaGroupModel) pgm).getBranchIdx();
                } else {
                    branches[len - 1 - i] = -1;
                }
            }

            try {
                inGroup.waitWholeReady();
                if (isStopping()) {
                    throw new JRStopEngineException();
                }
                // A DSException from the search is logged and null returned.
                outGroup = GroupTool.findGroupByGroupValues(branches, vs,inGroup);
            } catch (DSException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
                return null;
            }
        }

        return outGroup;
    }

    /**
     * Finds the group in inGroup by the branch and group numbers of the current
     * group path of the enclosing engine, falling back to a lookup by group
     * values when the found group's value does not match.
     */
    private Group findGroupByPosition(JetRptDataContainer dc, Group inGroup)
            throws JRStopEngineException {
        // The same readiness wait as in findGroupByValues. Here it runs before the inherit check, so it
        // happens even when inGroup is returned unchanged.
        FormulaQueue fmlQueue = (FormulaQueue) getFormulaQueue(dc);
        if ((isDhtmlOnDemand() && !isDhtmlPipeLine())
                || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            inGroup.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        Group outGroup = inGroup;
        int engIdx = -1;
        
        if (!ReportTools.isRealDataInherit(dc)) {
            return inGroup;
        }

        boolean meeted = false;
        JetObject subJO = (JetObject) dc.getParent();
        while (engIdx == -1) {
            while (subJO != null && (!(subJO instanceof JetRptSectionObject) && !(subJO instanceof JetRptNewTable))) {
                if (subJO != null && (subJO instanceof JetRptDataContainer) && !ReportTools.isRealDataInherit((JetRptDataContainer)subJO)) {
                    meeted = true;
                }
                subJO = (JetObject) subJO.getParent();
            }

            if (meeted || subJO == null) {// top report
                break;
            }
            engIdx = communicator.getSubIdx((DSTemplatible) subJO);
            if (engIdx == -1) {
                subJO = (JetObject) subJO.getParent();
            }
        }

        if (engIdx != -1) {
            Group subGroup = communicator.getReportEngine(engIdx).getCurrentGroup();
            ArrayList al = new ArrayList();
            while (subGroup != null) {
                al.add(subGroup);
                subGroup = subGroup.getParent();
            }
            // The ordering matches findGroupByValues: index 0 is nearest the root, the root itself is
            // skipped, and len - 1 is the leaf.
            int len = al.size() - 1;
            if (len > 0) {
                DbValue outValue = null;
                DbValue inValue = null;
                // Row 0 holds branch indexes and row 1 group numbers, in the same order; outValue
                // is the value of the leaf group of the enclosing engine.
                int[][] branchAndIndex = new int[2][len];
                Group pg;
                GroupModel pgm;
                for (int i = len - 1; i >= 0; i--) {
                    pg = (Group) al.get(i);
                    branchAndIndex[1][len - 1 - i] = pg.groupNumber();
                    pgm = pg.getGroupModel();
                    if (pgm instanceof ParaGroupModel) {
                        branchAndIndex[0][len - 1 - i] = ((ParaGroupModel) pgm).getBranchIdx();
                    } else {
                        branchAndIndex[0][len - 1 - i] = -1;
                    }
                    if (i == 0) {
                        outValue = pg.getGroupValue();
                    }
                }
                try {
                    outGroup.waitWholeReady();
                    if (isStopping()) {
                        throw new JRStopEngineException();
                    }
                    // Groups are first located by position, using branch and group number per
                    // level. If the peeked group's value is null or differs from the leaf's value
                    // while the leaf's value is non-null, the slower lookup by group values in
                    // findGroupByValues is used instead, and findGroupByValues may return null.
                    outGroup = outGroup.peek(branchAndIndex);
                    inValue = outGroup.getGroupValue();
                    if (outValue != null && (inValue == null || !outValue.equals(inValue))) {
                         outGroup = findGroupByValues(dc, inGroup);
                    }
                } catch (DSException ex) {
                    // A DSException is logged and outGroup keeps the value last assigned to it.
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
            }
        }

        return outGroup;
    }

    public JetRptDataContainer getGroupRootContainer(JetRptDataContainer container)
            throws JRScheduleException {
        JetRptDataContainer rtnJO = null;
        container = checkDataContainer(container);
        // Only an inheriting container that can run a group query is searched for a root.
        if (canGetGroupQuery(container) && ReportTools.isRealDataInherit(container)) {
            JetObject subJO = (JetObject) container.getParent();
            while (subJO != null) {
                // The nearest ancestor data container that is not a section object and can run its
                // own group query is the root; a non-inheriting one without a group query ends the
                // search with null.
                if ((subJO instanceof JetRptDataContainer)
                        && !(subJO instanceof JetRptSectionObject)) {
                    subJO = checkDataContainer((JetRptDataContainer) subJO);
                    if (canGetGroupQuery((JetRptDataContainer) subJO)) {
                        return (JetRptDataContainer) subJO;
                    }
                    
                    if (!ReportTools.isRealDataInherit((JetRptDataContainer) subJO)) {
                        return rtnJO;
                    }
                }
                subJO = (JetObject) subJO.getParent();
            }
        }
        
        return rtnJO;
    }

    protected void prepareJavaFormula(JavaFormula jfml) {
        if (jfml != null) {
            /*
             * Maintain only one hash containing paramNames and their
             * corresponding paramValues.
             */
            Hashtable pvs = null;
            Hashtable htParams = this.getParameters();
            // Parameter values, not their descriptors, are passed under the table's own keys; an
            // empty or missing table gives the formula null.
            if (htParams != null && !htParams.isEmpty()) {
                pvs = new Hashtable(htParams.size());
                Enumeration enu = htParams.keys();
                Object key;
                while (enu.hasMoreElements()) {
                    key = enu.nextElement();
                    pvs.put(key, ((ParamDesc) htParams.get(key)).getValue());
                }
            }

            // The report set center prepares the formula before the parameter values are set.
            ReportSetCenter rptSetCenter = getReportSetCenter();
            if (rptSetCenter != null) {
                rptSetCenter.prepareJavaFormula(jfml);
            }
            jfml.setParameters(pvs);
        }
    }

    /**
     * currentRecord must already be set. currentRecordIndex mirrors its index after the refresh. The
     * result is always true.
     */
    public boolean peekFirstRecord(Group group) {
        group.peekFirstRecord(currentRecord);
        currentRecord.refresh(false);
        currentRecordIndex = currentRecord.getRecordIndex();
        return true;
    }

    public void setCurrentGroup(Group value) {
        currentGroup = value;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentRecord(JRecord value) {
        currentRecord = value;
        // value must be non-null, as its index is read at once.
        currentRecordIndex = currentRecord.getRecordIndex();
    }

    public int getRecordLength() throws Exception {
        // Always 0 here.
        return 0;
    }

    public JRecord getCurrentRecord() {
        return currentRecord;
    }

    public String getOneSqlStatement() throws JRStopEngineException {
        String sql = "";
        if (getDataService() != null) {
            JetRptDataContainer[] jets = getAllDataContainerInCenter();
            // Containers are tried in the view center's order; a failed one is logged and skipped.
            for (int i = 0; i < jets.length; i++) {
                sql = "";
                try {
                    sql = getSqlStatement(jets[i]);
                } catch (JRScheduleException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
                if (sql != null && sql.trim().length() > 0) {
                    return sql;
                }
            }
        }
        // When none gives a non-blank statement, the last container's result is returned.
        return sql;
    }

    @Override
    public String getSqlStatement() throws JRStopEngineException {
        StringBuffer output = new StringBuffer("");
        String sql = "";
        if (getDataService() != null) {
            JetRptDataContainer[] jets = getAllDataContainerInCenter();
            for (int i = 0; i < jets.length; i++) {
                sql = "";
                try {
                    sql = getSqlStatement(jets[i]);
                } catch (JRScheduleException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
                // Each container gives one line, its name and then its statement, even when the
                // statement is empty.
                output.append("(DataContainer: ").append(jets[i].getInstName()
                            + " )").append(sql).append("\n");
            }
        }
        return output.toString();
    }

    public String getSqlStatement(JetRptDataContainer contaner)
            throws JRScheduleException, JRStopEngineException {
        String ret = "";
        try {
            // Reads the query's special field 1 as text; an empty string when there is no data
            // service or group query, and any failure becomes code 225027.
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbChar) getDataService().getSpecialField(reqId,
                        1)).get();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "SQL Statement",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public java.util.Date getFetchDate(JetRptDataContainer contaner) throws
            JRScheduleException, JRStopEngineException {
        Date ret = null;
        try {
            // Same pattern as the statement with special field 2 read as a date; null when no
            // query.
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbDate) getDataService().getSpecialField(reqId,
                        2)).getDate();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "Fetch Date",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public Time getFetchTime(JetRptDataContainer contaner) throws
            JRScheduleException, JRStopEngineException {
        Time ret = null;
        try {
            // Same pattern with special field 3 read as a time.
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbTime) getDataService().getSpecialField(reqId,
                        3)).getTime();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "Fetch Time",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public int getTotalRecords(JetRptDataContainer contaner) throws
            JRScheduleException {
        int ret = 0;
        try {
            // Same pattern with special field 4 read as a big integer and narrowed to int; 0
            // without a query.
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbBigInt) getDataService().getSpecialField(reqId,
                        4)).intValue();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "Total Records",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public int getTotalFecthRecords(JetRptDataContainer contaner) throws
            JRScheduleException {
        int ret = 0;
        try {
            // Same pattern with special field 5.
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbBigInt) getDataService().getSpecialField(reqId,
                        5)).intValue();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] {
                                                              "Total Fetch Records",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public void setFldToX(Hashtable value) {
        this.fldToX = value;
    }

    @Override
    public String getSqlStatementOnly() throws JRStopEngineException {
        return getSqlStatement();
    }

    @Override
    public void run() {
        // The do/while(false) lets the success path leave by break and reach the timing output
        // below.
        do {
            try {
                // The main engine hands the CPU token field to the stream engine only while this
                // flag is false; it starts true.
                if (!TYPE_CONTAINER_FILTER_DRILL) {
                    if (!(this instanceof JSubReportEngine)) {
                        if (streamEngine != null){
                            streamEngine.setToken(TYPE_CONTAINER_FILTER_BROWSER);
                        }
                    }
                }

                long startTime = 0;

                // Multi-threaded main engines start layout before group preprocessing, so both
                // passes run at once; the stream flag is set first so waitFinished moves on to
                // waiting for the stream engine.
                if (!singleThread && !(this instanceof JSubReportEngine)) {
                    if (JRLog.isTrace(4)) {
                        startTime = System.currentTimeMillis();
                    }
                    
                    if (isStopping()) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, new JRStopEngineException());
                        }
                        return;
                    }
                     
                    if (streamEngine != null) {
                    	setToStreamFlag();
                        streamEngine.start();
                    }
                    
                    if (JRLog.isTrace(4)) {
                        String mes = this.name();
                        long now = System.currentTimeMillis();
                        String spend = (new Long(now - startTime)).toString();
                        JRLog.trace(4, 5225007, new Object[] { mes, spend });
                    }
                }

                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                // Group preprocessing for all containers of this engine.
                if (gtAccessor != null) {
                    gtAccessor.preprocess();
                }

                // Wakes threads waiting on this engine's own monitor once preprocessing has run.
                if (!singleThread) {
                    synchronized (this) {
                        notifyAll();
                    }
                }

                // Single-threaded main engines start layout after preprocessing, on the same
                // thread.
                if (singleThread && !(this instanceof JSubReportEngine)) {

                    if (JRLog.isTrace(4)) {
                        String mes = this.name();
                        startTime = System.currentTimeMillis();
                    }
                    
                    if (isStopping()) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, new JRStopEngineException());
                        }
                        return;
                    }
                    
                    if (streamEngine != null) {
                    	setToStreamFlag();
                        streamEngine.start();
                    }
                    
                    if (JRLog.isTrace(4)) {
                        String mes = this.name();
                        long now = System.currentTimeMillis();
                        String spend = (new Long(now - startTime)).toString();
                        JRLog.trace(4, 5225007, new Object[] { mes, spend });
                    }
                }

                if (rptReport != null) {
                    // A successful run clears the template's error message.
                    rptReport.errorMsg = "";
                }
                break;
            } catch (final Throwable t) {
                // Any failure sets the error flag. A single-threaded run notifies listeners on
                // this thread; a multi-threaded one does it from a new thread.
                setErrorFlag();
                if (JRLog.isError(1)) {
                    JRLog.error(1, t);
                }
                DATASET_UNKNOWN = 100;
                if (singleThread) {
                    if (listeners != null) {
                        int count = listeners.size();
                        for (int i = 0; i < count; i++) {
                            ((EngineErrorListener) listeners.elementAt(i)).
                                    noteError(Thread.currentThread(), t, 1,
                                            "Failed to run report!");
                        }
                    }
                } else {
                    Thread td = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                int count = listeners.size();
                                for (int i = 0; i < count; i++) {
                                    ((EngineErrorListener) listeners.elementAt(i)).
                                            noteError(Thread.currentThread(), t,
                                                    1, "Failed to run report!");
                                }
                            }
                        }
                    });
                    td.start();
                }
                // Only the main engine faults the communicator.
                if (! (this instanceof JSubReportEngine)) {
                    if (communicator != null)
                        communicator.fault(t);
                }
            }
        } while (false);
        
	    // Every return inside the do-block skips this timing output and message; only
	    // the break and the catch path reach it.
	    String engineName = this instanceof JSubReportEngine ? "SubEngine" : "MainEngine";
	    runClocker.output(new StringBuffer().append("Running ").append(
	            engineName).toString());
	    String mark = "Running " + engineName;
	    EngineListenerTool.sendMsgOut(listeners, mark);
    }

    ReportViewRuntimeInfo dataBufferRuntimeInfo = null;

    public boolean hasRunSuccess(){
        // True once submit of the main engine found the communicator successful.
        return canGetCubeCursor;
    }
    
    public ReportViewRuntimeInfo getDataBufferRuntimeInfo(){
    	return dataBufferRuntimeInfo;
    }
    
    protected void submit() {
    	try {
	        if (JRLog.isTrace(5)) {
	            long now = System.currentTimeMillis();
	            JRLog.trace(5, this.name() + " submit() In JReportEngine!!! Begin at:"
	                            + new Timestamp(now));
	        }
		        // Group trees and cube cursors are submitted first, then each sub-report engine,
		        // which submits its own accessors the same way.
		        if (gtAccessor != null) {
		            gtAccessor.submit();
		        }
		        if (cursorAccessor != null) {
		            cursorAccessor.submit();
		        }
		
		        JSubReportEngine[] subEngs = rptViewCenter.getAllSubReportEngine();
		        int len2 = subEngs == null ? 0 : subEngs.length;
		        for (int i = 0; i < len2; i++) {
		            if (subEngs[i] != null) {
		                subEngs[i].submit();
		            }
		        }
		        
		        if (! (this instanceof JSubReportEngine)) {
			        // A main engine whose communicator reports failure returns without marking
			        // success, so hasRunSuccess stays false.
			        if(communicator != null && !communicator.isSuccess()){
			            return;
			        }
		            canGetCubeCursor = true;
		        }
    	} catch (Throwable ex){
    	    if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
    	} 
        
        if (JRLog.isTrace(5)) {
            long now = System.currentTimeMillis();
            String engName = this.name();
            JRLog.trace(5, engName + " submit() In JReportEngine!!! End at:" + new Timestamp(now));
        }
        
    }

    public void endWork() {
        try {
            if (JRLog.isTrace(5)) {
                long now = System.currentTimeMillis();
                JRLog.trace(5, this.name() + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(now));
            }

            // A stopping engine skips submit and afterRun but still sets the end flag below.
            if (isStopping()) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, this.name() + " STOP In JReportEngine.endWork().");
                }
            } else {
                submit();
                afterRun();
            }
        } catch (Throwable ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        } finally {
        	// The end flag is set first, which releases a waitFinished waiting for endWork.
        	setEngFlag();
            if (! (this instanceof JSubReportEngine)) {
                JRptSetEngine rptSetEngine = getRptSetEngine();

                // For a main engine under a type 1 set engine, the set engine closes unused raw
                // queries and each container info drops its run information.
                if (rptSetEngine != null && rptSetEngine.getType() == 1) {

                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.name()
                            + " for link report and non-subreport, after layout finish, call rptSetEngine.closeUnusedRawQueries() to close shared and unUsed rawQuery In JReportEngine.endWork().");
                    }
                    //close unused and shared rawQueries at layout finish here
                    rptSetEngine.closeUnusedRawQueries();
                    
                    //clearMem for runtimeInfo of ContainerInfo for each containerName
                    ReportViewCenter rptViewCenter = getReportViewCenter();
                    if (rptViewCenter != null) {
                        String[] conNames = rptViewCenter.getAllDataContainerNames();
                        if (conNames != null) {
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, this.name()
                                        + " for link report and non-subreport, after layout finish, clearMem of runtimeInfo for all of containerInfo In JReportEngine.endWork().");
                            }

                            for (int i = 0; i < conNames.length; i++) {
                                ContainerInfo conInfo = rptViewCenter.getContainerInfo(conNames[i]);
                                if (conInfo != null) {
                                    conInfo.clearMemForRunInfo();
                                }
                            }
                        }
                    }
                }
            }//main report
        }

        if (JRLog.isTrace(5)) {
            long now = System.currentTimeMillis();
            String engName = this.name();
            JRLog.trace(5, engName + " endWork() In JReportEngine!!! End at:" + new Timestamp(now));
        }
    }
    private boolean asList = false;

    volatile int blName = 5;
    private volatile boolean buildJavaFormula = false;
    Hashtable paramsBuff;

    private Hashtable beforeRun = new Hashtable();

    protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException
    {
        long startTime = 0;
        if (JRLog.isTrace(5))
        {
            startTime = System.currentTimeMillis();
        }

        RptViewEngineRunInfo rri = null;
        Hashtable hsNodeInfo = new Hashtable();
        IntVector gids = new IntVector();
        String engineKey = null;

        //1.main report engine
        engineKey = getEngineKeyWord();
        rri = getEngineDataBufferInfo(gids);
        hsNodeInfo.put(engineKey, rri);

        //2.sub report engine
        JSubReportEngine subRptEngines[] = rptViewCenter.getAllSubReportEngine();
        int iSubRpt = subRptEngines == null ? 0 : subRptEngines.length;
        JSubReportEngine subRptEngine = null;
        for (int i = 0; i < iSubRpt; i++)
        {
            subRptEngine = subRptEngines[i];
            if (subRptEngine != null)
            {
                rri = subRptEngine.getEngineDataBufferInfo(gids);
                hsNodeInfo.put(subRptEngine.getEngineKeyWord(), rri);
            }
        }

        //3.build tree
        ReportTree root = null;
        // The tree root is named after the report set and the report's display name and keyed by
        // this engine's key word.
        String title = this.getRptSetName() + "_" + this.rptReport.getDisplayName();
        root = new ReportTree(title);
        root.setKey(engineKey);
        buildReportTree(root);

        //4.set cached parameter value
        ReportViewRuntimeInfo rvri = new ReportViewRuntimeInfo();
        rvri.setReportTree(root);
        rvri.setReportNodeInfo(hsNodeInfo);
        this.dataBufferRuntimeInfo = rvri;

        if (JRLog.isTrace(5))
        {
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            JRLog.trace(5, name() + " process runtime data buffer information, [ELAPSED]: " + elapsedTime + " ms.");
        }
    }

    protected void buildReportTree(ReportTree parentNode)
    {
        Vector subRpts = getRptSubReports();
        JetRptSubReport subRpt = null;
        JSubReportEngine subRptEngine = null;
        ReportTree node = null;
        Vector subNodes = new Vector();
        for (int i = 0; i < subRpts.size(); i++)
        {
            // Each sub-report becomes a node named by its instance; a missing engine is logged and
            // its node gets no key and no children.
            subRpt = (JetRptSubReport) subRpts.elementAt(i);
            node = new ReportTree(subRpt.getInstName());
            subRptEngine = null;
            try
            {
                subRptEngine = getSubReportEngine(subRpt);
            }
            catch (JRSubReportMissedException ex)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, "", ex);
            }
            if (subRptEngine != null)
            {
                node.setKey(subRptEngine.getEngineKeyWord());
                // The sub-report engine builds its own subtree the same way.
                subRptEngine.buildReportTree(node);
            }
            subNodes.addElement(node);
        }
        if (subNodes.size() > 0)
        {
            ReportTree subs[] = (ReportTree[]) subNodes.toArray(new ReportTree[0]);
            parentNode.setSubReports(subs);
        }
    }

    protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector gids) throws JRScheduleException, JRStopEngineException
    {
        // A stopping engine reports nothing and throws code 225026.
        if (this.isStopping())
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
            }
            throw new JRStopEngineException(
                225026,
                new String[] {
                    "engine is stopped when get engine data buffer information."}, null);
        }
        RptViewEngineRunInfo rvri = new RptViewEngineRunInfo(this.getRptSetName(), this.rptReport.getInstName(), this.rptReport.getDisplayName());
        if (this.rptViewCenter != null)
        {
            String containerNames[] = this.rptViewCenter.getAllDataContainerNames();
            String containerName = null;
            JetRptDataContainer container = null;
            ContainerInfo ci = null;
            Vector allContainersData = new Vector();
            DataBufferRunInfo dbri = null;
            ContainerRunInfo cri = null;
            JetRptDataSet ds = null;
            List curQueryIds = null;

            int iRealQueryId = -1;
            boolean isInehrit = false;

            int allNum = 0;
            int iAllRawNum = 0;
            int queryId, dsNum, idsNum;
            for (int i = 0; i < containerNames.length; i++)
            {
                containerName = containerNames[i];
                ci = this.rptViewCenter.getContainerInfo(containerName);
                container = ci.getContainer();

                // Counters are reset per container; only containers that can run a query are
                // reported.
                dsNum = 0;
                idsNum = 0;
                iAllRawNum = 0;
                allNum = 0;

                if (ci.canGetQuery())
                {
                    if(this.gtAccessor != null)
                    {
                        curQueryIds = this.getCurQueryIds(container);
                    }
                    if (curQueryIds != null)
                    {
                        for (int jj = 0; jj < curQueryIds.size(); jj++)
                        {
                            queryId = (Integer) curQueryIds.get(jj);
                            // Group memory is counted for every current query. For results that
                            // are not cacheable the raw query behind them, found through the
                            // original base, the component filter base and the root raw query, is
                            // counted too.
                            boolean bClear = clearMem(ci, queryId);
                            try
                            {
                                dsNum += this.getDataService().getDataCacheInfo(queryId).getUsedMemory();
                                idsNum++;
                                if(!bClear)
                                {
                                    JQuery query = this.getDataService().getQuery(queryId);
                                    if(query instanceof JGroupQuery)
                                    {
                                        int cacheQueryId = ((JGroupQuery) query).getOriginalBaseId();
                                        query = this.getDataService().getQuery(cacheQueryId);

                                        iRealQueryId = ((JComponentFilterQuery) query).getBaseId();
                                        iRealQueryId = ReportTools.getRootRawQuery(iRealQueryId, this.getDataService()).getQueryId();

                                        iAllRawNum += this.getDataService().getDataCacheInfo(iRealQueryId).getUsedMemory();
                                        allNum++;
                                    }
                                }
                            }
                            catch (DSException ex)
                            {
                                if (JRLog.isError(2))
                                    JRLog.error(2, "get data buffer information (gid: " + queryId + " ; rid: " + iRealQueryId + " ) error! ", ex);
                            }
                        }

                        IntVector allRQueryIds = ci.getRptSetRQueryIds();
                        if(allRQueryIds != null)
                        {
                            // The set's raw queries are counted once across engines by checking
                            // and extending gids.
                            for(int r = 0; r < allRQueryIds.size(); r++)
                            {
                                iRealQueryId = allRQueryIds.elementAt(r);
                                if(!gids.contains(iRealQueryId))
                                {
                                    try {
                                        iAllRawNum += this.getDataService().getDataCacheInfo(iRealQueryId).getUsedMemory();
                                        allNum++;
                                    }
                                    catch (DSException ex)
                                    {
                                        if (JRLog.isError(2))
                                            JRLog.error(2, "get data buffer information (rid: " + iRealQueryId+ " ) error! ", ex);
                                    }
                                    gids.addElement(iRealQueryId);
                                }
                            }
                        }

                        // The maximum sizes recorded when buffers were freed count as one more
                        // buffer each. Example: two group queries of 300 in all plus a recorded
                        // 500 give 800 over 3 buffers.
                        int iFormatDataRowSize = ci.getMaxRSize();
                        if(iFormatDataRowSize != -1)
                        {
                            iAllRawNum += iFormatDataRowSize;
                            allNum++;
                        }
                        int iFullDataSize = ci.getMaxGSize();
                        if(iFullDataSize != -1)
                        {
                            dsNum += iFullDataSize;
                            idsNum++;
                        }

                        ds = (JetRptDataSet) ReportTools.getDataSet(container);
                        // The data set's page limits are copied into the report along with the
                        // sizes.
                        dbri = new DataBufferRunInfoImpl(ds.getName(), ds.getDisplayName());
                        dbri.setMaxPageNumber(ds.maxPageNumber.get());
                        dbri.setRecordsPerPage(ds.recordsPerPage.get());

                        dbri.setMaxGroupBufferSize(dsNum);
                        dbri.setMaxGroupBufferNum(idsNum);
                        dbri.setMaxRawBufferSize(iAllRawNum);
                        dbri.setMaxRawBufferNum(allNum);
                        isInehrit = ReportTools.isRealDataInherit(container);
                        cri = new ContainerRunInfo(containerName, container.getDisplayName(), isInehrit, dbri);
                        allContainersData.addElement(cri);


                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5, name() + "\tJReportEngine collect data buffer information...");
                            JRLog.indent("PrintDataBufferInformation");
                            JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: " + container.getDisplayName() + ")");
                            JRLog.trace(5, "\t\t" + dbri);
                            JRLog.deIndent("PrintDataBufferInformation");
                        }
                    }
                }
            }
            if (allContainersData.size() > 0)
            {
                ContainerRunInfo allRuntimes[] = (ContainerRunInfo[])
                    allContainersData.toArray(new ContainerRunInfo[0]);
                rvri.setDataContainersInfo(allRuntimes);
            }
        }
        return rvri;
    }

    @Override
    protected Vector parseRptFilter(JetRptDataContainer container)
    {
        Vector mappingName = null;

        // Type 1 set engines take mapping names from links, type 2 from the detail information;
        // other types return null.
        if (getType() == 1)
        {
            mappingName = buildLinkMappingNames(container);
        }
        else if (getType() == 2)
        {
            mappingName = this.getDetailMappingNames(container);
        }
        return mappingName;
    }

    /**
     * Builds the mapping names for a container that some link in linkInfo
     * targets. It returns null when none targets it, otherwise a vector that may be empty.
     */
    private Vector buildLinkMappingNames(JetRptDataContainer container)
    {
        Vector mappingNames = null;
        if (isLinkTarget(container))
        {
            Scope scope = null;
            DataSet dataSet = container.getDataSet();
            int bl_Type = -1;
            if (dataSet != null)
            {
                bl_Type = dataSet.getDataResourceType();
                // A scope is built only for data resource types 1 and 2; others leave it null.
                if (bl_Type == 2 || bl_Type == 1)
                {
                    scope = new Scope(rptReport, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), bl_Type);
                }
            }

            String instName = container.getInstName();
            // The column-name map is made once per container and filled by
            // getMappingNameInSubLinks; initCommunicator later copies non-empty maps.
            Hashtable colNameMap = (Hashtable) this.linkSubColNameMap.get(instName);
            if (colNameMap == null)
            {
                colNameMap = new Hashtable();
                this.linkSubColNameMap.put(instName, colNameMap);
            }

            Vector targetingLinks = getLinkInfosFor(container);
            mappingNames = new Vector();
            Vector mappingsInSubLinks = null;

            LinkInfo linkInfo = null;
            List subLinks = null;
            for (int m = 0; m < targetingLinks.size(); m++)
            {
                linkInfo = (LinkInfo) targetingLinks.elementAt(m);
                subLinks = linkInfo.getSubLinks(instName);
                // An error in one link is logged and the other links are still read.
                try {
                    mappingsInSubLinks = this.getMappingNameInSubLinks(subLinks, colNameMap, scope, bl_Type);
                    for (int a = 0; a < mappingsInSubLinks.size(); a++)
                    {
                        // addMappingNames merges each name into the result.
                        ReportTools.addMappingNames(mappingNames, (String) mappingsInSubLinks.elementAt(a));
                    }
                }
                catch (JRScheduleException ex)
                {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2,
                                    "Parse mappingName of link report's linkInfo error on DataContainer [" + instName + "] .",
                                    ex);
                    }
                }
            }
        }
        return mappingNames;
    }

    /**
     * Collects the detail join, the detail columns and the parameters in detail as mapping names.
     * It returns null when the container is not a target of detailInfo.
     */
    private Vector getDetailMappingNames(JetRptDataContainer container)
    {
        Vector mappingNames = null;
        if (isDetailTarget(container))
        {
            mappingNames = new Vector();
            // isDetailTarget(container) returning true guarantees detailInfo is non-null here.
            ReportTools.addMappingNames(mappingNames, this.detailInfo.getDetailJoin());
            Vector detailCols = detailInfo.getDetailCols();
            if (detailCols != null && detailCols.size() > 0)
            {
                for (int f = 0; f < detailCols.size(); f++)
                {
                    ReportTools.addMappingNames(mappingNames, (String) detailCols.elementAt(f));
                }
            }
            Vector paras = detailInfo.getParaInDetail();
            if (paras != null && paras.size() > 0)
            {
                for (int p = 0; p < paras.size(); p++)
                {
                    ReportTools.addMappingNames(mappingNames, (String) paras.elementAt(p));
                }
            }
        }
        return mappingNames;
    }

    protected boolean hasRptFilter(JetRptDataContainer container)
    {
        boolean hasRptFilter = false;
        // The same type split as parseRptFilter: links for type 1, the detail target list for type
        // 2.
        if (getType() == 1)
        {
            hasRptFilter = isLinkTarget(container);
        }
        else if (getType() == 2)
        {
            hasRptFilter = isDetailTarget(container);
        }
        return hasRptFilter;
    }

    private boolean isLinkTarget(JetRptDataContainer container)
    {
        boolean isTarget = false;
        String instName = container.getInstName();
        if (this.linkInfo != null
            && this.linkInfo.size() > 0)
        {
            Vector targets = null;
            // Stops at the first link whose target names hold the container's instance name.
            for (Iterator it = this.linkInfo.iterator();
                 it.hasNext(); )
            {
                LinkInfo linkInfo = (LinkInfo) it.next();
                targets = linkInfo.getTargetName();
                if (targets != null)
                {
                    isTarget = targets.contains(instName);
                }
                if (isTarget)
                {
                    break;
                }
            }
        }
        return isTarget;
    }

    private Vector getLinkInfosFor(JetRptDataContainer container)
    {
        Vector linkInfo_Restart = new Vector();
        String instName = container.getInstName();
        if (this.linkInfo != null
            && this.linkInfo.size() > 0)
        {
            Vector targets = null;
            LinkInfo linkInfo = null;
            // Every link that targets the container, in link order.
            for (Iterator it = this.linkInfo.iterator();
                 it.hasNext(); )
            {
                linkInfo = (LinkInfo) it.next();
                targets = linkInfo.getTargetName();
                if (targets != null && targets.contains(instName))
                {
                    linkInfo_Restart.addElement(linkInfo);
                }
            }
        }
        return linkInfo_Restart;
    }

    /**
     * True only when detailInfo exists and its target component names include this
     * container instance.
     */
    private boolean isDetailTarget(JetRptDataContainer container)
    {
        boolean isTarget = false;
        String instName = container.getInstName();
        if (this.detailInfo != null)
        {
            Vector targetNames = this.detailInfo.getTargetCompName();
            if (targetNames != null)
            {
                isTarget = targetNames.contains(instName);
            }
        }
        return isTarget;
    }

    protected IExpression getRptFilter(JetRptDataContainer container) throws JRScheduleException
    {
        IExpression filter = null;
        // Type 1 builds the filter from the link container and the sub-link processor, type 2 from
        // the master-detail record.
        if (getType() == 1)
        {
            filter = ReportTools.getIExpression(container, this.linkContainer,
                                                this.subLinkProcessor,
                                                this.getUniverse());
        }
        else if (getType() == 2)
        {
            filter = this.getMasterDetailExpression(container);
        }

        return filter;
    }

    protected void refreshParamValuesUsingRptFilter()
    {
        // Type 2 takes values from paramDetailContainer.
        if (getType() == 1)
        {
            refreshParamValuesFromSubLinks(this.linkContainer);
        }
        else if (getType() == 2)
        {
            this.refreshParamValuesFromDetail(this.paramDetailContainer);
        }
    }

    void refreshParamValuesFromSubLinks(JSubLinkContainer subLinkContainer)
    {
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5,
                        name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) begin...subLinkContainer = " +
                        subLinkContainer + ", paramsBuff = " + this.paramsBuff);
        }
        // A null container leaves the parameters untouched.
        if (subLinkContainer != null)
        {
            List subLinks = subLinkContainer.getSubLinks();
            DbValueComparer dbValueComparer = null;
            ParamDesc tmpPara = null;
            int size = 0;

            if(subLinks != null && subLinks.size() > 0)
            {
                size = subLinks.size();
                for(int i = 0; i < size; i++)
                {
                    // Each sub-link's column name, upper-cased, names the parameter whose value it
                    // overwrites; sub-links for parameters the report lacks are skipped.
                    dbValueComparer = (DbValueComparer) subLinks.get(i);
                    String columnName = dbValueComparer.getColumnName();
                    tmpPara = this.getParameter(columnName.toUpperCase());
                    if (JRLog.isTrace(5))
                    {
                        JRLog.trace(5,
                                    name() + "\t***deal paramBuffer***get parameter from subLinks is: " + columnName.toUpperCase() + ", value = " +
                                    dbValueComparer.getValue());
                    }

                    if (tmpPara != null)
                    {
                        tmpPara.set(dbValueComparer.getValue());
                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5,
                                        name() + "\t***deal paramBuffer***set parameter is: " + tmpPara.getName() + ", value = " +
                                        tmpPara.getValue());
                        }
                    }
                    else if (JRLog.isTrace(5))
                    {
                        JRLog.trace(5, "Parameter"+columnName+"in sublink have not used in report");
                    }
                }
            }
        }
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5,
                        name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) end. paramsBuff = " +
                        this.getParameters());
        }
    }

    void refreshParamValuesFromDetail(JDetailContainer detail)
    {
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5,
                        name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JDetailContainer) begin...detailContainer = " +
                        detail + ", paramsBuff = " + this.paramsBuff);
        }
        if (detail != null)
        {
            // Each detail value is written into the parameter of the same upper-cased name; names
            // without a parameter are skipped.
            Map paramValues = detail.getParamValues();
            if (paramValues != null && paramValues.size() > 0)
            {
                String[] pns = (String[]) paramValues.keySet().toArray(new String[0]);
                ParamDesc tmpPara = null;
                for (int j = 0; j < pns.length; j++)
                {
                    String tmpName = pns[j];
                    tmpPara = this.getParameter(tmpName.toUpperCase());
                    if (tmpPara != null)
                    {
                        DbValue dbValue = (DbValue) paramValues.get(tmpName);
                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5,
                                        name() + "\t***deal paramBuffer***get parameter from detailContainer is: " +
                                        tmpName + ", value = " + dbValue);
                        }
                        tmpPara.set(dbValue);
                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5,
                                        name() + "\t***deal paramBuffer***set parameter is: " + tmpPara.getName() + ", value = " +
                                        tmpPara.getValue());
                        }
                    }
                    else if (JRLog.isTrace(5))
                    {
                        JRLog.trace(5, "Parameter"+tmpName+"in sublink have not used in report");
                    }
                }
            }
        }
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, name() +
                        "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JDetailContainer) end. paramsBuff = " +
                        this.getParameters());
        }
    }

    public boolean hasFilterInfoForAction(JetRptDataContainer container)
    {
        boolean hasFilter = false;
        // True only when the browse filter applies to the data set and the view center holds one
        // for the container.
        if (this.isApplyBrowserFilter(container))
        {
            IExpression browserFilter = this.rptViewCenter.getBrowseFilter(container.getInstName());
            if (browserFilter != null)
            {
                hasFilter = true;
            }
        }
        return hasFilter;
    }

    public boolean isApplyBrowserFilter(JetRptDataContainer adc)
    {
        boolean isApplyBrowserFilter_2 = false;
        // The setting comes from the report set center's data set center; no data set or center
        // gives false.
        DataSet ds = ReportTools.getDataSet(adc);
        if(ds != null)
        {
            String dsName = ds.getName();
            DataSetCenter dsCenter = this.getReportSetCenter().getDataSetCenter(dsName);
            if(dsCenter != null)
            {
                isApplyBrowserFilter_2 = dsCenter.isApplyBrowseFilter();
            }
        }

        return isApplyBrowserFilter_2;
    }

    public IExpression getIExpressionInFilter(JetRptDataContainer adc, int type, ContainerInfo ci) throws JRScheduleException
    {
        IExpression filterInfo = null;
        IExpression subFilterInfo = null;
        try
        {
            IExpression subFilterExpr = null;
            // Each level has its own source; an unknown level returns null.
            if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER)
            {
                subFilterExpr = this.getRptFilter(adc);
            }
            else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION)
            {
                subFilterExpr = ReportTools.getDataContainerLogic(adc).getIExpression(adc);
            }
            else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL)
            {
                subFilterExpr = ReportTools.getDataContainerLogic(adc).getDrillIExpression(adc);
            }
            else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER)
            {
                subFilterExpr = this.rptViewCenter.getBrowseFilter(adc.getInstName());
            }
            else
            {
                return filterInfo;
            }
            // When ci, the parent's info, holds a boolean filter at the same level, the two are
            // ANDed so the parent's filter carries over.
            if (ci != null)
                subFilterInfo = (IExpression) ci.getFilterInfo(type);
            if (subFilterInfo instanceof IBooleanExpression)
            {
                filterInfo = ReportTools.getAndExpression(subFilterExpr, (IBooleanExpression) subFilterInfo);
            }
            else
                filterInfo = subFilterExpr;
        }
        catch (ConditionException ex)
        {
            throw new JRScheduleException(225002,
                                          new String[] {
                                          " DataContainer [" +
                                          adc.getInstName() + "]"}, ex);
        }
        return filterInfo;
    }

    public Hashtable getBranchToFilter(JetRptDataContainer container, int type, ContainerInfo ci) throws JRScheduleException
    {
        Hashtable branchToFilter = null;
        Object btoInfo = null;
        // Only the report filter level has a branch table; other levels return null.
        if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER)
        {
            Hashtable RptFilterBTO = this.getBranchToFilter(container);
            if (ci != null)
                btoInfo = (Hashtable)ci.getFilterInfo(type);
            // The container's own table is merged with the parent's table at the same level.
            branchToFilter = ReportTools.mergeBranchToFilter(RptFilterBTO, (Hashtable) btoInfo);
        }

        return branchToFilter;
    }

    public Hashtable getBranchToFilter(JetRptDataContainer container) throws JRScheduleException
    {
        Hashtable btoTable = null;
        // Only a type 1 engine with a link container builds a table; otherwise null.
        if (this.getType() == 1 && this.linkContainer != null)
        {
            btoTable = new Hashtable();
            String containerName = container.getInstName();
            ContainerInfo si = this.getContainerInfo(containerName);
            ReportTools.getBranchToFilter(containerName, si == null?null:si.fldToBranch, si == null?null:si.getFmlToBranch(), this.linkContainer, btoTable, this.getParameters(), this.getUniverse());
        }
        return btoTable;
    }
	/**
	 * True until setToken registers a token; preinitEngine then checks it before and after the
	 * work.
	 */
	boolean noToken = true;
	long tokenStartTime = 0;

	private boolean formulaFlag = false;

	private Hashtable sharedTable = new Hashtable();

	ReportViewRuntimeInfo viewRuntimeInfo = null;
	boolean cursorFlag = false;

	private boolean queryFlag = false;

	private IExpression getMasterDetailExpression(JetRptDataContainer dc)
			throws JRScheduleException {
		// Null unless detail information and a detail container exist and the target list names
		// this container.
		if (detailInfo == null || detailContainer == null)
			return null;

		String key = dc.getInstName();
		Vector targetCompName = detailInfo.getTargetCompName();

		if ((targetCompName == null)
				|| (targetCompName.contains(key) == false)) {
			return null;
		}

		IBooleanExpression be = null;
		try {
			be = ReportTools.getExpression(detailContainer,
					this.getUniverse());
		} catch (ConditionException e) {
			throw new JRScheduleException(225002,
					new String[] { " DataContainer [" + dc.getInstName() + "]" },
					e);
		}

		return be;
	}

	@Override
	protected boolean hasFilterInfo(JetRptDataContainer container) {
		// The main engine also counts a link or detail report filter as filter information.
		if (super.hasFilterInfo(container)) {
			return true;
		}
		if ((!(this instanceof JSubReportEngine))) {
			return hasRptFilter(container);
		}

		return false;
	}

	public ContainerInfo getContainerInfo(String containerName) {
		ContainerInfo ret = null;
		// Null when there is no view center.
		if (rptViewCenter != null) {
			ret = rptViewCenter.getContainerInfo(containerName);
		}

		return ret;
	}

	public synchronized Group getGroupTree(JetRptDataContainer dc,
			JSubLinkContainer linkContainer, boolean isGrpDetailEngine)
			throws JRScheduleException, JRStopEngineException {
		// A stopping engine throws code 225026 instead of building a tree.
		if (isStopping()) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name()
						+ " STOP In JReportEngine.getGroupTree().");
			}
			throw new JRStopEngineException(225026,
					new String[] { "engine is stopped when getting group  tree." },
					null);
		}
		return gtAccessor.getGroupTree(dc, linkContainer, isGrpDetailEngine);
	}

	public Group getGroupTree(JetRptDataContainer dc, int xy)
			throws JRScheduleException, JRStopEngineException {
		Group rootGroup = null;
		// Unlike the other form, no stop check and no lock on the engine.
		JetRptDataContainer ndc = checkDataContainer(dc);
		if (ndc != null) {

			rootGroup = gtAccessor.getGroupTree(ndc, xy);

		}

		return rootGroup;
	}

	private Vector[] classifyFields(ContainerInfo info) {
		JetRptDataContainer dc = info.container;

		Vector[] ret = new Vector[2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Vector();
		}

		// Fields listed by the view center's mapping fields with argument 0 go to slot 0; fields
		// in the formula queue's record list go to slot 1.
		Vector shardContainers = rptViewCenter.getMappingFields(0,
				info.container.getInstName());

		// all formula fields in the current data container
		HashVector formulas = info.getFrmlsBuff();
		FormulaQueue fq = getFormulaQueue(dc);
		Vector formulaFieldsInQueue = null;
		if (fq != null) {
			formulaFieldsInQueue = fq.getByRecordQueue(0);
		}

		collectFields(info.mappingFlds, info.addMappFlds,
				shardContainers, formulaFieldsInQueue,
				formulas, ret);

		return ret;
	}

	// Sorts the upper-cased field names into out_result[0] or out_result[1];
	// other formulas are followed through the fields they refer to.
	private void collectFields(Vector fields, Vector flyFields,
			Vector templates, Vector formulasInQueue, HashVector allFormulas,
			Vector[] out_result) {
		// Names are upper-cased and deduplicated within one call; formulas in neither list are
		// followed into the fields they refer to.
		Vector fieldsToUse = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			String fieldName = (String) fields.elementAt(i);
			if (fieldsToUse.contains(fieldName.toUpperCase()) == false) {
				fieldsToUse.addElement(fieldName.toUpperCase());
			}
		}
		for (int i = 0; i < flyFields.size(); i++) {
			String fieldName = (String) flyFields.elementAt(i);
			if (fieldsToUse.contains(fieldName.toUpperCase()) == false) {
				fieldsToUse.addElement(fieldName.toUpperCase());
			}
		}
		for (int i = 0; i < fieldsToUse.size(); i++) {
			String fieldName = (String) fieldsToUse.elementAt(i);
			if (templates != null && templates.contains(fieldName)) {
				out_result[0].addElement(fieldName);
			} else if (formulasInQueue != null
					&& formulasInQueue.contains(fieldName)) {
				out_result[1].addElement(fieldName);
			} else if (allFormulas != null && allFormulas.contains(fieldName)) {
				JetRptFormula rt = (JetRptFormula) allFormulas.get(fieldName);

				collectFields(rt.getRefDbFld(), rt.getRefFormuFld(),
						formulasInQueue, templates, allFormulas, out_result);
			}
		}
	}

	public DbColDesc getSQLType(String colName) {
		// Uses the engine's own data source and query.
		return getSQLType(dataSourceName, uQueryName, colName);
	}

	public DbColDesc getSQLType(String universeID, String universeTable,
			String universeField) {
		return universe.getSQLType(universeID, universeTable, universeField);
	}

	public DbColDesc getSQLType(ContainerInfo ci, String colName) {
		DbColDesc ret = null;
		// Catalog first, then on-the-fly formulas by upper-cased name; a found descriptor gets
		// colName as given. An unknown data set type gives null without logging.
		if (ci.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			ret = getSQLType(ci.dataSourceName, ci.uQueryName, colName);

			if (ret == null) {
				Hashtable htColl = getHtJetRptFlyFormulaCollection(ci);
				if (htColl != null) {
					JetUFormula f = (JetUFormula) htColl.get(colName
							.toUpperCase());
					if (f != null) {
						ret = f.getColDesc();
					}
				}
			}

			if (ret == null) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new String[] { "Can not find SQLType for: colName = "
							+ colName
							+ "  , dataSource = "
							+ ci.dataSourceName + "\t, queryName = "
							+ ci.uQueryName }, null);
				}
			} else {
				ret.setColName(colName);
			}
		}

		return ret;
	}

	protected DbColDesc getMeasureSQLType(ContainerInfo ci, String mcName) {
		DbColDesc ret = null;
		if (ci.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			// A report formula is built from the measure; a syntax error gives null and only a
			// parsed formula yields a type.
			MeasureInfo mi = (MeasureInfo) getMeasureInfo(ci, mcName);
			JetRptFormula frm = null;
			try {
				frm = ReportTools.buildRptFormula(mcName, mi,
						ci.parseEngine == null ? null : ci.parseEngine
								.getFormulaContainer());
			} catch (FormulaSyntaxErrorException ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
				return null;
			}
			if (frm.formulainfo.parseOK) {
				ret = frm.getColDesc();
			}
			if (ret != null) {
				ret.setColName(mcName);
			}
		}
		return ret;
	}

	/**
	 * The entity that the container's data names so: an on-the-fly formula, a report formula or a
	 * catalog entity, as the container's parse engine resolves it; null without a parse engine.
	 */
	private Object getResourceEntity(ContainerInfo ci, String name) {
		return ci.parseEngine == null ? null : ci.parseEngine.getResourceEntity(name);
	}

	/**
	 * The node of that name in the business logic or view the container's data set runs on.
	 */
	private Object getMeasureInfo(ContainerInfo ci, String name) {
		JBusinessLogic bl = getBusinessLogic(ci.dataSourceName, ci.uQueryName, ci.getDataResourceType());
		return bl == null ? null : bl.get(name);
	}

	/**
	 * The business logic (data resource type 1) or the business view (type 2) of a catalog query;
	 * other types have none.
	 */
	private JBusinessLogic getBusinessLogic(String dataSourceName, String queryName, int dataResourceType) {
		if (dataResourceType == 1) {
			return ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe, dataSourceName, queryName);
		} else if (dataResourceType == 2) {
			return ObjectLogicFactory.getDataSetLogic().getBusinessView(universe, dataSourceName, queryName);
		}
		return null;
	}

	private LeafGroupModel collectGroupOrders(GroupModel gm,
			Vector groupByFlds, Vector orders, ContainerInfo ci) {
		LeafGroupModel ret = null;
		String grpField;
		Object res;
		JetUResourceEntity entity = null;
		// Walks the group chain from gm, adding each level that groups a database field with
		// default order and no special function; the first level that fails ends the walk.
		// Example: A ascending, B descending, then a formula: fields A, B with orders ASC, DESC.
		do {
			grpField = gm.getGroupByName();
			res = getResourceEntity(ci, grpField);
			if (res instanceof JetUResourceEntity) {
				entity = (JetUResourceEntity) res;
			}

			if (entity != null && entity instanceof JetUDBField) {
				if (!gm.isSpecifiedOrder() && gm.getSpecFunc() == null) {
					// An order other than 0 or 1 maps to null; that level is not added but the
					// walk goes on.
					String ord = mapOrderToDBMS(gm.getOrderBeforeGrouping());
					if (ord != null) {
						groupByFlds.addElement(grpField);
						orders.addElement(ord);
					}
				} else {
					return ret;
				}
			} else {
				return ret;
			}

			// The last leaf model reached is returned, or null.
			if (gm instanceof LeafGroupModel) {
				ret = (LeafGroupModel) gm;
			}
		} while ((gm = gm.nextGroupModel()) != null);

		return ret;
	}

	public static String mapOrderToDBMS(int order) {
		String result = null;
		// 0 gives ASC, 1 gives DESC, anything else null.
		switch (order) {
		case 0: {
			result = "ASC";
			break;
		}
		case 1: {
			result = "DESC";
			break;
		}
		}
		return result;
	}

	public int getFetchingCount() {
		return 0;
	}

	public int getGroupingCount() {
		return 0;
	}

	public int getPagingCount() {
		// 0 without a communicator, -1 once it reports finish, else the current page number.
		if (communicator == null) {
			return 0;
		} else if (communicator.isEngineFinished()) {
			return -1;
		} else {
			return communicator.getCurPageNum();
		}
	}

	public boolean isNoRecord() throws JRStopEngineException,
			UnsupportedOperationException {

		// Always false here; the container form gives the real answer.
		return false;
	}

	/**
	 * Checks if the result of the query is empty.
	 * 
	 * @return boolean
	 */
	public boolean isNoRecord(JetRptDataContainer container)
			throws JRStopEngineException {
		// True by default: no data service, no group query or any error read as empty.
		boolean ret = true;
		try {
			if ((this.getDataService() != null)
					&& canGetGroupQuery(container)) {
				// Cube crosstabs ask their cube cursor; other containers the group result of their
				// current query.
				if (container instanceof JetRptCTCrossTab&&canGetCubeCursor(container.getInstName())) {
					if (cursorAccessor != null) {
						CubeCursor rowCursor = cursorAccessor.getCubeViewCursor((JetRptCTCrossTab) container);
						if (rowCursor != null) {
							ret = rowCursor.isNoRecord();
						}
					}
				} else {
					int id = this.getQueryId(container);
					Group g = this.getDataService().getResult(id);
					if (g != null) {
						ret = g.isNoRecord();
					}
				}
			}
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						new String[] { "DSException in JReportEngine.isNoRecord(..)" },
						e);
			}
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						new String[] { "JRScheduleException in JReportEngine.isNoRecord(..)" },
						e);
			}
		}
		return ret;
	}

	public Dimension getAppletSize() {
		// The report's size fields are converted from its units to pixels.
		return new Dimension(Unit.convertUnitToPixel(rptReport.iNAppletWidth),
				Unit.convertUnitToPixel(rptReport.iNAppletHeight));
	}

	public DSObjectRecycler getRecycler() {
		// The main data stream must be a JDataStream.
		return ((JDataStream) communicator.getMainDataStream()).getRecycler();
	}

	public void setSubLink(Vector subLink) {
	}

	/**
	 * @return DbValue
	 * @param colName
	 *            java.lang.String
	 * @param substreamId
	 *            int, -1 for the current record
	 * @exception JRStopEngineException
	 */
	public DbValue getReturnValue(String colName, int substreamId)
			throws JRStopEngineException {
		// -1 reads the current record; any other id reads the last record of that sub stream.
		// Names are upper-cased.
		if (substreamId == -1)
			return currentRecord.getCell(colName.toUpperCase());
		else {
			DSSubStream sb = (DSSubStream) (this.getCommunicator()
					.getDataStream(substreamId));
			return sb.getLastRecord().getCell(colName.toUpperCase());

		}
	}

	public boolean beforeRun(EngineExecuter runner) throws Exception {
		boolean ret = true;

		String url = rptReport.beforeRun.get();

		// An empty or missing URL runs nothing and returns true.
		if (url != null && url.length() != 0) {
			JURL jurl = new JURL(url, runner);
			jurl.setClientName(this.clientName);
			ret = jurl.exec();
		}
		return ret;
	}

	public boolean afterRun() {
		return afterRun(this.getRptSetEngine().getEngineExecuter());
	}

	public boolean afterRun(EngineExecuter runner) {
		if (JRLog.isTrace(5)) {
			long cur = System.currentTimeMillis();
			JRLog.trace(5, name()
					+ " afterRun() In JReportEngine!!! Begin at:"
					+ new Timestamp(cur));
		}

		boolean ret = true;
		String url = rptReport.afterRun.get();
		Exception excep = null;
		try {
			// If exec throws, listeners are told and ret keeps its initial true.
			if (url != null && url.length() != 0) {
				ret = createJURL(url, runner).exec();
			}
		} catch (Exception e) {
			excep = e;
		} finally {
			if (excep != null && listeners != null) {
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(
							Thread.currentThread(), excep, 1,
							"Failed to call afterRun!");
				}
			}
		}

		return ret;
	}

	public boolean afterInitParameter(EngineExecuter runner) throws Exception {
		boolean ret = true;
		String url = rptReport.afterInitParameter.get();
		// Parameters are reloaded only when there is a URL, so its @ references see fresh values.
		if (url != null && url.length() != 0) {
			initParameters();
			ret = createJURL(url, runner).exec();
		}
		return ret;
	}

	// Builds the JURL, replacing "@name" parameters by the display values of
	// the report parameters.
	JURL createJURL(String url, EngineExecuter runner) throws Exception {
		JURL jURL = new JURL(url, runner);
		String[] params = jURL.getParams();
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Multi-value parameters become Tools.toString of their display values. Display
				// uses the JVM default locale, not the engine's; unknown names are logged and left
				// as written.
				if (params[i].startsWith("@")) {
					ParamDesc pr = getParameter(params[i].substring(1)
							.toUpperCase());
					if (pr != null) {
						DbValue value = pr.getValue();
						if (pr.isMultipleValue()) {
							params[i] = Tools.toString(pr
									.getMultiDisplayValue((fArray) value,
											Locale.getDefault()));
						} else {
							params[i] = pr.getDisplayValue(value,
									Locale.getDefault());
						}
					} else {
						if (JRLog.isError(2)) {
							JRLog.error(2, "Can not find parameter : "
									+ params[i].substring(1).toUpperCase());
						}
					}
				}
			}
		}
		jURL.setClientName(this.clientName);
		return jURL;
	}

	/** Preinits the engine for a client of its own. */
	public boolean preinitEngine() throws EngingPreinitException {
		return preinitEngine(false);
	}

	/** The modified date of the report set, which the system fields of the formulas show. */
	public java.util.Date getModifiedDate() {
		JRptSetEngine engine = getRptSetEngine();
		return engine == null ? null : engine.getModifyDate();
	}

	/**
	 * The link of the named object of the view, built on first use; null when the view has no
	 * such object or the object links to no report set.
	 */
	public LinkInfo getLinkInfo(String objectName) {
		// Found links are cached by object name; misses are not cached and are worked out again on
		// each call.
		LinkInfo info = (LinkInfo) htLinkObjectLinkInfos.get(objectName);
		if (info == null) {
			Object obj = getReportViewCenter().getReportView().nameToObject(objectName);
			if (!(obj instanceof jet.report.JetRptObject)) {
				return null;
			}
			info = new LinkInfo((jet.report.JetRptObject) obj);
			if (info.getRptSetName() == null) {
				return null;
			}
			htLinkObjectLinkInfos.put(objectName, info);
		}
		return info;
	}

	@Override
	public boolean preinitEngine(boolean sameClientEngine)
			throws EngingPreinitException {
		boolean ret = false;
		if (canUsed) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name()
						+ " *** the current report template in report enigne when preinitEngine is:  rptReport = "
						+ EngineTools.printObject(rptReport)
						+ ", rptReport_Run = "
						+ EngineTools.printObject(rptReportRun)
						+ " , singleThread is " + this.singleThread);
			}
			// The superclass gets this engine's name before the work.
			super.setNameInfo(name());
			long cur = 0;
			// With a token, it is checked with 0 and true before the work, and again with the
			// elapsed milliseconds and false in finally, so the second check runs even when the
			// superclass fails. Token errors become EngingPreinitException.
			if (!noToken) {
				try {
					cpuToken.checkToken(this, cur, true);
					tokenStartTime = System.currentTimeMillis();
				} catch (JRStopEngineException ex) {
					if (JRLog.isError(1)) {
						JRLog.error(1, ex);
					}
					throw new EngingPreinitException(ex);
				}
			}
			try {
				synchronized (lock) {
					ret = super.preinitEngine(sameClientEngine);
				}
			} finally {
				if (!noToken) {
					cur = System.currentTimeMillis() - tokenStartTime;
					try {
						cpuToken.checkToken(this, cur, false);
					} catch (JRStopEngineException ex) {
						if (JRLog.isError(1)) {
							JRLog.error(1, ex);
						}
						throw new EngingPreinitException(ex);
					}
				}
			}
		}

		return ret;
	}

	private String[] getDataSourceNames() {
		Vector sources = new Vector();
		JetRptDataContainer[] dataContainers = getAllDataContainerInCenter();
		// Distinct data source names in the order of the containers.
		for (int i = 0; i < dataContainers.length; i++) {
			String dsName = ReportTools.getDataSourceName(dataContainers[i]);
			if (dsName != null && !sources.contains(dsName)) {
				sources.addElement(dsName);
			}
		}
		String[] result = (String[]) sources.toArray(new String[0]);
		return result;
	}

	/**
	 * A new object of the catalog formulas of the data source, compiled from the catalog.
	 */
	public JavaFormula loadJavaFormula(String dataSourceName) throws JRScheduleException {
		try {
			// Every load failure becomes code 220009 with the data source name.
			return universe.loadJavaFormula(dataSourceName);
		} catch (ReadFailureException | GenerateFormulasCodeException | IOException | ClassNotFoundException
				| InstantiationException | IllegalAccessException | LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		}
	}

	/**
	 * The class of the on-the-fly formulas of the scope, loaded from the bytes the report keeps
	 * of it; null when the scope has none.
	 */
	protected Class loadOnTheFlyJavaFormulaClass(Scope scope) throws JRScheduleException {
		JetRptFlyFormulaClass flyClass = scope.getJetRptFlyFormulaClass();
		if (flyClass == null) {
			return null;
		}
		try {
			return DynamicClassManager.getInstance().bytesToClass(flyClass.getClassName(), flyClass.getClassBytes());
		} catch (DataFormatException e) {
			throw new JRScheduleException(220009, new String[] { scope.getDataSourceName() }, e);
		}
	}

	/**
	 * The class of the report's conditional formatting formulas over the data source, loaded from
	 * the bytes the report keeps of it; null when the report compiled none for that source.
	 */
	protected Class loadRptFormulaClass(String dataSourceName) throws JRScheduleException {
		Vector classes = rptReport.getConditionalFormatClassSet().getChildren();
		// The first class whose data source matches is loaded; bad class bytes become code 220009.
		for (int i = 0; i < classes.size(); i++) {
			JetRptReportFormulaClass formulaClass = (JetRptReportFormulaClass) classes.elementAt(i);
			if (dataSourceName.equals(formulaClass.getdataSourceName())) {
				try {
					return DynamicClassManager.getInstance().bytesToClass(formulaClass.getClassName(), formulaClass.getClassBytes());
				} catch (DataFormatException e) {
					throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
				}
			}
		}
		return null;
	}

	/**
	 * The on-the-fly formulas of the container's data, by upper-cased mapping name; null when its
	 * container has no data set.
	 */
	private Hashtable getHtJetRptFlyFormulaCollection(ContainerInfo ci) {
		DataSet ds = ci.getContainer().getDataSet();
		if (ds == null) {
			return null;
		}
		Scope scope = new Scope(rptReport, universe, ci.dataSourceName, ci.uQueryName, ci.blName, ds.getDataResourceType());
		Vector list = scope.getOnTheFlyFormulaList();
		Hashtable coll = new Hashtable();
		for (int i = 0; i < list.size(); i++) {
			if (list.elementAt(i) instanceof JetRptFlyFormula) {
				JetRptFlyFormula f = (JetRptFlyFormula) list.elementAt(i);
				coll.put(f.getMappingName().toUpperCase(), f.getJetUFormula());
			}
		}
		return coll;
	}

	public JavaFormula getJavaFormula() {
		// Uses the report body as the container.
		return getJavaFormula(rptReport.getRptBody());
	}

	public JavaFormula getJavaFormula(JetRptDataContainer dc) {
		JavaFormulaContainer ret = null;
		try {
			// The container's stored formula container, or null with a logged error.
			JetRptDataContainer ndc = checkDataContainer(dc);
			ContainerInfo ci = rptViewCenter.getContainerInfo(ndc
					.getInstName());
			if (ci != null) {
				ret = ci.getJavaFormula();
			}
		} catch (JRScheduleException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return ret;
	}

	public JavaFormula getFlyJavaFormula(String dsName, String queryName,
			String formulaName) {
		JavaFormula ret = null;

		try {
			RptRuntimeDataSourceInfo rdi = (RptRuntimeDataSourceInfo) getRuntimeDataSourceInfo()
					.get(dsName);
			// A new instance of the class is returned; any failure is logged and gives null.
			if (rdi != null) {
				Class formulaClass = rdi.getFlyJavaFormulaClass(queryName,
						formulaName);
				ret = buildJavaFormula(formulaClass);
			}
		} catch (Throwable e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}

		return ret;
	}

	public JavaFormula getCFJavaFormula(String dsName) {
		JavaFormula ret = null;

		try {
			RptRuntimeDataSourceInfo rdi = (RptRuntimeDataSourceInfo) getRuntimeDataSourceInfo()
					.get(dsName);
			// A missing table entry gives null.
			if (rdi != null) {
				Class formulaClass = rdi.getCFJavaFormulaClass();
				ret = buildJavaFormula(formulaClass);
			}
		} catch (Throwable e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}

		return ret;
	}

	/** set when a sub report engine takes its parent's choice */
	private Boolean fetchSupportInfo;

	/** The dynamic query the caller gave for the engine's data source; null when none. */
	private IDynamicQueryInfo getDynamicQueryInfo() {
		IDynamicQueryInfoProvider provider = getRptSetEngine().getIDynamicQueryInfoProvider();
		return provider == null ? null : provider.getDynamicQueryInfo(dataSourceName);
	}

	/** The connection the caller gave for the engine's data source; null when it gave none. */
	protected Connection getConnection() {
		IDynamicQueryInfo info = getDynamicQueryInfo();
		return info == null ? null : info.getConnection();
	}

	/**
	 * Whether the database's support information is fetched through the given connection: as
	 * set on this engine, else as the caller gave it with the connection of the data source.
	 */
	public boolean getFetchSupportInfo() {
		if (fetchSupportInfo != null) {
			return fetchSupportInfo.booleanValue();
		}
		IDynamicQueryInfo info = getDynamicQueryInfo();
		return info != null && info.isFetchSupportInfo();
	}

	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = Boolean.valueOf(fetchSupportInfo);
	}

	@Override
	public java.sql.Connection getUsedConnection() {
		// A connection from the caller wins outright.
		Connection conn = this.getConnection();
		String usedURL = this.strURL;
		String usedUID = this.strUID;
		String usedPswd = this.strPSWD;
		String usedJdbcDriver = this.strJdbcDriver;
		if (conn != null) {
			return conn;
		}
		JetUJDBCConnection dsc = null;
		// Each of the engine's URL, user, password and driver fields falls back to the catalog's
		// JDBC connection value; a non-JDBC connection gives null.
		JetUConnection uCon = universe.getDatabase(dataSourceName).getConnection();
		if (uCon != null) {
			if (uCon instanceof JetUJDBCConnection) {
				dsc = (JetUJDBCConnection) uCon;
				if (usedURL == null) {
					usedURL = dsc.getURL();
				}
				if (usedUID == null) {
					usedUID = dsc.getUID();
				}
				if (usedPswd == null) {
					usedPswd = dsc.getPSWD();
				}
				if (usedJdbcDriver == null) {
					usedJdbcDriver = dsc.getJdbcDriver();
				}
			}
		}

		if (dsc == null) {
			return conn;
		}
		// Broker failures are logged and null is returned.
		try {
			conn = ConnectionsBroker.getConnection(usedURL, usedUID,
					usedPswd,
					usedJdbcDriver,
					dsc.getTransactionIsolation(), dsc.getReadOnly());
		} catch (SQLException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		} catch (java.lang.ClassNotFoundException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return conn;

	}

	public void setToken(CPUToken token) {
		cpuToken = token;
		// Only a non-null token registers the engine and turns the token checks on.
		if (token != null) {
			noToken = false;
			token.register(this);
		}

	}

	public int getIOTime() {
		return 0;
	}

	public long getDataIOTime(JetRptDataContainer dataContainer)
			throws JRScheduleException, JRStopEngineException {
		long ret = 0;

		try {
			JetRptDataSet dataSet = (JetRptDataSet) ReportTools
					.getDataSet(dataContainer);
			// HDS data sets report 0.
			if (dataSet instanceof JetRptHDSDataSet) {
				return ret;
			}

			if (getDataService() != null) {
				int xyName = getQueryId(dataContainer);
				ret = getDataService().getIOTime(xyName);
			}
		} catch (DSException ex) {
			throw new JRScheduleException(225001, new String[] { " DataContainer ["
					+ dataContainer.getInstName() + "]" }, ex);
		}

		return ret;
	}


	private Hashtable dataContainers = new Hashtable();

	int dhtmlLevel = 0;
	JetRptReportPanel subReportPanel = null;

	Hashtable subReportPanels;

	private IntKeyHashtable colsInRptTable = new IntKeyHashtable();

	private IntKeyHashtable widthFldInTable = new IntKeyHashtable();

	private boolean linkedRpt = false;
	private volatile boolean runFlag = false;
	boolean cubeAble = false;
	private JetRptReport reportDef = null;

	public void addFinishedListener(FinishedListener listener) {
		// The communicator gets this vector in initCommunicator, so listeners added after a start
		// reach it only if the vector existed at that start.
		if (finishedListeners == null) {
			finishedListeners = new Vector(3);
		}
		if (!finishedListeners.contains(listener)) {
			finishedListeners.addElement(listener);
		}
	}

	public void addRefreshListener(EngineRefreshListener listener) {
		// Same rule as for finished listeners.
		if (refreshListeners == null) {
			refreshListeners = new Vector(3);
		}
		if (!refreshListeners.contains(listener)) {
			refreshListeners.addElement(listener);
		}
	}

	public String getInnerJoinCnd() {
		return null;
	}

	public String getWhereCnd() {
		return "";
	}

	public UQueryEngine getQueryEngine() {
		return null;
	}

	public IntKeyHashtable getColsInRptTable() {
		return colsInRptTable;
	}

	public IntKeyHashtable getWidthFldInTable() {
		return widthFldInTable;
	}

	public void setDHTMLLevel(int level) {
		dhtmlLevel = level;
	}

	public int getDHTMLLevel() {
		return dhtmlLevel;
	}

	public void setSubReportPanel(JetRptReportPanel panel) {
		this.subReportPanel = panel;
    }

	public JetRptReportPanel getSubReportPanel(String instName) {
		if (subReportPanels != null)
			return (JetRptReportPanel) subReportPanels.get(instName);
		else
			return null;
	}

	public Vector getSubReportPanels(){
		Vector ret = new Vector();
		if (subReportPanels != null) {
			Enumeration elements = subReportPanels.elements();
			while (elements.hasMoreElements()) {
				ret.addElement(elements.nextElement());
			}
		}
		return ret;
	}

	public void setSubReportPanel(Vector vec){
		// Keys carry the .cls suffix, so getSubReportPanel must be given the name with the suffix
		// for panels set this way.
		if(vec != null){
			if(subReportPanels == null)
				this.subReportPanels = new Hashtable();
			else if(subReportPanels.size() > 0)
				subReportPanels.clear();

			for(int i = 0; i < vec.size(); i++){
				JetRptReportPanel tmp = (JetRptReportPanel)vec.elementAt(i);
				subReportPanels.put(tmp.getInstName() + ".cls", tmp);
			}
		}
	}

	public void setSubReportPanel(Hashtable ht){
      	// Replaces the whole table.
      	this.subReportPanels = ht;
	}

	public void setLinkedRpt(boolean isLinked) {
		linkedRpt = isLinked;
	}

	private boolean localSort = false;

	public void setLocalSort(boolean isSort) {
		this.localSort = isSort;
	}


	// supports the same mapping name of multiple data resources.
	protected Vector getMappingNameInSubLinks(List subLinks, Hashtable ht, Scope scope, int type) throws JRScheduleException{
		Vector mappingNames = new Vector();
		Vector sublinkColumnNames = EngineTools.getSubColNameInSubLinks(subLinks, type);
		String mappingName = null;
		for(int i=0;i<sublinkColumnNames.size();i++){
			ColumnNameDataResourceTypeInfo crti = (ColumnNameDataResourceTypeInfo)sublinkColumnNames.elementAt(i);
			mappingName = null;
			// Catalog columns, type 0, are their own mapping names. Other columns need a scope and
			// type, else code 225034, and map through their qualified name to a data element's
			// mapping name, recorded under the upper-cased column name; other nodes add nothing.
			if(crti.getDataResourceType() != 0){
				if(scope == null || type == 0)
					throw new JRScheduleException(225034, new String[]{crti.getColumnName()}, null);
				BLNode node = scope.getBLNodeByBLQualifyName(crti.getColumnName());
				if (node instanceof DataElementInfo) {
					mappingName = ((DataElementInfo) node).getRefMappingName();
					ht.put(crti.getColumnName().toUpperCase(), mappingName);
				}
			}else{
				mappingName = crti.getColumnName();
			}
			if(mappingName != null)
				ReportTools.addMappingNames(mappingNames, mappingName);
		}
		return mappingNames;
	}

	/**
	 * Fills the container info of the engine's copy of the data container anew from the current
	 * template (the fields, formulas and parameters it maps, with those of the container it takes
	 * its data from) and returns that copy, whose query info can then be prepared.
	 */
	public JetRptDataContainer prepareMappingFlds(JetRptDataContainer dc) throws JRScheduleException, JRStopEngineException {
		if (isStopping()) {
			throw new JRStopEngineException(225026, new String[] { "engine is stopped when preparing mapping fields." }, null);
		}
		JetRptDataContainer container = checkDataContainer(dc);
		refreshContainerData(container, true, true);
		return container;
	}

	public Vector getMappingFldsInTemplate(JetRptDataContainer dc) {
		Vector ret = null;
		try {
			JetRptDataContainer jdc = checkDataContainer(dc);
			ContainerInfo ci = this.rptViewCenter.getContainerInfo(jdc.getInstName() );

			if (ci != null) {
				Vector mappingFlds = ci.mappingFlds;
				if (mappingFlds != null) {
					// A copy of the mapping fields, plus the column names of each group level's
					// pre- and reprocess descriptors.
					ret = (Vector) mappingFlds.clone();
				} else {
					ret = new Vector();
				}


				GroupModel gm = ci.getGroupModel();

				if (gm != null) {
					Object nodes = null;
					Object nodeStructure =null;

					while(gm!=null){
						DbColDesc dcd;

						dcd = gm.getPreprocess();
						if (dcd != null) {
							ReportTools.addMappingNames(ret, dcd.getColName() );
						}

						dcd = gm.getReprocess();
						if (dcd != null) {
							ReportTools.addMappingNames(ret, dcd.getColName() );
						}

						gm=gm.nextToMe();
					}
				}
			}
		} catch (JRScheduleException ex) {
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}

		return ret;
	}

	/**
	 * The summary information of the fields, gathered from the data containers the view center
	 * knows; empty when none keeps any.
	 */
	public Hashtable getFldSummaryInfo() {
		Hashtable summaries = new Hashtable();
		String[] names = getAllDataContainerNodes();
		for (int i = 0; i < names.length; i++) {
			ContainerInfo info = rptViewCenter.getContainerInfo(names[i]);
			if (info != null && info.getFldSummaryInfo() != null) {
				summaries.putAll(info.getFldSummaryInfo());
			}
		}
		return summaries;
	}

	/** The summary information of the charts, gathered as getFldSummaryInfo does for the fields. */
	public Hashtable getChartSummaryInfo() {
		Hashtable summaries = new Hashtable();
		String[] names = getAllDataContainerNodes();
		for (int i = 0; i < names.length; i++) {
			ContainerInfo info = rptViewCenter.getContainerInfo(names[i]);
			if (info != null && info.getChartSummaryInfo() != null) {
				summaries.putAll(info.getChartSummaryInfo());
			}
		}
		return summaries;
	}

	public Vector getCurrGroupLevelValue(JetRptDataContainer dc) {
		// Group level values from the first level of the container's formula queue.
		FormulaQueue fq = getFormulaQueue(dc);
		return ReportTools.getGroupLevelValue(fq, 0);
	}

	// checks whether the sub-report's query is shared.
	private boolean isSharedSubReport(JetRptSubReport sRpt){
		JRptSetEngine setEngine = getRptSetEngine();
		ReportViewCenter center = null;
		// Under a sub report set engine the main view engine's center holds the shared status.
		// Inside a sub-report engine the key is this engine's toString, an underscore and the
		// instance name.
		if (setEngine instanceof JSubRptSetEngine) {
			JReportEngine calViewEngine = ((JSubRptSetEngine) setEngine).getMainViewEngine();
			center = calViewEngine.getReportViewCenter();
		} else {
			center = this.rptViewCenter;
		}
		String instName = null;
		if(this instanceof JSubReportEngine)
			instName = toString()+"_"+sRpt.getInstName();
		else
			instName = sRpt.getInstName();
		return center.isShared(instName);
	}

	// throws the logged exception when the sub-report engine is missed.
	public JSubReportEngine getSubReportEngine(JetRptSubReport subReport) throws JRSubReportMissedException {
		JSubReportEngine engine = null;
		boolean sharedQuery = false;

		boolean isShared = isSharedSubReport(subReport);
		// Shared sub-reports come from the shared center; a missing engine may throw the exception
		// recorded for it, otherwise null is returned.
		if (!isShared) {
			engine = rptViewCenter.getSubReportEngine(subReport.getInstName());
		}else{
			sharedQuery = true;
			JRptSetEngine setEngine = getRptSetEngine();
			ReportViewCenter center = null;
			if (setEngine instanceof JSubRptSetEngine) {
				JReportEngine calViewEngine = ((JSubRptSetEngine) setEngine).getMainViewEngine();
				center = calViewEngine.getReportViewCenter();
			} else {
				center = this.rptViewCenter;
			}
			engine = center.getSharedSubReportEngine(subReport);
		}

		if(engine == null){
			checkMissedSubReport(subReport, sharedQuery);
		}

		return engine;
	}

	private void checkMissedSubReport(JetRptSubReport subReport, boolean shared) throws JRSubReportMissedException{
		JRptSetEngine setEngine = getRptSetEngine();
		ReportViewCenter center = null;
		if (setEngine instanceof JSubRptSetEngine) {
			JReportEngine calViewEngine = ((JSubRptSetEngine) setEngine).getMainViewEngine();
			center = calViewEngine.getReportViewCenter();
		} else {
			center = this.rptViewCenter;
		}

		ReportCenter rptCenter =center.getRptCenter();
		// Unshared sub-reports are looked up by instance name, shared ones by report set path plus
		// the sub-report's report set name; only a recorded exception throws.
		if(!shared){
			Exception ex = rptCenter.getMissedNoSharedSubReportException(subReport.getInstName());
			if(ex != null)
				throw new JRSubReportMissedException(220051, ex);
		}else{
			String reportName = subReport.reportSet.get();
			reportName = center.getReportViewEngine().getRptSetEngine().getReportSet().getPath()+reportName;
			Exception ex = rptCenter.getMissedSharedSubReportException(reportName);
			if(ex != null)
				throw new JRSubReportMissedException(220051, ex);
		}
	}

	// Verifies whether the break data field belongs to the summarized data field's hierarchy.
	public boolean checkBreakNameValidationInTemplate(JetObject summarizedField,
													  String breakFieldName) {

		boolean ret = false;
		JetRptSection section = getSectionByObject(summarizedField);

		// Only fields in a section inside a group panel can be checked.
		if (section != null
				&& section.getParent() != null
				&& (section.getParent() instanceof JetRptGroupPanel)) {
			JetRptGroupPanel panel = (JetRptGroupPanel) section.getParent();
			//Base GroupBy is for summarized fields.
			String baseGroupBy = "";
			//Check if break field belongs summarized field's hierarchy.
			JetRptDataContainer dc = getContainerByObject(summarizedField);
			GroupModel gm = null;

			if (dc != null) {
				ContainerInfo containerInfo = this.rptViewCenter.getContainerInfo(dc.getInstName());
				if (containerInfo != null) {
					gm = containerInfo.getGroupModel();
					baseGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(panel,
						universe, containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo.getBLName());
				}
			}

			if(baseGroupBy!=null
					&& baseGroupBy.trim().length()>0
					&&gm!=null){

				String curName = null;
				// First moves down the chain to the level matching the panel's base group-by; a
				// match is equality or one name being the other plus the delimiter and more.
				// Example: level X matches a base of X, delimiter, Y.
				while (true) {
					curName = gm.getFullGroupByName();
					if(curName.equals(baseGroupBy)
							|| curName.startsWith(baseGroupBy + AggDesc.delim)
							|| baseGroupBy.startsWith(curName + AggDesc.delim)){
						break;
					}else{
						gm = gm.nextToMe();
						if (gm == null) {
							break;
						}
					}
				}
				// Then moves up looking for the break field by the same rule; if the first walk
				// ran off the chain the result stays false.
				while(gm!=null){
					curName = gm.getFullGroupByName();
					if(curName.equals(breakFieldName)
							|| curName.startsWith(breakFieldName + AggDesc.delim)
							|| breakFieldName.startsWith(curName + AggDesc.delim)){
						ret = true;
						break;
					}else{
						gm=gm.prevGroupModel();
					}
				}
			}
		}

		return ret;
	}

	public int getQueryIndex(JetRptDataContainer container, Group group)
			throws JRScheduleException, JRStopEngineException {
		return gtAccessor.getQueryIndex(container, group);
	}

	public int getQueryId(JetRptDataContainer container) throws JRScheduleException, JRStopEngineException {
		long start = 0;
		if(com.mirevo.util.JRLog.isTrace(5))
			start = System.currentTimeMillis();

		JetRptDataContainer jdc = checkDataContainer(container);
		int ret = -1;

		// gtAccessor must exist.
		ret = gtAccessor.getCurrQueryId(jdc);

		if(com.mirevo.util.JRLog.isTrace(5)){
			long end = System.currentTimeMillis();

			JRLog.trace(5, 5225019, new Object[]{name(), container.getInstName(), new Integer(ret)
					, new Long(end-start).toString()});
		}

		return ret;
	}

	public int getQueryIndex(JetRptDataContainer dc, int queryId) throws JRScheduleException, JRStopEngineException {
		int ret = -1;
		long start = 0;
		if(com.mirevo.util.JRLog.isTrace(5))
			start = System.currentTimeMillis();

		if(gtAccessor != null)
			ret = gtAccessor.getQueryIndex(dc, queryId);

		// No index throws code 225025 with the container name and query id.
		if(ret == -1){
			throw new JRScheduleException(225025, new Object[]{dc.getInstName(), new Integer(queryId)}, null);
		}

		if(com.mirevo.util.JRLog.isTrace(5)){
			long end = System.currentTimeMillis();
			JRLog.trace(5, 5225021, new Object[]{name(), dc.getInstName(), new Integer(queryId),
					new Integer(ret), new Long(end-start).toString()});
		}

		return ret;
	}

	protected boolean canCacheFilter(JetRptDataContainer dc){
		Vector vector = new Vector();
		getRptSubLinkContainers(vector);
		// Cacheable unless a sub-link or detail parameter is used by the query.
		return canCachedParamValue(dc, vector);
	}

	public void getRptSubLinkContainers(List list) {
		if (getType() == 1) {
			if (subLinkContainer != null)
				list.add(subLinkContainer);
		} else if (getType() == 2) {
			if (detailContainer != null)
				list.add(detailContainer);
		}
	}

	public boolean canCachedParamValue(JetRptDataContainer dc, List subLinkContainers) {
		// Example: sub-link on CUSTID, the query uses CUSTID and the report has CUSTID: false. No
		// sub-link containers or no query parameters: true.
		if (subLinkContainers == null || subLinkContainers.size() == 0)
			return true;

		Vector usedParamNames = null;
		JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(dc);
		if (ds != null) {
			usedParamNames = this.getRptSetEngine().getParamNamesUsedInQuery(ds.getDataSourceName(), ds.getQueryName());
		}

		if (usedParamNames == null || usedParamNames.size() == 0)
			return true;

		DbValueComparer limiter = null;
		Map detailInfo = null;
		Object sublink = null;
		for (int i = 0; i < subLinkContainers.size(); i++) {
			sublink = subLinkContainers.get(i);
			if (sublink instanceof JSubLinkContainer) {
				List sublinks = ((JSubLinkContainer) sublink).getSubLinks();
				//check all the sub-links.
				for (int j = 0; j < sublinks.size(); j++) {
					limiter = (DbValueComparer) sublinks.get(j);
					String paramName = limiter.getColumnName().toUpperCase();
					if (this.getParameters().containsKey(paramName) && usedParamNames.contains(paramName))
						return false;
				}
			} else if (sublink instanceof JDetailContainer) {
				detailInfo = ((JDetailContainer) sublink).getParamValues();
				if (detailInfo != null && detailInfo.size() > 0) {
					String[] params = (String[]) detailInfo.keySet().toArray(new String[]{});
					for (int j = 0; j < params.length; j++) {
						String paramName = params[j].toUpperCase();
						if (this.getParameters().containsKey(paramName) && usedParamNames.contains(paramName))
							return false;
					}
				}
			}
		}

		return true;
	}

	String getEngineLabel() {
		return getReportSetLabel() + this;
	}

	// "(report set instance name /report display name)"
	String getReportSetLabel() {
		String rptSetInstName = getRptSetInstName();
		// A missing report shows as null in the label.
		String reportName = rptReport == null ? null : rptReport.getDisplayName();
		return "(" + rptSetInstName + " /" + reportName + ")";
	}

	@Override
	public String name() {
		return "[MainEngine " + getEngineLabel() + "]: ";
	}

	public JavaFormula buildJavaFormula(Class formula) throws JRScheduleException {
		JavaFormula jf = null;
		ReflectiveOperationException throwable = null;
		try {
			// A null class gives null; reflection errors are logged and also give null.
			if (formula != null)
				jf = (JavaFormula)formula.newInstance();
		} catch (InstantiationException instantiationException) {
			throwable = instantiationException;
		} catch (IllegalAccessException illegalAccessException) {
			throwable = illegalAccessException;
		} finally {
			if (throwable != null && JRLog.isError(2))
				JRLog.error(2, throwable);
		}
		return jf;
	}

	public String getEngineKeyWord() {
		return this.rptViewCenter.getEngineKeyWord();
	}

	public int getCubeQueryId( JetRptCTCrossTab crossTab ){
		int queryId = -1;
		DataSet dataSet = ReportTools.getDataSet( crossTab );
		if( dataSet != null )
		{
			String instanceName = dataSet.getName();
			// The data set center must exist for the named data set.
			queryId = getReportSetCenter().getDataSetCenter( instanceName ).getCubeQueryId();
		}
		return queryId;
	}

	public boolean canGetCubeCursor(String containerName){
		ContainerInfo ci = this.rptViewCenter.getContainerInfo(containerName);
		// Unknown containers give false.
		if(ci != null){
			return ci.isCubeAble();
		}
		return false;
	}
	
	public CubeCursor getCubeViewCursor(JetRptCTCrossTab jetRptCTCrossTab)
		throws JRScheduleException, JRStopEngineException {
		return cursorAccessor.getCubeViewCursor(jetRptCTCrossTab);
	}

	// maps between dimension names and mapping names of a data set.
	private DimensionNameManager getDimensionNameManager(DataSet ds) {
		DimensionNameManager manager = this.getReportViewCenter().getDimensionNameManager(ds.getName());
		return manager;
	}

	public String getMappingNameByDimName(DataSet ds, String dimName) {
		DimensionNameManager manager = getDimensionNameManager(ds);
		return manager.getMappingNameByDimName(dimName);
	}

	public String getDimNameByMappingName(DataSet ds, String mappingName) {
		DimensionNameManager manager = getDimensionNameManager(ds);
		return manager.getDimNameByMappingName(mappingName);
	}

	public JDbBufferData getValueList(JetRptDataContainer dc, String fld, boolean original, boolean removeNulls) throws JRScheduleException, JRStopEngineException
	{
		JDbBufferData vl = null;

		try
		{
			// A container that resolves to null gives null.
			JetRptDataContainer jdc = checkDataContainer(dc);
			if (jdc == null)
				return vl;

			ContainerInfo ci = getContainerInfo(jdc.getInstName());
			List ids = null;

			// the richest group branch for the field.
			String richestBranch = "";

			// Current values use the current group queries; original values use the component
			// queries returned by checkToken.
			if(!original) {
				ids = getCurQueryIds(dc);
			} else {
				// ensure the same query results are used for original values.
				ids = checkToken(dc);
			}

			// No queries give null.
			if (ids == null || ids.size() <= 0)
				return null;

			if
			(
				ci.dataSetType == ContainerInfo.DATASET_HDS
			)
			{
				// HDS: the first branch that starts with the field's branch plus a dot, equals it,
				// or is blank is used, or the first at all when the field's branch is blank;
				// without a match the last branch is used. Example: field branch ORD, branches
				// CUST and ORD.LINE: ORD.LINE.
				String fieldCategory =
					ReportTools.getAvailableBranch
					(
						fld,
						ci.getFldToBranch(),
						ci.getFmlToBranch()
					);
				Vector branchNames = ci.getBranchNames();
				if (branchNames != null) {
					for (int i = 0; i < branchNames.size(); i++) {
						richestBranch = (String) branchNames.elementAt(i);
						if (richestBranch.startsWith(fieldCategory + ".") || richestBranch.equals(fieldCategory) || richestBranch.trim().length() == 0 || fieldCategory.trim().length() == 0)
							break;
					}
				}
			}

			// Non-HDS original values come straight from the data service over all query ids.
			if
			(
				ci.dataSetType != ContainerInfo.DATASET_HDS
				&&
				original
			)
			{
				int arrIdx[] = new int[ids.size()];
				for(int i=0;i<arrIdx.length;i++){
					arrIdx[i] = ((Integer)ids.get(i)).intValue();
				}

				vl = getDataService().getValueList(arrIdx, fld, removeNulls);
			}
			else
			{
				int idx[] = new int[ids.size()];
				Group gps[] = new Group[idx.length];
				GroupModel gm[] = new GroupModel[idx.length];

				for(int i = 0; i < idx.length; i++) {
					idx[i] = ((Integer)ids.get(i)).intValue();
					JQuery q = getDataService().getQuery(idx[i]);
					gps[i] = getDataService().getResult(idx[i]);
					// Every result is awaited in full; a stop meanwhile throws code 225026.
					gps[i].waitWholeReady();

					if(isStopping()) {
						if (com.mirevo.util.JRLog.isTrace(5))
							JRLog.trace(5,name() + " STOP In JReportEngine.getValueList.");

						throw new JRStopEngineException(225026,
														new String[]{"engine is stopped when getting value list."}, null );
					}

					GroupModel group = gps[i].getGroupModel();

					if
					(
						ci.dataSetType == ContainerInfo.DATASET_HDS
					)
					{
						// HDS uses the leaf list of the chosen branch, falling back to the group's
						// leaf when there is none.
						LeafGroupList leaves =
							(LeafGroupList) ((JHDSQuery) q).getRecordModel().getGroupables().get(richestBranch);

						if (leaves != null)
							gm[i] = leaves.getLeafModel();
						else
							gm[i] = group.getLeaf();
					}
					else
					{
						gm[i] = group.getLeaf();
					}
				}

				if( original ) {
					vl = GroupTool.getOriginalValueList( gps, gm, fld, removeNulls );
				} else {
					vl = GroupTool.getValueList( gps, gm, fld, removeNulls );
				}
			}
		} catch (DSException ex) {
			// Data service failures become code 225001.
			throw new JRScheduleException(225001, new String[]{" DataContainer [" + dc.getInstName() + "]"}, ex);
		}

		return vl;
	}

    @Override
    public void stop() {
        // The flag is set first, so waiters wake and later checks see it before anything is torn
        // down.
        setStopFlag();
        long beginTime = 0;

        if (JRLog.isTrace(5)) {
            beginTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " Stop In JReportEngine!!! Begin at:"
                    + new Timestamp(beginTime));
        }

        // Only the main engine tells the communicator it is stopping.
        if (!(this instanceof JSubReportEngine) && communicator != null)
            communicator.setBeStopping(true);

        if (streamEngine != null)
            streamEngine.stop();

        // Shared sub set engines stop before exclusive sub-report engines.
        if (rptViewCenter != null) {
            JSubRptSetEngine[] substreamEngines =
                    rptViewCenter.getSharedSubEngines();
            int sharedStreamEngineCount =
                    substreamEngines == null ? 0 : substreamEngines.length;
            for (int i = 0; i < sharedStreamEngineCount; i++) {
                if (substreamEngines[i] == null)
                    continue;
                substreamEngines[i].stop();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            name() + " Stop share SubRptSetEngines: "
                                    + substreamEngines[i]
                                    + ", in " + "JReportEngine!!! Begin at:"
                                    + new Timestamp(System.currentTimeMillis()));
                }
            }

            JSubReportEngine[] subEngines =
                    rptViewCenter.getExclusiveSubEngines();
            int subEngineCount = subEngines == null ? 0 : subEngines.length;
            for (int i = 0; i < subEngineCount; i++) {
                if (subEngines[i] != null) {
                    subEngines[i].stop();
                }
            }
        }

        if (gtAccessor != null) {
            gtAccessor.stopRunning();
        }
        if (groupEngine != null) {
            try {
                // The group thread is interrupted; a SecurityException drops the reference
                // instead.
                groupEngine.interrupt();
            }
            catch (java.lang.SecurityException e) {
                if (JRLog.isTrace(2)) {
                    JRLog.trace(2,
                            "can not stop groupEngine started by JReportEngine");
                }
                groupEngine = null;
            }
        }

        if (JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            String sName = name();
            JRLog.trace(5,
                    5225010,
                    new Object[]{sName, new Long(endTime - beginTime).toString()});
            JRLog.trace(5, name() + "Stop In JReportEngine!!! End at:"
                    + new Timestamp(System.currentTimeMillis()));
        }
    }

    public void clear() {
        synchronized (lock) {
            long beginTime = 0;
            if (JRLog.isTrace(5)) {
                beginTime = System.currentTimeMillis();
                JRLog.trace(5, name() + " Clear In JReportEngine!!! Begin at:"
                        + new Timestamp(beginTime));
            }
            // Sub-engines are cleared before this engine's accessors.
            if (rptViewCenter != null) {
                JSubRptSetEngine[] substreamEngines =
                        rptViewCenter.getSharedSubEngines();
                int sharedStreamEngineCount =
                        substreamEngines == null ? 0 : substreamEngines.length;
                for (int i = 0; i < sharedStreamEngineCount; i++) {
                    if (substreamEngines[i] == null)
                        continue;
                    substreamEngines[i].clear();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " Clear share SubRptSetEngines: "
                                + substreamEngines[i] + ", in "
                                + "JReportEngine!!! Begin at:"
                                + new Timestamp(System.currentTimeMillis()));
                    }
                }

                JSubReportEngine[] subEngines =
                        rptViewCenter.getExclusiveSubEngines();
                int subEngineCount = subEngines == null ? 0 : subEngines.length;
                for (int i = 0; i < subEngineCount; i++) {
                    if (subEngines[i] != null) {
                        subEngines[i].clear();
                    }
                }
            }

            if (gtAccessor != null) {
                gtAccessor.clearMem();
                gtAccessor = null;
            }

            if (cursorAccessor != null) {
                cursorAccessor.closeAllCubeViewCursor();
                cursorAccessor = null;
            }

            if (groupEngine != null && groupEngine.isAlive()) {
                groupEngine.stop();
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name()
                        + " Clear In JReportEngine!!! pls ignore the below code for setting error flag, however no error here. ");
            }

            // The error flag wakes waitFinished and stays set until initEngineFlag;
            // clearForReusing then resets isStopping so the engine can start again.
            setErrorFlag();
            clearForReusing();

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " Clear In JReportEngine!!! End at:"
                        + new Timestamp(System.currentTimeMillis()));
            }

            if (JRLog.isTrace(5)) {
                long endTime = System.currentTimeMillis();
                String sName = name();
                JRLog.trace(5,
                        5225009,
                        new Object[]{sName, new Long(endTime - beginTime).toString()});
            }
        }
    }

    @Override
    public void clearMem() {
        // already cleared
        if (!canUsed)
            return;

        long beginTime = 0;
        if (JRLog.isTrace(5)) {
            beginTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " ClearMem In JReportEngine!!! Begin at:"
                    + new Timestamp(System.currentTimeMillis()));
        }

        try {
            // Everything is released under lock; failures are logged and the engine still ends
            // unusable.
            synchronized (lock) {
                if (dataChannelManager != null) {
                    dataChannelManager.closeAllDataChannels();
                }
                if (subLink != null) {
                    subLink.clear();
                }
                currentRecord = null;
                currentGroup = null;
                vecSubReports.clear(); // vector to store the subreport

                javaFormula = null;
                rptReport = null;
                rptReportRunAbso = null;

                universe = null;

                // Only the main engine frees the communicator and stream engine.
                if ((!(this instanceof JSubReportEngine))
                        && (communicator != null)) {
                    if (JRLog.isTrace(5)) {
                        long time = System.currentTimeMillis();
                        JRLog.trace(5, name()
                                + " call communicator.clearMem()!!! In JReportEngine.clearMem() Begin at:"
                                + new Timestamp(time)
                                + ", communicator is: " + communicator);
                    }
                    communicator.clearMem();
                    communicator = null;
                }
                if ((!(this instanceof JSubReportEngine))
                        && (streamEngine != null)) {
                    if (JRLog.isTrace(5)) {
                        long time = System.currentTimeMillis();
                        JRLog.trace(5, name()
                                + " call streamEngine.clearMem()!!! In JReportEngine.clearMem() Begin at:"
                                + new Timestamp(time)
                                + ", streamEngine is: " + streamEngine);
                    }
                    streamEngine.clearMem();
                    streamEngine = null;
                }

                // only the main engine clears beforeRun
                if ((!(this instanceof JSubReportEngine))
                        && (null != beforeRun)) {
                    beforeRun.clear();
                }

                if (linkMainColNameMap != null) {
                    linkMainColNameMap.clear();
                }
                if (linkSubColNameMap != null) {
                    linkSubColNameMap.clear();
                }
                if (htLinkObjectLinkInfos != null) {
                    htLinkObjectLinkInfos.clear();
                }
                if (gtAccessor != null) {
                    gtAccessor.clearMem();
                    gtAccessor = null;
                }


                if (cursorAccessor != null) {
                    cursorAccessor.closeAllCubeViewCursor();
                    cursorAccessor = null;
                }

                if (reportThreadGroup != null) {
                    // destroy the thread group once no thread is active in it
                    if (!reportThreadGroup.isDestroyed() &&
                            reportThreadGroup.activeCount() == 0) {
                        reportThreadGroup.destroy();
                    }
                    reportThreadGroup = null;
                }

                if (groupEngine != null && groupEngine.isAlive()) {
                    groupEngine.stop();
                    groupEngine = null;
                }

            }
        }
        catch (Throwable e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        finally {
            // The token is released and canUsed cleared in finally, so even a failed clear leaves
            // the engine unusable.
            if (cpuToken != null) {
                cpuToken.release(this);
            }

            canUsed = false;

            if (JRLog.isTrace(5)) {
                long endTime = System.currentTimeMillis();
                String sName = name();
                JRLog.trace(5,
                        5225008,
                        new Object[]{sName, new Long(endTime - beginTime).toString()});
                JRLog.trace(5, name() + " ClearMem In JReportEngine!!! End at:"
                        + new Timestamp(endTime));
            }
        }

    }

    private void clearForReusing() {
        // notify the threads waiting on waitFinishLock
        synchronized (waitFinishLock) {
            isStopping = false;
            if (JRLog.isTrace(5)) {
                String sName = name();
                JRLog.trace(5, sName + " clearStopFlag() In JReportEngine!!!"
                        + ", isStopping is " + isStopping);
            }

            waitFinishLock.notifyAll();
        }

    }

    public List getCurQueryIds(JetRptDataContainer dataContainer)
            throws JRScheduleException {
        dataContainer = checkDataContainer(dataContainer);
        // gtAccessor must exist.
        return this.gtAccessor.getCurQueryIds(dataContainer);
    }

    private List checkToken(JetRptDataContainer dc)
            throws JRScheduleException {
        dc = checkDataContainer(dc);
        // Returns the component query ids of the checked container.
        return this.gtAccessor.getComponentQueryIds(dc);
    }

    public List getQueryIds(JetRptDataContainer dc, boolean component)
            throws JRScheduleException {
        // Null without an accessor; component selects component queries, otherwise group queries.
        if (gtAccessor == null)
            return null;

        dc = checkDataContainer(dc);
        return component ? gtAccessor.getComponentQueryIds(dc) : gtAccessor
                .getGroupQueryIds(dc);
    }

    public void closeQuerysForSelf(String accessKey, boolean component)
            throws JRScheduleException {
        // Cube cursors are closed only for group access.
        if (cursorAccessor != null && !component) {
            cursorAccessor.closeCubeViewCursor(accessKey);
        }
        if (gtAccessor != null) {
            if (component)
                gtAccessor.closeComponentQuery(accessKey);
            else
                gtAccessor.closeGroupQuery(accessKey);
        }
    }

    public void closeAllGroups() {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "closeAllGroups() begin at:"
                    + new Timestamp(System.currentTimeMillis()));
        }

        if (gtAccessor != null) {
            // Does nothing without an accessor.
            gtAccessor.closeAllGroups();
        }
    }

    public void freeCurrentGroupResource(JetRptDataContainer rptDataContainer) {
        if (JRLog.isTrace(5)) {
            String sName = name();
            long currTime = System.currentTimeMillis();
            JRLog.trace(5, sName + "\t... freeCurrentGroupResource..."
                    + "begin at: " + new Timestamp(currTime)
                    + " , rptDataContainer =  "
                    + EngineTools.printContainerInfor(rptDataContainer));
        }
        int queryId = -1;
        try {
            // Only outside DHTML and with an accessor.
            if (gtAccessor != null && !isDHTML()) {
                JetRptDataContainer checkedContainer = checkDataContainer(rptDataContainer);

                if (checkedContainer != null) {

                    queryId = gtAccessor.getCurrQueryId(checkedContainer);

                    // keep the buffers while an on-screen filter control
                    // refers to this data container
                    if (htDcToFilterControls != null) {
                        String sDcInstName = checkedContainer.getInstName();

                        if (htDcToFilterControls.containsKey(sDcInstName))
                            return;

                        Enumeration enu = htDcToFilterControls.keys();

                        while (enu.hasMoreElements()) {
                            try {
                                String currControlName = (String) enu
                                        .nextElement();
                                JetRptDataContainer currDataContainer = checkDataContainer((JetRptDataContainer) rptReport
                                        .nameToObject(currControlName));

                                if (currDataContainer != null
                                        && currDataContainer.getInstName()
                                        .equalsIgnoreCase(sDcInstName))
                                    return;
                            }
                            catch (JRScheduleException ex) {
                                if (JRLog.isError(3)) {
                                    JRLog.error(3,
                                            "Free Current Group Resource error!"
                                                    + " for dataContainer[ "
                                                    + rptDataContainer.getInstName()
                                                    + "]  ----"
                                                    + " when checking on screen filter for the dataContainer, Message: "
                                                    + ex.getMessage(),
                                            null);
                                }

                            }
                        }
                    }

                    if (queryId != -1) {

                        int rid = -1;
                        int originBaseId = -1; // filter query id for current
                        // group query

                        boolean cleanDataContainer = false;

                        ContainerInfo containerInfo = getContainerInfo(checkedContainer
                                .getInstName());

                        // True when the result may be cached per template.
                        cleanDataContainer = clearMem(containerInfo, queryId);

                        // An inheriting, unfiltered, cacheable result is kept for obtainGroup to
                        // reuse; every other case closes it.
                        if ((!ReportTools.isRealDataInherit(checkedContainer))
                                || hasFilterInfo(checkedContainer)
                                || hasFilterInfoForAction(checkedContainer)
                                || !cleanDataContainer) {
                            JQuery query = getDataService().getQuery(queryId);

                            // The raw query id is found through the original base, the component
                            // filter base and the root raw query.
                            if (query instanceof JGroupQuery) {

                                originBaseId = ((JGroupQuery) query)
                                        .getOriginalBaseId();

                                int baseId = ((JComponentFilterQuery) getDataService()
                                        .getQuery(originBaseId))
                                        .getBaseId();

                                // get the raw query id
                                rid = ReportTools.getRootRawQuery(
                                        baseId, getDataService()).getQueryId();
                            }

                            // check max use memory
                            int groupCacheMemUsed = 0;

                            int maxGSize = containerInfo.getMaxGSize();

                            DataCacheInfo groupCacheInfo = getDataService()
                                    .getDataCacheInfo(queryId);

                            if (groupCacheInfo != null) {
                                groupCacheMemUsed = groupCacheInfo.getUsedMemory();
                            }

                            // The largest group buffer seen is recorded for the buffer report.
                            if (groupCacheMemUsed > maxGSize) {
                                containerInfo.setMaxGSize(groupCacheMemUsed);
                            }

                            // close group query cache file
                            IntVector gidsWithSameRid = gtAccessor
                                    .closeDataBuffer(rptDataContainer
                                                    .getInstName(), queryId, rid);

                            containerInfo.setCurrQid(-1);

                            // close raw query cache file
                            if (rid != -1 && !cleanDataContainer) {
                                int rawCacheMemUsed = 0;

                                int maxRSize = containerInfo
                                        .getMaxRSize();

                                DataCacheInfo rawCacheInfo = getDataService()
                                        .getDataCacheInfo(rid);

                                rawCacheMemUsed = rawCacheInfo
                                        .getUsedMemory();

                                if (rawCacheMemUsed > maxRSize) {
                                    containerInfo
                                            .setMaxGSize(rawCacheMemUsed);
                                }
                                // free posterity group and raw query

                                if (gidsWithSameRid != null
                                        && gidsWithSameRid.size() > 0) {
                                    freePosterityGroupResourceBy(rptDataContainer,
                                            gidsWithSameRid, rid);
                                }
                                // local dataset of DataContainer
                                gtAccessor.closeLocalRQueryByRawId(rid);

                            }
                        }
                    }

                }
            }
        }
        catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "Free Current Group Resource error!"
                        + " for dataContainer[ "
                        + rptDataContainer.getInstName() + "]", ex);
            }
        }
        if (JRLog.isTrace(5)) {
            String sName = name();
            long currTime = System.currentTimeMillis();
            JRLog.trace(5, sName + "\t... freeCurrentGroupResource end at: "
                    + new Timestamp(currTime) + " , rptDataContainer = "
                    + EngineTools.printContainerInfor(rptDataContainer)
                    + ", currQid = " + queryId);
        }
    }

    // close the group buffers of child data containers that share the same
    // raw query
    private void freePosterityGroupResourceBy(JetRptDataContainer rptDataContainer,
                       IntVector gidsWithSameRid, int rid) {

        String currDcInstName = rptDataContainer.getInstName();
        if (JRLog.isTrace(5)) {
            String sName = name();
            long currTime = System.currentTimeMillis();
            JRLog.trace(5, sName + "\t... freePosterityGroupResourceBy"
                    + " begin at: " + new Timestamp(currTime)
                    + " , root rptDataContainer =  "
                    + currDcInstName
                    + ", gIdsWithSameRid = " + gidsWithSameRid
                    + ", rid = " + rid);
        }

        String[] qids = rptViewCenter
                .getChildrenDataContainerNames(currDcInstName);

        String rDcInstName = null;
        String[] rDcInstNames = null;

        ContainerInfo containerInfo = null;

        // Only inheriting, template-cacheable children are considered; each current query still in
        // the shared list is closed and the returned list replaces it, ending once empty.
        for (int i = 0; i < qids.length; i++) {
            containerInfo = getContainerInfo(qids[i]);

            if (containerInfo != null) {
                JetRptDataContainer childDc = containerInfo.getContainer();

                if (ReportTools.isRealDataInherit(childDc)
                        && containerInfo.isCacheTempl()) {
                    // current have opened groups
                    List list = gtAccessor.getCurQueryIds(childDc);
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            int qid = ((Integer) list.get(j)).intValue();

                            if (gidsWithSameRid.contains(qid)) {
                                gidsWithSameRid = gtAccessor.closeDataBuffer(
                                        childDc.getInstName(), qid, rid);
                                if (gidsWithSameRid.size() == 0) {
                                    return;
                                }
                            }
                        }
                    }
                } // JetRptDataContainer is real-data inherit and isCacheTempl
            }
        }
    }

    public void freeGroupResource(JetRptDataContainer rptDataContainer,
                                  int queryId) {
        if (JRLog.isTrace(5)) {
            String sName = name();
            JRLog.trace(5, sName + "\t... freeGroupResource..."
                    + " , rptDataContainer =  "
                    + rptDataContainer.getInstName() + ", queryId = "
                    + queryId);
        }
        try {
            // Same as freeing the current group, but for the given id and without the
            // filter-control check.
            if (gtAccessor != null && !isDHTML()) {
                int rid = -1;
                int originBaseId = -1; // filter query id for current group
                // query

                ContainerInfo containerInfo = getContainerInfo(rptDataContainer
                        .getInstName());
                JQuery query = getDataService().getQuery(queryId);
                if (query instanceof JGroupQuery) {

                    originBaseId = ((JGroupQuery) query).getOriginalBaseId();
                    int baseId = ((JComponentFilterQuery) getDataService()
                            .getQuery(originBaseId)).getBaseId();

                    // get the raw query id
                    rid = ReportTools
                            .getRootRawQuery(baseId, getDataService()).getQueryId();

                }
                // check max use memory
                int maxGSize = containerInfo.getMaxGSize();

                DataCacheInfo groupCacheInfo = getDataService()
                        .getDataCacheInfo(queryId);
                int groupCacheMemUsed = groupCacheInfo.getUsedMemory();
                if (groupCacheMemUsed > maxGSize) {
                    containerInfo.setMaxGSize(groupCacheMemUsed);
                }
                // close group query cache file
                gtAccessor.closeDataBuffer(rptDataContainer.getInstName(),
                        queryId, rid);

                // close raw query cache file
                if (rid != -1 && !clearMem(containerInfo, queryId)) {
                    int maxRSize = containerInfo
                            .getMaxRSize();

                    DataCacheInfo rawCacheInfo = getDataService()
                            .getDataCacheInfo(rid);
                    int rawCacheMemUsed = rawCacheInfo.getUsedMemory();
                    if (rawCacheMemUsed > maxRSize) {
                        containerInfo.setMaxGSize(rawCacheMemUsed);
                    }

                    // local dataset of DataContainer
                    gtAccessor.closeLocalRQueryByRawId(rid);

                }
            }
        }
        catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "Free Group Resource error!"
                        + " for dataContainer[ "
                        + rptDataContainer.getInstName() + "]", ex);
            }
        }
    }

    public void freeGroupResource(JetRptDataContainer rptDataContainer,
                                  Group group) {
        // The group is ignored; the container's current group is freed.
        freeCurrentGroupResource(rptDataContainer);
    }

    public void stopLayoutOnly() {
        if (JRLog.isTrace(5)) {
            String sName = name();
            JRLog.trace(5, sName + "\t... stopLayoutOnly()"
                    + " begin at:" + new Timestamp(System.currentTimeMillis()));
        }

        // Only the stream engine stops; group work goes on.
        if (streamEngine != null)
            streamEngine.stop();
    }

    public Thread[] getAllThreads() {
        List list = new ArrayList();
        // Group threads, then the stream engine's, then every sub-report engine's.
        if (threadGroup != null) {
            for (int i = 0; i < threadGroup.size(); i++)
                list.add(threadGroup.get(i));
        }
        if (streamEngine != null) {
            Thread[] threads = streamEngine.getAllThreads();
            int streamEngineThreadCount = threads == null ? 0 : threads.length;
            for (int i = 0; i < streamEngineThreadCount; i++)
                list.add(threads[i]);
        }
        if (rptViewCenter != null) {
            JSubReportEngine[] subEngines =
                    rptViewCenter.getAllSubReportEngine();
            int subEngineCount = subEngines == null ? 0 : subEngines.length;
            for (int i = 0; i < subEngineCount; i++) {
                if (subEngines[i] == null)
                    continue;
                Thread[] threads = subEngines[i].getAllThreads();
                int threadCount = threads == null ? 0 : threads.length;
                for (int j = 0; j < threadCount; j++)
                    list.add(threads[j]);
            }
        }

        return (Thread[]) list.toArray(new Thread[0]);
    }

    public void getReportEngineInfo(ReportEngineInfo info) {
        // Only present parts are reported.
        if (threadGroup != null) {
            info.setAllThreads((Thread[]) threadGroup.toArray(new Thread[0]));
        }
        info.setEngineID(id);
        info.setEngineName(getRptViewName());
        if (streamEngine != null) {
            StreamEngineInfo streamInfo = new StreamEngineInfo();
            streamEngine.getStreamEngineInfo(streamInfo);
            info.setStreamEngineInfo(streamInfo);
        }
        if (communicator != null) {
            ExportEngineInfo exportInfo = new ExportEngineInfo();
            communicator.getExportEngineInfo(exportInfo);
            info.setExportEngineInfo(exportInfo);
        }
    }

    public int getLimitedRecNum() {
        return getRptSetEngine().getLimitedRecNum();
    }

    public int getType() {
        return getRptSetEngine().getType();
    }

    public JReportEngine getMainReportEngine() {
        if (!(this instanceof JSubReportEngine)) {
            return this;
        }

        JReportEngine mainReportEngine = this;
        // Follows getMainEngine until an engine that is not a sub-report engine.
        while (mainReportEngine instanceof JSubReportEngine) {
            mainReportEngine = ((JSubReportEngine) mainReportEngine)
                    .getMainEngine();
        }
        return mainReportEngine;
    }

    private JetRptReport rptReportRunAbso = null;
	/**
	 * Returns the names of the parameters used by the given data container, or null if there are none.
	 */
	public String[] getParamNameList(JetRptDataContainer container) {
		String [] rst=null;
		// Only section objects and new tables; null when there are no parameters.
		if (container instanceof JetRptSectionObject || container instanceof JetRptNewTable)
		try{
			JetRptDataContainer dataContainer = checkDataContainer(container);
			if (dataContainer != null) {
				MappingFldsParseTool parseEngine = getContainerInfo(dataContainer.getInstName()).getParseEngine();
				if (parseEngine != null) {
					Set set = parseEngine.getParamsBuff().keySet();
					if (set != null && set.size() > 0) {
						rst=(String[])set.toArray(new String[0]);
					}
				}
			}
		}
		catch(JRScheduleException z){
			if (JRLog.isError(2))
				JRLog.error(2, z);
		}
		
		return rst;
	}

    /**
     * Returns the sort memory size.
     */
    public int getSortMemorySize() {
        return getRptSetEngine().getSortMemorySize();
    }	
	
	private boolean clearMem(ContainerInfo ci, int gid){
		// Answers whether the result is cacheable per template: false when the info is not, or
		// when a non-inheriting container with data set parameters has a query not cached by
		// parameter value.
		boolean rs = ci.isCacheTempl();
		if (rs) {
			boolean bInheritDS = ReportTools.isRealDataInherit(ci.getContainer());
			boolean bUsePs = false;
			Vector vDsP = ci.getDataSetP();
			if (vDsP != null && vDsP.size() > 0)
				bUsePs = true;
			
			if (!bInheritDS && bUsePs && gtAccessor.isNoCachedByPValue(gid))
				rs = false;
		}	
		return rs;
	}
    public synchronized void updateRptTemplateAbso(JetRptReport rpt) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " *** updateRptTemplateAbso in report enigne ( "
					+ EngineTools.printObject(rpt) + " )");
		}    	
		
		// Only rptReport changes; no container or group query is rebound.
		if (rptReport != rpt) {
			rptReport = rpt;
		}	
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " *** the current report template in report enigne after updateRptTemplateAbso is: " 
					+ " rptReport = "
					+ EngineTools.printObject(rptReport)
					+ ", rptReport_Run = "
					+ EngineTools.printObject(rptReportRunAbso));
		}
    }	

    public ActionRelationInfo[] doActionInfo(ActionRelationInfo[] ariInfos) throws JRScheduleException, JRStopEngineException {
        Vector vActionInfo = new Vector();
        // The results of parseContainer for each container, in order.
        for (int i = 0; i < ariInfos.length; i++) {
            JetRptDataContainer container = ariInfos[i].getContainer();
            if(container != null){
                parseContainer(container, ariInfos[i].getDataLevel(), vActionInfo);
            }
        }
        ActionRelationInfo[] combinedActionInfos = (ActionRelationInfo[]) vActionInfo.toArray(new ActionRelationInfo[0]);
        return combinedActionInfos;
    }
	
    /**
     * Collects the run actions for the given container, its descendants and its parent container.
     */
    public Vector parseTemplate(JetRptDataContainer dc, JetRptDataContainer viewerDC)throws JRScheduleException, JRStopEngineException {
        Vector vActionInfo = new Vector();
        String dcName = dc.getInstName();
        viewerDC.getInstName();
        String[] dcs = getAllDataContainerNodes();

        ContainerInfo ci = null;
        String parentDCName = null;
        // The parent is the container's info's parent, or the container whose includingDC includes
        // it; an info missing from the view center throws code 225005.
        for(int j = 0; j < dcs.length; j++) {
            String currDCName = dcs[j];
            ci = rptViewCenter.getContainerInfo(currDCName);
            if (ci == null)
                throw new JRScheduleException(225005, new String[]{currDCName}, null);
            if (ci.getContainer().getInstName().equals(dcName)) {
                if (ci.getParentContainer() != null)
                    parentDCName = ci.getParentContainer().getInstName();
                break;
            }
            else if (ci.includingDC.contains(dcName)) {
                parentDCName = ci.getContainer().getInstName();
                break;
            }
        }

        // The container and each descendant are queued at both data levels, full before partial.
        vActionInfo.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DATA_LEVEL_FULL));
        vActionInfo.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DATA_LEVEL_PARTIAL));
        String [] children = rptViewCenter.getDescendant(dcName);
        for(int i=0; i< children.length; i++){
            JetRptDataContainer child = (JetRptDataContainer)dc.nameToObject(children[i]);
            vActionInfo.addElement(new ActionRelationInfo(child, ActionRelationInfo.DATA_LEVEL_FULL));
            vActionInfo.addElement(new ActionRelationInfo(child, ActionRelationInfo.DATA_LEVEL_PARTIAL));
        }
        
        if(parentDCName != null){
            JetRptDataContainer parent = (JetRptDataContainer)rptReport.nameToObject(parentDCName);
            vActionInfo.addElement(new ActionRelationInfo(parent, ActionRelationInfo.DATA_LEVEL_FULL));
            vActionInfo.addElement(new ActionRelationInfo(parent, ActionRelationInfo.DATA_LEVEL_PARTIAL));

            // The parent is refreshed in the context of its own parent.
            refreshContainerDataInParent(rptViewCenter.getContainerInfo(parentDCName).getParentContainer(), parent, true);
        }
        
        return vActionInfo;
    }    
    
    /**
     * Adds to relationVector the containers, with their data levels, that have to run
     * for the given container at the given data level.
     * @param currentDC
     * @param dataLevel
     * @param relationVector (out)
     */
    public void parseContainer(JetRptDataContainer currentDC, int dataLevel, Vector relationVector) throws JRScheduleException, JRStopEngineException {
        String currentDCName = currentDC.getInstName();
        ContainerInfo ci = null;
        String parentDCName = null;
        String[] allDCNodes = getAllDataContainerNodes();
        boolean isSpecialCase = false;
        boolean includeDC = false;
        boolean found = false;
        // The first info that names the container or includes it decides; a missing info throws
        // code 225005.
        for(int i=0; i<allDCNodes.length; i++){
            String nodeName = allDCNodes[i] ;
            ci = rptViewCenter.getContainerInfo(nodeName);
            if (ci == null)
                throw new JRScheduleException(225005, new String[]{nodeName}, null);
            if (ci.getContainer().getInstName().equals(currentDCName)) {
                isSpecialCase = false;
                if (ci.getParentContainer() != null)
                    parentDCName = ci.getParentContainer().getInstName();
                found = true;
                break;
            }
            else if (ci.includingDC.contains(currentDCName)) {
                // the current container is included by another container, which acts as its parent
                isSpecialCase = true;
                parentDCName = ci.getContainer().getInstName();
                found = true;
                break;
            }
        }
        
        boolean isPointedPathContainer = false;
        // Only containers the current template resolves by name are refreshed. includeDC is set
        // when refreshContainerData returns false, which sends the work to the parent at the full level below.
        if(rptReport.nameToObject(currentDCName) != null){
        	isPointedPathContainer = true;
        	includeDC = !refreshContainerData(currentDC, true, true);
        }
        
        JetRptDataContainer parentDC = null;
        if(parentDCName != null){
            parentDC = (JetRptDataContainer)rptReport.nameToObject(parentDCName);
        } else if (isPointedPathContainer && !found) {
            parentDC = checkDataContainer(ObjectLogicFactory.getDataContainerLogic().getDataContainer(currentDC, true));
        }

        // Outcomes when the container was found: as a node at the full level it runs itself at
        // the full level, or at the partial level plus its parent at the full level when
        // includeDC is set. As an included container, only its parent at the full level is
        // added, at the full level just when includeDC is false. When the template can't resolve
        // its name, it runs at the partial level unless included.
        if (found) {
            if (isPointedPathContainer) {
                if(dataLevel == ActionRelationInfo.DATA_LEVEL_FULL){
                    if(!isSpecialCase){
                        if(includeDC){
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DATA_LEVEL_PARTIAL));
                            relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DATA_LEVEL_FULL));
                        } else {
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DATA_LEVEL_FULL));
                        }
                    } else if(!includeDC){
                        relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DATA_LEVEL_FULL));
                    }
                } else if(dataLevel == ActionRelationInfo.DATA_LEVEL_PARTIAL){
                    if(!isSpecialCase){
                        if(includeDC){
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DATA_LEVEL_PARTIAL));
                            relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DATA_LEVEL_FULL));
                        } else {
                            relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DATA_LEVEL_PARTIAL));
                        }
                    } else if(!includeDC){
                        relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DATA_LEVEL_FULL));
                    } else {
                        relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DATA_LEVEL_FULL));
                    }
                }
            } else {
                if(!isSpecialCase){
                    relationVector.addElement(new ActionRelationInfo(currentDC, ActionRelationInfo.DATA_LEVEL_PARTIAL));
                }
            }
        } else if (isPointedPathContainer && includeDC) {
            relationVector.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DATA_LEVEL_FULL));
        }
    }

    /**
     * This returns the "current" calculated field - formula queue
     * @param	sourceNode container which be designated
     * 
     */
    public Hashtable getCtFormulaQueue(JetRptDataContainer sourceNode) {
    	Hashtable hFml = null;
        try {
            // Null when the container has no info; schedule errors are logged.
            String container = checkDataContainer(sourceNode).getInstName();
            ContainerInfo ci = getContainerInfo(container);
            if (ci != null)
                hFml = ci.getCTFldFmlQueue();
        }
        catch(JRScheduleException z){
            if (JRLog.isError(2))
                JRLog.error(2, z);
        }
        return hFml;
    }

    private Vector getDataSetParamNames(String dmName, String setName, String quName) throws JRScheduleException {
        Vector v = new Vector();
        JRptSetEngine rptSetEngine = getRptSetEngine();
        String[] rst = null;
        // Data source parameters come from the set center, query parameters from the main set
        // engine, both cached.
        if (dmName != null) {
            rst = rptSetEngine.getReportSetCenter().getDataSetParamsWithCache(dmName);
            if (rst != null)
                v.addAll(Arrays.asList(rst));
        }

        if (setName != null && quName != null) {
            rst = rptSetEngine.getMainRptSetEngine().getReportSetCenter().getQueryParamsWithCache(setName, quName);
            if (rst != null)
                v.addAll(Arrays.asList(rst));
        }
        return v;
    }

     public List getCurrValue(String paramName){
         return rptViewCenter.getCurrValue(paramName);
     }
    
    private void clearParamFormEnvCache(){
    	paramFormEnvCache.clear();
    }
    
    public void removeParamFormCatch(Vector vChangedParam){
    	// Forms that do not target other reports and use a changed parameter are collected first
    	// and removed after, because removing during the key iteration would break the iterator.
    	Vector vCachedID = new Vector(2);
    	Iterator it = paramFormEnvCache.keySet().iterator();
    	while(it.hasNext()){
    		String pfid = (String)it.next();
    		JetRptParamForm paramForm = (JetRptParamForm)rptReport.nameToObject(pfid);
    		if(!paramForm.isTargetOthers()){
	    		selectedparam: for(Iterator refs = paramForm.getUsedRefParameterFields().iterator(); refs.hasNext();){
	    			JetRptRefParameterField ref = (JetRptRefParameterField)refs.next();
	    			if(vChangedParam.contains(ref.param.get().toUpperCase())){
	    				vCachedID.add(pfid);
	    				break selectedparam;
	    			}
	    		}
    		}
    	}
    	for(int i=0;i<vCachedID.size();i++){
    		paramFormEnvCache.remove((String)vCachedID.get(i));
    	}
    }
    
 	public ParameterFormEnv getParameterFormEnv(String id) throws JRScheduleException {
 		// An unknown id gives null.
 		JetRptParamForm paramForm = (JetRptParamForm) getReport().nameToObject(id);
 		if (paramForm == null)
 			return null;
 		RuntimeEnv runtimeEnv = createRuntimeEnv();
 		JRptSetEngine rptSetEngine = getRptSetEngine();
 		// Envs are cached by id; four kinds are built: RSD, bursting RSD, forms targeting other
 		// reports, and the report's own forms.
 		if (!paramFormEnvCache.containsKey(id)) {
 			ParameterFormEnv paramFormEnv;
 			if(rptSetEngine.isRsd()){
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(rptSetEngine.getRSDInfo(),
 	 					getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(),
 	 					rptReport.getInstName(),
 	 					id, getUsedParamNames(paramForm), runtimeEnv, rptSetEngine.getDataService(), rptSetEngine.getCatalogKey());
 			}else if(rptSetEngine.isBurstingRsd()){
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(rptSetEngine.getBurstingRSDProvidor(),
					getReportViewCenter().getRptCenter().getRptSetCenter().getRsdIndex(),
					rptReport.getInstName(),
					id, getUsedParamNames(paramForm), runtimeEnv, rptSetEngine.getDataService(), rptSetEngine.getCatalogKey());
 			}else if (paramForm.isTargetOthers()) {
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(universe,
 						createTargetReportSet(paramForm), runtimeEnv, getRptSetEngine().getDataService(), getRptSetEngine().getCatalogKey());
 			} else {
 				paramFormEnv = ParameterFormEnvFactory.createParameterFormEnv(universe, getReport().getReportset(), 
 						runtimeEnv, getUsedParamNames(paramForm), getMainReportParamDescs(), getSetEngineParameters(), getRptSetEngine().getDataService(), getRptSetEngine().getCatalogKey());
 			}
 			paramFormEnvCache.put(id, paramFormEnv);
 		}
 		return (ParameterFormEnv) paramFormEnvCache.get(id);
 	}
 	
 	private Vector getSetEngineParameters(){
 		return getRptSetEngine().getParameters();
 	}

 	private JetRptReportSet createTargetReportSet(JetRptParamForm paramForm) {
 		// Target report sets are combined into one set with sub-reports.
 		List reportNames = paramForm.getTargetReports();
 		List reportSets = new Vector();
 		ReportSetProvider rsd = getRptSetEngine().getReportSetProvider();
 		for (Iterator it = reportNames.iterator(); it.hasNext();) {
 			reportSets.add(rsd.getReportSet((String) it.next()));
 		}
 		return ReportTools.createReportsetWithSubs(universe, reportSets);
 	}
 	
 	private Vector getUsedParamNames(JetRptParamForm paramForm) {
 		Vector groups = new Vector(0);
 		Iterator it = paramForm.getUsedRefParameterFields().iterator();
 		while (it.hasNext()) {
 			JetRptRefParameterField pField = (JetRptRefParameterField) it.next();
 			groups.add(pField.param.get());
 		}
 		return groups;
 	}
 	
 	private Vector getMainReportParamDescs() {
 		Vector queries = new Vector(0);
 		// The main engine's parameters whose names, upper-cased, appear among the set's parameters
 		// for that report.
 		String[] comParams = getRptSetEngine().getParametersInRpt(
 				getMainReportEngine().rptReport.getInstName());
 		Vector comParamList = new Vector();
 		for (int i = 0; i < comParams.length; i++) {
 			comParamList.add(comParams[i].toUpperCase());
 		}
 		for (Iterator iter = getMainReportEngine().getParameters().values()
 				.iterator(); iter.hasNext();) {
 			ParamDesc element = (ParamDesc) iter.next();
 			if (comParamList.contains(element.getName().toUpperCase()))
 				queries.add(element);
 		}

 		return queries;
 	}

 	private RuntimeEnv createRuntimeEnv() {
 		return new RuntimeEnvForParamFormEnv(getRptSetEngine());
 	}
 		
 	/**
 	 * Every value delegates to the report set engine; where names and portions are null without an
 	 * engine env.
 	 */
 	class RuntimeEnvForParamFormEnv implements RuntimeEnv{
 		private JRptSetEngine rptSetEngine;
 		
 		public RuntimeEnvForParamFormEnv(JRptSetEngine rptSetEngine){
 			this.rptSetEngine = rptSetEngine;
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getDynamicQueryInfoProvider()
 		 */
 		@Override
 		public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
 			return rptSetEngine.getIDynamicQueryInfoProvider();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getLimitedRecordNumber()
 		 */
 		@Override
 		public int getLimitedRecordNumber() {
 			return rptSetEngine.getLimitedRecNum();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getLocale()
 		 */
 		@Override
 		public Locale getLocale() {
 			return rptSetEngine.getLocale();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getNLSParam()
 		 */
 		@Override
 		public NLSApplyParam getNLSParam() {
 			return rptSetEngine.getNLSParam();
 		}
 		
 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getSecurityContext()
 		 */
 		@Override
 		public SecurityContext getSecurityContext() {
 			return rptSetEngine.getSecurityContext();
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getSecurityData()
 		 */
 		@Override
 		public SecurityData getSecurityData() {
 			return rptSetEngine.getSecurityData();
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getUserName()
 		 */
 		@Override
 		public String getUserName() {
 			return rptSetEngine.getUserName();
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getWhereName(java.lang.String, java.lang.String)
 		 */
 		@Override
 		public String getWhereName(String whereTag, String whereParam) {
 			EngineEnv rptEngineEnv=rptSetEngine.getEngineEnv();
 			String name=null;
 			if(null!=rptEngineEnv){
 				name=rptEngineEnv.getWhereName(whereTag, whereParam);
 			}
 			
 			return name;
 		}

 		/* (non-Javadoc)
 		 * @see jet.rptservice.api.RuntimeEnv#getWherePortion(java.lang.String, java.lang.String)
 		 */
 		@Override
 		public String getWherePortion(String whereTag, String whereParam) {
 			EngineEnv rptEngineEnv=rptSetEngine.getEngineEnv();
 			String portion=null;
 			if(null!=rptEngineEnv){
 				portion=rptEngineEnv.getWherePortion(whereTag, whereParam);
 			}
 			
 			return portion;
 		}
 	}

    /**
     * drive filter control continue run
     */
    public void continueRunForFilterControl(String fc) throws JRStopEngineException {
    	// The stream engine must exist.
    	streamEngine.continueRunForFilterControl(getMainReportEngine(), fc);
    }

    public List getShouldClearFCs(OnScreenFilter fc, List changedParams)
            throws ConditionException, DSException, JRScheduleException {
		
		// lazy initialize
		if (dataChannelManager == null) {
			// The managers are made once and shared with getValueList.
			dataChannelManager = new DataChannelManager(dataService, gtAccessor);
		}
		if (fcWithDcManager == null) {
			fcWithDcManager = new FcWithDcManager(universe, rptReport, htDcToFilterControls);
		}

    	return OnScreenFilterTool.getShouldClearFCs(universe, rptReport, rptViewCenter, dataChannelManager, fcWithDcManager, fc, changedParams);
	}
	/**
     * Returns the display name of filter control.
     * 
     * @param jetRptFilterControl
     * @return String
     */
    public String getFilterControlDisplayName(JetRptFilterControl jetRptFilterControl) {
        List l = jetRptFilterControl.getFilterEntries();
        // The first entry decides: catalog columns show their name, others their business logic
        // display name; no entries give an empty string.
        if (l.size() > 0) {
            OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) l.get(0);
            if (entry.getDataResourceType() == 0) {
                return entry.getColumnName();
            } else {
                return getBusinessLogic(entry.getDataSourceName(), entry.getQueryName(), 
                        entry.getDataResourceType()).get(entry.getBLColumnName()).getDisplayName();
            }
        } else {
            return "";
        }
    }
	public synchronized JDbBufferData getValueList(OnScreenFilter fc, String strFilter, boolean bSingleValueField) throws JRScheduleException, JRStopEngineException,
			ConditionException, DSException {
		DashboardEnv env = getRptSetEngine().getDashboardEnv();
		// A dashboard env takes over the value list; non-control filters then throw code 225033.
		if(env != null){
			if(fc instanceof JetRptFilterControl){
				return env.getFilterControlValueList(((JetRptFilterControl)fc).getInstName());
			}else{
				throw new JRScheduleException(225033, null, null);
			}
		}		
		
		// lazy initialize
		if (dataChannelManager == null) {
			dataChannelManager = new DataChannelManager(dataService, gtAccessor);
		}
		if (fcWithDcManager == null) {
			fcWithDcManager = new FcWithDcManager(universe, rptReport, htDcToFilterControls);
		}

		return OnScreenFilterTool.getValueList(universe, rptReport, rptViewCenter, dataChannelManager, fcWithDcManager, fc,
				strFilter, bSingleValueField);
	}
	
	/**
	 * Returns the mapping field names used in the given data container.
	 */
	public List getUsedMappingNamesInDataContainer(String dcName) {
		Vector vMappingNames = new Vector(); 
		// A copy of the mapping field names; empty without an info.
		ContainerInfo ci = getContainerInfo(dcName); 
		if (ci != null) {
			Vector vV = ci.mappingFlds;
			for (int i = 0; i < vV.size(); i++) {
				vMappingNames.add((String) vV.get(i));
			}
		}
	
		return vMappingNames;
	}

	public JGroupQuery getGroupQuery(JetRptDataContainer sourceNode, int nGrpLowestLvl) throws JRScheduleException, JRStopEngineException {
		JetRptDataContainer container = sourceNode;
    	JGroupQuery rgQuery=null;

        // Null when the container resolves to null.
        container = checkDataContainer(container);
        if (container != null)
        	rgQuery = gtAccessor.getGroupQuery(container, nGrpLowestLvl);
    	return rgQuery;
    }

	/**
	 * Gets conditon control expander of the report.
	 * @return IConditionControlExpander
	 */
	public IConditionControlExpander getConditionCtrlExpander() {
		ReportViewCenter rvc = getReportViewCenter();
		// Null without a view center.
		return rvc == null ? null : rvc.getConditionCtrlExpander();
	}

	/**
	 * One parameter info of several views' sub reports: each parameter passes to the sub reports
	 * of all of them, each sub report keeps the group values it makes available, and each link
	 * parameter is named once. Null entries are skipped.
	 */
	public static SubRptParamInfo mergeSubRptParamInfos(List infos) {
		SubRptParamInfo merged = new SubRptParamInfo();
		// Example: two infos passing P to SR1 and SR2 merge into P to SR1 and SR2; group maps are
		// merged per sub-report.
		for (int i = 0; i < infos.size(); i++) {
			SubRptParamInfo info = (SubRptParamInfo) infos.get(i);
			if (info == null)
				continue;
			for (java.util.Iterator it = info.getParamToSubRpt().entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				List subs = (List) merged.getParamToSubRpt().get(e.getKey());
				if (subs == null)
					merged.getParamToSubRpt().put(e.getKey(), subs = new ArrayList());
				for (java.util.Iterator si = ((List) e.getValue()).iterator(); si.hasNext();) {
					Object sub = si.next();
					if (!subs.contains(sub))
						subs.add(sub);
				}
			}
			for (java.util.Iterator it = info.getSubRptAvlGrp().entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Map groups = (Map) merged.getSubRptAvlGrp().get(e.getKey());
				if (groups == null)
					merged.getSubRptAvlGrp().put(e.getKey(), groups = new HashMap());
				groups.putAll((Map) e.getValue());
			}
			for (java.util.Iterator it = info.getSubRptLinkParams().iterator(); it.hasNext();) {
				Object param = it.next();
				if (!merged.getSubRptLinkParams().contains(param))
					merged.getSubRptLinkParams().add(param);
			}
		}
		return merged;
	}

	/**
	 * The links of the other objects of this view that lead to the same report and view of the
	 * report set rptSet as the link of the named object; empty when that object has no link.
	 */
	public List getAssistLinkInfos(String objectName, JetRptReportSet rptSet) {
		List assistLinkInfos = new ArrayList();
		// Links whose set name and report and view names for rptSet match the named object's link;
		// each name is looked up through getLinkInfo, which caches.
		LinkInfo linkInfo = getLinkInfo(objectName);
		if (linkInfo == null) {
			return assistLinkInfos;
		}
		String rptName = linkInfo.getRptName(rptSet);
		String viewName = linkInfo.getViewName(rptSet);
		Hashtable namingTable = getReportViewCenter().getReportView().getNamingTable();
		if (namingTable == null) {
			return assistLinkInfos;
		}
		Enumeration names = namingTable.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (name.equals(objectName)) {
				continue;
			}
			LinkInfo info = getLinkInfo(name);
			if (info != null && info.getRptSetName().equals(linkInfo.getRptSetName())
					&& rptName.equals(info.getRptName(rptSet)) && viewName.equals(info.getViewName(rptSet))) {
				assistLinkInfos.add(info);
			}
		}
		return assistLinkInfos;
	}
}
