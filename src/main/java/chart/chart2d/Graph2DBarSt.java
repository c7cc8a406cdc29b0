package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Stacked bars: the bars of an item's series stand one on the other, the positive values
 * upwards from 0 and the negative ones downwards.
 */
public class Graph2DBarSt extends Graph2DBar
{
	Graph2DBarSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	protected void placeBars()
	{
		float width = unitX * percentBarWidth;
		float margin = getItemStart();
		for (int j = 0; j < col; j++) {
			// Each item keeps an upper and a lower end, so positive and negative bars never
			// overlap.
			float up = 0F;
			float down = 0F;
			for (int i = 0; i < row; i++) {
				float v = share(i, j);
				// A zero value counts as positive: it adds an empty bar at the top of the upward
				// stack.
				if (v >= 0) {
					setBar(i, j, j * unitX + margin, width, up, up + v);
					up += v;
				}
				else {
					// A negative bar hangs below the lower end. For example, -2 then -3 give bars
					// from -2 to 0 and from -5 to -2.
					setBar(i, j, j * unitX + margin, width, down + v, down);
					down += v;
				}
			}
		}
	}

	/**
	 * @return the height of the bar of the series at the item
	 */
	protected float share(int series, int item)
	{
		return value[series][item];
	}
}
