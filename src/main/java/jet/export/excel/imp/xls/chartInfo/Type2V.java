/*
 * Base for chart types whose series carry two value sets. It keeps Series2V objects in the order
 * added and reports itself only as a 2V series type.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series2VType;
import jet.export.excel.imp.xls.GlobalWorksheet;

abstract class Type2V extends BaseChartType implements Series2VType
{
	private List series = new ArrayList( );

	private GlobalWorksheet gws;

	Type2V( GlobalWorksheet gws )
	{
		this.gws = gws;
	}

	@Override
	public SeriesInfoImp getSeriesImp( int index )
	{
		return getSeriesAt(index);
	}
	
	/**
	 * Shared by getSeries and getSeriesImp so both return the same Series2V; an out-of-range index
	 * throws from the list.
	 */
	private Series2V getSeriesAt( int index )
	{
		return (Series2V) series.get( index );
	}

	@Override
	public void addSeries( Series2VInfo seriesInfo )
	{
		// The cast throws ClassCastException for any Series2VInfo that is not a Series2V.
		series.add( (Series2V) seriesInfo );
	}

	@Override
	public Series2VInfo getSeries( int index )
	{
		return getSeriesAt( index );
	}

	@Override
	public int getSeriesNum( )
	{
		return series.size( );
	}

	@Override
	public boolean is1VSeriesChartType( )
	{
		return false;
	}

	@Override
	public boolean is2VSeriesChartType( )
	{
		return true;
	}

	@Override
	public boolean is3VSeriesChartType( )
	{
		return false;
	}
}
