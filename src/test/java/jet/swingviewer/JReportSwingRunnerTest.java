package jet.swingviewer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import jet.bean.OnDisplay;
import jet.datastream.Communicator;
import jet.bean.TableReport;

import org.junit.Test;

/**
 * The frame of the Swing viewer on an X display.
 */
public class JReportSwingRunnerTest {

	/** Shows TableReport's run in the frame and prints what it shows. */
	public static void main(String[] args) throws Exception {
		TableReport run = new TableReport("runner");
		final JReportSwingRunner runner = new JReportSwingRunner(true);
		runner.setCommunicator(run.engine.getCommunicator(run.report.getInstName()));
		// The first page move stays off until a result is shown.
		System.out.println("before " + runner.getJMenuBar().getMenu(1).getItem(0).isEnabled());
		// Showing and viewing run on the event dispatch thread. invokeAndWait lets the next line
		// read their outcome.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				runner.setVisible(true);
				runner.viewIt();
			}
		});
		System.out.println("shown " + runner.getJMenuBar().getMenu(1).getItem(0).isEnabled() + " "
				+ runner.viewerPane.viewer.getCurrentPageNumber() + "/" + runner.viewerPane.viewer.getTotalPageNumber());
		// inside the outline the pane draws around the page
		System.out.println("text " + OnDisplay.showsText(runner.viewerPane, 10, 10, 600, 400));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				runner.exit();
			}
		});
		System.out.println("closed " + (runner.viewerPane == null) + " " + runner.isDisplayable());
		run.connection.close();
		// System.exit ends the run even if Swing threads are still alive.
		System.exit(0);
	}

	/**
	 * The frame shows the engine's run of a table report: the page moves come on, the pane shows
	 * page 1 of 1 and its text; Exit drops the pane and closes the frame.
	 */
	@Test
	public void showsTheRunOfATableReport() throws Exception {
		// OnDisplay.run runs main and collects, in order, the printed lines that start with these
		// prefixes.
		assertEquals("[before false, shown true 1/1, text true, closed true false]",
				OnDisplay.run(JReportSwingRunnerTest.class, new String[] { "before ", "shown ", "text ", "closed " }).toString());
	}

	/** A pane is made for a result that has no page yet, and shows its empty page outline. */
	@Test
	public void aPaneIsMadeForAResultWithNoPage() {
		Communicator empty = (Communicator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Communicator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Every int getter answers 0 except getResolution, which answers 96.
						// Boolean getters answer false, and the rest answer null.
						return m.getReturnType() == int.class ? Integer.valueOf(m.getName().equals("getResolution") ? 96 : 0)
								: m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		// With zero pages and sizes the pane is still made, and the viewer's width is then 5.
		assertEquals(5, new DesignerViewerPane(empty).viewer.getWidth());
	}
}
