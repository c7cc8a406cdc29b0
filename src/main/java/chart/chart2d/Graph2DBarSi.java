package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Bars side by side: the bars of an item's series stand next to each other in the item's room,
 * each rising from 0 to its value.
 */
public class Graph2DBarSi extends Graph2DBar
{
	Graph2DBarSi(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	protected void placeBars()
	{
		float width = unitX * percentBarWidth / Math.max(1, row);
		float margin = unitX * (1 - percentBarWidth) / 2;
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				setBar(i, j, j * unitX + margin + i * width, width, 0F, value[i][j]);
	}
}
