package jet.export.excel.api.chart;

/**
 * The Line chart type.
 */
public interface LineType extends Series1VType
{
	/**
	 * The subtype, as a byte code.
	 */
	void setSubType(byte type);
}
