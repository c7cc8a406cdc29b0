package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A way of filling a chart shape: a plain color, a gradient, a texture or an image.
 */
public interface ChartFillPattern extends Cloneable
{
    public float getAlpha();

    public void setAlpha(float alpha);

    /**
     * Returns the paint that fills the given bounds, or null when the pattern cannot be given as
     * one paint (then use fill).
     */
    public Paint getPaint(Graphics2D g, Rectangle2D bounds);

    /**
     * Paints the shape directly. This must work where getPaint returns null.
     */
    public void fill(Graphics2D g, Shape shape);

    /**
     * Fills the shape in colors brightened by the given highlight level.
     */
    public void highLightFill(Graphics2D g, Shape shape, int highLight);

    /**
     * Declared public here so callers can clone through the interface, as Object.clone is
     * protected.
     */
    public Object clone();
}
