package jet.export.text;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jet.bean.ExportInfo;
import jet.bean.TableReport;
import jet.bean.TextParameter;

import org.junit.Test;

public class ExportToTextTest {

	/** A run of the table report exported to text holds the header labels and the rows. */
	@Test
	public void exportsTheTableReportToText() throws Exception {
		TableReport run = new TableReport("totext");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			File file = new File(run.home, "out.txt");
			info.setFileName(file.getPath());
			assertTrue(run.engine.exportToText(info, new TextParameter()));
			String text = new String(Files.readAllBytes(file.toPath()));
			assertTrue(text, text.matches("\\s*Id +Name\\s+1 +alpha\\s+2 +beta\\s+3 +gamma\\s*"));
		} finally {
			run.connection.close();
		}
	}
}
