/*
 * Draws an open-close stock graph. init reads and scroll-shifts the values and lays out, for each
 * item, a four-corner bar from the open height to the close height. locate turns the corners
 * through the layer and closes each visible bar into a path. It appends that path to the series'
 * up shape where open is below close, otherwise (equal included) to the down shape, then marks the
 * open and close corners.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * 2D stock open-close graph: a bar from open to close an item, in the up color where the close
 * is higher, in the down color otherwise.
 */
public class Graph2DStockOC extends Graph2DStock
{
	private float values[][][];

	Graph2DStockOC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void init()
	{
		stockType = 0;
		super.init();
		values = readValues();
		shiftScrollWindow(values);
		stockBar = new float[4 * row * col][2];
		tStockBar = new float[4 * row * col][2];
		// The bar is two fifths of a unit times the bar-width setting. With unitX 50 and a setting
		// of 1, it is 20 wide, so left is 15 + 50j.
		float width = unitX * 2F * objectProperties.getBarWidth() / 5F;
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				int k = i * 4 * col + 4 * j;
				float left = unitX / 2F - width / 2F + j * unitX;
				float open = unitY * layer.availableValue(values[i][j][0]);
				float close = unitY * layer.availableValue(values[i][j][3]);
				stockBar[k][0] = left;
				stockBar[k][1] = open;
				stockBar[k + 1][0] = left + width;
				stockBar[k + 1][1] = open;
				stockBar[k + 2][0] = left + width;
				stockBar[k + 2][1] = close;
				stockBar[k + 3][0] = left;
				stockBar[k + 3][1] = close;
			}
	}

	public void locate()
	{
		super.locate();
		layer.transformPoints(stockBar, tStockBar);
		for (int i = 0; i < row; i++)
			for (int j = 0; j < getVisibleCount(); j++) {
				int k = i * 4 * col + 4 * j;
				GeneralPath bar = new GeneralPath();
				bar.moveTo(tStockBar[k][0], tStockBar[k][1]);
				for (int c = 1; c < 4; c++)
					bar.lineTo(tStockBar[k + c][0], tStockBar[k + c][1]);
				bar.closePath();
				((GeneralPath) (values[i][j][0] < values[i][j][3] ? upShapes[i] : downShapes[i])).append(bar, false);
				marker(stockOItemShapes[i][j], tStockBar[k][0], tStockBar[k][1]);
				marker(stockCItemShapes[i][j], tStockBar[k + 3][0], tStockBar[k + 3][1]);
			}
	}
}
