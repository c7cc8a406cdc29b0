package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * A series of a 3D bar or column chart, one value a category.
 */
class BC3DSeries extends Series1V implements BarColumn3DTypeSeriesInfo
{
	BC3DSeries( String seriesName, GlobalWorksheet gws )
	{
		super( seriesName, gws );
	}
}
