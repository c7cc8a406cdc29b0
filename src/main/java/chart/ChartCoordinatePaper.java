package chart;

import chart.graphics.ChartBackground;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * The paper of a chart: the component its axes and graphs are drawn in, in 2D or 3D. It keeps
 * the paper properties and which series the user has picked.
 */
public abstract class ChartCoordinatePaper extends ChartComponent
{
	public ChartCoordinatePaperProperties properties;
	/** The series the user has picked, -1 for none. */
	protected int selectedSeriesIndex = -1;
	/** The platform the paper is drawn on. */
	public ChartPlatform drawingPlatform;
	/** The platform that tells the window of categories a scrolling chart shows. */
	public ChartPlatform scrollHelper;

	/** The hint getHintValue last gave for the point under the mouse, for the viewer to show. */
	public String[] hintText;

	/**
	 * @return the hint of what is under the point, relative to the paper; null when nothing is
	 * or the paper shows no tips
	 */
	public abstract String[] getHintValue(int x, int y);

	/**
	 * @return {series, item} of the item the last getHintValue found, or null
	 */
	public abstract int[] getDrilldown();

	/**
	 * @return the names of the series and of the category of the item the last getHintValue
	 * found, for a drill down link
	 */
	public abstract String[] getDrilldownGroup();

	/**
	 * @return the X axis label the last getHintValue found under the point, or null
	 */
	public abstract String getXDim();

	/**
	 * @return the Z axis label under the point; a paper without a Z axis to drill on has none
	 */
	public String getZDim()
	{
		// Returns null here; a subclass with a Z axis to drill on overrides it.
		return null;
	}

	public ChartCoordinatePaperProperties getProperties()
	{
		return properties;
	}

	public int getSelectedSeriesIndex()
	{
		return selectedSeriesIndex;
	}

	/**
	 * Returns the area inside the insets of the background, relative to the paper's top left
	 * corner.
	 */
	public Rectangle getCoreArea()
	{
		// The paper's own background takes precedence over the one in the properties; with
		// neither, the core area is the whole paper.
		ChartBackground bg = background != null ? background : properties == null ? null : properties.getBackground();
		if (bg == null)
			return new Rectangle(0, 0, width, height);
		// The insets are fractions of the size. Example: width 400 and a left inset of 0.05 give
		// 20 pixels.
		int left = Math.round(bg.getLeft() * width);
		int top = Math.round(bg.getTop() * height);
		int right = Math.round(bg.getRight() * width);
		int bottom = Math.round(bg.getBottom() * height);
		// Insets that add up past the size give an empty area, not a negative one.
		return new Rectangle(left, top, Math.max(0, width - left - right), Math.max(0, height - top - bottom));
	}

	/**
	 * @return the sizes of the line charts of the paper ({first series, series count} each),
	 * or null where it draws none
	 */
	public Vector getLineChartSizeInfo()
	{
		// Subclasses that draw line charts override this; null means none.
		return null;
	}

	/**
	 * @return the area the graphs are drawn in
	 */
	public abstract Rectangle getGraphArea();

	/**
	 * @return the item shapes of the graph of the data set at the index, series by item
	 */
	public abstract Shape[][] getItemShapes(int index);

	/** @return the labels of the X axis */
	public abstract String[] getXLabels();

	/** @return the labels of the Y axis */
	public abstract String[] getYLabels();

	/** @return the labels of the secondary Y axis */
	public abstract String[] getY2Labels();

	/** @return the labels of the Z axis */
	public abstract String[] getZLabels();

	/** @return the shapes of the labels of the X axis */
	public abstract Shape[] getAxisXShapes();

	/** @return the shapes of the labels of the Y axis */
	public abstract Shape[] getAxisYShapes();

	/** @return the shapes of the labels of the secondary Y axis */
	public abstract Shape[] getAxisY2Shapes();

	/** @return the shapes of the labels of the Z axis */
	public abstract Shape[] getAxisZShapes();

	/** @return every how many labels of the X axis one is shown */
	public abstract int getAxisXLabelStep();

	/**
	 * Builds the axes and graphs from the platform's data.
	 */
	public abstract void init();

	/**
	 * Places the axes and graphs in the paper's bounds.
	 */
	public abstract void locate();
}
