package jet.export.excel.imp.xls.chartInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.ComboChartInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xls.BLabel;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Axis;
import jet.export.excel.imp.xls.chart.AxisLineFormat;
import jet.export.excel.imp.xls.chart.CaterRange;
import jet.export.excel.imp.xls.chart.ChartFormat;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.Ifmt;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.export.excel.imp.xls.chart.Tick;
import jet.export.excel.imp.xls.chart.ValueRange;
import jet.report.xls.BNumber;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.End;
import jet.report.xls.chart.SiIndex;

/**
 * A chart of the xls writer: one chart type, or two in a combination chart where the second one
 * is drawn on the secondary axes, with its title, legend, chart and plot areas and axes. The sheet
 * asks it for the records of each part of the chart substream in the order the substream takes
 * them, and for the values of series that refer to no cells, which follow the chart as numbers
 * (and category texts) in rows of points and columns of series.
 */
public class ChartInfoImp implements ComboChartInfo
{
	/** ObjectLink targets of the titles */
	private static final short LINK_CHART = 1;
	private static final short LINK_VALUE_AXIS = 2;
	private static final short LINK_CATEGORY_AXIS = 3;
	private static final short LINK_SERIES_AXIS = 7;

	private GlobalWorksheet gws;

	/** the chart type on the primary axes, and the one on the secondary axes */
	private BaseChartType firstType;
	private BaseChartType secondType;

	private TitleInfoImp chartTitle;
	private TitleInfoImp xAxisTitle;
	private TitleInfoImp valueAxisTitle;
	private TitleInfoImp secondValAxisTitle;

	private AreaInfo chartArea;
	private AreaInfo plotArea;
	private LegendInfoImp legend;
	private boolean showDataTable;

	private AxisInfoImp xAxis;
	private ValAxisInfoImp valAxis;
	private AxisInfoImp secondXAxis;
	private ValAxisInfoImp secondValAxis;

	/**
	 * @param primary whether the type is drawn on the primary axes; a single chart always is.
	 */
	public ChartInfoImp( TypeInfo type, GlobalWorksheet gws, boolean primary )
	{
		// A single type may sit on the secondary group alone; primaryType() then falls back to it.
		this.gws = gws;
		if ( primary )
			firstType = (BaseChartType) type;
		else
			secondType = (BaseChartType) type;
	}

	// ---------------------------------------------------------------- ChartInfo

	public TitleInfo getChartTitle( )
	{
		return chartTitle;
	}

	public void setChartTitle( TitleInfo title )
	{
		chartTitle = (TitleInfoImp) title;
	}

	public void setChartAreaInfo( ChartAreaInfo chartAreaInfo )
	{
		chartArea = (AreaInfo) chartAreaInfo;
	}

	public void setChartLegend( LegendInfo legend )
	{
		this.legend = (LegendInfoImp) legend;
	}

	public void setChartPlotInfo( ChartPlotAreaInfo chartPlotArea )
	{
		plotArea = (AreaInfo) chartPlotArea;
	}

	/**
	 * The data table is not written by this writer; the setting is kept.
	 */
	public void setIsShowDataTable( boolean showDataTable )
	{
		this.showDataTable = showDataTable;
	}

	/**
	 * The types in chart group order: the primary one first.
	 */
	public TypeInfo[] getTypeList( )
	{
		if ( firstType != null && secondType != null )
			return new TypeInfo[]{firstType, secondType};
		// With one type the array has one entry, whichever group holds it.
		return new TypeInfo[]{firstType != null ? firstType : secondType};
	}

	/**
	 * A combination chart has a type on each of the two axis groups.
	 */
	public boolean isComboChart( )
	{
		return firstType != null && secondType != null;
	}

	public TitleInfo getXAxisTitle( )
	{
		return xAxisTitle;
	}

	public void setXAxisTitle( TitleInfo title )
	{
		xAxisTitle = (TitleInfoImp) title;
	}

	public TitleInfo getValueAxisTitle( )
	{
		return valueAxisTitle;
	}

	public void setValueAxisTitle( TitleInfo title )
	{
		valueAxisTitle = (TitleInfoImp) title;
	}

	public void setXAxisInfo( CatAxisInfo axisInfo )
	{
		xAxis = (AxisInfoImp) axisInfo;
	}

	public void setXAxisInfo( ValAxisInfo axisInfo )
	{
		// A value x axis is kept in the same field; addAxes tells the two apart by the object's
		// class.
		xAxis = (AxisInfoImp) axisInfo;
	}

	public void setValAxisInfo( ValAxisInfo axisInfo )
	{
		valAxis = (ValAxisInfoImp) axisInfo;
	}

	public boolean isCatXAxisNeededShown( )
	{
		// A category x axis only for types with one value per point; the others get a value x
		// axis.
		return hasAxes( primaryType( ) ) && primaryType( ).is1VSeriesChartType( );
	}

	public boolean isValXAxisNeededShown( )
	{
		return hasAxes( primaryType( ) ) && !primaryType( ).is1VSeriesChartType( );
	}

	public boolean isValAxisNeededShown( )
	{
		return hasAxes( primaryType( ) );
	}

	// ---------------------------------------------------------------- ComboChartInfo

	/**
	 * Adds the type on the axis group that has none yet; a group takes one type, so a second type
	 * for the same group is refused.
	 */
	public boolean addChartType( TypeInfo typeInfo, boolean primary )
	{
		BaseChartType type = (BaseChartType) typeInfo;
		// An unsupported type is refused before any group is filled.
		if ( !type.isSupport( ) )
			return false;
		if ( primary && firstType == null )
		{
			firstType = type;
			return true;
		}
		if ( !primary && secondType == null )
		{
			secondType = type;
			return true;
		}
		// The group already has a type, which stays.
		return false;
	}

	public void setSecondXAxis( CatAxisInfo axisInfo )
	{
		secondXAxis = (AxisInfoImp) axisInfo;
	}

	public void setSecondXAxis( ValAxisInfo axisInfo )
	{
		secondXAxis = (AxisInfoImp) axisInfo;
	}

	public void setSecondValAxis( ValAxisInfo axisInfo )
	{
		secondValAxis = (ValAxisInfoImp) axisInfo;
	}

	public TitleInfo getSecondValAxisTitle( )
	{
		return secondValAxisTitle;
	}

	public void setSecondValAxisTitle( TitleInfo title )
	{
		secondValAxisTitle = (TitleInfoImp) title;
	}

	public boolean isSecondCatXAxisNeededShown( )
	{
		// For a single chart secondType is null, and hasAxes answers false for it, so the call is
		// never reached.
		return hasAxes( secondType ) && secondType.is1VSeriesChartType( );
	}

	public boolean isSecondValXAxisNeededShown( )
	{
		return hasAxes( secondType ) && !secondType.is1VSeriesChartType( );
	}

	public boolean isSecondValAxisNeededShown( )
	{
		return hasAxes( secondType );
	}

	// ---------------------------------------------------------------- what the sheet writes

	/**
	 * Finishes the series' data before the chart is written or kept for later.
	 */
	public void readyWrite( )
	{
		TypeInfo[] types = getTypeList( );
		for ( int i = 0; i < types.length; i++ )
		{
			( (BaseChartType) types[i] ).finishData( );
		}
		// Called for its side effect: every type learns the total series count.
		getSeriesTotalNumber( );
	}

	/**
	 * Whether a series takes its name or values from cells, so the chart waits for the sheets.
	 */
	public boolean hasRef( )
	{
		TypeInfo[] types = getTypeList( );
		for ( int i = 0; i < types.length; i++ )
		{
			BaseChartType type = (BaseChartType) types[i];
			for ( int j = 0; j < type.getSeriesNum( ); j++ )
			{
				// The first series with a reference is enough.
				if ( type.getSeriesImp( j ).hasRef( ) )
					return true;
			}
		}
		return false;
	}

	/**
	 * Tells every series how many series the chart has, which their formats number points by,
	 * and returns that count.
	 */
	public int getSeriesTotalNumber( )
	{
		TypeInfo[] types = getTypeList( );
		int total = 0;
		for ( int i = 0; i < types.length; i++ )
		{
			// The total spans both groups, e.g. 2 primary and 3 secondary series give 5 to each
			// type.
			total += types[i].getSeriesNum( );
		}
		for ( int i = 0; i < types.length; i++ )
		{
			( (BaseChartType) types[i] ).updateSeriesNum( total );
		}
		return total;
	}

	/** the chart area, framed right after the chart's scale records */
	public AreaInfo getAreaInfo( )
	{
		return chartArea;
	}

	/** the plot area, framed after the primary axes */
	public AreaInfo getPlotArea( )
	{
		return plotArea;
	}

	/**
	 * The records before the chart's scale: this writer adds none.
	 */
	public List getUnknownBegin( )
	{
		// A new empty list each call, so a caller may add to it.
		return new ArrayList( );
	}

	/**
	 * The records before the chart's End: this writer adds none.
	 */
	public List getUnknownEnd( )
	{
		return new ArrayList( );
	}

	/**
	 * This writer adds no extension record after the axes.
	 */
	public boolean hasAxisUnknown( )
	{
		return false;
	}

	/**
	 * The primary axes, then the primary chart group with the legend.
	 */
	public List getAxisRecords( ) throws IOException
	{
		BaseChartType type = primaryType( );
		List list = new ArrayList( );
		// Pie and doughnut charts have no axes, so for them the list is empty.
		if ( hasAxes( type ) )
			addAxes( list, type, xAxis, valAxis );
		return list;
	}

	/**
	 * The chart group of the primary axes: ChartFormat, the type's record, its 3D record and the
	 * legend.
	 */
	public List getFirstChart( ) throws IOException
	{
		// Group index 0 even when the only type was added as secondary, since primaryType() falls
		// back to it.
		return chartGroup( primaryType( ), (short) 0, true );
	}

	/**
	 * The secondary axes and their chart group.
	 */
	public List getSecondAxisRecords( ) throws IOException
	{
		List list = new ArrayList( );
		// A single chart writes no secondary group, even when its only type was added as
		// secondary.
		if ( !isComboChart( ) )
			return list;
		if ( hasAxes( secondType ) )
			addAxes( list, secondType, secondXAxis, secondValAxis );
		// Group index 1, and no legend: the legend is written only with the first group.
		list.addAll( chartGroup( secondType, (short) 1, false ) );
		return list;
	}

	/**
	 * The chart's title and the axes' titles.
	 */
	public List getTitleRecords( ) throws IOException
	{
		List list = new ArrayList( );
		if ( chartTitle != null )
			list.addAll( chartTitle.getTitle( LINK_CHART ) );
		if ( xAxisTitle != null )
			list.addAll( xAxisTitle.getTitle( LINK_CATEGORY_AXIS ) );
		// Only one value-axis title is written, linked to target 2; the secondary axis' title is
		// used only when the primary one has none.
		if ( valueAxisTitle != null )
			list.addAll( valueAxisTitle.getTitle( LINK_VALUE_AXIS ) );
		else if ( secondValAxisTitle != null )
			list.addAll( secondValAxisTitle.getTitle( LINK_VALUE_AXIS ) );
		BaseChartType type = primaryType( );
		// A series-axis title is written only for a 3D primary type.
		if ( type instanceof Type3D && ( (Type3D) type ).getSeriesAxisTitle( ) != null )
			list.addAll( ( (Type3D) type ).getSeriesAxisTitle( ).getTitle( LINK_SERIES_AXIS ) );
		return list;
	}

	/**
	 * The axes' label fonts and formats are written with the axes, so nothing follows the titles.
	 */
	public List getFirstAxisFormatRecords( )
	{
		return new ArrayList( );
	}

	public List getSecondAxisFormatRecords( )
	{
		return new ArrayList( );
	}

	/**
	 * The data labels of every series.
	 */
	public List getDataLabelRecords( )
	{
		List list = new ArrayList( );
		TypeInfo[] types = getTypeList( );
		for ( int i = 0; i < types.length; i++ )
		{
			list.addAll( ( (BaseChartType) types[i] ).collectSeriesItems( ) );
		}
		return list;
	}

	/**
	 * The values of the series that refer to no cells: the category values or texts (SiIndex 1),
	 * the values (2) and the bubble sizes (3), one column a series and one row a point.
	 */
	public List produceDataRecords( ) throws IOException
	{
		List list = new ArrayList( );
		List series = allSeries( );
		for ( short index = 1; index <= 3; index++ )
		{
			// Each of the three blocks opens with its SiIndex, even when no series has values for
			// it.
			list.add( new SiIndex( index ) );
			for ( int col = 0; col < series.size( ); col++ )
			{
				SeriesInfoImp s = (SeriesInfoImp) series.get( col );
				// Category texts take the place of numeric x values for this series; its x values
				// are then not written.
				if ( index == 1 && s.getXValueRef( ) == null && s.getCategories( ) != null )
				{
					String[] categories = s.getCategories( );
					for ( int row = 0; row < categories.length; row++ )
					{
						// A null text leaves the cell empty, and the later rows keep their
						// positions.
						if ( categories[row] != null )
							list.add( new BLabel( row, col, categories[row] ) );
					}
					continue;
				}
				// A value set that comes from cells writes nothing here.
				double[] values = index == 1 ? ( s.getXValueRef( ) == null ? s.getXValues( ) : null )
						: index == 2 ? ( s.getYValueRef( ) == null ? s.getYValues( ) : null )
								: ( s.getY1ValueRef( ) == null ? s.getY1Values( ) : null );
				if ( values == null )
					continue;
				for ( int row = 0; row < values.length; row++ )
				{
					// NaN marks a missing point; that cell is left out rather than written as a
					// number.
					if ( !Double.isNaN( values[row] ) )
						list.add( new BNumber( row, col, 0, values[row] ) );
				}
			}
		}
		return list;
	}

	/**
	 * The rows the data takes: the most points of a series.
	 */
	public int getDataRowNumber( )
	{
		List series = allSeries( );
		int rows = 0;
		for ( int i = 0; i < series.size( ); i++ )
		{
			SeriesInfoImp s = (SeriesInfoImp) series.get( i );
			// The longest value set over all series, e.g. series of 3 and 5 points give 5 rows.
			rows = Math.max( rows, s.getXValueSize( ) );
			rows = Math.max( rows, s.getYValueSize( ) );
			rows = Math.max( rows, s.getY1ValueSize( ) );
		}
		return rows;
	}

	/**
	 * The columns the data takes: one a series.
	 */
	public short getDataColumnNumber( )
	{
		// One column per series over both groups, in the order of getTypeList.
		return (short) allSeries( ).size( );
	}

	// ---------------------------------------------------------------- helpers

	private BaseChartType primaryType( )
	{
		// The secondary type stands in when the chart has no primary one.
		return firstType != null ? firstType : secondType;
	}

	/**
	 * Pie and doughnut charts have no axes.
	 */
	private static boolean hasAxes( BaseChartType type )
	{
		// A null type counts as having no axes, so callers need not check for a missing secondary
		// type.
		return type != null && !( type instanceof PieTypeImp ) && !( type instanceof DoughnutTypeImp );
	}

	private List allSeries( )
	{
		List list = new ArrayList( );
		TypeInfo[] types = getTypeList( );
		for ( int i = 0; i < types.length; i++ )
		{
			BaseChartType type = (BaseChartType) types[i];
			for ( int j = 0; j < type.getSeriesNum( ); j++ )
			{
				list.add( type.getSeriesImp( j ) );
			}
		}
		return list;
	}

	/**
	 * ChartFormat, Begin, the type's record, the 3D record of a 3D type, the legend of the first
	 * group, End.
	 */
	private List chartGroup( BaseChartType type, short groupIndex, boolean withLegend )
	{
		List list = new ArrayList( );
		list.add( new ChartFormat( type.getColorFormat( ), groupIndex ) );
		list.add( new Begin( ) );
		list.add( type.getChartType( ) );
		// is3D() alone is not enough; the type must also implement Type3D to give its 3D record.
		if ( type.is3D( ) && type instanceof Type3D )
			list.add( ( (Type3D) type ).get3DInfo( ) );
		if ( withLegend && legend != null )
			list.addAll( legend.getLegend( ) );
		list.add( new End( ) );
		return list;
	}

	/**
	 * The x axis (categories, or values for scatter and bubble charts), the value axis and, for
	 * 3D types, the series axis.
	 */
	private void addAxes( List list, BaseChartType type, AxisInfoImp x, ValAxisInfoImp value )
	{
		// type3D stays null for 2D types, which then get no wall, floor or series axis.
		Type3D type3D = type.is3D( ) && type instanceof Type3D ? (Type3D) type : null;
		// A value x axis carries no wall; in a 3D chart the wall goes with the category axis and
		// the floor with the value axis.
		if ( x instanceof ValAxisInfoImp )
		{
			list.addAll( valueAxis( Axis.CATORXAXIS, (ValAxisInfoImp) x, null ) );
		}
		else
		{
			// A null x axis also ends up here and gets the default category records.
			list.addAll( categoryAxis( (CatAxisInfoImp) x, type3D == null ? null : type3D.getWall( ) ) );
		}
		list.addAll( valueAxis( Axis.VALUEAXIS, value, type3D == null ? null : type3D.getFloor( ) ) );
		if ( type3D != null && type3D.getSeriesAxis( ) != null )
		{
			SeriesAxisInfoImp axis = type3D.getSeriesAxis( );
			List records = new ArrayList( );
			records.add( new Axis( Axis.SERIESAXIS ) );
			records.add( new Begin( ) );
			// Crossing at 1; the label and tick intervals come from the series axis.
			records.add( new CaterRange( (short) 1, axis.getLabelInterval( ),
					axis.getTickMarkInterval( ), axis.getOption( ) ) );
			addAxisFormat( records, axis, null );
			records.add( new End( ) );
			list.addAll( records );
		}
	}

	private List categoryAxis( CatAxisInfoImp axis, AreaInfo wall )
	{
		List list = new ArrayList( );
		list.add( new Axis( Axis.CATORXAXIS ) );
		list.add( new Begin( ) );
		if ( axis == null )
			list.add( new CaterRange( (short) 1, (short) 1, (short) 1, (short) 1 ) );
		else
			list.add( new CaterRange( axis.getYAxisCrossPositionValue( ),
					axis.getLabelIntervalValue( ), axis.getTickMarkIntervalValue( ),
					axis.getOption( ) ) );
		addAxisFormat( list, axis, wall );
		list.add( new End( ) );
		return list;
	}

	private List valueAxis( short axisType, ValAxisInfoImp axis, AreaInfo floor )
	{
		List list = new ArrayList( );
		list.add( new Axis( axisType ) );
		list.add( new Begin( ) );
		if ( axis == null )
			list.add( new ValueRange( 0, 0, 0, 0, 0, (short) 0x1F ) );
		else
			list.add( new ValueRange( axis.minValue, axis.maxValue, axis.majorInterval,
					axis.minorInterval, axis.crossPosition, axis.flags ) );
		addAxisFormat( list, axis, floor );
		list.add( new End( ) );
		return list;
	}

	/**
	 * The number format, the tick marks and labels, the labels' font, the axis line, the grid
	 * lines and the wall or floor of a 3D chart.
	 */
	private void addAxisFormat( List list, AxisInfoImp axis, AreaInfo area )
	{
		if ( axis != null && axis.getFormat( ) != null )
			list.add( new Ifmt( gws.getFormatIndex( axis.getFormat( ) ) ) );
		Tick tick = axis == null ? null : axis.getTick( );
		if ( tick == null )
			// ticks outside, labels next to the axis, automatic color and rotation
			tick = new Tick( (byte) 2, (byte) 0, (byte) 3, (byte) 1, 0, (short) 0x23, (short) 0x4D,
					(short) 0 );
		list.add( tick );
		if ( axis != null && axis.getFont( ) != null )
		{
			// The font is readied before its index is taken, so the index is looked up for the
			// finished font.
			axis.getFont( ).readyWrite( );
			list.add( new Fontx( (short) gws.getFontIndex( axis.getFont( ) ) ) );
		}
		// Each LineFormat follows an AxisLineFormat that says what it draws: the axis line, a grid
		// or the wall or floor.
		list.add( new AxisLineFormat( AxisLineFormat.ITSELF ) );
		if ( axis != null && axis.getAxisStyle( ) != null )
			list.add( axis.getAxisStyle( ).getFormat( ) );
		else
			list.add( new LineFormat( 0, (short) 0, (short) -1, (short) 9, (short) 0x4D ) );
		if ( axis != null && axis.getMajorGridLine( ) != null )
		{
			list.add( new AxisLineFormat( AxisLineFormat.MAJORGRID ) );
			list.add( axis.getMajorGridLine( ).getFormat( ) );
		}
		if ( axis != null && axis.getMinorGridLine( ) != null )
		{
			list.add( new AxisLineFormat( AxisLineFormat.MINORGRID ) );
			list.add( axis.getMinorGridLine( ).getFormat( ) );
		}
		// The wall or floor comes last, after any grid lines.
		if ( area != null )
		{
			list.add( new AxisLineFormat( AxisLineFormat.WALLORFLOOR ) );
			list.add( area.getLineFormat( ) );
			list.addAll( area.getAreaFormats( ) );
		}
	}
}
