/*
 * A one-page result holding the text "Total" is exported by the type 1 writer, and the bytes are
 * read back with POI to check that it gives one sheet whose cells hold only that text.
 */
package jet.export.excel.type1;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.OnePageResult;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

/**
 * A result of one page exported to Excel by the type 1 writer.
 */
public class ExportToXlsType1Test {
	@Test
	public void exportsAPageToXls() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The writer gets a one-element array of results with default Excel parameters and writes
		// to a memory stream.
		new ExportToXlsType1(new Communicator[] {OnePageResult.oneTextPage("Total")}, new ExcelParameter()).exportToStream(out);

		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(1, book.getNumberOfSheets());
		// All cell texts of the sheet are joined in row order. The join must equal "Total" alone,
		// so no other cell carries text.
		String texts = "";
		for (Row row : book.getSheetAt(0))
			for (Cell cell : row)
				texts += cell.toString();
		assertEquals("Total", texts);
	}
}
