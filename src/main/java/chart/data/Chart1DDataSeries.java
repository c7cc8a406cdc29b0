package chart.data;

/**
 * One series of a chart with one value a point: its value in each category.
 */
public class Chart1DDataSeries
{
    private Number value[];

    public Chart1DDataSeries(Number value[])
    {
        this.value = value;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getValue(int category)
    {
        // A category past the end reads as missing; a negative one throws.
        return category < value.length ? value[category] : null;
    }
}
