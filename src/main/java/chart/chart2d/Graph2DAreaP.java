package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * Areas stacked to 100%: the band of each series takes the share of its value in the sum of the
 * absolute values of the item, so the stack reaches 1 (the whole value axis).
 */
public class Graph2DAreaP extends Graph2DAreaA
{
	private float sums[];

	Graph2DAreaP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int layerIndex)
	{
		super(dataset, paper, layer, layerIndex);
	}

	protected void placeAreas()
	{
		sums = new float[col];
		for (int j = 0; j < col; j++) {
			// The sum is read at the same category as the values, past the first item in view.
			double sum = ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(getFirstItem() + j);
			// A category whose values sum to 0 divides by 1, so its shares are 0 rather than NaN.
			sums[j] = sum == 0 ? 1F : (float) sum;
		}
		super.placeAreas();
	}

	protected float share(int series, int item)
	{
		// Values 1 and -3 give a sum of 4 and shares 0.25 and 0.75.
		return Math.abs(value[series][item]) / sums[item];
	}
}
