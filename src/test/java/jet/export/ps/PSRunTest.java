package jet.export.ps;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jet.bean.ExportInfo;
import jet.bean.PSParameter;
import jet.bean.TableReport;

import org.junit.Test;

/**
 * A report run exported to PostScript through the engine bean.
 */
public class PSRunTest {
	/** The pages of an unlicensed engine's run carry the evaluation notice over the report. */
	@Test
	public void exportsATableReportRun() throws Exception {
		TableReport run = new TableReport("psrun");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			assertTrue(run.engine.exportToPS(info, new PSParameter()));
			// ISO-8859-1 turns each byte into one character, so the whole PostScript reads as a
			// string.
			String ps = out.toString("ISO-8859-1");
			assertTrue(ps, ps.startsWith("%!PS"));
			// PostScript writes string literals in parentheses, so "(alpha)" is the cell text as
			// drawn.
			assertTrue(ps, ps.contains("(alpha)"));
			assertTrue(ps, ps.contains("(Name)"));
			// the engine has no licence: its pages carry the evaluation notice, as those of the other exports do
			assertTrue(ps.contains(" Evaluation Copy)"));
		} finally {
			run.connection.close();
		}
	}
}
