/*
 * Paints an image into a chart shape, placed in a sub-rectangle of the shape's bounds given as
 * fractions and drawn at the pattern's alpha. Both getPaint and fill first turn the image into a
 * BufferedImage through toBuffered, and an image whose size is not yet known gives nothing.
 * getPaint only covers an image tiled over the whole bounds, so any other layout returns null and
 * is painted through fill, which clips to both the shape and the part and restores the clip and
 * composite afterwards. Highlighting draws the image unchanged.
 */
package chart.graphics;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A fill by an image, laid out in a part of the shape's bounds (given in fractions of the bounds):
 * 0 tiled, 1 centered, 2 scaled to the part.
 */
public class ChartCustomizedPattern implements ChartFillPattern
{
    /**
     * Any fill style other than TILE or CENTER, such as 2, scales the image to the part.
     */
    private static final int TILE = 0;
    private static final int CENTER = 1;

    private Image image;
    /**
     * Fractions of the shape's bounds as x, y, width, height; (0, 0, 1, 1) is the whole bounds.
     */
    private Rectangle2D.Float rect;
    private int fillStyle;
    /**
     * fill clamps this to 0..1; getPaint does not use it.
     */
    private float alpha;

    public ChartCustomizedPattern(Image image, Rectangle2D.Float rect, int fillStyle, float alpha)
    {
        this.image = image;
        this.rect = rect;
        this.fillStyle = fillStyle;
        this.alpha = alpha;
    }

    /**
     * The image of the given file, tiled over the whole shape.
     */
    public ChartCustomizedPattern(String imageFile)
    {
        // Toolkit.createImage loads the file lazily, so until it is loaded the size reads -1 and
        // toBuffered returns null.
        this(Toolkit.getDefaultToolkit().createImage(imageFile), new Rectangle2D.Float(0F, 0F, 1F, 1F), TILE, 1F);
    }

    public Image getImage()
    {
        return image;
    }

    public Rectangle2D.Float getRect()
    {
        return rect;
    }

    public int getFillStyle()
    {
        return fillStyle;
    }

    @Override
    public float getAlpha()
    {
        return alpha;
    }

    @Override
    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    private BufferedImage toBuffered()
    {
        // A BufferedImage is used as it is, with no copy.
        if(image instanceof BufferedImage)
            return (BufferedImage)image;
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // getWidth and getHeight give -1 while the size is unknown; nothing can be drawn then.
        if(w <= 0 || h <= 0)
            return null;
        // ARGB keeps the image's transparent pixels.
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = b.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return b;
    }

    /**
     * Returns a texture of the image when it is tiled over the whole bounds; other layouts need fill.
     */
    @Override
    public Paint getPaint(Graphics2D g, Rectangle2D bounds)
    {
        BufferedImage b = image == null ? null : toBuffered();
        // The rect must be exactly (0, 0, 1, 1), as the file constructor sets it; any other rect
        // or style returns null.
        if(b == null || fillStyle != TILE || rect.x != 0F || rect.y != 0F || rect.width != 1F || rect.height != 1F)
            return null;
        // The texture is anchored at the bounds' top-left corner at the image's pixel size, so
        // tiles start at that corner.
        return new TexturePaint(b, new Rectangle2D.Double(bounds.getX(), bounds.getY(), b.getWidth(), b.getHeight()));
    }

    @Override
    public void fill(Graphics2D g, Shape shape)
    {
        BufferedImage b = image == null ? null : toBuffered();
        if(b == null)
            return;
        Rectangle2D bounds = shape.getBounds2D();
        // Bounds (10, 20, 200, 100) with rect (0.25, 0, 0.5, 1) give the part (60, 20, 100, 100).
        Rectangle2D.Double part = new Rectangle2D.Double(bounds.getX() + bounds.getWidth() * rect.x,
                bounds.getY() + bounds.getHeight() * rect.y, bounds.getWidth() * rect.width, bounds.getHeight() * rect.height);
        Shape oldClip = g.getClip();
        Composite oldComposite = g.getComposite();
        // Each clip call narrows the current clip, so the image stays inside both the shape and
        // the part.
        g.clip(shape);
        g.clip(part);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0F, Math.min(1F, alpha))));
        int w = b.getWidth();
        int h = b.getHeight();
        // Tiles are anchored at the part's corner; centering uses integer halves of the image
        // size, so center x 110 and width 51 give left 85; scaling rounds the part size up so no
        // pixel gap is left.
        if(fillStyle == TILE)
        {
            g.setPaint(new TexturePaint(b, new Rectangle2D.Double(part.x, part.y, w, h)));
            g.fill(part);
        } else if(fillStyle == CENTER)
            g.drawImage(b, (int)(part.getCenterX() - w / 2), (int)(part.getCenterY() - h / 2), null);
        else
            g.drawImage(b, (int)part.x, (int)part.y, (int)Math.ceil(part.width), (int)Math.ceil(part.height), null);
        // Restores the composite and clip so later drawing on g is neither translucent nor
        // clipped.
        g.setComposite(oldComposite);
        g.setClip(oldClip);
    }

    @Override
    public void highLightFill(Graphics2D g, Shape shape, int highLight)
    {
        fill(g, shape);
    }

    @Override
    public Object clone()
    {
        // The copy gets its own rect but shares the image.
        return new ChartCustomizedPattern(image, (Rectangle2D.Float)rect.clone(), fillStyle, alpha);
    }
}
