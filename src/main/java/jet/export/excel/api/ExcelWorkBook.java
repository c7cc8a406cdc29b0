/*
 * Holds the sheets of one workbook, reachable by name or by index, together with the colors
 * registered for it, and writes the finished workbook to a stream.
 */
package jet.export.excel.api;

import java.awt.Color;
import java.io.OutputStream;

/**
 * A workbook: its sheets, its colors, and its output.
 */
public interface ExcelWorkBook extends Register
{
	void addSheet(ExcelWorkSheet sheet) throws DocumentException;

	ExcelWorkSheet getSheet(String name) throws DocumentException;

	ExcelWorkSheet getSheet(int index) throws DocumentException;

	int getSheetSize();

	void registerColor(Color color);

	void registerFinished();

	void output(OutputStream out) throws DocumentException;

	void free() throws DocumentException;
}
