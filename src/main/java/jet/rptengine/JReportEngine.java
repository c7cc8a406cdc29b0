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
import jet.rptengine.util.EngineTools;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.security.PageACL;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.RuntimeInfo;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Report engine for view report's data calculate, filter, analysis, get value.
 *
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

	/**
	 * LAYOUT and GROUP are distinct single bits (0x1, 0x10).
	 */
	public static final int LAYOUT = 1;

	public static final int GROUP = 16;

	/**
	 * MAINRPT, SUBRPT and DATAOBJ are distinct single bits (0x1, 0x10, 0x100).
	 */
	public static final int MAINRPT = 1;

	public static final int SUBRPT = 16;

	public static final int DATAOBJ = 256;

	public StreamEngine streamEngine;

	public JCommunicator communicator;

	protected Vector listeners;

	protected Hashtable htLocalRawDataQuerys = new Hashtable();

	protected JRecord currentRecord;

	protected Group currentGroup;

	int datasetHds = 0;

	protected Thread groupEngine;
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

	protected boolean reRun = false;
	protected boolean reRunSave = false;
	protected boolean bInitRun = false;
	
	private List paramList = null;
	
	private JSubLinkContainer subLinkContainer = null;
	
	private MasterDetailInfo masterDetailInfo = null; 
	
	private JDetailContainer detailContainer = null;
	
	protected SubLinkProcessor subLinkProcessor = null; 
	protected GTAccessor gtAccessor = null;
	protected CubeCursorAccessor cursorAccessor = null;
	
	protected final Object lock = new Object();
	protected boolean canUsed = true;

	public JReportEngine() {
	}
	
	public JReportEngine(String universeName, String serverName) throws ReadFailureException, UniverseFileException {
	}
	
	public JReportEngine(JetUUniverse universe, JetRptReportPanel rptReportPanel) {
		super(universe, (JetRptReport)rptReportPanel);
		String rName = name();
		if(JRLog.isTrace(5)) JRLog.trace(5, 5225014, new Object[] {rName,new Boolean(singleThread)});
		// This constructor always creates the worker thread group. The others create it only when
		// lightEngineOn is false.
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
		if(!lightEngineOn) reportThreadGroup = new ThreadGroup("report thread group");
	}
	
	/**
	 * @param universe
	 * @param rptReportPanel
	 * @param lightEngineOn
	 */
	public JReportEngine(JetUUniverse universe, JetRptReportPanel rptReportPanel,boolean lightEngineOn,CPUToken token,JDataService ds) {
		super(universe, (JetRptReport)rptReportPanel,lightEngineOn);
		// A null token leaves the token set by the superclass untouched.
		if(token != null)
			setToken(token);
		String rName = name();
		if(JRLog.isTrace(5)) JRLog.trace(5, 5225014, new Object[] {rName,new Boolean(lightEngineOn)});
		if(!lightEngineOn)
			reportThreadGroup = new ThreadGroup("report thread group");
		dataService = ds;
	}


	/**
	 * sets the locale
	 */
	public void setLocale(java.util.Locale locale) {
		this.locale = locale;
	}

	/**
	 * gets the locale
	 */
	public java.util.Locale getLocale() {
		// The value comes from the report-set engine, not from the field that setLocale writes.
		// getEncoding and getTimeZone read the same way.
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
		// Nothing is set in single-thread mode, where no worker thread group is expected.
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
		// Only JetRptSectionObject and JetRptNewTable components are checked. Other container
		// types never make this method return true.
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
		// The listener vector is created on first add, and duplicates are ignored.
		if ( listeners ==null){
			listeners = new Vector(3);
			}
		if (!listeners.contains(listener))
			listeners.addElement(listener);
		}

	@Override
	public void removeListener(EngineErrorListener listener){
		if ( listeners !=null){
			listeners.removeElement(listener);
			// The vector is dropped once it is empty, so getListeners can return null.
			if( listeners.size() == 0 )
				listeners = null;
			}
		// The stream engine drops all of its listeners, whatever listener was passed.
		if (streamEngine!=null)
			streamEngine.removeAllListeners();
		}
	
	public void removeAllListeners(){
		if ( listeners != null )
			listeners.removeAllElements();
		listeners = null;
		if (streamEngine!=null)
			streamEngine.removeAllListeners();
	}

	@Override
	public Vector getListeners(){
		// May be null when no listener has been added, or after the last one was removed.
		return listeners;
		}
		
	protected Clocker clocker = new Clocker();
	
	private boolean listMode = false;
	
	public SubLinkProcessor getSubLinkProcessor() {
		return subLinkProcessor;
	}

	private JFieldValueNLSManager fieldNLSManager = null;
	
	public void setFieldNLSManager(JFieldValueNLSManager fm) {
		this.fieldNLSManager = fm;
	}

	public RuntimeInfo getRuntimeInfo(){
		return rptViewCenter.getRuntimeInfo();
	}
	
	private Hashtable runtimeDataSourceInfo = new Hashtable();
	
	public void setRuntimeDataSourceInfo(Hashtable ht) {
		this.runtimeDataSourceInfo = ht;
	}
	
	public Hashtable getRuntimeDataSourceInfo() {
		return runtimeDataSourceInfo;
	}

	volatile int threadPriority = Thread.NORM_PRIORITY;

	/**
	 * sets the RepEngine's priority, and passes it on to the running
	 * group engine thread and to the stream engine if there is one.
	 */
	public void setThreadPriority(int threadPriority) {
		// The value is stored even if the thread rejects it.
		this.threadPriority = threadPriority;
		if (groupEngine != null && groupEngine.isAlive() ) {
			// Thread.setPriority throws for values outside MIN_PRIORITY..MAX_PRIORITY, or when
			// access is denied. That failure is logged and the stream engine is still updated.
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

	protected final Object waitFinishLock = new Object();
	private volatile boolean toStreamFlag = false;
	private volatile boolean errorFlag = false;
	protected final Object commLock = new Object();
	Hashtable reportTable;

	public void initEngineFlag() {
		// Only the error and stream flags are cleared; isStopping and endFlag keep their values.
		// Waiters are woken so they re-check against the cleared flags.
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
			// endTime here marks the start of the wait, so the first trace shows time spent
			// blocked only.
			if(JRLog.isTrace(5)) endTime = System.currentTimeMillis(); //begin wait
			synchronized (waitFinishLock) {
				// Each wait loop re-tests its condition after waking, so every flag setter must
				// call notifyAll under waitFinishLock or a waiter here blocks for good.
				while ((!isStopping && !errorFlag && !toStreamFlag)) {
					waitFinishLock.wait();
				}
			}
			if(JRLog.isTrace(5)) {
				long tempTime = System.currentTimeMillis();
				JRLog.trace(5, rName + " waitFinishLock.wait() In JReportEngine.waitFinished!!! [ELAPSED]: " + new Long(tempTime - endTime).toString() + " ms");
			}

			// In stream mode the wait has two stages: first the stream engine must finish, then
			// this engine must set endFlag. Both are needed before the communicator is told to
			// finish.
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
			// commLock guards the communicator reference, so it cannot be swapped while it is
			// being marked finished.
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
		if (isStopping || errorFlag) {
			if(JRLog.isTrace(5)) JRLog.trace(5, rName + " JReportEngine.isEngineFinished() return true! (isStopping || erorflag)");
			return true;
		}
		// Stop and error take precedence. In stream mode the answer is the stream engine's result,
		// and once that is true it is endFlag. Without streaming the engine is never reported
		// finished here.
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
	
	private JetRptReport rptReportRun = null;
	
	public synchronized void updateRptTemplate(JetRptReport rptReportPanel) {
		if(JRLog.isTrace(5))
			JRLog.trace(5, name() + " *** updateRptTemplate in report enigne ( rptReport =" + EngineTools.printObject(rptReportPanel) + ")");
		
		/* refresh JetRptDataContainer and JFormulaContainer for template changed when rerun */
			boolean refreshContainers = false;
			
			// rptReport is assigned before refreshDataContainers because the refresh looks objects
			// up by name in rptReport.
			if(this.rptReport != rptReportPanel){
				this.rptReport = rptReportPanel;
				refreshContainers = true;
			}
			if(refreshContainers){
				refreshDataContainers();
			}
			
			boolean refreshGQs = false;
			// rptReportRun is tracked apart from rptReport, so group queries are rebound only when
			// the run template differs. The refresh still looks up containers in rptReport.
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
		if(rptViewCenter != null) {
			String[] sectionNames = rptViewCenter.getAllDataContainerNames();
			Hashtable processedObjects = new Hashtable();
			for (int k = 0; k < sectionNames.length; k++) {
				// The lookup map is shared by all lookups of one section and emptied before the
				// next section.
				processedObjects.clear();
				String sectionName = sectionNames[k];
				ContainerInfo ctBean = rptViewCenter.getContainerInfo(sectionName);
				if (ctBean == null) continue;
				JetRptDataContainer c = ctBean.getContainer();
				
				// A container without a previous object is looked up with a null name.
				JetRptDataContainer cout = (JetRptDataContainer) findObjectByName(rptReport, c == null ? null : c.getInstName(), processedObjects);
				
				ctBean.setContainer(cout);
				
				JetRptDataContainer pc = ctBean.getParentContainer();
				pc = (JetRptDataContainer) findObjectByName(rptReport, pc == null ? null : pc.getInstName(), processedObjects);
				ctBean.setParentContainer(pc);
				
				Hashtable container_FormulaToSection = ctBean.getFormulaToSection();
				Object sptInfo1 = null;
				Hashtable formulaToSection = new Hashtable();
				Enumeration keys = container_FormulaToSection.keys();
				while(keys.hasMoreElements()) {
					Object o = keys.nextElement();
					Object sptInfo = container_FormulaToSection.get(o);
					// A Vector value is updated in place, element by element, and null elements
					// are left as they are. A single JetObject value is replaced by the object
					// found under the same instance name.
					if(sptInfo instanceof java.util.Vector) {
						Vector sptInfoV = (Vector) sptInfo;
						for(int ii = 0; ii < sptInfoV.size(); ii++) {
							JetObject jb2 = (JetObject) sptInfoV.elementAt(ii);
							if(jb2 == null) continue;
							sptInfoV.setElementAt(findObjectByName(cout, jb2.getInstName(), processedObjects), ii);
						}
						sptInfo1 = sptInfo;
					} else if(sptInfo instanceof JetObject) {
						sptInfo1 = findObjectByName(cout, ((JetObject)sptInfo).getInstName(), processedObjects);
					}
					if(sptInfo1 != null)
						formulaToSection.put(o, sptInfo1);
					ctBean.formulaToSection = formulaToSection;
				}
				
				FormulaQueue fmlq = rptViewCenter.getFormulaQueue(sectionName);
				if(fmlq != null) {
					Hashtable allFormula = fmlq.getSectionQueue();
					refreshFormulaTable(cout, allFormula, processedObjects);
				}
				
				Hashtable ctFldFmlQueue = ctBean.getCTFldFmlQueue();
				if(ctFldFmlQueue != null) {
					refreshFormulaTable(cout, ctFldFmlQueue, processedObjects);
				}
				
				Hashtable ctFldToFml = ctBean.ctFldToFml;
				if(ctFldToFml != null) {
					refreshFormulaTable(cout, ctFldToFml, processedObjects);
				}
			}
		}
		
		// Sub-report entries are replaced at the same index, so the vector keeps its size and
		// order.
		for(int i = 0; i < vecSubReports.size(); i++) {
			JetObject jb = (JetObject)vecSubReports.elementAt(i);
			if(jb == null) continue;
			jb = (JetObject) findObjectByName(rptReport, jb.getInstName(), null);
			vecSubReports.set(i, (JetRptDataContainer)jb);
		}
		
		// Report-level formula tables are rebound against the whole report with no lookup map.
		Hashtable allFormula = reportFormulaQueue;
		refreshFormulaTable(rptReport, allFormula, null);
		allFormula = reportFormulaMap;
		refreshFormulaTable(rptReport, allFormula, null);
	}
	
	private boolean endFlag = false;
	
	/**
	 * Rebinds the group models and formula queues of reused group queries to the current template.
	 */
	private void refreshGroupQueries() {
		if(gtAccessor != null) {
			HashMap reusedQueryIds = gtAccessor.getreUsedQueryIds();
			if(reusedQueryIds != null) {
				String[] containerNames = (String[]) reusedQueryIds.keySet().toArray(new String[0]);
				FormulaQueue fmlq = null;
				Hashtable processedObjects = new Hashtable();
				for (int k = 0; k < containerNames.length; k++) {
					// Each container name starts with an empty lookup map.
					processedObjects.clear();
					String containerName = containerNames[k];
					JetObject container = findObjectByName(rptReport, containerName, processedObjects);
					if(container == null) continue;
					ArrayList queryIds = (ArrayList) reusedQueryIds.get(containerName);
					if(queryIds == null) continue;
					for(int i = 0; i < queryIds.size(); i++) {
						// Query ids are stored boxed and unboxed here.
						int queryId = (Integer) queryIds.get(i);
						try {
							refreshGroupModel(container, getDataService().getResult(queryId).getGroupModel(), processedObjects);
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
							refreshFormulaTable(container, fmlq.getSectionQueue(), processedObjects);
						}
					}
				}
			}
		}
	}
}
