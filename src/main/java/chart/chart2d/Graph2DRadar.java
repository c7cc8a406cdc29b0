/*
 * Draws a radar chart. locate places each value at its spoke index and a height scaled by unitY,
 * lets the layer turn those points into screen points, and builds a closed polygon for each series
 * plus an 8-pixel circle for each item. paint then fills each polygon when asked, outlines it and
 * fills the item circles, using the shapes locate built.
 */
package chart.chart2d;

import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * A radar chart: the values of a series on the spokes of the radar layer, joined into a polygon
 * a series, filled see-through where the properties ask for it. Each item is picked at a small
 * square around its point.
 */
public class Graph2DRadar extends Chart2DObject
{
	private float points[][];
	private float tPoints[][];

	Graph2DRadar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void locate()
	{
		super.locate();
		points = new float[row * col][2];
		tPoints = new float[row * col][2];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				// In layer coordinates x is the spoke index and y the value scaled by unitY;
				// layer.transform writes the screen points to tPoints, series by series at i * col
				// + j.
				points[i * col + j][0] = j;
				points[i * col + j][1] = unitY * layer.availableValue(value[i][j]);
			}
		layer.transform(points, tPoints);
		for (int i = 0; i < row; i++) {
			GeneralPath polygon = (GeneralPath) seriesShapes[i];
			for (int j = 0; j < col; j++) {
				float p[] = tPoints[i * col + j];
				if (j == 0)
					polygon.moveTo(p[0], p[1]);
				else
					polygon.lineTo(p[0], p[1]);
				((GeneralPath) itemShapes[i][j]).append(new Ellipse2D.Float(p[0] - 4, p[1] - 4, 8, 8), false);
			}
			// With no items the path has no moveTo, so closePath is skipped.
			if (col > 0)
				polygon.closePath();
		}
	}

	public void paint(Graphics2D g)
	{
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(Math.max(1, objectProperties.getLineThickness())));
		for (int i = 0; i < row; i++) {
			ChartFillPattern pattern = seriesPattern.length == 0 ? new ChartColorPattern(Color.gray) : seriesPattern[i % seriesPattern.length];
			if (objectProperties.isRadarIsFill()) {
				// Cloning keeps the series pattern opaque for the outline and markers.
				// Transparence is a percent: 30 gives alpha 0.7.
				ChartFillPattern fill = (ChartFillPattern) pattern.clone();
				fill.setAlpha(1F - objectProperties.getRadarFillTransparence() / 100F);
				fill.fill(g, seriesShapes[i]);
			}
			g.setPaint(pattern.getPaint(g, seriesShapes[i].getBounds2D()));
			g.draw(seriesShapes[i]);
			for (int j = 0; j < col; j++)
				pattern.fill(g, itemShapes[i][j]);
		}
		g.setStroke(old);
	}
}
