package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSPage;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JDSSection;
import jet.rptengine.SectionPanelCreator;
import jet.rptengine.StreamEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageACL;
import jet.util.CPUToken;
import jet.util.IntVector;

/**
 * Runs the layout of a report page by page: the report body is laid out in the printable area of
 * the report's page panel, each page goes to the communicator's data stream, and the run goes on
 * while the body breaks. An on demand run stops after the page asked for, and the next call goes
 * on from there.
 */
public class ReportCreator extends AbstractCreator {
	/** the time a page waits for the CPU token, in milliseconds, before the factor */
	private static final long TOKEN_WAIT = 10;

	private final JetRptReport report;
	private StreamEngine streamEngine;
	private CPUToken token;
	private ReportBodyCreator bodyCreator;
	private JetRptPagePanel pagePanel;
	private long dataIOTime = 0;
	/** the pages any user may see */
	private final IntVector publicPages = new IntVector();
	/** principal name to the pages (IntVector) only the users it names may see */
	private final Hashtable restrictedPages = new Hashtable();
	/** the creator of each page header and footer panel */
	private final HashMap pageSectionCreators = new HashMap();

	public ReportCreator(JetRptReport report) {
		this.report = report;
	}

	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}

	public void setStreamEngine(StreamEngine streamEngine) {
		this.streamEngine = streamEngine;
	}

	public void setToken(CPUToken token) {
		this.token = token;
	}

	/**
	 * The report is laid out from its own body; there is no parent layout.
	 */
	public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {
		JetRptReportBody body = null;
		Vector children = report.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			// Only the first page panel of the report is taken.
			if (child instanceof JetRptPagePanel && pagePanel == null) {
				pagePanel = (JetRptPagePanel) child;
			} else if (child instanceof JetRptReportBody) {
				body = (JetRptReportBody) child;
			}
		}
		if (pagePanel == null && body != null) {
			// without pages of its own, the report takes the page of its first section object
			Vector bodyChildren = body.getChildren();
			for (int i = 0; i < bodyChildren.size() && pagePanel == null; i++) {
				if (bodyChildren.get(i) instanceof JetRptSectionObject) {
					pagePanel = ((JetRptSectionObject) bodyChildren.get(i)).getPage();
				}
			}
		}
		bodyCreator = new ReportBodyCreator(body, env);
		env.setRootCreator(bodyCreator);
		bodyCreator.init(null);
	}

	/**
	 * Lays out pages until the body is done, the run is stopped, or an on demand run has the page
	 * it asked for.
	 */
	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		// Only the first call inits the body and pushes the report's page panel, the bottom of the
		// page context that a page end never pops. A later on demand call goes on with the broken
		// body.
		if (bodyCreator == null) {
			init(null);
			env.pushPagePanel(pagePanel);
		}
		while (stateCode != FINISHED) {
			// The stop is checked before each page, not inside it.
			if (isStopped() || env.beSotpping()) {
				throw new JRStopEngineException();
			}
			if (token != null && streamEngine != null) {
				token.checkToken(streamEngine, TOKEN_WAIT, true);
			}
			// The page context is started before the current page is read.
			env.startANewPageContext();
			DSPage page = env.engine.communicator.getCurPage();
			// the body lies in the printable area, where the exporters and viewers place the page's
			// objects, below the page header; the page footer closes the area
			JDSSection header = layoutPageSection(page, true);
			JRVisiableResult body = bodyCreator.doLayout(lastTime);
			if (body != null) {
				// The body starts below the page header, or at 0 when there is none.
				body.setY(header == null ? 0 : header.getHeight());
				page.add(body);
			}
			JDSSection footer = layoutPageSection(page, false);
			if (footer != null) {
				// The footer sits at the bottom of the page: a page 1100 high with a footer of 60
				// puts it at 1040.
				footer.setY(env.getTopPagePanel().getUnitPageHeight() - footer.getHeight());
			}
			// Must run before breakPage, as it reads the number of the current page.
			updateSecurity(bodyCreator);
			stateCode = bodyCreator.getStateCode() == BREAKED ? BREAKED : FINISHED;
			env.engine.communicator.breakPage();
			// An on demand run returns before finish, with the state still BREAKED, so the page
			// access list is handed over only after the last page.
			if (stateCode != FINISHED && env.isOnDemand()
					&& page.getPageNum() >= env.getDemandPageNumber()) {
				return null;
			}
		}
		finish();
		return null;
	}

	/** The page header (or footer) panel of the page panel, or null. */
	static JetRptSection pageSection(JetRptPagePanel panel, boolean header) {
		// A null panel has no header or footer.
		Vector children = panel == null ? new Vector() : panel.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (header ? child instanceof JetRptPageHeaderPanel : child instanceof JetRptPageFooterPanel) {
				return (JetRptSection) child;
			}
		}
		return null;
	}

	/**
	 * Lays out the page header (or footer) of the current page panel on the body's record and adds
	 * it to the page; null when the panel has none or it is suppressed.
	 */
	private JDSSection layoutPageSection(DSPage page, boolean header) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		JetRptSection panel = pageSection(env.getTopPagePanel(), header);
		if (panel == null || env.isSuppressed(panel, bodyCreator.record)) {
			return null;
		}
		// One creator is kept for each panel and reused on every page.
		SectionPanelCreator creator = (SectionPanelCreator) pageSectionCreators.get(panel);
		if (creator == null) {
			creator = new SectionPanelCreator(panel, env);
			pageSectionCreators.put(panel, creator);
		}
		// Header and footer are laid out on the body's record and layout manager.
		creator.init(env.engine, bodyCreator.record, page, bodyCreator.layoutManager, panel.getObjectType(),
				panel.bFSuppressed);
		JDSSection section = creator.getResult();
		if (section != null) {
			section.setX(0);
			section.setY(0);
			// The section spans the whole page width, not only the printable area.
			section.setWidth(env.getTopPagePanel().getUnitPageWidth());
			page.add(section);
		}
		return section;
	}

	/**
	 * Hands the pages that only some users may see to the communicator.
	 */
	public void finish() throws JRStopEngineException {
		// No page access list is set when every page is public.
		if (!restrictedPages.isEmpty()) {
			Hashtable table = new Hashtable();
			java.util.Enumeration names = restrictedPages.keys();
			while (names.hasMoreElements()) {
				Object name = names.nextElement();
				table.put(name, ((IntVector) restrictedPages.get(name)).getAllElements());
			}
			env.engine.communicator.setPageACL(new PageACL(table));
		}
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "data io time of the report: " + dataIOTime + " ms");
		}
	}

	/**
	 * The current page is public when the creator is; otherwise only the principals of the
	 * creator's access list (separated by '|') may see it.
	 */
	public void updateSecurity(AbstractCreator creator) throws UserException {
		int page = env.engine.communicator.getCurPageNum();
		if (creator.isPublic()) {
			// Each page is listed once, however many creators update it.
			if (!publicPages.contains(page)) {
				publicPages.addElement(page);
			}
			return;
		}
		String aul = creator.getAUL();
		// A creator that is neither public nor has an access list adds the page to no list.
		if (aul == null) {
			return;
		}
		StringTokenizer principals = new StringTokenizer(aul, "|");
		while (principals.hasMoreTokens()) {
			// Names are trimmed, and StringTokenizer skips empty tokens: "a || b" gives "a" and
			// "b".
			String principal = principals.nextToken().trim();
			IntVector pages = (IntVector) restrictedPages.get(principal);
			if (pages == null) {
				restrictedPages.put(principal, pages = new IntVector());
			}
			if (!pages.contains(page)) {
				pages.addElement(page);
			}
		}
	}

	public void addDataIOTime(long t) {
		dataIOTime += t;
	}

	public int[] getPublicPages() {
		return publicPages.getAllElements();
	}

	/**
	 * The report itself is no report object; its body stands for it.
	 */
	public JRObjectTemplate getTemplate() {
		// Null before init.
		return bodyCreator == null ? null : bodyCreator.getTemplate();
	}
}
