package chart.util;

import chart.ChartPlatform;

import java.awt.Image;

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
	}

	/**
	 * The image field is never assigned here, so the result stays null.
	 */
	public Image getResult()
	{
		export();
		return image;
	}
}
