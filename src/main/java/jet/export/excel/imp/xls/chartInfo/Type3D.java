package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.imp.xls.chart.Chart3D;

/**
 * A chart type drawn in 3D: its Chart3D record, its series axis with the axis' title, and its
 * wall and floor.
 */
interface Type3D
{
	/**
	 * Asked for only when the type's is3D() is also true.
	 */
	Chart3D get3DInfo( );

	SeriesAxisInfoImp getSeriesAxis( );

	TitleInfoImp getSeriesAxisTitle( );

	AreaInfo getWall( );

	AreaInfo getFloor( );
}
