package jet.export.print;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.thinviewer.JReportContainerable;
import jet.thinviewer.JReportViewer;
import jet.udo.JRObjectRender;

import com.mirevo.util.JRLog;

/**
 * The viewer a print job lays the report's pages out in, one page at a time, before it paints the
 * page on the printer's graphics. The versions for each printing API of Java extend it with
 * doPrint, which printReport runs on a thread of its own while the print listeners are told that
 * the job starts and ends. The viewer itself is a listener too: it is disabled while it prints.
 */
public abstract class JReportSwingPrintViewer extends JPanel implements JReportPrintListener {
	/** The communicator of the report printed. */
	protected Communicator curComm;
	/** The resolution the page is laid out at, in dots per inch. */
	protected int res;
	/** The zoom the page is printed at, 1 for its own size. */
	protected float scale;
	/** Whether moving to a page counts as a step of the viewer's history; print moves do not. */
	protected boolean doSaveUndoRedoInfo = true;
	/** Set when the user cancels the job: the next page it moves to stops it. */
	boolean cancelled = false;
	/**
	 * Holds the components of the current page's printable area; a viewer container, which paints
	 * them while nothing shows them, and lets the paper show through where the page has no
	 * background.
	 */
	protected Container viewerClient = new TContainer();

	private DSPage page;
	private int pageNumber = 0;
	private Vector listeners = new Vector();

	protected JReportSwingPrintViewer(Communicator comm, float scale) {
		// No layout manager, so the bounds addChild sets are kept.
		super(null);
		this.curComm = comm;
		this.scale = scale;
		this.res = comm.getResolution();
		add(viewerClient);
		// The viewer registers itself first, so it is disabled before any other listener is told
		// the job started.
		addPrintListener(this);
	}

	/**
	 * Sends the job to the printer, page by page through gotoPage and addChild.
	 */
	protected abstract void doPrint();

	/** Waits until the engine has run the report through. */
	protected static void waitCommunicator(Communicator comm) {
		comm.waitFinished();
	}

	public void addPrintListener(JReportPrintListener listener) {
		listeners.addElement(listener);
	}

	public int getTotalPageNumber() {
		return curComm.getPageNum();
	}

	public int getCurrentPageNumber() {
		return pageNumber;
	}

	/**
	 * Whether the engine has finished, so that the total page number is final; when it has not,
	 * waits a moment for more pages first.
	 */
	protected boolean reportEnd() {
		if (curComm.isEngineFinished())
			return true;
		try {
			// The pause keeps a caller that polls in a loop from spinning while the engine works.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the report counted as ended, so a polling loop
			// stops.
			Thread.currentThread().interrupt();
			return true;
		}
		return false;
	}

	/**
	 * Makes the page (counted from 1) the current one; build lays its components out too. A
	 * cancelled job stops here.
	 */
	public int gotoPage(int num, boolean build) throws JRStopEngineException {
		// Checked before the page is loaded, so a cancelled job reads no more pages.
		if (cancelled)
			throw new JRStopEngineException();
		try {
			// Pages come from data stream 0 only. A read failure stops the job just as a cancel
			// does.
			page = ((DataStream) curComm.getDataStream(0)).getPage(num);
		} catch (IOException e) {
			throw new JRStopEngineException(e);
		}
		// Set only once the page is loaded; when loading fails, the old number stays.
		pageNumber = num;
		if (build)
			addChild();
		return pageNumber;
	}

	private int toPixel(int unit) {
		// Scaled first, then truncated to a whole unit and converted at the resolution: 1000 units
		// at scale 0.75 give 750 before conversion.
		return Unit.convertUnitToPixel((int) (unit * scale), res);
	}

	/**
	 * Lays the current page out at the communicator's resolution: the viewer takes the page's
	 * size, the client area its printable area, and holds the view components of its objects.
	 */
	protected void addChild() throws JRStopEngineException {
		// Emptied first, so a null page leaves an empty client area rather than the previous page.
		viewerClient.removeAll();
		// Read again, since the communicator's resolution may have changed since the last page.
		res = curComm.getResolution();
		if (page == null)
			return;
		Rectangle area = page.getPageArea();
		Rectangle p = page.getPrintableArea();
		setBounds(0, 0, toPixel(area.width), toPixel(area.height));
		viewerClient.setBounds(toPixel(p.x), toPixel(p.y), toPixel(p.width), toPixel(p.height));
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult result = page.getObject(i);
			JRObjectRender render = JReportViewer.createRender(result);
			// Objects with no render, or that are not visible results, are left out of the page.
			if (render == null || !(result instanceof JRVisiableResult))
				continue;
			render.setProperty(result);
			((Component) render).setBounds(((JRVisiableResult) result).getBounds());
			if (render instanceof JReportContainerable && result instanceof DSContainer)
				((JReportContainerable) render).createChildren((DSContainer) result);
			// Each object goes in at index 0, and paintTree paints from the last index down, so
			// the page's last object is painted last, on top.
			viewerClient.add((Component) render, 0);
		}
		if (JRLog.isTrace(5))
			JRLog.trace(5, "print page " + pageNumber + " laid out: " + getBounds());
	}

	/**
	 * Paints the current page on g, the printer's graphics, whether or not the viewer is shown.
	 */
	public void paintAll(Graphics g) {
		// Only the client area is painted, not the viewer itself.
		paintTree(viewerClient, g);
	}

	/**
	 * Paints the component, then, for a container of AWT's own (which paints its children only
	 * when shown), its children from the bottom one up.
	 */
	private static void paintTree(Component c, Graphics g) {
		// The graphics is moved to the component's corner and clipped to its size, so its own
		// paint draws at 0, 0.
		Graphics cg = g.create(c.getX(), c.getY(), c.getWidth(), c.getHeight());
		try {
			c.paint(cg);
			// A Swing component, or a viewer container, paints its children in its own paint;
			// painting them here too would draw them twice.
			if (c instanceof Container && !(c instanceof JComponent) && !(c instanceof TContainer)) {
				Component[] children = ((Container) c).getComponents();
				for (int i = children.length; --i >= 0;) {
					if (children[i].isVisible())
						paintTree(children[i], cg);
				}
			}
		} finally {
			// Disposed even when painting throws.
			cg.dispose();
		}
	}

	/**
	 * Points (72 to the inch) of the printer's page format as pixels of the page printed, which is
	 * laid out at 72 dots per inch: a pixel to the point.
	 */
	protected int toPixels(double points) {
		// Rounds: 841.89 points give 842 pixels, where toInt gives 841.
		return (int) Math.round(points);
	}

	/** A length of the page format in whole points. */
	protected int toInt(double points) {
		return (int) points;
	}

	/**
	 * Prints on a thread of its own, telling the listeners when the job starts and ends; isSync
	 * waits for the job to end.
	 */
	protected Thread printReport(boolean isSync) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Every listener is told in the order it was added, the viewer first.
				for (int i = 0; i < listeners.size(); i++)
					((JReportPrintListener) listeners.elementAt(i)).printStart();
				try {
					doPrint();
				} finally {
					// printEnd runs even when doPrint throws, so the viewer is always enabled
					// again.
					for (int i = 0; i < listeners.size(); i++)
						((JReportPrintListener) listeners.elementAt(i)).printEnd();
				}
			}
		}, "JReport print");
		thread.start();
		if (isSync) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// On interrupt the flag is restored and the method returns without waiting for the
				// job.
				Thread.currentThread().interrupt();
			}
		}
		// The caller can join the thread later when isSync is false.
		return thread;
	}

	public void printStart() {
		setEnabled(false);
	}

	public void printEnd() {
		setEnabled(true);
	}
}
