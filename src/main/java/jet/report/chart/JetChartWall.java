package jet.report.chart;

import chart.properties.ChartWallProperties;

import java.awt.Color;

import jet.controls.JetObject;

/**
 * A wall or the floor of a chart paper: its border pen, its fill and the fill of its bounds, all
 * named from the prefix ("Wall", "Floor").
 */
public class JetChartWall extends JetChartElement
{
    public JetChartPenStyle border = null;
    public JetChartFillPattern fill = null;
    public JetChartFillPattern boundFill = null;

    public JetChartWall(JetObject owner, String prefix, Color color)
    {
        // The prefix is also the group name, so "Wall" gathers "WallBorder..." and
        // "WallFillPattern...".
        super(owner, prefix);
        border = new JetChartPenStyle(owner, prefix + "Border");
        // Both fills start as a solid color, or as no fill when color is null.
        fill = new JetChartFillPattern(owner, prefix + "Fill", color);
        boundFill = new JetChartFillPattern(owner, prefix + "BoundFill", color);
    }

    public String getGroupName()
    {
        return prefix;
    }

    public ChartWallProperties getChartWallProperties()
    {
        ChartWallProperties props = new ChartWallProperties();
        props.setBorder(border.getChartPenStyle());
        props.setPattern1(fill.getChartFillPattern());
        props.setPattern2(boundFill.getChartFillPattern());
        return props;
    }

    public void setChartWallProperties(ChartWallProperties props)
    {
        // A null border keeps the current pen. A null pattern is not skipped; it stores no fill.
        if(props.getBorder() != null)
            border.setChartPenStyle(props.getBorder());
        fill.setChartFillPattern(props.getPattern1());
        boundFill.setChartFillPattern(props.getPattern2());
    }
}
