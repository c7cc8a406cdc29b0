package chart.axis;

import java.awt.geom.Line2D;

import java.util.List;

import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartNumericAxisProperties;

/**
 * The value axis of a radar chart: a numeric scale drawn on each spoke, and the category names
 * (the column names) at the spokes' ends, in their own text style and filter.
 */
public class ChartNumericRadarAxis extends ChartNumericAxis
{
	/**
	 * Empty until the radar layer sets the spokes.
	 */
	private Line2D spokes[] = new Line2D[0];
	private List categories;
	private ChartTextStyle columnNameStyle;
	private ChartDataFilter categoryFilter;
	/**
	 * The names are shown by default.
	 */
	private boolean isShowRadarColumnName = true;

	public ChartNumericRadarAxis(ChartNumericAxisProperties properties, double min, double max,
		List categories, ChartTextStyle columnNameStyle)
	{
		// The scale is worked out in the superclass constructor, before the categories and the
		// style are set; it uses neither.
		super(properties, min, max);
		this.categories = categories;
		this.columnNameStyle = columnNameStyle;
	}

	public void setIsShowRadarColumnName(boolean isShowRadarColumnName)
	{
		this.isShowRadarColumnName = isShowRadarColumnName;
	}

	public void setCategoryFilter(ChartDataFilter categoryFilter)
	{
		this.categoryFilter = categoryFilter;
	}

	public ChartTextStyle getColumnNameStyle()
	{
		return columnNameStyle;
	}

	/**
	 * Returns the names at the spokes' ends, formatted by the category filter; none where they
	 * are hidden.
	 */
	public String[] getColumnNames()
	{
		if (!isShowRadarColumnName || categories == null)
			return new String[0];
		String names[] = new String[categories.size()];
		for (int i = 0; i < names.length; i++) {
			Object name = categories.get(i);
			// The filter is asked only about non-null names. When it returns null, or there is no
			// filter, the name's own text is used, and a null name gives an empty string.
			String text = name == null || categoryFilter == null ? null : categoryFilter.filter(name, i);
			names[i] = text != null ? text : name == null ? "" : name.toString();
		}
		return names;
	}

	/**
	 * Returns the spokes of the radar, for showing its value axis picked.
	 */
	public Line2D[] getRadarAxisAreaPath()
	{
		return spokes;
	}

	/**
	 * Takes the spokes the radar layer placed.
	 */
	public void setRadarAxisAreaPath(Line2D spokes[])
	{
		this.spokes = spokes;
	}
}
