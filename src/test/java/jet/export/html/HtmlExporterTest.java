package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jet.bean.ExportInfo;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.TableReport;
import jet.report.table.JetRptNewTable;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;

import org.junit.Test;

public class HtmlExporterTest {

	private static ExportInfo info(TableReport run, String fileName) {
		ExportInfo info = new ExportInfo();
		info.setReportName(run.report.getInstName());
		info.setViewName(run.report.getCurViewName());
		info.setFileName(new File(run.home, fileName).getPath());
		return info;
	}

	/** The HTML of a run holds the table's column titles and the values of its rows. */
	@Test
	public void exportsATableRunToHtml() throws Exception {
		TableReport run = new TableReport("html");
		try {
			assertTrue(run.engine.exportToHtml(info(run, "out.html"), new HtmlParameter()));
			String html = new String(Files.readAllBytes(new File(run.home, "out.html").toPath()), "UTF-8");
			assertTrue(html, html.contains("Name"));
			assertTrue(html, html.contains("alpha"));
		} finally {
			run.connection.close();
		}
	}

	/** Only the pages asked for are exported: the run's one page is left out when page 2 is asked for. */
	@Test
	public void exportsOnlyThePagesAskedFor() throws Exception {
		TableReport run = new TableReport("htmlpages");
		try {
			ExportInfo info = info(run, "pages.html");
			info.setPageNums(new int[] { 2 });
			assertTrue(run.engine.exportToHtml(info, new HtmlParameter()));
			String html = new String(Files.readAllBytes(new File(run.home, "pages.html").toPath()), "UTF-8");
			assertTrue(html, html.contains("</html>"));
			assertTrue(html, !html.contains("alpha"));
		} finally {
			run.connection.close();
		}
	}

	/** The body of a run's HTML goes to a stream without the page head. */
	@Test
	public void exportsTheHtmlBodyToAStream() throws Exception {
		TableReport run = new TableReport("htmlbody");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			assertTrue(run.engine.exportHtmlBodyToStream(info(run, "body.html"), out, new HtmlParameter(), "files/"));
			String html = out.toString("UTF-8");
			assertTrue(html, html.contains("gamma"));
			assertTrue(html, !html.contains("<html"));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A DHTML export writes a frame page over the table of contents and the first page, and the
	 * page outside the frames is the same first page.
	 */
	@Test
	public void exportsADhtmlFramePage() throws Exception {
		TableReport run = new TableReport("dhtml");
		try {
			HtmlParameter para = new HtmlParameter();
			para.setDhtml(true);
			assertTrue(run.engine.exportToHtml(info(run, "d.html"), para));
			String frames = new String(Files.readAllBytes(new File(run.home, "d_1.html").toPath()), "UTF-8");
			assertTrue(frames, frames.contains("<frame src=\"d_11.html\""));
			assertTrue(frames, frames.contains("<frame src=\"d_12.html\""));
			assertTrue(frames, frames.contains("<a href=\"d_12.html\">"));
			String page = new String(Files.readAllBytes(new File(run.home, "d_12.html").toPath()), "UTF-8");
			assertTrue(page, page.contains("alpha"));
			assertTrue(new File(run.home, "d_11.html").exists());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A pipe export writes a file for each page in a thread of its own; the page number box of
	 * each page is closed like the others.
	 */
	@Test
	public void pipesAPageFileWhoseBoxesClose() throws Exception {
		TableReport run = new TableReport("htmlpipe");
		try {
			final CountDownLatch done = new CountDownLatch(1);
			JCommunicator comm = (JCommunicator) run.engine.getCommunicator(run.report.getInstName());
			Filenames names = run.engine.htmlPipe(comm, info(run, "pipe.html"), new HtmlParameter(), new ExportFinishListener() {
				public void stopReport() {
				}

				public void exit() {
					done.countDown();
				}
			});
			assertTrue(done.await(30, TimeUnit.SECONDS));
			assertEquals(1, names.size());
			String html = new String(Files.readAllBytes(new File(run.home, names.getFilename(0)).toPath()), "UTF-8");
			assertTrue(html, html.contains("beta"));
			assertEquals(html.split("<div", -1).length, html.split("</div>", -1).length);
		} finally {
			run.connection.close();
		}
	}

	/** Markup in a field's data (TransWhileToHtml off, the default) is written as text. */
	@Test
	public void encodesMarkupInTheFieldData() throws Exception {
		TableReport run = new TableReport("htmlmarkup") {
			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (4, '<b>x</b> & y')");
			}
		};
		try {
			assertTrue(run.engine.exportToHtml(info(run, "markup.html"), new HtmlParameter()));
			String html = new String(Files.readAllBytes(new File(run.home, "markup.html").toPath()), "UTF-8");
			assertTrue(html, html.contains("&lt;b&gt;x&lt;/b&gt; &amp; y"));
		} finally {
			run.connection.close();
		}
	}

	/** An apostrophe in the text stays an apostrophe in the HTML. */
	@Test
	public void encodesAnApostropheAsItself() {
		assertEquals("it&#39;s", HtmlUtil.HTMLEncode("it's"));
	}
}
