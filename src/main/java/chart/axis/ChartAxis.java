package chart.axis;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import chart.ChartObject;
import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

/**
 * An axis of a chart paper: its properties, where it stands (axis position 0 bottom, 1 top, 2
 * left, 3 right), its labels and their sizes. The subclasses make the labels: a numeric scale
 * or the category names.
 */
public abstract class ChartAxis extends ChartObject
{
	protected ChartAxisProperties properties;
	protected ChartDataFilter filter;
	/**
	 * Empty until init runs, so label sizes and loops see no labels before then.
	 */
	protected String labels[] = new String[0];
	private boolean show = true;
	private boolean depth;
	private int axisPosition;
	private int status;
	private String type;
	private Shape axisShapes[] = new Shape[0];
	/**
	 * Empty until the layer places the axis through setAxisShapes.
	 */
	private Shape axisAreaPath = new GeneralPath();

	protected ChartAxis(ChartAxisProperties properties)
	{
		this.properties = properties;
	}

	public ChartAxisProperties getProperties()
	{
		return properties;
	}

	public void setFilter(ChartDataFilter filter)
	{
		this.filter = filter;
	}

	public boolean isShow()
	{
		return show;
	}

	public void setShow(boolean show)
	{
		this.show = show;
	}

	public boolean isDepth()
	{
		return depth;
	}

	public void setDepth(boolean depth)
	{
		this.depth = depth;
	}

	public int getAxisPosition()
	{
		return axisPosition;
	}

	public void setAxisPosition(int axisPosition)
	{
		this.axisPosition = axisPosition;
	}

	/**
	 * Returns 1 while the axis is selected, 0 otherwise.
	 */
	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * Returns the name the axis was picked under ("x1", "y1").
	 */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returns the shapes of the axis as it was last placed: its line, then one a label.
	 */
	public Shape[] getAxisShapes()
	{
		return axisShapes;
	}

	/**
	 * Returns the area the axis takes, its line and its labels, for showing it picked.
	 */
	public Shape getAxisAreaPath()
	{
		return axisAreaPath;
	}

	/**
	 * Takes the shapes the layer placed the axis in.
	 */
	public void setAxisShapes(Shape axisShapes[], Shape axisAreaPath)
	{
		this.axisShapes = axisShapes;
		this.axisAreaPath = axisAreaPath;
	}

	/**
	 * Builds the labels of the axis.
	 */
	public void init()
	{
		// Rebuilt on every call; setDimValue calls this again so the labels follow new values.
		labels = createLabels();
	}

	protected abstract String[] createLabels();

	public String[] getLabels()
	{
		return labels;
	}

	public String[] getLabelsForHtml()
	{
		return labels;
	}

	/**
	 * Returns the length on the axis of one step (a tick mark's distance) for the given axis
	 * length.
	 */
	public abstract float getUnit(int length);

	/**
	 * Returns every how many tick marks a label is drawn.
	 */
	public int getAixsLabelStep()
	{
		// At least 1, so a zero or negative setting shows every label and loops stepping by it
		// always advance.
		return Math.max(1, properties.getLabelEveryNTickMarks());
	}

	/**
	 * Returns the room the axis line and its tick marks take across the axis, with the gap to
	 * the labels.
	 */
	public int getAxisWithTickLength()
	{
		if (!show)
			return 0;
		// Negative lengths or gaps count as 0, and a hidden axis takes no room.
		return Math.max(0, properties.getTickMarkLength()) + Math.max(0, properties.getLabelAxisGap());
	}

	/**
	 * Returns the size of the label in the label text style, turned by its rotation.
	 */
	protected Dimension getLabelDimension(String label)
	{
		ChartTextStyle style = properties.getLabelTextStyle();
		if (style == null || label == null)
			return new Dimension();
		Rectangle2D r = style.getDimension(label);
		// The box of the turned label: a 40 by 10 label at 90 degrees takes 10 by 40, and at 30
		// degrees takes 40 by 29 (39.6 and 28.7 rounded up).
		double angle = Math.toRadians(style.getRotation());
		double w = Math.abs(r.getWidth() * Math.cos(angle)) + Math.abs(r.getHeight() * Math.sin(angle));
		double h = Math.abs(r.getWidth() * Math.sin(angle)) + Math.abs(r.getHeight() * Math.cos(angle));
		return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
	}

	/**
	 * Returns the width of the widest and the height of the highest label, none where the axis
	 * or its labels are not shown.
	 */
	public Dimension getMaxDimensionOfLabels()
	{
		Dimension max = new Dimension();
		if (!show || !properties.isShowTickMarkLabels())
			return max;
		// Only the labels that are drawn, every step-th one, count towards the maximum.
		for (int i = 0; i < labels.length; i += getAixsLabelStep()) {
			Dimension d = getLabelDimension(labels[i]);
			max.width = Math.max(max.width, d.width);
			max.height = Math.max(max.height, d.height);
		}
		return max;
	}

	public double getBottomAxisFristLabelWidht()
	{
		// Rotation counts here, and there is no width when there are no labels.
		return labels.length == 0 ? 0 : getLabelDimension(labels[0]).width;
	}

	public double getBottomAxisLastLabelWidht()
	{
		return labels.length == 0 ? 0 : getLabelDimension(labels[labels.length - 1]).width;
	}

	/**
	 * Formats a label through the axis's filter, or as it is.
	 */
	protected String format(Object value, int index)
	{
		// A null value gives an empty label rather than the text "null".
		if (value == null)
			return "";
		if (filter != null) {
			String text = filter.filter(value, index);
			// A null from the filter falls back to the value's own text.
			if (text != null)
				return text;
		}
		return value.toString();
	}
}
