package jet.client.api.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import jet.client.api.JRResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JReportClientRunnerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The report server on this machine's loopback: it hands out an exported file, or refuses. */
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jrserver/", exchange -> {
			byte[] body = "%PDF-1.4 result".getBytes("ISO-8859-1");
			boolean known = exchange.getRequestURI().getPath().endsWith("/result.pdf");
			exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
			if (known) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/jrserver/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** A file the report server exported is downloaded to the local file named for it. */
	@Test
	public void downloadsAnExportedFile() throws Exception {
		File target = new File(dir.getRoot(), "result.pdf");
		JReportClientRunner.download(target.getPath(), base + "result.pdf?jrs.cmd=jrs.get_file");
		assertEquals("%PDF-1.4 result", new String(Files.readAllBytes(target.toPath()), "ISO-8859-1"));
	}

	/** A file the server does not have is refused with its response code. */
	@Test
	public void refusedDownloadFails() throws Exception {
		try {
			JReportClientRunner.download(new File(dir.getRoot(), "x.pdf").getPath(), base + "missing.pdf?jrs.cmd=jrs.get_file");
			fail();
		} catch (JRResponseException e) {
		}
	}
}
