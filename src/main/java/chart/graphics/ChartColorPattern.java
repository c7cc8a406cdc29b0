/*
 * Holds a color, an alpha and a no-fill flag, and paints chart shapes with them. The color comes
 * from a Color or from a name looked up in two parallel tables. getPaint folds the pattern's alpha
 * into the color's own alpha, while fill keeps the color and applies the alpha through an
 * AlphaComposite; highLightFill fills the same way with the color brightened by
 * ChartGraphicsUtil.highlight.
 */
package chart.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A plain color fill with an alpha. A pattern without a color (or marked no fill) paints nothing.
 */
public class ChartColorPattern implements ChartFillPattern
{
    /**
     * Parallel to COLORS index by index, so a new name needs its color at the same position;
     * "Grey" and "Gray" both give gray.
     */
    private static final String COLOR_NAMES[] = {
        "Black", "White", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Orange", "Pink",
        "Grey", "Gray", "LightGray", "DarkGray", "Navy", "LightCoral"
    };
    private static final Color COLORS[] = {
        Color.black, Color.white, Color.red, Color.green, Color.blue, Color.yellow, Color.cyan,
        Color.magenta, Color.orange, Color.pink, Color.gray, Color.gray, Color.lightGray,
        Color.darkGray, new Color(0, 0, 128), new Color(240, 128, 128)
    };

    private Color color;
    private float alpha = 1.0F;
    private boolean noFill;

    public ChartColorPattern()
    {
    }

    public ChartColorPattern(Color color)
    {
        this.color = color;
    }

    /**
     * A color by its name ("Navy", "Red"...); an unknown name gives no color.
     */
    public ChartColorPattern(String name)
    {
        // A null name or a name matching no entry leaves color null, so the pattern paints
        // nothing.
        for(int i = 0; i < COLOR_NAMES.length; i++)
            if(COLOR_NAMES[i].equalsIgnoreCase(name))
                color = COLORS[i];
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public boolean isNoColor()
    {
        return color == null || noFill;
    }

    public void setNoFill(boolean noFill)
    {
        this.noFill = noFill;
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

    /**
     * Returns the color with the given alpha (0 to 1).
     */
    public static Color transparent(Color color, float alpha)
    {
        if(color == null)
            return null;
        // The alpha is clamped to 0..1 before scaling: 0.5 gives 127.5, rounded to 128.
        int a = Math.round(Math.max(0F, Math.min(1F, alpha)) * 255);
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), a);
    }

    @Override
    public Paint getPaint(Graphics2D g, Rectangle2D bounds)
    {
        if(isNoColor())
            return null;
        // Pattern alpha 0.5 on an opaque color gives alpha 128; on a color of alpha 128 it gives
        // 0.5 × 128 / 255 ≈ 0.25, so 64.
        return transparent(color, alpha * color.getAlpha() / 255F);
    }

    @Override
    public void fill(Graphics2D g, Shape shape)
    {
        fill(g, shape, color);
    }

    private void fill(Graphics2D g, Shape shape, Color c)
    {
        // c is null when no color is set, since highlight passes null through.
        if(c == null || noFill)
            return;
        Composite old = g.getComposite();
        // An alpha of 1 or more leaves the composite as it is; a negative alpha is raised to 0.
        if(alpha < 1.0F)
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0F, alpha)));
        g.setColor(c);
        g.fill(shape);
        g.setComposite(old);
    }

    @Override
    public void highLightFill(Graphics2D g, Shape shape, int highLight)
    {
        fill(g, shape, ChartGraphicsUtil.highlight(color, highLight));
    }

    @Override
    public Object clone()
    {
        // The new pattern shares the Color object.
        ChartColorPattern p = new ChartColorPattern(color);
        p.alpha = alpha;
        p.noFill = noFill;
        return p;
    }
}
