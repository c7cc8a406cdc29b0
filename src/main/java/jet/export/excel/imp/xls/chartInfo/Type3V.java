package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.Series3VType;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * Holds series with three value sets each; only Series3V instances are accepted, and any other
 * type fails with a class cast error.
 */
abstract class Type3V extends BaseChartType implements Series3VType
{
	private List series = new ArrayList( );

	protected GlobalWorksheet gws;

	Type3V( GlobalWorksheet gws )
	{
		this.gws = gws;
	}

	@Override
	public SeriesInfoImp getSeriesImp( int index )
	{
		// Only Series3V instances get into the list, since addSeries casts each one.
		return (Series3V) series.get( index );
	}

	@Override
	public void addSeries( Series3VInfo seriesInfo )
	{
		// The cast rejects other series types when they are added rather than when they are read.
		series.add( (Series3V) seriesInfo );
	}

	@Override
	public Series3VInfo getSeries( int index )
	{
		return (Series3V) series.get( index );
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
		return false;
	}

	@Override
	public boolean is3VSeriesChartType( )
	{
		// Three value sets per series, so the x axis is a value axis, not a category axis.
		return true;
	}
}
