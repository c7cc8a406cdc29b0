package jet.export.excel.api.chart;

/**
 * The Scatter chart type.
 */
public interface ScatterType extends Series2VType
{
	byte getSubType();

	/**
	 * The subtype, as a byte code that getSubType returns again.
	 */
	void setSubType(byte subType);
}
