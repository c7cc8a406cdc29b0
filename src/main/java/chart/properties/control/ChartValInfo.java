package chart.properties.control;

/**
 * Which chart value a conditional fill is for: the chart type, the value axis, the value type and
 * the value's original and display names.
 */
public class ChartValInfo
{
	private int axisType;
	private int chartType;
	private int valueType;
	private String valueOrignName;
	/**
	 * The display name and the original name are set separately; either may be null.
	 */
	private String valueDisplayName;

	/**
	 * Read under the name getAixsType but set under setAxisType; callers use both spellings.
	 */
	public int getAixsType()
	{
		return axisType;
	}

	public void setAxisType(int axisType)
	{
		this.axisType = axisType;
	}

	public int getChartType()
	{
		return chartType;
	}

	public void setChartType(int chartType)
	{
		this.chartType = chartType;
	}

	public int getValueType()
	{
		return valueType;
	}

	public void setValueType(int valueType)
	{
		this.valueType = valueType;
	}

	public String getValueOrignName()
	{
		return valueOrignName;
	}

	public void setValueOrignName(String valueOrignName)
	{
		this.valueOrignName = valueOrignName;
	}

	public String getValueDisplayName()
	{
		return valueDisplayName;
	}

	public void setValueDisplayName(String valueDisplayName)
	{
		this.valueDisplayName = valueDisplayName;
	}
}
