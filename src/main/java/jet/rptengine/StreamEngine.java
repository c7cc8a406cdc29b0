/*
 * Lays out one report, either on the caller's thread or on a worker thread in the engine's report
 * thread group, by filling an ExecuteEnv and handing it to a ReportCreator whose doLayout produces
 * pages while the communicator tracks progress. start either calls run directly or spawns the
 * thread; run marks the workflow started and then calls runNewWorkFlow, whose finally block marks
 * layout finished and informs the engine listener. Two monitors coordinate callers: waitRunLock is
 * signalled on start or failed start, waitRunFinishLock on finish, and waitFinished waits on them
 * in that order. runToPage and continueRunForFilterControl later steer the shared env toward more
 * pages or filtered containers.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.exception.UserException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.ReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.ComponentEngineInfo;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Implements tokenChecker so that a CPUToken passed to setToken can register this engine and have
 * it released when the layout ends.
 */
public class StreamEngine implements Runnable, tokenChecker
{
	
	JCommunicator communicator = null;
	JReportEngine engine = null;
	
	JetRptReport report;
	Thread workerThread;
	private Vector listeners;
	
	boolean sortByServer = false;
	
	/**
	 * Kept apart from the env stop flag because clearMem can null env, after which runToPage still
	 * needs to know that a stop was asked for.
	 */
	private boolean stopRequested = false;
	int engineId;
	long createTime;
	long runStartTime;
	CPUToken token;
	/**
	 * Stays true until setToken receives a non-null token; the finally block of runNewWorkFlow
	 * releases the token only when this is false.
	 */
	private boolean noToken = true;
	
	private long layoutTime = 0L;
	private String ndc;
	
	//execute env for report
	ExecuteEnv env = new ExecuteEnv();
	ReportCreator creator = null;
	
	private volatile boolean error = false;
	
	/**
	 * Timeout in milliseconds for each wait in runToPage's polling loop, so progress is rechecked
	 * at least every 300 ms without needing a notify.
	 */
	private static final long WAIT_INTERVAL = 300L;
	
	/**
	 * Slot 0 holds the worker thread from start, which getAllThreads reports first; in
	 * single-thread mode it stays null.
	 */
	Thread threads[] = new Thread[3];
	
	private EngineErrorListener rptListener = null;
	
	private boolean running = false;
	
	/**
	 * Counts threads started, giving names such as "main paging(1)".
	 */
	private int threadCount = 0;
	
	/**
	 * Guards layoutStarted and startFailed, the first phase that waitFinished waits on.
	 */
	protected final Object waitRunLock = new Object();
	
	/**
	 * Guards layoutFinished, the second phase that waitFinished waits on.
	 */
	protected final Object waitRunFinishLock = new Object();
	
	private boolean layoutStarted = false;
	
	private boolean startFailed = false;
	
	private boolean layoutFinished = false;
	
	/**
	 * Decides whether runNewWorkFlow calls clearMem when it ends; security reports leave it at its
	 * prior value.
	 */
	private boolean onDemand = false;
	
	JReportEngineListener engineListener = null;
	
	StreamEngine(JCommunicator communicator, JReportEngine engine, JReportEngineListener engineListener)
	{
		JRLog.indent("Stream engine");
		
		// Captures the creating thread's logging NDC so that runNewWorkFlow can restore it on the
		// worker thread.
		ndc = JRLoggingUtil.getNDC();
		if (JRLog.isTrace(5))
		{
			// createTime and engineId are set only when level 5 tracing is on; otherwise they stay
			// 0, which toString and the durations traced later then show.
			createTime = System.currentTimeMillis();
			engineId = engine.id;
			JRLog.trace(5, 5300058, new Boolean(engine.singleThread));
		}
		
		this.communicator = communicator;
		this.engine = engine;
		this.engineListener = engineListener;
	
		report = engine.getReport();
		
		boolean highPrecision = communicator.isHighPrecision();
		env.setHighPrecision(highPrecision);
		if(JRLog.isTrace(6))
			JRLog.trace(6,"Get precision from communicator runtimeinfo:"+highPrecision);
		
		// Registers back with the communicator before any layout runs, so the communicator can
		// reach this engine.
		communicator.setStreamEngine(this);
		
		if (JRLog.isTrace(4))
		{
			Timestamp t = new Timestamp(createTime);
			String n = this.toString() + '@';
			JRLog.trace(4, 4300004, new Object[]{n, t});
		}
	}
	
	/**
	 * The same Vector is shared with the communicator; when it holds several EngineErrorListener
	 * entries, the last one becomes rptListener. A null argument leaves the communicator's
	 * listeners untouched.
	 */
	void setListeners(Vector listeners)
	{
		this.listeners = listeners;
		if (listeners == null)
			return;
		communicator.listeners = listeners;
		for (int i = 0; i < listeners.size(); i++)
		{
			if (listeners.elementAt(i) instanceof EngineErrorListener)
			{
				rptListener = (EngineErrorListener) listeners.elementAt(i);
			}
		}
	}
	
	/**
	 * Empties the vectors themselves, which also empties them for any other holder of the same
	 * reference.
	 */
	public void removeAllListeners()
	{
		if (listeners != null)
		{
			listeners.removeAllElements();
			listeners = null;
		}
		if (communicator.listeners != null)
		{
			communicator.listeners.removeAllElements();
			communicator.listeners = null;
		}
	}
	
	/**
	 * In single-thread mode the whole layout runs synchronously inside this call; otherwise a new
	 * worker thread is created, recreating the thread group if it was destroyed.
	 */
	void start()
	{
		try
		{
			if (JRLog.isTrace(4))
			{
				runStartTime = System.currentTimeMillis();
				String n = toString() + '@';
				Timestamp t = new Timestamp(runStartTime);
				JRLog.trace(4, 4300005, 
					new Object[]{n, t, String.valueOf(runStartTime - createTime)});
			}
			if(JRLog.isTrace(6))
				JRLog.trace(6,"the streamengine is:"+this);
			
			running = true;
			
			if (engine.singleThread)
				run();
			else
			{
				if (engine.reportThreadGroup.isDestroyed())
					engine.reportThreadGroup = new ThreadGroup("report thread group");
				
				threadCount ++;
				workerThread = new Thread(
					engine.reportThreadGroup, this, 
					Thread.currentThread().getName() + " " 
					+ "paging" + "(" + threadCount + ")");
				// A failure to set the priority, other than JRInterruptedException, is only logged
				// and the thread is still started.
				try
				{
					workerThread.setPriority(priority);
				}
				catch (JRInterruptedException je)
				{
					if (JRLog.isError(2))
						JRLog.error(2, "get JRInterruptedException ", je);
					throw je;
				}
				catch(Throwable t)
				{
					if (JRLog.isError(3))
						JRLog.error(3, t);
				}
				threads[0] = workerThread;
				workerThread.start();
			}
		}
		catch (JRInterruptedException je)
		{
			if (JRLog.isError(2))
				JRLog.error(2, "get JRInterruptedException ", je);
			// JRInterruptedException is rethrown without marking start failed, so waiters are not
			// released here.
			throw je;
		}
		catch(Throwable t)
		{
			if (JRLog.isError(3))
				JRLog.error(3, t);
			// Any other failure marks the start as failed so that waitFinished returns instead of
			// blocking for good.
			markStartFailed();
		}
	}

	/**
	 * To mark the workflow is not able to start.
	 */
	private void markStartFailed() {
		synchronized (waitRunLock) {
			startFailed = true;
			waitRunLock.notifyAll();		//prepare for waiting the layout to finish(over)
		}
	}

	private boolean isSecurityReport() {
		return ObjectLogicFactory.getReportLogic().isSecurity(report);
	}

	/**
	 * Has no effect once the communicator reports finished.
	 */
	void stop()
	{
		if (communicator.isFinish())
			return;
		
		this.stopRequested = true;
		env.setStopFlag(true);
		
		//用于提示stop调用的时间
		if (JRLog.isTrace(5))
		{
			long stopTime = System.currentTimeMillis();
			Timestamp t = new Timestamp(stopTime);
			JRLog.trace(5, 5300059,
				new Object[]{toString(), t, String.valueOf(stopTime - runStartTime)});
		}
	}
	
	public void run()
	{
		// Must come before the layout so that waitFinished moves on to waiting for the finish
		// phase.
		markStarted();
		
		runNewWorkFlow();
		
	}
	
	private void markStarted() {
			synchronized (waitRunLock) {
				layoutStarted = true;
				waitRunLock.notifyAll();		//prepare for waiting the layout to finish(over)

			}
	}
	
	private static void appendGroup( Group group ,Vector v){
	}
	
	
	private static void sortGroup( Group group ,Vector v, int[] c, boolean r, int count ){
	}
	
	public void setSortByServer(boolean isSortByServer)
	{
		this.sortByServer = isSortByServer;
	}

	public boolean isSortByServer()
	{
		return this.sortByServer;
	}
	
	/**
	 * engineId is 0 unless level 5 tracing was on at construction.
	 */
	public String toString()
	{
		return super.toString() + '@' + engineId;
	}
	
	public void setToken(CPUToken token)
	{
		this.token = token;
		if (token != null)
		{
			noToken = false;
			token.register(this);
		}
	}
	
	/**
	 * Runs on the worker thread, or on the caller's thread in single-thread mode, from run,
	 * refresh or runToPage.
	 */
	public void runNewWorkFlow()
	{
		Clocker clocker = null;
		try
		{
			if (JRLog.isTrace(4))
				JRLog.trace(4, "begin layout in self thread if in multiplethread env. " +
						"streamEngine is:"+this+",communicator is:"+communicator);
			if(ndc != null && !ndc.equals(JRLoggingUtil.getNDC()))
			{
				JRLoggingUtil.setNDC(ndc);
			}
			clocker = new Clocker();
			clocker.reset();
			
			env.setRptEngine(engine);
			env.setRptListener(rptListener);
			// Security reports are never laid out on demand or pipelined, whatever the engine
			// settings.
			if(isSecurityReport()) {
				env.setOnDemand(false);
				env.setDhtmlPipeLine(false);
			}
			else{
				onDemand = engine.isDhtmlOnDemand();
				env.setOnDemand(onDemand);
				env.setDhtmlPipeLine(engine.isDhtmlPipeLine());
			}
			
			// Filter controls are prepared before the creator exists, with index 0.
			communicator.preDealFilterControl(engine , 0);
			
			creator = new ReportCreator( report);
			env.setReportCreator(creator);
			
			boolean isLogicPage = report.getPageMode().equalsIgnoreCase(JetRptView.LOGIC_PAGE);
			env.setIsLogicPage(isLogicPage);
			
			creator.setEnv(env);
			creator.setStreamEngine(this);
			creator.setToken(token);
			
			creator.doLayout(false);
			
            // Reached only on success; every failure, including a stop, goes to the catch block
            // and ends in communicator.fault instead.
            communicator.finish();

		}
		catch (Throwable t)
		{
			// A JRStopEngineException is the normal outcome of stop, so it is only traced and not
			// reported to rptListener.
			if (!(t instanceof JRStopEngineException))
			{
				if (JRLog.isError(1))
					JRLog.error(1, t);
				if (rptListener != null)
					rptListener.noteError(
						Thread.currentThread(), t, 
						1, t.getMessage());
			}
			else if (JRLog.isTrace(4))
			{
				JRLog.trace(4, "Layout main work flow is stopped! StreamEngine is:"+this);
			}

			try {
				report.setLevel(4);
			} catch (UserException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			
			
			communicator.fault();
			// The finally block still runs after this return, so waiters are released on failure
			// too.
			return;
 		}
		finally
		{
			clocker.output("Mem Paging");
			EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
			communicator.listeners = listeners;
			if (!noToken)
				token.release(this);

			// Linked engines must finish before the view center is cleared and memory dropped,
			// since they may still use them.
			communicator.waitLinkedRptEnginesFinished();
				
			clocker.output("Paging");
			if (JRLog.isTrace(4))
			{
				long endTime = System.currentTimeMillis();
				Timestamp t = new Timestamp(endTime);
				JRLog.trace(4, 4300006,
                    new Object[]{toString(), t, new Long(endTime - runStartTime)});
			}
			if(JRLog.isTrace(6))
				JRLog.trace(6,"streamengine is"+this+" ," +
						" communicator is:"+communicator+", the dbbuffer vector from data is:"
						+ communicator.getBuffersFromDataEngine());
			communicator.clearViewCenter();
			// On-demand layouts keep env and creator so that later runToPage calls can continue
			// the same layout.
			if (onDemand == false)
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6,"invoke StreamEngine.clearMem() from method of runNewWorkFlow() in StreamEngine ");
				clearMem();
			}
			// layoutFinished and the communicator's finish flag are set together under the lock,
			// so a woken waiter sees both; the engine listener is informed only after the lock is
			// released.
			synchronized(waitRunFinishLock)
			{
				layoutFinished = true;
                communicator.setFinish(true);
				waitRunFinishLock.notifyAll();
			}
			if (engineListener != null)
				engineListener.informStreamEngineFinished();
		}
	}

	/**
	 * Reads the flags without locking: not yet started gives false, a failed start gives true, and
	 * otherwise the result is layoutFinished.
	 */
	public boolean isEngineFinished()
	{
		if (startFailed == false && layoutStarted == false)
			return false;
		if (startFailed == true)
			return true;
		return layoutFinished;
	}

	/**
	 * An interrupt ends either wait early; if it strikes before the start, both flags are still
	 * false and the final branch just returns.
	 */
	public void waitFinished()
	{
		synchronized(waitRunLock)
		{
			// wait until the work flow has started or has failed to start
			if (startFailed == false && layoutStarted == false)
			{
				try
				{
					waitRunLock.wait();
				}
				catch(InterruptedException ie)
				{
					if (JRLog.isError(2))
						JRLog.error(2, ie);
					if(JRLog.isTrace(6))
						JRLog.trace(6,
								"Wait of streamEngine.waitFinished() is interrupted!");
				}
			}
		}
		
		//如果启动了，就等待工作流程运行结束
		if (layoutStarted == true)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6,
						"streamengine is:"+this+" ,it is running now, wait till it is over!");
			synchronized(waitRunFinishLock)
			{
				if(layoutFinished == false)
				{
					try
					{
						waitRunFinishLock.wait();
					}
					catch(InterruptedException ie)
					{
						if (JRLog.isError(2))
							JRLog.error(2, ie);
						if(JRLog.isTrace(6))
							JRLog.trace(6,
								"Waiting Communicator.isEngineFinished() is interrupted!");
					}
				}
			}
			if(JRLog.isTrace(6))
				JRLog.trace(6,
						"streamengine is:"+this+", it running over, StreamEngine waitfinish return!");
		}
		else if (startFailed == true)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6,
						"streamengine is:"+this+
						" ,before run, it appear error and not run, StreamEngine waitFinished return directly!");
		}
		else
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6,
						"Wait of streamEngine.waitFinished() is interrupted! return directly!");
		}
	}
	
	/**
	 * Rebuilds env if clearMem dropped it and then reruns the whole workflow on the calling
	 * thread.
	 */
	public void refresh()
	{
		if (env == null)
		{
			env = new ExecuteEnv();
			env.setHighPrecision(communicator.isHighPrecision());
		}
		runNewWorkFlow();
	}

	public void runToPage(int pageID) throws JRStopEngineException
	{		
		// env is null only after a full, non-on-demand layout has ended and cleared its memory
		if (env == null)
		{
			if (stopRequested)
				throw new JRStopEngineException();
			return;
		}
		// Single-thread mode lays out pages on the calling thread: with no creator yet a fresh
		// on-demand workflow starts, otherwise the existing creator continues to the requested
		// page. Errors are reported to rptListener, not thrown.
		if (engine.singleThread)
		{
			if(creator == null) {
				env.setOnDemand(true);
				env.setInspectContainerList(null);
				env.setFilterSubIdx(-1);
				env.setDemandPageNum(pageID);
				runNewWorkFlow();
			}
			else{
				env.setInspectContainerList(null);
				env.setFilterSubIdx(-1);
				env.setDemandPageNum(pageID);
				
				try {
					creator.doLayout(false);
				} catch (JRScheduleException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
					if (rptListener != null)
						rptListener.noteError(
							Thread.currentThread(),
							e,
							1,
							e.getMessage());
				} catch (UserException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
					if (rptListener != null)
						rptListener.noteError(
							Thread.currentThread(),
							e,
							1,
							e.getMessage());
				} catch (DSException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
					if (rptListener != null)
						rptListener.noteError(
							Thread.currentThread(),
							e,
							1,
							e.getMessage());
				}
			}
		}
		else
		{
			env.setInspectContainerList(null);
			env.setFilterSubIdx(-1);
			env.setDemandPageNum(pageID);
			
			if(JRLog.isTrace(6))
				JRLog.trace(6, "in method of runToPage() in StreamEngine, pageNumber is: "
							+ pageID + "; SteamEngine is:" + this + "; env is:" + env);
			// Polls until the layout finishes, is stopping, or has reached the page; pageID -1
			// waits for the finish. For example, asking for page 5 while page 3 is done keeps
			// waiting until the page count reaches 5.
			while (communicator.isFinish() == false && !env.beSotpping() &&
					(communicator.getPageNum() < pageID || pageID == -1) ) {
				try {
					synchronized (this) {
						this.wait(WAIT_INTERVAL);
					}
				} catch (InterruptedException ie) {
					if (JRLog.isError(2))
						JRLog.error(2, ie);
					if(env.beSotpping())
						throw new JRStopEngineException();
				}
			}
			if(env.beSotpping())
				throw new JRStopEngineException();		
		}
	}
	
	public void continueRunForFilterControl(JReportEngine engine, String controlName) throws JRStopEngineException {
		
		// Acts only for a multi-threaded, on-demand, paused and unfinished layout; otherwise it
		// returns silently.
		if (this.engine.singleThread || !onDemand || !paused || communicator.isFinish())
		{

			if(JRLog.isTrace(6))
			{
			}
			
			return;
		}
		
		// The control is looked up in the report of the engine passed in, which may differ from
		// this.engine.
		JetRptReport report = engine.getReport();
		JetRptFilterControl rptFilterControl = (JetRptFilterControl)report.nameToObject(controlName);
		if(null ==rptFilterControl)
		{
			if(JRLog.isTrace(6))
			{
			}
			return;
		}

		List containerList = ObjectLogicFactory.getControlObjectLogic().
		getOnScreenFilterAppliedTo(rptFilterControl, report, true);
		if(null == containerList || 0 == containerList.size())
		{
			if(JRLog.isTrace(6))
			{
			}
			return;
		}
	
		// This method only updates env with the sub-index, page 1 and the affected containers; it
		// does not itself resume the layout or change paused.
		int filterSubIdx = communicator.subIndex(engine);
		env.setFilterSubIdx(filterSubIdx);
		
		env.setDemandPageNum(1);
		
		env.setInspectContainerList(containerList);
			if(JRLog.isTrace(6))
				JRLog.trace(6,
							"in method of continueRunForFilterControl() in StreamEngine, rptFilterControl "
							+ "is: " + rptFilterControl  + "; filterSubIdx is: "+filterSubIdx+"; containerList which apply this " +
									"filter control is: " + containerList+ "; SteamEngine is: " + this+
									"; env is:"+env);
			return;

	}

	/**
	 * After this, getExecuteEnv returns null, runToPage returns at once, and refresh must rebuild
	 * env.
	 */
	public void clearMem()
	{
		creator = null;
		if ( env != null )
		env.setReportCreator(null);
		env = null;
	}
	
	/**
	 * The result is one longer than the linked engines' thread list: with two linked threads it
	 * has length 3, with this engine's worker, possibly null, at index 0.
	 */
	public Thread[] getAllThreads()
	{
		Vector v = communicator.getAllThreadsInLinkEngines();
		int size = v.size();
		Thread[] threads = new Thread[size + 1];
		threads[0] = this.threads[0];
		for(int i = 0;i < size;i ++)
			threads[i + 1] = (Thread)v.elementAt(i);

		return threads;
	}
	
	public void setRptListener(EngineErrorListener rptListener)
	{
		this.rptListener = rptListener;
	}
	
	public EngineErrorListener getRptListener()
	{
		return rptListener;
	}
	
	public void removeRptListener()
	{
		rptListener = null;
		env.removeRptListener();
	}
	
	public ExecuteEnv getExecuteEnv()
	{
		return this.env;
	}
	
	public boolean isRun()
	{
		return running;
	}
	
	/**
	 * Does nothing without a communicator.
	 */
	public void getStreamEngineInfo(StreamEngineInfo sei)
	{
		if(communicator == null)
			return;
		sei.setLayoutPageNumber(communicator.getCurPageNum());
		sei.setFinished(communicator.isFinish());
		sei.setThread(workerThread);
		Vector componentEngineInfos = new Vector();
		Vector linkEngines = communicator.getSubEngines();
		int size = (linkEngines == null ? 0 : linkEngines.size());
		// Starts at index 1, so the first sub-engine in the list is never reported.
		for(int i = 1;i < size;i ++)
		{
			Object obj = linkEngines.elementAt(i);
			if(obj instanceof JSubReportEngine)
			{
				JSubReportEngine subEng = (JSubReportEngine)obj;
				JetRptDataContainer dc = subEng.getDataContainer();
				if(dc != null)
				{
					// Only component engines whose group query and own query can be obtained
					// contribute an entry; a missing dataset gives an empty name, and a failed
					// query lookup gives query id -1.
					if(subEng.isCompEngine() && subEng.canGetGroupQuery(dc) &&
							subEng.canGetQueryForSelf(dc))
					{
						ComponentEngineInfo cei = new ComponentEngineInfo();
						cei.setEngineName(subEng.toString());
						DataSet ds = ReportTools.getDataSet(dc);
						if(ds != null)
							cei.setDatasetName(ds.getName());
						else
							cei.setDatasetName("");
						try {
							cei.setGroupQueryID(subEng.
								getReportEngine().getQueryId(dc));
						} catch (JRScheduleException e) {
							cei.setGroupQueryID(-1);
						} catch (JRStopEngineException e) {
							cei.setGroupQueryID(-1);
						}
						componentEngineInfos.addElement(cei);
					}
				}				
			}
		}
		sei.setAllComponentEngineInfo((ComponentEngineInfo[])(componentEngineInfos.
			toArray(new ComponentEngineInfo[0])));
	}
	
	/**
	 * Read by start when it creates the worker; volatile so that a value set from another thread
	 * is seen.
	 */
	private volatile int priority = Thread.NORM_PRIORITY;

	/**
	 * Stores the priority for threads started later and applies it at once to a live worker.
	 */
	public void setThreadPriority(int priority)
	{
		
		
		this.priority = priority;
		if(workerThread != null && workerThread.isAlive())
		{
			try
			{
				workerThread.setPriority(priority);
			}
			catch (JRInterruptedException je)
			{
				if (JRLog.isError(2))
					JRLog.error(2, "get JRInterruptedException ", je);
				 throw je;
			}
			catch(Throwable t)
			{
				if (JRLog.isError(3))
					JRLog.error(3, t);
			}
		}
		if(JRLog.isTrace(5))
			JRLog.trace(5,"\tStreamEngine set thread priority to self thread: "+this.priority);
	}
	/**
	 * Read by continueRunForFilterControl, which acts only while this is true.
	 */
	private boolean paused = false;

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
