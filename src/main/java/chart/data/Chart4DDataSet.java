/*
 * Takes a data set's four values a point as one array indexed [value][series][category] and splits
 * it into a Chart4DDataSeries per series. Unlike the 2D and 3D sets it keeps no raw arrays. Its
 * ranges therefore come only from the base class, which reads all four values through getValues.
 */
package chart.data;

/**
 * A chart data set with four values a point (stock): v1 to v4, read as open, high, low and
 * close.
 */
public class Chart4DDataSet extends ChartDataSet
{
    public Chart4DDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
        Number v[][][], int categorySize, String valueNames[])
    {
        super(model, info, dataSetIndex, toSeries(v), categorySize, valueNames);
    }

    /**
     * v must hold at least four value fields, each with as many series rows as v[0]. For example,
     * series 1's third value comes from v[2][1].
     */
    private static Object[] toSeries(Number v[][][])
    {
        Object series[] = new Object[v[0].length];
        for (int i = 0; i < series.length; i++)
            series[i] = new Chart4DDataSeries(v[0][i], v[1][i], v[2][i], v[3][i]);
        return series;
    }

    public Number getV1(int series, int category)
    {
        return ((Chart4DDataSeries) this.series[series]).getV1(category);
    }

    public Number getV2(int series, int category)
    {
        return ((Chart4DDataSeries) this.series[series]).getV2(category);
    }

    public Number getV3(int series, int category)
    {
        return ((Chart4DDataSeries) this.series[series]).getV3(category);
    }

    public Number getV4(int series, int category)
    {
        return ((Chart4DDataSeries) this.series[series]).getV4(category);
    }

    /**
     * All four values count for the value axis, and nulls are skipped. A point of 5, 9, 3 and 7
     * brings getMin down to at most 3 and getMax up to at least 9.
     */
    protected Number[] getValues(int series, int category)
    {
        return new Number[] {getV1(series, category), getV2(series, category),
            getV3(series, category), getV4(series, category)};
    }
}
