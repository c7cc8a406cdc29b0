package chart;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;

/**
 * A label component of a chart (title, legend entry): a text with an icon beside it, laid out
 * by its properties (icon alignment 0 left of the text or 1 right of it, text alignment 0 left,
 * 1 center, 2 right, and the gap between icon and text).
 */
public class ChartLabel extends ChartLabelBase
{
	private int legendIndex = -1;

	public ChartLabel(String text)
	{
		super(text);
		// The text is kept in the properties too, so a label made from them again has it.
		properties.setText(text);
	}

	public ChartLabel(String text, ChartLabelProperties properties)
	{
		super(text, properties);
		properties.setText(text);
	}

	/**
	 * A label drawn as its properties say, with their text.
	 */
	public ChartLabel(ChartLabelProperties properties)
	{
		this(properties.getText(), properties);
	}

	/**
	 * @return which title of the chart the label is (0 none)
	 */
	public int getTitleType()
	{
		return properties.getTitleType();
	}

	public void setTitleType(int titleType)
	{
		properties.setTitleType(titleType);
	}

	public String getText()
	{
		return getLabelText();
	}

	public void setText(String text)
	{
		setLabelText(text);
		properties.setText(text);
	}

	public void setProperties(ChartLabelProperties properties)
	{
		super.setProperties(properties);
		// Properties with a null text keep the current text.
		if (properties.getText() != null)
			setLabelText(properties.getText());
	}

	public ChartIcon getIcon()
	{
		return properties.getIcon();
	}

	public void setIcon(ChartIcon icon)
	{
		properties.setIcon(icon);
	}

	public int getIconStyle()
	{
		// Returns 0 when there is no icon, and setIconStyle then does nothing.
		return properties.getIcon() != null ? properties.getIcon().getIconStyle() : 0;
	}

	public void setIconStyle(int style)
	{
		if (properties.getIcon() != null)
			properties.getIcon().setIconStyle(style);
	}

	public void setIconAlignment(int alignment)
	{
		properties.setIconAlignment(alignment);
	}

	public void setTextAlignment(int alignment)
	{
		properties.setTextAlignment(alignment);
	}

	public void setIconTextGap(int gap)
	{
		properties.setIconTextGap(gap);
	}

	/**
	 * Returns the index of the legend entry this label stands for, -1 where it is none.
	 */
	public int getLegendIndex()
	{
		return legendIndex;
	}

	public void setLegendIndex(int legendIndex)
	{
		this.legendIndex = legendIndex;
	}

	/**
	 * Works out the size of the text and the icon beside it.
	 */
	public void locate()
	{
		super.locate();
		ChartIcon icon = properties.getIcon();
		if (icon != null) {
			Rectangle bounds = getBounds();
			Dimension text = getLabelBaseDimension();
			// Example: a 40 by 12 text, gap 4 and a 16 by 16 icon give bounds of 60 by 16.
			setBounds(bounds.x, bounds.y, text.width + properties.getIconTextGap() + icon.getIconWidth(),
				Math.max(text.height, icon.getIconHeight()));
		}
	}

	/**
	 * Paints the background, the icon and the text inside the bounds.
	 */
	public void paint(Graphics2D g)
	{
		Rectangle bounds = getBounds();
		if (background != null && background.getPattern() != null)
			background.getPattern().fill(g, background.getShape(bounds));
		Dimension text = getLabelBaseDimension();
		ChartIcon icon = properties.getIcon();
		// The gap only counts when there is an icon.
		int iconWidth = icon == null ? 0 : icon.getIconWidth() + properties.getIconTextGap();
		int free = bounds.width - text.width - iconWidth;
		// Alignment 1 takes half the free width, 2 all of it, others none. Example: width 100,
		// text 60, icon 16 and gap 4 leave 20, so centred content starts 10 in.
		int textX = bounds.x + (properties.getTextAlignment() == 1 ? free / 2 : properties.getTextAlignment() == 2 ? free : 0);
		if (icon != null) {
			int iconY = bounds.y + (bounds.height - icon.getIconHeight()) / 2;
			// With the icon on the right the text stays put; on the left the icon takes the text's
			// place and the text moves right by the icon and gap.
			if (properties.getIconAlignment() == 1) {
				icon.paintIcon(null, g, textX + text.width + properties.getIconTextGap(), iconY);
			} else {
				icon.paintIcon(null, g, textX, iconY);
				textX += iconWidth;
			}
		}
		paint(g, textX, bounds.y + (bounds.height - text.height) / 2);
		// Puts back the bounds taken before the text was painted.
		setBounds(bounds);
		// The border goes last, over the background, icon and text.
		paintBorder(g);
	}
}
