package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Unknown1;

/**
 * A series of a 3D bar or column chart, one value a category. Its bar shape goes into the 0x105f
 * record of each data format: the low byte is the riser (0 box, 1 round), the high byte the taper
 * (0 none, 1 to the top of each bar, 2 to the axis maximum).
 */
class BC3DSeries extends Series1V implements BarColumn3DTypeSeriesInfo
{
	private byte shape = 1;

	BC3DSeries( String seriesName, GlobalWorksheet gws )
	{
		super( seriesName, gws );
	}

	/**
	 * 1 box, 2 pyramid, 3 pyramid to max, 4 cylinder, 5 cone, 6 cone to max; other values give
	 * a box.
	 */
	public void setShape( byte shape )
	{
		this.shape = shape;
	}

	protected Unknown1 getUnknown1( )
	{
		// A shape outside 1 to 6 writes 0, a box without taper.
		if ( shape < 1 || shape > 6 )
			return new Unknown1( (short) 0 );
		// Shapes 4 to 6 are round, and 1 to 3 are boxes.
		int riser = shape >= 4 ? 1 : 0;
		// The taper repeats every three shapes: e.g. 5 gives riser 1 and taper 1, value 0x0101.
		int taper = ( shape - 1 ) % 3;
		return new Unknown1( (short) ( riser | ( taper << 8 ) ) );
	}
}
