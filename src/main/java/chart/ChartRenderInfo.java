package chart;

import chart.data.ChartTypeInfo;

import java.util.List;

/**
 * What a paper needs to know before it lays out its axes: the X range shared by its layers and,
 * for the primary and secondary layer (null where that side is not used), the Y range and the
 * kind of data the layer holds.
 */
public class ChartRenderInfo
{
	public double xMin;
	public double xMax;
	/** The X axis is divided by lines (a layer of line and area charts only), not by columns. */
	public boolean xAxisLineUnit;
	public ChartLayerRenderInfo primLayer;
	public ChartLayerRenderInfo secLayer;
	private List legendIconStyleList;

	/**
	 * @return the icon styles the legend gives its entries, or null before it has laid out
	 */
	public List getLegendIconStyleList()
	{
		return legendIconStyleList;
	}

	public void setLegendIconStyleList(List iconStyleList)
	{
		this.legendIconStyleList = iconStyleList;
	}

	/**
	 * One layer of a paper. Its coordinate type comes from the chart type of the layer: 0 no
	 * axes (pie, dial gauge, 3D surface), 1 category X and numeric Y (bar, line, area, stock),
	 * 2 the same turned on its side (bench), 3 numeric X and Y (scatter, bubble), 4 radar, 5 a
	 * numeric Y only (bar and ball gauges), 6 bullet, which may lie either way.
	 */
	public static class ChartLayerRenderInfo
	{
		public double yMin;
		public double yMax;
		public boolean allIsIntegerData;
		public boolean depthEnable;
		public boolean allLineArea;
		public boolean hasBubble;
		public boolean hasPercent;
		private int coordinateType;

		public ChartLayerRenderInfo(int chartType)
		{
			switch(ChartTypeInfo.getPrimType(chartType))
			{
				case 0:
				case 2:
				case 3:
				case 10:
					coordinateType = 1;
					break;
				case 1:
					coordinateType = 2;
					break;
				case 8:
				case 9:
					coordinateType = 3;
					break;
				case 5:
					coordinateType = 4;
					break;
				case 6:
					coordinateType = ChartTypeInfo.getSubType(chartType) == 0 ? 0 : 5;
					break;
				case 11:
					coordinateType = 6;
					break;
				default:
					coordinateType = 0;
			}
		}

		public int getCoordinateType()
		{
			return coordinateType;
		}

		/**
		 * Layers drawn between two axes stand in front of a wall; pies, gauges and radars do not.
		 */
		public boolean isHasWall()
		{
			return coordinateType == 1 || coordinateType == 2 || coordinateType == 3 || coordinateType == 6;
		}
	}
}
