package jet.udo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.util.PropertySetable;

/**
 * Draws a report result: the viewer and the exporters create one for a result, by its class or
 * by the class named in its "UDORenderName" property, hand it the result, and paint it.
 */
public interface JRObjectRender {

    /**
     * Takes the values to draw from the result's properties.
     */
    void setProperty(PropertySetable setable);

    /**
     * Draws from the values setProperty last took, so setProperty comes before painting.
     */
    void paint(Graphics graphics);

    Rectangle getBounds();

    boolean isVisible();

    Color getBackground();
}
