package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.Map;

/**
 * A line chart: a line a series through the points of its items, with a marker on each point
 * and, where area patterns are set, the area under the line filled. The subclasses place the
 * points (stacked, percent, or as they are); this class keeps the point arrays (in layer
 * coordinates and on the screen), the shapes and the depth offsets, and paints them. With depth,
 * each line is a ribbon running from the front of its slice (startOffsetW, startOffsetH behind
 * the front) back by offsetW, offsetH.
 */
public abstract class Graph2DLine extends Chart2DObject
{
	/** The points of all series, series by series: i * count + j. */
	protected float lines[][];
	/**
	 * These are the screen points of lines, with the same index.
	 */
	protected float tLines[][];
	/** The baseline points of one series and their screen points. */
	protected float lastpoint[][];
	protected float tlastpoint[][];
	/** The points of one series and their screen points. */
	protected float point[][];
	protected float tpoint[][];
	protected GeneralPath depthPath = new GeneralPath();
	protected GeneralPath noDepthPath = new GeneralPath();
	protected Shape seriesAreaShapes[];
	protected Line2D depthlines[][];
	/** Half the size of a point's marker. */
	protected float gap;
	/** Where the first point stands on the X axis. */
	protected float startX;
	protected float offsetW;
	protected float offsetH;
	protected float startOffsetW;
	protected float startOffsetH;
	/** The X labels of the axis the line is drawn against (0 primary). */
	protected int renderAxis;

	private ChartFillPattern areaPatterns[];
	private int areaStartIndex;
	private ChartLineStyle lineStyles[];
	private int lineStyleStartIndex;
	private Map bindedLineStyles;

	Graph2DLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	Graph2DLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int renderAxis)
	{
		super(dataset, paper, layer, renderAxis);
		this.renderAxis = renderAxis;
	}

	/**
	 * Reads the values and makes room for the points: the subclass's init then places them.
	 */
	public void init()
	{
		super.init();
		unitX = layer.getUnitX();
		unitY = layer.getUnitY();
		// A label on the tick puts the point on the tick; otherwise the point sits mid-unit. For
		// example, unitX 40 gives 20.
		startX = labelOnTickmark ? 0F : unitX / 2F;
		int count = getItemCount();
		// There is one point for each series and item. For example, with 3 items, series 1 at item
		// 2 sits at index 5.
		lines = new float[row * count][2];
		tLines = new float[row * count][2];
		lastpoint = new float[count][2];
		tlastpoint = new float[count][2];
		point = new float[count][2];
		tpoint = new float[count][2];
		seriesAreaShapes = new Shape[row];
		for (int i = 0; i < row; i++)
			seriesAreaShapes[i] = new GeneralPath();
		depthlines = new Line2D[row][count];
		// The marker half-size is half the node width, but at least 2 pixels.
		gap = Math.max(2F, objectProperties.getLineNodeWidth() / 2F);
	}

	/**
	 * Empties the shapes and works out the depth slice of the line.
	 */
	public void locate()
	{
		super.locate();
		// The area paths are emptied so that a repeated locate does not append to them twice.
		for (int i = 0; i < row; i++)
			((GeneralPath) seriesAreaShapes[i]).reset();
		if (layer.isDepth()) {
			// The depth is split into one equal slice for each chart of the layer, and a
			// layerIndex of 0 or 1 takes the first slice. For example, depthX 30 with 3 charts at
			// layerIndex 2 gives offsetW -10 and startOffsetW -10.
			int slices = Math.max(1, layer.chartCount);
			int index = Math.max(0, layerIndex - 1);
			offsetW = -layer.depthX / slices;
			offsetH = layer.depthY / slices;
			startOffsetW = offsetW * index;
			startOffsetH = offsetH * index;
		}
		else {
			offsetW = offsetH = startOffsetW = startOffsetH = 0F;
		}
	}

	/**
	 * Gives the series the area fills from the start index on.
	 */
	public void setAreaPatterns(ChartFillPattern patterns[], int startIndex)
	{
		areaPatterns = patterns;
		areaStartIndex = startIndex;
	}

	/**
	 * @return the index of the area fill after the last series of this chart
	 */
	public int getStartIndex()
	{
		// The next chart continues the fill cycle from here.
		return areaStartIndex + row;
	}

	/**
	 * Gives the series the line styles from the start index on; a series whose name is bound to
	 * a style takes that one.
	 */
	public void setLineStyleList(ChartLineStyle styles[], int startIndex, Map binded)
	{
		lineStyles = styles;
		lineStyleStartIndex = startIndex;
		bindedLineStyles = binded;
	}

	/**
	 * @return the index of the line style after the last series of this chart
	 */
	public int getLineStyleStartIndex()
	{
		return lineStyleStartIndex + row;
	}

	private ChartLineStyle getLineStyle(int series)
	{
		Object name = dataset.getSeries(series);
		// A style bound to the series name comes before the cycled list.
		if (bindedLineStyles != null && name != null && bindedLineStyles.get(name) != null)
			return (ChartLineStyle) bindedLineStyles.get(name);
		if (lineStyles == null || lineStyles.length == 0)
			return null;
		// Series cycle through the styles, continuing after the earlier charts. For example, with
		// start 2 and 3 styles, series 2 takes style 1.
		return lineStyles[(lineStyleStartIndex + series) % lineStyles.length];
	}

	private ChartFillPattern getSeriesPattern(int series)
	{
		if (seriesPattern.length == 0)
			return new ChartColorPattern(Color.black);
		return seriesPattern[series % seriesPattern.length];
	}

	private Stroke createStroke(int series)
	{
		ChartLineStyle style = getLineStyle(series);
		// The width is at least 1, and the thickness property applies only when there is no style.
		float width = style == null ? Math.max(1, objectProperties.getLineThickness()) : Math.max(1, style.getWidth());
		// A nonzero pattern gets a dashed stroke; pattern 0 gets a plain stroke with round caps
		// and joins.
		if (style != null && style.getPattern() != 0) {
			ChartPenStyle pen = new ChartPenStyle();
			pen.setPenWidth(width);
			pen.setDashPattern(style.getPattern());
			return pen.createStroke();
		}
		return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	/**
	 * Fills the areas under the lines, draws the lines (or their ribbons with depth) in the
	 * fills of their series, then the markers of the points.
	 */
	public void paint(Graphics2D g)
	{
		// The areas are filled first, so the lines and markers lie on top of them.
		for (int i = 0; i < row; i++) {
			if (areaPatterns != null && areaPatterns.length > 0) {
				ChartFillPattern area = areaPatterns[(areaStartIndex + i) % areaPatterns.length];
				if (area != null)
					area.fill(g, seriesAreaShapes[i]);
			}
		}
		Stroke old = g.getStroke();
		for (int i = 0; i < row; i++) {
			ChartFillPattern pattern = getSeriesPattern(i);
			// With depth, the series shape is a ribbon: it is filled with a 3D effect and outlined
			// thin, and the line style is not used.
			if (layer.isDepth()) {
				ChartGraphicsUtil.get3DEffectFill(pattern).fill(g, seriesShapes[i]);
				g.setStroke(new BasicStroke(1F));
				g.setColor(Color.darkGray);
				g.draw(seriesShapes[i]);
			}
			else {
				g.setStroke(createStroke(i));
				g.setPaint(pattern.getPaint(g, seriesShapes[i].getBounds2D()));
				g.draw(seriesShapes[i]);
			}
		}
		// The caller's stroke is restored before the markers, so their pen draws with it.
		g.setStroke(old);
		// Node style 0 means no markers are drawn.
		if (objectProperties.getLineNodeStyle() == 0)
			return;
		for (int i = 0; i < row; i++) {
			ChartFillPattern pattern = getSeriesPattern(i);
			for (int j = 0; j < itemShapes[i].length; j++) {
				pattern.fill(g, itemShapes[i][j]);
				if (objectProperties.getLineNodePen() != null)
					objectProperties.getLineNodePen().draw(g, itemShapes[i][j]);
				if (depthlines[i][j] != null) {
					g.setColor(Color.darkGray);
					g.draw(depthlines[i][j]);
				}
			}
		}
	}

	/**
	 * @return the index among all lines of the paper of the line under the point, -1 for none
	 */
	public int searchIndex(int x, int y)
	{
		int count = getItemCount();
		// The last series is searched first, because it is painted on top.
		for (int i = row - 1; i >= 0; i--) {
			for (int j = 0; j < count - 1; j++) {
				Line2D segment = new Line2D.Float(tLines[i * count + j][0], tLines[i * count + j][1],
					tLines[i * count + j + 1][0], tLines[i * count + j + 1][1]);
				// The tolerance is 3 pixels, or the marker half-size when that is larger.
				if (segment.ptSegDist(x, y) <= Math.max(3F, gap))
					return lineStyleStartIndex + i;
			}
			for (int j = 0; j < count; j++)
				if (itemShapes[i][j].contains(x, y))
					return lineStyleStartIndex + i;
		}
		return -1;
	}
}
