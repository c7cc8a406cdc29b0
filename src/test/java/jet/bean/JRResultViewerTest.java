package jet.bean;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;

import org.junit.Test;

/**
 * The viewer bean in a window on an X display.
 */
public class JRResultViewerTest {

	/** Shows the viewer bean in a window and runs it. */
	static void show(final JRResultViewer viewer) throws Exception {
		viewer.setSize(700, 900);
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getContentPane().add(viewer);
				frame.pack();
				frame.setVisible(true);
				viewer.runReport();
			}
		});
	}

	/** Shows TableReport's run in the viewer bean and prints what it shows. */
	public static void main(String[] args) throws Exception {
		TableReport run = new TableReport("viewer");
		final JRResultViewer viewer = new JRResultViewer(true);
		viewer.setCommunicator(run.engine.getCommunicator(run.report.getInstName()));
		show(viewer);
		System.out.println("status " + viewer.getStatus());
		System.out.println("pages " + viewer.getCurrentPageNumber() + "/" + viewer.getTotalPageNumber());
		System.out.println("moves " + viewer.nextPage() + " " + viewer.lastPage() + " " + viewer.gotoPage(3) + " " + viewer.prevPage());
		// below the buttons and off the scroll bars
		System.out.println("text " + OnDisplay.showsText(viewer, 0, 40, 650, 850));
		// the report set viewer hands out one viewer of the communicator, which shows it too
		JRSetResultViewer set = new JRSetResultViewer(run.engine.getCommunicator(run.report.getInstName()));
		JRResultViewer setViewer = set.getResultViewer("Report", "report");
		setViewer.runReport();
		System.out.println("set " + setViewer.getStatus() + " " + setViewer.getTotalPageNumber() + " " + (set.getResultViewer("Report", "report") == setViewer));
		run.connection.close();
		System.exit(0);
	}

	/** Shows TableReport's run, saved as a result file, in a viewer bean that reads it from a stream. */
	public static class FromStream {
		public static void main(String[] args) throws Exception {
			TableReport run = new TableReport("viewerstream");
			RSTExporter exporter = RSTExporterFactory.createRSTExporter(1, new File(run.home, "result.rst").getPath());
			exporter.setCommunicators("Report", "View", run.engine.getCommunicator(run.report.getInstName()));
			exporter.saveRSTFile();
			JRResultViewer viewer = new JRResultViewer(true);
			viewer.setInputStream(new FileInputStream(new File(run.home, "result.rst")), false);
			show(viewer);
			System.out.println("status " + viewer.getStatus());
			System.out.println("pages " + viewer.getCurrentPageNumber() + "/" + viewer.getTotalPageNumber());
			System.out.println("text " + OnDisplay.showsText(viewer, 0, 40, 650, 850));
			System.exit(0);
		}
	}

	/**
	 * The viewer bean shows the engine's run of a table report: it loads the communicator, stands
	 * on page 1 of 1, where every page move keeps it, and paints the page's text.
	 */
	@Test
	public void showsTheRunOfATableReport() throws Exception {
		assertEquals("[status OK, pages 1/1, moves 1 1 1 1, text true, set OK 1 true]",
				OnDisplay.run(JRResultViewerTest.class, new String[] { "status ", "pages ", "moves ", "text ", "set " }).toString());
	}

	/** A result handed to the viewer bean as a stream shows as the file does: page 1 of 1, with its text. */
	@Test
	public void showsAResultReadFromAStream() throws Exception {
		assertEquals("[status OK, pages 1/1, text true]",
				OnDisplay.run(FromStream.class, new String[] { "status ", "pages ", "text " }).toString());
	}
}
