package chart.data;

/**
 * One series of a chart with four values a point (stock): v1 to v4 in each category.
 */
public class Chart4DDataSeries
{
    /**
     * The four arrays are kept, not copied, and may differ in length. A category past one array's
     * end gives null for that value alone, not for the point.
     */
    private Number v1[];
    private Number v2[];
    private Number v3[];
    private Number v4[];

    public Chart4DDataSeries(Number v1[], Number v2[], Number v3[], Number v4[])
    {
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
        this.v4 = v4;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getV1(int category)
    {
        return category < v1.length ? v1[category] : null;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getV2(int category)
    {
        return category < v2.length ? v2[category] : null;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getV3(int category)
    {
        return category < v3.length ? v3[category] : null;
    }

    /**
     * Returns the value at the given category, or null where there is none.
     */
    public Number getV4(int category)
    {
        return category < v4.length ? v4[category] : null;
    }
}
