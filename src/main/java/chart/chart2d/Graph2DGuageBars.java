package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A bar gauge chart: a gauge a category, side by side (or one under the other when the gauge
 * bar layout is 1). Each gauge is a scale from the lowest to the highest gauge value with its
 * normal, alert and error bands, its value axis line at the left, and a bar a series filled up to
 * the value.
 */
public class Graph2DGuageBars extends Chart2DObject
{
	private double min;
	private double max;
	private Rectangle2D scales[];
	private Rectangle2D bands[][];
	private Line2D axisY[];

	Graph2DGuageBars(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void init()
	{
		super.init();
		// The scale runs from the lowest band minimum to the highest band maximum.
		min = Math.min(objectProperties.getGaugeNormalValueMin(), Math.min(objectProperties.getGaugeAlertValueMin(), objectProperties.getGaugeErrorValueMin()));
		max = Math.max(objectProperties.getGaugeNormalValueMax(), Math.max(objectProperties.getGaugeAlertValueMax(), objectProperties.getGaugeErrorValueMax()));
		// An empty or reversed range gets a width of 1, so part never divides by zero.
		if (max <= min)
			max = min + 1;
	}

	/**
	 * @return the part of the scale up to the value, 0 to 1
	 */
	private float part(double v)
	{
		// Values outside the scale are clamped. For example, with min 0 and max 200, the value 50
		// gives 0.25 and 300 gives 1.
		return (float) ((Math.max(min, Math.min(max, v)) - min) / (max - min));
	}

	public void locate()
	{
		super.locate();
		// the graph area lies in the paper, relative to its corner
		Rectangle area = new Rectangle(paper.getGraphArea());
		area.translate(paper.x, paper.y);
		// Layout 1 puts the gauges one under another, with their scales lying across.
		boolean across = objectProperties.getGaugeBarLayout() == 1;
		int n = Math.max(1, col);
		scales = new Rectangle2D[col];
		bands = new Rectangle2D[col][3];
		axisY = new Line2D[col];
		double ranges[][] = {
			{objectProperties.getGaugeNormalValueMin(), objectProperties.getGaugeNormalValueMax()},
			{objectProperties.getGaugeAlertValueMin(), objectProperties.getGaugeAlertValueMax()},
			{objectProperties.getGaugeErrorValueMin(), objectProperties.getGaugeErrorValueMax()}};
		for (int j = 0; j < col; j++) {
			// the room of the gauge, and the scale in its middle third
			float w = across ? area.width : area.width / (float) n;
			float h = across ? area.height / (float) n : area.height;
			float x = across ? area.x : area.x + j * w;
			float y = across ? area.y + j * h : area.y;
			// Across, the scale spans 90% of the room's width in the middle third of its height;
			// upright, 90% of the height in the middle third of the width.
			Rectangle2D scale = across
				? new Rectangle2D.Float(x + w * 0.05F, y + h / 3, w * 0.9F, h / 3)
				: new Rectangle2D.Float(x + w / 3, y + h * 0.05F, w / 3, h * 0.9F);
			scales[j] = scale;
			for (int b = 0; b < 3; b++)
				bands[j][b] = part(scale, part(ranges[b][0]), part(ranges[b][1]), across, 0F, 1F);
			// Across, the axis line runs along the bottom edge of the scale; upright, along its
			// left edge.
			axisY[j] = across
				? new Line2D.Double(scale.getX(), scale.getMaxY(), scale.getMaxX(), scale.getMaxY())
				: new Line2D.Double(scale.getX(), scale.getY(), scale.getX(), scale.getMaxY());
			for (int i = 0; i < row; i++) {
				// Each series takes an equal slice of the breadth, trimmed by 20% of it on each
				// side. For example, 2 series take 0.1 to 0.4 and 0.6 to 0.9.
				float from = (float) i / Math.max(1, row);
				float to = (float) (i + 1) / Math.max(1, row);
				Rectangle2D bar = part(scale, 0F, part(value[i][j]), across, from + (to - from) * 0.2F, to - (to - from) * 0.2F);
				((GeneralPath) itemShapes[i][j]).append(bar, false);
				((GeneralPath) seriesShapes[i]).append(bar, false);
			}
		}
	}

	/**
	 * The piece of the scale between two parts of its length (from its start) and two parts of
	 * its breadth.
	 */
	private static Rectangle2D part(Rectangle2D scale, float start, float end, boolean across, float b0, float b1)
	{
		if (across)
			return new Rectangle2D.Double(scale.getX() + scale.getWidth() * start, scale.getY() + scale.getHeight() * b0,
				scale.getWidth() * (end - start), scale.getHeight() * (b1 - b0));
		// Upright, the length is measured up from the bottom, so a larger part reaches higher.
		return new Rectangle2D.Double(scale.getX() + scale.getWidth() * b0, scale.getMaxY() - scale.getHeight() * end,
			scale.getWidth() * (b1 - b0), scale.getHeight() * (end - start));
	}

	public void paint(Graphics2D g)
	{
		ChartFillPattern gauges[] = objectProperties.getGuagePatterns();
		Color defaults[] = {Color.green, Color.yellow, Color.red};
		for (int j = 0; j < col; j++) {
			for (int b = 0; b < 3; b++) {
				ChartFillPattern fill = gauges != null && b < gauges.length && gauges[b] != null ? gauges[b] : new ChartColorPattern(defaults[b]);
				fill.fill(g, bands[j][b]);
			}
			for (int i = 0; i < row; i++) {
				// Series cycle through the fills; with none set, they are dark gray.
				ChartFillPattern pattern = seriesPattern.length == 0 ? new ChartColorPattern(Color.darkGray) : seriesPattern[i % seriesPattern.length];
				pattern.fill(g, itemShapes[i][j]);
			}
			if (objectProperties.getGaugeBarPen() != null)
				objectProperties.getGaugeBarPen().draw(g, scales[j]);
			else {
				g.setColor(Color.black);
				g.draw(scales[j]);
			}
			g.setColor(Color.black);
			g.draw(axisY[j]);
		}
	}

	/**
	 * @return the value axis line of each gauge
	 */
	public Line2D[] getAxisYShape()
	{
		// Before locate there are no lines, so an empty array is returned.
		return axisY == null ? new Line2D[0] : axisY;
	}

	public boolean searchAxisY(int x, int y)
	{
		for (int j = 0; axisY != null && j < axisY.length; j++)
			if (axisY[j].ptSegDist(x, y) <= 3)
				return true;
		return false;
	}
}
