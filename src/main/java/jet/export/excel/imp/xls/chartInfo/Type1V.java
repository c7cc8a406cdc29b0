/*
 * Base for chart types whose series each carry one value set. Series are kept in the order added,
 * so getSeries(i) returns the i-th series added, and the type reports itself only as a 1V series
 * type.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;
import jet.export.excel.imp.xls.GlobalWorksheet;

abstract class Type1V extends BaseChartType implements Series1VType
{
	private List series = new ArrayList( );

	protected GlobalWorksheet gws;

	Type1V( GlobalWorksheet gws )
	{
		this.gws = gws;
	}

	@Override
	public void addSeries( Series1VInfo seriesInfo )
	{
		// The cast throws ClassCastException for any Series1VInfo that is not a Series1V.
		series.add( (Series1V) seriesInfo );
	}

	@Override
	public Series1VInfo getSeries( int index )
	{
		return (Series1VInfo) series.get( index );
	}

	@Override
	public int getSeriesNum( )
	{
		return series.size( );
	}

	@Override
	public boolean is1VSeriesChartType( )
	{
		return true;
	}

	@Override
	public boolean is2VSeriesChartType( )
	{
		return false;
	}

	@Override
	public boolean is3VSeriesChartType( )
	{
		return false;
	}

	@Override
	public SeriesInfoImp getSeriesImp( int index )
	{
		// An index outside the list throws IndexOutOfBoundsException from the list.
		return (SeriesInfoImp)getSeries( index );
	}
}
