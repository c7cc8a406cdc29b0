/*
 * Int codes 0, 1 and 2 for the color, transparency and line-node fill conditions.
 */
package chart.properties.control;

public class ChartValFillPropertyValues
{
	public static final int CONDITION_FILL_COLOR = 0;
	public static final int CONDITION_FILL_TRANSPARENCY = 1;
	public static final int CONDITION_FILL_LINENODE = 2;
}
