/*
 * A one-page result holding the text "Total" is exported with default PDF parameters, then parsed
 * with PdfReader to check the page count, the page size and the extracted text.
 */
package jet.export.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jet.bean.PDFParameter;
import jet.datastream.Communicator;
import jet.export.OnePageResult;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * A result of one page exported to PDF.
 */
public class ExportToPDFTest {
	@Test
	public void exportsAPageAsPdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExportToPDF(new Communicator[] {OnePageResult.oneTextPage("Total")}, new PDFParameter()).exportToStream(out);

		PdfReader pdf = new PdfReader(out.toByteArray());
		// One result page gives exactly one PDF page.
		assertEquals(1, pdf.getNumberOfPages());
		// a letter page, in points
		assertEquals(612, pdf.getPageSize(1).getWidth(), 0.5);
		assertEquals(792, pdf.getPageSize(1).getHeight(), 0.5);
		// Pages are numbered from 1 in the reader, so this reads the only page's text.
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text, text.contains("Total"));
	}
}
