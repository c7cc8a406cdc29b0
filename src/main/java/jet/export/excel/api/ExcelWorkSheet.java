/*
 * Takes in a sheet's content: cells are added one by one, while images, shapes and charts each
 * come with a LocInfo naming the cells they span.
 */
package jet.export.excel.api;

import jet.export.excel.api.chart.ChartInfo;

/**
 * A worksheet: its cells, images, shapes and charts, and its layout settings.
 */
public interface ExcelWorkSheet
{
	String getSheetName();

	void setSheetName(String name);

	void addCell(ExcelCell cell) throws DocumentException;

	void addImage(ExcelImageInfo image, LocInfo loc) throws DocumentException;

	void addShape(ExcelShapeInfo shape, LocInfo loc) throws DocumentException;

	void addChart(ChartInfo chart, LocInfo loc) throws DocumentException;

	/**
	 * Columns are indexed by a short and rows by an int, and of the two size setters only the row
	 * height setter may throw DocumentException.
	 */
	void setColWidth(short col, double width);

	void setRowHeight(int row, double height) throws DocumentException;

	void setPageInfo(PageInfoSetup info);

	void setWindowsOption(WindowsOptions options);
}
