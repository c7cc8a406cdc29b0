package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The viewer bean in a window on an X display: a virtual one (Xvfb) started for the test, with the
 * window in a JVM of its own, since a JVM finds its display only when it starts.
 */
public class JRResultViewerTest {

	/** Shows TableReport's run in the viewer bean and prints what it shows. */
	public static void main(String[] args) throws Exception {
		TableReport run = new TableReport("viewer");
		final JRResultViewer viewer = new JRResultViewer(true);
		viewer.setSize(700, 900);
		viewer.setCommunicator(run.engine.getCommunicator(run.report.getInstName()));
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getContentPane().add(viewer);
				frame.pack();
				frame.setVisible(true);
				viewer.runReport();
			}
		});
		System.out.println("status " + viewer.getStatus());
		System.out.println("pages " + viewer.getCurrentPageNumber() + "/" + viewer.getTotalPageNumber());
		System.out.println("moves " + viewer.nextPage() + " " + viewer.lastPage() + " " + viewer.gotoPage(3) + " " + viewer.prevPage());
		final BufferedImage image = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Graphics g = image.getGraphics();
				viewer.printAll(g);
				g.dispose();
			}
		});
		// the dark pixels (text) below the buttons and off the scroll bars
		int ink = 0;
		for (int x = 0; x < 650; x++)
			for (int y = 40; y < 850; y++)
				if ((image.getRGB(x, y) & 0x808080) == 0)
					ink++;
		System.out.println("ink " + (ink > 0));
		// the report set viewer hands out one viewer of the communicator, which shows it too
		JRSetResultViewer set = new JRSetResultViewer(run.engine.getCommunicator(run.report.getInstName()));
		JRResultViewer setViewer = set.getResultViewer("Report", "report");
		setViewer.runReport();
		System.out.println("set " + setViewer.getStatus() + " " + setViewer.getTotalPageNumber() + " " + (set.getResultViewer("Report", "report") == setViewer));
		run.connection.close();
		System.exit(0);
	}

	/** The X server's path, or null when the machine has none. */
	private static String xvfb() {
		for (String dir : System.getenv("PATH").split(File.pathSeparator))
			if (new File(dir, "Xvfb").canExecute())
				return new File(dir, "Xvfb").getPath();
		return null;
	}

	/**
	 * The viewer bean shows the engine's run of a table report: it loads the communicator, stands
	 * on page 1 of 1, where every page move keeps it, and paints the page's text.
	 */
	@Test
	public void showsTheRunOfATableReport() throws Exception {
		String xvfb = xvfb();
		assumeTrue(xvfb != null);
		Process server = new ProcessBuilder(xvfb, "-displayfd", "1", "-screen", "0", "1024x1024x24").redirectErrorStream(false).start();
		try {
			String display = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			assumeTrue(display != null);
			List command = new ArrayList();
			command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
			command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
			command.add("-cp");
			command.add(System.getProperty("java.class.path"));
			command.add(JRResultViewerTest.class.getName());
			ProcessBuilder pb = new ProcessBuilder(command);
			pb.environment().put("DISPLAY", ":" + display.trim());
			pb.redirectErrorStream(true);
			Process viewer = pb.start();
			List lines = new ArrayList();
			BufferedReader out = new BufferedReader(new InputStreamReader(viewer.getInputStream()));
			for (String line = out.readLine(); line != null; line = out.readLine())
				if (line.startsWith("status ") || line.startsWith("pages ") || line.startsWith("moves ") || line.startsWith("ink ") || line.startsWith("set "))
					lines.add(line);
			viewer.waitFor();
			assertEquals("[status OK, pages 1/1, moves 1 1 1 1, ink true, set OK 1 true]", lines.toString());
		} finally {
			server.destroy();
		}
	}
}
