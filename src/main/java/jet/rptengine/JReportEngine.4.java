package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.exception.UserException;
import jet.formula.ExecutableJavaFormula;
import jet.formula.FormulaQueue;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.report.JetRptDataContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker{

	private IntKeyHashtable containerTable = new IntKeyHashtable();

	private IntKeyHashtable calcTable = new IntKeyHashtable();

	public JCommunicator communicator;

	/**
	 * 保存所有监听器同时由于JReportEngine保存的是所有监听者
	 */
	protected Vector listeners;

	int activeCount;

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
        jfc.addJavaFormula((ExecutableJavaFormula) jf);

		RptRuntimeDataSourceInfo rrdsi = (RptRuntimeDataSourceInfo) getRptRuntimeDataSourceInfo().get(dataSourceName);

        //获取cf
		jfc.addJavaFormula((ExecutableJavaFormula)buildJavaFormula(rrdsi.getCFJavaFormulaClass()));

        //获取fly
		jfc.addJavaFormula((ExecutableJavaFormula)buildJavaFormula(rrdsi.getFlyJavaFormulaClass(uQueryName, blName)));

		//prepare java formula
		prepareJavaFormula(jfc);

		// Only the data source formula object receives scopes. Slot 0 is the data source wide
		// scope, so every container of the same data source shares it.
		jf.setScope(0, rtdsi.getIGlobalVariableScope());
		// Slot 1 has three cases: no parent but a key creates a scope and shares it under that
		// key; no parent and no key gets a private scope; otherwise the parent's scope is reused.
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
		// Scopes shared under keys are dropped so that no variables carry over from the previous
		// run.
		sharedScopes.clear();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "prepareRun() begin at:" + new java.sql.Timestamp(System.currentTimeMillis()));
		}
		Hashtable tableRptRDS_Run = getRptRuntimeDataSourceInfo();
		// Report and on-the-fly formula classes are rebuilt every run. Data source formula classes
		// in runtimeDataSourceInfos and their global scopes are kept across runs.
		tableRptRDS_Run.clear();
		String[] containerIDs = rptViewCenter.getAllDataContainerNames();
		ContainerInfo cInfo;

		for (int i = 0; i < containerIDs.length; i++) {
			String s = containerIDs[i];
			cInfo = rptViewCenter.getContainerInfo(s);
			// Per-container run state is reset, with -1 marking an unset size or query id.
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
				// The data source formula class is loaded only the first time a data source is
				// seen.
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

				if (rrds.getCFJavaFormulaClass() == null) {
					rrds.setCFJavaFormulaClass(loadRptFormulaClass(dataSourceName));
				}
				// On-the-fly formula classes are cached per query name and business view name
				// within one data source.
				Class jfmla = rrds.getFlyJavaFormulaClass(cInfo.uQueryName, cInfo.blName);
				if (jfmla == null) {
					DataSet ds = cInfo.getContainer().getDataSet();
					if (ds != null) {
						jfmla = loadOnTheFlyJavaFormulaClass(new Scope(rptReport, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName, ds.getDataResourceType()));
					}
					rrds.setFlyJavaFormulaClass(cInfo.uQueryName, cInfo.blName, jfmla);
				}
			} //if notEmtpy
		} //for

		if (getRptSetEngine().isDhtmlInteract()) {
			resetRunState();
		}

		// The accessor is created once and reused; only init() runs on every call.
		if (gtAccessor == null) {
			gtAccessor = new GTAccessor(this, getParameters());
		}
		// Outside DHTML, group trees from the previous run are closed; DHTML keeps them open.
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
		String[] mapFlds = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
		String[] mapFldsAdd = cInfo.getMappingNameInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);

		Hashtable htVSortFldNames = getParameters();

		if (mapFlds != null) {
			for (int i = 0; i < mapFlds.length; i++) {
				// Names are upper-cased to match the upper-case parameter keys. For example,
				// "Region" in both filters yields a single "REGION".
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
		// Unlike the other name getters, this returns "" rather than null when there is no report
		// set.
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

	protected final Object lock = new Object();

	protected boolean canUsed = true;

	public void initRun() {
		synchronized (lock) {
			// Once the engine is unusable, initRun does nothing and bInitRun keeps its value.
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
			// Failures are logged and passed to listeners, not rethrown. Parameters are still
			// snapshotted and bInitRun is set even after an error.
			try {
				resetRunState();
				//prepare the report body and its sub containers
				prepareQueryInfoTree(rptReport.getRptBody().getInstName(), true);
			} catch (Throwable err) {
				if (JRLog.isError(1)) {
					JRLog.error(1, err);
				}
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						// Every listener must be an EngineErrorListener, or this cast fails inside
						// the error handler.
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
			snapshotParams();
			this.bInitRun = true;
		}
	}

	protected boolean bInitRun = false;

	private List paramList = null;

	private JSubLinkContainer subLinkContainer = null;

	private MasterDetailInfo masterDetailInfo = null;

	private JDetailContainer detailContainer = null;

	protected GTAccessor gtAccessor = null;

	private JFieldValueNLSManager nlsManager = null;

	private Hashtable runtimeDataSourceInfos = new Hashtable();

	private volatile boolean stateFlag = false;

	private volatile boolean syncFlag = false;

	private Hashtable sharedScopes = new Hashtable();

	private JetRptReport rptReportRun = null;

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
                // The given container instance replaces the stored one, so the preparation below
                // works on it.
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
		// Descendants are prepared with recursion off, so each is handled once and the tree is not
		// walked again from each child.
		if (bRecursive) {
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
		// Parameters, mapping and formulas are prepared only when mapping fields exist and a parse
		// engine is present.
		if ((cInfo.mappingFlds.size() > 0 || cInfo.addMappFlds.size() > 0) && cInfo.parseEngine != null) {
			Exception ex = null;
			Hashtable usrParams = getParameters();
			// The four parse errors are collected and rethrown from finally as one
			// JRScheduleException naming the container. Any other exception passes through
			// unchanged.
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
			keys = parm.keys();
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				// A parse engine parameter is added only when no value exists under its
				// upper-cased name, so a user-supplied value wins.
				if (!usrParams.containsKey(((String) key).toUpperCase())) {
					usrParams.put(((String) key).toUpperCase(), parm.get(key));
				}
			}

			//handle mapping
			MappingFieldContainer mfc = rptViewCenter.getMappingFieldContainer(jrdc.getInstName());
			// The mapping container is created on first use and registered under the container
			// name.
			if (mfc == null) {
				mfc = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(jrdc.getInstName(), mfc);
			}

			htDbFields = cInfo.parseEngine.getHtDbFields();

			//handle DbFields
			keys = htDbFields.keys();
			while (keys.hasMoreElements()) {
				// Database field names are stored upper-cased.
				mfc.addDbField(((String) keys.nextElement()).toUpperCase());
			}

			// When the parse engine has no formula container, the queue is null.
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
		// "REPORT" is the only group passed to the dependency check.
		reportSubGTs.addElement("REPORT");
		Hashtable branchToGroupIdx = new Hashtable();
		HashVector formulas = null;
		FormulaQueue fq = null;

		if (af != null) {
			formulas = af.getFormulas();
		}
		// Returns null when there is no formula container or it holds no formulas.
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

			try {
				// Dependency check errors are wrapped with the container name.
				af.checkDAG1(null, cInfo.getFormulaToSection(), reportSubGTs, this.getParameters());
			} catch (UserException ex) {
				throw new JRScheduleException(225021, new String[] { cInfo.getContainer().getInstName()}, ex);
			}

			fq = af.getFormulaQueue();
		}
		return fq;
	}

	/**
	 * fetch with five parameters, same as getGroup
	 */
	public synchronized Group fetch(JetRptDataContainer container, boolean addNew, JSubLinkContainer slc, boolean updateBuffer, boolean getCount) throws JRScheduleException, JRStopEngineException {
		// Same as getGroup with the same arguments.
		return getGroup(container, addNew, slc, updateBuffer, getCount);
	}

	/**
	 * Gets the group tree of the container; returns null when the group tree is not available.
	 */
	public synchronized Group getGroup(JetRptDataContainer container, boolean addNew, JSubLinkContainer slc, boolean updateBuffer, boolean getCount) throws JRScheduleException, JRStopEngineException {
		// Parameter values from sub-links are refreshed first, so the group below is obtained with
		// them.
		refreshParamValuesFromSubLinks(slc);

		long begin = 0;
		if (JRLog.isTrace(4)) {
			begin = System.currentTimeMillis();
		}

		Group g = null;
		boolean bIsFilterInfo = hasFilterInfo(container) || hasFilterInfoForAction(container);
		g = obtainGroup(container, slc, addNew, bIsFilterInfo);
		// An unavailable group tree still pushes its buffers to the communicator, even when
		// updateBuffer is false, and then null is returned.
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
		// A container with filter information gets a filtered group; otherwise the group is
		// appended.
		if (bIsFilterInfo) {
			g = filterGroup(container, g);
		} else {
			g = appendGroup(container, g);
		}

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
		int aIParamId = getParentQueryId(c);

		// A failure to resolve the query id is treated as "no query" (-1), which rules out reuse
		// below.
		int qid = -1;
		try {
			qid = getQueryId(c);
		} catch (JRScheduleException e) {
			qid = -1;
		}
		// Outside DHTML, an inheriting container without filters may reuse its current result.
		if (!isDHTML()) {
			//reuse the existing result of an inheriting container when the parent query is unchanged
			if (ReportTools.isRealDataInherit(c) && !bIsFilterInfo && qid != -1) {
				ContainerInfo cInfo = rptViewCenter.getContainerInfo(c.getInstName());
				if (cInfo != null) {
					boolean available = isResultAvailable(cInfo, qid);
					// Reuse needs an available result and a known parent query id equal to the one
					// recorded at the last build. Otherwise an available result is stale and is
					// freed.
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

		// A fresh group tree records the parent query id it was built with, for the comparison
		// above on the next call.
		if (group == null) {
			group = getGroupTree(c, slc, addNew);
			ContainerInfo cInfo = rptViewCenter.getContainerInfo(c.getInstName());
			cInfo.setCurrPQId(aIParamId);
		}

		return group;
	}

	/**
	 * Walks up the ancestors, skipping objects that are not data containers. It stops at the first
	 * data container with a query id, or at the first one without an id that does not itself
	 * inherit. For a container that does not inherit, it returns -1.
	 */
	private int getParentQueryId(JetRptDataContainer c) throws JRStopEngineException {
		int qid = -1;

		JetObject jo = (JetObject) c.getParent();
		if (ReportTools.isRealDataInherit(c)) {
			// Example: C inherits inside B, which also inherits but has no query, inside A with
			// query id 7. The walk passes B and returns 7.
			while (jo != null) {
				if (jo instanceof JetRptDataContainer) {
					try {
						qid = getQueryId((JetRptDataContainer) jo);
					} catch (JRScheduleException e) {
						qid = -1;
					}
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

}
