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
	@Test
	public void exportsATableReportRun() throws Exception {
		TableReport run = new TableReport("psrun");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			assertTrue(run.engine.exportToPS(info, new PSParameter()));
			String ps = out.toString("ISO-8859-1");
			assertTrue(ps, ps.startsWith("%!PS"));
			assertTrue(ps, ps.contains("(alpha)"));
			assertTrue(ps, ps.contains("(Name)"));
		} finally {
			run.connection.close();
		}
	}
}
