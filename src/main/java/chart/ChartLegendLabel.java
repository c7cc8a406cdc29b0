package chart;

import chart.graphics.ChartFillPattern;

/**
 * One label of a chart legend: the series (or value) it names, the index of the series fill it
 * shows, or its own fill when a condition gives it one, and whether it stands for a line series.
 */
public class ChartLegendLabel
{
	private Object label;
	private boolean customFill;
	private ChartFillPattern fillPattern;
	private int index;
	private boolean isLineLegend;

	/**
	 * @param label the series value or name the label shows
	 * @param customFill true when the label shows a fill of its own (set by setFillPattern)
	 */
	public ChartLegendLabel(Object label, boolean customFill)
	{
		this.label = label;
		this.customFill = customFill;
	}

	/**
	 * Returns the value the label shows, before any format.
	 */
	public Object getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Returns the text the label shows; no value gives the empty text.
	 */
	public String getLabelText()
	{
		return label == null ? "" : label.toString();
	}

	public boolean isCustomFill()
	{
		return customFill;
	}

	public ChartFillPattern getFillPattern()
	{
		return fillPattern;
	}

	public void setFillPattern(ChartFillPattern fillPattern)
	{
		this.fillPattern = fillPattern;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public boolean getIsLineLegend()
	{
		return isLineLegend;
	}

	public void setIsLineLegend(boolean isLineLegend)
	{
		this.isLineLegend = isLineLegend;
	}
}
