package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.ValueListFetcherContextImpl;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer
		implements ReportEngine, Runnable, EngineInfo, tokenChecker {
	public StreamEngine streamEngine;
	public JCommunicator communicator;
	protected Vector listeners;
	private CPUToken cpuToken;
	boolean enabled = true;
	long timeStamp = 0L;
	Vector finishedListeners;
	Vector refreshListeners;
	int activeCount;
	JetRptReportPanel reportPanel;
	Hashtable subReports;
	protected boolean reRun = false;
	protected boolean reRunSave = false;
	private List linkInfo = null;
	private JSubLinkContainer linkContainer = null;
	private MasterDetailInfo detailInfo = null;
	private JDetailContainer detailContainer = null;

	private JFieldValueNLSManager fieldNLSManager = null;
	protected final Object lock = new Object();
	protected boolean canUsed = true;
	private boolean linked = false;
	volatile int threadPriority = Thread.NORM_PRIORITY;
	protected final Object commLock = new Object();
	Hashtable paramBuffer;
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
		while (ref != null) {
			Object obj = ref.getModelCreater();
			if (obj instanceof JetObject) {
				JetObject obj_ = (JetObject) obj;
				// Only model creaters that are JetObjects are replaced, and a name found nowhere
				// sets the creater to null.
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
		// Keys must be JetObjects. Keys whose instance name resolves to no object are dropped
		// along with their values.
		if (ref != null) {
			JetObject o = null;
			Object obj = null;
			// The results go into a new table and are then copied back, because the table cannot
			// be changed while its keys are enumerated, and callers holding ref see the resolved
			// keys.
			Hashtable hash = new Hashtable();
			Enumeration items = ref.keys();
			while (items.hasMoreElements()) {
				obj = items.nextElement();
				Object obj_1 = ref.get(obj);
				o = findObject(jo, ((JetObject) obj).getInstName(), localObjs);
				if (o != null) {
					hash.put(o, obj_1);
				}
			}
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
		if (name != null) {
			if (refs != null) {
				o = (JetObject) refs.get(name);
			}
			if (o == null) {
				if (jo != null) {
					o = jo.nameToObject(name);
				}
				if (o == null) {
					o = rptReport.nameToObject(name);
				}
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
		// Until initParameters has run, this returns the set engine's buffer instead of one owned
		// by this engine.
		if (paramBuffer == null) {
			return getRptSetEngine().getParamsBuffer();
		} else {
			return paramBuffer;
		}
	}

	private Hashtable collectImportParams(ParamDesc pd) {
		Hashtable importParams;
		Vector params = pd.getImportParams();
		ParamDesc p = null;
		importParams = new Hashtable();
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				// paramBuffer must already be set. Names are matched upper-cased, and imported
				// names missing from the buffer are skipped.
				p = (ParamDesc) paramBuffer.get(((String) params.get(i)).toUpperCase());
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
		ParameterRuntime parameterRuntime = p.getParameterRuntime();
		if (parameterRuntime != null) {
			ValueListFetcherContextImpl context = new ValueListFetcherContextImpl();
			context.setUniverse(universe);
			context.setRelatedParameters(collectImportParams(p));
			parameterRuntime.createValueListFetcher(dataService, getRptSetEngine().getCatalogKey(), context);
		}
		return p;
	}

	private void addReferredParams(Hashtable params, Hashtable dsParams) {
		if (dsParams == null)
			return;
		Vector logcalDepends = new Vector();
		Enumeration en = dsParams.elements();
		ParamDesc pd = null;

		while (en.hasMoreElements()) {
			pd = (ParamDesc) en.nextElement();
			// getImportParams must not return null here, unlike in collectImportParams.
			if (pd.getImportParams().size() != 0)
				pd.addReferParamToVsortParams(params, dsParams, logcalDepends);
			fetchValueList(pd);
		}
		// Logical dependencies are stored under their upper-cased name with the raw name as the
		// value. An entry already present under that key is kept.
		for (int i = 0; i < logcalDepends.size(); i++) {
			if (dsParams.get(((String) logcalDepends.get(i)).toUpperCase()) == null) {
				dsParams.put(((String) logcalDepends.get(i)).toUpperCase(), logcalDepends.get(i));
			}
		}
	}

	private void printParams(Hashtable h) {
		for (Map.Entry entry : (Set<Map.Entry>) h.entrySet()) {
			System.out.println((String) entry.getKey() + " : " +
					((ParamDesc) entry.getValue()).getValue());
		}
	}

	private void initParameters() {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name()
					+ "\t***deal paramBuffer***initParameters() begin... paramsBuff = "
					+ paramBuffer);

		// The old table is cleared in place, so anyone still holding it sees it empty.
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
		// When the set engine has parameters, paramBuffer is replaced by the result of
		// cloneParamsBuffer. Otherwise it stays empty and getParameters returns this empty table,
		// not the set's buffer.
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
		ds = ReportTools.getDataSet(container);
		if (ds != null) {
			dsName = ds.getName();
			JetRptSubReport sub = null;
			ReportSetCenter rsc = getReportSetCenter();
			// A subreport engine asks for the query of its own subreport. A top-level engine
			// passes null.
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
		// Returns false when the container or its info cannot be found, and also when
		// checkDataContainer fails, which is only logged.
		boolean bResult = false;
		try {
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
		linkContainer = c;
		if (linkContainer != null) {
			List cns = linkContainer.getDataContainerNames();
			if (cns != null) {
				// Only the data set of the first listed container known to this engine is used. If
				// none is known, the link container's data set is not set.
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
		// setDetailInfo must be called before this. Without the detail info, the detail
		// container's data set is never assigned.
		if (detailContainer != null && detailInfo != null) {
			Vector ns = detailInfo.getTargetCompName();
			if (ns != null) {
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
			JetRptDataContainer c = checkDataContainer(container);
			ContainerInfo info = getContainerInfo(c.getInstName());
			if (info != null && canGetGroupQuery(c)) {
				queue = info.getFormulaQueue();
			}

			// Falls back to the view center when the container gives no queue or group queries are
			// not allowed.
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
		// Defaults are set first, and the modified date, when known, overwrites both. Date and
		// time come from the same instant.
		if (v.__sys__MODIFIEDDATE() == null)
			v.__sys__MODIFIEDDATE(new DbDate());
		if (v.__sys__MODIFIEDTIME() == null)
			v.__sys__MODIFIEDTIME(new DbTime());
		if (getModifiedDate() != null) {
			Date d = new Date(getModifiedDate().getTime());
			v.__sys__MODIFIEDDATE(new DbDate(d));
			Time t = new Time(getModifiedDate().getTime());
			v.__sys__MODIFIEDTIME(new DbTime(t));
		}
		JRptSetEngine engine = getRptSetEngine();
		if (engine != null) {
			v.setIsRunningBursting(engine.isBurstingFunction());
			v.setCurrentBurstingSchema(engine.getCurrentBurstingSchemaName());
		}
	}

	private void initCommunicator(Vector vAllocatedComms) {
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
		// The listener vectors are shared with the communicator, not copied.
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

		boolean bPredefined = rptReport.columned.get();
		communicator.setPreDefinedCol(bPredefined);
		communicator.setFieldNLSManager(fieldNLSManager);
		JRptSetEngine setEngine = getRptSetEngine();
		NLSBundleInfo nlsBundle = setEngine.getNLSParam().getBundInfo();
		communicator.setNlsBundle(nlsBundle);
		// Subreports are handed over only on a re-run.
		if (isReRun()) {
			communicator.setSubReports(subReports);
		}
		communicator.setRuntimeInfo(getRuntimeInfo());

		boolean bCacheZip = setEngine.isCacheZip();
		communicator.setCacheZip(bCacheZip);

		// copy the non-empty link column maps into the communicator
		Hashtable linkMainColNameMap = communicator.getLinkMainColNameMap();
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
			// The whole run, including runReport, holds lock, so start calls on one engine never
			// overlap.
			synchronized (lock) {
				if (JRLog.isTrace(4)) {
					long startTime = System.currentTimeMillis();
					JRLog.trace(4, name()
							+ " start In JReportEngine!!! Begin at:"
							+ new Timestamp(startTime) + "\t, rptReport = "
							+ EngineTools.printObject(rptReport)
							+ " , singleThread = " + singleThread);
				}

				// Top-level engines reset these flags before the canUsed check, so they are reset
				// even when the run is skipped.
				if (!(this instanceof JSubReportEngine)) {
					canGetCubeCursor = false;
					canGetGroupQuery = false;
				}

				// An unusable engine returns without setting the error flag or notifying
				// listeners.
				if (!canUsed)
					return;
				// A stopping engine logs a stop exception and returns without throwing.
				if (isStopping()) {
					if (JRLog.isError(2))
						JRLog.error(2, new JRStopEngineException());
					return;
				}
				if (!(this instanceof JSubReportEngine)) {
					bRestart = false;
				}

				// startRun is set only when level-4 trace is on, and it is read only under the
				// same condition.
				if (JRLog.isTrace(4))
					startRun = System.currentTimeMillis();

				// take over the channels of the previous communicator
				Vector vAllocatedComms = null;
				// For a non-DHTML engine of type 1, the old communicator's list is kept for the
				// new one. The field is nulled, so the clearMem call below is skipped for it.
				if (!isDHTML() && communicator != null && getType() == 1) {
					vAllocatedComms = communicator.communicatorList;
					communicator = null;
				}

				if (communicator != null) {
					// A subreport engine does not clear the communicator it already has, but it is
					// still replaced below.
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
					// The stop state is checked again under commLock right before the new
					// communicator is created, so a stop during the work above prevents it.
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

				// This must follow the creation above, because initCommunicator writes into the
				// new communicator.
				initCommunicator(vAllocatedComms);

				if (streamEngine != null) {
					// As with the communicator, only top-level engines clear the old stream
					// engine.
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

				JReportEngineListener listener = new JReportEngineListener(this);
				streamEngine = new StreamEngine(communicator, this, listener);
				if (JRLog.isTrace(5)) {
					long startTime = System.currentTimeMillis();
					JRLog.trace(5, name()
							+ " new streamEngine()!!! at:"
							+ new Timestamp(startTime)
							+ ", streamEngine is: " + streamEngine);
				}

				// The priority and listeners must be set before runReport starts the stream
				// engine's work.
				streamEngine.setThreadPriority(threadPriority);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name()
							+ "\tJReportEngine set thread priority to streamEngine: "
							+ threadPriority);
				}

				streamEngine.setListeners(listeners);
				runReport(true);
				if (JRLog.isTrace(4)) {
					long finish = System.currentTimeMillis();
					String ehid = name();
					JRLog.trace(4, 5225006
							, new Object[]{ehid, new Long(finish - startRun).toString()});
				}
			}
		} catch (Throwable e) {
			// Any Throwable, including errors from listeners or runReport, ends here. Each element
			// of listeners must be an EngineErrorListener.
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

	protected boolean bRestart = false;

}
