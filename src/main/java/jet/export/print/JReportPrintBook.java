package jet.export.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

/**
 * The pages of a report as a printer job takes them: every sheet in the one page format, printed
 * by the viewer; a report page may take several sheets when the viewer tiles it.
 */
class JReportPrintBook implements Pageable {
	private PageFormat pageFormat;
	private JReportSwingPrintViewer_JDK12 viewer;
	private Communicator comm;

	JReportPrintBook(PageFormat pageFormat, JReportSwingPrintViewer_JDK12 viewer, Communicator comm) {
		this.pageFormat = pageFormat;
		this.viewer = viewer;
		this.comm = comm;
	}

	/**
	 * The sheets of all pages, once the engine has run the report through.
	 */
	public int getNumberOfPages() {
		// Blocks until the engine is done; while the report still runs, the page count would be
		// too low.
		comm.waitFinished();
		// For example, 3 report pages tiled over 2 sheets each give 6 sheets.
		return comm.getPageNum() * viewer.getPagesPerSheet(comm, pageFormat);
	}

	public PageFormat getPageFormat(int pageIndex) {
		// Every sheet uses the one page format, so pageIndex is ignored.
		return pageFormat;
	}

	public Printable getPrintable(int pageIndex) {
		// The one viewer prints every sheet; the index reaches it through Printable.print.
		return viewer;
	}
}
