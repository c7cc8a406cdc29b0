package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * A ball gauge chart: a table with a column a category and a row a series, a ball in each cell
 * filled in the fill of the gauge band its value falls in (normal, alert or error; none outside
 * them). Grid lines part the columns (vertical) and the rows (horizontal).
 */
public class Graph2DGuageBalls extends Chart2DObject
{
	private Shape verticalGrid[] = new Shape[0];
	private Shape horizonalGrid[] = new Shape[0];

	Graph2DGuageBalls(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void locate()
	{
		super.locate();
		// the graph area lies in the paper, relative to its corner
		Rectangle area = new Rectangle(paper.getGraphArea());
		area.translate(paper.x, paper.y);
		// With no categories or series, the max(1, ...) keeps the cell size finite.
		float w = area.width / (float) Math.max(1, col);
		float h = area.height / (float) Math.max(1, row);
		// The ball takes 70% of the smaller side of its cell, but never less than 4 pixels, so it
		// can overflow a tiny cell.
		float d = Math.max(4F, Math.min(w, h) * 0.7F);
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				float cx = area.x + (j + 0.5F) * w;
				float cy = area.y + (i + 0.5F) * h;
				Ellipse2D ball = new Ellipse2D.Float(cx - d / 2, cy - d / 2, d, d);
				((GeneralPath) itemShapes[i][j]).append(ball, false);
				((GeneralPath) seriesShapes[i]).append(ball, false);
			}
		// One line lies between each pair of neighbouring columns. With 0 or 1 column there are
		// none, and max(0, ...) avoids a negative array size.
		verticalGrid = new Shape[Math.max(0, col - 1)];
		for (int j = 1; j < col; j++)
			verticalGrid[j - 1] = new Line2D.Float(area.x + j * w, area.y, area.x + j * w, area.y + area.height);
		horizonalGrid = new Shape[Math.max(0, row - 1)];
		for (int i = 1; i < row; i++)
			horizonalGrid[i - 1] = new Line2D.Float(area.x, area.y + i * h, area.x + area.width, area.y + i * h);
	}

	/**
	 * @return the gauge band the value falls in, 0 normal, 1 alert, 2 error, -1 none
	 */
	private int band(float v)
	{
		// The bands are tried error first, then alert, then normal, so where ranges overlap the
		// more severe band wins.
		if (v >= objectProperties.getGaugeErrorValueMin() && v <= objectProperties.getGaugeErrorValueMax())
			return 2;
		if (v >= objectProperties.getGaugeAlertValueMin() && v <= objectProperties.getGaugeAlertValueMax())
			return 1;
		if (v >= objectProperties.getGaugeNormalValueMin() && v <= objectProperties.getGaugeNormalValueMax())
			return 0;
		return -1;
	}

	public void paint(Graphics2D g)
	{
		ChartFillPattern gauges[] = objectProperties.getGuagePatterns();
		Color defaults[] = {Color.green, Color.yellow, Color.red};
		g.setColor(Color.lightGray);
		for (int k = 0; k < verticalGrid.length; k++)
			g.draw(verticalGrid[k]);
		for (int k = 0; k < horizonalGrid.length; k++)
			g.draw(horizonalGrid[k]);
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				int b = band(value[i][j]);
				if (b >= 0) {
					// The band's own fill is used when set; otherwise green, yellow or red.
					ChartFillPattern fill = gauges != null && b < gauges.length && gauges[b] != null ? gauges[b] : new ChartColorPattern(defaults[b]);
					fill.fill(g, itemShapes[i][j]);
				}
				// Every ball gets an outline, including those outside all bands.
				g.setColor(Color.darkGray);
				g.draw(itemShapes[i][j]);
			}
	}

	public Shape[] getVerticalGrid()
	{
		return verticalGrid;
	}

	public Shape[] getHorizonalGrid()
	{
		return horizonalGrid;
	}

	public boolean searchVerticalGrid(int x, int y)
	{
		return hits(verticalGrid, x, y);
	}

	public boolean searchHorizonalGrid(int x, int y)
	{
		return hits(horizonalGrid, x, y);
	}

	private static boolean hits(Shape lines[], int x, int y)
	{
		for (int k = 0; k < lines.length; k++)
			if (lines[k].intersects(x - 3, y - 3, 6, 6))
				return true;
		return false;
	}
}
