package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter points joined by straight lines, series by series.
 */
public class Graph2DScatterL extends Graph2DScatter
{
	Graph2DScatterL(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataSet, paper, layer);
		// This is set after the base constructor returns, so that constructor itself still sees
		// the earlier value.
		scatterType = 0; // lines
	}
}
