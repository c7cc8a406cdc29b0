/*
 * Each test sets up a table report run, exports it to PDF through the engine into a memory stream,
 * and checks the extracted text of page 1. The finally block closes the run's connection even when
 * an assertion fails.
 */
package jet.export.pdf;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jet.bean.ExportInfo;
import jet.bean.PDFParameter;
import jet.bean.TableReport;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * A report run exported to PDF through the engine bean.
 */
public class PDFRunTest {
	@Test
	public void exportsATableReportRun() throws Exception {
		TableReport run = new TableReport("pdfrun");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// With a stream set on the ExportInfo, the PDF goes to memory and no file name is
			// needed.
			info.setStream(out);
			// A false return would mean the export failed, so it is asserted before the bytes are
			// parsed.
			assertTrue(run.engine.exportToPDF(info, new PDFParameter()));
			String text = new PdfTextExtractor(new PdfReader(out.toByteArray())).getTextFromPage(1);
			assertTrue(text, text.contains("alpha"));
			assertTrue(text, text.contains("Name"));
		} finally {
			run.connection.close();
		}
	}

	/** A run exported to a stream with drill-down links asked for still gives its PDF. */
	@Test
	public void exportsARunWithDrillToAStream() throws Exception {
		TableReport run = new TableReport("pdfdrill");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			PDFParameter para = new PDFParameter();
			// The drill flag is the only difference from the plain run test. The check shows the
			// PDF still parses and holds the row text.
			para.setDrill(true);
			assertTrue(run.engine.exportToPDF(info, para));
			String text = new PdfTextExtractor(new PdfReader(out.toByteArray())).getTextFromPage(1);
			assertTrue(text, text.contains("alpha"));
		} finally {
			run.connection.close();
		}
	}
}
