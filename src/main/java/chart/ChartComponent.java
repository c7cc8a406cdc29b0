package chart;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import chart.graphics.ChartBackground;

/**
 * A rectangular part of a chart (platform, paper, legend, label) that paints itself with Java2D:
 * it has bounds, a background and the components placed in it.
 */
public abstract class ChartComponent extends ChartObject
{
	protected ChartBackground background;
	/** The bounds: the top left corner and the size. */
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Components are painted in list order, so later ones cover earlier ones; getChartObject
	 * searches from the end for the same reason.
	 */
	private List components = new ArrayList();

	public Rectangle getBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	public Point getLocation()
	{
		return new Point(x, y);
	}

	public void setLocation(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public boolean contains(int x, int y)
	{
		return getBounds().contains(x, y);
	}

	public ChartBackground getBackground()
	{
		return background;
	}

	public void setBackground(ChartBackground background)
	{
		this.background = background;
	}

	public void add(ChartComponent component)
	{
		components.add(component);
	}

	/**
	 * Puts the component at the index; components painted later stand on top.
	 */
	public void add(ChartComponent component, int index)
	{
		// An index past the end appends.
		components.add(Math.min(index, components.size()), component);
	}

	public void remove(int index)
	{
		components.remove(index);
	}

	public ChartComponent getComponent(int index)
	{
		return (ChartComponent) components.get(index);
	}

	public int getComponentCount()
	{
		return components.size();
	}

	/**
	 * Places the components; the subclasses that hold some lay them out.
	 */
	public void doLayout()
	{
	}

	/**
	 * Returns the object of this component under the given point, or null.
	 */
	public ChartObject getChartObject(int x, int y)
	{
		for (int i = components.size() - 1; i >= 0; i--) {
			ChartComponent component = getComponent(i);
			if (component.getBounds().contains(x, y)) {
				ChartObject object = component.getChartObject(x, y);
				// A child hit by its bounds answers with itself when it has no deeper object.
				return object != null ? object : component;
			}
		}
		// A point over no child falls back to this component's own bounds.
		return contains(x, y) ? this : null;
	}

	/**
	 * Fills the background inside the bounds, then paints the components.
	 */
	public void paint(Graphics2D g)
	{
		// The background goes first so the components paint over it; the border is left to
		// paintBorder.
		if (background != null && background.getPattern() != null)
			background.getPattern().fill(g, background.getShape(getBounds()));
		for (int i = 0; i < components.size(); i++)
			getComponent(i).paint(g);
	}

	/**
	 * Draws the border of the background, when it has one.
	 */
	public void paintBorder(Graphics2D g)
	{
		// Border style 0 draws no border.
		if (background != null && background.getBorderStyle() != 0 && background.getPen() != null) {
			Shape shape = background.getShape(getBounds());
			background.getPen().draw(g, shape);
		}
	}
}
