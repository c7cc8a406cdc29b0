package jet.rptengine;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.jetc.ReadFailureException;
import jet.datasource.JRExternalQueryRunner;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.FcWithDcManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

/**
 * The base of every report engine: it holds the catalog, the report template the engine runs,
 * the view center that knows the template's data containers, and the run settings that the
 * report set engine hands to each engine (threading, DHTML, user, security). JReportEngine and
 * the sub-report engines build the run on top of it.
 */
public abstract class JEngineInitializer {

	/** The catalog the report runs on. */
	public JetUUniverse universe;

	/** The report template (view) this engine runs. */
	protected JetRptReport rptReport;

	/** The view center of this engine's report view; it hands itself in when it is created. */
	protected ReportViewCenter rptViewCenter;

	protected JDataService dataService;

	/** True when the engine does its work on the caller's thread. */
	protected boolean singleThread;

	public boolean isDHTML;

	/** Set by stop; the run loops check it and end early. */
	protected volatile boolean isStopping;

	/** The stream id and start time of the run, given by the communicator that owns the engine. */
	protected int id;
	protected long estart;
	protected long startRun;

	protected String nameInfo;
	protected String userName;
	protected SecurityContext secCxt;
	protected ServerInfo serverInfo;
	protected JRExternalQueryRunner externalQueryRunner;
	protected JetRptSystemVariable sysVariable = new JetRptSystemVariable();

	/** JDBC settings that override the catalog's connection, when set. */
	protected String strURL;
	protected String strUID;
	protected String strPSWD;
	protected String strJdbcDriver;
	protected String dataSourceName;
	protected String uQueryName;

	protected DataChannelManager dataChannelManager;
	protected FcWithDcManager fcWithDcManager;
	protected Hashtable htDcToFilterControls = new Hashtable();
	protected Hashtable htLinkObjectLinkInfos = new Hashtable();
	protected Hashtable linkMainColNameMap = new Hashtable();
	protected Hashtable linkSubColNameMap = new Hashtable();
	protected Hashtable reportFormulaQueue = new Hashtable();
	protected Hashtable reportFormulaMap = new Hashtable();
	protected Vector vecSubReports = new Vector();
	/**
	 * Upper-cased parameter name to the source name of the sub report whose section uses it; the
	 * sub-link container of that sub report passes the parameter's value on as a link.
	 */
	public Hashtable paramInSubSec = new Hashtable();
	protected Vector subLink;
	protected JavaFormula javaFormula;

	public JEngineInitializer() {
	}

	public JEngineInitializer(JetUUniverse universe, JetRptReport report) {
		this.universe = universe;
		this.rptReport = report;
	}

	/**
	 * A light engine starts no worker threads of its own, so it runs on the caller's thread.
	 */
	public JEngineInitializer(JetUUniverse universe, JetRptReport report, boolean lightEngineOn) {
		this(universe, report);
		this.singleThread = lightEngineOn;
	}

	/**
	 * Builds the mapping names of the filters that apply to the container.
	 */
	protected abstract Vector parseRptFilter(JetRptDataContainer container);

	public void setReportViewCenter(ReportViewCenter center) {
		this.rptViewCenter = center;
	}

	public ReportViewCenter getReportViewCenter() {
		return rptViewCenter;
	}

	public ReportCenter getReportCenter() {
		// Null while no view center has been handed in.
		return rptViewCenter == null ? null : rptViewCenter.getRptCenter();
	}

	public ReportSetCenter getReportSetCenter() {
		ReportCenter center = getReportCenter();
		return center == null ? null : center.getRptSetCenter();
	}

	/**
	 * The report set engine that runs this engine's report, reached through the info centers.
	 */
	public JRptSetEngine getRptSetEngine() {
		ReportSetCenter center = getReportSetCenter();
		return center == null ? null : center.getRptSetEngine();
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * The folder of the report set file, ending with a separator, so that a sibling file's name
	 * can be appended to it. Empty when the report set has no folder.
	 */
	public String getRptPath() {
		ReportSetCenter center = getReportSetCenter();
		String rptSetName = center == null ? null : center.getRptSetName();
		String parent = rptSetName == null ? null : new File(rptSetName).getParent();
		// For example, "reports/sales.cls" gives "reports" plus the separator.
		return parent == null ? "" : parent + File.separator;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public void setDHTML(boolean isDHTML) {
		this.isDHTML = isDHTML;
	}

	public boolean isDHTML() {
		return isDHTML;
	}

	public boolean isDhtmlOnDemand() {
		// These three need the info centers to be set, since getRptSetEngine gives null without
		// them.
		return getRptSetEngine().isOnDemandReport();
	}

	public boolean isDhtmlPipeLine() {
		return getRptSetEngine().isDhtmlPipeline();
	}

	public boolean isPipe() {
		return getRptSetEngine().isPipe();
	}

	/**
	 * True when the report asks for the fast pass and the report set engine allows it, on an engine
	 * of its own thread: a fast pass hands each page to a reader as the layout goes on, and the
	 * layout waits for one past the stream's cache, which no reader empties while a single-thread
	 * run lays out.
	 */
	public boolean isFFP() {
		// Checking singleThread first means a single-thread engine never consults the report set
		// engine.
		return !singleThread && getRptSetEngine().isAllowFFP() && rptReport != null && rptReport.fastPass.get();
	}

	public boolean isStopping() {
		return isStopping;
	}

	public void setID(int id) {
		this.id = id;
	}

	public void setStart(long start) {
		this.estart = start;
	}

	/** Names the engine in the messages of the report set engine. */
	public void setNameInfo(String nameInfo) {
		this.nameInfo = nameInfo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setSecurityContext(SecurityContext secCxt) {
		this.secCxt = secCxt;
	}

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setExternalQueryRunner(JRExternalQueryRunner runner) {
		this.externalQueryRunner = runner;
	}

	public JRExternalQueryRunner getExternalQueryRunner() {
		return externalQueryRunner;
	}

	/** The system fields (user name, modified date) that the report's system variables show. */
	public JetRptSystemVariable getSystemVariable() {
		return sysVariable;
	}

	/**
	 * The parameter of the given upper-cased name, from this engine's parameter table.
	 */
	public ParamDesc getParameter(String name) {
		Hashtable params = getParameters();
		// The key is matched exactly, so the name must already be upper-cased.
		return params == null ? null : (ParamDesc) params.get(name);
	}

	public abstract Hashtable getParameters();

	/**
	 * The sub-reports of the report, collected on first use.
	 */
	public Vector getRptSubReports() {
		// The list is collected only while it is empty. A report with no sub-reports asks the
		// report logic again on every call.
		if (vecSubReports.isEmpty() && rptReport != null) {
			List subs = ObjectLogicFactory.getReportLogic().getAllSubReport(rptReport);
			if (subs != null) {
				vecSubReports.addAll(subs);
			}
		}
		return vecSubReports;
	}

	/** The names of the data containers that the view center knows. */
	public String[] getAllDataContainerNodes() {
		return rptViewCenter.getAllDataContainerNames();
	}

	/** The data containers that the view center knows, in the order of their names. */
	public JetRptDataContainer[] getAllDataContainerInCenter() {
		String[] names = getAllDataContainerNodes();
		Vector containers = new Vector();
		for (int i = 0; i < names.length; i++) {
			ContainerInfo info = rptViewCenter.getContainerInfo(names[i]);
			// Names without info or without a container are skipped, so the array can be shorter
			// than the name list.
			if (info != null && info.getContainer() != null) {
				containers.addElement(info.getContainer());
			}
		}
		return (JetRptDataContainer[]) containers.toArray(new JetRptDataContainer[containers.size()]);
	}

	/**
	 * The engine's own copy of a data container given by a viewer or a sub engine, matched by
	 * instance name.
	 * @throws JRScheduleException when this engine does not run a container of that name
	 */
	protected JetRptDataContainer checkDataContainer(JetRptDataContainer container) throws JRScheduleException {
		ContainerInfo info = rptViewCenter.getContainerInfo(container.getInstName());
		if (info == null || info.getContainer() == null) {
			throw new JRScheduleException();
		}
		// This returns the engine's own container, not the one passed in.
		return info.getContainer();
	}

	/**
	 * The section that holds the object: the object itself when it is a section, else its nearest
	 * parent section; null when none holds it.
	 */
	public JetRptSection getSectionByObject(JetObject obj) {
		Object o = obj;
		// The walk stops at the first parent that is not a JetObject, for example null, and then
		// gives null.
		while (o instanceof JetObject && !(o instanceof JetRptSection)) {
			o = ((JetObject) o).getParent();
		}
		return o instanceof JetRptSection ? (JetRptSection) o : null;
	}

	/** The data container the object is bound to. */
	public JetRptDataContainer getContainerByObject(JetObject obj) {
		return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
	}

	/**
	 * True when a container-level filter (expression, drill, sub-link or browser filter) is set
	 * on the container. The report filter is checked by the engine itself.
	 */
	protected boolean hasFilterInfo(JetRptDataContainer container) {
		ContainerInfo info = rptViewCenter.getContainerInfo(container.getInstName());
		if (info == null) {
			return false;
		}
		// This relies on the container filter types being consecutive numbers below
		// TYPE_REPORT_FILTER. The report filter is therefore left out.
		for (int type = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
				type < RptFilterInfoContainer.TYPE_REPORT_FILTER; type++) {
			if (info.getFilterInfo(type) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prepares the engine over its report template: the container info of every data container
	 * of the view, the engines of its sub-reports and the parameters their sections use. The view
	 * center's tree of data containers is taken from the template as it stands, which an action
	 * may have changed (a table removed).
	 * @param sameClientEngine the engine serves the same client again, so the sub-report engines
	 *        it registered before are kept
	 * @return true once every data container is prepared
	 * @throws EngingPreinitException when a container's fields or formulas can't be resolved
	 *         against its data set
	 */
	public boolean preinitEngine(boolean sameClientEngine) throws EngingPreinitException {
		// The root is reset first, so the loop below sees the template as it stands now.
		rptViewCenter.resetRootDataContainer();
		String[] names = getAllDataContainerNodes();
		try {
			for (int i = 0; i < names.length; i++) {
				ContainerInfo info = rptViewCenter.getContainerInfo(names[i]);
				if (info != null && info.getContainer() != null) {
					// reparse is true so that every container is filled again. inParent is false
					// because the loop visits each container anyway.
					refreshContainerData(info.getContainer(), false, true);
				}
			}
		} catch (JRScheduleException ex) {
			throw new EngingPreinitException(ex);
		}
		// Both are cleared so that sub-reports and parameters removed from the template don't
		// linger. Emptying the vector makes getRptSubReports collect it again.
		paramInSubSec.clear();
		vecSubReports.removeAllElements();
		Vector subs = getRptSubReports();
		registerSubReportEngines(subs, sameClientEngine);
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		for (int i = 0; i < subs.size(); i++) {
			if (!(subs.elementAt(i) instanceof JetRptSubReport)) {
				continue;
			}
			JetRptSubReport sub = (JetRptSubReport) subs.elementAt(i);
			Hashtable params = logic.getUsedParameterMappingNames(sub, true, false);
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				// When several sub-reports use the same parameter, the last one in the list wins.
				paramInSubSec.put(String.valueOf(e.nextElement()).toUpperCase(), sub.sourceName.get());
			}
		}
		return true;
	}

	/**
	 * Fills the container info of the data container again from the current template, within
	 * the data container it lies in.
	 * @param inParent when the container takes its data from the one it lies in, that one is
	 *        filled again too, since its query brings the container's fields
	 * @param reparse fill the info even when it was filled before
	 * @return false when the container takes its data from the one it lies in, true when it runs
	 *         a query of its own
	 */
	protected boolean refreshContainerData(JetRptDataContainer dc, boolean inParent, boolean reparse) throws JRScheduleException {
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		// parent is null when dc's parent is not a JetObject.
		JetRptDataContainer parent = dc.getParent() instanceof JetObject
				? logic.getDataContainer((JetObject) dc.getParent(), false) : null;
		refreshContainerDataInParent(parent, dc, reparse);
		if (!logic.isInheritDataSet(dc)) {
			return true;
		}
		// Going upwards, a chain of inheriting containers is refilled up to the first one with a
		// query of its own.
		if (inParent && parent != null) {
			refreshContainerData(parent, true, true);
		}
		return false;
	}

	/**
	 * Fills the container info of the data container from the current template: the data set it
	 * reads, the fields, formulas and parameters it maps (with those of the containers inside
	 * that take their data from it, and those of its filters), the parse engine that resolves
	 * them against the data set, and the sections each formula is shown in.
	 * @param parent the data container it lies in, or null
	 * @param reparse fill the info even when it was filled before
	 */
	protected void refreshContainerDataInParent(JetRptDataContainer parent, JetRptDataContainer dc, boolean reparse) throws JRScheduleException {
		ContainerInfo info = rptViewCenter.getContainerInfo(dc.getInstName());
		// && binds first: the method returns when there is no info, or when the info was parsed
		// before and reparse is false.
		if (info == null || info.parseEngine != null && !reparse) {
			return;
		}
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		DataSet ds = logic.getUsedDataSet(dc);
		info.container = dc;
		info.parentContainer = parent;
		info.setDataSetType(ds == null ? ContainerInfo.DATASET_UNKNOWN
				: ds.isHDS() ? ContainerInfo.DATASET_HDS : ContainerInfo.DATASET_QUERY);
		info.setDataResourceType(ds == null ? DataSet.DATA_RESOURCE_TYPE_QUERY : ds.getDataResourceType());
		info.dataSourceName = ds == null ? null : ds.getDataSourceName();
		info.uQueryName = ds == null ? null : ds.getQueryName();
		info.blName = ds == null ? null : ds.getBlName();
		// The lists are emptied first, so a repeated refresh leaves no stale names.
		info.mappingFlds.removeAllElements();
		info.includingDC.removeAllElements();
		addMappingNames(info.mappingFlds, logic.getUsedMappingNames(dc, false, true));
		addMappingNames(info.mappingFlds, parseRptFilter(dc));
		// Only a container with its own query takes in the names of the inheriting containers
		// inside it, since its query brings their fields.
		if (!logic.isInheritDataSet(dc)) {
			addIncludedContainers(info, dc, logic);
		}
		setRuntimeColumnNames(dc);
		// the formulas of the report's conditional formats over the data source, by the names the
		// objects' properties are bound to
		info.rptUFmls.clear();
		// With no conditional format classes, the data source's formula set is never looked up.
		Vector cfFormulas = ds == null || rptReport.getConditionalFormatClassSet().getChildren().isEmpty() ? new Vector()
				: rptReport.getUFormulaSet(ds.getDataSourceName()).getChildren();
		for (int i = 0; i < cfFormulas.size(); i++)
			info.rptUFmls.put(((JetRptUFormula) cfFormulas.elementAt(i)).getResourceName().toUpperCase(), cfFormulas.elementAt(i));
		// This is nulled before parsing. An early return or a failed parse then leaves no engine,
		// and the next call refills the info even with reparse false.
		info.parseEngine = null;
		info.formulaToSection = new Hashtable();
		if (ds == null || info.mappingFlds.isEmpty()) {
			return;
		}
		try {
			MappingFldsParseTool tool = new MappingFldsParseTool(universe, info.dataSourceName, info.uQueryName,
					info.mappingFlds, info.groupParams, info.addMappFlds, info.getDataSetType(), info.rptUFmls);
			tool.initialize();
			info.parseEngine = tool;
		} catch (CannotFindEntity | CannotFindFrmlRefFld | FormulaHasGrammarError | CannotUseGlobalVarInFrmlWhere
				| FormulaRingException | ParseFormulaFailedException | QueryWhereFormulaGrammarError
				| FldNotFoundInQuery | SubLinkError | FormulaSyntaxErrorException e) {
			// Every parse failure becomes the same schedule error, carrying the container's
			// instance name.
			throw new JRScheduleException(225015, new Object[] { dc.getInstName() }, e);
		}
		if (info.parseEngine.getFormulaContainer() != null) {
			addFormulaSections(info, dc, info.parseEngine.getFormulaContainer());
		}
	}

	/**
	 * The containers inside dc that take their data from it, at any depth through such
	 * containers: their names go to includingDC and their mapping names to dc's query.
	 */
	private void addIncludedContainers(ContainerInfo info, JetRptDataContainer dc, DataContainerLogic logic) {
		List children = logic.getPosterityDataContainer(dc, true);
		for (int i = 0; i < children.size(); i++) {
			JetRptDataContainer child = (JetRptDataContainer) children.get(i);
			if (logic.isInheritDataSet(child)) {
				info.includingDC.addElement(child.getInstName());
				addMappingNames(info.mappingFlds, logic.getUsedMappingNames(child, false, true));
				addIncludedContainers(info, child, logic);
			}
		}
	}

	/**
	 * A DB field of the container reads, in each run, the column of its mapping name from the
	 * record: the column its business logic element refers to, or its own.
	 */
	private void setRuntimeColumnNames(JetObject obj) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptDBField) {
				JetRptDBField field = (JetRptDBField) child;
				String bl = field.blColumnName.get();
				DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(
						ObjectLogicFactory.getDataContainerLogic().getDataContainer(field, true));
				// There is no node when the field has no business logic column or the data set is
				// not a JetRptDataSet. The fallback is the column name, then the field name.
				BLNode node = bl == null || bl.trim().length() == 0 || !(ds instanceof JetRptDataSet) ? null
						: ObjectLogicFactory.getDataSetLogic().getRefDataElement((JetRptDataSet) ds, bl);
				field.runtimeColumnName.set(node instanceof DataElementInfo
						? ((DataElementInfo) node).getRefMappingName()
						: field.columnName != null ? field.columnName.get() : field.getFldName());
			}
			// The walk descends into everything except containers with a query of their own. Their
			// fields are set when those containers are refreshed.
			if (child instanceof JetObject && !(child instanceof JetRptDataContainer
					&& !ObjectLogicFactory.getDataContainerLogic().isInheritDataSet((JetRptDataContainer) child))) {
				setRuntimeColumnNames((JetObject) child);
			}
		}
	}

	private static void addMappingNames(Vector names, List more) {
		for (int i = 0; more != null && i < more.size(); i++) {
			// Order is kept and repeats, by equals, are dropped.
			if (!names.contains(more.get(i))) {
				names.addElement(more.get(i));
			}
		}
	}

	/**
	 * Binds each formula of the container that an object of the container shows to the section
	 * holding that object, as checkDAG takes it: one section, or a Vector of them.
	 */
	private void addFormulaSections(ContainerInfo info, JetObject obj, RptFormulaContainer formulas) {
		Vector names = obj.getPrimByF();
		// Only objects that lie in a section bind formulas. A null name list skips the loop.
		JetRptSection section = names == null ? null : getSectionByObject(obj);
		for (int i = 0; section != null && i < names.size(); i++) {
			String name = ((String) names.elementAt(i)).toUpperCase();
			if (formulas.getFormula(name) == null) {
				continue;
			}
			// A single section is stored as is. It becomes a Vector only when a second, different
			// section appears, compared by identity.
			Object sections = info.formulaToSection.get(name);
			if (sections == null) {
				info.formulaToSection.put(name, section);
			} else if (sections instanceof Vector) {
				if (!((Vector) sections).contains(section)) {
					((Vector) sections).addElement(section);
				}
			} else if (sections != section) {
				Vector both = new Vector();
				both.addElement(sections);
				both.addElement(section);
				info.formulaToSection.put(name, both);
			}
		}
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetObject && !(child instanceof JetRptDataContainer
					&& !ObjectLogicFactory.getDataContainerLogic().isInheritDataSet((JetRptDataContainer) child))) {
				addFormulaSections(info, (JetObject) child, formulas);
			}
		}
	}

	/**
	 * Registers an engine for each sub-report of the view. A report set that several sub-reports
	 * run is shared: one sub report set engine in the main view's center serves them all and
	 * makes their view engines on first use. A report set that one sub-report runs gets its view
	 * engine now, registered in this engine's center; when it can't be made, the report center
	 * keeps why under the sub-report's name, as it does for a shared set under the set's name.
	 */
	private void registerSubReportEngines(Vector subs, boolean keepRegistered) {
		JRptSetEngine setEngine = getRptSetEngine();
		// When the set engine is not a sub set engine, this engine must be a JReportEngine.
		JReportEngine mainView = setEngine instanceof JSubRptSetEngine
				? ((JSubRptSetEngine) setEngine).getMainViewEngine() : (JReportEngine) this;
		ReportViewCenter mainCenter = mainView.getReportViewCenter();
		String path = setEngine.getReportSet().getPath();
		// The sub-reports are counted per report set file. For example, two sub-reports naming the
		// same file give 2, which makes that file shared.
		Hashtable users = new Hashtable();
		for (int i = 0; i < subs.size(); i++) {
			if (subs.elementAt(i) instanceof JetRptSubReport) {
				String file = path + ((JetRptSubReport) subs.elementAt(i)).reportSet.get();
				Integer n = (Integer) users.get(file);
				users.put(file, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
			}
		}
		Hashtable sharedEngines = new Hashtable();
		for (int i = 0; i < subs.size(); i++) {
			if (!(subs.elementAt(i) instanceof JetRptSubReport)) {
				continue;
			}
			JetRptSubReport sub = (JetRptSubReport) subs.elementAt(i);
			String name = sub.getInstName();
			// Inside a sub-report engine, the key is prefixed with this engine's string, so the
			// same sub-report name in different sub engines stays distinct in the main center.
			String key = this instanceof JSubReportEngine ? toString() + "_" + name : name;
			String file = path + sub.reportSet.get();
			boolean shared = ((Integer) users.get(file)).intValue() > 1;
			// Shared sets are looked up in the main center by key, others in this center by name.
			if (keepRegistered && (shared ? mainCenter.isShared(key) : rptViewCenter.getSubReportEngine(name) != null)) {
				continue;
			}
			try {
				// A shared file gets one sub set engine for all its users. An unshared one gets a
				// new engine each time.
				JSubRptSetEngine subSetEngine = (JSubRptSetEngine) sharedEngines.get(file);
				if (subSetEngine == null) {
					JetRptReportSet rptSet = ReportTools.loadReportSet(file, sub.report.get(), false, universe);
					subSetEngine = new JSubRptSetEngine(mainView, (JReportEngine) this, file, rptSet, shared);
					if (shared) {
						sharedEngines.put(file, subSetEngine);
					}
				}
				if (shared) {
					mainCenter.addSubRptSetEngine(key, subSetEngine);
				} else {
					rptViewCenter.addSubReportEngine(name, subSetEngine.initSubViewEngine(sub, rptViewCenter));
				}
			} catch (ReadFailureException | EngingPreinitException ex) {
				// The failure is recorded and the loop goes on with the next sub-report.
				if (shared) {
					mainCenter.getRptCenter().setMissedSharedSubReportException(file, ex);
				} else {
					mainCenter.getRptCenter().setMissedNoSharedSubReportException(name, ex);
				}
			}
		}
	}
}
