package jet.thinviewer;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Container;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URI;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.swingviewer.DrillDownView;
import jet.udo.JRObjectRender;
import jet.util.Propertiable;

/**
 * Shows one page of a report result at a time: the page's sections and bodies become view
 * components inside the client area, placed at the page's printable area. It moves between the
 * pages of its communicator, builds a page later on the event thread when asked to, and opens the
 * pages of a group in a drill-down window.
 */
public class JReportViewer extends TContainer implements ChartDrillDownImplementor {

	/** whether text is measured with fractional font metrics */
	public static boolean fractionalMetrics = false;
	public static boolean useFractionalMetrics = false;

	/** Receives the page of a group that is drilled down into. */
	public interface DrillDownImplement {
		void addDrillDownCard(DSPage page, String key, String groupValue, DataStream dataStream);
	}

	protected DataStream dataStream;
	/** the communicator the viewer was made for, and the one whose pages it shows */
	protected Communicator mainComm;
	protected Communicator curComm;
	/** resolution (pixels per inch) the page is shown in */
	protected int res;
	/** the group the viewer shows the pages of, or null */
	protected String groupby;
	/** holds the view components of the page, at its printable area */
	protected Container viewerClient = new TContainer();
	/** 0 nothing shown, 1 building, 4 page shown, -1 failed */
	protected int status;
	protected viewerSizeChangedListener sizeChangedListener;
	/**
	 * By default each page drilled into opens in a new DrillDownView window.
	 */
	protected DrillDownImplement drillDownImplement = new DrillDownImplement() {
		public void addDrillDownCard(DSPage page, String key, String groupValue, DataStream ds) {
			DrillDownView view = new DrillDownView(ds.getCommunicator(), ds, page, key, false);
			view.initViewer(page, key, ds);
			view.setVisible(true);
		}
	};
	/** false while page moves are made for printing rather than by the user */
	protected boolean doSaveUndoRedoInfo = true;
	protected boolean isForPS;
	protected boolean isLCView;
	protected boolean showingMargin = true;

	private DSPage page;
	/**
	 * Counted from 1; it keeps the last page shown when a move fails.
	 */
	private int pageNumber = 1;
	/**
	 * true builds pages later on the event thread, false builds them at once on the calling
	 * thread.
	 */
	private boolean usingThread = true;
	/** told of the clicks on the report's objects */
	protected Vector clickActionListeners = new Vector();

	public JReportViewer(DataStream ds) {
		this(ds.getCommunicator());
		// The communicator comes from the data stream, since this(...) has to be the first
		// statement.
		dataStream = ds;
	}

	public JReportViewer(Communicator comm) {
		mainComm = comm;
		curComm = comm;
		// Without a communicator the default resolution is used.
		res = comm == null ? Unit.getResolution() : comm.getResolution();
		setLayout(null);
		viewerClient.setLayout(null);
	}

	/** The view component of a result on screen (hidden results get none). */
	static JRObjectRender createViewObject(JRObjectResult dst) {
		return ViewerTools.createViewObject(dst, false);
	}

	/**
	 * This, createObjectRender and createShapeViewObject return the same as createViewObject.
	 */
	public static JRObjectRender createRender(JRObjectResult dst) {
		return createViewObject(dst);
	}

	public static JRObjectRender createObjectRender(JRObjectResult dst) {
		return createViewObject(dst);
	}

	public static JRObjectRender createShapeViewObject(DSShape shape) {
		return createViewObject(shape);
	}

	public Communicator getCommunicator() {
		return curComm;
	}

	/** The data stream to show; null makes the next reload take it again from the communicator. */
	public void setDataStream(DataStream ds) {
		dataStream = ds;
	}

	public void setUsingThread(boolean b) {
		usingThread = b;
	}

	public void setIsForPS(boolean b) {
		isForPS = b;
	}

	public void setIsLCView(boolean b) {
		isLCView = b;
	}

	public boolean isShowingMargin() {
		return showingMargin;
	}

	public void addClickActionListener(ClickActionListener l) {
		clickActionListeners.addElement(l);
	}

	public DSPage getCurrentPage() {
		return page;
	}

	public int getCurrentPageNumber() {
		return pageNumber;
	}

	public int getTotalPageNumber() {
		return curComm.getPageNum();
	}

	/** The page area in pixels. */
	public Rectangle getViewerArea() {
		// Before a page is shown the data stream's page area is used, and an empty area when there
		// is no data stream.
		Rectangle r = page != null ? page.getPageArea()
				: dataStream() != null ? dataStream().getPageArea() : new Rectangle();
		// Only the size is converted; the area always starts at (0, 0).
		return new Rectangle(0, 0, Unit.convertUnitToPixel(r.width, res), Unit.convertUnitToPixel(r.height, res));
	}

	private DataStream dataStream() {
		// Taken from stream 0 of the current communicator on first use; a stopped engine leaves it
		// null, and the next call tries again.
		if (dataStream == null) {
			try {
				dataStream = (DataStream) curComm.getDataStream(0);
			} catch (JRStopEngineException e) {
				ViewerTools.logError(2401519, e);
			}
		}
		return dataStream;
	}

	/** Shows the first page in the bounds given; a stopped engine shows none. */
	public void firstViewReport(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		try {
			gotoPage(1);
		} catch (JRStopEngineException e) {
			ViewerTools.logError(2401519, e);
			status = -1;
		}
	}

	/** Shows the page (counted from 1) and returns its number. */
	public int gotoPage(int num) throws JRStopEngineException {
		return gotoPage(num, true);
	}

	/**
	 * Makes the page (counted from 1, kept within the pages there are) the current one; build
	 * lays its components out too.
	 */
	public int gotoPage(int num, boolean build) throws JRStopEngineException {
		// The page number is clamped: with 5 pages, 9 gives 5 and 0 gives 1. With no pages total
		// is 0, and the second check still makes it 1.
		int total = getTotalPageNumber();
		if (num > total)
			num = total;
		if (num < 1)
			num = 1;
		DataStream ds = dataStream();
		if (ds == null) {
			// Without a data stream the page number is kept and -1 marks the failure.
			status = -1;
			return pageNumber;
		}
		try {
			page = ds.getPage(num);
		} catch (IOException e) {
			ViewerTools.logError(2401519, e);
			status = -1;
			return pageNumber;
		}
		// Set only once the page is read, so a failed read keeps the old number.
		pageNumber = num;
		// Without build the page changes, but the components shown stay until runThread is called.
		if (build)
			runThread();
		return pageNumber;
	}

	/** Shows the current page again, at the communicator's resolution; a stopped engine shows none. */
	public void reload() {
		// The resolution is read first so that the rebuilt page uses it.
		res = curComm.getResolution();
		try {
			gotoPage(pageNumber);
		} catch (JRStopEngineException e) {
			ViewerTools.logError(2401519, e);
			status = -1;
		}
	}

	/** Lays out the current page, later on the event thread when the viewer uses a thread. */
	public void runThread() {
		// The status stays 1 until addChild sets 4.
		status = 1;
		if (usingThread) {
			// invokeLater returns at once; the page is built on the event thread after the events
			// already queued.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					showPage();
				}
			});
		} else
			showPage();
	}

	/**
	 * Synchronized with clearMem, so a page is not built while it is being dropped. With no page
	 * the client area is only cleared and the status stays 1.
	 */
	private synchronized void showPage() {
		viewerClient.removeAll();
		if (page != null) {
			Insets insets = getInsets();
			Rectangle p = page.getPrintableArea();
			// The printable area is shifted by the viewer's insets so the page lies inside its
			// border.
			viewerClient.setBounds(Unit.convertUnitToPixel(p.x, res) + insets.left,
					Unit.convertUnitToPixel(p.y, res) + insets.top, Unit.convertUnitToPixel(p.width, res),
					Unit.convertUnitToPixel(p.height, res));
			addChild();
		}
		repaint();
	}

	/**
	 * Adds the view components of the page's sections, bodies and other objects to the client
	 * area, each at its own bounds, and the client area to the viewer.
	 */
	protected void addChild() {
		// Needs a page set; showPage checks that.
		int size = page.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult ds = page.getObject(i);
			JRObjectRender comp = createViewObject(ds);
			if (comp == null || !(ds instanceof JRVisiableResult))
				continue;
			comp.setProperty(ds);
			((Component) comp).setBounds(((JRVisiableResult) ds).getBounds());
			// The body test comes first, so a component that passes both tests is built as a body.
			if (comp instanceof JReportBody && ds instanceof DSBody)
				((JReportBody) comp).createChildren((DSBody) ds);
			else if (comp instanceof JReportContainer && ds instanceof DSContainer)
				((JReportContainer) comp).createChildren((DSContainer) ds);
			// Index 0 puts each new component in front, so later objects of the page lie over
			// earlier ones.
			viewerClient.add((Component) comp, 0);
		}
		// The client area is added once; later builds reuse it.
		if (viewerClient.getParent() != this)
			add(viewerClient);
		// The new components are laid out before the status says the page is shown.
		validate();
		status = 4;
	}

	/** A viewer of the whole report is not limited to one group. */
	boolean differsFromGroupBy(String secGroupByName) {
		// Always true here, so any section with a group value can be drilled into.
		return true;
	}

	/** True when the picture lies in a section of a group other than the viewer's own. */
	public boolean canDrillDown(DSPicture picture) {
		DSSection section = picture.getSection();
		// groupName may be null; differsFromGroupBy here does not look at it.
		return section != null && section.groupValue != null
				&& differsFromGroupBy(groupName(section));
	}

	/** Drills down into the group of the picture's section. */
	public void drillDown(DSPicture picture) throws JRStopEngineException {
		DSSection section = picture.getSection();
		drillDown(groupName(section), section);
	}

	/**
	 * Hands the page of the section's group on the current page to the drill-down implement,
	 * under the key.
	 */
	public void drillDown(String key, DSSection section) throws JRStopEngineException {
		// Nothing happens without an implement, or for a section outside a group.
		if (drillDownImplement == null || section.groupValue == null)
			return;
		// The template's BranchIdx property must hold an Integer.
		DSPage card = curComm.getDrillDownPage(section.getDataStream().getSubIndex(), pageNumber,
				section.getRecordIndex(), section.getTemplateIndex(),
				((Integer) section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), section);
		// When the communicator returns no page, nothing opens.
		if (card != null)
			drillDownImplement.addDrillDownCard(card, key, section.groupValue.toString(), dataStream());
	}

	/** Opens the hyperlink of a chart part in the desktop's browser, where there is one. */
	public void drilldownInChart(String hyperLink, DSSection section) {
		try {
			// A bad link, a missing browse action or a failed launch is only logged, never thrown.
			if (Desktop.isDesktopSupported())
				Desktop.getDesktop().browse(new URI(hyperLink));
		} catch (Exception e) {
			ViewerTools.logError(2401519, e);
		}
	}

	/** Drills down into the group of the section the chart lies in. */
	public void drilldownInChart(String group, String value, DSSection source) throws JRStopEngineException {
		// value is not used; the group value comes from the section.
		drillDown(group, source);
	}

	/** A field can be sorted on screen, not while printing. */
	public boolean canSortField(DSField field) {
		// The field is not looked at; only printing decides.
		return !isForPS;
	}

	/** True when a section of the current page belongs to the group of that name. */
	public boolean hasGroup(String groupName) {
		if (page == null || groupName == null)
			return false;
		return hasGroup(page.getChildren(), groupName);
	}

	private boolean hasGroup(Vector children, String groupName) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Nested containers are searched too, depth first; the first match ends the search.
			if (o instanceof DSSection && groupName.equals(groupName((DSSection) o)))
				return true;
			if (o instanceof DSContainer && hasGroup(((DSContainer) o).getChildren(), groupName))
				return true;
		}
		return false;
	}

	/** True when the area lies on the page shown. */
	public boolean accepts(DSArea area) {
		return page != null && contains(page.getChildren(), area);
	}

	private static boolean contains(Vector children, JRObjectResult obj) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Matches by identity, not by equals, down through nested containers.
			if (o == obj || o instanceof DSContainer && contains(((DSContainer) o).getChildren(), obj))
				return true;
		}
		return false;
	}

	/** The name of the group the section belongs to, or null. */
	private static String groupName(DSSection section) {
		Propertiable p = section.getPropertyByName("Group");
		// Null both when there is no Group property and when it holds no value.
		return p == null || p.getObject() == null ? null : p.getObject().toString();
	}

	/** Drops the page and its components. */
	public synchronized void clearMem() {
		// The client area stays in the viewer; only its components go.
		viewerClient.removeAll();
		page = null;
		status = 0;
	}

}
