/*
 * Holds the settings of a whole chart platform: anti-aliasing, automatic layout and legend flags,
 * the series fill patterns, the maps of fills and line styles bound to values, and the conditional
 * value fills. The object and array fields keep the caller's references, not copies. Each boolean
 * flag has a Boolean overload that treats null as false.
 */
package chart.properties;

import java.util.Map;
import chart.graphics.ChartFillPattern;
import chart.properties.control.ChartValProperties;

/**
 * The properties of a chart platform: layout, legend, the series patterns and the patterns and
 * line styles bound to values.
 */
public class ChartPlatformProperties extends ChartComponentProperties
{
    private boolean antiAliasing;
    private boolean autoLayout;
    /**
     * Raw maps kept by reference: the setter stores the caller's map, so later changes made
     * through either reference are seen by both.
     */
    private Map bindedLineStyles;
    private Map bindedPatterns;
    /**
     * The getter returns this same array, so writing into its elements changes these properties
     * directly.
     */
    private ChartFillPattern[] patterns;
    private boolean showLegend;
    /**
     * Null until setChartValProperties is called; callers must check before reading the
     * conditional fills.
     */
    private ChartValProperties chartValProperties;

    public boolean isAntiAliasing()
    {
        return antiAliasing;
    }

    public void setAntiAliasing(boolean antiAliasing)
    {
        this.antiAliasing = antiAliasing;
    }

    /**
     * A null Boolean leaves anti-aliasing off instead of throwing on unboxing.
     */
    public void setAntiAliasing(Boolean antiAliasing)
    {
        this.antiAliasing = antiAliasing != null && antiAliasing.booleanValue();
    }

    public boolean isAutoLayout()
    {
        return autoLayout;
    }

    public void setAutoLayout(boolean autoLayout)
    {
        this.autoLayout = autoLayout;
    }

    /**
     * Same null-to-false rule as setAntiAliasing(Boolean).
     */
    public void setAutoLayout(Boolean autoLayout)
    {
        this.autoLayout = autoLayout != null && autoLayout.booleanValue();
    }

    public Map getBindedLineStyles()
    {
        return bindedLineStyles;
    }

    public void setBindedLineStyles(Map bindedLineStyles)
    {
        this.bindedLineStyles = bindedLineStyles;
    }

    public Map getBindedPatterns()
    {
        return bindedPatterns;
    }

    public void setBindedPatterns(Map bindedPatterns)
    {
        this.bindedPatterns = bindedPatterns;
    }

    public ChartFillPattern[] getPatterns()
    {
        return patterns;
    }

    public void setPatterns(ChartFillPattern[] patterns)
    {
        this.patterns = patterns;
    }

    public boolean isShowLegend()
    {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend)
    {
        this.showLegend = showLegend;
    }

    /**
     * Same null-to-false rule, so a null value hides the legend.
     */
    public void setShowLegend(Boolean showLegend)
    {
        this.showLegend = showLegend != null && showLegend.booleanValue();
    }

    /**
     * Returns the conditional fills of the chart's values.
     */
    public ChartValProperties getChartValProperties()
    {
        return chartValProperties;
    }

    public void setChartValProperties(ChartValProperties chartValProperties)
    {
        this.chartValProperties = chartValProperties;
    }
}
