package chart;

import chart.chart2d.Chart2DPaper;
import chart.chart2d.Chart2DSimplePaper;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartPlatformProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The whole chart as it is drawn: the component that holds the coordinate paper, the legend and
 * the labels, with the definition and data model they draw from. It hands out the fill of every
 * series and, for a scrolling chart, the window of categories in view.
 */
public class ChartPlatform extends ChartComponent
{
	/** The fills used where the platform properties give none. */
	private static final Color DEFAULT_COLORS[] = {
		new Color(0x3366cc), new Color(0xdc3912), new Color(0xff9900), new Color(0x109618),
		new Color(0x990099), new Color(0x0099c6), new Color(0xdd4477), new Color(0x66aa00)
	};

	private ChartDefinition definition;
	private ChartDataSetModel model;
	private ChartPlatformProperties properties;
	private ChartRenderInfo renderInfo = new ChartRenderInfo();
	private float scrollbarInfo[];
	private Chart2DSimplePaper simplePaper;
	private int res = -1;
	private ChartShowValueConditionControl showValueConditions = new ChartShowValueConditionControl();

	public ChartPlatform(ChartDefinition definition, ChartDataSetModel model, ChartPlatformProperties properties)
	{
		this.definition = definition;
		this.model = model;
		this.properties = properties;
		if (properties != null)
			background = properties.getBackground();
	}

	public ChartDefinition getChartDefinition()
	{
		return definition;
	}

	public ChartDataSetModel getDataSetModel()
	{
		return model;
	}

	public ChartPlatformProperties getProperties()
	{
		return properties;
	}

	/**
	 * @return the conditional fills of the show values (none until the run time sets them)
	 */
	public ChartShowValueConditionControl getShowValueConditions()
	{
		return showValueConditions;
	}

	public void setShowValueConditions(ChartShowValueConditionControl showValueConditions)
	{
		this.showValueConditions = showValueConditions;
	}

	public ChartRenderInfo getChartRenderInfo()
	{
		return renderInfo;
	}

	/**
	 * @return whether the platform was built for the resolution
	 */
	public boolean isSameRes(int res)
	{
		return this.res == res;
	}

	public void setRes(int res)
	{
		this.res = res;
	}

	public ChartCoordinatePaper getChartCoordinatePaper()
	{
		for (int i = 0; i < getComponentCount(); i++)
			if (getComponent(i) instanceof ChartCoordinatePaper)
				return (ChartCoordinatePaper) getComponent(i);
		return null;
	}

	public ChartLegend getChartLegend()
	{
		for (int i = 0; i < getComponentCount(); i++)
			if (getComponent(i) instanceof ChartLegend)
				return (ChartLegend) getComponent(i);
		return null;
	}

	/**
	 * @return the overview paper a scrolling chart draws under its scrollbar, or null
	 */
	public Chart2DSimplePaper getSimplePaper()
	{
		return simplePaper;
	}

	//---------------------------------------------------------------------------------------
	// scrolling
	//---------------------------------------------------------------------------------------

	private ChartAxisProperties getAxisXProperties()
	{
		ChartCoordinatePaper paper = getChartCoordinatePaper();
		if (paper == null || paper.getProperties() == null)
			return null;
		return paper.getProperties().getAxisXProperties();
	}

	/**
	 * A chart scrolls when its X axis is set to scroll and it has more categories than the axis
	 * shows at once.
	 */
	public boolean isScrollChart()
	{
		ChartAxisProperties axis = getAxisXProperties();
		return axis != null && axis.getScrollableChart() && model != null
			&& axis.getScrollableVisibleValue() > 0 && model.getCategoryCount() > axis.getScrollableVisibleValue();
	}

	/**
	 * @return the visible start and end of a scrolling chart as fractions of all its categories,
	 * or null while the first ones are shown
	 */
	public float[] getScrollbarInfo()
	{
		return scrollbarInfo;
	}

	public void setScrollbarInfo(float scrollbarInfo[])
	{
		this.scrollbarInfo = scrollbarInfo;
	}

	/**
	 * @return the part of the scrollbar at the point: 0 the start button, 1 the end button, 2
	 * the thumb, -1 none (or no scrollbar)
	 */
	public int getMousePosition(int x, int y)
	{
		if (simplePaper == null)
			return -1;
		return simplePaper.getScrollbar().getPosition(x - simplePaper.getBounds().x, y - simplePaper.getBounds().y);
	}

	/** Moves the start and the end of the scrollbar's thumb by the given lengths. */
	public void setMoveLenght(float start, float end)
	{
		if (simplePaper != null)
			simplePaper.getScrollbar().setMoveLength(start, end);
	}

	/**
	 * @return the index of the first category in view
	 */
	public int showScrollLabelStart()
	{
		int count = model.getCategoryCount();
		if (scrollbarInfo == null)
			return 0;
		int start = Math.round(scrollbarInfo[0] * count);
		return Math.max(0, Math.min(start, count - 1));
	}

	/**
	 * @return the index after the last category in view
	 */
	public int showScrollLabelEnd()
	{
		int count = model.getCategoryCount();
		if (scrollbarInfo == null) {
			ChartAxisProperties axis = getAxisXProperties();
			int visible = axis == null ? count : axis.getScrollableVisibleValue();
			return Math.min(count, Math.max(1, visible));
		}
		int end = Math.round(scrollbarInfo[1] * count);
		return Math.max(showScrollLabelStart() + 1, Math.min(end, count));
	}

	//---------------------------------------------------------------------------------------
	// fills
	//---------------------------------------------------------------------------------------

	private ChartFillPattern[] getPatterns()
	{
		ChartFillPattern patterns[] = properties == null ? null : properties.getPatterns();
		if (patterns == null || patterns.length == 0) {
			patterns = new ChartFillPattern[DEFAULT_COLORS.length];
			for (int i = 0; i < patterns.length; i++)
				patterns[i] = new ChartColorPattern(DEFAULT_COLORS[i]);
		}
		return patterns;
	}

	/**
	 * Returns the fills of the series of a data set. The series of all data sets take the
	 * platform's fills in turn, so a data set starts where the one before it ended; a series
	 * whose name is bound to a fill takes that fill.
	 */
	public ChartFillPattern[] getFillPatternByArarry(int dataSetIndex)
	{
		ChartFillPattern patterns[] = getPatterns();
		List sets = model.getChartDataSets();
		int start = 0;
		for (int i = 0; i < dataSetIndex && i < sets.size(); i++)
			start += ((ChartDataSet) sets.get(i)).getSeriesSize();
		int count = dataSetIndex < sets.size() ? ((ChartDataSet) sets.get(dataSetIndex)).getSeriesSize() : 0;
		ChartFillPattern result[] = new ChartFillPattern[Math.max(count, 1)];
		Map binded = properties == null ? null : properties.getBindedPatterns();
		for (int i = 0; i < result.length; i++) {
			Object name = i < model.getSeriesCount() ? model.getSeriesName(i) : null;
			ChartFillPattern bound = binded == null || name == null ? null : (ChartFillPattern) binded.get(name);
			result[i] = bound != null ? bound : patterns[(start + i) % patterns.length];
		}
		return result;
	}

	/**
	 * Returns the fills of the legend entries: those of every data set, in order.
	 */
	public ChartFillPattern[] getFillPatternsForLegend()
	{
		List all = new ArrayList();
		List sets = model.getChartDataSets();
		for (int i = 0; i < sets.size(); i++) {
			ChartFillPattern fills[] = getFillPatternByArarry(i);
			for (int j = 0; j < fills.length; j++)
				all.add(fills[j]);
		}
		if (all.isEmpty())
			return getPatterns();
		return (ChartFillPattern[]) all.toArray(new ChartFillPattern[all.size()]);
	}

	/**
	 * Returns the fills of the value bands of a surface chart, one a band from the lowest
	 * values up.
	 */
	public ChartFillPattern[] getChartFillPatternForSurface(ChartCoordinatePaper paper)
	{
		return getPatterns();
	}

	/**
	 * Returns the legend texts of the value bands of a surface chart: the range of values each
	 * band of getChartFillPatternForSurface covers.
	 */
	public List getSurfaceLegendLabels()
	{
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		List sets = model.getChartDataSets();
		for (int i = 0; i < sets.size(); i++) {
			ChartDataSet set = (ChartDataSet) sets.get(i);
			min = Math.min(min, set.getMin());
			max = Math.max(max, set.getMax());
		}
		List labels = new ArrayList();
		if (min > max)
			return labels;
		int bands = getPatterns().length;
		double step = (max - min) / bands;
		for (int i = 0; i < bands; i++)
			labels.add(model.getFormatedHintValue(min + step * i) + " - " + model.getFormatedHintValue(min + step * (i + 1)));
		return labels;
	}

	//---------------------------------------------------------------------------------------
	// layout and painting
	//---------------------------------------------------------------------------------------

	/**
	 * Builds what the parts draw: the paper's layers and graphs, the legend's entries, and for a
	 * scrolling 2D chart the overview paper under the scrollbar.
	 */
	public void init()
	{
		ChartCoordinatePaper paper = getChartCoordinatePaper();
		if (paper != null && paper.getProperties() != null && properties != null)
			paper.getProperties().getGraphProperties().setBindedLineStyle(properties.getBindedLineStyles());
		if (paper != null)
			paper.init();
		ChartLegend legend = getChartLegend();
		if (legend != null)
			legend.init();
		simplePaper = null;
		if (paper instanceof Chart2DPaper && isScrollChart()) {
			ChartCoordinatePaperProperties props = paper.getProperties();
			simplePaper = new Chart2DSimplePaper(this, props);
			simplePaper.init();
		}
	}

	/**
	 * Places what each part draws in its bounds.
	 */
	public void locate()
	{
		for (int i = 0; i < getComponentCount(); i++) {
			ChartComponent component = getComponent(i);
			if (component instanceof ChartCoordinatePaper)
				((ChartCoordinatePaper) component).locate();
			else if (component instanceof ChartLegend)
				((ChartLegend) component).locate();
			else if (component instanceof ChartLabelBase)
				((ChartLabelBase) component).locate();
		}
		if (simplePaper != null) {
			ChartCoordinatePaper paper = getChartCoordinatePaper();
			int height = Math.max(20, paper.getHeight() / 8);
			simplePaper.setBounds(paper.x, paper.y + paper.getHeight() - height, paper.getWidth(), height);
			simplePaper.locate();
		}
	}

	public void paint(Graphics2D g)
	{
		if (properties != null && properties.isAntiAliasing())
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paint(g);
		if (simplePaper != null)
			simplePaper.paint(g);
		paintBorder(g);
	}
}
