package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The layer of a radar chart: one spoke a category, from the centre of the graph area, with the
 * values measured along the spokes. A point in layer coordinates is {category index, value
 * offset in pixels}; the grid is a ring a tick mark of the value axis.
 */
public class Chart2DRadarLayer extends Chart2DLayer
{
	private float centerX;
	private float centerY;
	private float radius;
	private int spokes;
	private GeneralPath rings = new GeneralPath();

	public Chart2DRadarLayer(Chart2DPaper paper)
	{
		super(paper);
	}

	public void locate()
	{
		// At least one spoke, so the angle step and i % spokes never divide by zero.
		spokes = Math.max(1, paper.model.getCategoryCount());
		centerX = bounds.x + graphArea.x + graphArea.width / 2F;
		centerY = bounds.y + graphArea.y + graphArea.height / 2F;
		// Half the shorter side, so the outer ring fits the graph area.
		radius = Math.min(graphArea.width, graphArea.height) / 2F;
		unitX = 1F;
		// Without a numeric value axis every value lies at the centre.
		unitY = 0F;
		if (axisY instanceof ChartNumericAxis) {
			ChartNumericAxis y = (ChartNumericAxis) axisY;
			// The floor keeps an empty range from dividing by zero. With min 0, max 50 and radius
			// 100, a unit is 2 pixels.
			unitY = (float) (radius / Math.max(1e-12, y.getMax() - y.getMin()));
		}
		rings = new GeneralPath();
		if (axisY instanceof ChartNumericAxis) {
			ChartNumericAxis y = (ChartNumericAxis) axisY;
			for (int t = 1; t <= y.getNumOfTick(); t++) {
				// Ring t lies t tick paces out from the centre.
				float r = (float) (t * y.getTickPace() * unitY);
				// i runs to spokes inclusive, and i % spokes returns to spoke 0, closing the ring.
				for (int i = 0; i <= spokes; i++) {
					float p[] = transformPoint(i % spokes, r);
					if (i == 0)
						rings.moveTo(p[0], p[1]);
					else
						rings.lineTo(p[0], p[1]);
				}
			}
		}
		Line2D spokeLines[] = new Line2D[spokes];
		for (int i = 0; i < spokes; i++) {
			float p[] = transformPoint(i, radius);
			spokeLines[i] = new Line2D.Float(centerX, centerY, p[0], p[1]);
			// Not connected, so each spoke stays a separate line from the rings.
			rings.append(spokeLines[i], false);
		}
		if (axisY instanceof ChartNumericRadarAxis)
			((ChartNumericRadarAxis) axisY).setRadarAxisAreaPath(spokeLines);
		if (axisY != null)
			axisY.setAxisShapes(new Shape[] {rings}, rings);
	}

	/**
	 * The point at the value offset along the spoke of the category; the first spoke points up,
	 * the others follow clockwise.
	 */
	protected float[] transformPoint(float x, float y)
	{
		// With 4 spokes, spoke 0 is at -π/2 (up, since y grows downwards) and spoke 1 at 0
		// (right).
		double angle = -Math.PI / 2 + x * 2 * Math.PI / spokes;
		return new float[] {(float) (centerX + y * Math.cos(angle)), (float) (centerY + y * Math.sin(angle))};
	}

	public float[][] getWallCoordinate()
	{
		// The corners of the square around the circle.
		return new float[][] {{centerX - radius, centerY + radius}, {centerX + radius, centerY + radius},
			{centerX + radius, centerY - radius}, {centerX - radius, centerY - radius}};
	}

	public void paintGrid(Graphics2D g)
	{
		if (axisY != null && axisY.getProperties().getGridPen() != null)
			axisY.getProperties().getGridPen().draw(g, rings);
		else {
			g.setColor(Color.lightGray);
			g.draw(rings);
		}
	}

	/**
	 * Writes the values of the rings along the first spoke and the column names at the spokes'
	 * ends.
	 */
	public void paintAxis(Graphics2D g)
	{
		if (!(axisY instanceof ChartNumericAxis) || !axisY.isShow())
			return;
		ChartNumericAxis y = (ChartNumericAxis) axisY;
		String labels[] = y.getLabels();
		ChartTextStyle style = y.getProperties().getLabelTextStyle();
		if (style != null)
			g.setFont(style.getFont());
		g.setColor(Color.black);
		for (int i = 0; i < labels.length; i++) {
			// Label i stands i tick paces out, label 0 at the centre.
			float p[] = transformPoint(0, (float) (i * y.getTickPace() * unitY));
			g.drawString(labels[i], p[0] + 2, p[1]);
		}
		if (axisY instanceof ChartNumericRadarAxis) {
			ChartNumericRadarAxis radar = (ChartNumericRadarAxis) axisY;
			String names[] = radar.getColumnNames();
			if (radar.getColumnNameStyle() != null)
				g.setFont(radar.getColumnNameStyle().getFont());
			for (int i = 0; i < names.length && i < spokes; i++) {
				float p[] = transformPoint(i, radius + 4);
				Rectangle2D r = g.getFontMetrics().getStringBounds(names[i], g);
				// Names left of the centre end at the spoke and names right of it start there.
				// Within 1 pixel of the vertical they are centred.
				float x = p[0] < centerX - 1 ? p[0] - (float) r.getWidth() : p[0] > centerX + 1 ? p[0] : p[0] - (float) r.getWidth() / 2;
				g.drawString(names[i], x, p[1]);
			}
		}
	}

	public boolean searchGridX(int x, int y)
	{
		return false;
	}

	public boolean searchGridY(int x, int y)
	{
		// A 6 by 6 box around the point gives 3 pixels of tolerance.
		return rings.intersects(x - 3, y - 3, 6, 6);
	}
}
