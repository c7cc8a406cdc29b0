/*
 * Draws a high-low-close stock graph in two steps. init reads the values, shifts them by the
 * scroll window and lays out, in unit coordinates, two points per item for the high-low line and
 * two for the close tick. locate turns those points through the layer and appends both segments of
 * each visible item to its series' path. It then marks the high, the low and the tick's right end.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * 2D stock high-low-close graph: a line from high to low an item, with a tick to the right at
 * the close.
 */
public class Graph2DStockHLC extends Graph2DStock
{
	private float values[][][];

	Graph2DStockHLC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void init()
	{
		stockType = 1;
		super.init();
		values = readValues();
		shiftScrollWindow(values);
		// the close tick: from the centre line to a fifth of the unit right of it
		stockBar = new float[2 * row * col][2];
		tStockBar = new float[2 * row * col][2];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				float center = unitX / 2F + j * unitX;
				// Item j of series i owns rows k and k+1, where k = 2*(i*col + j). With col 4, i 1
				// and j 2, these are rows 12 and 13: the high, then the low.
				stockLine[i * 2 * col + 2 * j][0] = center;
				stockLine[i * 2 * col + 2 * j][1] = unitY * layer.availableValue(values[i][j][1]);
				stockLine[i * 2 * col + 2 * j + 1][0] = center;
				stockLine[i * 2 * col + 2 * j + 1][1] = unitY * layer.availableValue(values[i][j][2]);
				stockBar[i * 2 * col + 2 * j][0] = center;
				stockBar[i * 2 * col + 2 * j][1] = unitY * layer.availableValue(values[i][j][3]);
				stockBar[i * 2 * col + 2 * j + 1][0] = center + unitX / 5F;
				stockBar[i * 2 * col + 2 * j + 1][1] = stockBar[i * 2 * col + 2 * j][1];
			}
	}

	public void locate()
	{
		super.locate();
		layer.transformPoints(stockLine, tStockLine);
		layer.transformPoints(stockBar, tStockBar);
		for (int i = 0; i < row; i++)
			for (int j = 0; j < getVisibleCount(); j++) {
				int k = i * 2 * col + 2 * j;
				GeneralPath line = (GeneralPath) stockLineShapes[i];
				line.moveTo(tStockLine[k][0], tStockLine[k][1]);
				line.lineTo(tStockLine[k + 1][0], tStockLine[k + 1][1]);
				line.moveTo(tStockBar[k][0], tStockBar[k][1]);
				line.lineTo(tStockBar[k + 1][0], tStockBar[k + 1][1]);
				marker(stockHItemShapes[i][j], tStockLine[k][0], tStockLine[k][1]);
				marker(stockLItemShapes[i][j], tStockLine[k + 1][0], tStockLine[k + 1][1]);
				marker(stockCItemShapes[i][j], tStockBar[k + 1][0], tStockBar[k + 1][1]);
			}
	}
}
