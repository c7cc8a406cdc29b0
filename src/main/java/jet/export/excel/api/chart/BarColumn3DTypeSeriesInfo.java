package jet.export.excel.api.chart;

/**
 * A data series of a BarColumn3D chart.
 */
public interface BarColumn3DTypeSeriesInfo extends Series1VInfo
{
	/**
	 * Sets the shape of the series' bars (1 box, 2 pyramid, 3 pyramid to max, 4 cylinder, 5 cone,
	 * 6 cone to max).
	 */
	void setShape(byte shape);
}
