package jet.export.excel.api.chart;

/**
 * The Area chart type.
 */
public interface AreaType extends Series1VType
{
	/**
	 * The subtype, as a byte code.
	 */
	void setSubType(byte type);
}
