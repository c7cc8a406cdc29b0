package chart.util;

/**
 * Number helpers of the chart's log scale.
 */
public class ChartMath
{
    /**
     * Returns the base-10 logarithm of the number; null stays null.
     */
    public static Number log10(Number number)
    {
        if(number == null)
            return null;
        // As with Math.log10, zero gives negative infinity and a negative number gives NaN.
        return Double.valueOf(Math.log10(number.doubleValue()));
    }

    /**
     * Returns ten raised to the given power.
     */
    public static double power10(double d)
    {
        // The inverse of log10: power10(2) is 100.0.
        return Math.pow(10D, d);
    }
}
