package chart.util;

import chart.ChartCoordinatePaper;
import chart.ChartObject;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;

/**
 * The hint of an item of a chart where the chart shows its category and series: one line with
 * the category, one with the series and one with the value, each "name : value". The static
 * forms write the same hint, in one text, for the HTML image map.
 */
public class ChartHintLabel
{
	private ChartDataSet dataset;
	private int style;

	/**
	 * @param owner the graph the item belongs to
	 * @param style the number of lines of the hint (3: category, series, value)
	 */
	public ChartHintLabel(ChartObject owner, ChartDataSet dataset, ChartCoordinatePaper paper, int style)
	{
		// The owner and paper are not kept; only the data set and the line count are used.
		this.dataset = dataset;
		this.style = style;
	}

	/**
	 * @return the hint lines of the item of the series at the category of a 2D chart
	 */
	public String[] hintLabelShowCategoryAndSeriesFor2d(int series, int category)
	{
		return lines(dataset, dataset.getChartDataSetModel(), series, category, style);
	}

	/**
	 * @return the hint lines of the item of a 3D chart
	 */
	public String[] hintLabelShowCategoryAndSeries(int series, int category)
	{
		return lines(dataset, dataset.getChartDataSetModel(), series, category, style);
	}

	/**
	 * All three lines are built first, then only the last count of them are kept, at least one and
	 * at most three. Count 1 gives just the value line, count 2 gives the series and value lines,
	 * and count 0 or less gives the value line.
	 */
	private static String[] lines(ChartDataSet set, ChartDataSetModel model, int series, int category, int count)
	{
		String all[] = {
			line(model.getCategoryNmae(), set.getFormatedHintCategoryValue(categoryName(model, category), category)),
			line(model.getSeriesN(), set.getFormatedHintSeriesValue(set.getSeries(series), series)),
			line(valueName(set), value(set, series, category))};
		String result[] = new String[Math.max(1, Math.min(count, all.length))];
		// The copy is taken from the end, so the value line is always the last one and the
		// category line is the first one dropped.
		System.arraycopy(all, all.length - result.length, result, 0, result.length);
		return result;
	}

	private static Object categoryName(ChartDataSetModel model, int category)
	{
		// An index past the model's categories passes null instead of reading beyond the category
		// names.
		return category < model.getCategoryCount() ? model.getCategoryName(category) : null;
	}

	private static String valueName(ChartDataSet set)
	{
		String names[] = set.getValueNames();
		// With no value names the name is null, so the value line holds the bare value with no
		// "name : " in front.
		return names == null || names.length == 0 ? null : names[0];
	}

	private static String value(ChartDataSet set, int series, int category)
	{
		// The 3D test comes before the 2D one, so a set that is both reports its Z value, not its
		// Y.
		if (set instanceof Chart1DDataSet)
			return ((Chart1DDataSet) set).getFormatedHintValue(series, category);
		if (set instanceof Chart3DDataSet)
			return set.getFormatedHintValue(((Chart3DDataSet) set).getZ(series, category));
		if (set instanceof Chart2DDataSet)
			return set.getFormatedHintValue(((Chart2DDataSet) set).getY(series, category));
		// A set of any other type gives an empty value.
		return "";
	}

	private static String line(String name, String value)
	{
		// For example, "Sales" with "12" gives "Sales : 12", while a null or empty name gives just
		// "12". A null value is written as empty text.
		return name == null || name.length() == 0 ? (value == null ? "" : value) : name + " : " + (value == null ? "" : value);
	}

	/**
	 * @return the hint of an item as one text, its lines separated by new lines
	 */
	public static String hintLbaelForNormalObjectToHtml(ChartDataSet set, ChartDataSetModel model, int series, int category)
	{
		// Always three lines, whatever style an instance was built with.
		return join(lines(set, model, series, category, 3));
	}

	/**
	 * @return the category and series of a scatter point and its x and y values
	 */
	public static String hintLabelForScatter(Chart2DDataSet set, ChartDataSetModel model, int series, int category)
	{
		// Only the category and series lines are kept; the value line is replaced by the X and Y
		// lines.
		String head[] = lines(set, model, series, category, 3);
		return head[0] + "\n" + head[1] + "\nX : " + set.getFormatedHintValue(set.getX(series, category))
			+ "\nY : " + set.getFormatedHintValue(set.getY(series, category));
	}

	/**
	 * @return the category and series of a bubble and its x, y and size values
	 */
	public static String hintLabelForbubble(Chart3DDataSet set, ChartDataSetModel model, int series, int category)
	{
		String head[] = lines(set, model, series, category, 3);
		return head[0] + "\n" + head[1] + "\nX : " + set.getFormatedHintValue(set.getX(series, category))
			+ "\nY : " + set.getFormatedHintValue(set.getY(series, category))
			+ "\nZ : " + set.getFormatedHintValue(set.getZ(series, category));
	}

	private static String join(String lines[])
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// The new line goes only between lines, so there is none at the end.
			if (i > 0)
				sb.append('\n');
			sb.append(lines[i]);
		}
		return sb.toString();
	}
}
