/*
 * Keeps a scatter data set's x and y arrays in two forms. Each series is wrapped in a
 * Chart2DDataSeries for point lookups, and the raw arrays are kept for the axis ranges. Only y
 * feeds the base class's value-axis bounds, while x has its own min and max here.
 */
package chart.data;

/**
 * A chart data set with two values a point (scatter): x and y.
 */
public class Chart2DDataSet extends ChartDataSet
{
    private Number x[][];
    private Number y[][];
    public Chart2DDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
        Number x[][], Number y[][], int categorySize, String valueNames[])
    {
        super(model, info, dataSetIndex, toSeries(x, y), categorySize, valueNames);
        this.x = x;
        this.y = y;
    }

    /**
     * The series count follows x, so y needs at least as many rows or this loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Object[] toSeries(Number x[][], Number y[][])
    {
        Object series[] = new Object[x.length];
        for (int i = 0; i < x.length; i++)
            series[i] = new Chart2DDataSeries(x[i], y[i]);
        return series;
    }

    /**
     * A category past the end of that series' row gives null, but a series index out of range
     * throws.
     */
    public Number getX(int series, int category)
    {
        return ((Chart2DDataSeries) this.series[series]).getX(category);
    }

    public Number getY(int series, int category)
    {
        return ((Chart2DDataSeries) this.series[series]).getY(category);
    }

    /**
     * Only y is drawn against the value axis, so the base class's getMin, getMax and isIntegerData
     * never look at x.
     */
    protected Number[] getValues(int series, int category)
    {
        return new Number[] {getY(series, category)};
    }

    public double getXMin()
    {
        return extreme(x, -1);
    }

    public double getXMax()
    {
        return extreme(x, 1);
    }

    public double getYMin()
    {
        return extreme(y, -1);
    }

    public double getYMax()
    {
        return extreme(y, 1);
    }
}
