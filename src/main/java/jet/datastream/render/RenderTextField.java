/*
 * Paints a text field input by reading the field's colors, pattern and underline properties and
 * handing them, with its text, font and layout, to RenderGraphicsToolkit; RenderDateInput reuses
 * it unchanged.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * Renders a text field input of a web report: the field text in a sunken box.
 */
public class RenderTextField extends Render {

    public RenderTextField(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
        Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
        Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
        boolean underLine = RenderUtil.getBooleanPropertyByName(dsField, "Underline");

        // A null text is painted as an empty string, and a field without PatternStyle or Underline
        // reads 0 and false through RenderUtil.
        RenderGraphicsToolkit.paintTextField(g, text == null ? "" : text, font, x, y, width, height, false,
                bg, foreground, false, false, underLine, patternColor, patternStyle, layout);
    }
}
