package chart.properties.control;

import java.util.List;

/**
 * The conditional fills (ChartValProperty) of all values of a chart.
 */
public class ChartValProperties
{
	/**
	 * A raw list of ChartValProperty entries, kept as given; it is null until set.
	 */
	private List chartValProperties;

	public List getChartValProperties()
	{
		return chartValProperties;
	}

	public void setChartValProperties(List chartValProperties)
	{
		this.chartValProperties = chartValProperties;
	}
}
