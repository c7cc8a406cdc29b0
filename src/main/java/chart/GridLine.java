package chart;

import chart.axis.ChartAxis;

/**
 * The grid lines of one axis of a paper, as the user picks them: the axis they belong to (whose
 * properties hold the grid pen), the name they were picked under ("x1", "y1", "x2", "y2",
 * "z") and whether they are selected.
 */
public class GridLine extends ChartObject
{
	/**
	 * The grid pen and whether the grid shows are both read from this axis's properties.
	 */
	private ChartAxis axis;
	private String type;
	private int status;

	public ChartAxis getAxis()
	{
		return axis;
	}

	public void setAxis(ChartAxis axis)
	{
		this.axis = axis;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Returns 1 while the grid lines are selected, 0 otherwise.
	 */
	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
