package jet.export.excel.api.chart;

import java.awt.Color;

/**
 * The Mark of a chart.
 */
public interface MarkInfo
{
	void setBackColor(Color color);

	void setForeColor(Color color);

	/**
	 * The marker size; its colors come from the two setters above.
	 */
	void setSize(int markerSize);
}
