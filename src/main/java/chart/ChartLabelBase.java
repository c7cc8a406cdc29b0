package chart;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

/**
 * A text of a chart (value hint, axis or pie label, title) in a text style: locate() works out
 * its size, paint() draws it with its top left corner at a point. Lines are split at "\n"; a
 * rotated style turns the text about its center.
 */
public class ChartLabelBase extends ChartComponent
{
	protected ChartLabelProperties properties;
	private String labelText;
	private ChartTextStyle textStyle;
	private Dimension dimension = new Dimension();

	public ChartLabelBase(String text)
	{
		this(text, new ChartLabelProperties());
	}

	public ChartLabelBase(String text, ChartLabelProperties properties)
	{
		this.labelText = text;
		this.properties = properties;
		this.textStyle = properties.getTextStyle() != null ? properties.getTextStyle() : new ChartTextStyle();
		locate();
	}

	public ChartLabelProperties getProperties()
	{
		return properties;
	}

	public void setProperties(ChartLabelProperties properties)
	{
		this.properties = properties;
		if (properties.getTextStyle() != null)
			textStyle = properties.getTextStyle();
	}

	public String getLabelText()
	{
		return labelText;
	}

	public void setLabelText(String text)
	{
		this.labelText = text;
	}

	public ChartTextStyle getChartTextStyle()
	{
		return textStyle;
	}

	public void setChartTextStyle(ChartTextStyle textStyle)
	{
		this.textStyle = textStyle;
	}

	/**
	 * Works out the size of the text in its style, turned by the style's rotation (in degrees).
	 */
	public void locate()
	{
		Rectangle2D r = textStyle.getDimension(labelText);
		double angle = Math.toRadians(textStyle.getRotation());
		double w = Math.abs(r.getWidth() * Math.cos(angle)) + Math.abs(r.getHeight() * Math.sin(angle));
		double h = Math.abs(r.getWidth() * Math.sin(angle)) + Math.abs(r.getHeight() * Math.cos(angle));
		dimension = new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
		Rectangle bounds = getBounds();
		setBounds(bounds.x, bounds.y, dimension.width, dimension.height);
	}

	/**
	 * Returns the size that the last locate() worked out.
	 */
	public Dimension getLabelBaseDimension()
	{
		return dimension;
	}

	/**
	 * Draws the text with the top left corner of its (turned) box at the given point.
	 */
	public void paint(Graphics2D g, float x, float y)
	{
		if (labelText == null)
			return;
		setLocation((int) x, (int) y);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			Rectangle2D r = textStyle.getDimension(g2, labelText);
			g2.translate(x + dimension.width / 2.0, y + dimension.height / 2.0);
			if (textStyle.getRotation() != 0)
				g2.rotate(-Math.toRadians(textStyle.getRotation()));
			g2.translate(-r.getWidth() / 2.0, -r.getHeight() / 2.0);
			g2.setFont(textStyle.getFont());
			if (textStyle.getFontColor() != null)
				g2.setPaint(textStyle.getFontColor().getPaint(g2, r));
			FontRenderContext frc = g2.getFontRenderContext();
			String lines[] = labelText.split("\n", -1);
			float top = 0F;
			for (int i = 0; i < lines.length; i++) {
				LineMetrics metrics = g2.getFont().getLineMetrics(lines[i], frc);
				g2.drawString(lines[i], 0F, top + metrics.getAscent());
				top += (float) g2.getFont().getStringBounds(lines[i], frc).getHeight();
			}
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Draws the text at its bounds.
	 */
	public void paint(Graphics2D g)
	{
		super.paint(g);
		Rectangle bounds = getBounds();
		paint(g, bounds.x, bounds.y);
	}
}
