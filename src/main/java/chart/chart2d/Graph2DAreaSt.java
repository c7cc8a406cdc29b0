package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Areas standing each from 0 to the values of its series, drawn over one another.
 */
public class Graph2DAreaSt extends Graph2DArea
{
	Graph2DAreaSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	protected void placeAreas()
	{
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				// The bands overlap. Graph2DArea paints the last series first, so series 0 stands
				// in front.
				bottom[i][j] = 0F;
				top[i][j] = value[i][j];
			}
	}
}
