package jet.rptengine.creator;


import com.mirevo.util.JRLog;

import java.awt.Rectangle;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out the body of a report on its pages: the body's data set gives the record its children
 * run on, the flow children go down the printable area of the page and the absolute ones keep
 * their place. A page breaker or a page end breaks the body; a page start makes its page panel
 * the current one.
 */
public class ReportBodyCreator extends FlowContainerCreator {
	protected JetRptReportBody reportBody;
	/** the body as a data container: its data set and its conditional layout */
	protected JetRptDataContainer template;
	protected JRecord record;
	/** the id of the body's record, for DHTML */
	protected String recordID;
	/** the body gives no result when none of its children holds data */
	protected boolean suppressEmpty = false;
	/** absolute children of a page that a page end closed are still to be placed */
	protected boolean _lastPageEndNotFinished = false;
	/** absolute children of a page that a page breaker closed are still to be placed */
	protected boolean _lastPageBreakNotFinished = false;

	public ReportBodyCreator() {
	}

	public ReportBodyCreator(JetRptReportBody reportBody, ExecuteEnv env) {
		this.reportBody = reportBody;
		this.template = reportBody;
		// The template field here hides the one of the superclass; both are set, so each class
		// sees the body.
		super.template = reportBody;
		this.env = env;
		this.suppressEmpty = reportBody.suppressEmpty.get();
		layoutManager = new ReportBodyLayoutManager(env);
	}

	/**
	 * Reads the first record of the body's data set, runs the body's page level formulas and
	 * sorts the children into flow and absolute ones.
	 */
	public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {
		// A body with no parent reads its data set through its own layout manager.
		LayoutManager lm = parentManager == null ? layoutManager : parentManager;
		Group groupTree = env.getGroupTree(reportBody, reportBody.cache.get(), null, lm);
		layoutManager.setGroupTree(groupTree);
		boolean noRecord = true;
		if (groupTree != null) {
			noRecord = groupTree.isNoRecord();
			record = env.getRecord(lm, reportBody);
		} else {
			// a body bound to no data lays out over the empty record of a fake cursor, which
			// starts the result's data stream as a bound body's buffer does
			FakeRecordModel fakeRecordModel = new FakeRecordModel();
			FakeDbBufferCursor fakeDbBufferCursor = new FakeDbBufferCursor(fakeRecordModel);
			try {
				record = fakeDbBufferCursor.createRecord();
			} catch (DSException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			env.engine.communicator.initDataStream(fakeRecordModel, fakeDbBufferCursor);
		}
		currentRecord = record;
		layoutManager.setCurrentRecord(record);
		// Set before the children are sorted, because the suppress-if-no-record check below reads
		// it.
		env.setNoRecord(noRecord);
		if (env.engine.isDHTML() && groupTree != null) {
			// Built only for DHTML on a bound body; otherwise recordID stays null.
			recordID = env.getGroupQueryId(reportBody) + "_" + record.getPosition();
		}
		// The page level formulas run on the record just set.
		env.calculatePLFormula(layoutManager, reportBody, this);
		env.initialFormulaValueStorage(this, null);

		// Cleared, so a new init does not keep children from an earlier run.
		unProcessedChildren.clear();
		layoutManager.absManager.setLayoutManager(layoutManager);
		layoutManager.absManager.init();
		for (int i = 0; i < template.getChildren().size(); i++) {
			JetRptObject child = (JetRptObject) template.getChildren().get(i);
			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate object = (JRObjectTemplate) child;
				// Suppressed children and children denied by CLS are dropped entirely: they are
				// neither flow nor absolute.
				if (env.isSuppressed(object, record) || (env.isSuppressIfNoRecord(object, record) && env.isNoRecord())
						|| env.isDenyByCLS(template, object)) {
					continue;
				}
				if (FlowPropertyProcessor.isAbsolute(object)) {
					layoutManager.absManager.add(object);
					continue;
				}
			}
			// Children that are no object templates always join the flow, so page breakers, starts
			// and ends reach layoutOther.
			unProcessedChildren.add(child);
		}
		env.removeCLSInfo(template);
	}

	/**
	 * A new page: the body flows in the printable area of the current page panel, from its top;
	 * a logic page has no bottom. The page header and footer take their part.
	 */
	public void initialPageInfo() {
		JetRptPagePanel panel = env.getTopPagePanel();
		if (panel == null) {
			return;
		}
		Rectangle area = panel.getUnitClientBounds();
		layoutManager.setCuurentPagePanel(panel);
		// A logic page has no bottom, so the loop subtracts nothing; otherwise an area of 1000
		// with a header of 100 and a footer of 50 leaves 850.
		int height = env.isLogicPage() ? Integer.MAX_VALUE : area.height;
		for (int i = 0; i < 2 && height != Integer.MAX_VALUE; i++) {
			// the page header and footer take their part of the page
			JetRptSection section = ReportCreator.pageSection(panel, i == 0);
			height -= section == null ? 0 : section.iNHeight;
		}
		// With layout type 2, a fake page height replaces the whole height, header and footer
		// included.
		if (env.engine.communicator.getLayoutType() == 2 && env.getFakePageHeight() > 0) {
			height = env.getFakePageHeight();
		}
		layoutManager.setAvailableSpace(0, 0, area.width, height);
	}

	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		DSBody body = new DSBody();
		body.setTemplate(template);
		body.setTemplateIndex((short) template.getTemplateIndex());
		body.setRecID(recordID);
		layoutManager.currentResult = body;
		layoutManager.setCurrentRecord(record);
		// The flags are cleared for each page and set again only by this page's layout.
		_lastPageEndNotFinished = false;
		_lastPageBreakNotFinished = false;
		JRVisiableResult result = super.doLayout(lastTime);
		// The body broke before all its absolute children were placed.
		if (stateCode == BREAKED && !layoutManager.absManager.isFinished()) {
			_lastPageBreakNotFinished = true;
		}
		env.setTOCNodeInfo(layoutManager, body, record);
		return result;
	}

	/**
	 * A page breaker or page end closes the page; a page start pushes its page panel, which the
	 * pages take until the page end pops it.
	 */
	protected boolean layoutOther(JetRptObject child, boolean lastTime) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// A logic page ignores page breakers, starts and ends.
		if (env.isLogicPage()) {
			return false;
		}
		if (child instanceof JetRptPageBreaker) {
			// A page breaker breaks only when its pageBreak property is set.
			return ((JetRptPageBreaker) child).pageBreak.get();
		}
		if (child instanceof JetRptPageEnd) {
			// the page panel its page start pushed ends here; the report's own panel stays
			if (env.getPageContextSize() > 1) {
				env.popPagePanel();
			}
			_lastPageEndNotFinished = true;
			return true;
		}
		if (child instanceof JetRptPageStart) {
			JetRptPagePanel panel = ((JetRptPageStart) child).getPagePanel();
			if (panel != null) {
				env.pushPagePanel(panel);
			}
		}
		return false;
	}

	public JRObjectTemplate getTemplate() {
		return template;
	}
}
