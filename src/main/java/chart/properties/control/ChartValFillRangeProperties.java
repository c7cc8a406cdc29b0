package chart.properties.control;

import java.util.List;
import chart.graphics.ChartFillPattern;

/**
 * The conditional fill of a chart value by ranges: the ranges (ChartValFillRangeProperty) in order,
 * the field they test and whether it is taken as a percent, the fill of values in no range, and a
 * label for those values.
 */
public class ChartValFillRangeProperties
{
	/**
	 * A raw list of ChartValFillRangeProperty entries, kept as given and in order; it is null
	 * until set.
	 */
	private List valFillRanges;
	private int fieldType;
	/**
	 * Whether the tested field is taken as a percent; it is set apart from the ranges themselves.
	 */
	private boolean isUsePercentValue;
	private ChartFillPattern otherColor;
	private boolean isUseCustomizeLabel;
	/**
	 * Stored whatever isUseCustomizeLabel holds; the flag and the text are set separately.
	 */
	private String cutomizeLabel;

	public List getValFillRanges()
	{
		return valFillRanges;
	}

	public void setValFillRanges(List valFillRanges)
	{
		this.valFillRanges = valFillRanges;
	}

	public int getFieldType()
	{
		return fieldType;
	}

	public void setFieldType(int fieldType)
	{
		this.fieldType = fieldType;
	}

	public boolean getIsUsePercentValue()
	{
		return isUsePercentValue;
	}

	public void setIsUsePercentValue(boolean isUsePercentValue)
	{
		this.isUsePercentValue = isUsePercentValue;
	}

	public ChartFillPattern getOtherColor()
	{
		return otherColor;
	}

	public void setOtherColor(ChartFillPattern otherColor)
	{
		this.otherColor = otherColor;
	}

	public boolean getIsUseCustomizeLabel()
	{
		return isUseCustomizeLabel;
	}

	public void setIsUseCustomizeLabel(boolean isUseCustomizeLabel)
	{
		this.isUseCustomizeLabel = isUseCustomizeLabel;
	}

	public String getCutomizeLabel()
	{
		return cutomizeLabel;
	}

	public void setCutomizeLabel(String cutomizeLabel)
	{
		this.cutomizeLabel = cutomizeLabel;
	}
}
