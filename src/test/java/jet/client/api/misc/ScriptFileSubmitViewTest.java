/*
 * Runs ScriptFileSubmitView against an in-process HttpServer on a free loopback port and checks
 * the message the view builds for tasks that are submitted and tasks that are not. The handler
 * stores the form fields of each POST in a shared Properties and answers with a task id. It
 * answers 401 to any request whose path holds "Secret". Each test builds the server URL from the
 * port chosen at start, and the server is stopped after every test.
 */
package jet.client.api.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import jet.cs.CSUtil;

/**
 * Submits the tasks of a script file to a report server; a server on this machine's loopback
 * stands in for it and gives each submitted task an id.
 */
public class ScriptFileSubmitViewTest {
	private HttpServer server;
	/**
	 * Filled by the handler thread; putAll merges, so a later POST overwrites the same keys of an
	 * earlier one, and the tests read it only after the view is built.
	 */
	private final Properties submitted = new Properties();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/jrserver/", exchange -> {
			String body = "";
			// A path holding "Secret" matches the report of the second task in
			// tasksThatAreNotSubmittedSayWhy; it gets 401 with no body (length -1) and the
			// exchange is closed here, because no response stream is opened on this branch.
			if (exchange.getRequestURI().getPath().contains("Secret")) {
				exchange.sendResponseHeaders(401, -1);
				exchange.close();
				return;
			}
			if ("POST".equals(exchange.getRequestMethod())) {
				try (InputStream in = exchange.getRequestBody()) {
					// The POST body is parsed as a query string, so its fields land in submitted
					// by name, such as jrs.uid.
					submitted.putAll(CSUtil.parseQuery(new String(in.readAllBytes(), "UTF-8")));
				}
				// A CRLF-ended name=value reply; the first test looks for its id as "Task ID:T42"
				// in the view's message.
				body = "jrs.task_id=T42\r\n";
			}
			byte[] b = body.getBytes("UTF-8");
			// A length of -1 sends no body, which is how requests other than POST are answered.
			exchange.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void submitsEachTaskOfTheScript() throws Exception {
		File script = File.createTempFile("tasks", ".txt");
		// The temporary script is removed when the JVM exits, not when the test ends.
		script.deleteOnExit();
		try (FileWriter w = new FileWriter(script)) {
			// Each task sits between <task> tags with one key=value per line: a task class,
			// catalog, report and launch type.
			w.write("<task>\njrs.task_class=jet.server.schedule.jrtasks.PublishRptTask\n"
					+ "jrs.catalog=/SampleReports/Sample.cat\njrs.report=Invoice.cls\njrs.launch_type=0\n</task>\n");
		}
		String url = "http://localhost:" + server.getAddress().getPort() + "/jrserver";
		// The test reads the message straight after construction, without calling anything else
		// first.
		ScriptFileSubmitView view = new ScriptFileSubmitView(script, "admin", url);

		assertTrue(view.getOutMessage(), view.getOutMessage().contains("Task ID:T42"));
		// The user name given to the view reaches the server as jrs.uid.
		assertTrue("admin".equals(submitted.getProperty("jrs.uid")));
	}

	/**
	 * A missing script, a task of a class that cannot be submitted and a task the server refuses
	 * each say why in words.
	 */
	@Test
	public void tasksThatAreNotSubmittedSayWhy() throws Exception {
		String url = "http://localhost:" + server.getAddress().getPort() + "/jrserver";
		String notATask = "Not a task that can be submitted: a task needs a known task class, a catalog, a report and a launch type.";
		// A script that does not exist gives the same message as a task that cannot be submitted.
		assertEquals(notATask, new ScriptFileSubmitView(new File("no such script.txt"), "admin", url).getOutMessage());

		File script = File.createTempFile("tasks", ".txt");
		script.deleteOnExit();
		try (FileWriter w = new FileWriter(script)) {
			// The first task names an unknown class, so it is not submitted; the second names
			// Secret.cls, which the server refuses with 401.
			w.write("<task>\njrs.task_class=NoSuchTask\njrs.catalog=/S/S.cat\njrs.report=A.cls\njrs.launch_type=0\n</task>\n"
					+ "<task>\njrs.task_class=jet.server.schedule.jrtasks.PublishRptTask\n"
					+ "jrs.catalog=/S/S.cat\njrs.report=Secret.cls\njrs.launch_type=0\n</task>\n");
		}
		String out = new ScriptFileSubmitView(script, "admin", url).getOutMessage();
		// The message for the unknown class follows "] " and ends its line.
		assertTrue(out, out.contains("] " + notATask + "\n"));
		assertTrue(out, out.contains("\nThe server refused the task: the user name or password is wrong, or the user may not run the report.\n"));
	}
}
