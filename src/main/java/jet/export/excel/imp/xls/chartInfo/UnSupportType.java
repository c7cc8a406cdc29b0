/*
 * Placeholder stock chart type marked as unsupported: type code -2, no chart record, no series and
 * no 3D. addSeries discards its argument, so getSeriesNum stays 0 and the getters return null for
 * any index.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.StockType;
import jet.report.xls.Biff;

class UnSupportType extends BaseChartType implements StockType
{
	@Override
	public byte getType( )
	{
		return -2;
	}

	@Override
	public Biff getChartType( )
	{
		return null;
	}

	@Override
	public SeriesInfoImp getSeriesImp( int index )
	{
		return null;
	}

	@Override
	public boolean is3D( )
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
		return false;
	}

	@Override
	public void addSeries( Series1VInfo seriesInfo )
	{

	}

	@Override
	public Series1VInfo getSeries( int index )
	{
		return null;
	}

	@Override
	public boolean is1VSeriesChartType( )
	{
		return false;
	}

	@Override
	public int getSeriesNum( )
	{
		return 0;
	}

	/**
	 * Overrides the base check to report this chart type as unsupported.
	 */
	@Override
	boolean isSupport( )
	{
		return false;
	}
}
