package chart.util;

import jet.datastream.DSChartPlatform;
import jet.util.Propertiable;

/**
 * Reads the properties of a chart result that older reports may not have.
 */
public class ChartProprtyManage
{
	/**
	 * Returns the text of the named property of the chart, or null when the chart has no such
	 * property.
	 */
	public static String getStringPropertyByName(DSChartPlatform platform, String name)
	{
		Propertiable property = platform.getPropertyByName(name);
		// The cast expects the property's object to be a String or null; an object of another type
		// throws ClassCastException.
		return property == null ? null : (String)property.getObject();
	}
}
