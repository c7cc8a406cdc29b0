package jet.export.excel.api.chart;

/**
 * The BarColumn chart type.
 */
public interface BarColumnType extends Series1VType
{
	/**
	 * True for horizontal bars and false for columns, as chosen at creation.
	 */
	boolean isBar();

	void setGapWidth(int width);

	void setSubType(byte type);
}
