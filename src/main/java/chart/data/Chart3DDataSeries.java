package chart.data;

/**
 * One series of a chart with three values a point (bubble): x, y and size z in each category.
 */
public class Chart3DDataSeries
{
    private Number x[];
    private Number y[];
    private Number z[];

    /**
     * The arrays are kept, not copied. Each may have its own length.
     */
    public Chart3DDataSeries(Number x[], Number y[], Number z[])
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getX(int category)
    {
        return category < x.length ? x[category] : null;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getY(int category)
    {
        return category < y.length ? y[category] : null;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getZ(int category)
    {
        // A z past its own length gives null even where x and y still have a value.
        return category < z.length ? z[category] : null;
    }
}
