/*
 * A table report run is exported as delimited data text with a comma, and the whole file is
 * compared with the expected CSV.
 */
package jet.export.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jet.bean.ExportInfo;
import jet.bean.TableReport;
import jet.bean.TextParameter;

import org.junit.Test;

public class SDFTextTest {

	/** A run of the table report exported as data text with a comma: one CSV line a table row. */
	@Test
	public void exportsTheTableReportToCSV() throws Exception {
		TableReport run = new TableReport("tocsv");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			File file = new File(run.home, "out.csv");
			info.setFileName(file.getPath());
			TextParameter parameter = new TextParameter();
			// Turning normal text off selects delimited data output, and the delimiter is set to a
			// comma.
			parameter.setNormalTextFile(false);
			parameter.setDelimiter(',');
			assertTrue(run.engine.exportToText(info, parameter));
			// Each field is quoted, fields are split by commas, and lines end with CRLF. The
			// header labels come first, then one line per row, including after the last.
			assertEquals("\"Id\",\"Name\"\r\n\"1\",\"alpha\"\r\n\"2\",\"beta\"\r\n\"3\",\"gamma\"\r\n",
					new String(Files.readAllBytes(file.toPath())));
		} finally {
			run.connection.close();
		}
	}
}
