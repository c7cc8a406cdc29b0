package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter points alone, each item a marker at its x and y.
 */
public class Graph2DScatterN extends Graph2DScatter
{
	Graph2DScatterN(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataSet, paper, layer);
		// This is set after the base constructor returns, so that constructor itself still sees
		// the earlier value.
		scatterType = 1; // points
	}
}
