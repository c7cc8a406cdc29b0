/*
 * Fills chart shapes with a two-color gradient whose start and end points are fractions of the
 * shape's bounding box. Linear and cyclic linear kinds use a GradientPaint. Square radial paints
 * the shape four times, clipping each quadrant around the start point to its own outward gradient,
 * and round radial uses RoundGradientPaint. getPaint and fill both derive a missing color from the
 * other with brighter() or darker(), and draw nothing when both are missing. highLightFill
 * highlights copies of the colors and fills through a temporary pattern, leaving this one
 * unchanged.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ChartGradientPattern implements ChartFillPattern
{
    /**
     * Kind codes; fill() switches on the literals 0 to 3, which match these, and each code is also
     * the index of its name in PATTERN_NAMES.
     */
    private static final int LINEAR = 0;
    private static final int CYCLIC_LINEAR = 1;
    private static final int SQUARE_RADIAL = 2;
    private static final int ROUND_RADIAL = 3;
    private static final String PATTERN_NAMES[] = {
        "Linear", "Cyclic Linear", "Square Radial", "Round Radial"
    };

    /**
     * One of the kind codes; any other value makes getPaint return null and fill draw nothing.
     */
    private int pattern;
    /**
     * Passed to GradientPaint for the linear kinds only; the square radial fill always uses
     * non-cyclic gradients.
     */
    private boolean cyclic;
    private ChartColorPattern startColor;
    /**
     * Points are in unit coordinates of the bounds, so (0.5, 0.28) on bounds at (10, 20) sized 100
     * by 50 lands at (60, 34).
     */
    private Point2D.Float startPoint;
    private ChartColorPattern endColor;
    private Point2D.Float endPoint;

    public ChartGradientPattern(int pattern, boolean cyclic, ChartColorPattern startColor, Point2D.Float startPoint, ChartColorPattern endColor, Point2D.Float endPoint)
    {
        this.pattern = pattern;
        this.cyclic = cyclic;
        this.startColor = startColor;
        this.startPoint = startPoint;
        this.endColor = endColor;
        this.endPoint = endPoint;
    }

    /**
     * Sets preset colors, points and cyclic flag for each built-in kind. Any other code prints a
     * stack trace and leaves colors and points null.
     */
    public ChartGradientPattern(int pattern)
    {
        this.pattern = pattern;
    	switch(pattern)
        {
    	case 0:
            startColor = new ChartColorPattern("Navy");
            endColor = new ChartColorPattern("LightCoral");
            startPoint = new Point2D.Float(0.5F, 0.28F);
            endPoint = new Point2D.Float(0.5F, 0.93F);
            cyclic = false;
            break;

        case 1:
            startColor = new ChartColorPattern("Blue");
            endColor = new ChartColorPattern("White");
            startPoint = new Point2D.Float(0.4F, 0.6F);
            endPoint = new Point2D.Float(0.6F, 0.4F);
            cyclic = true;
            break;

        case 2:
            startColor = new ChartColorPattern("White");
            endColor = new ChartColorPattern("Navy");
            startPoint = new Point2D.Float(0.35F, 0.37F);
            endPoint = new Point2D.Float(0.7F, 0.84F);
            cyclic = false;
            break;

        case 3:
            startColor = new ChartColorPattern("White");
            endColor = new ChartColorPattern("Black");
            startPoint = new Point2D.Float(0.28F, 0.19F);
            endPoint = new Point2D.Float(0.98F, 0.75F);
            cyclic = false;
            break;

        default:
            Thread.dumpStack();
            break;
        }
    }

    /**
     * Looks up the kind by display name; an unknown name gives -1 and so takes the no-preset path.
     */
    public ChartGradientPattern(String pattern)
    {
    	this(getBuiltinGradient(pattern));
    }

    public int getPattern()
    {
    	return pattern;
    }

    public ChartColorPattern getStartColor()
    {
    	return startColor;
    }

    public ChartColorPattern getEndColor()
    {
    	return endColor;
    }

    public Point2D.Float getStartPoint()
    {
    	return startPoint;
    }

    public Point2D.Float getEndPoint()
    {
    	return endPoint;
    }

    @Override
    public float getAlpha()
    {
        // A start color marked as no color defers to the end color's alpha.
        return startColor.isNoColor() ? endColor.getAlpha() : startColor.getAlpha();
    }

    @Override
    public void setAlpha(float alpha)
    {
        // Changes the color objects in place, so any pattern sharing them sees the new alpha.
        startColor.setAlpha(alpha);
        endColor.setAlpha(alpha);
    }

    public boolean isCyclic()
    {
    	return cyclic;
    }

    /**
     * Returns a paint only for the two linear kinds; radial kinds give null and must be drawn
     * through fill(). Points are scaled to the given bounds.
     */
    @Override
    public Paint getPaint(Graphics2D g, Rectangle2D bounds)
    {
        Color startClr = startColor.getColor();
        Color endClr = endColor.getColor();

        // A missing start color becomes a brighter end color, and a missing end color a darker
        // start color, so one color is enough; with neither the result is null.
        if(startClr == null)
        {
            if(endClr == null)
            {
            	return null;
            } else
            {
                startClr = endClr.brighter();
            }
        }
        if(endClr == null)
        {
            if(startClr == null)
            {
                return null;
            } else
            {
            	endClr = startClr.darker();
            }
        }

        float x = (float)bounds.getX();
        float y = (float)bounds.getY();
        float w = (float)bounds.getWidth();
        float h = (float)bounds.getHeight();
        Point2D.Float start = new Point2D.Float(x + w * startPoint.x, y + h * startPoint.y);
        Point2D.Float end = new Point2D.Float(x + w * endPoint.x, y + h * endPoint.y);
        if((pattern == LINEAR) || (pattern == CYCLIC_LINEAR))
            return new GradientPaint(start, startClr, end, endClr, cyclic);
        else
        	return null;
    }

    /**
     * Computes absolute gradient points from the shape's own bounds, then paints by kind. The
     * graphics paint is changed and not restored, while the clip is restored after each quadrant
     * fill.
     */
    @Override
    public void fill(Graphics2D g, Shape shape)
    {
        Color startClr = startColor.getColor();
        Color endClr = endColor.getColor();


        if(startClr == null)
        {
            if(endClr == null)
            {
            	return;
            } else
            {
                startClr = endClr.brighter();
            }
        }
        if(endClr == null)
        {
            if(startClr == null)
            {
                return;
            } else
            {
            	endClr = startClr.darker();
            }
        }

        Rectangle2D bounds = shape.getBounds2D();
        float x = (float)bounds.getX();
        float y = (float)bounds.getY();
        float w = (float)bounds.getWidth();
        float h = (float)bounds.getHeight();
        Point2D.Float start = new Point2D.Float(x + w * startPoint.x, y + h * startPoint.y);
        Point2D.Float end = new Point2D.Float(x + w * endPoint.x, y + h * endPoint.y);
    	switch(pattern)
        {
    	case 0:
    	case 1:
            g.setPaint(new GradientPaint(start, startClr, end, endClr, cyclic));
            g.fill(shape);
            break;

    	case 2:
            // fill each quadrant around the start point with its own gradient
            float dx = Math.abs(end.x - start.x);
            float dy = Math.abs(end.y - start.y);
            // The end point is mirrored into each quadrant, so every gradient runs from the start
            // point toward that quadrant's outer corner. For example, bounds 0,0,100,100 with the
            // square radial preset give start (35, 37) and end (70, 84), so dx = 35, dy = 47, and
            // the top-left gradient ends at (0, -10).
            end.x = start.x - dx;
            end.y = start.y - dy;
            g.setPaint(new GradientPaint(start, startClr, end, endClr, false));
            // The four rectangles tile the bounds around the start point: top-left here, then
            // top-right, bottom-left and bottom-right. Each reuses the width or height left over
            // from the previous one.
            Rectangle2D.Double localrect = new Rectangle2D.Double(x, y, (double)start.x - x, (double)start.y - y);
            Shape oldClip = g.getClip();
            // clip() intersects with the current clip, so the old clip is saved and restored after
            // each fill; otherwise later quadrants would be clipped to earlier ones and vanish.
            g.clip(excludeArea(localrect, shape));
            g.fill(shape);
            g.setClip(oldClip);
            end.x = start.x + dx;
            g.setPaint(new GradientPaint(start, startClr, end, endClr, false));
            localrect.x = start.x;
            localrect.width = w - localrect.width;
            localrect.height = localrect.height;
            oldClip = g.getClip();
            g.clip(excludeArea(localrect, shape));
            g.fill(shape);
            g.setClip(oldClip);
            end.x = start.x - dx;
            end.y = start.y + dy;
            g.setPaint(new GradientPaint(start, startClr, end, endClr, false));
            localrect.x = x;
            localrect.y = start.y;
            localrect.width = (double)start.x - x;
            localrect.height = h - localrect.height;
            oldClip = g.getClip();
            g.clip(excludeArea(localrect, shape));
            g.fill(shape);
            g.setClip(oldClip);
            end.x = start.x + dx;
            end.y = start.y + dy;
            g.setPaint(new GradientPaint(start, startClr, end, endClr, false));
            localrect.x = start.x;
            localrect.y = start.y;
            localrect.height = localrect.height;
            localrect.width = w - localrect.width;
            oldClip = g.getClip();
            g.clip(excludeArea(localrect, shape));
            g.fill(shape);
            g.setClip(oldClip);
            break;

    	case 3:
                // The radius is the distance between the two points; a zero distance is replaced
                // by 1 so the paint never gets a zero radius.
                double radius = Point2D.distance(start.x, start.y, end.x, end.y);
                if(radius <= 0.0D) radius = 1.0d;
                // The radius is passed as the y of this point, with x left at 0.
                Point2D.Double centerPoint = new Point2D.Double(0.0D, radius);
                g.setPaint(new RoundGradientPaint(start, startClr, centerPoint, endClr));
                g.fill(shape);
                break;

        default:
                break;
        }
    }

    /**
     * Returns the part of the given shape that lies inside the given region.
     */
    private static Shape excludeArea(Shape shape_1, Shape shape)
    {
        // Subtracting the shape-minus-region area from the shape leaves their intersection; for
        // example, a shape spanning 0..100 and a region 0..40 give 0..40.
        Area local = new Area(shape);
        Area oldArea = new Area(shape_1);
        // Cloning keeps local intact, since subtract changes an Area in place.
        Area intersect = (Area)local.clone();
        intersect.subtract(oldArea);
        local.subtract(intersect);
        return local;
    }

    public void setPattern(int pattern)
    {
        this.pattern = pattern;
    }

    public void setStartColor(ChartColorPattern startColor)
    {
        this.startColor = startColor;
    }

    public void setEndColor(ChartColorPattern endColor)
    {
        this.endColor = endColor;
    }

    public void setStartPoint(Point2D.Float startPoint)
    {
        this.startPoint = startPoint;
    }

    public void setEndPoint(Point2D.Float endPoint)
    {
        this.endPoint = endPoint;
    }

    public void setCyclic(boolean cyclic)
    {
        this.cyclic = cyclic;
    }

    /**
     * Colors are copied, but the two points are shared with the original, so changing a point's
     * fields on one pattern moves it on the other.
     */
    @Override
	public Object clone()
    {
        if(this == null)
            return null;
        else
            return new ChartGradientPattern(pattern, cyclic, (ChartColorPattern)startColor.clone(), startPoint, (ChartColorPattern)endColor.clone(), endPoint);
    }

    public static String[] getBuiltinGradientNames()
    {
        return PATTERN_NAMES;
    }

    /**
     * Returns the index of an exact, case-sensitive name match, or -1 when none matches.
     */
    public static int getBuiltinGradient(String pattern)
    {
        int i=0;
    	for(; i < PATTERN_NAMES.length; i++)
            if(pattern.equals(PATTERN_NAMES[i]))
            	return i;

        return -1;
    }

    /**
     * Works on copies of both colors so the highlight never changes this pattern; with either
     * color null, nothing is drawn.
     */
    @Override
    public void highLightFill(Graphics2D g, Shape shape, int highLight) {
        if(startColor == null || endColor == null)
            return;
        ChartColorPattern startColorTemp = (ChartColorPattern)startColor.clone();
        ChartColorPattern endColorTemp = (ChartColorPattern)endColor.clone();
        startColorTemp.setColor(ChartGraphicsUtil.highlight(startColorTemp.getColor(), highLight));
        endColorTemp.setColor(ChartGraphicsUtil.highlight(endColorTemp.getColor(), highLight));
        // The temporary pattern shares the points, kind and cyclic flag, so the highlighted fill
        // has the same geometry as a normal one.
        ChartGradientPattern tmp = new ChartGradientPattern(pattern, cyclic, startColorTemp, startPoint, endColorTemp, endPoint);
        tmp.fill(g, shape);
    }

}
