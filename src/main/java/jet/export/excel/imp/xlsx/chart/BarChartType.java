/*
 * Configures and writes the bar and column chart-type settings of a DrawingML chart part. Setters
 * store direction, grouping (through setSubType), gap width and overlap, using out-of-range values
 * to mean "not set". Before writing, prepareWriting fills in an overlap for stacked groupings.
 * write1stSpecificProps then emits barDir and grouping, and write2ndSpecificProps emits gapWidth
 * and overlap only when they were set. Only BarSeries objects are taken into the series container,
 * and the chart reports a category X axis plus a Y axis.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BarColumnType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class BarChartType extends CommonChartType implements CombineChartType, BarColumnType
{
	public BarChartType()
	{
		super("barChart");
	}

	/**
	 * Grouping code: 0 writes "standard", 2 "stacked" and 6 "percentStacked", and any other value
	 * also falls back to "standard".
	 */
	private byte grouping = 0;
	/**
	 * Only 1 means horizontal bars; the default 2, like any value other than 1, writes "col".
	 */
	private byte barDirection = 2;
	/**
	 * -1 means unset, so write2ndSpecificProps omits the gapWidth element.
	 */
	private short gapWidth = (short)-1;
	/**
	 * -101 lies just outside the valid range and means unset, so no overlap element is written
	 * unless prepareWriting or setOverlap replaces it.
	 */
	private short overlap = (short)-101;// -100..100

	public void setBarDirection( byte barDirection )
	{
		this.barDirection = barDirection;
	}

	/**
	 * Rejects out-of-range values with an exception, unlike setGapWidth, which only logs and
	 * ignores them.
	 */
	public void setOverlap( short overlapAmount )
	{
		if( overlapAmount < - 100 || overlapAmount > 100 )
		{
			throw new IllegalArgumentException( "The parameter overlapAmount can not be less than -100 or greater than 100." );
		}
		else
		{
			this.overlap = overlapAmount;
		}
	}

    @Override
    public boolean hasXCategoryAxis()
    {
        return true;
    }
    
    @Override
    public boolean hasXValueAxis()
    {
        return false;
    }
    
    @Override
    public boolean hasYAxis()
    {
        return true;
    }
    
    @Override
    public boolean hasZAxis()
    {
        return false;
    }    

	@Override
	void write1stSpecificProps( XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
	{
		try
		{
			// barDir and grouping are both written as empty elements; each writeAttribute call
			// attaches val to the element just opened.
			writer.writeEmptyElement( "c", "barDir", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			if( this.barDirection == 1 )
			{
				writer.writeAttribute( "val", "bar" );
			}
			else
			{
				writer.writeAttribute( "val", "col" );
			}
			writer.writeEmptyElement( "c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			switch( this.grouping )
			{
				case 0 :
					writer.writeAttribute( "val", "standard" );
					break;
				case 2 :
					writer.writeAttribute( "val", "stacked" );
					break;
				case 6 :
					writer.writeAttribute( "val", "percentStacked" );
					break;
				default :
					writer.writeAttribute( "val", "standard" );
					break;
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}
	
	@Override
	public boolean isHorizontal()
	{
	    if( this.barDirection == 1 )
	        return true;
	    return false;
	}

	@Override
	void write2ndSpecificProps( XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
	{
		try
		{
			// The sentinel checks keep defaults out of the XML, so Excel's own defaults apply when
			// nothing was set.
			if( this.gapWidth != (short)-1 )
			{
				writer.writeEmptyElement( "c", "gapWidth", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( this.gapWidth ) );
			}
			if( this.overlap != (short)-101 )
			{
				writer.writeEmptyElement( "c", "overlap", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( this.overlap ) );
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

	@Override
	public void setGapWidth( int gap )
	{
		// A value outside 0..500 leaves the previous gap width in place and is only reported at
		// trace level 6; for example, 600 changes nothing.
		if( gap < 0 || gap > 500 )
		{
			if( JRLog.isTrace( 6 ) )
				JRLog.trace( 6, "Xlsx API: Invalid parameter " + gap + " (BarChartType.setGapWidth(int))" );
		}
		else
		{
			this.gapWidth = (short)gap;
		}
	}
	
	@Override
	public void setSubType( byte subType )
	{
		// The sub-type code is stored directly as the grouping code used by write1stSpecificProps.
		this.grouping = subType;
	}
	
	@Override
	public byte getType()
	{
		return 5;
	} 

    @Override
    public boolean is1VSeriesChartType()
    {
       return true;
    }

    @Override
    public boolean is2VSeriesChartType()
    {
        return false;
    }

    @Override
    public boolean is3VSeriesChartType()
    {
        return false;
    }	

    @Override
    public void addSeries( Series1VInfo series )
    {
        // Any other Series1VInfo implementation is silently dropped.
        if (series instanceof BarSeries)
        {
            this.seriesContainer.add(( BarSeries )series );
        }
    }

    @Override
    public Series1VInfo getSeries( int index )
    {
        // This cast depends on addSeries admitting only BarSeries into the container.
        return ( BarSeries )getSeriesByIndex( index );
    }    
    
    @Override
    public boolean isBar()
    {
        if( this.barDirection == 1 )
            return true;
        return false;
    }

    @Override
    void prepareWriting()
    {
        // For stacked groupings with no explicit overlap, bars of a category are set to overlap
        // fully; for example, grouping 2 with overlap still -101 becomes 100 and is written as
        // overlap val="100". An overlap the caller set explicitly is kept.
        if( (this.grouping == 2 || this.grouping == 6) 
                && this.overlap == (short)-101 )
        {
            this.overlap = 100;
        }
    }

}
