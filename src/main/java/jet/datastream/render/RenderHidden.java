package jet.datastream.render;

import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * The render of a hidden input of a web report: it carries the field text to the form but shows
 * nothing, so the exporters skip it.
 */
public class RenderHidden extends Render {

    /**
     * Keeps the field and its resolution like the other renders, though nothing is drawn.
     */
    public RenderHidden(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    /** A hidden input has nothing to draw. */
    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
    }
}
