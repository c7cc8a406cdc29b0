/*
 * Runs a report's export to a fax server against a small server thread that speaks a line-based
 * fax protocol over loopback. FaxHost starts itself in its constructor, accepts a single client,
 * records each command line, and keeps the bytes the client uploads on the data connection it
 * asked for with "port". Each test builds the server settings from the host's bound address and
 * port and calls exportToFaxServer. It then joins the host thread before it checks the recorded
 * commands. The first test also decodes the uploaded TIFF; the second makes the host refuse every
 * submit and counts the attempts.
 */
package jet.report.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import jet.bean.ExportInfo;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;
import jet.bean.TableReport;

import org.junit.Test;

public class JRExportToFaxTest {

	/**
	 * A stand-in for the fax host: a HylaFAX server on this machine's loopback that answers one
	 * client, keeps the commands it gets and the last document uploaded, and refuses every job
	 * submitted when told to.
	 */
	static class FaxHost extends Thread {
		/**
		 * Port 0 lets the system pick a free port, with a backlog of 1, bound to loopback only.
		 * The socket is bound in the field initializer, before the constructor starts the thread,
		 * so server() can read its port right away.
		 */
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		/**
		 * Written by the host thread and read by the test thread. Vector's synchronized methods
		 * keep those accesses consistent.
		 */
		final List commands = new Vector();
		final boolean refuseJobs;
		/**
		 * Volatile so that the test thread sees the bytes stored by the host thread.
		 */
		volatile byte[] document;

		FaxHost(boolean refuseJobs) throws IOException {
			this.refuseJobs = refuseJobs;
			setDaemon(true);
			// Starting in the constructor means the host is already waiting in accept() when the
			// export connects.
			start();
		}

		public void run() {
			// Only one accept() is made, so a second connection would get no answer;
			// try-with-resources closes the client socket when the loop ends.
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
				reply(out, "220 fax host ready");
				String[] port = null;
				for (String line; (line = in.readLine()) != null;) {
					commands.add(line);
					// The first space-separated word is the command, and it is matched exactly in
					// lowercase.
					String command = line.split(" ")[0];
					if (command.equals("port")) {
						// substring(5) drops the "port " prefix.
						port = line.substring(5).split(",");
						reply(out, "200 PORT command successful.");
					} else if (command.equals("stot")) {
						reply(out, "150 FILE: /tmp/doc1.tif (Opening new data connection).");
						InetAddress client = InetAddress.getByName(port[0] + "." + port[1] + "." + port[2] + "." + port[3]);
						// Reads the data connection to its end, so the upload counts as complete
						// only when the client closes it.
						try (Socket data = new Socket(client, Integer.parseInt(port[4]) * 256 + Integer.parseInt(port[5]))) {
							document = data.getInputStream().readAllBytes();
						}
						reply(out, "226 Transfer complete (FILE: /tmp/doc1.tif).");
					} else if (command.equals("user")) {
						reply(out, "230 User logged in.");
					} else if (line.equals("job")) {
						reply(out, "200 Current job: jobid: 1 groupid: 1.");
					} else if (command.equals("jparm")) {
						reply(out, "213 parameter set.");
					} else if (command.equals("jsubm")) {
						// In refusing mode every jsubm gets a 504 whose text contains "no modem",
						// which the second test expects in the exception message.
						reply(out, refuseJobs ? "504 Job 1 not submitted: no modem." : "200 Job 1 submitted.");
					} else if (command.equals("quit")) {
						reply(out, "221 Goodbye.");
						// Leaving the loop closes the socket and ends the thread, so join()
						// returns at once instead of waiting out its timeout.
						break;
					} else {
						reply(out, "200 Command okay.");
					}
				}
			} catch (IOException e) {
				// A socket error is stored as a command line so that it shows up in the failure
				// message of the first assertion.
				commands.add(e.toString());
			}
		}

		private static void reply(Writer out, String line) throws IOException {
			out.write(line + "\r\n");
			out.flush();
		}
	}

	/**
	 * Names the run's report instance and current view, which exportToFaxServer uses to pick what
	 * to send.
	 */
	private static ExportInfo view(TableReport run) {
		ExportInfo info = new ExportInfo();
		info.setReportName(run.report.getInstName());
		info.setViewName(run.report.getCurViewName());
		return info;
	}

	private static JRFaxServerInfo server(FaxHost host) {
		JRFaxServerInfo info = new JRFaxServerInfo();
		// Uses the address the host actually bound, which is the loopback address.
		info.host = host.server.getInetAddress().getHostAddress();
		info.port = host.server.getLocalPort();
		info.userid = "jrfax";
		// The export is expected to send this number as the DIALSTRING job parameter.
		info.faxnumber = "5551234";
		return info;
	}

	/**
	 * A run's result goes to the HylaFAX server as a TIFF document, a cover page before the page of
	 * the result, in a job that dials the fax number.
	 */
	@Test
	public void faxesTheResultThroughHylaFax() throws Exception {
		TableReport run = new TableReport("fax");
		try {
			FaxHost host = new FaxHost(false);
			JRCoverInfo cover = new JRCoverInfo();
			cover.to = "reader";
			run.engine.exportToFaxServer(view(run), "jet.report.fax.HylaFax.JRHylaFaxServer", server(host), cover);
			// Waits up to 10 seconds for the client's quit; if the thread is still running after
			// that, the assertions still check what has arrived so far.
			host.join(10000);
			assertTrue(host.commands.toString(), host.commands.contains("jparm DIALSTRING 5551234"));
			// The path matches the name the host gave in its 150 reply to stot.
			assertTrue(host.commands.contains("jparm DOCUMENT /tmp/doc1.tif"));
			assertTrue(host.commands.contains("jsubm 1"));
			ImageInputStream tiff = ImageIO.createImageInputStream(new ByteArrayInputStream(host.document));
			// next() throws if no ImageIO reader recognises the uploaded bytes.
			ImageReader reader = ImageIO.getImageReaders(tiff).next();
			reader.setInput(tiff);
			assertEquals("tif", reader.getOriginatingProvider().getFileSuffixes()[0]);
			// Passing true makes the reader scan the whole file; two images means the cover page
			// plus one result page.
			assertEquals(2, reader.getNumImages(true));
			// the result's page is not left blank: its table is drawn
			BufferedImage page = reader.read(1);
			// getRGB returns -1 for opaque white (0xFFFFFFFF), so every pixel of any other colour
			// counts as a mark.
			int marks = 0;
			for (int x = 0; x < page.getWidth(); x++)
				for (int y = 0; y < page.getHeight(); y++)
					marks += page.getRGB(x, y) == -1 ? 0 : 1;
			assertTrue(marks > 0);
		} finally {
			// Closing the connection in finally keeps it from staying open when an assertion
			// fails.
			run.connection.close();
		}
	}

	/**
	 * A job the server refuses is sent again as many times as the retry count says, then the
	 * export gives up with the server's answer.
	 */
	@Test
	public void retriesARefusedJobThenFails() throws Exception {
		TableReport run = new TableReport("faxrefused");
		try {
			FaxHost host = new FaxHost(true);
			JRFaxServerInfo info = server(host);
			// One retry after the first refusal means two jsubm commands in all.
			info.retry = 1;
			try {
				run.engine.exportToFaxServer(view(run), "jet.report.fax.HylaFax.JRHylaFaxServer", info, null);
				// Reached only if the export returns normally despite every submit being refused.
				fail();
			} catch (JRFaxServerException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("no modem"));
			}
			host.join(10000);
			int submits = 0;
			for (int i = 0; i < host.commands.size(); i++)
				submits += host.commands.get(i).toString().startsWith("jsubm") ? 1 : 0;
			// Counts lines starting with jsubm: the first attempt plus the one retry.
			assertEquals(2, submits);
			// After giving up, the client still ends the session with quit.
			assertEquals("quit", host.commands.get(host.commands.size() - 1));
		} finally {
			run.connection.close();
		}
	}
}
