/*
 * Holds only setters for a cell's look, with no getters; a writer fills in one style and then
 * attaches it to a cell with ExcelCell.setCellStyle.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * The style of a cell: font, fill, borders, alignment, number format.
 */
public interface CellStyle
{
	void setFont(ExcelFont font);

	void setFillPattern(CellPattern pattern);

	void setFormat(String format);

	void setHAlignment(int alignment);

	void setVAlignment(int alignment);

	void setIsWordWrap(boolean wrap);

	void setTextRotationDegree(short degree);

	void setBorderLeft(int style);

	void setBorderRight(int style);

	void setBorderTop(int style);

	void setBorderBottom(int style);

	/**
	 * The diagonal border takes its style and its direction in one call, while its color is set
	 * apart with setBorderColorDiagonal.
	 */
	void setBorderDiagonal(int style, byte direction);

	void setBorderColorLeft(Color color);

	void setBorderColorRight(Color color);

	void setBorderColorTop(Color color);

	void setBorderColorBottom(Color color);

	void setBorderColorDiagonal(Color color);
}
