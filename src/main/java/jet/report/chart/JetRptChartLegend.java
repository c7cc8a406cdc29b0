/*
 * Maps the legend's stored properties to and from the ChartLegendProperties the chart library
 * draws from: getChartLegendProperties fills a new properties object, and setChartLegendProperties
 * copies one back. Both first hand the margins and background to the component base class, then
 * map each field. Spacings are kept in units and sent in pixels, the filter and format lists and
 * the icon style string pass through the JetChartPropertyValues mappers, and the single
 * MarkNodeUsage number is split into two flags on the way out and joined again on the way back.
 */
package jet.report.chart;

import chart.properties.ChartLegendProperties;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;

/**
 * The legend of a chart platform (object type 70): where it stands, which labels it lists and
 * how, and what it shows beside each (tips, values, percents). The filters are kept as lists of
 * format strings. MarkNodeUsage tells how line charts are marked: 0 by their icon, 1 by a line,
 * 2 by the shape of the line node.
 */
public class JetRptChartLegend extends JetRptChartComponent
{
    public JetBoolean autoSize = null;
    public JetNumber placement = null;
    public JetNumber subPlacement = null;
    public JetNumber labelFilterSource = null;
    /**
     * Filter strings for the labels; mapChartDataFilter turns them into the chart library's filter
     * form and mapFilterStrings turns them back.
     */
    public JetVector legendFilter = null;
    public JetUnitNumber labelVSpacing = null;
    public JetUnitNumber labelHSpacing = null;
    /**
     * Icon styles kept as one string, empty by default; mapIconStyles reads it and
     * mapIconStyleString writes it.
     */
    public JetString iconStyleList = null;
    public JetBoolean reverseLabels = null;
    public JetBoolean showTips = null;
    public JetBoolean showValues = null;
    /**
     * Starts with the single entry "00.00"; percentFormat below likewise starts with "10.00%".
     * Both go through the same filter mapping as legendFilter.
     */
    public JetVector valueFormat = null;
    public JetBoolean showPercent = null;
    public JetVector percentFormat = null;
    public JetNumber markNodeUsage = null;
    public JetChartLabelStyle labelStyle = null;

    public JetRptChartLegend()
    {
        // Object type 70, with background properties named from "Legend" and a white back color.
        super(70, "Legend", Color.white);
        autoSize = new JetBoolean(this, "AutoSize", true);
        placement = new JetNumber(this, "Placement", 0);
        subPlacement = new JetNumber(this, "SubPlacement", 0);
        labelFilterSource = new JetNumber(this, "LabelFilterSource", 0);
        legendFilter = new JetVector(this, "LegendFilter");
        // The spacing defaults are given in pixels, 2 vertical and 4 horizontal, and stored as
        // units.
        labelVSpacing = new JetUnitNumber(this, "LabelVSpacing", Unit.convertPixelToUnit(2));
        labelHSpacing = new JetUnitNumber(this, "LabelHSpacing", Unit.convertPixelToUnit(4));
        iconStyleList = new JetString(this, "IconStyleList", "");
        reverseLabels = new JetBoolean(this, "ReverseLabels", false);
        showTips = new JetBoolean(this, "ShowTips", false);
        showValues = new JetBoolean(this, "ShowValues", false);
        valueFormat = new JetVector(this, "ValueFormat");
        valueFormat.add("00.00");
        showPercent = new JetBoolean(this, "ShowPercent", false);
        percentFormat = new JetVector(this, "PercentFormat");
        percentFormat.add("10.00%");
        markNodeUsage = new JetNumber(this, "MarkNodeUsage", 0);
        labelStyle = new JetChartLabelStyle(this);
    }

    public String getInstancePrefix()
    {
        return "ChartLegend";
    }

    public ChartLegendProperties getChartLegendProperties()
    {
        ChartLegendProperties props = new ChartLegendProperties();
        toComponentProperties(props);
        props.setAutoSize(autoSize.booleanValue());
        props.setPlacement(placement.intValue());
        props.setSubPlacement(subPlacement.intValue());
        props.setLabelFilterSource(labelFilterSource.intValue());
        props.setLegendFilter(JetChartPropertyValues.mapChartDataFilter(legendFilter.get()));
        props.setLabelVSpacing(Unit.convertUnitToPixel(labelVSpacing.getUnit()));
        props.setLabelHSpacing(Unit.convertUnitToPixel(labelHSpacing.getUnit()));
        props.setIconStyleList(JetChartPropertyValues.mapIconStyles(iconStyleList.get()));
        props.setReverseLabels(reverseLabels.booleanValue());
        props.setShowTips(showTips.booleanValue());
        props.setShowValues(showValues.booleanValue());
        props.setValueFormat(JetChartPropertyValues.mapChartDataFilter(valueFormat.get()));
        props.setShowPercent(showPercent.booleanValue());
        props.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(percentFormat.get()));
        // Usage 1 sets only the line flag and 2 only the node shape flag; 0 or any other number
        // sets neither.
        int usage = markNodeUsage.intValue();
        props.setShowLineForLineChart(usage == 1);
        props.setInheritShapeFromNode(usage == 2);
        // The label style is written into the object props already holds, not into a new one.
        labelStyle.toLabelProperties(props.getLabelStyle());
        return props;
    }

    public void setChartLegendProperties(ChartLegendProperties props)
    {
        // The base class takes the margins and background before the legend's own fields are read.
        fromComponentProperties(props);
        autoSize.set(props.isAutoSize());
        placement.set(props.getPlacement());
        subPlacement.set(props.getSubPlacement());
        labelFilterSource.set(props.getLabelFilterSource());
        legendFilter.set(JetChartPropertyValues.mapFilterStrings(props.getLegendFilter()));
        // Pixels from props are turned back into units.
        labelVSpacing.setUnitValue(Unit.convertPixelToUnit(props.getLabelVSpacing()));
        labelHSpacing.setUnitValue(Unit.convertPixelToUnit(props.getLabelHSpacing()));
        iconStyleList.set(JetChartPropertyValues.mapIconStyleString(props.getIconStyleList()));
        reverseLabels.set(props.isReverseLabels());
        showTips.set(props.isShowTips());
        showValues.set(props.isShowValues());
        valueFormat.set(JetChartPropertyValues.mapFilterStrings(props.getValueFormat()));
        showPercent.set(props.isShowPercent());
        percentFormat.set(JetChartPropertyValues.mapFilterStrings(props.getPercentFormat()));
        // The line flag is checked first, so props with both flags set come back as 1, not 2;
        // neither flag gives 0.
        markNodeUsage.set(props.isShowLineForLineChart() ? 1 : props.getInheritShapeFromNode() ? 2 : 0);
        labelStyle.fromLabelProperties(props.getLabelStyle());
    }
}
