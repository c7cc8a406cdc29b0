/*
 * Holds a bubble data set, wrapping the x, y and z arrays of each series in a Chart3DDataSeries
 * for point lookups. It also keeps the raw x and y arrays for the axis ranges. z is reached only
 * through the series objects, so it has no range method and never enters the value-axis bounds.
 * The useCategoryAsX flag is only stored here and returned by isUseCategoryAsX.
 */
package chart.data;

/**
 * A chart data set with three values a point (bubble): x, y and the bubble's size z. The flag
 * useCategoryAsX tells the paper to draw the category in place of x.
 */
public class Chart3DDataSet extends ChartDataSet
{
    private Number x[][];
    private Number y[][];
    private boolean useCategoryAsX;

    public Chart3DDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
        Number x[][], Number y[][], Number z[][], int categorySize, String valueNames[],
        boolean useCategoryAsX)
    {
        super(model, info, dataSetIndex, toSeries(x, y, z), categorySize, valueNames);
        this.x = x;
        this.y = y;
        this.useCategoryAsX = useCategoryAsX;
    }

    /**
     * The series count follows y, so x and z need at least as many rows. Here a short x throws,
     * where in the 2D set a short y does.
     */
    private static Object[] toSeries(Number x[][], Number y[][], Number z[][])
    {
        Object series[] = new Object[y.length];
        for (int i = 0; i < y.length; i++)
            series[i] = new Chart3DDataSeries(x[i], y[i], z[i]);
        return series;
    }

    public boolean isUseCategoryAsX()
    {
        return useCategoryAsX;
    }

    public Number getX(int series, int category)
    {
        return ((Chart3DDataSeries) this.series[series]).getX(category);
    }

    public Number getY(int series, int category)
    {
        return ((Chart3DDataSeries) this.series[series]).getY(category);
    }

    public Number getZ(int series, int category)
    {
        return ((Chart3DDataSeries) this.series[series]).getZ(category);
    }

    /**
     * Only y reaches the base class's getMin, getMax and isIntegerData, so neither x nor the
     * bubble size z affects the value-axis bounds.
     */
    protected Number[] getValues(int series, int category)
    {
        return new Number[] {getY(series, category)};
    }

    /**
     * extreme scans every row of x and skips nulls. With no non-null value it returns 0, so an
     * all-empty x gives a range of 0 to 0.
     */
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
