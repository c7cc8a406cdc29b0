package chart.properties.control;

import chart.graphics.ChartFillPattern;

/**
 * One range of a conditional value fill: the field text, the start and end values (as text), the
 * fill of values in the range and an optional label.
 */
public class ChartValFillRangeProperty
{
	private String fieldText;
	/**
	 * Start and end are kept as text. Nothing here parses them or checks that the start is not
	 * above the end.
	 */
	private String startValueStr;
	private String endValueStr;
	private ChartFillPattern fillColor;
	private boolean isUseConditionLabel;
	/**
	 * Stored whatever isUseConditionLabel holds; the flag and the text are set separately.
	 */
	private String conditionLabel;

	public String getFieldText()
	{
		return fieldText;
	}

	public void setFieldText(String fieldText)
	{
		this.fieldText = fieldText;
	}

	public String getStartValueStr()
	{
		return startValueStr;
	}

	public void setStartValueStr(String startValueStr)
	{
		this.startValueStr = startValueStr;
	}

	public String getEndValueStr()
	{
		return endValueStr;
	}

	public void setEndValueStr(String endValueStr)
	{
		this.endValueStr = endValueStr;
	}

	public ChartFillPattern getFillColor()
	{
		return fillColor;
	}

	public void setFillColor(ChartFillPattern fillColor)
	{
		this.fillColor = fillColor;
	}

	public boolean getIsUseConditionLabel()
	{
		return isUseConditionLabel;
	}

	public void setIsUseConditionLabel(boolean isUseConditionLabel)
	{
		this.isUseConditionLabel = isUseConditionLabel;
	}

	public String getConditionLabel()
	{
		return conditionLabel;
	}

	public void setConditionLabel(String conditionLabel)
	{
		this.conditionLabel = conditionLabel;
	}
}
