package chart.data;

import java.util.HashMap;

/**
 * The display values of a chart's raw values: a category, series or value that has an entry
 * here is shown as that entry, any other is shown as it is.
 */
public class ChartDefaultValueMap extends HashMap
{
    public ChartDefaultValueMap()
    {
    }

    /**
     * Returns the display value of the given raw value.
     */
    public Object map(Object value)
    {
        // containsKey is checked rather than get returning null, so a raw value mapped to null is
        // shown as null, not as itself.
        return containsKey(value) ? get(value) : value;
    }
}
