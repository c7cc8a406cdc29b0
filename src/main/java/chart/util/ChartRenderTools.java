package chart.util;

import java.awt.Color;
import java.util.Vector;

import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

/**
 * Helpers that hand a chart on to its renderers: the keys of the chart's property map, the text
 * form of its colors, and the look of a selection.
 */
public class ChartRenderTools
{
	/** Keys of the chart's property map. */
	public static final String platformKey = "Platform";
	public static final String paperKey = "Paper";
	public static final String legendKey = "Legend";
	public static final String labelKey = "Label";
	public static final String lineNodeKey = "LineNode";
	public static final String CategoryKey = "Category";
	public static final String SeriesKey = "Series";
	public static final String ValueKey = "Value";
	public static final String conditionalKey = "Conditional";
	public static final String conditionalShowValueInfoKey = "ConditionalShowValueInfo";
	public static final String conditionalFillByExpressionKey = "ConditionalFillByExpression";
	public static final String conditionalFillByRangeKey = "ConditionalFillByRange";
	public static final String conditionalExpressionIndexListKey = "ConditionalExpressionIndexList";

	/**
	 * Returns the color as "0x" and its red, green and blue in hex, for example "0xff0000" for red.
	 */
	public static String mapColorToString(Color color)
	{
		return "0x" + Integer.toHexString(color.getRGB() & 0xffffff);
	}

	/**
	 * Returns a filter that formats values as percents ("0.00%"), or with two decimals when
	 * percent is false, ahead of the formats of the given filter (which may be null).
	 */
	public static ChartDataFilter constructPercentFilter(ChartDataFilter filter, boolean percent)
	{
		Vector filters = new Vector();
		filters.add(new Object[] {Integer.valueOf(ChartDataFilter.NUMBER), percent ? "0.00%" : "0.00"});
		if(filter != null && filter.getFilters() != null)
			filters.addAll(filter.getFilters());
		ChartDataFilter result = new ChartDataFilter(filters);
		if(filter != null)
			result.setLogScale(filter.isLogScale());
		return result;
	}

	/**
	 * Returns the fill of an area the user selects: a light, see-through blue.
	 */
	public static ChartColorPattern getSelectAreaFillColor()
	{
		ChartColorPattern fill = new ChartColorPattern(new Color(100, 150, 255));
		fill.setAlpha(0.3F);
		return fill;
	}

	/**
	 * Returns the pen of the border of an area the user selects.
	 */
	public static ChartPenStyle getSelectAreaPen()
	{
		return new ChartPenStyle(0, new ChartColorPattern(new Color(0, 60, 200)));
	}
}
