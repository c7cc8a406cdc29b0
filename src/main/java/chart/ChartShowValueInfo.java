package chart;

/**
 * Names one value shown by a chart: its original and display names, the chart type and value
 * axis it is drawn with, and its value type (1 a calculated value).
 */
public class ChartShowValueInfo
{
	private String valueOrignName;
	private String valueDisplayName;
	private int chartType;
	private int axisType;
	private int valueType;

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

	public int getChartType()
	{
		return chartType;
	}

	public void setChartType(int chartType)
	{
		this.chartType = chartType;
	}

	/**
	 * The getter is spelled getAixsType while the setter is setAxisType; both read and write
	 * axisType.
	 */
	public int getAixsType()
	{
		return axisType;
	}

	public void setAxisType(int axisType)
	{
		this.axisType = axisType;
	}

	public int getValueType()
	{
		return valueType;
	}

	public void setValueType(int valueType)
	{
		this.valueType = valueType;
	}

	/**
	 * Tells whether the other info names the same value: same original name, chart type, axis
	 * and value type. The display name may differ.
	 */
	public boolean isEqual(ChartShowValueInfo other)
	{
		// A null never matches.
		if(other == null)
			return false;
		// Two null original names count as the same; a null on one side only does not.
		return (valueOrignName == null ? other.valueOrignName == null : valueOrignName.equals(other.valueOrignName))
				&& chartType == other.chartType && axisType == other.axisType && valueType == other.valueType;
	}
}
