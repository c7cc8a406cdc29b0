package chart.util;

import chart.ChartPlatform;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws a laid out chart into an image of its size, from which an image file is written.
 */
public class ChartImageExport
{
	private ChartPlatform platform;
	private Image image;

	/**
	 * The type argument is not kept.
	 */
	public ChartImageExport(ChartPlatform platform, int type)
	{
		this.platform = platform;
	}

	private void export()
	{
		Rectangle bounds = platform.getBounds();
		BufferedImage result = new BufferedImage(Math.max(1, bounds.x + bounds.width), Math.max(1, bounds.y + bounds.height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		try {
			platform.paint(g);
		}
		finally {
			g.dispose();
		}
		image = result;
	}

	/**
	 * Returns the chart drawn into a new image.
	 */
	public Image getResult()
	{
		export();
		return image;
	}
}
