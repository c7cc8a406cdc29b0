package jet.rptengine;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datasource.JRExternalQueryRunner;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSection;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.FcWithDcManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;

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
		return getRptSetEngine().isOnDemandReport();
	}

	public boolean isDhtmlPipeLine() {
		return getRptSetEngine().isDhtmlPipeline();
	}

	public boolean isPipe() {
		return getRptSetEngine().isPipe();
	}

	/** True when the report set engine allows the fast pass. */
	public boolean isFFP() {
		return getRptSetEngine().isAllowFFP();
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
		return params == null ? null : (ParamDesc) params.get(name);
	}

	public abstract Hashtable getParameters();

	/**
	 * The sub-reports of the report, collected on first use.
	 */
	public Vector getRptSubReports() {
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
		return info.getContainer();
	}

	/**
	 * The section that holds the object: the object itself when it is a section, else its nearest
	 * parent section; null when none holds it.
	 */
	public JetRptSection getSectionByObject(JetObject obj) {
		Object o = obj;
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
		for (int type = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
				type < RptFilterInfoContainer.TYPE_REPORT_FILTER; type++) {
			if (info.getFilterInfo(type) != null) {
				return true;
			}
		}
		return false;
	}
}
