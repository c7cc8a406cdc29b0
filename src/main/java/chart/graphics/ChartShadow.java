package chart.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the shadow of a chart's objects.
 */
public class ChartShadow
{
    /**
     * Draws the shadow image (the objects' silhouette) moved right by dx and down by dy.
     */
    public static void drawShadow(Graphics2D g, BufferedImage shadow, int dx, int dy)
    {
        // No image observer is given. The image is drawn unscaled at the offset, with no blur or
        // tint.
        g.drawImage(shadow, dx, dy, null);
    }
}
