/*
 * Holds a drop-down list render built from either a field or a multi-value container. It keeps the
 * option texts and values and the selected ones as strings. Auto-size takes the widest and tallest
 * option text. Painting first takes colours from the container when one is set, otherwise from the
 * field, and draws the container border. It then draws the drop-down with the selected texts and,
 * for fields, an optional underline.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;

public class RenderDropDownList extends Render {

    private Vector texts;

    private Vector values;

    private boolean disabled;

    private String selectedValues;

    private String selectedTexts;

    /**
     * These defaults are replaced on each paint by property lookups, which may return null.
     */
    private Color background = Color.white;

    private Color foreground = Color.black;

    /**
     * Only the container constructor sets this. When set, it supplies the colours and turns on the
     * border drawing in drawFillRect.
     */
    private DSMultiValueContainer container;

    public RenderDropDownList(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();

    }

    public RenderDropDownList(DSMultiValueContainer container) {
        this.container = container;
        this.resolution = container.getResolution();

    }

    /**
     * Needs texts to be set; an empty vector yields a 0 by 0 size. Each option's pixel bounds are
     * truncated to int, converted to units and padded by 4. The largest of each dimension wins.
     * Example: 30 by 12 and 50 by 10 give 54 by 16.
     */
    protected void calculateAutoSize() {
        int width = 0;
        int height = 0;
        for (int i = 0; i < texts.size(); i++) {
            int temp_width = Unit.convertPixelToUnit(((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).getWidth()), this.resolution) + 4;
            int temp_height = Unit.convertPixelToUnit(((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).getHeight()), this.resolution) + 4;

            if (width < temp_width)
                width = temp_width;
            if (height < temp_height)
                height = temp_height;
        }

        this.width = width;
        this.height = height;
    }

    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {

        boolean underline = false;

        // A container takes precedence; only the field path reads Underline, so container lists
        // never underline.
        if (container != null) {
            background = RenderUtil.getColorPropertyByName(container, "Background");
            foreground = RenderUtil.getColorPropertyByName(container, "Foreground");
        } else if (dsField != null) {
            background = RenderUtil.getColorPropertyByName(dsField, "Background");
            foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
            underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
        }
        // The border and fill are drawn first so the drop-down paints over them.
        this.drawFillRect(g);
        RenderGraphicsToolkit.paintDropdown(g, this.selectedTexts, font, x, y, width, height, this.disabled, this.background, this.foreground);

        if (underline) {
            // Bold adds 2 to the font size. dashWidth is capped at 2 and lineWidth is at least 1.
            // Example: size 36 gives a dash of 2 and a line of 3, and size 12 bold gives 1 and 1.
            int bold = font.isBold() ? 2 : 0;
            int dashWidth = Math.min((font.getSize() + bold) / 10, 2);
            int lineWidth = Math.max((font.getSize() + bold) / 10, 1);
            int supSpace = 2;
            // The line starts 2 pixels in and is height plus 2 pixels shorter than the box.
            // Example: width 100 and height 20 give 78, drawn 2 times dashWidth above the bottom.
            g.fillRect(x + supSpace, y + height - (dashWidth * 2), width - (height - 2 * 0 + supSpace), lineWidth);
        }
    }

    /**
     * Does nothing for field-backed lists. For a container it draws the border over a rectangle at
     * the origin, sized by the container converted to pixels. The fill happens only when
     * Background is set. The caller's colour is saved and restored around drawBorder.
     */
    private void drawFillRect(Graphics g) {

        if (this.container == null) {
            return;
        } else {
            DSField field = null;

            int res = this.container.getResolution();
            Rectangle r = new Rectangle(0, 0, Unit.convertUnitToPixel(this.container.getWidth(), res), Unit.convertUnitToPixel(this.container.getHeight(), res));

            Color bg = RenderUtil.getColorPropertyByName(this.container, "Background");
            Color bc = RenderUtil.getColorPropertyByName(this.container, "BorderColor");
            Color sc = RenderUtil.getColorPropertyByName(this.container, "ShadowColor");
            int leftLine = RenderUtil.getIntPropertyByName(this.container, "LeftLine");
            int rightLine = RenderUtil.getIntPropertyByName(this.container, "RightLine");
            int topLine = RenderUtil.getIntPropertyByName(this.container, "TopLine");
            int bottomLine = RenderUtil.getIntPropertyByName(this.container, "BottomLine");
            int borderwidth = RenderUtil.getIntPropertyByName(this.container, "BorderWidth");
            int sw = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, res);
            boolean iss = RenderUtil.getBooleanPropertyByName(this.container, "Shadow");

            boolean isFilled = bg != null;
            Color temp = g.getColor();
            RenderGraphicsToolkit.drawBorder(g, r, isFilled ? bg : null, bc, Unit.convertUnitToPixel(borderwidth, res), topLine, 
                    bottomLine, leftLine, rightLine, iss, sc, sw);
            g.setColor(temp);

        }
    }

    public Color getBg() {
        return this.background;
    }

    public void setBg(Color bg) {
        this.background = bg;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Vector getTexts() {
        return texts;
    }

    public void setTexts(Vector texts) {
        this.texts = texts;
    }

    public Vector getValues() {
        return values;
    }

    public void setValues(Vector values) {
        this.values = values;
    }

    public String getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(String selectedValues) {
        this.selectedValues = selectedValues;
    }

    public String getSelectedTexts() {
        return selectedTexts;
    }

    public void setSelectedTexts(String selectedTexts) {
        this.selectedTexts = selectedTexts;
    }

}
