/*
 * Each test builds a workbook through an ExcelFactory, xls or xlsx, adds one sheet, calls
 * registerFinished, then adds cells, writes the book to a memory buffer and frees it. Every test
 * follows that order: sheet added and registered before any cell, output before free. The xls
 * bytes are read back with POI's HSSFWorkbook, so each assertion checks what a separate reader
 * decodes rather than the writer's own objects. The xlsx bytes are checked as text, by scanning
 * the zip parts for the sheet name, a value and a formula.
 */
package jet.export.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;

import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * Workbooks of the two Excel writers, with values and a summary formula over them: the xls one
 * reads back with its cells and the formula the BIFF writer compiled, the xlsx one holds the
 * sheet and the formula; a formula the BIFF writer cannot compile is written as its value.
 */
public class ExcelWorkbookExportTest {
	@Test
	public void writesValuesAndSummaryFormula() throws Exception {
		// Each test makes a fresh factory over the JVM's temporary directory, so no workbook or
		// sheet carries over between tests.
		ExcelFactory factory = ExcelFactory.createXlsFactory(new File(System.getProperty("java.io.tmpdir")), 0);
		ExcelWorkBook book = factory.getWorkBook();
		ExcelWorkSheet sheet = factory.createSheet("Orders");
		book.addSheet(sheet);
		book.registerFinished();
		// Rows 0 to 2 of column 1 (B) get 1.5, 2.5 and 3.5, so row 1 reads back as 2.5.
		for (int row = 0; row < 3; row++) {
			NumberCell cell = factory.createNumberCell(row, 1);
			cell.setValue(row + 1.5);
			sheet.addCell(cell);
		}
		// The formula goes in row 3, column 1 (B4), below the values. Over B1:B3 it works out as
		// 7.5 / (3 - 1) = 3.75, but only its text is checked, not that value.
		sheet.addCell(factory.createFormulaCell(3, 1, "SUM(Orders!B1:B3)/(COUNTA(Orders!B1:B3)-1)"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.output(out);
		book.free();

		HSSFWorkbook read = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		Sheet first = read.getSheetAt(0);
		assertEquals("Orders", first.getSheetName());
		assertEquals(2.5, first.getRow(1).getCell(1).getNumericCellValue(), 0);
		// The read-back text equals the input, so the BIFF tokens for sheet-qualified ranges and
		// nested parentheses decode to the same formula.
		assertEquals("SUM(Orders!B1:B3)/(COUNTA(Orders!B1:B3)-1)", first.getRow(3).getCell(1).getCellFormula());
	}

	@Test
	public void compilesNestedCallsAndTwoLetterColumns() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsFactory(new File(System.getProperty("java.io.tmpdir")), 0);
		ExcelWorkBook book = factory.getWorkBook();
		ExcelWorkSheet sheet = factory.createSheet("Orders");
		book.addSheet(sheet);
		book.registerFinished();
		// This formula combines calls nested in arguments, the two-letter column AB, a comparison,
		// IF nested three deep and a product with a sum. An exact round trip shows that both
		// operand order and precedence survive compiling.
		String text = "SUM(Orders!B1,MAX(Orders!AB1,2))+IF(Orders!B1>1,3,IF(Orders!B2>1,IF(Orders!B3>1,4,5),6))*2";
		sheet.addCell(factory.createFormulaCell(0, 0, text));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.output(out);
		book.free();

		Sheet first = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		assertEquals(text, first.getRow(0).getCell(0).getCellFormula());
	}

	@Test
	public void writesXlsxSheetWithFormula() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsxFactory(new File(System.getProperty("java.io.tmpdir")), null);
		ExcelWorkBook book = factory.getWorkBook();
		ExcelWorkSheet sheet = factory.createSheet("Orders");
		book.addSheet(sheet);
		book.registerFinished();
		NumberCell cell = factory.createNumberCell(0, 1);
		cell.setValue(2.5);
		sheet.addCell(cell);
		sheet.addCell(factory.createFormulaCell(1, 1, "SUM(Orders!B1)"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.output(out);
		book.free();

		StringBuilder parts = new StringBuilder();
		// An xlsx file is a zip. Each entry's name and its UTF-8 content are joined into one
		// string, so the checks need not know which part holds the sheet.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			parts.append(entry.getName()).append(new String(zip.readAllBytes(), "UTF-8"));
		// The joined text begins with the first entry's name, so a match is never at index 0, and
		// > 0 is enough to show the text is present.
		assertTrue(parts.indexOf("name=\"Orders\"") > 0);
		// The number cell at row 0, column 1 is named B1 in the sheet XML and holds its value 2.5.
		assertTrue(parts.indexOf("<c r=\"B1\"><v>2.5</v></c>") > 0);
		assertTrue(parts.indexOf("<f>SUM(Orders!B1)</f>") > 0);
	}

	@Test
	public void writesValueOfFormulaItCannotCompile() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsFactory(new File(System.getProperty("java.io.tmpdir")), 0);
		ExcelWorkBook book = factory.getWorkBook();
		ExcelWorkSheet sheet = factory.createSheet("Orders");
		book.addSheet(sheet);
		book.registerFinished();
		FormulaCell formula = factory.createFormulaCell(0, 0, "MEDIAN(Orders!B1:B3)");
		// The cached value 7 is what the reader must find when the formula is not compiled.
		formula.setValue(7);
		sheet.addCell(formula);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.output(out);
		book.free();

		Cell cell = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0).getRow(0).getCell(0);
		// The cell reads back as NUMERIC, not FORMULA, so the formula was left out and only its
		// value written.
		assertEquals(CellType.NUMERIC, cell.getCellType());
		assertEquals(7, cell.getNumericCellValue(), 0);
	}

	@Test
	public void keepsSheetFormulaWithOneDigitArgumentAndSpacedSheetName() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsFactory(new File(System.getProperty("java.io.tmpdir")), 0);
		ExcelWorkBook book = factory.getWorkBook();
		// The sheet name has a space, so references to it must stay quoted, as in the formula
		// below.
		ExcelWorkSheet sheet = factory.createSheet("Order Lines");
		book.addSheet(sheet);
		book.registerFinished();
		NumberCell cell = factory.createNumberCell(0, 1);
		cell.setValue(2.345);
		sheet.addCell(cell);
		// The argument 2 is a one-digit integer constant next to a quoted sheet reference. The
		// round trip checks that both keep their form.
		sheet.addCell(factory.createFormulaCell(1, 1, "ROUND('Order Lines'!B1,2)"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.output(out);
		book.free();

		Cell read = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0).getRow(1).getCell(1);
		assertEquals("ROUND('Order Lines'!B1,2)", read.getCellFormula());
	}

	@Test
	public void keepsPageSetupWhenSettingErrorFormat() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsFactory(new File(System.getProperty("java.io.tmpdir")), 0);
		ExcelWorkBook book = factory.getWorkBook();
		ExcelWorkSheet sheet = factory.createSheet("Orders");
		book.addSheet(sheet);
		book.registerFinished();
		PageInfoSetup setup = factory.creatPageInfoSetup();
		setup.setIsLandscape(true);
		// The error format is set after the landscape flag on the same setup object.
		setup.setPrintErrorFormat((byte) 2);
		sheet.setPageInfo(setup);
		sheet.addCell(factory.createNumberCell(0, 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.output(out);
		book.free();

		HSSFPrintSetup read = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0).getPrintSetup();
		assertTrue(read.getLandscape());
		// Landscape survives and draft stays off, so setting the error format did not overwrite
		// the other print-setup flags.
		assertFalse(read.getDraft());
	}
}
