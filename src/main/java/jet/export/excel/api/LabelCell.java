package jet.export.excel.api;

/**
 * A cell holding text.
 */
public interface LabelCell extends ExcelCell
{
	/**
	 * The text of the cell.
	 */
	void setValue(String value);
}
