package jet.export.excel.api;

/**
 * A cell of a worksheet, at a row and column, with its style, span and link.
 */
public interface ExcelCell
{
	int getRow();

	int getCol();

	int getRowSpan();

	void setRowSpan(int rowSpan);

	void setColSpan(int colSpan);

	CellStyle getCellStyle();

	void setCellStyle(CellStyle style);

	HyperLink getHyperLink();

	void setHyperLink(HyperLink link);

	/**
	 * The kind of value the cell holds, as a byte code.
	 */
	byte getCellType();
}
