package jet.datastream;

import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.naming.EnumerationConstant;

/**
 * Turns the values of chart properties, as a report keeps them, into the objects the chart is
 * drawn with and back: fills and lists of fills (in the text form of ChartRenderTools), value
 * formats (a list of "type:pattern" strings), value label positions (names separated by "\u0007"),
 * legend icon styles (two digits each) and the names of pen settings.
 */
public class JetChartPropertyValues
{
    /** Pen dash pattern codes to the names of their enumeration. */
    public static final Map PEN_STYLE_INTEGERS = codes(EnumerationConstant.CHARTPENSTYLE_STR_NAMES);
    /** Pen end cap codes to the names of their enumeration. */
    public static final Map PEN_ENDCAPS_INTEGERS = codes(EnumerationConstant.CHARTENDCAPS_STR_NAMES);
    /** Pen line joint codes to the names of their enumeration. */
    public static final Map PEN_LINEJOINT_INTEGERS = codes(EnumerationConstant.LINEJOINT_FULL_STR_NAMES);

    private static Map codes(String names[])
    {
        Map map = new HashMap();
        for(int i = 0; i < names.length; i++)
            map.put(Integer.valueOf(i), names[i]);
        return map;
    }

    public static ChartFillPattern mapFillPattern(String pattern)
    {
        return ChartRenderTools.mapPattern(pattern);
    }

    public static String mapPatternString(ChartFillPattern pattern)
    {
        return ChartRenderTools.mapPatternString(pattern);
    }

    /**
     * @param patterns the fills, one string each; null gives no fills
     */
    public static ChartFillPattern[] mapPatterns(Vector patterns)
    {
        if(patterns == null)
            return new ChartFillPattern[0];
        ChartFillPattern result[] = new ChartFillPattern[patterns.size()];
        for(int i = 0; i < result.length; i++)
            result[i] = mapFillPattern((String)patterns.get(i));
        return result;
    }

    /**
     * @param patterns the fills separated by ";"
     */
    public static ChartFillPattern[] mapPatterns(String patterns)
    {
        return ChartRenderTools.mapPatterns(patterns);
    }

    /**
     * @param filters the value formats, one "type:pattern" string each; null gives no format
     */
    public static ChartDataFilter mapChartDataFilter(Vector filters)
    {
        Vector entries = new Vector();
        for(int i = 0; filters != null && i < filters.size(); i++)
            entries.add(ChartRenderTools.mapFilterEntry((String)filters.get(i)));
        return new ChartDataFilter(entries);
    }

    /**
     * The strings that mapChartDataFilter reads back into the filter's formats.
     */
    public static Vector mapFilterStrings(ChartDataFilter filter)
    {
        Vector strings = new Vector();
        List entries = filter == null ? null : filter.getFilters();
        for(int i = 0; entries != null && i < entries.size(); i++)
            strings.add(ChartRenderTools.mapFilterEntryString((Object[])entries.get(i)));
        return strings;
    }

    /**
     * @param positions position names (keys of ChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS)
     * separated by "\u0007"; an unknown name gives position 0
     */
    public static int[] mapValueLabelPositions(String positions)
    {
        StringTokenizer tokenizer = new StringTokenizer(positions == null ? "" : positions, "\u0007");
        int values[] = new int[tokenizer.countTokens()];
        for(int i = 0; i < values.length; i++)
        {
            Integer value = (Integer)ChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS.get(tokenizer.nextToken());
            values[i] = value == null ? 0 : value.intValue();
        }
        return values;
    }

    /**
     * @param iconStyles the styles, two digits each ("0103" for styles 1 and 3)
     * @return the styles, or null when there are none
     */
    public static int[] mapIconStyles(String iconStyles)
    {
        int count = iconStyles == null ? 0 : iconStyles.length() / 2;
        if(count == 0)
            return null;
        int styles[] = new int[count];
        for(int i = 0; i < count; i++)
            styles[i] = Integer.parseInt(iconStyles.substring(i * 2, i * 2 + 2));
        return styles;
    }

    /**
     * The text that mapIconStyles reads back into the styles.
     */
    public static String mapIconStyleString(int iconStyles[])
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; iconStyles != null && i < iconStyles.length; i++)
        {
            if(iconStyles[i] < 10)
                sb.append('0');
            sb.append(iconStyles[i]);
        }
        return sb.toString();
    }

    public static void setFontSpecialEffect1(ChartTextStyle style, int effect)
    {
        ChartRenderTools.setFontSpecialEffect1(style, effect);
    }

    public static void setFontSpecialEffect2(ChartTextStyle style, int effect)
    {
        ChartRenderTools.setFontSpecialEffect2(style, effect);
    }

    /**
     * The fills of the areas of a chart made before area fills could be set: the first colors
     * of the chart's series.
     */
    public static String getDefaultAreaPatternString()
    {
        return "0x3366cc;0xdc3912;0xff9900;0x109618;0x990099;0x0099c6";
    }

    /**
     * The name of the property that holds the line styles of a chart made before the styles of
     * the category and series lines could be set.
     */
    public static String getDefaultLineSyleList()
    {
        return "LineStyleList";
    }
}
