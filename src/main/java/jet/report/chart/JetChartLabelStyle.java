package jet.report.chart;

import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * How the text and icon of a chart label, or of each entry of a legend, are drawn: the "Label"
 * text style, the alignments, the gap between icon and text, and the size, border ("IconBorder")
 * and fill ("IconFill") of the icon. Sizes are kept in units.
 */
public class JetChartLabelStyle extends JetChartElement
{
    public JetChartTextStyle textStyle = null;
    public JetNumber textAlignment = null;
    public JetNumber iconAlignment = null;
    public JetUnitNumber iconTextGap = null;
    public JetUnitNumber iconWidth = null;
    public JetUnitNumber iconHeight = null;
    public JetChartPenStyle iconBorder = null;
    public JetChartFillPattern iconFill = null;

    public JetChartLabelStyle(JetObject owner)
    {
        // Only names starting with "Label", such as the text style's, are grouped from this
        // prefix. "TextAlignment", "IconWidth" and the icon's border and fill names are not.
        super(owner, "Label");
        textStyle = new JetChartTextStyle(owner, "Label");
        textAlignment = new JetNumber(owner, "TextAlignment", 0);
        iconAlignment = new JetNumber(owner, "IconAlignment", 0);
        // Defaults are given in pixels and kept in units: a gap of 4 and an icon of 10 by 10.
        iconTextGap = new JetUnitNumber(owner, "IconTextGap", Unit.convertPixelToUnit(4));
        iconWidth = new JetUnitNumber(owner, "IconWidth", Unit.convertPixelToUnit(10));
        iconHeight = new JetUnitNumber(owner, "IconHeight", Unit.convertPixelToUnit(10));
        iconBorder = new JetChartPenStyle(owner, "IconBorder");
        // Because a color is given, the icon starts with a solid blue fill.
        iconFill = new JetChartFillPattern(owner, "IconFill", Color.blue);
    }

    public String getGroupName()
    {
        return "Label";
    }

    /**
     * Fills the text style, alignments and icon of props; the icon style is left to the caller.
     */
    public void toLabelProperties(ChartLabelProperties props)
    {
        props.setTextStyle(textStyle.getChartTextStyle());
        props.setTextAlignment(textAlignment.intValue());
        props.setIconAlignment(iconAlignment.intValue());
        // Sizes go to the chart in pixels.
        props.setIconTextGap(Unit.convertUnitToPixel(iconTextGap.getUnit()));
        ChartIcon icon = new ChartIcon();
        icon.setIconWidth(Unit.convertUnitToPixel(iconWidth.getUnit()));
        icon.setIconHeight(Unit.convertUnitToPixel(iconHeight.getUnit()));
        icon.setPen(iconBorder.getChartPenStyle());
        icon.setColor(iconFill.getChartFillPattern());
        props.setIcon(icon);
    }

    public void fromLabelProperties(ChartLabelProperties props)
    {
        // A null text style keeps the current text settings.
        if(props.getTextStyle() != null)
            textStyle.setChartTextStyle(props.getTextStyle());
        textAlignment.set(props.getTextAlignment());
        iconAlignment.set(props.getIconAlignment());
        iconTextGap.setUnitValue(Unit.convertPixelToUnit(props.getIconTextGap()));
        ChartIcon icon = props.getIcon();
        // Without an icon, the size, border and fill are all left as they are.
        if(icon != null)
        {
            iconWidth.setUnitValue(Unit.convertPixelToUnit(icon.getIconWidth()));
            iconHeight.setUnitValue(Unit.convertPixelToUnit(icon.getIconHeight()));
            if(icon.getPen() != null)
                iconBorder.setChartPenStyle(icon.getPen());
            // Unlike the border, a null icon color is not skipped; it stores no fill (type 0).
            iconFill.setChartFillPattern(icon.getColor());
        }
    }
}
