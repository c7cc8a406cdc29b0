package jet.thinviewer;

import guitools.toolkit.TContainer;

import jet.JRStopEngineException;

/**
 * Holds the JReportViewer of the viewer bean: it scrolls the viewer inside its bounds and moves it
 * between the report's pages. The page moves return the number of the page then shown.
 */
public class JReportRunnerViewerHolder extends TContainer {
	private JReportViewer viewer;

	public JReportRunnerViewerHolder() {
		// With no layout manager, scrolls places the viewer by its location alone.
		setLayout(null);
	}

	/** The viewer becomes the one held, at the top left corner. */
	public void addViewer(JReportViewer v) {
		// Only one viewer is held; the old one leaves the container first.
		if (viewer != null)
			remove(viewer);
		viewer = v;
		add(v);
		v.setLocation(0, 0);
	}

	public JReportViewer getViewer() {
		return viewer;
	}

	/** Moves the viewer to (x, y): negative values show the parts right of and below the corner. */
	public void scrolls(int x, int y) {
		if (viewer != null)
			viewer.setLocation(x, y);
	}

	public int getCurrentPageNumber() {
		// -1 when no viewer is held.
		return viewer == null ? -1 : viewer.getCurrentPageNumber();
	}

	public int getTotalPageNumber() {
		return viewer == null ? -1 : viewer.getTotalPageNumber();
	}

	public int toPage(int page) throws JRStopEngineException {
		// The page moves need a viewer held; gotoPage keeps the page within the report's pages.
		return viewer.gotoPage(page);
	}

	public String firstPage() throws JRStopEngineException {
		return String.valueOf(viewer.gotoPage(1));
	}

	public String prevPage() throws JRStopEngineException {
		// On page 1 this asks for page 0, which gotoPage raises to 1; nextPage on the last page
		// stays there.
		return String.valueOf(viewer.gotoPage(viewer.getCurrentPageNumber() - 1));
	}

	public String nextPage() throws JRStopEngineException {
		return String.valueOf(viewer.gotoPage(viewer.getCurrentPageNumber() + 1));
	}

	public String lastPage() throws JRStopEngineException {
		return String.valueOf(viewer.gotoPage(viewer.getTotalPageNumber()));
	}

	/** Drops the viewer and what it shows. */
	public void clearMem() {
		if (viewer != null) {
			// The viewer drops its page before it leaves the container.
			viewer.clearMem();
			remove(viewer);
			viewer = null;
		}
	}
}
