package jet.export.html;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jet.bean.ExportInfo;
import jet.bean.TableReport;
import jet.bean.HtmlParameter;

import org.junit.Test;

public class HtmlExporterTest {

	/** The HTML of a run holds the table's column labels and the values of its rows. */
	@Test
	public void exportsATableRunToHtml() throws Exception {
		TableReport run = new TableReport("html");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			info.setViewName(run.report.getCurViewName());
			File file = new File(run.home, "out.html");
			info.setFileName(file.getPath());
			assertTrue(run.engine.exportToHtml(info, new HtmlParameter()));
			String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			assertTrue(html, html.contains("Name"));
			assertTrue(html, html.contains("alpha"));
		} finally {
			run.connection.close();
		}
	}
}
