/*
 * Ties one chart value to its conditional fill: what the value is, an int condition type, and both
 * a range setting and an expression setting. Callers choose which setting to apply by the type.
 */
package chart.properties.control;

/**
 * The conditional fill of one chart value: the value it is for, the kind of condition
 * (ChartValFillPropertyValues) and the range and expression settings.
 */
public class ChartValProperty
{
	private ChartValInfo chartValInfo;
	/**
	 * Stored as given; setting it does not clear or check the range or expression setting, so both
	 * may be present at once.
	 */
	private int conditionFillType;
	/**
	 * Either setting may be null; nothing here requires the one the condition type picks to be
	 * set.
	 */
	private ChartValFillRangeProperties chartValRangeProp;
	private ChartValFillIExpressionProperties chartValIExpressionProp;

	public ChartValInfo getChartValInfo()
	{
		return chartValInfo;
	}

	public void setChartValInfo(ChartValInfo chartValInfo)
	{
		this.chartValInfo = chartValInfo;
	}

	public int getConditionFillType()
	{
		return conditionFillType;
	}

	public void setConditionFillType(int conditionFillType)
	{
		this.conditionFillType = conditionFillType;
	}

	public ChartValFillRangeProperties getChartValRangeProp()
	{
		return chartValRangeProp;
	}

	public void setChartValRangeProp(ChartValFillRangeProperties chartValRangeProp)
	{
		this.chartValRangeProp = chartValRangeProp;
	}

	public ChartValFillIExpressionProperties getChartValIExpressionProp()
	{
		return chartValIExpressionProp;
	}

	public void setChartValIExpressionProp(ChartValFillIExpressionProperties chartValIExpressionProp)
	{
		this.chartValIExpressionProp = chartValIExpressionProp;
	}
}
