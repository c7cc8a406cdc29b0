package chart;

import chart.graphics.ChartFillPattern;

/**
 * One part of a show value's conditional fill: a range of values (start and end, each a fixed
 * value when its type is 0) or an expression (by its index), the fill of the values it takes and
 * its legend text.
 */
public class ChartShowValueSubCondition
{
	/**
	 * Type 0 makes startValue a fixed bound; this class reads no other type.
	 */
	private int startValueType;
	private float startValue;
	private int endValueType;
	private float endValue;
	/**
	 * A fill pattern rather than a single colour, applied to the values inside this part.
	 */
	private ChartFillPattern fillColor;
	private String legendText;
	/**
	 * Holds -1 until an expression index is set.
	 */
	private int expressionIndex = -1;
	private boolean isCustomLabel;

	public int getStartValueType()
	{
		return startValueType;
	}

	public void setStartValueType(int startValueType)
	{
		this.startValueType = startValueType;
	}

	public float getStartValue()
	{
		return startValue;
	}

	public void setStartValue(float startValue)
	{
		this.startValue = startValue;
	}

	public int getEndValueType()
	{
		return endValueType;
	}

	public void setEndValueType(int endValueType)
	{
		this.endValueType = endValueType;
	}

	public float getEndValue()
	{
		return endValue;
	}

	public void setEndValue(float endValue)
	{
		this.endValue = endValue;
	}

	public ChartFillPattern getFillColor()
	{
		return fillColor;
	}

	public void setFillColor(ChartFillPattern fillColor)
	{
		this.fillColor = fillColor;
	}

	public String getLegendText()
	{
		return legendText;
	}

	public void setLegendText(String legendText)
	{
		this.legendText = legendText;
	}

	public int getExpressionIndex()
	{
		return expressionIndex;
	}

	public void setExpressionIndex(int expressionIndex)
	{
		this.expressionIndex = expressionIndex;
	}

	public boolean getIsCustomLabel()
	{
		return isCustomLabel;
	}

	public void setIsCustomLabel(boolean isCustomLabel)
	{
		this.isCustomLabel = isCustomLabel;
	}
}
