/*
 * Describes a surface chart: type code 13, always 3D, with a new Surface record as its chart type.
 * Rotation, elevation, depth, gap, height and perspective are forwarded to one Chart3D created
 * with the object, which get3DInfo returns. The wall, floor, series axis and its title are stored
 * as given, cast to their implementation classes, so any other implementation throws
 * ClassCastException.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Chart3D;
import jet.report.xls.Biff;
import jet.report.xls.chart.Surface;

class SurfaceTypeImp extends Type1V implements SurfaceType, Type3D
{
	/**
	 * Created once and mutated in place by the 3D setters; the same instance is returned on every
	 * get3DInfo call.
	 */
	private Chart3D chart3D = new Chart3D( );
	private TitleInfoImp seriesAxisTitle;
	private SeriesAxisInfoImp seriesAxis;
	private AreaInfo wall;
	private AreaInfo floor;

	SurfaceTypeImp( GlobalWorksheet gws )
	{
		super( gws );
	}

	@Override
	public byte getType( )
	{
		return 13;
	}

	@Override
	public boolean is3D( )
	{
		return true;
	}

	@Override
	public Biff getChartType( )
	{
		return new Surface( );
	}

	@Override
	public void setFloorInfo( ChartFloorInfo floorInfo )
	{
		this.floor = (AreaInfo) floorInfo;
	}

	@Override
	public void setSeriesAxis( SeriesAxisInfo axisInfo )
	{
		this.seriesAxis = (SeriesAxisInfoImp) axisInfo;
	}

	@Override
	public void setSeriesAxisTitle( TitleInfo title )
	{
		this.seriesAxisTitle = (TitleInfoImp) title;
	}

	@Override
	public void setWallInfo( ChartWallInfo wallInfo )
	{
		this.wall = (AreaInfo) wallInfo;
	}

	@Override
	public SeriesAxisInfoImp getSeriesAxis( )
	{
		return seriesAxis;
	}

	@Override
	public TitleInfoImp getSeriesAxisTitle( )
	{
		return seriesAxisTitle;
	}

	@Override
	public Chart3D get3DInfo( )
	{
		return chart3D;
	}

	@Override
	public void setRotation( short rotation )
	{
		chart3D.setRotation( rotation );
	}

	@Override
	public void setElevation( short elevation )
	{
		chart3D.setElevation( elevation );
	}

	@Override
	public void setDepth( short depth )
	{
		chart3D.setDepth( depth );
	}

	@Override
	public void setGap( short gap )
	{
		chart3D.setGap( gap );
	}

	@Override
	public void setHeight( short height )
	{
		chart3D.setHeight( height );
	}

	@Override
	public AreaInfo getFloor( )
	{
		return floor;
	}

	@Override
	public AreaInfo getWall( )
	{
		return wall;
	}

	@Override
	public void setPerspective( short perspective )
	{
		// Perspective is stored as the Chart3D distance.
		chart3D.setDistance( perspective );
	}
}
