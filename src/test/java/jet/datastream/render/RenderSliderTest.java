/*
 * Checks only that a slider render built from a field of width 1440 and height 720 can be located
 * and painted onto a 200 by 100 image without throwing.
 */
package jet.datastream.render;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;

import org.junit.Test;

public class RenderSliderTest {

    @Test
    public void renderBuiltFromAFieldPaints() {
        DSField field = new DSField();
        field.setWidth(1440);
        field.setHeight(720);
        RenderSlider render = new RenderSlider(field);
        render.locate();
        Graphics g = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
        render.paint(g);
        // The graphics context is released; with no assertion, passing means no exception was
        // thrown.
        g.dispose();
    }
}
