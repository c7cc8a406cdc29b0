/*
 * Paints a parameter list that takes several values. The setters hand in the option texts, their
 * values, and the selected texts and values. paintConcreteRender finds the position of each
 * selected value among the values and has RenderGraphicsToolkit draw the texts with those
 * positions marked, so texts and values must line up by position.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSField;
import jet.util.IntVector;

/**
 * Renders a parameter input of a web report that takes several values: a list of the value
 * texts with the selected ones marked.
 */
public class RenderMultipleValuesSelect extends Render {

    private Vector texts;
    private Vector values;
    private Vector selectedTexts;
    private Vector selectedValues;

    public RenderMultipleValuesSelect(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
        Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
        Color foreground = RenderUtil.getColorPropertyByName(dsField, "Foreground");
        boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
        // the positions of the selected values among the values
        IntVector selection = new IntVector();
        // The selection stays empty when either list is null, and a selected value not among the
        // values is skipped. For example, values [a, b, c] with selected [c, x] give the selection
        // [2].
        if (selectedValues != null && values != null)
            for (int i = 0; i < selectedValues.size(); i++) {
                int index = values.indexOf(selectedValues.get(i));
                if (index != -1)
                    selection.addElement(index);
            }
        // A missing foreground falls back to black and a missing background to white.
        RenderGraphicsToolkit.paintList(g, texts, selection, font, x, y, width, height, false,
                foreground == null ? Color.black : foreground, bg == null ? Color.white : bg, null,
                selectedTexts, 0, null, underline);
    }

    public void setTexts(Vector texts) {
        this.texts = texts;
    }

    public void setValues(Vector values) {
        this.values = values;
    }

    public void setSelectedTexts(Vector selectedTexts) {
        this.selectedTexts = selectedTexts;
    }

    public void setSelectedValues(Vector selectedValues) {
        this.selectedValues = selectedValues;
    }
}
