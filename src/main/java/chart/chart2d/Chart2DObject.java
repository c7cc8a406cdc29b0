package chart.chart2d;

import chart.ChartObject;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartGraphProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * The graph of one data set on a 2D paper: it reads its values from the data set, places its
 * shapes on its layer, paints them in the fills of its series, and tells which series, item and
 * hint lie under a point. A graph of one value a point keeps the values as value[series][item]
 * (row series, col items) and a shape an item and a series.
 */
public abstract class Chart2DObject extends ChartObject
{
	protected ChartDataSet dataset;
	protected Chart2DPaper paper;
	protected Chart2DLayer layer;
	/** The position of the data set's layer among the layers of the paper, from 1. */
	protected int layerIndex;
	protected ChartGraphProperties objectProperties;
	/** The fill of each series. */
	protected ChartFillPattern seriesPattern[] = new ChartFillPattern[0];
	/** The series and item last picked, or null. */
	protected int drilldown[];
	protected int valueLabelPosition;
	protected int scrollLabelCount = -1;
	protected int status;

	protected int row;
	protected int col;
	protected float value[][];
	protected float unitX;
	protected float unitY;
	protected Shape seriesShapes[];
	protected Shape itemShapes[][];
	/** The hint of each item: its texts, series by item. */
	protected String hintLabel[][][];
	/** The X axis is divided by lines, the items standing on its tick marks. */
	protected boolean labelOnTickmark;

	public Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		this.dataset = dataset;
		this.paper = paper;
		this.layer = layer;
	}

	public Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		this(dataset, paper, layer);
		this.layerIndex = layerIndex;
	}

	public ChartDataSet getChartDataSet()
	{
		return dataset;
	}

	public void setChartFillPatters(ChartFillPattern patterns[])
	{
		seriesPattern = patterns == null ? new ChartFillPattern[0] : patterns;
	}

	public void setValueLabelPosition(int valueLabelPosition)
	{
		this.valueLabelPosition = valueLabelPosition;
	}

	/**
	 * Limits a scrolling chart to the items in view.
	 */
	public void setScrollLabelCount(int scrollLabelCount)
	{
		this.scrollLabelCount = scrollLabelCount;
	}

	/**
	 * @return 1 while the graph is picked, 0 otherwise
	 */
	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * @return the number of items drawn a series: those in view on a scrolling chart
	 */
	public int getColumnCount()
	{
		// A negative scrollLabelCount means no limit. With 30 categories, a count of 12 gives 12
		// and a count of 50 gives 30.
		return scrollLabelCount >= 0 && paper.isScrollChart() ? Math.min(scrollLabelCount, dataset.getCategorySize()) : dataset.getCategorySize();
	}

	public int getItemCount()
	{
		return getColumnCount();
	}

	/**
	 * The index of the first item drawn, that of the first category in view on a scrolling
	 * chart.
	 */
	protected int getFirstItem()
	{
		return paper.isScrollChart() ? paper.scrollHelper.showScrollLabelStart() : 0;
	}

	/**
	 * Reads the values of the data set (null as 0) and their hints, and makes an empty shape an
	 * item and a series.
	 */
	public void init()
	{
		objectProperties = paper.getProperties().getGraphProperties();
		unitX = layer == null ? 0F : layer.getUnitX();
		unitY = layer == null ? 0F : layer.getUnitY();
		// Items stand on the tick marks only where the paper supports it, the X axis is at
		// position 0 and the layer has no depth.
		labelOnTickmark = paper.isSupportLabelOnTickmark() && layer != null && layer.axisX != null
			&& layer.axisX.getProperties().getPositionAxis() == 0 && !layer.useDepth();
		row = dataset.getSeriesSize();
		col = getColumnCount();
		int first = getFirstItem();
		value = new float[row][col];
		hintLabel = new String[row][col][];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				// Only a Chart1DDataSet gives values. Any other data set yields null, stored as 0
				// with an empty hint text.
				Number number = dataset instanceof Chart1DDataSet ? ((Chart1DDataSet) dataset).getValue(i, first + j) : null;
				value[i][j] = number == null ? 0F : number.floatValue();
				// The hint gets the category index in the data set, not the column in view.
				hintLabel[i][j] = createHint(i, first + j, number);
			}
		// The shapes are made here once. locate only resets them, so shapes handed out earlier
		// keep showing the current outline.
		seriesShapes = new Shape[row];
		itemShapes = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			seriesShapes[i] = new GeneralPath();
			for (int j = 0; j < col; j++)
				itemShapes[i][j] = new GeneralPath();
		}
	}

	/**
	 * The hint of an item: its category and series, when the layer shows them, and its value.
	 */
	protected String[] createHint(int series, int category, Number number)
	{
		String text = number == null ? "" : dataset.getFormatedHintValue(number);
		if (layer != null && layer.isShowCategoryAndSeries()) {
			// A category past the model's count gets a null name.
			Object categoryName = category < paper.model.getCategoryCount() ? paper.model.getCategoryName(category) : null;
			Object seriesName = dataset.getSeries(series);
			return new String[] {
				dataset.getFormatedHintCategoryValue(categoryName, category),
				dataset.getFormatedHintSeriesValue(seriesName, series),
				text};
		}
		return new String[] {text};
	}

	/**
	 * Takes the pixels of a step of the layer's axes and empties the shapes, which the
	 * subclasses then build.
	 */
	public void locate()
	{
		// Unlike init, locate needs a layer.
		unitX = layer.getUnitX();
		unitY = layer.getUnitY();
		// Before init there are no shapes, so nothing is reset.
		for (int i = 0; seriesShapes != null && i < row; i++) {
			((GeneralPath) seriesShapes[i]).reset();
			for (int j = 0; j < col; j++)
				((GeneralPath) itemShapes[i][j]).reset();
		}
	}

	public abstract void paint(Graphics2D g);

	public Shape getShapeBySeries(int series)
	{
		if (seriesShapes == null || series < 0 || series >= seriesShapes.length)
			return new GeneralPath();
		return seriesShapes[series];
	}

	public Shape getShapeByItem(int series, int item)
	{
		if (itemShapes == null || series < 0 || series >= itemShapes.length || item < 0 || item >= itemShapes[series].length)
			return new GeneralPath();
		return itemShapes[series][item];
	}

	Shape[][] getItemShapes()
	{
		return itemShapes;
	}

	/**
	 * @return the hint of the item under the point, and remembers it as the item picked; null
	 * where no item is there
	 */
	public String[] search(int x, int y)
	{
		// Cleared on every search, so a miss leaves no item picked.
		drilldown = null;
		// The last series is tried first and wins where shapes of several series overlap.
		for (int i = row - 1; itemShapes != null && i >= 0; i--)
			for (int j = 0; j < col; j++)
				if (itemShapes[i][j].contains(x, y)) {
					drilldown = new int[] {i, j};
					return hintLabel[i][j];
				}
		return null;
	}

	/**
	 * @return the series under the point, -1 for none
	 */
	public int searchSeries(int x, int y)
	{
		for (int i = row - 1; itemShapes != null && i >= 0; i--) {
			for (int j = 0; j < col; j++)
				if (itemShapes[i][j].contains(x, y))
					return i;
			// The series shape counts too, so a point on a band outside every item slice still
			// finds its series.
			if (seriesShapes[i].contains(x, y))
				return i;
		}
		return -1;
	}

	public boolean contains(int x, int y)
	{
		return searchSeries(x, y) >= 0;
	}

	/**
	 * @return where the value label of each item stands: the top centre of its shape, items of
	 * series 0 first
	 */
	float[][] getStaticHintLocation()
	{
		// The row of series i, item j is i * col + j. With col 5, series 1 item 2 is row 7.
		float location[][] = new float[row * col][2];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				Rectangle2D r = itemShapes[i][j].getBounds2D();
				location[i * col + j][0] = (float) r.getCenterX();
				// The top of the bounds in screen coordinates, where y grows downwards.
				location[i * col + j][1] = (float) r.getY();
			}
		return location;
	}
}
