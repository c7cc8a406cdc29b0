package jet.export.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.TableReport;
import jet.rptservice.api.EngineConstant;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

/**
 * The engine bean exports the run of a table report to Excel, in both file formats: the
 * workbook reads back with the table's column labels over the values of its rows.
 */
public class ExcelRunExportTest {

	/** the texts of the first sheet's cells, row by row */
	private static List export(String database, int fileFormat) throws Exception {
		TableReport run = new TableReport(database);
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			ExcelParameter param = new ExcelParameter();
			param.setFileFormat(fileFormat);
			// The export must report success before its stream is read.
			assertTrue(run.engine.exportToXls(info, param));
			// WorkbookFactory tells the format from the bytes, so one read covers both xls and
			// xlsx.
			Workbook book = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()));
			List texts = new ArrayList();
			for (Row row : book.getSheetAt(0))
				for (Cell cell : row)
					texts.add(cell.getColumnIndex() + ":" + cell.getStringCellValue());
			return texts;
		} finally {
			run.connection.close();
		}
	}

	@Test
	public void exportsATableRunToXls() throws Exception {
		// The header row Id/Name comes first, then one row for each record, in columns 0 and 1.
		assertEquals("[0:Id, 1:Name, 0:1, 1:alpha, 0:2, 1:beta, 0:3, 1:gamma]",
				export("xlsrun", EngineConstant.EXCEL_FILE_FORMAT_XLS).toString());
	}

	@Test
	public void exportsATableRunToXlsx() throws Exception {
		assertEquals("[0:Id, 1:Name, 0:1, 1:alpha, 0:2, 1:beta, 0:3, 1:gamma]",
				export("xlsxrun", EngineConstant.EXCEL_FILE_FORMAT_XLSX).toString());
	}
}
