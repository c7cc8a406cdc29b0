package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * An area chart: a filled band a series, between a lower and an upper line through its items.
 * The subclasses say where the bands lie (each from 0, stacked, or stacked to 100%) by filling
 * bottom and top, in values. The item shapes are the slices of the band around each item, for
 * picking.
 */
public abstract class Graph2DArea extends Chart2DObject
{
	protected float bottom[][];
	protected float top[][];
	protected float startX;

	Graph2DArea(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	public void init()
	{
		super.init();
		bottom = new float[row][col];
		top = new float[row][col];
		placeAreas();
	}

	/**
	 * Fills bottom and top with the values the band of each series runs between.
	 */
	protected abstract void placeAreas();

	public void locate()
	{
		super.locate();
		// Items stand at the centre of their room. With unitX 40, item 0 is at 20 and item 1 at
		// 60. On tick marks they stand at 0 and 40.
		startX = labelOnTickmark ? 0F : unitX / 2F;
		// The layer's depth is shared among its charts, at least one. With depthX 12 and 3 charts
		// the bands move 4 pixels right.
		float dx = layer.isDepth() ? -layer.depthX / Math.max(1, layer.chartCount) : 0F;
		float dy = layer.isDepth() ? layer.depthY / Math.max(1, layer.chartCount) : 0F;
		for (int i = 0; i < row; i++) {
			float upper[][] = new float[col][2];
			float lower[][] = new float[col][2];
			for (int j = 0; j < col; j++) {
				upper[j][0] = lower[j][0] = startX + j * unitX;
				upper[j][1] = unitY * layer.availableValue(top[i][j]);
				lower[j][1] = unitY * layer.availableValue(bottom[i][j]);
			}
			float tUpper[][] = new float[col][2];
			float tLower[][] = new float[col][2];
			layer.transform(upper, tUpper);
			layer.transform(lower, tLower);
			GeneralPath band = (GeneralPath) seriesShapes[i];
			for (int j = 0; j < col; j++) {
				if (j == 0)
					band.moveTo(tUpper[j][0] - dx, tUpper[j][1] + dy);
				else
					band.lineTo(tUpper[j][0] - dx, tUpper[j][1] + dy);
			}
			// The lower line runs backwards so the band is one closed outline.
			for (int j = col - 1; j >= 0; j--)
				band.lineTo(tLower[j][0] - dx, tLower[j][1] + dy);
			// With no items the band stays an empty path.
			if (col > 0)
				band.closePath();
			for (int j = 0; j < col; j++) {
				// A slice spans from the midpoint with the previous item to that with the next. At
				// the ends a or b is j, so the slice stops at the item.
				int a = Math.max(0, j - 1);
				int b = Math.min(col - 1, j + 1);
				GeneralPath slice = (GeneralPath) itemShapes[i][j];
				slice.moveTo((tUpper[a][0] + tUpper[j][0]) / 2 - dx, (tUpper[a][1] + tUpper[j][1]) / 2 + dy);
				slice.lineTo(tUpper[j][0] - dx, tUpper[j][1] + dy);
				slice.lineTo((tUpper[b][0] + tUpper[j][0]) / 2 - dx, (tUpper[b][1] + tUpper[j][1]) / 2 + dy);
				slice.lineTo((tLower[b][0] + tLower[j][0]) / 2 - dx, (tLower[b][1] + tLower[j][1]) / 2 + dy);
				slice.lineTo(tLower[j][0] - dx, tLower[j][1] + dy);
				slice.lineTo((tLower[a][0] + tLower[j][0]) / 2 - dx, (tLower[a][1] + tLower[j][1]) / 2 + dy);
				slice.closePath();
			}
		}
	}

	/**
	 * Fills the bands, the last series first so the first stands in front, and draws their
	 * contours.
	 */
	public void paint(Graphics2D g)
	{
		for (int i = row - 1; i >= 0; i--) {
			// Without patterns the bands are gray. With more series than patterns the patterns
			// repeat.
			ChartFillPattern pattern = seriesPattern.length == 0 ? new ChartColorPattern(Color.gray) : seriesPattern[i % seriesPattern.length];
			if (objectProperties.isUse3DEffect())
				pattern = ChartGraphicsUtil.get3DEffectFill(pattern);
			pattern.fill(g, seriesShapes[i]);
			if (objectProperties.isContour() && objectProperties.getContourPen() != null)
				objectProperties.getContourPen().draw(g, seriesShapes[i]);
		}
	}
}
