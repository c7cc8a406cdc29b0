package jet.export.excel.api;

/**
 * A cell holding a formula and its last value.
 */
public interface FormulaCell extends ExcelCell
{
	/**
	 * The formula's last value, kept beside the formula in the cell.
	 */
	void setValue(double value);
}
