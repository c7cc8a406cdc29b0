/*
 * Lays out a subreport object by running the body of the report it refers to inside that report's
 * own engine. init picks out that report's body and page panels, links the subreport to the
 * parent's current record, starts the engine and builds a body creator with a child environment.
 * Each doLayout call wraps one piece of the body's layout in a DSSubReport placed in the given
 * space. bodyCreator and stateCode carry the state between calls: while the body breaks, a later
 * init keeps the same body creator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a subreport object: the body of the report it names runs in the engine of that report,
 * with an environment of its own, in the space the object takes; the object breaks while its body
 * does.
 */
public class SubReportCreator extends ContainerCreator {
	private final JetRptSubReport subReport;
	private ExecuteEnv subEnv;
	private SubReportBodyCreator bodyCreator;
	/**
	 * -1 until init reads the index of the subreport's engine from the communicator; both the body
	 * creator and every result carry it.
	 */
	private int subIdx = -1;

	public SubReportCreator(JetRptSubReport subReport, ExecuteEnv env) {
		this.subReport = subReport;
		this.template = subReport;
		this.env = env;
		SubReportLayoutManager manager = new SubReportLayoutManager();
		manager.init(subReport, env);
		layoutManager = manager;
	}

	/**
	 * Finds the engine of the subreport and starts its body on the parent's record; a subreport
	 * that broke goes on with its body.
	 */
	public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {
		// A broken subreport continues with its current body creator; the rest of init would start
		// the engine and build a new body creator.
		if (bodyCreator != null && stateCode == BREAKED) {
			return;
		}
		bodyCreator = null;
		JSubReportEngine subEngine = env.engine.getSubReportEngine(subReport);
		JetRptReport report = subEngine.getReport();
		JetRptReportBody body = null;
		Vector pagePanels = new Vector();
		Vector children = report.getChildren();
		// If several children are bodies the last one is used; page panels keep their child order.
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptReportBody) {
				body = (JetRptReportBody) child;
			} else if (child instanceof JetRptPagePanel) {
				pagePanels.add(child);
			}
		}
		// A report without a body has nothing to lay out, so the object finishes at once and
		// doLayout returns null.
		if (body == null) {
			stateCode = FINISHED;
			return;
		}
		// the links and parameter links take their values from the main report's current record
		JSubLinkContainer links = new JSubLinkContainer(subReport);
		links.initialSubLinks(env.engine, subReport.getChildren(),
				parentManager == null ? null : (JRecord) parentManager.getCurrentRecord());
		subEngine.setSubLinkContainer(links);
		subEngine.start();
		subEnv = new ExecuteEnv(env, subReport);
		subEnv.setRptEngine(subEngine);
		subIdx = env.engine.communicator.getEngineIndex(subEngine);
		// The parent's record and node are copied here so the TOC info and link set at the end of
		// doLayout use the parent's current record.
		layoutManager.setCurrentRecord(parentManager == null ? null : parentManager.getCurrentRecord());
		layoutManager.currentNode = parentManager == null ? null : parentManager.currentNode;

		bodyCreator = new SubReportBodyCreator(body, subEnv);
		bodyCreator.setSubIdx(subIdx);
		bodyCreator.setEmbeded(subReport.embedded.get());
		bodyCreator.setVPPS(pagePanels);
		bodyCreator.init(layoutManager);
		// BREAKED here means the body is ready but not yet laid out, so the first doLayout runs
		// it.
		stateCode = BREAKED;
	}

	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		if (bodyCreator == null) {
			stateCode = FINISHED;
			return null;
		}
		DSSubReport result = new DSSubReport();
		result.setTemplate(subReport);
		result.setTemplateIndex((short) subReport.getTemplateIndex());
		result.setSubIdx(subIdx);
		result.setX(layoutManager.spaceManager.getX());
		result.setY(layoutManager.spaceManager.getY());
		result.setWidth(layoutManager.spaceManager.getContainerWidth());
		layoutManager.currentResult = result;

		// The body always gets the whole container space from (0, 0), since its result is placed
		// inside the DSSubReport rather than the parent.
		bodyCreator.layoutManager.setAvailableSpace(0, 0, layoutManager.spaceManager.getContainerWidth(),
				layoutManager.spaceManager.getContainerHeight());
		bodyCreator.setIterateLastTime(isIterateLastTime());
		JRVisiableResult body = null;
		// A UserException from the body is only logged and reported; body stays null and the state
		// still comes from the body creator.
		try {
			body = bodyCreator.doLayout(lastTime);
		} catch (UserException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			if (env.getRptListener() != null) {
				env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
			}
		}
		// Any body state other than BREAKED counts as finished for this object.
		stateCode = bodyCreator.getStateCode() == BREAKED ? BREAKED : FINISHED;
		if (body != null) {
			body.setX(0);
			body.setY(0);
			result.add(body);
			result.setHeight(body.getHeight());
		} else if (stateCode == BREAKED) {
			result.setHeight(layoutManager.spaceManager.getContainerHeight());
		}
		// Dropping the body creator makes a later doLayout finish with null, and lets the next
		// init start the subreport again.
		if (stateCode == FINISHED) {
			bodyCreator = null;
		}
		env.setTOCNodeInfo(layoutManager, result, layoutManager.getCurrentRecord());
		setLinkReport(result, env, layoutManager.getCurrentRecord());
		return result;
	}

	/**
	 * The environment the subreport's body runs in.
	 */
	public ExecuteEnv getSubEnv() {
		// Before init has run, the parent's environment is returned instead.
		return subEnv == null ? env : subEnv;
	}

	public JRObjectTemplate getTemplate() {
		return subReport;
	}
}
