/*
 * Adds no behaviour of its own: it is a Series1V that also declares the area, bar/column, stock
 * and surface series interfaces, so a single class serves all four chart kinds.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.AreaTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnTypeSeriesInfo;
import jet.export.excel.api.chart.StockTypeSeriesInfo;
import jet.export.excel.api.chart.SurfaceTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * Series implementing AreaTypeSeriesInfo, BarColumnTypeSeriesInfo,
 * StockTypeSeriesInfo and SurfaceTypeSeriesInfo
 */
class Simple1VSeries extends Series1V implements AreaTypeSeriesInfo, BarColumnTypeSeriesInfo, StockTypeSeriesInfo, SurfaceTypeSeriesInfo
{


	Simple1VSeries( String seriesName, GlobalWorksheet gws )
	{
		super( seriesName, gws );
	}

}
