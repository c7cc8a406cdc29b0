package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * Bars stacked to 100%: each bar takes the share of its value in the sum of the absolute values
 * of its item, so the stack of an item reaches 1 (the whole value axis).
 */
public class Graph2DBarP extends Graph2DBarSt
{
	private float sums[];

	Graph2DBarP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	protected void placeBars()
	{
		// One divisor for each item in view, read from the dataset at the item's index past the
		// first item.
		sums = new float[col];
		for (int j = 0; j < col; j++) {
			double sum = ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(getFirstItem() + j);
			// An item whose values sum to 0 divides by 1, so its shares are 0 and not NaN.
			sums[j] = sum == 0 ? 1F : (float) sum;
		}
		// The sums must be in place first, because the stacking calls share for every bar.
		super.placeBars();
	}

	protected float share(int series, int item)
	{
		return value[series][item] / sums[item];
	}
}
