package chart;

import chart.properties.ChartWallProperties;

/**
 * The wall behind the graphs of a 2D paper, as the user picks it: its properties (border and
 * fills), the name it is picked under and whether it is picked. The layer of the paper draws it.
 */
public class ChartWall extends ChartObject
{
	/**
	 * May be null, in which case the layer draws no wall.
	 */
	private ChartWallProperties properties;
	private String type;
	/**
	 * 1 while the wall is picked, 0 otherwise.
	 */
	private int status;

	public ChartWallProperties getProperties()
	{
		return properties;
	}

	public void setProperties(ChartWallProperties properties)
	{
		this.properties = properties;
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
	 * Returns 1 while the wall is selected, 0 otherwise.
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
