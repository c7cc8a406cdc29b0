/*
 * Computes the background rectangle of a chart part from fractional insets and paints it. getShape
 * turns the part's bounds into an inset rectangle, or a rounded one for border style 2, and
 * paintBackground fills that shape with the pattern first and then outlines it with the pen, so
 * the border lies over the fill. clone gives the copy its own clones of the pattern and the pen.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * The background of a chart part: a fill and a border. Border style 0 draws no border, 1 a
 * rectangle and 2 a rectangle with round corners (of the pen's joint radius). Top, left, right and
 * bottom are the insets of the background in fractions of the part.
 */
public class ChartBackground implements Cloneable
{
    private ChartFillPattern pattern;
    /**
     * Starts with a pen, so a border shows as soon as borderStyle is set to a non-zero value,
     * without any call to setPen.
     */
    private ChartPenStyle pen = new ChartPenStyle();
    private int borderStyle;
    /**
     * The four insets are fractions of the bounds: left 0.1 on a width of 200 moves the shape 20
     * pixels right.
     */
    private float top;
    private float left;
    private float right;
    private float bottom;

    public ChartBackground()
    {
    }

    public ChartBackground(ChartFillPattern pattern)
    {
        this.pattern = pattern;
    }

    /**
     * Returns the shape of the background inside the given bounds.
     */
    public Shape getShape(Rectangle2D bounds)
    {
        double x = bounds.getX() + bounds.getWidth() * left;
        double y = bounds.getY() + bounds.getHeight() * top;
        // Width and height lose their two inset fractions and one more pixel; bounds x 0 and width
        // 200 with left and right 0.1 give x 20 and w 159.
        double w = bounds.getWidth() * (1D - left - right) - 1D;
        double h = bounds.getHeight() * (1D - top - bottom) - 1D;
        if(borderStyle == 2)
        {
            // The arc is twice the pen's joint radius but at least 4: radius 3 gives 6, radius 1
            // or a null pen gives 4.
            double arc = Math.max(4, pen == null ? 0 : pen.getJointRadiusPixel() * 2);
            return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    public void paintBackground(Graphics2D g, Rectangle bounds)
    {
        Shape shape = getShape(bounds);
        if(pattern != null)
            pattern.fill(g, shape);
        // Style 0 or a null pen skips the outline; any other style draws one, and styles other
        // than 2 outline the plain rectangle.
        if(borderStyle != 0 && pen != null)
            pen.draw(g, shape);
    }

    public ChartFillPattern getPattern()
    {
        return pattern;
    }

    public void setPattern(ChartFillPattern pattern)
    {
        this.pattern = pattern;
    }

    public ChartPenStyle getPen()
    {
        return pen;
    }

    public void setPen(ChartPenStyle pen)
    {
        this.pen = pen;
    }

    /**
     * Sets the color of the border's pen.
     */
    public void setBorderColor(ChartColorPattern color)
    {
        // Makes a pen again if setPen(null) removed it, so setting the color always has a pen to
        // go to.
        if(pen == null)
            pen = new ChartPenStyle();
        pen.setPenColor(color);
    }

    public int getBorderStyle()
    {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle)
    {
        this.borderStyle = borderStyle;
    }

    public float getTop()
    {
        return top;
    }

    public void setTop(float top)
    {
        this.top = top;
    }

    public float getLeft()
    {
        return left;
    }

    public void setLeft(float left)
    {
        this.left = left;
    }

    public float getRight()
    {
        return right;
    }

    public void setRight(float right)
    {
        this.right = right;
    }

    public float getBottom()
    {
        return bottom;
    }

    public void setBottom(float bottom)
    {
        this.bottom = bottom;
    }

    @Override
    public Object clone()
    {
        try
        {
            // super.clone copies the insets and border style; the pattern and pen references it
            // copies are then replaced by clones.
            ChartBackground b = (ChartBackground)super.clone();
            if(pattern != null)
                b.pattern = (ChartFillPattern)pattern.clone();
            if(pen != null)
                b.pen = (ChartPenStyle)pen.clone();
            return b;
        } catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
