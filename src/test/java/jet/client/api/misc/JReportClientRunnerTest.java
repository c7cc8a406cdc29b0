package jet.client.api.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import jet.client.api.JRResponseException;
import jet.cs.CSUtil;

/**
 * Exports a result kept on a report server; a server on this machine's loopback stands in for
 * it: it exports the result to PDF, hands the file out and removes it.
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

	/** A file the server does not have is refused with its response code. */
	@Test
	public void refusedDownloadFails() throws Exception {
		try {
			JReportClientRunner.download(new File(dir.getRoot(), "x.pdf").getPath(), jrs + "/missing.pdf?jrs.cmd=jrs.get_file");
			fail();
		} catch (JRResponseException e) {
		}
	}
}
