package chart.chart2d;

import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A stock chart: for each item of a series the open, high, low and close values of a
 * Chart4DDataSet, drawn as a bar from open to close (filled in the up color where the close is
 * higher, in the down color otherwise) and a line from high to low. The subclasses place the bars
 * (stockBar, four corners an item) and lines (stockLine, two ends an item) in init and build the
 * shapes in locate; this class paints and picks them. The points keep all items of a series; only
 * the first getVisibleCount() are drawn, those in view on a scrolling chart.
 */
public abstract class Graph2DStock extends Chart2DObject
{
	/** 0 open-close, 1 high-low-close, 2 open-high-low-close. */
	protected int stockType;
	protected ChartColorPattern stockUpBarPattern;
	protected ChartColorPattern stockDownBarPattern;
	protected float stockBar[][];
	protected float tStockBar[][];
	protected float stockLine[][];
	protected float tStockLine[][];
	protected Shape upShapes[];
	protected Shape downShapes[];
	protected Shape stockLineShapes[];
	protected Shape stockOItemShapes[][];
	protected Shape stockCItemShapes[][];
	protected Shape stockHItemShapes[][];
	protected Shape stockLItemShapes[][];

	Graph2DStock(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	/**
	 * The points keep every item, so that the window of a scrolling chart can move over them.
	 */
	public int getColumnCount()
	{
		return dataset.getCategorySize();
	}

	/**
	 * @return the number of items drawn a series
	 */
	public int getVisibleCount()
	{
		// Only a scrolling chart with a label count limits the items drawn, and never beyond the
		// items there are.
		if (scrollLabelCount >= 0 && paper.isScrollChart())
			return Math.min(scrollLabelCount, col);
		return col;
	}

	public void init()
	{
		super.init();
		// Each item has a line with two ends, so there are 2 * row * col points.
		stockLine = new float[2 * row * col][2];
		tStockLine = new float[2 * row * col][2];
		stockUpBarPattern = new ChartColorPattern(objectProperties.getStockUpBarColor());
		stockDownBarPattern = new ChartColorPattern(objectProperties.getStockDownBarColor());
		upShapes = newShapes();
		downShapes = newShapes();
		stockLineShapes = newShapes();
		stockOItemShapes = newItemShapes();
		stockCItemShapes = newItemShapes();
		stockHItemShapes = newItemShapes();
		stockLItemShapes = newItemShapes();
	}

	private Shape[] newShapes()
	{
		Shape shapes[] = new Shape[row];
		for (int i = 0; i < row; i++)
			shapes[i] = new GeneralPath();
		return shapes;
	}

	private Shape[][] newItemShapes()
	{
		Shape shapes[][] = new Shape[row][col];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				shapes[i][j] = new GeneralPath();
		return shapes;
	}

	/**
	 * Moves the values of the items in view of a scrolling chart to the front, so that the
	 * first drawn item is the first in view.
	 */
	protected void shiftScrollWindow(float values[][][])
	{
		// Shifting in place is safe: item j reads item j + start, which has not yet been
		// overwritten. For example, with start 2 and 5 items, items 0 to 2 take 2 to 4, and items
		// 3 and 4 become all zero.
		int start = paper.isScrollChart() ? paper.scrollHelper.showScrollLabelStart() : 0;
		// A chart that is not scrolling, or is scrolled to its first item, keeps its values as
		// they are.
		if (start <= 0)
			return;
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[i].length; j++)
				values[i][j] = j + start < values[i].length ? values[i][j + start] : new float[values[i][j].length];
	}

	/**
	 * Reads the four values of the items: open, high, low, close; a missing value is 0.
	 */
	protected float[][][] readValues()
	{
		float values[][][] = new float[row][col][4];
		Chart4DDataSet set = (Chart4DDataSet) dataset;
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				Number v[] = {set.getV1(i, j), set.getV2(i, j), set.getV3(i, j), set.getV4(i, j)};
				for (int k = 0; k < 4; k++)
					values[i][j][k] = v[k] == null ? 0F : v[k].floatValue();
			}
		return values;
	}

	/**
	 * Empties the shapes the subclasses build.
	 */
	public void locate()
	{
		super.locate();
		// The shapes are emptied so that a repeated locate does not add the subclasses' pieces
		// twice.
		for (int i = 0; i < row; i++) {
			((GeneralPath) upShapes[i]).reset();
			((GeneralPath) downShapes[i]).reset();
			((GeneralPath) stockLineShapes[i]).reset();
			for (int j = 0; j < col; j++) {
				((GeneralPath) stockOItemShapes[i][j]).reset();
				((GeneralPath) stockCItemShapes[i][j]).reset();
				((GeneralPath) stockHItemShapes[i][j]).reset();
				((GeneralPath) stockLItemShapes[i][j]).reset();
			}
		}
	}

	public void paint(Graphics2D g)
	{
		Color lineColor = objectProperties.getStockLineColor() == null ? Color.black : objectProperties.getStockLineColor();
		// For each series, the high-low line goes first, then the bars over it, then their
		// outlines in the line color.
		for (int i = 0; i < row; i++) {
			g.setColor(lineColor);
			g.draw(stockLineShapes[i]);
			stockUpBarPattern.fill(g, upShapes[i]);
			stockDownBarPattern.fill(g, downShapes[i]);
			g.setColor(lineColor);
			g.draw(upShapes[i]);
			g.draw(downShapes[i]);
		}
	}

	public Shape getShapeBySeries(int series)
	{
		GeneralPath all = new GeneralPath();
		// A series out of range yields an empty path rather than an exception.
		if (series < 0 || series >= row)
			return all;
		all.append(upShapes[series], false);
		all.append(downShapes[series], false);
		all.append(stockLineShapes[series], false);
		return all;
	}

	public Shape getShapeByItem(int series, int item)
	{
		GeneralPath all = new GeneralPath();
		if (series < 0 || series >= row || item < 0 || item >= col)
			return all;
		all.append(stockOItemShapes[series][item], false);
		all.append(stockHItemShapes[series][item], false);
		all.append(stockLItemShapes[series][item], false);
		all.append(stockCItemShapes[series][item], false);
		return all;
	}

	/**
	 * @return the series, open, high, low and close of the item whose marker is under the point
	 */
	public String[] search(int x, int y)
	{
		drilldown = null;
		Chart4DDataSet set = (Chart4DDataSet) dataset;
		// The shapes start at the window's first item, so the dataset is read at j + first.
		int first = paper.isScrollChart() ? paper.scrollHelper.showScrollLabelStart() : 0;
		// The last series is searched first, because it is painted on top.
		for (int i = row - 1; i >= 0; i--)
			for (int j = 0; j < getVisibleCount(); j++)
				if (getShapeByItem(i, j).contains(x, y)) {
					// Drilldown keeps the item's index in the dataset, not its index in view.
					drilldown = new int[] {i, j + first};
					return new String[] {
						String.valueOf(dataset.getSeries(i)),
						dataset.getFormatedHintValue(set.getV1(i, j + first)),
						dataset.getFormatedHintValue(set.getV2(i, j + first)),
						dataset.getFormatedHintValue(set.getV3(i, j + first)),
						dataset.getFormatedHintValue(set.getV4(i, j + first))};
				}
		return null;
	}

	public int searchSeries(int x, int y)
	{
		for (int i = row - 1; i >= 0; i--)
			if (getShapeBySeries(i).contains(x, y) || getShapeBySeries(i).intersects(x - 2, y - 2, 4, 4))
				return i;
		return -1;
	}

	/**
	 * Adds a square marker of 10 pixels around the screen point to the shape.
	 */
	protected static void marker(Shape shape, float x, float y)
	{
		GeneralPath path = (GeneralPath) shape;
		path.moveTo(x - 5F, y + 5F);
		path.lineTo(x + 5F, y + 5F);
		path.lineTo(x + 5F, y - 5F);
		path.lineTo(x - 5F, y - 5F);
		path.closePath();
	}
}
