package jet.export.excel.api;

/**
 * A cell holding a boolean or an error value.
 */
public interface BooleanCell extends ExcelCell
{
	void setBooleanValue(boolean value);

	/**
	 * Holds an error code in place of a boolean, as the byte given.
	 */
	void setErrorValue(byte value);
}
