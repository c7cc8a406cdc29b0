package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Stacked areas: the band of each series lies on the one of the series before it, so the top
 * line shows the sum of the series at each item.
 */
public class Graph2DAreaA extends Graph2DArea
{
	Graph2DAreaA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	protected void placeAreas()
	{
		for (int j = 0; j < col; j++) {
			float sum = 0F;
			for (int i = 0; i < row; i++) {
				// Each band starts where the one before ends. Values 2 and 3 give bands 0–2 and
				// 2–5.
				bottom[i][j] = sum;
				sum += share(i, j);
				top[i][j] = sum;
			}
		}
	}

	/**
	 * @return the thickness of the band of the series at the item
	 */
	protected float share(int series, int item)
	{
		return value[series][item];
	}
}
