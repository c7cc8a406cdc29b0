package jet.export.excel.api.chart;

/**
 * The Bubble chart type.
 */
public interface BubbleType extends Series3VType
{
	/**
	 * What the size of a bubble stands for, as a byte code.
	 */
	void setSizeRepresents(byte b);
}
