package chart.chart2d;

import chart.ChartLabelBase;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

/**
 * One dial of a dial gauge chart: the gauge of one category. The Graph2DGuageDials it belongs to
 * lays out the shapes of all dials; a dial paints its own: the normal, alert and error bands in
 * the gauge fills, the axis with its tick marks, grid and labels, the curve, the category label
 * and a needle a series.
 */
public class Graph2DGuageDial
{
	private Graph2DGuageDials dials;
	private int category;
	private ChartFillPattern gaugePatterns[];

	public Graph2DGuageDial(Graph2DGuageDials dials, int category)
	{
		this.dials = dials;
		this.category = category;
	}

	/**
	 * @param patterns the fills of the normal, alert and error bands
	 */
	public void setGaugePatterns(ChartFillPattern patterns[])
	{
		this.gaugePatterns = patterns;
	}

	private ChartFillPattern getGaugePattern(int band, Color color)
	{
		// A band without its own fill, or beyond the array, falls back to the given color.
		if (gaugePatterns != null && band < gaugePatterns.length && gaugePatterns[band] != null)
			return gaugePatterns[band];
		return new ChartColorPattern(color);
	}

	public void paint(Graphics2D g)
	{
		// The bands go first so that the grid, axis, ticks and needles are drawn over them.
		fill(g, dials.getNormalArea(category), getGaugePattern(0, Color.green));
		fill(g, dials.getAlertArea(category), getGaugePattern(1, Color.yellow));
		fill(g, dials.getErrorArea(category), getGaugePattern(2, Color.red));
		g.setColor(Color.lightGray);
		draw(g, dials.getGridPath(category));
		g.setColor(Color.black);
		Shape axis = dials.getAxisPaths(category);
		if (axis != null)
			g.draw(axis);
		draw(g, dials.getTickPath(category));
		Shape curve = dials.getCurvePath(category);
		if (curve != null)
			g.draw(curve);
		ChartLabelBase labels[] = dials.getLabels();
		float positions[][] = dials.getAxisLabelsPos(category);
		// Labels and positions are paired by index, and only as many as both arrays hold are
		// painted.
		for (int i = 0; labels != null && positions != null && i < labels.length && i < positions.length; i++)
			if (labels[i] != null)
				labels[i].paint(g, positions[i][0], positions[i][1]);
		ChartLabelBase label = dials.getCategoryLabel(category);
		if (label != null)
			label.paint(g, dials.getCategoryLabelsX(category), dials.getCategoryLabelsY(category));
		for (int s = 0; s < dials.row; s++) {
			// Needles cycle through the series fills; with none set, they are dark gray.
			ChartFillPattern pattern = dials.seriesPattern.length == 0 ? new ChartColorPattern(Color.darkGray)
				: dials.seriesPattern[s % dials.seriesPattern.length];
			fill(g, dials.getArrowPath(s, category), pattern);
			Line2D needle = dials.getArrowLine(s, category);
			if (needle != null) {
				// The needle line takes the paint of its series fill over the line's own bounds.
				g.setPaint(pattern.getPaint(g, needle.getBounds2D()));
				g.draw(needle);
			}
		}
		float x = dials.getCenterX(category);
		float y = dials.getCenterY(category);
		g.setColor(Color.darkGray);
		// The hub, a dot 6 pixels across, comes last so that it covers the needles' ends.
		g.fill(new Ellipse2D.Float(x - 3, y - 3, 6, 6));
	}

	private static void fill(Graphics2D g, Shape shape, ChartFillPattern pattern)
	{
		if (shape != null)
			pattern.fill(g, shape);
	}

	private static void draw(Graphics2D g, Shape shapes[])
	{
		for (int i = 0; shapes != null && i < shapes.length; i++)
			if (shapes[i] != null)
				g.draw(shapes[i]);
	}
}
