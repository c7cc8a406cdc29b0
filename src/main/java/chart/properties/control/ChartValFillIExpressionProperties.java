package chart.properties.control;

import java.util.List;
import chart.graphics.ChartFillPattern;

/**
 * The conditional fill of a chart value by expressions: the expressions (ChartValFillIExpressionProperty)
 * in order, the fill of values that meet none of them, and a label for those values.
 */
public class ChartValFillIExpressionProperties
{
	/**
	 * A raw list kept as given, not copied. Its order is the order of the expressions, and it is
	 * null until set.
	 */
	private List valFillExpressions;
	private ChartFillPattern otherColor;
	private boolean isUseCustomizeLabel;
	/**
	 * The label is stored even when isUseCustomizeLabel is false; the flag and the text are set
	 * separately.
	 */
	private String cutomizeLabel;

	public List getValFillExpressions()
	{
		return valFillExpressions;
	}

	public void setValFillExpressions(List valFillExpressions)
	{
		this.valFillExpressions = valFillExpressions;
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
