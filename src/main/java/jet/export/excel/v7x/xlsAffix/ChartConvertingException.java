package jet.export.excel.v7x.xlsAffix;

/**
 * Thrown when a chart of the report cannot be converted to an Excel chart (a chart type, count
 * or setting the Excel chart does not support).
 */
public class ChartConvertingException extends Exception {

	public ChartConvertingException(String message) {
		super(message);
	}
}
