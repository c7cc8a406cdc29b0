package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Bars side by side: the bars of an item's series stand next to each other in the item's room,
 * each rising from 0 to its value (the placing of Graph2DBar).
 */
public class Graph2DBarSi extends Graph2DBar
{
	Graph2DBarSi(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		// Nothing is added to Graph2DBar, so the bars keep its side-by-side placing.
		super(dataset, paper, layer, layerIndex);
	}
}
