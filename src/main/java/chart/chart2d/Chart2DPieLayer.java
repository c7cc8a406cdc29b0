package chart.chart2d;

import java.awt.Graphics2D;

/**
 * The layer of a paper whose graphs draw without a coordinate system of their own, as pies and
 * dial gauges do: the graphs take the whole graph area and place their shapes themselves; the
 * layer draws no axes and no grid.
 */
public class Chart2DPieLayer extends Chart2DLayer
{
	public Chart2DPieLayer(Chart2DPaper paper)
	{
		super(paper);
	}

	/**
	 * Left empty, as graphs on this layer place themselves and have no axes or grid to draw.
	 */
	public void paintAxis(Graphics2D g)
	{
	}

	public void paintGrid(Graphics2D g)
	{
	}
}
