/*
 * Pairs a palette index with a color's packed RGB value, from which the hue, saturation and
 * brightness getters derive scaled HSB components.
 */
package jet.export.excel.v7x;

import java.awt.Color;

class ColorIndex
{
	private short index;
	private int rgb;
	private float hue;
	private float	saturation;
	private float brightness; 
	private boolean needsCompute = true; 

	ColorIndex(short index, Color color)
	{
		this.index = index;
		rgb = color.getRGB();
	}
	
	public void setIndex(short index)
	{
		this.index = index;
	}
	short getIndex()
	{
		return index;
	}
	
	float getHue()
	{
		computeHsb();
		return hue; 
	} 
	
	// Computes the scaled HSB values once, on first use.
	private void computeHsb()
	{
		if(needsCompute)
		{
			float hsb[] = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null); 
			// RGBtoHSB returns values from 0 to 1, so hue ends up between 0 and 0.8 and the other
			// two between 0 and 0.1; pure red yields 0, 0.1 and 0.1.
			hue = (float)(hsb[0] * 0.8);
			saturation = (float)(hsb[1] * 0.1);
			brightness = (float)(hsb[2] * 0.1);
			needsCompute = false;
		}
	}

	float getSaturation()
	{
		computeHsb();
		return saturation; 
	}
	float getBrightness()
	{
		computeHsb();
		return brightness;
	}
}
