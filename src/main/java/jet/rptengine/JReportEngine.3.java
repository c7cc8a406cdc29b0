package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBuffer;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.Communicator;
import jet.formula.FormulaQueue;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

	public StreamEngine streamEngine;

	public JCommunicator communicator;

	protected Vector listeners;

	protected JRecord currentRecord;

	protected Thread groupEngine;

	protected ArrayList threadGroup;

	JetRptReportPanel reportPanel;

	Hashtable infoTable;

	private IntKeyHashtable intKeyTable = new IntKeyHashtable();
	private IntKeyHashtable intKeyCache = new IntKeyHashtable();

	protected SubLinkProcessor subLinkProcessor = null;

	protected CubeCursorAccessor cursorAccessor = null;

	protected final Object lock = new Object();

	protected boolean canUsed = true;

	private Hashtable runtimeDataSourceInfo = new Hashtable();

	volatile int threadPriority = Thread.NORM_PRIORITY;

	private volatile boolean engineFlag = false;
	
	Hashtable paramBuffer;
	
	protected boolean bRestart = false;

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
			// Restarts are serialised on lock. A disabled or stopping engine returns without
			// setting the restart flag.
			synchronized (lock) {
				long begin = 0;
				if (JRLog.isTrace(4)) {
					begin = System.currentTimeMillis();
					JRLog.trace(4, this.name()
							+ " restart In JReportEngine!!! Begin at:" + new Timestamp(begin));
				}
				if (!canUsed) {
					return;
				}
				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				
				// Set before runReport so the same flag reaches every subreport engine through
				// setRestart.
				bRestart = true;
				
				// The communicator list is kept only for type 2 engines. It is read before
				// clearForReusing and passed to addAll afterwards; for other types addAll gets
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
				communicator.clearForReusing();
				addAll(vector);
				communicator.prepareForReusing();
				JReportEngineListener listener = new JReportEngineListener(this);
				// Each restart gets a fresh stream engine, given the current thread priority and
				// listeners before the report runs.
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

	/**
	 * The panel must be a JetRptReport; the cast throws ClassCastException otherwise.
	 */
	public void restart(DbBuffer buffer, JetRptReportPanel panel) {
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
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			// Snapshot of the template this run started with.
			rptReport_Run = rptReport;
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, this.name()
						+ " *** the current report template in report enigne when runReport is:  "
						+ "rptReport =" + EngineTools.printObject(rptReport) + ", rptReport_Run ="
						+ EngineTools.printObject(rptReport_Run));
			}
			long begin = 0;
			currentRecord = null;
			groupEngine = null;

			JetRptSystemVariable sys_var = getSystemVariable();
			sys_var.setUserName(getUserName());
			sys_var.setModifiedDate(getModifiedDate());

			// Only the top-level engine clears the data source info and hands that same table to
			// every subreport engine, so they all fill one shared table.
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

			// In DHTML interactive mode the top-level engine keeps its current parameter values;
			// subreport engines always refresh them from the report filter.
			if (!getRptSetEngine().isDhtmlInteract() || (this instanceof JSubReportEngine)) {
				refreshParamValuesUsingRptFilter();
			}
			
			if (JRLog.isTrace(5)) {
			    JRLog.trace(5, 
			                name() + "\t" + "***deal paramBuffer***after refreshParamValuesUsingRptFilter() ...parambuffer is: " + paramBuffer);
			}
			// Built after the refresh so sub-links see the refreshed parameters.
			subLinkProcessor = new SubLinkProcessor(getParameters());

			// Stop checks sit between the stages so a stop request skips the remaining query
			// preparation and the group run.
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			String[] containerIDs = rptViewCenter.getAllDataContainerNames();
			for (int i = 0; i < containerIDs.length; i++) {
				prepareQuery(containerIDs[i], false);
			}
			// The accessor is created in prepareQuery for cube containers, so it can only be
			// initialised after all containers are prepared. Subreport engines submit before init.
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

			// In single-thread mode the group pass runs on the caller's thread and returns when
			// done; otherwise it runs on a new thread and this method returns at once.
			if (singleThread) {
				run();
			} else {
				groupEngine = new Thread(this, Thread.currentThread().getName()
						+ " " + checkDAG1());
				// A rejected priority is logged and the thread still starts at its default
				// priority.
				try {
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

				// Every started group thread is kept in threadGroup, created on first use.
				if(threadGroup == null)
					threadGroup = new ArrayList();
				
				threadGroup.add(groupEngine);

			}
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// Only the top-level engine reports the fault to the communicator; every listener is
			// told in both cases.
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
		// A null ID is ignored. An ID with no container still prepares its descendants when
		// prepareChildren is set.
		if (containerID == null) {
			return;
		}
		if (rptViewCenter.containDataContainer(containerID)) {
			// Build query
			ContainerInfo info = rptViewCenter.getContainerInfo(containerID);
			if (info != null) {
				JetRptDataContainer con = info.getContainer();
				JavaFormulaContainer jfc = null;
				if (this instanceof JSubReportEngine) {
					String sublinkKey = info.getStrSubLinkKey();
					JetRptSubReport sub = ((JSubReportEngine) this).getRptSubReport();
					String curKey = "";
					if (sub != null)
						curKey = sub.getInstName();
					// Reuse the stored Java formula only when it was built for this same subreport
					// instance; otherwise record the new instance name and leave jfc null so it is
					// rebuilt below. With no subreport the key is the empty string.
					if (curKey.equals(sublinkKey)) {
						jfc = info.getJavaFormula();
					} else {
						info.setStrSubLinkKey(curKey);
					}
				} else {
					jfc = info.getJavaFormula();
				}
				String db = info.getDataSourceName();
				if (db != null && jfc == null) {
					jfc = addElement(db, info.getQueryName()
                                    , info.getBLName(), null, containerID);
					info.setJavaFormula(jfc);
					JavaFormula jf = buildJavaFormulaContainer(db, info.getQueryName(), info.getBLName());
					info.setJavaFormula_raw(jf);
				}
				
				JetRptDataSet dataset = (JetRptDataSet) ReportTools.getDataSet(con);
				boolean bGetQuery = false;
				String sLogInfo = null;
                if (dataset != null) {
	                if(info.mappingFlds != null && info.mappingFlds.size() > 0) {
						Hashtable htDbFields = info.parseEngine.getHtDbFields();
						if (htDbFields != null && htDbFields.size() > 0) {
							bGetQuery = true;
						}
						// Without DB fields, one formula that is not page-level is enough to need
						// a query. When no page-level list exists, every formula counts.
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
	                		// Outside HDS datasets a query is built only if a shared raw data
	                		// query exists; HDS datasets skip this check.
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
				Vector buildInfo = addJavaFormula(info);
				if(buildInfo != null && buildInfo.size() > 0){
					Vector groupParams = info.getGroupParams();
					if(groupParams != null){
						int size = groupParams.size();
						for(int i = 0; i < size; i++){
							// Group parameters are upper-cased before the lookup, so the match
							// relies on buildInfo holding upper-case names. One hit turns group
							// caching off for this container.
							if(buildInfo.contains(((String)groupParams.elementAt(i)).toUpperCase())){
								cacheGroupP = false;
								break;
							}
						}
					}
				}
				info.setCacheGroupP(cacheGroupP);

				// set canbeSharedInTempl flag
				info.setCacheTempl(canBeSharedInTempl(con));
				
				//set dataset cache flag
				boolean existsPageLevelFormula = false;
				if(dataset != null) {
					// A non-empty result means page-level formulas depend on parameters, and those
					// names are stored on the container. The returned vector must not be null.
					Vector paramNames = clearMemForRunInfo(dataset.getName(), dataset.getDataSourceName(), dataset.getQueryName());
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
					// A parent's filter info is used only for containers that really inherit data.
					if (ReportTools.isRealDataInherit(con)) {
						JetRptDataContainer parentCon = info.getParentContainer();
						if (parentCon != null)
							parentInfo = getContainerInfo(parentCon.getInstName());
					}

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

						if (dataset != null) {
							// Resource type 1 qualifies the drill expression with 0 and type 2
							// with 1; any other type keeps it unqualified.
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
						// The record-level filter is container AND drill AND report; each part is
						// also stored on its own under its hierarchy index. The browser filter
						// below is stored but not folded into it.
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
						throw new JRScheduleException(225002,
								new String[] { " DataContainer [" + containerID + "]" }, e);
					}
					}else{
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
					// All cube containers share one cursor accessor, created on the first one.
					if (cursorAccessor == null) {
						cursorAccessor = new CubeCursorAccessor(this);
					}
				}
			}
		}

		// Each descendant is prepared with prepareChildren false, so the recursion stops there.
		if (prepareChildren) {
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
	/**
	 * Returns the same scope object for the same container ID, so formulas built for one container
	 * share their global variables.
	 */
	private IGlobalVariableScope getGlobalVariableScope(String containerID){
		String containerName = containerID;
		if (scopeCache.containsKey(containerName)) {
			return (IGlobalVariableScope) scopeCache.get(containerName);
		} else {
			IGlobalVariableScopeImpl paramScope = new IGlobalVariableScopeImpl();
			scopeCache.put(containerName, paramScope);
			return paramScope;
		}
	}
	/**
	 * Returns null when the container has no info or checkDataContainer fails; that failure is
	 * logged, not thrown.
	 */
	public JavaFormula buildJavaFormulaContainer(JetRptDataContainer dataContainer){
		JavaFormula jf = null;
		try {
			JetRptDataContainer checkedContainer = checkDataContainer(dataContainer);
			ContainerInfo info = rptViewCenter.getContainerInfo(checkedContainer.getInstName());
			if (info != null) {
				// The scope is keyed by the passed container's name, while the info comes from the
				// checked container.
				jf = addElement(info.getDataSourceName(), info.getQueryName(), info.getBLName(), 
						getGlobalVariableScope(dataContainer.getInstName()), null);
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
}
