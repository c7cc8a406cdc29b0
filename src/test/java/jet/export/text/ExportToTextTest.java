package jet.export.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.TableReport;
import jet.bean.TextParameter;
import jet.datastream.Communicator;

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
			// The spaces and \s absorb the padding between columns; the whole text must be the
			// header and three rows.
			assertTrue(text, text.matches("\\s*Id +Name\\s+1 +alpha\\s+2 +beta\\s+3 +gamma\\s*"));
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A table over three pages repeats its header rows on each; the text, one flow of lines, shows
	 * them once, where the table starts.
	 */
	@Test
	public void showsTheHeaderOfATableOverPagesOnce() throws Exception {
		TableReport run = new TableReport("totextpages");
		try {
			// Adds ids 4 to 100, named row4 to row100, making 100 rows in all, enough for three
			// pages.
			run.connection.createStatement().execute("INSERT INTO T SELECT X + 3, 'row' || (X + 3) FROM SYSTEM_RANGE(1, 97)");
			// A new engine, run after the insert, makes the report over all 100 rows.
			JREngine engine = new JREngine();
			engine.setReportHome(run.home.getPath());
			engine.setSingleThread(true);
			engine.setUnvAndRptSet(run.catalog, run.set);
			engine.runReport();
			assertEquals(3, engine.getCommunicator(run.report.getInstName()).getNumberOfPages());
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			File file = new File(run.home, "out.txt");
			info.setFileName(file.getPath());
			assertTrue(engine.exportToText(info, new TextParameter()));
			String text = new String(Files.readAllBytes(file.toPath()));
			assertTrue(text, text.matches("(?s)\\s*Id +Name\\s+1 +alpha\\s.*"));
			// Splitting on "Name" yields one more piece than there are occurrences, so the header
			// appears once.
			assertEquals(1, text.split("Name").length - 1);
			assertTrue(text, text.matches("(?s).*\\s100 +row100\\s*"));
		} finally {
			run.connection.close();
		}
	}

	/** A null communicator at the head of the list is skipped like any other null one. */
	@Test
	public void skipsANullFirstCommunicator() throws Exception {
		TableReport run = new TableReport("totextnull");
		try {
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A null first entry must not stop the export of the communicator after it.
			new ExportToText(new Communicator[] { null, comm }, new TextParameter()).exportToStream(out);
			assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("gamma"));
		} finally {
			run.connection.close();
		}
	}
}
