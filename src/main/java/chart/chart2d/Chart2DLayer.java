package chart.chart2d;

import chart.ChartWall;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartWallProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * One coordinate system of a 2D paper: an X (category or numeric) and a Y (numeric) axis laid
 * over the graph area, with the graphs of the data sets drawn against them. A graph places its
 * points in layer coordinates, x along the X axis and y along the Y axis, both in pixels from the
 * axes' origin; transform turns them into screen points for the way the layer lies: upright
 * (X across, Y up) or on its side, as bench charts are (X down, Y across). With depth, the graph
 * area is shifted by depthX, depthY and the graphs draw their depth faces into that gap.
 */
public class Chart2DLayer
{
	/** The layer stands upright: X across, Y up. */
	protected static final int ORIENT_NORMAL = 0;
	/** The layer lies on its side: X from top to bottom, Y across. */
	protected static final int ORIENT_BENCH = 1;

	protected Chart2DPaper paper;
	public ChartAxis axisX;
	public ChartAxis axisY;

	/**
	 * setBounds replaces these with copies, so later changes to the caller's rectangles do not
	 * move the layer.
	 */
	protected Rectangle bounds = new Rectangle();
	protected Rectangle graphArea = new Rectangle();
	protected float scaleX = 1F;
	protected float scaleY = 1F;
	protected int orientation = ORIENT_NORMAL;
	/** Where the Y axis stands: 0 at the start (left or top), 2 at the end. */
	protected int axisYPlacement;
	/** Where the X axis stands: 0 at the start (bottom or left), 2 at the end. */
	protected int axisXPlacement;

	protected int depth;
	protected int depthDirection;
	protected boolean useDepth;
	public float depthX;
	public float depthY;

	protected boolean combo;
	protected int chartCount = 1;
	protected boolean showCategoryAndSeries;

	/**
	 * Set by locate. A missing axis leaves its unit at 0.
	 */
	protected float unitX;
	protected float unitY;

	private Shape[] axisXShapes = new Shape[0];
	private Shape[] axisYShapes = new Shape[0];
	private Line2D gridXLines[] = new Line2D[0];
	private Line2D gridYLines[] = new Line2D[0];
	private GeneralPath wallPath = new GeneralPath();
	private Rectangle2D axisXLabelArea = new Rectangle2D.Float();
	private Rectangle2D axisYLabelArea = new Rectangle2D.Float();

	public Chart2DLayer(Chart2DPaper paper)
	{
		this.paper = paper;
	}

	public ChartAxis getAxisX()
	{
		return axisX;
	}

	public void setAxisX(ChartAxis axisX)
	{
		this.axisX = axisX;
	}

	public ChartAxis getAxisY()
	{
		return axisY;
	}

	public void setAxisY(ChartAxis axisY)
	{
		this.axisY = axisY;
	}

	/**
	 * Gives the axes their types, under which the user picks them.
	 */
	public void init()
	{
		// Only an axis with no type gets the default, so a type set earlier is kept.
		if (axisX != null && axisX.getType() == null)
			axisX.setType("x1");
		if (axisY != null && axisY.getType() == null)
			axisY.setType("y1");
	}

	public void setChartCount(int chartCount)
	{
		this.chartCount = chartCount;
	}

	public void setCombo(boolean combo)
	{
		this.combo = combo;
	}

	public boolean isShowCategoryAndSeries()
	{
		return showCategoryAndSeries;
	}

	public void setShowCategoryAndSeries(boolean showCategoryAndSeries)
	{
		this.showCategoryAndSeries = showCategoryAndSeries;
	}

	//---------------------------------------------------------------------------------------
	// depth
	//---------------------------------------------------------------------------------------

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	/**
	 * @param depthDirection 0 to draw the depth up and to the right, 1 up and to the left
	 */
	public void setDepthDirection(int depthDirection)
	{
		this.depthDirection = depthDirection;
	}

	public void setUseDepth(boolean useDepth)
	{
		this.useDepth = useDepth;
	}

	public boolean useDepth()
	{
		return useDepth;
	}

	/**
	 * @return whether the graphs of the layer are drawn with depth
	 */
	public boolean isDepth()
	{
		// Depth needs both the flag and a positive depth; either one alone draws flat.
		return useDepth && depth > 0;
	}

	/**
	 * Sets the shift of the graph area that makes room for the depth.
	 */
	public void resetDepthPos(float depthX, float depthY)
	{
		this.depthX = depthX;
		this.depthY = depthY;
	}

	//---------------------------------------------------------------------------------------
	// placing
	//---------------------------------------------------------------------------------------

	/**
	 * Takes the bounds of the paper, the graph area inside it and the scales the graphs are
	 * drawn to.
	 */
	public void setBounds(Rectangle bounds, Rectangle graphArea, float scaleX, float scaleY)
	{
		this.bounds = new Rectangle(bounds);
		this.graphArea = new Rectangle(graphArea);
		// A zero or negative scale counts as 1, so lengths never collapse or flip.
		this.scaleX = scaleX <= 0 ? 1F : scaleX;
		this.scaleY = scaleY <= 0 ? 1F : scaleY;
	}

	/**
	 * Sets where the X axis stands (0 at the start, 2 at the end).
	 */
	public void setAxisXPlacement(int placement)
	{
		axisXPlacement = placement;
	}

	/**
	 * Sets where the Y axis stands (0 at the start, 2 at the end).
	 */
	public void setAxisYPlacement(int placement)
	{
		axisYPlacement = placement;
	}

	/**
	 * @return the pixels one step of the X axis takes
	 */
	public float unitX()
	{
		return unitX;
	}

	/**
	 * @return the pixels one value of the Y axis takes
	 */
	public float unitY()
	{
		return unitY;
	}

	public float getUnitX()
	{
		return unitX;
	}

	public float getUnitY()
	{
		return unitY;
	}

	/** The single upright layer of a paper. */
	public void transformNormal()
	{
		orientation = ORIENT_NORMAL;
	}

	/** The single layer of a paper lying on its side. */
	public void transformBench0()
	{
		orientation = ORIENT_BENCH;
	}

	/** The primary layer of a paper whose layers both lie on their side. */
	public void transformBench1()
	{
		orientation = ORIENT_BENCH;
	}

	/** The secondary layer lying on its side over an upright primary layer. */
	public void transformBench2()
	{
		orientation = ORIENT_BENCH;
		// The Y axis of this layer stands at the far side of the area.
		axisYPlacement = 2;
	}

	/** A radar layer keeps the upright placing; its graph turns the points itself. */
	public void transformRadar()
	{
		orientation = ORIENT_NORMAL;
	}

	/**
	 * The length of the X axis in pixels.
	 */
	protected int getLengthX()
	{
		// On its side the X axis runs along the height and the Y axis along the width.
		int length = orientation == ORIENT_NORMAL ? graphArea.width : graphArea.height;
		// Example: width 400, depth 20 and scale 1 give 380. The floor of 1 means an axis length
		// is never 0.
		return Math.max(1, Math.round((length - (isDepth() ? depthOffset() : 0)) * scaleX));
	}

	/**
	 * The length of the Y axis in pixels.
	 */
	protected int getLengthY()
	{
		int length = orientation == ORIENT_NORMAL ? graphArea.height : graphArea.width;
		return Math.max(1, Math.round((length - (isDepth() ? depthOffset() : 0)) * scaleY));
	}

	private int depthOffset()
	{
		// The depth takes at most a third of the smaller side: depth 50 in a 300 by 120 area gives
		// 40.
		return Math.min(depth, Math.min(graphArea.width, graphArea.height) / 3);
	}

	/**
	 * Works out the pixels of a step of each axis, the shift for the depth, and the shapes of
	 * the axes, grid lines and wall.
	 */
	public void locate()
	{
		if (isDepth()) {
			int d = depthOffset();
			// Direction 1 shifts the area to the left, so depthX turns negative; depthY is always
			// the full offset.
			depthX = depthDirection == 1 ? -d : d;
			depthY = d;
		}
		else {
			depthX = 0;
			depthY = 0;
		}
		int lengthX = getLengthX();
		int lengthY = getLengthY();
		unitX = axisX == null ? 0F : axisX.getUnit(lengthX);
		// A numeric X axis is measured per value rather than per step, replacing getUnit's result:
		// 400 pixels over 0 to 50 give 8 a value. The floor only guards against a zero range.
		if (axisX instanceof ChartNumericAxis)
			unitX = (float) (lengthX / Math.max(1e-12, ((ChartNumericAxis) axisX).getMax() - ((ChartNumericAxis) axisX).getMin()));
		// With no numeric Y axis unitY stays 0, so every Y offset collapses onto the X axis.
		unitY = 0F;
		if (axisY instanceof ChartNumericAxis) {
			ChartNumericAxis y = (ChartNumericAxis) axisY;
			unitY = (float) (lengthY / Math.max(1e-12, y.getMax() - y.getMin()));
		}
		// The shapes depend on the units and the depth set above, so this must come last.
		locateShapes(lengthX, lengthY);
	}

	/**
	 * Returns the value as an offset from the start of the Y axis, kept inside the axis: the
	 * result times getUnitY() is the pixel offset of the value.
	 */
	public float availableValue(float value)
	{
		// A Y axis that is not numeric returns the value as it is.
		if (!(axisY instanceof ChartNumericAxis))
			return value;
		ChartNumericAxis y = (ChartNumericAxis) axisY;
		// Values outside the scale are clamped to its nearest end. Example: on -10 to 50, 20 gives
		// 30 and 60 gives 60.
		double v = Math.max(y.getMin(), Math.min(y.getMax(), value));
		return (float) (v - y.getMin());
	}

	public float availableValue(double value)
	{
		return availableValue((float) value);
	}

	/**
	 * The same for a value of a numeric X axis.
	 */
	public float availableValueX(float value)
	{
		if (!(axisX instanceof ChartNumericAxis))
			return value;
		ChartNumericAxis x = (ChartNumericAxis) axisX;
		double v = Math.max(x.getMin(), Math.min(x.getMax(), value));
		return (float) (v - x.getMin());
	}

	/**
	 * Turns points in layer coordinates ({x, y} each) into screen points.
	 */
	public void transform(float src[][], float dst[][])
	{
		// Only as many points as both arrays hold are turned, and each dst entry must already hold
		// two floats.
		for (int i = 0; i < src.length && i < dst.length; i++) {
			float p[] = transformPoint(src[i][0], src[i][1]);
			dst[i][0] = p[0];
			dst[i][1] = p[1];
		}
	}

	public void transformPoints(float src[][], float dst[][])
	{
		transform(src, dst);
	}

	public void transformVertices(float src[][], float dst[][])
	{
		transform(src, dst);
	}

	/**
	 * Turns the positions of scatter and bubble points into screen points.
	 */
	public void transformPositions(float src[][], float dst[][])
	{
		transform(src, dst);
	}

	/**
	 * The screen point of a point in layer coordinates.
	 */
	protected float[] transformPoint(float x, float y)
	{
		// the origin of the axes: the bottom left corner of the upright graph area (which lies
		// in the paper, relative to its corner), shifted left and down by the depth
		float originX = bounds.x + graphArea.x + (depthX < 0 ? -depthX : 0);
		float originY = bounds.y + graphArea.y + graphArea.height;
		if (orientation == ORIENT_NORMAL)
			return new float[] {originX + x, originY - y};
		// on its side: X runs down from the top, Y runs across from the left
		return new float[] {originX + y, bounds.y + graphArea.y + depthY + x};
	}

	/**
	 * Returns the corners of the wall on the screen: bottom left, bottom right, top right, top
	 * left of the upright wall.
	 */
	public float[][] getWallCoordinate()
	{
		// On its side the wall takes its width from the Y axis and its height from the X axis.
		float w = orientation == ORIENT_NORMAL ? getLengthX() : getLengthY();
		float h = orientation == ORIENT_NORMAL ? getLengthY() : getLengthX();
		float p0[] = transformPoint(0, 0);
		float left = p0[0];
		// On its side transformPoint(0, 0) is the top left corner, so the bottom lies h below it.
		float bottom = orientation == ORIENT_NORMAL ? p0[1] : p0[1] + h;
		return new float[][] {{left, bottom}, {left + w, bottom}, {left + w, bottom - h}, {left, bottom - h}};
	}

	protected void locateShapes(int lengthX, int lengthY)
	{
		float c[][] = getWallCoordinate();
		wallPath = new GeneralPath();
		wallPath.moveTo(c[0][0], c[0][1]);
		for (int i = 1; i < 4; i++)
			wallPath.lineTo(c[i][0], c[i][1]);
		wallPath.closePath();

		List xLines = new ArrayList();
		List yLines = new ArrayList();
		int countX = axisX == null ? 0 : axisX.getLabels().length;
		// A numeric X unit is per value, so one step takes tickPace times unitX pixels.
		float stepX = axisX instanceof ChartNumericAxis
			? (float) (((ChartNumericAxis) axisX).getTickPace() * unitX) : unitX;
		// A category axis gets one more line than labels, so every category is bounded on both
		// sides: 5 categories give 6 lines.
		if (axisX instanceof ChartCategoryAxis)
			countX++;
		// stepX > 0 ends the loop at once when there is no X unit.
		for (int i = 0; i < countX && stepX > 0; i++) {
			float a[] = transformPoint(i * stepX, 0);
			float b[] = transformPoint(i * stepX, lengthY);
			xLines.add(new Line2D.Float(a[0], a[1], b[0], b[1]));
		}
		if (axisY instanceof ChartNumericAxis) {
			ChartNumericAxis y = (ChartNumericAxis) axisY;
			for (int i = 0; i <= y.getNumOfTick(); i++) {
				// Example: pace 10 and unitY 8 put a line every 80 pixels, from min to max.
				float v = (float) (i * y.getTickPace() * unitY);
				float a[] = transformPoint(0, v);
				float b[] = transformPoint(lengthX, v);
				yLines.add(new Line2D.Float(a[0], a[1], b[0], b[1]));
			}
		}
		gridXLines = (Line2D[]) xLines.toArray(new Line2D[xLines.size()]);
		gridYLines = (Line2D[]) yLines.toArray(new Line2D[yLines.size()]);
		axisXShapes = locateAxis(axisX, true, lengthX, lengthY);
		axisYShapes = locateAxis(axisY, false, lengthX, lengthY);
	}

	/**
	 * Builds the shapes of an axis: its line, then one rectangle a label.
	 */
	private Shape[] locateAxis(ChartAxis axis, boolean isX, int lengthX, int lengthY)
	{
		if (axis == null)
			return new Shape[0];
		String labels[] = axis.getLabels();
		Shape shapes[] = new Shape[labels.length + 1];
		// The line stands on the origin, or across the far end of the other axis when its
		// placement is 2.
		float lineAt = isX ? (axisXPlacement == 2 ? lengthY : 0) : (axisYPlacement == 2 ? lengthX : 0);
		float start[] = isX ? transformPoint(0, lineAt) : transformPoint(lineAt, 0);
		float end[] = isX ? transformPoint(lengthX, lineAt) : transformPoint(lineAt, lengthY);
		shapes[0] = new Line2D.Float(start[0], start[1], end[0], end[1]);
		Rectangle2D area = null;
		ChartAxisProperties props = axis.getProperties();
		int gap = axis.getAxisWithTickLength();
		for (int i = 0; i < labels.length; i++) {
			float along = labelPosition(axis, isX, i);
			float p[] = isX ? transformPoint(along, lineAt) : transformPoint(lineAt, along);
			Dimension d = labelDimension(props, labels[i]);
			// True when the labels run along screen x: the X axis upright, or the Y axis on its
			// side.
			boolean across = isX == (orientation == ORIENT_NORMAL);
			// Labels along the axis are centred on their place. Labels beside it sit outside the
			// line, one tick room away.
			float x = across ? p[0] - d.width / 2F : (lineAt == 0 ? p[0] - gap - d.width : p[0] + gap);
			float y = across ? ((lineAt == 0) == isX ? p[1] + gap : p[1] - gap - d.height) : p[1] - d.height / 2F;
			Rectangle2D r = new Rectangle2D.Float(x, y, d.width, d.height);
			shapes[i + 1] = r;
			if (area == null)
				area = (Rectangle2D) r.clone();
			else
				area.add(r);
		}
		// The box around all labels is kept for picking the axis.
		if (isX)
			axisXLabelArea = area == null ? new Rectangle2D.Float() : area;
		else
			axisYLabelArea = area == null ? new Rectangle2D.Float() : area;
		Rectangle2D whole = shapes[0].getBounds2D();
		if (area != null)
			whole.add(area);
		axis.setAxisShapes(shapes, whole);
		return shapes;
	}

	private float labelPosition(ChartAxis axis, boolean isX, int index)
	{
		if (axis instanceof ChartNumericAxis) {
			ChartNumericAxis n = (ChartNumericAxis) axis;
			// On a numeric axis label i stands i steps from min.
			return (float) (index * n.getTickPace() * (isX ? unitX : unitY));
		}
		boolean onTick = axis instanceof ChartCategoryAxis && ((ChartCategoryAxis) axis).isLineUnit();
		// A category label stands in the middle of its category, or on the tick with a line unit.
		return isX ? index * unitX + (onTick ? 0 : unitX / 2) : index * unitY;
	}

	private static Dimension labelDimension(ChartAxisProperties props, String label)
	{
		ChartTextStyle style = props == null ? null : props.getLabelTextStyle();
		if (style == null || label == null)
			return new Dimension();
		Rectangle2D r = style.getDimension(label);
		// Unlike ChartAxis.getLabelDimension, rotation is not applied here.
		return new Dimension((int) Math.ceil(r.getWidth()), (int) Math.ceil(r.getHeight()));
	}

	/**
	 * @param isX true for the X axis
	 * @return whether the labels of the axis are too wide to stand side by side, so that they
	 * are better turned
	 */
	public boolean getAutoOritention(boolean isX)
	{
		ChartAxis axis = isX ? axisX : axisY;
		if (axis == null || !axis.getProperties().IsLabelFontAutomaticOrientation())
			return false;
		boolean across = isX == (orientation == ORIENT_NORMAL);
		if (!across)
			return false;
		float room = isX ? (axis instanceof ChartNumericAxis
			? (float) (((ChartNumericAxis) axis).getTickPace() * unitX) : unitX) : unitY;
		return axis.getMaxDimensionOfLabels().width * axis.getAixsLabelStep() > room;
	}

	public boolean IsShowAxisXLabelTips()
	{
		return axisX != null && axisX.getProperties().IsShowLabelTips();
	}

	public boolean IsShowAxisYLabelTips()
	{
		return axisY != null && axisY.getProperties().IsShowLabelTips();
	}

	//---------------------------------------------------------------------------------------
	// painting
	//---------------------------------------------------------------------------------------

	/**
	 * Fills the wall and draws its border.
	 */
	public void paintWall(Graphics2D g, ChartWall wall)
	{
		ChartWallProperties props = wall == null ? null : wall.getProperties();
		// Nothing is drawn without wall properties or when the paper hides the wall.
		if (props == null || !paper.getProperties().isShowWall())
			return;
		// The fill goes first so the border is drawn over it.
		if (props.getPattern1() != null)
			props.getPattern1().fill(g, wallPath);
		if (props.getBorder() != null)
			props.getBorder().draw(g, wallPath);
	}

	/**
	 * Draws the grid lines of the axes that show them.
	 */
	public void paintGrid(Graphics2D g)
	{
		// Grid lines are drawn only while their axis itself is shown.
		if (axisX != null && axisX.isShow() && axisX.getProperties().isShowGrid())
			for (int i = 0; i < gridXLines.length; i++)
				drawWith(g, axisX.getProperties().getGridPen(), gridXLines[i]);
		if (axisY != null && axisY.isShow() && axisY.getProperties().isShowGrid())
			for (int i = 0; i < gridYLines.length; i++)
				drawWith(g, axisY.getProperties().getGridPen(), gridYLines[i]);
	}

	/**
	 * Draws the lines and labels of the axes that are shown.
	 */
	public void paintAxis(Graphics2D g)
	{
		paintAxis(g, axisX, axisXShapes);
		paintAxis(g, axisY, axisYShapes);
	}

	private void paintAxis(Graphics2D g, ChartAxis axis, Shape shapes[])
	{
		if (axis == null || !axis.isShow() || shapes.length == 0)
			return;
		ChartAxisProperties props = axis.getProperties();
		drawWith(g, props.getAxisPen(), shapes[0]);
		// The axis line is drawn even when the labels are hidden.
		if (!props.isShowTickMarkLabels())
			return;
		String labels[] = axis.getLabels();
		ChartTextStyle style = props.getLabelTextStyle();
		g.setFont(style == null ? g.getFont() : style.getFont());
		// Black unless the label style's font colour is a plain colour pattern that holds a
		// colour.
		g.setColor(Color.black);
		if (style != null && style.getFontColor() instanceof ChartColorPattern && ((ChartColorPattern) style.getFontColor()).getColor() != null)
			g.setColor(((ChartColorPattern) style.getFontColor()).getColor());
		int step = axis.getAixsLabelStep();
		// Only every step-th label is drawn, though every label has a shape and can still be
		// picked.
		for (int i = 0; i < labels.length && i + 1 < shapes.length; i += step) {
			Rectangle2D r = shapes[i + 1].getBounds2D();
			// The baseline is the bottom of the label's box less the font's descent.
			g.drawString(labels[i], (float) r.getX(), (float) (r.getY() + r.getHeight() - g.getFontMetrics().getDescent()));
		}
	}

	/**
	 * Draws the threshold lines of the graph properties across the layer, with the area beyond
	 * each filled when the properties ask for it.
	 */
	public void paintThresholdLine(Graphics2D g)
	{
		ChartGraphProperties props = paper.getProperties().getGraphProperties();
		if (props.isShowThresholdLine())
			paintThresholdLine(g, props.getThresholdValue(), props.getThresholdLineColor(), props.isFillThreshold(), props);
		if (props.isShowThresholdLine2())
			paintThresholdLine(g, props.getThresholdValue2(), props.getThresholdLineColor2(), props.isFillThreshold2(), props);
	}

	private void paintThresholdLine(Graphics2D g, double value, Color color, boolean fill, ChartGraphProperties props)
	{
		if (!(axisY instanceof ChartNumericAxis))
			return;
		ChartNumericAxis y = (ChartNumericAxis) axisY;
		// A value outside the axis draws nothing, rather than a line held at an edge.
		if (value < y.getMin() || value > y.getMax())
			return;
		// The pixel offset of the value from the start of the Y axis.
		float v = availableValue((float) value) * unitY;
		float a[] = transformPoint(0, v);
		float b[] = transformPoint(getLengthX(), v);
		if (fill) {
			// The fill runs from the line to the far corner of the axes: above the line when
			// upright, beyond it to the right when on its side.
			float top[] = transformPoint(getLengthX(), getLengthY());
			Rectangle2D area = new Rectangle2D.Float(Math.min(a[0], top[0]), Math.min(a[1], top[1]),
				Math.abs(top[0] - a[0]), Math.abs(top[1] - a[1]));
			ChartColorPattern pattern = new ChartColorPattern(color);
			// Transparency is a percentage: 30 gives an alpha of 0.7.
			pattern.setAlpha(1F - props.getThresholdFillTransparency() / 100F);
			pattern.fill(g, area);
		}
		// The line is drawn after the fill so it stays visible.
		ChartPenStyle pen = new ChartPenStyle(props.getThresholdLineStyle(), new ChartColorPattern(color));
		pen.draw(g, new Line2D.Float(a[0], a[1], b[0], b[1]));
	}

	private static void drawWith(Graphics2D g, ChartPenStyle pen, Shape shape)
	{
		// Without a pen the shape is drawn in black with the current stroke.
		if (pen != null)
			pen.draw(g, shape);
		else {
			g.setColor(Color.black);
			g.draw(shape);
		}
	}

	//---------------------------------------------------------------------------------------
	// picking
	//---------------------------------------------------------------------------------------

	public Shape getWallPath()
	{
		return wallPath;
	}

	public Line2D[] getGridXPath()
	{
		return gridXLines;
	}

	public Line2D[] getGridYPath()
	{
		return gridYLines;
	}

	public Shape[] getAxisXShapes()
	{
		return axisXShapes;
	}

	public Shape[] getAxisYShapes()
	{
		return axisYShapes;
	}

	public boolean searchWall(int x, int y)
	{
		return wallPath.contains(x, y);
	}

	public boolean searchGridX(int x, int y)
	{
		for (int i = 0; i < gridXLines.length; i++)
			if (near(gridXLines[i], x, y))
				return true;
		return false;
	}

	public boolean searchGridY(int x, int y)
	{
		for (int i = 0; i < gridYLines.length; i++)
			if (near(gridYLines[i], x, y))
				return true;
		return false;
	}

	public boolean searchAxisX(int x, int y)
	{
		// An axis is hit on its line or anywhere in the box around all its labels.
		return axisXShapes.length > 0 && (near(axisXShapes[0], x, y) || axisXLabelArea.contains(x, y));
	}

	public boolean searchAxisY(int x, int y)
	{
		return axisYShapes.length > 0 && (near(axisYShapes[0], x, y) || axisYLabelArea.contains(x, y));
	}

	/**
	 * @return the label of the X axis under the point, or null
	 */
	public String searchAxisXLabel(int x, int y)
	{
		return searchLabel(axisX, axisXShapes, x, y);
	}

	public String searchAxisYLabel(int x, int y)
	{
		return searchLabel(axisY, axisYShapes, x, y);
	}

	private static String searchLabel(ChartAxis axis, Shape shapes[], int x, int y)
	{
		if (axis == null)
			return null;
		String labels[] = axis.getLabels();
		// Shape i holds label i - 1, since shape 0 is the axis line.
		for (int i = 1; i < shapes.length && i - 1 < labels.length; i++)
			if (shapes[i].contains(x, y))
				return labels[i - 1];
		return null;
	}

	/**
	 * Tells whether the point lies within 3 pixels of a line of the shape.
	 */
	private static boolean near(Shape shape, int x, int y)
	{
		// A 6 by 6 square centred on the point, so a corner of it lies about 4.2 pixels away.
		return shape.intersects(x - 3, y - 3, 6, 6);
	}

}
