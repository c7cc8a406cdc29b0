package jet.bean;

import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs a window of the tests on an X display: a virtual one (Xvfb) started for the run, with the
 * window in a JVM of its own, since a JVM finds its display only when it starts. A test is skipped
 * where the machine has no Xvfb.
 */
public class OnDisplay {

	/** The X server's path, or null when the machine has none. */
	private static String xvfb() {
		// The first directory on PATH that holds an executable Xvfb wins.
		for (String dir : System.getenv("PATH").split(File.pathSeparator))
			if (new File(dir, "Xvfb").canExecute())
				return new File(dir, "Xvfb").getPath();
		return null;
	}

	/** Runs the main method of the class on a display of its own: the lines it prints with one of the prefixes. */
	public static List run(Class main, String[] prefixes) throws Exception {
		String xvfb = xvfb();
		assumeTrue(xvfb != null);
		// With -displayfd 1, Xvfb picks a free display itself and writes its number to standard
		// output once it is ready. The screen is 1024x1024 at 24 bits.
		Process server = new ProcessBuilder(xvfb, "-displayfd", "1", "-screen", "0", "1024x1024x24").start();
		File out = File.createTempFile("window", ".out");
		try {
			String display = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			// An Xvfb that ends without naming a display skips the test; the finally block still
			// stops it.
			assumeTrue(display != null);
			List command = new ArrayList();
			command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
			// The child runs with the same JVM options and class path as the test's own JVM.
			command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
			command.add("-cp");
			command.add(System.getProperty("java.class.path"));
			command.add(main.getName());
			ProcessBuilder pb = new ProcessBuilder(command);
			pb.environment().put("DISPLAY", ":" + display.trim());
			pb.redirectErrorStream(true);
			// Output goes to a file that is read only after the child ends, so an unread pipe
			// cannot fill up and block the child.
			pb.redirectOutput(out);
			Process window = pb.start();
			// a window that hangs is ended after two minutes
			if (!window.waitFor(2, TimeUnit.MINUTES))
				window.destroyForcibly().waitFor();
			List lines = new ArrayList();
			BufferedReader in = new BufferedReader(new FileReader(out));
			// A line that starts with two of the prefixes is added once per prefix.
			for (String line = in.readLine(); line != null; line = in.readLine())
				for (int i = 0; i < prefixes.length; i++)
					if (line.startsWith(prefixes[i]))
						lines.add(line);
			in.close();
			return lines;
		} finally {
			server.destroy();
			out.delete();
		}
	}

	/** Whether the component, painted, shows dark pixels (text) within x0..x1, y0..y1. */
	public static boolean showsText(final Component c, int x0, int y0, int x1, int y1) throws Exception {
		// The component must already have a width and height above zero, or the image cannot be
		// made.
		final BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Graphics g = image.getGraphics();
				c.printAll(g);
				g.dispose();
			}
		});
		// x1 and y1 are exclusive, and the area must lie within the component's size.
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((image.getRGB(x, y) & 0x808080) == 0)
					return true;
		return false;
	}
}
