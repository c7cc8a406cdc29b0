package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * Renders a check box of a web report: a box, ticked when the field's check condition holds,
 * followed by the field text.
 */
public class RenderCheckBox extends Render {
    /** side of the box in pixels, as RenderGraphicsToolkit draws it */
    static final int BOX = 12;
    /** space between the box and the text */
    static final int GAP = 4;

    private boolean checked;

    public RenderCheckBox(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
        Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
        Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
        boolean underLine = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
        int chX = x + 2;
        // Centers the box vertically: a height of 20 gives (20 - 12) / 2 = 4. A field lower than
        // the box puts the box at its top, not above it.
        int chY = y + Math.max(0, (height - BOX) / 2);
        // The text starts after the inset, the box and the gap: x + 2 + 12 + 4 = x + 18.
        RenderGraphicsToolkit.paintCheckbox(g, text, font, x, y, width, height, chX, chY, chX + BOX + GAP, y,
                false, bg, foreground, false, false, underLine, checked, patternColor, patternStyle);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
