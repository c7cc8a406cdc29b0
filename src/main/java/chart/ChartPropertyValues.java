package chart;

import java.util.HashMap;
import java.util.Map;

/**
 * The names under which chart settings are written in the properties a chart is handed (for
 * example to the applet viewer), with the values they stand for.
 */
public class ChartPropertyValues
{
	/**
	 * The positions of value labels by name: above, in the middle of or below a bar or node
	 * (0 to 2), and, for pies, stuck on the slice, on a leg beside it or placed where they fit
	 * best (49 to 51).
	 */
	public static final Map VALUELABEL_POSITION_ENUMERATIONS = new HashMap();

	static
	{
		VALUELABEL_POSITION_ENUMERATIONS.put("Top", Integer.valueOf(0));
		VALUELABEL_POSITION_ENUMERATIONS.put("Center", Integer.valueOf(1));
		VALUELABEL_POSITION_ENUMERATIONS.put("Bottom", Integer.valueOf(2));
		VALUELABEL_POSITION_ENUMERATIONS.put("Sticker", Integer.valueOf(49));
		VALUELABEL_POSITION_ENUMERATIONS.put("SlimLeg", Integer.valueOf(50));
		VALUELABEL_POSITION_ENUMERATIONS.put("BestFit", Integer.valueOf(51));
	}
}
