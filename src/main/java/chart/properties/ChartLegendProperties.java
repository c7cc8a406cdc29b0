/*
 * Holds a chart legend's settings as plain fields with getters and setters, on top of what
 * ChartComponentProperties holds. No setter checks a value; the only conversion is a null Boolean
 * becoming false. The label style is the one member made with the object and never replaced by a
 * setter, so callers edit it in place through getLabelStyle, and clone gives each copy its own.
 */
package chart.properties;

import chart.data.ChartDataFilter;
import chart.graphics.ChartBackground;

/**
 * The properties of a chart legend: placement, spacing, the style of its labels, and the filters
 * and formats of the values it shows.
 */
public class ChartLegendProperties extends ChartComponentProperties
{
    private boolean autoSize;
    /**
     * Stored as the caller's own array, not a copy, so later changes to that array show through
     * here, and getIconStyleList hands out the same array.
     */
    private int[] iconStyleList;
    private boolean inheritShapeFromNode;
    private int labelFilterSource;
    private int labelHSpacing;
    private int labelVSpacing;
    /**
     * The filters and formats start as null until set, and nothing here supplies a default.
     */
    private ChartDataFilter legendFilter;
    private ChartDataFilter percentFormat;
    /**
     * placement and subPlacement are plain codes stored as given, with no range check; both start
     * at 0.
     */
    private int placement;
    private boolean reverseLabels;
    private boolean showLineForLineChart;
    private boolean showPercent;
    private boolean showTips;
    private boolean showValues;
    private int subPlacement;
    private ChartDataFilter valueFormat;
    /**
     * Made along with the legend and reassigned only in clone, since no setter exists for it.
     */
    private ChartLabelProperties labelStyle = new ChartLabelProperties();

    public boolean isAutoSize()
    {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize)
    {
        this.autoSize = autoSize;
    }

    /**
     * Five flags take a Boolean overload (autoSize, reverseLabels, showPercent, showTips,
     * showValues), each mapping null to false; e.g. setAutoSize((Boolean) null) makes isAutoSize()
     * false even if it was true. inheritShapeFromNode and showLineForLineChart have only primitive
     * setters.
     */
    public void setAutoSize(Boolean autoSize)
    {
        this.autoSize = autoSize != null && autoSize.booleanValue();
    }

    public int[] getIconStyleList()
    {
        return iconStyleList;
    }

    public void setIconStyleList(int[] iconStyleList)
    {
        this.iconStyleList = iconStyleList;
    }

    public boolean getInheritShapeFromNode()
    {
        return inheritShapeFromNode;
    }

    public void setInheritShapeFromNode(boolean inheritShapeFromNode)
    {
        this.inheritShapeFromNode = inheritShapeFromNode;
    }

    public int getLabelFilterSource()
    {
        return labelFilterSource;
    }

    public void setLabelFilterSource(int labelFilterSource)
    {
        this.labelFilterSource = labelFilterSource;
    }

    public int getLabelHSpacing()
    {
        return labelHSpacing;
    }

    public void setLabelHSpacing(int labelHSpacing)
    {
        this.labelHSpacing = labelHSpacing;
    }

    public int getLabelVSpacing()
    {
        return labelVSpacing;
    }

    public void setLabelVSpacing(int labelVSpacing)
    {
        this.labelVSpacing = labelVSpacing;
    }

    public ChartDataFilter getLegendFilter()
    {
        return legendFilter;
    }

    public void setLegendFilter(ChartDataFilter legendFilter)
    {
        this.legendFilter = legendFilter;
    }

    public ChartDataFilter getPercentFormat()
    {
        return percentFormat;
    }

    public void setPercentFormat(ChartDataFilter percentFormat)
    {
        this.percentFormat = percentFormat;
    }

    public int getPlacement()
    {
        return placement;
    }

    public void setPlacement(int placement)
    {
        this.placement = placement;
    }

    public boolean isReverseLabels()
    {
        return reverseLabels;
    }

    public void setReverseLabels(boolean reverseLabels)
    {
        this.reverseLabels = reverseLabels;
    }

    public void setReverseLabels(Boolean reverseLabels)
    {
        this.reverseLabels = reverseLabels != null && reverseLabels.booleanValue();
    }

    public boolean isShowLineForLineChart()
    {
        return showLineForLineChart;
    }

    public void setShowLineForLineChart(boolean showLineForLineChart)
    {
        this.showLineForLineChart = showLineForLineChart;
    }

    public boolean isShowPercent()
    {
        return showPercent;
    }

    public void setShowPercent(boolean showPercent)
    {
        this.showPercent = showPercent;
    }

    public void setShowPercent(Boolean showPercent)
    {
        this.showPercent = showPercent != null && showPercent.booleanValue();
    }

    public boolean isShowTips()
    {
        return showTips;
    }

    public void setShowTips(boolean showTips)
    {
        this.showTips = showTips;
    }

    public void setShowTips(Boolean showTips)
    {
        this.showTips = showTips != null && showTips.booleanValue();
    }

    public boolean isShowValues()
    {
        return showValues;
    }

    public void setShowValues(boolean showValues)
    {
        this.showValues = showValues;
    }

    public void setShowValues(Boolean showValues)
    {
        this.showValues = showValues != null && showValues.booleanValue();
    }

    public int getSubPlacement()
    {
        return subPlacement;
    }

    public void setSubPlacement(int subPlacement)
    {
        this.subPlacement = subPlacement;
    }

    public ChartDataFilter getValueFormat()
    {
        return valueFormat;
    }

    public void setValueFormat(ChartDataFilter valueFormat)
    {
        this.valueFormat = valueFormat;
    }

    /**
     * Returns the style that every label of the legend takes.
     */
    public ChartLabelProperties getLabelStyle()
    {
        // The live object, not a copy, so changes made through it apply to this legend at once.
        return labelStyle;
    }

    /**
     * The copy has its own label style, so that editing it leaves the original legend's labels.
     */
    public Object clone()
    {
        // This method replaces only labelStyle; the icon array and the three filters stay as
        // super.clone left them.
        ChartLegendProperties copy = (ChartLegendProperties) super.clone();
        copy.labelStyle = (ChartLabelProperties) labelStyle.clone();
        return copy;
    }
}
