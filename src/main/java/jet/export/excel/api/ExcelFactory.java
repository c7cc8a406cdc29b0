package jet.export.excel.api;

import java.awt.Color;
import java.awt.Image;
import java.io.File;

import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.imp.xls.BiffFactory;
import jet.export.excel.imp.xlsx.XmlFactory;

/**
 * Creates a workbook and everything that goes into it, for one file format: xls (BIFF8) or xlsx
 * (Office Open XML).
 */
public abstract class ExcelFactory
{
	/**
	 * A factory of xls workbooks; tempPath is the folder of their temp files, and sheetBufSize the
	 * number of sheets kept in memory.
	 */
	public static ExcelFactory createXlsFactory(File tempPath, int sheetBufSize) throws DocumentException
	{
		// Unlike the xlsx factory, this one declares DocumentException, so building it can fail.
		return new BiffFactory(tempPath, sheetBufSize);
	}

	/**
	 * A factory of xlsx workbooks; tempPath is the folder of their temp files.
	 */
	public static ExcelFactory createXlsxFactory(File tempPath, PerformanceConfig config)
	{
		// Takes its tuning from config rather than a count of sheets.
		return new XmlFactory(tempPath, config);
	}

	public abstract ExcelWorkBook getWorkBook();

	public abstract ExcelWorkSheet createSheet(String name) throws DocumentException;

	public abstract NumberCell createNumberCell(int row, int col);

	public abstract LabelCell createLabelCell(int row, int col);

	public abstract BlankCell createBlankCell(int row, int col);

	public abstract BooleanCell createBooleanCell(int row, int col);

	/**
	 * The formula is fixed here; FormulaCell.setValue gives only its last value.
	 */
	public abstract FormulaCell createFormulaCell(int row, int col, String formula);

	public abstract CellStyle createCellStyle();

	public abstract ExcelFont createFont(String name, double size);

	public abstract CellPattern createCellPattern(Color foreground);

	public abstract CellPattern createCellPattern(int pattern, Color foreground, Color background);

	public abstract ColorFillInfo createColorFill(Color color);

	public abstract GradientInfo createGradientFill(byte type);

	public abstract PatternFillInfo createPatternFill(int pattern);

	public abstract HyperLink createHyperLink(String target, String location, int type);

	public abstract ExcelImageInfo createImageInfo(Image image);

	public abstract LineStyle createLineStyle(int style);

	/**
	 * Columns come first, then rows, unlike the cell creators, which take row then column.
	 */
	public abstract LocInfo createLocInfo(int col1, int row1, int col2, int row2);

	public abstract ExcelShapeInfo createShapeInfo(int type, LineStyle line);

	public abstract ChartFactory getChartFactory();

	/**
	 * Creates the page setup that ExcelWorkSheet.setPageInfo takes; the name stands as it is.
	 */
	public abstract PageInfoSetup creatPageInfoSetup();

	public abstract WindowsOptions createWindowsOptions();
}
