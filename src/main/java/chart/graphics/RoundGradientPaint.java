/*
 * Paints a circular gradient for Java2D: createContext maps the center and radius into device
 * space once, and the returned context computes each requested pixel from its distance to that
 * center. Colors are blended channel by channel, alpha included, from the point color out to the
 * background color, which then holds beyond the radius.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A radial gradient: the point color at the center, changing to the background color at the
 * radius (the distance of the radius point from the origin) and beyond.
 */
public class RoundGradientPaint implements Paint
{
    private Point2D point;
    private Point2D radius;
    private Color pointColor;
    private Color backgroundColor;

    public RoundGradientPaint(Point2D point, Color pointColor, Point2D radius, Color backgroundColor)
    {
        this.point = point;
        this.pointColor = pointColor;
        this.radius = radius;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Returns the color at the center as a color pattern.
     */
    public ChartColorPattern getPointColor()
    {
        return new ChartColorPattern(pointColor);
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints)
    {
        Point2D p = xform.transform(point, null);
        // deltaTransform leaves out translation because the radius is a vector; only its length is
        // used, so under a non-uniform scale the gradient stays a circle in device space.
        Point2D r = xform.deltaTransform(radius, null);
        final double cx = p.getX();
        final double cy = p.getY();
        // At least 1 pixel, so a zero radius causes no division by zero and puts almost every
        // pixel in the background color.
        final double rad = Math.max(1D, r.distance(0, 0));
        return new PaintContext()
        {
            public void dispose()
            {
            }

            public ColorModel getColorModel()
            {
                return ColorModel.getRGBdefault();
            }

            public Raster getRaster(int x, int y, int w, int h)
            {
                WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
                int data[] = new int[w * h * 4];
                for(int j = 0; j < h; j++)
                    for(int i = 0; i < w; i++)
                    {
                        // The ratio is 0 at the center and 1 at the radius and beyond; a pixel at
                        // half the radius gets 0.5.
                        double ratio = Math.min(1D, Point2D.distance(cx, cy, x + i, y + j) / rad);
                        // Samples go in R, G, B, A order, the band order of the raster made for
                        // the default RGB model.
                        int base = (j * w + i) * 4;
                        data[base] = mix(pointColor.getRed(), backgroundColor.getRed(), ratio);
                        data[base + 1] = mix(pointColor.getGreen(), backgroundColor.getGreen(), ratio);
                        data[base + 2] = mix(pointColor.getBlue(), backgroundColor.getBlue(), ratio);
                        data[base + 3] = mix(pointColor.getAlpha(), backgroundColor.getAlpha(), ratio);
                    }
                raster.setPixels(0, 0, w, h, data);
                return raster;
            }
        };
    }

    private static int mix(int from, int to, double ratio)
    {
        // Linear blend truncated toward zero: from 255 to 55 at ratio 0.5 gives 255 - 100 = 155.
        return (int)(from + (to - from) * ratio);
    }

    @Override
    public int getTransparency()
    {
        // The AND is 0xff only when both alphas are 255; alphas 255 and 128 give 128, so the paint
        // is translucent.
        return (pointColor.getAlpha() & backgroundColor.getAlpha()) == 0xff ? Transparency.OPAQUE
                : Transparency.TRANSLUCENT;
    }
}
