package chart.util;

import java.awt.Color;
import java.util.Vector;

import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

/**
 * Helpers that hand a chart on to its renderers: the keys of the chart's property map, the text
 * form of its colors, fills and value formats, and the look of a selection.
 * <p>
 * A fill is written as "None", a color ("0xff0000" or a color name), "Texture:name:fore:back",
 * "Gradient:name:start:end" or "Image:file", with "@alpha" after it when it is see-through; a
 * list of fills is separated by ";". A value format is "type:pattern", the type one of the
 * built-in filter names (Scale, Number, Date/Time, Text, Mapping); a pattern without a type is a
 * number pattern. A list of formats is separated by ";".
 */
public class ChartRenderTools
{
	/** Keys of the chart's property map. */
	public static final String platformKey = "Platform";
	public static final String paperKey = "Paper";
	public static final String legendKey = "Legend";
	public static final String labelKey = "Label";
	public static final String lineNodeKey = "LineNode";
	public static final String CategoryKey = "Category";
	public static final String SeriesKey = "Series";
	public static final String ValueKey = "Value";
	public static final String conditionalKey = "Conditional";
	public static final String conditionalShowValueInfoKey = "ConditionalShowValueInfo";
	public static final String conditionalFillByExpressionKey = "ConditionalFillByExpression";
	public static final String conditionalFillByRangeKey = "ConditionalFillByRange";
	public static final String conditionalExpressionIndexListKey = "ConditionalExpressionIndexList";

	/**
	 * Returns the color as "0x" and its red, green and blue in hex, for example "0xff0000" for red.
	 */
	public static String mapColorToString(Color color)
	{
		// The mask drops alpha, and toHexString does not pad with zeros, so blue gives "0xff" and
		// black gives "0x0". mapColor reads both back to the same color.
		return "0x" + Integer.toHexString(color.getRGB() & 0xffffff);
	}

	/**
	 * Returns a filter that formats values as percents ("0.00%"), or with two decimals when
	 * percent is false, ahead of the formats of the given filter (which may be null).
	 */
	public static ChartDataFilter constructPercentFilter(ChartDataFilter filter, boolean percent)
	{
		Vector filters = new Vector();
		// The new number format comes first, ahead of the given filter's own formats.
		filters.add(new Object[] {Integer.valueOf(ChartDataFilter.NUMBER), percent ? "0.00%" : "0.00"});
		// A null filter, or one with no formats, leaves only the new number format.
		if(filter != null && filter.getFilters() != null)
			filters.addAll(filter.getFilters());
		ChartDataFilter result = new ChartDataFilter(filters);
		// Only the log-scale flag is taken over from the given filter.
		if(filter != null)
			result.setLogScale(filter.isLogScale());
		return result;
	}

	/**
	 * Returns the fill of an area the user selects: a light, see-through blue.
	 */
	public static ChartColorPattern getSelectAreaFillColor()
	{
		ChartColorPattern fill = new ChartColorPattern(new Color(100, 150, 255));
		fill.setAlpha(0.3F);
		return fill;
	}

	/**
	 * Returns the pen of the border of an area the user selects.
	 */
	public static ChartPenStyle getSelectAreaPen()
	{
		return new ChartPenStyle(0, new ChartColorPattern(new Color(0, 60, 200)));
	}

	/**
	 * The index in this array is the filter type number. mapFilterEntry returns the index as the
	 * type and mapFilterEntryString looks the name up by it, so the order must match the type
	 * numbers of ChartDataFilter.
	 */
	private static final String FILTER_TYPES[] = new ChartDataFilter().getBuiltinFilters();

	/**
	 * Returns the fills of a list written as in the class comment; an empty entry gives null.
	 */
	public static ChartFillPattern[] mapPatterns(String patterns)
	{
		if(patterns == null || patterns.length() == 0)
			return new ChartFillPattern[0];
		// The limit -1 keeps trailing empty entries, so "red;;" gives three fills, the last two
		// null, and the array length is always one more than the number of ";".
		String parts[] = patterns.split(";", -1);
		ChartFillPattern result[] = new ChartFillPattern[parts.length];
		for(int i = 0; i < parts.length; i++)
			result[i] = mapPattern(parts[i]);
		return result;
	}

	/**
	 * Returns the fill written as in the class comment, or null for an empty text.
	 */
	public static ChartFillPattern mapPattern(String text)
	{
		if(text == null || text.trim().length() == 0)
			return null;
		text = text.trim();
		float alpha = 1F;
		int at = text.lastIndexOf('@');
		if(at > 0)
		{
			alpha = Float.parseFloat(text.substring(at + 1));
			text = text.substring(0, at);
		}
		ChartFillPattern pattern;
		String parts[] = text.split(":");
		if(text.equalsIgnoreCase("None"))
		{
			ChartColorPattern none = new ChartColorPattern();
			none.setNoFill(true);
			return none;
		}
		else if(parts[0].equals("Texture") && parts.length == 4)
			pattern = new ChartTexturePattern(ChartTexturePattern.getBuiltinTexture(parts[1]), mapColor(parts[2]), mapColor(parts[3]));
		else if(parts[0].equals("Gradient") && parts.length == 4)
		{
			ChartGradientPattern gradient = new ChartGradientPattern(parts[1]);
			gradient.setStartColor(mapColor(parts[2]));
			gradient.setEndColor(mapColor(parts[3]));
			pattern = gradient;
		}
		else if(parts[0].equals("Image"))
			pattern = new ChartCustomizedPattern(text.substring("Image:".length()));
		else
			pattern = mapColor(text);
		pattern.setAlpha(alpha);
		return pattern;
	}

	private static ChartColorPattern mapColor(String text)
	{
		// Hex after "0x" or "#" is read as RGB, for example "#00ff00" is green; bad hex throws
		// NumberFormatException. Any other text is handed on as a color name.
		if(text.startsWith("0x") || text.startsWith("#"))
			return new ChartColorPattern(new Color(Integer.parseInt(text.substring(text.startsWith("#") ? 1 : 2), 16)));
		return new ChartColorPattern(text);
	}

	/**
	 * Writes a fill as mapPattern reads it; null gives an empty text.
	 */
	public static String mapPatternString(ChartFillPattern pattern)
	{
		if(pattern == null)
			return "";
		String text;
		if(pattern instanceof ChartColorPattern)
		{
			ChartColorPattern color = (ChartColorPattern)pattern;
			// A no-color fill is written as "None", and its alpha is not written.
			if(color.isNoColor() || color.getColor() == null)
				return "None";
			text = mapColorToString(color.getColor());
		}
		else if(pattern instanceof ChartTexturePattern)
		{
			ChartTexturePattern texture = (ChartTexturePattern)pattern;
			text = "Texture:" + ChartTexturePattern.getBuiltinTextureNames()[texture.getPattern()] + ":"
				+ mapColorToString(texture.getForeground().getColor()) + ":" + mapColorToString(texture.getBackground().getColor());
		}
		else if(pattern instanceof ChartGradientPattern)
		{
			ChartGradientPattern gradient = (ChartGradientPattern)pattern;
			text = "Gradient:" + ChartGradientPattern.getBuiltinGradientNames()[gradient.getPattern()] + ":"
				+ mapColorToString(gradient.getStartColor().getColor()) + ":" + mapColorToString(gradient.getEndColor().getColor());
		}
		else
			return "";
		return pattern.getAlpha() < 1F ? text + "@" + pattern.getAlpha() : text;
	}

	/**
	 * Returns the value formats of a list written as in the class comment.
	 */
	public static ChartDataFilter mapChartDataFilter(String filters)
	{
		Vector entries = new Vector();
		if(filters != null && filters.length() > 0)
		{
			// Unlike mapPatterns, empty entries are dropped: "Number:0.0;;Text:x" gives two
			// formats.
			String parts[] = filters.split(";");
			for(int i = 0; i < parts.length; i++)
				if(parts[i].length() > 0)
					entries.add(mapFilterEntry(parts[i]));
		}
		return new ChartDataFilter(entries);
	}

	/**
	 * Returns one value format, {type, pattern}, as ChartDataFilter keeps it.
	 */
	public static Object[] mapFilterEntry(String text)
	{
		int colon = text.indexOf(':');
		// A leading colon or an unknown type keeps the whole text as a number pattern; "Foo:#,##0"
		// becomes the number pattern "Foo:#,##0". Type names must match case exactly.
		if(colon > 0)
		{
			String type = text.substring(0, colon);
			for(int i = 0; i < FILTER_TYPES.length; i++)
				if(FILTER_TYPES[i].equals(type))
					return new Object[] {Integer.valueOf(i), text.substring(colon + 1)};
		}
		return new Object[] {Integer.valueOf(ChartDataFilter.NUMBER), text};
	}

	/**
	 * Writes one value format as mapFilterEntry reads it.
	 */
	public static String mapFilterEntryString(Object entry[])
	{
		// entry[0] must be an Integer within the range of FILTER_TYPES.
		return FILTER_TYPES[((Integer)entry[0]).intValue()] + ":" + entry[1];
	}

	/**
	 * Sets the first special effect of a font (0 none, 1 embossed, 2 engraved, 3 shadowed, 4
	 * outlined, 5 shadowed and outlined): an outlined font draws the outline of its letters with
	 * its pen.
	 */
	public static void setFontSpecialEffect1(ChartTextStyle style, int effect)
	{
		// Only effects 4 and 5 change the style, and nothing here turns outlining off again; a
		// black pen is created only when the style has none.
		if(effect == 4 || effect == 5)
		{
			ChartPenStyle pen = style.getFontPen();
			if(pen == null)
			{
				pen = new ChartPenStyle(0, new ChartColorPattern(Color.black));
				style.setFontPen(pen);
			}
			pen.setOutlined(true);
		}
	}

	/**
	 * Sets the second special effect of a font: 0 none, 1 superscript, 2 subscript.
	 */
	public static void setFontSpecialEffect2(ChartTextStyle style, int effect)
	{
		// Any value other than 1 or 2 becomes 0, no script effect.
		style.setScriptEffect(effect == 1 || effect == 2 ? effect : 0);
	}
}
