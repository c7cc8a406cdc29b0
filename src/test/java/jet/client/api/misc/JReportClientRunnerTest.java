package jet.client.api.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import jet.bean.OnDisplay;
import jet.bean.TableReport;
import jet.client.api.JRResponseException;
import jet.cs.CSUtil;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;

/**
 * The client runner: a result of a local run opened, shown and exported in its window, and a
 * result kept on a report server exported there; a server on this machine's loopback stands in
 * for the report server: it exports the result to PDF, hands the file out and removes it.
 */
public class JReportClientRunnerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private HttpServer server;
	private String jrs;
	private final List<Properties> requests = new ArrayList<Properties>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/jrserver", exchange -> {
			Properties qry = CSUtil.parseQuery(exchange.getRequestURI().getRawQuery());
			requests.add(qry);
			String cmd = qry.getProperty("jrs.cmd");
			String body = "jrs.exp_rst".equals(cmd) ? "jrs.pdf=Report.pdf\r\n"
					: "jrs.get_temp_result".equals(cmd) ? "%PDF of " + qry.getProperty("jrs.file") : "";
			byte[] b = body.getBytes("UTF-8");
			exchange.sendResponseHeaders("jrs.get_file".equals(cmd) ? 404 : 200, b.length == 0 ? -1 : b.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
		jrs = "http://localhost:" + server.getAddress().getPort() + "/jrserver";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * The client asks the server to export its temporary result to PDF, downloads the file the
	 * server names beside the chosen one, then has the server remove it.
	 */
	@Test
	public void exportsAServerResultAndDownloadsIt() throws Exception {
		Vector list = JReportClientRunner.getExportList(jrs + "?jrs.cmd=jrs.get_temp_result&jrs.file=T1.rst", "Report",
				null, null, new File(dir.getRoot(), ".pdf").getPath(), null, null, null, null, true, false, ",", false, false,
				true, true, false, false, 0, false, false, false, 0, 0, false, false, false, false, 20, false, false);
		assertNull(JReportClientRunner.getExportFailedMsg(list));
		// exports that failed are named by their formats
		assertEquals("\"PDF\", \"Excel\" could not be exported!",
				JReportClientRunner.getExportFailedMsg(new boolean[] { false, false, true, false, true, false, false, false }));
		JReportClientRunner.download(list);
		JReportClientRunner.removeExportList(list);

		Properties export = requests.get(0);
		assertEquals("jrs.exp_rst", export.getProperty("jrs.cmd"));
		assertEquals("Report.pdf", export.getProperty("jrs.pdf"));
		assertEquals("T1", export.getProperty("jrs.pdf_temp_dir"));
		assertEquals("T1.rst", export.getProperty("jrs.temp_file"));
		assertEquals("%PDF of Report.pdf", new String(Files.readAllBytes(new File(dir.getRoot(), "Report.pdf").toPath()), "UTF-8"));
		assertEquals("jrs.remove_temp_result", requests.get(2).getProperty("jrs.cmd"));
		assertEquals("Report.pdf", requests.get(2).getProperty("jrs.file"));
	}

	/** A grid size given with an HTML export leaves the chart format the one sent without it. */
	@Test
	public void gridSizeIsNoChartFormat() throws Exception {
		JReportClientRunner.getExportList(jrs + "?jrs.cmd=jrs.get_temp_result&jrs.file=T1.rst", "Report", null,
				new File(dir.getRoot(), ".html").getPath(), new File(dir.getRoot(), ".pdf").getPath(), null, null, null,
				null, null, true, false, ",", false, false, true, true, false, false, 0, false, false, false, 0, 0, false,
				false, false, false, 20, false, false, true, false, false, false, 0, null, false, false, false, 96, false, 0,
				false, false, false, null, 5);
		assertEquals("-1", requests.get(0).getProperty("jrs.format_chart"));
	}

	/** A report URL without a query is exported too. */
	@Test
	public void exportsAReportUrlWithoutQuery() throws Exception {
		Vector list = JReportClientRunner.getExportList(jrs, "Report", null, null,
				new File(dir.getRoot(), ".pdf").getPath(), null, null, null, null, true, false, ",", false, false, true,
				true, false, false, 0, false, false, false, 0, 0, false, false, false, false, 20, false, false);
		assertNull(JReportClientRunner.getExportFailedMsg(list));
		assertEquals("Report.pdf", requests.get(0).getProperty("jrs.pdf"));
	}

	/** A file the server does not have is refused with its response code. */
	@Test
	public void refusedDownloadFails() throws Exception {
		try {
			JReportClientRunner.download(new File(dir.getRoot(), "x.pdf").getPath(), jrs + "/missing.pdf?jrs.cmd=jrs.get_file");
			fail();
		} catch (JRResponseException e) {
		}
	}

	/** A file the server sends with no content length is copied to its end. */
	@Test
	public void downloadWithoutLengthKeepsTheFile() throws Exception {
		server.createContext("/chunked", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("%PDF".getBytes("UTF-8"));
			}
		});
		File target = new File(dir.getRoot(), "y.pdf");
		JReportClientRunner.download(target.getPath(), jrs.replace("/jrserver", "/chunked") + "?jrs.cmd=jrs.get_file");
		assertEquals("%PDF", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
	}

	/** Polls the windows until one holds a component of the class; null after ten seconds. */
	private static <T extends Component> T find(Class<T> type) throws Exception {
		for (int tries = 0; tries < 100; tries++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (Component c : all(w))
						if (type.isInstance(c))
							return type.cast(c);
		return null;
	}

	private static List<Component> all(Container c) {
		List<Component> list = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container)
				list.addAll(all((Container) child));
		}
		return list;
	}

	/**
	 * Opens a result of TableReport's run in the client, exports it to text there, and closes a
	 * runner of a server result; prints what it sees.
	 */
	public static void main(String[] args) throws Exception {
		TableReport run = new TableReport("client");
		String rst = new File(run.home, "result").getPath();
		RSTExporter exporter = RSTExporterFactory.createRSTExporter(1, rst);
		Hashtable infos = new Hashtable();
		infos.put("Report", new Vector(Arrays.asList(new Object[] { new String[] { "View", "", "Report" } })));
		Hashtable attach = new Hashtable();
		attach.put("Report", new Vector(Arrays.asList(new Object[] { new String[] { "Report" } })));
		exporter.setReportInfos(infos);
		exporter.setReportAttachInfos(attach);
		exporter.setCommunicators("Report", "View", run.engine.getCommunicator(run.report.getInstName()));
		exporter.saveRSTFile();

		final JReportClientRunner runner = new JReportClientRunner(true);
		final JMenu file = runner.getJMenuBar().getMenu(0);
		SwingUtilities.invokeAndWait(() -> runner.setVisible(true));
		// File/Open: the file chooser takes the result file
		SwingUtilities.invokeLater(() -> file.getItem(0).doClick());
		final JFileChooser chooser = find(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(rst + ".rst"));
			chooser.approveSelection();
		});
		for (int i = 0; i < 100 && !runner.getTitle().endsWith(".rst"); i++)
			Thread.sleep(100);
		System.out.println("title " + new File(runner.getTitle()).getName());
		System.out.println("text " + OnDisplay.showsText(runner.getContentPane(), 0, 40, 700, 500));

		// File/Export: text to a file
		final File txt = new File(run.home, "out.txt");
		SwingUtilities.invokeLater(() -> file.getItem(1).doClick());
		final JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(find(JCheckBox.class));
		SwingUtilities.invokeAndWait(() -> {
			List<Component> parts = all(dialog.getContentPane());
			for (int i = 0; i < parts.size(); i++)
				if (parts.get(i) instanceof JCheckBox && "Text".equals(((JCheckBox) parts.get(i)).getText())) {
					((JCheckBox) parts.get(i)).setSelected(true);
					((JTextField) parts.get(i + 1)).setText(txt.getPath());
				} else if (parts.get(i) instanceof JButton && "OK".equals(((JButton) parts.get(i)).getText()))
					((JButton) parts.get(i)).doClick();
		});
		for (int i = 0; i < 100 && txt.length() == 0; i++)
			Thread.sleep(100);
		System.out.println("export " + new String(Files.readAllBytes(txt.toPath())).trim().replaceAll("\\s+", " "));
		run.connection.close();

		// a file that is no result is refused with its name
		SwingUtilities.invokeLater(() -> file.getItem(0).doClick());
		final JFileChooser again = find(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			again.setSelectedFile(new File(run.home, "nosuch.rst"));
			again.approveSelection();
		});
		final JOptionPane refusal = find(JOptionPane.class);
		System.out.println("refused " + String.valueOf(refusal.getMessage()).replace(run.home.getPath() + File.separator, ""));
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refusal).dispose());

		// a runner of a result the server keeps has the server remove it when closed
		final JReportClientRunnerTest server = new JReportClientRunnerTest();
		server.startServer();
		final JReportClientRunner remote = new JReportClientRunner(false);
		remote.setResult(server.jrs + "?jrs.cmd=jrs.get_temp_result&jrs.file=T1.rst");
		SwingUtilities.invokeAndWait(() -> remote.exit());
		System.out.println("closed " + server.requests);
		System.exit(0);
	}

	/**
	 * The client opens a result file of the engine's run, shows its page and exports it to text;
	 * closed, a runner of a server's result has the server remove it.
	 */
	@Test
	public void opensAResultOfARunAndExportsIt() throws Exception {
		assertEquals("[title result.rst, text true, export Id Name 1 alpha 2 beta 3 gamma, refused Cannot open the result file nosuch.rst!, closed [{jrs.cmd=jrs.remove_temp_result, jrs.file=T1.rst}]]",
				OnDisplay.run(JReportClientRunnerTest.class, new String[] { "title ", "text ", "export ", "refused ", "closed " }).toString());
	}
}
