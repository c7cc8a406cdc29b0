package jet.rptengine;

import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

/**
 * A report engine that runs under another one: the engine of a sub-report (created by the
 * communicator of the main report, or by a sub report set for a sub-report view), or the
 * component engine of one data container of its parent's report.
 */
public class JSubReportEngine extends JReportEngine {

	/** The engine this one runs under. */
	protected JReportEngine mainEngine;

	/** The data container a component engine runs; null for a sub-report engine. */
	protected JetRptDataContainer dataContainer;

	/** True for the component engine of a data container of the parent's report. */
	protected boolean compEngine;

	/** The sub-report object that shows this engine's report. */
	protected JetRptSubReport rptSubReport;

	protected SecurityData securityData;

	/** The links of the sub-report object, with the values of the main report's current record. */
	protected JSubLinkContainer subLinks;

	/**
	 * The engine of a sub-report that the communicator of the main report loads; it writes into
	 * that communicator, whose first engine is the main one.
	 */
	public JSubReportEngine(JetUUniverse universe, JetRptReportPanel subPanel, JCommunicator comm, boolean singleThread) {
		super(universe, subPanel, singleThread);
		// The communicator is set after the super constructor has run. A null communicator leaves
		// the engine with no main engine.
		this.communicator = comm;
		if (comm != null) {
			// Engine 0 of the communicator is the main report's.
			this.mainEngine = comm.getReportEngine(0);
		}
	}

	/**
	 * The component engine of a data container of the parent engine's report: it shares the
	 * parent's report, view center, data service and communicator.
	 */
	public JSubReportEngine(JReportEngine parentEngine, JetRptDataContainer dc, boolean singleThread) {
		// The parent's report object itself is run, not a copy, with the data container selecting
		// the part this engine runs.
		super(parentEngine.universe, parentEngine.getReport(), singleThread);
		this.mainEngine = parentEngine;
		this.dataContainer = dc;
		this.compEngine = true;
		// The communicator, data service and view center are shared with the parent. Results go
		// into the parent's communicator and queries use the parent's data service.
		this.communicator = parentEngine.communicator;
		this.dataService = parentEngine.getDataService();
		this.rptViewCenter = parentEngine.getReportViewCenter();
	}

	/**
	 * The engine of a sub-report view run by a sub report set; its view center hands itself in
	 * when it is created.
	 */
	public JSubReportEngine(JetUUniverse universe, JetRptReport view, JReportEngine mainEngine, JDataService ds) {
		super(universe, view, false, null, ds);
		this.mainEngine = mainEngine;
	}

	public JReportEngine getMainEngine() {
		return mainEngine;
	}

	/**
	 * The engine whose queries serve this one: a component engine's nearest ancestor that is not
	 * a component engine, else this engine itself.
	 */
	public JReportEngine getReportEngine() {
		// The walk stops at the first engine that is not a component engine, or at one with no
		// main engine. Example: a component of a component of a sub-report engine gives that
		// sub-report engine. A sub-report engine gives itself, even though it has a main engine.
		JReportEngine engine = this;
		while (engine instanceof JSubReportEngine && ((JSubReportEngine) engine).isCompEngine()
				&& ((JSubReportEngine) engine).getMainEngine() != null) {
			engine = ((JSubReportEngine) engine).getMainEngine();
		}
		return engine;
	}

	public boolean isCompEngine() {
		return compEngine;
	}

	public JetRptDataContainer getDataContainer() {
		return dataContainer;
	}

	/** The formula queue of the data container a component engine runs. */
	public FormulaQueue getFormulaQueue() {
		// A sub-report engine has no data container, so it gets null.
		return dataContainer == null ? null : getFormulaQueue(dataContainer);
	}

	public JetRptSubReport getRptSubReport() {
		return rptSubReport;
	}

	public void setRptSubReport(JetRptSubReport rptSubReport) {
		this.rptSubReport = rptSubReport;
	}

	public void setSubLinkContainer(JSubLinkContainer subLinks) {
		this.subLinks = subLinks;
	}

	/** The links filter each container's data on the linked columns of its data set. */
	protected IExpression getRptFilter(JetRptDataContainer container) throws JRScheduleException {
		// With no links, the filter is the base engine's.
		if (subLinks == null)
			return super.getRptFilter(container);
		// The data set must be set first, because the links are resolved on it when the expression
		// is built.
		subLinks.setDataSet(ReportTools.getDataSet(container));
		try {
			return subLinkProcessor.getExpression(subLinks, getUniverse());
		} catch (ConditionException e) {
			// The message names the container, and the cause is kept.
			throw new JRScheduleException(225002, new String[] { " DataContainer [" + container.getInstName() + "]" }, e);
		}
	}

	/** The sub columns of the sub-report object's field links, which each container's filter reads. */
	public Vector getLinkColumns() {
		Vector names = new Vector();
		Vector children = rptSubReport == null ? new Vector() : rptSubReport.getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Only exact JetRptSubLink children count; subclasses don't. Sub columns are taken
			// upper-cased.
			if (children.get(i).getClass() == JetRptSubLink.class)
				ReportTools.addMappingNames(names, ((JetRptSubLink) children.get(i)).sNSubColumn.toUpperCase());
		}
		return names;
	}

	protected Vector parseRptFilter(JetRptDataContainer container) {
		Vector names = super.parseRptFilter(container);
		Vector links = getLinkColumns();
		// The link columns are added into the Vector the base engine returned. When that Vector is
		// null, the link columns alone are returned.
		for (int i = 0; names != null && i < links.size(); i++)
			ReportTools.addMappingNames(names, (String) links.elementAt(i));
		return names == null ? links : names;
	}

	public void setSecurityData(SecurityData securityData) {
		this.securityData = securityData;
	}

	/** Drops the reference to the view center, so that a finished run lets it go. */
	public void clearReportViewCenter() {
		// After this, any call that reaches the view center through this engine gets null.
		rptViewCenter = null;
	}
}
