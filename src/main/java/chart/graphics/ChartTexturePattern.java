/*
 * Fills chart shapes with one of eleven small textures, chosen by index, drawn in a foreground
 * color over a background color. Both fill and highLightFill build an 8 by 8 tile anew on each
 * call: the background is flooded, the texture drawn on top, and the tile wrapped in a
 * TexturePaint that is set on the Graphics2D before the shape is filled. The tile is anchored at
 * the user-space origin, so the texture lines up across neighbouring shapes rather than restarting
 * at each shape.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A fill by one of the built-in textures, drawn in a foreground color on a background color.
 */
public class ChartTexturePattern implements ChartFillPattern
{
    /**
     * The position in this array is the pattern code that drawTile switches on, so entries must
     * stay in the same order as its cases.
     */
    private static final String TEXTURE_NAMES[] = {
        "Small Dot", "Big Dot", "Horizontal Line", "Vertical Line", "Grid", "Diagonal Up",
        "Diagonal Down", "Diamond Grid", "Triangle", "Raised Rectangle", "Blurred Diamond"
    };
    /**
     * Tile side in pixels; the shapes in drawTile use fixed coordinates sized for an 8 pixel tile.
     */
    private static final int TILE = 8;

    private int pattern;
    private ChartColorPattern foreground;
    private ChartColorPattern background;

    public ChartTexturePattern(int pattern, ChartColorPattern foreground, ChartColorPattern background)
    {
        this.pattern = pattern;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Returns the index of the named texture, or -1 for an unknown name.
     */
    public static int getBuiltinTexture(String name)
    {
        for(int i = 0; i < TEXTURE_NAMES.length; i++)
            if(TEXTURE_NAMES[i].equals(name))
                return i;
        return -1;
    }

    public static String[] getBuiltinTextureNames()
    {
        return TEXTURE_NAMES;
    }

    public int getPattern()
    {
        return pattern;
    }

    public ChartColorPattern getForeground()
    {
        return foreground;
    }

    public ChartColorPattern getBackground()
    {
        return background;
    }

    @Override
    public float getAlpha()
    {
        // Only the foreground alpha is reported, although setAlpha sets both colors.
        return foreground.getAlpha();
    }

    @Override
    public void setAlpha(float alpha)
    {
        foreground.setAlpha(alpha);
        background.setAlpha(alpha);
    }

    @Override
    public Paint getPaint(Graphics2D g, Rectangle2D bounds)
    {
        // The casts require both color patterns to return a Color from getPaint.
        return getPaint((Color)foreground.getPaint(g, bounds), (Color)background.getPaint(g, bounds));
    }

    private Paint getPaint(Color fore, Color back)
    {
        BufferedImage tile = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D tg = tile.createGraphics();
        // A null background leaves the tile transparent, because a new ARGB image starts with
        // every pixel zero.
        if(back != null)
        {
            tg.setColor(back);
            tg.fillRect(0, 0, TILE, TILE);
        }
        // A null foreground, or a pattern code outside 0 to 10 that reaches the default case,
        // leaves only the background in the tile.
        if(fore != null)
        {
            tg.setColor(fore);
            drawTile(tg);
        }
        tg.dispose();
        return new TexturePaint(tile, new Rectangle2D.Float(0, 0, TILE, TILE));
    }

    private void drawTile(Graphics2D tg)
    {
        switch(pattern)
        {
        case 0:
            tg.fillRect(3, 3, 1, 1);
            break;
        case 1:
            tg.fillOval(2, 2, 4, 4);
            break;
        case 2:
            tg.drawLine(0, 3, TILE, 3);
            break;
        case 3:
            tg.drawLine(3, 0, 3, TILE);
            break;
        case 4:
            tg.drawLine(0, 3, TILE, 3);
            tg.drawLine(3, 0, 3, TILE);
            break;
        case 5:
            // Corner-to-corner diagonals meet the diagonals of adjacent tiles, so the repeats form
            // unbroken slanted lines.
            tg.drawLine(0, TILE - 1, TILE - 1, 0);
            break;
        case 6:
            tg.drawLine(0, 0, TILE - 1, TILE - 1);
            break;
        case 7:
            tg.drawLine(0, TILE - 1, TILE - 1, 0);
            tg.drawLine(0, 0, TILE - 1, TILE - 1);
            break;
        case 8:
            tg.fillPolygon(new int[] {4, 7, 1}, new int[] {1, 6, 6}, 3);
            break;
        case 9:
            tg.drawRect(1, 1, 5, 5);
            break;
        case 10:
            tg.fillPolygon(new int[] {4, 7, 4, 1}, new int[] {1, 4, 7, 4}, 4);
            break;
        default:
            break;
        }
    }

    @Override
    public void fill(Graphics2D g, Shape shape)
    {
        g.setPaint(getPaint(g, shape.getBounds2D()));
        g.fill(shape);
    }

    @Override
    public void highLightFill(Graphics2D g, Shape shape, int highLight)
    {
        Rectangle2D bounds = shape.getBounds2D();
        Color fore = (Color)foreground.getPaint(g, bounds);
        Color back = (Color)background.getPaint(g, bounds);
        // Both colors go through the same highlight step before the tile is built, so the texture
        // and its background change together.
        g.setPaint(getPaint(ChartGraphicsUtil.highlight(fore, highLight), ChartGraphicsUtil.highlight(back, highLight)));
        g.fill(shape);
    }

    @Override
    public Object clone()
    {
        // Requires both colors to be non-null.
        return new ChartTexturePattern(pattern, (ChartColorPattern)foreground.clone(), (ChartColorPattern)background.clone());
    }
}
