package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter points joined by a smooth curve, series by series.
 */
public class Graph2DScatterS extends Graph2DScatter
{
	Graph2DScatterS(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataSet, paper, layer);
		// This is set after the base constructor returns, so that constructor itself still sees
		// the earlier value.
		scatterType = 2; // curves
	}
}
