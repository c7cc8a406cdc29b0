package chart.data;

/**
 * A chart data set with one value a point (bar, line, area, pie, radar, gauge, bullet).
 */
public class Chart1DDataSet extends ChartDataSet
{
    private Number values[][];

    /**
     * @param values the values, a row per series of this data set
     */
    public Chart1DDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
        Number values[][], int categorySize, String valueNames[])
    {
        // Each row is wrapped as a series. The rows themselves are also kept, and getOriginValues
        // returns them as they are.
        super(model, info, dataSetIndex, toSeries(values), categorySize, valueNames);
        this.values = values;
    }

    private static Object[] toSeries(Number values[][])
    {
        Object series[] = new Object[values.length];
        for (int i = 0; i < values.length; i++)
            series[i] = new Chart1DDataSeries(values[i]);
        return series;
    }

    public Number getValue(int series, int category)
    {
        return ((Chart1DDataSeries) this.series[series]).getValue(category);
    }

    public Number getOriginValue(int series, int category)
    {
        return getValue(series, category);
    }

    public Number[][] getOriginValues()
    {
        return values;
    }

    public String getFormatedHintValue(int series, int category)
    {
        return getFormatedHintValue(getOriginValue(series, category));
    }

    protected Number[] getValues(int series, int category)
    {
        return new Number[] {getValue(series, category)};
    }

    /**
     * Returns the sum of the absolute values of all series in the given category.
     */
    public double getAbsoluteValueSumOfCategory(int category)
    {
        double sum = 0;
        // Missing values are skipped; a category with none sums to 0.
        for (int i = 0; i < values.length; i++) {
            Number value = getValue(i, category);
            if (value != null)
                sum += Math.abs(value.doubleValue());
        }
        return sum;
    }

    /**
     * Returns the sum of the absolute values of the data set.
     */
    public double getAbsoluteValueSum()
    {
        double sum = 0;
        // Runs over categorySize, so a row shorter than that counts its missing categories as
        // none.
        for (int j = 0; j < categorySize; j++)
            sum += getAbsoluteValueSumOfCategory(j);
        return sum;
    }

    /**
     * Returns the mean of each category over the series that have a value there.
     */
    public double[] getMeanValue()
    {
        double means[] = new double[categorySize];
        for (int j = 0; j < categorySize; j++) {
            int count = 0;
            for (int i = 0; i < values.length; i++) {
                Number value = getValue(i, j);
                if (value != null) {
                    means[j] += value.doubleValue();
                    count++;
                }
            }
            // A category with no value keeps a mean of 0 rather than NaN.
            if (count > 0)
                means[j] /= count;
        }
        return means;
    }

    /**
     * Returns the least and greatest share, in percent, that a value or the stacked negative
     * or positive values have of their category's absolute sum: {min, max}.
     */
    public double[] calculatePercentMinMaxPercentOfCategory()
    {
        double min = 0;
        double max = 0;
        for (int j = 0; j < categorySize; j++) {
            double sum = getAbsoluteValueSumOfCategory(j);
            // A category whose absolute sum is 0 is skipped, so nothing divides by zero.
            if (sum == 0)
                continue;
            double negative = 0;
            double positive = 0;
            for (int i = 0; i < values.length; i++) {
                Number value = getValue(i, j);
                if (value == null)
                    continue;
                if (value.doubleValue() < 0)
                    negative += value.doubleValue();
                else
                    positive += value.doubleValue();
            }
            // Values -2, 3 and 5 sum to 10 in absolute terms and give -20 and 80. Since min and
            // max start at 0, the result always has min ≤ 0 ≤ max.
            min = Math.min(min, negative * 100 / sum);
            max = Math.max(max, positive * 100 / sum);
        }
        return new double[] {min, max};
    }
}
