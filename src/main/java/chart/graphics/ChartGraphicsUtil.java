package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * Drawing helpers shared by the chart objects.
 */
public class ChartGraphicsUtil
{
    private static final float SELECTED_DASH[] = {3F, 3F};

    /**
     * Returns the color with the given amount added to each of its red, green and blue parts
     * (negative darkens), kept within 0..255; the alpha stays.
     */
    public static Color highlight(Color color, int highLight)
    {
        if(color == null)
            return null;
        // Example: (200, 100, 0) with 100 gives (255, 200, 100).
        return new Color(clip(color.getRed() + highLight), clip(color.getGreen() + highLight),
                clip(color.getBlue() + highLight), color.getAlpha());
    }

    private static int clip(int v)
    {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * Outlines a selected shape with a dashed line in the inverse of the background.
     */
    public static void drawSelectedShape(Graphics2D g, Shape shape)
    {
        if(shape == null)
            return;
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        // In XOR mode, drawing the same outline twice removes it. Paint mode is restored below.
        g.setXORMode(Color.white);
        // Drawing black in XOR mode with white inverts each pixel beneath the dashes.
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(1F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, SELECTED_DASH, 0F));
        g.draw(shape);
        g.setPaintMode();
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);
    }

    /**
     * Returns a fill that gives a plain color a rounded, lit look: a radial gradient from a light
     * spot to the color. Other patterns are returned as they are.
     */
    public static ChartFillPattern get3DEffectFill(ChartFillPattern pattern)
    {
        if(!(pattern instanceof ChartColorPattern) || ((ChartColorPattern)pattern).isNoColor())
            return pattern;
        ChartColorPattern color = (ChartColorPattern)pattern;
        // The light end is 100 brighter and keeps the pattern's alpha. The gradient runs from it
        // at (0.3, 0.3) to a copy of the color at (1, 1).
        ChartColorPattern light = new ChartColorPattern(highlight(color.getColor(), 100));
        light.setAlpha(color.getAlpha());
        return new ChartGradientPattern(3, false, light, new Point2D.Float(0.3F, 0.3F),
                (ChartColorPattern)color.clone(), new Point2D.Float(1F, 1F));
    }
}
