/*
 * Keeps a chart part's background as properties of the owner and converts it to and from the chart
 * library's ChartBackground. The border pen and the fill are handed to their own elements. The
 * insets are stored as whole percent, passed on as fractions and rounded back on the way in.
 */
package jet.report.chart;

import chart.graphics.ChartBackground;

import java.awt.Color;

import jet.controls.JetNumber;
import jet.controls.JetObject;

/**
 * Background settings for a chart part: a border style, border pen and fill, and the insets of
 * the filled area in percent of the part. Every property name gets "Background" added after the
 * caller's prefix.
 */
public class JetChartBackground extends JetChartElement
{
    public JetNumber borderStyle = null;
    public JetChartPenStyle border = null;
    public JetChartFillPattern fill = null;
    public JetNumber top = null;
    public JetNumber left = null;
    public JetNumber right = null;
    public JetNumber bottom = null;

    public JetChartBackground(JetObject owner, String prefix, Color defColor)
    {
        // Every name starts with prefix plus "Background". The border pen and the fill extend that
        // prefix, so addToGroup with it also collects their properties.
        super(owner, prefix + "Background");
        String pf = this.prefix;
        borderStyle = new JetNumber(owner, pf + "BorderStyle", 0);
        border = new JetChartPenStyle(owner, pf + "Border");
        fill = new JetChartFillPattern(owner, pf + "Fill", defColor);
        top = new JetNumber(owner, pf + "Top", 0);
        left = new JetNumber(owner, pf + "Left", 0);
        right = new JetNumber(owner, pf + "Right", 0);
        bottom = new JetNumber(owner, pf + "Bottom", 0);
    }

    public String getGroupName()
    {
        return "Background";
    }

    public ChartBackground getChartBackground()
    {
        ChartBackground bg = new ChartBackground();
        bg.setBorderStyle(borderStyle.intValue());
        bg.setPen(border.getChartPenStyle());
        bg.setPattern(fill.getChartFillPattern());
        // Percent becomes a fraction: an inset of 10 becomes 0.1.
        bg.setTop(top.intValue() / 100F);
        bg.setLeft(left.intValue() / 100F);
        bg.setRight(right.intValue() / 100F);
        bg.setBottom(bottom.intValue() / 100F);
        return bg;
    }

    public void setChartBackground(ChartBackground bg)
    {
        borderStyle.set(bg.getBorderStyle());
        // A missing pen keeps the current border. A missing pattern is still passed to the fill,
        // where null stores type 0, no fill.
        if(bg.getPen() != null)
            border.setChartPenStyle(bg.getPen());
        fill.setChartFillPattern(bg.getPattern());
        // Fractions go back to whole percent: 0.125 * 100 = 12.5 rounds to 13.
        top.set(Math.round(bg.getTop() * 100));
        left.set(Math.round(bg.getLeft() * 100));
        right.set(Math.round(bg.getRight() * 100));
        bottom.set(Math.round(bg.getBottom() * 100));
    }
}
