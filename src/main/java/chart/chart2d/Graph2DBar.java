package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * A bar chart: a bar an item of each series, upright or, on a layer lying on its side, across
 * (bench). The subclasses place the bars (side by side, stacked, or stacked to 100%) as four
 * corners each in vertex, in layer coordinates: the bar of series i and item j owns the rows
 * (i * col + j) * 4 to + 3, bottom left, bottom right, top right, top left. locate turns them into
 * screen corners (tVertex) and builds the bar shapes, boxes where the layer has depth.
 */
public abstract class Graph2DBar extends Chart2DObject
{
	protected float vertex[][];
	protected float tVertex[][];
	/** The part of a category's room the bars take, 0 to 1. */
	protected float percentBarWidth = 0.8F;

	Graph2DBar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	Graph2DBar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	public void setBarWidth(float barWidth)
	{
		// A width of 0 or less falls back to 0.8, and one above 1 is capped at 1.
		this.percentBarWidth = barWidth <= 0 ? 0.8F : Math.min(1F, barWidth);
	}

	public void init()
	{
		super.init();
		vertex = new float[row * col * 4][2];
		tVertex = new float[row * col * 4][2];
		placeBars();
	}

	/**
	 * Fills vertex with the corners of the bars: side by side, the bars of an item's series
	 * next to each other in the item's room, each rising from 0 to its value.
	 */
	protected void placeBars()
	{
		// With unitX 60, width 0.8 and 3 series, each bar is 16 pixels. Zero series still divides
		// by 1.
		float width = unitX * percentBarWidth / Math.max(1, row);
		float margin = getItemStart();
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				setBar(i, j, j * unitX + margin + i * width, width, 0F, value[i][j]);
	}

	/**
	 * The offset from an item's place on the X axis where its bars start: the items stand
	 * between the tick marks, or centred on them where the labels stand on the tick marks.
	 */
	protected float getItemStart()
	{
		// With unitX 60 and width 0.8 the margin is 6 on each side.
		float margin = unitX * (1 - percentBarWidth) / 2;
		boolean onTick = layer.axisX instanceof ChartCategoryAxis && ((ChartCategoryAxis) layer.axisX).isLineUnit();
		// Going back half a room centres the bars on the tick mark.
		return onTick ? margin - unitX / 2 : margin;
	}

	/**
	 * Sets the corners of a bar from its left edge and width along the X axis and its bottom
	 * and top values.
	 */
	protected void setBar(int series, int item, float left, float width, float bottom, float top)
	{
		// Each bar owns four consecutive rows of vertex.
		int k = (series * col + item) * 4;
		float y0 = unitY * layer.availableValue(bottom);
		float y1 = unitY * layer.availableValue(top);
		vertex[k][0] = left;
		vertex[k][1] = y0;
		vertex[k + 1][0] = left + width;
		vertex[k + 1][1] = y0;
		vertex[k + 2][0] = left + width;
		vertex[k + 2][1] = y1;
		vertex[k + 3][0] = left;
		vertex[k + 3][1] = y1;
	}

	/**
	 * @return whether the item of the series has no value
	 */
	protected boolean isNull(int series, int item)
	{
		// On any other data set every item counts as null, so no bar is built or painted.
		return !(dataset instanceof Chart1DDataSet) || ((Chart1DDataSet) dataset).getValue(series, getFirstItem() + item) == null;
	}

	public void locate()
	{
		super.locate();
		layer.transformVertices(vertex, tVertex);
		float dx = layer.isDepth() ? -layer.depthX / Math.max(1, layer.chartCount) : 0F;
		float dy = layer.isDepth() ? layer.depthY / Math.max(1, layer.chartCount) : 0F;
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				// A null item gets no shape and stays out of its series shape, so neither search
				// finds it.
				if (isNull(i, j))
					continue;
				int k = (i * col + j) * 4;
				GeneralPath shape = (GeneralPath) itemShapes[i][j];
				// the front face
				shape.moveTo(tVertex[k][0] - dx, tVertex[k][1] + dy);
				for (int c = 1; c < 4; c++)
					shape.lineTo(tVertex[k + c][0] - dx, tVertex[k + c][1] + dy);
				shape.closePath();
				if (layer.isDepth()) {
					// the top (or end) face and the side face back to the layer's plane
					shape.moveTo(tVertex[k + 3][0] - dx, tVertex[k + 3][1] + dy);
					shape.lineTo(tVertex[k + 3][0], tVertex[k + 3][1]);
					shape.lineTo(tVertex[k + 2][0], tVertex[k + 2][1]);
					shape.lineTo(tVertex[k + 2][0] - dx, tVertex[k + 2][1] + dy);
					shape.closePath();
					shape.moveTo(tVertex[k + 1][0] - dx, tVertex[k + 1][1] + dy);
					shape.lineTo(tVertex[k + 1][0], tVertex[k + 1][1]);
					shape.lineTo(tVertex[k + 2][0], tVertex[k + 2][1]);
					shape.lineTo(tVertex[k + 2][0] - dx, tVertex[k + 2][1] + dy);
					shape.closePath();
				}
				((GeneralPath) seriesShapes[i]).append(shape, false);
			}
	}

	private ChartFillPattern getSeriesPattern(int series)
	{
		if (seriesPattern.length == 0)
			return new ChartColorPattern(Color.gray);
		return seriesPattern[series % seriesPattern.length];
	}

	/**
	 * Fills the bars in the fills of their series, with the 3D look where the properties ask for
	 * it, and draws their contours.
	 */
	public void paint(Graphics2D g)
	{
		// Series paint in order, so later series cover earlier ones where bars overlap.
		for (int i = 0; i < row; i++) {
			ChartFillPattern pattern = getSeriesPattern(i);
			if (objectProperties.isUse3DEffect())
				pattern = ChartGraphicsUtil.get3DEffectFill(pattern);
			for (int j = 0; j < col; j++) {
				if (isNull(i, j))
					continue;
				pattern.fill(g, itemShapes[i][j]);
				if (objectProperties.isContour() && objectProperties.getContourPen() != null)
					objectProperties.getContourPen().draw(g, itemShapes[i][j]);
			}
		}
	}
}
