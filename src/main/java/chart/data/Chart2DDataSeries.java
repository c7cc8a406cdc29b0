package chart.data;

/**
 * One series of a chart with two values a point (scatter): x and y in each category.
 */
public class Chart2DDataSeries
{
    private Number x[];
    private Number y[];

    public Chart2DDataSeries(Number x[], Number y[])
    {
        // The arrays are kept, not copied, so later changes to them show through these getters.
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getX(int category)
    {
        // A category past the end gives null; a negative one throws.
        return category < x.length ? x[category] : null;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getY(int category)
    {
        return category < y.length ? y[category] : null;
    }
}
