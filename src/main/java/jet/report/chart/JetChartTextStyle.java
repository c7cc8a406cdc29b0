/*
 * Keeps one chart text style as properties of the owner and converts it to and from the chart
 * library's ChartTextStyle. getChartTextStyle builds a new style, turning shearing from percent
 * into a fraction and rotation from degrees into radians. The outline pen and the letter fill are
 * handed over as their own chart objects. setChartTextStyle reverses each conversion, rounding to
 * whole percent and whole degrees.
 */
package jet.report.chart;

import chart.graphics.ChartTextStyle;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * Text settings for a chart part. Every property name gets "Text" added after the caller's prefix;
 * the outline pen and the fill of the letters are named from that prefix too. Shearing is kept in
 * percent and rotation in degrees.
 */
public class JetChartTextStyle extends JetChartElement
{
    public JetString fontName = null;
    public JetUnitNumber fontSize = null;
    public JetNumber fontStyle = null;
    public JetNumber underline = null;
    public JetNumber strikethrough = null;
    public JetNumber shearing = null;
    public JetNumber rotation = null;
    public JetNumber specialEffect1 = null;
    public JetNumber specialEffect2 = null;
    public JetBoolean wordWrap = null;
    public JetChartPenStyle pen = null;
    public JetChartFillPattern fill = null;

    public JetChartTextStyle(JetObject owner, String prefix)
    {
        // With prefix "Label", every name here starts with "LabelText", such as
        // "LabelTextFontName". The letter fill adds "Pattern", giving names such as
        // "LabelTextPatternColor".
        super(owner, prefix + "Text");
        String pf = this.prefix;
        fontName = new JetString(owner, pf + "FontName", "Dialog");
        fontSize = new JetUnitNumber(owner, pf + "FontSize", JRObjectTemplate.DEFAULT_FONTSIZE);
        fontStyle = new JetNumber(owner, pf + "FontStyle", 0);
        underline = new JetNumber(owner, pf + "Underline", 0);
        strikethrough = new JetNumber(owner, pf + "Strikethrough", 0);
        shearing = new JetNumber(owner, pf + "Shearing", 0);
        rotation = new JetNumber(owner, pf + "Rotation", 0);
        specialEffect1 = new JetNumber(owner, pf + "SpecialEffect1", 0);
        specialEffect2 = new JetNumber(owner, pf + "SpecialEffect2", 0);
        wordWrap = new JetBoolean(owner, pf + "WordWrap", false);
        pen = new JetChartPenStyle(owner, pf);
        // The letters default to a solid black fill, type 1, because the default color is not
        // null.
        fill = new JetChartFillPattern(owner, pf, Color.black);
    }

    public String getGroupName()
    {
        return "Text";
    }

    public ChartTextStyle getChartTextStyle()
    {
        ChartTextStyle style = new ChartTextStyle();
        style.setFontName(fontName.get());
        style.setFontSize(fontSize.intValue());
        style.setFontStyle(fontStyle.intValue());
        style.setUnderline(underline.intValue());
        style.setStrikethrough(strikethrough.intValue());
        // Shearing of 25 becomes 0.25, and a rotation of 90 becomes π/2 radians.
        style.setShearing(shearing.intValue() / 100F);
        style.setRotation(rotation.doubleValue() * Math.PI / 180);
        style.setWordWrapper(wordWrap.booleanValue());
        style.setFontPen(pen.getChartPenStyle());
        style.setFontColor(fill.getChartFillPattern());
        return style;
    }

    public void setChartTextStyle(ChartTextStyle style)
    {
        fontName.set(style.getFontName());
        fontSize.set(style.getFontSize());
        fontStyle.set(style.getFontStyle());
        underline.set(style.getUnderline());
        strikethrough.set(style.getStrikethrough());
        shearing.set(Math.round(style.getShearing() * 100));
        // Radians go back to whole degrees: π/2 gives 90, and 0.5 radians gives 28.6, which rounds
        // to 29.
        rotation.set(Math.round(style.getRotation() * 180 / Math.PI));
        wordWrap.set(style.getWordWrapper());
        if(style.getFontPen() != null)
            pen.setChartPenStyle(style.getFontPen());
        // There is no null check here. A style without a font color sets the fill to type 0, no
        // fill, whereas a missing pen keeps the current one.
        fill.setChartFillPattern(style.getFontColor());
    }
}
