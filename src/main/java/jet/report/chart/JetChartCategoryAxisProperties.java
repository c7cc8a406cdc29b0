/*
 * Maps the settings of one chart axis between the owner's saved properties and the chart library's
 * ChartAxisProperties. Each field is a property created on the owner under the axis prefix, so the
 * element holds no values of its own. getChartAxisProperties builds a fresh ChartAxisProperties
 * through toChartAxisProperties, and setChartAxisProperties writes one back through
 * fromChartAxisProperties. Lengths kept in units are turned into pixels on the way out and back
 * into units on the way in.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;

import guitools.toolkit.Unit;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetUnitNumber;

/**
 * The settings of an axis of a chart paper, named from the axis prefix (such as "AxisX"): its
 * line, grid and tick marks, the labels and their placement, and scrolling. Lengths and gaps are
 * kept in units.
 */
public class JetChartCategoryAxisProperties extends JetChartElement
{
    /**
     * The axis line pen takes the bare prefix, so its names start with the axis prefix like every
     * other property here. That is what lets addToGroup collect them all under one group.
     */
    public JetChartPenStyle axisPen = null;
    public JetBoolean showGrid = null;
    public JetChartPenStyle gridPen = null;
    public JetBoolean showTickMarkLabels = null;
    public JetChartPenStyle tickMarkPen = null;
    public JetNumber tickMarkType = null;
    /**
     * Lengths and gaps hold unit values. Their defaults are pixel counts converted to units: 4 for
     * the major tick length, 2 for the minor tick length and the label gap.
     */
    public JetUnitNumber tickMarkLength = null;
    public JetNumber minorTickMarkType = null;
    public JetUnitNumber minorTickMarkLength = null;
    public JetChartTextStyle labelTextStyle = null;
    public JetNumber labelEveryNTickMarks = null;
    public JetNumber numOfLabels = null;
    public JetBoolean bestEffort = null;
    public JetUnitNumber labelAxisGap = null;
    public JetNumber placement = null;
    public JetBoolean labelFontAutomaticOrientation = null;
    public JetBoolean showLabelTips = null;
    public JetNumber position = null;
    public JetBoolean scrollableChart = null;
    public JetNumber scrollableVisibleValue = null;
    public JetNumber displayAreaPercentage = null;
    /** the mode (events to actions) of the axis labels */
    public JetQualifyReference axisMode = null;

    /**
     * Package-private, so only classes in jet.report.chart create an axis. Every property is named
     * prefix plus a fixed suffix, so two axes on one owner need different prefixes to keep their
     * property names apart.
     */
    JetChartCategoryAxisProperties(JetObject owner, String prefix)
    {
        super(owner, prefix);
        axisPen = new JetChartPenStyle(owner, prefix);
        showGrid = new JetBoolean(owner, prefix + "ShowGrid", false);
        gridPen = new JetChartPenStyle(owner, prefix + "Grid");
        showTickMarkLabels = new JetBoolean(owner, prefix + "ShowTickMarkLabels", true);
        tickMarkPen = new JetChartPenStyle(owner, prefix + "TickMark");
        tickMarkType = new JetNumber(owner, prefix + "TickMarkType", 1);
        tickMarkLength = new JetUnitNumber(owner, prefix + "TickMarkLength", Unit.convertPixelToUnit(4));
        minorTickMarkType = new JetNumber(owner, prefix + "MinorTickMarkType", 0);
        minorTickMarkLength = new JetUnitNumber(owner, prefix + "MinorTickMarkLength", Unit.convertPixelToUnit(2));
        labelTextStyle = new JetChartTextStyle(owner, prefix + "Label");
        labelEveryNTickMarks = new JetNumber(owner, prefix + "LabelEveryNTickMarks", 1);
        numOfLabels = new JetNumber(owner, prefix + "NumOfLabels", -1);
        bestEffort = new JetBoolean(owner, prefix + "IsBestEffort", true);
        labelAxisGap = new JetUnitNumber(owner, prefix + "LabelAxisGap", Unit.convertPixelToUnit(2));
        placement = new JetNumber(owner, prefix + "Placement", 0);
        labelFontAutomaticOrientation = new JetBoolean(owner, prefix + "LabelFontAutomaticOrientation", true);
        showLabelTips = new JetBoolean(owner, prefix + "ShowLabelTips", false);
        position = new JetNumber(owner, prefix + "Position", 0);
        scrollableChart = new JetBoolean(owner, prefix + "ScrollableChart", false);
        scrollableVisibleValue = new JetNumber(owner, prefix + "ScrollableVisibleValue", 10);
        displayAreaPercentage = new JetNumber(owner, prefix + "DisplayAreaPercentage", 100);
        axisMode = new JetQualifyReference(owner, prefix + "RefMode");
    }

    /**
     * The group is named after the axis itself: with prefix "AxisX", all its properties show under
     * "AxisX".
     */
    public String getGroupName()
    {
        return prefix;
    }

    public ChartAxisProperties getChartAxisProperties()
    {
        // A new ChartAxisProperties is built on each call, so every caller gets its own object to
        // change.
        ChartAxisProperties props = new ChartAxisProperties();
        toChartAxisProperties(props);
        return props;
    }

    public void setChartAxisProperties(ChartAxisProperties props)
    {
        // Goes through the protected method, so a subclass that overrides fromChartAxisProperties
        // is used here too.
        fromChartAxisProperties(props);
    }

    /**
     * Copies the settings every axis has into props.
     */
    protected void toChartAxisProperties(ChartAxisProperties props)
    {
        props.setAxisPen(axisPen.getChartPenStyle());
        props.setShowGrid(showGrid.booleanValue());
        props.setGridPen(gridPen.getChartPenStyle());
        props.setShowTickMarkLabels(showTickMarkLabels.booleanValue());
        props.setTickMarkPen(tickMarkPen.getChartPenStyle());
        props.setTickMarkType(tickMarkType.intValue());
        // Stored lengths are units, but the chart takes pixels. The three unit fields are
        // converted here and converted back in fromChartAxisProperties.
        props.setTickMarkLength(Unit.convertUnitToPixel(tickMarkLength.getUnit()));
        props.setMinorTickMarkType(minorTickMarkType.intValue());
        props.setMinorTickMarkLength(Unit.convertUnitToPixel(minorTickMarkLength.getUnit()));
        props.setLabelTextStyle(labelTextStyle.getChartTextStyle());
        props.setLabelEveryNTickMarks(labelEveryNTickMarks.intValue());
        props.setNumOfLabels(numOfLabels.intValue());
        props.setBestEffort(bestEffort.booleanValue());
        props.setLabelAxisGap(Unit.convertUnitToPixel(labelAxisGap.getUnit()));
        props.setPlacement(placement.intValue());
        props.setLabelFontAutomaticOrientation(labelFontAutomaticOrientation.booleanValue());
        props.setShowLabelTips(showLabelTips.booleanValue());
        props.setPositionAxis(position.intValue());
        props.setScrollableChart(scrollableChart.booleanValue());
        props.setScrollableVisibleValue(scrollableVisibleValue.intValue());
        props.setDisplayAreaPercent(displayAreaPercentage.intValue());
    }

    /**
     * Takes the settings every axis has from props. A null pen or text style keeps the current
     * one.
     */
    protected void fromChartAxisProperties(ChartAxisProperties props)
    {
        if(props.getAxisPen() != null)
            axisPen.setChartPenStyle(props.getAxisPen());
        // Unlike the pens and the text style, flags, numbers and lengths are always overwritten
        // with whatever props holds. A props built with library defaults therefore resets them.
        showGrid.set(props.isShowGrid());
        if(props.getGridPen() != null)
            gridPen.setChartPenStyle(props.getGridPen());
        showTickMarkLabels.set(props.isShowTickMarkLabels());
        if(props.getTickMarkPen() != null)
            tickMarkPen.setChartPenStyle(props.getTickMarkPen());
        tickMarkType.set(props.getTickMarkType());
        // The pixel length from props is stored as units, the reverse of toChartAxisProperties.
        tickMarkLength.setUnitValue(Unit.convertPixelToUnit(props.getTickMarkLength()));
        minorTickMarkType.set(props.getMinorTickMarkType());
        minorTickMarkLength.setUnitValue(Unit.convertPixelToUnit(props.getMinorTickMarkLength()));
        if(props.getLabelTextStyle() != null)
            labelTextStyle.setChartTextStyle(props.getLabelTextStyle());
        labelEveryNTickMarks.set(props.getLabelEveryNTickMarks());
        numOfLabels.set(props.getNumOfLabels());
        bestEffort.set(props.isBestEffort());
        labelAxisGap.setUnitValue(Unit.convertPixelToUnit(props.getLabelAxisGap()));
        placement.set(props.getPlacement());
        labelFontAutomaticOrientation.set(props.IsLabelFontAutomaticOrientation());
        showLabelTips.set(props.IsShowLabelTips());
        position.set(props.getPositionAxis());
        scrollableChart.set(props.getScrollableChart());
        scrollableVisibleValue.set(props.getScrollableVisibleValue());
        displayAreaPercentage.set(props.getDisplayAreaPercent());
    }
}
