/*
 * Holds per-series bubble options and writes them into the three hook points of a Series3V. The
 * first hook writes invertIfNegative, the second writes trendlines and then error bars, and the
 * third writes bubble3D. The boolean options pair a value with a "Set" flag, so an element is
 * emitted only after its setter ran, even when the value is false. Index-based setters apply to
 * the whole series for a negative index, and otherwise to the data point or data label at that
 * index.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BubbleTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class BubbleSeries extends Series3V implements BubbleTypeSeriesInfo
{
	private boolean invertIfNegative = false;
	private boolean invertIfNegativeSet = false;
	/**
	 * Holds Trendline objects in the order added; write2ndSpecificProps writes them in that same
	 * order.
	 */
	private Vector trendlines = new Vector(0);
	private boolean bubble3D = false;
	private boolean bubble3DSet = false;
	private ErrorBarsProp errorBars;

	public void setInvertIfNegative( boolean invertIfNegative )
	{
		this.invertIfNegative = invertIfNegative;
		this.invertIfNegativeSet = true;
	}

	public void addTrendline( Trendline trendline )
	{
		this.trendlines.add( trendline );
	}

	public void setBubble3D( boolean bubble3D )
	{
		this.bubble3D = bubble3D;
		this.bubble3DSet = true;
	}
	
	public void setErrorBars( ErrorBarsProp bars )
	{
	    this.errorBars = bars;
	}

	@Override
	void write1stSpecificProps( XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
	{
		try
		{
			if( this.invertIfNegativeSet )
			{
				writer.writeEmptyElement( "c", "invertIfNegative", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", ( this.invertIfNegative ) ? "1" : "0" );
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

    @Override
    void write2ndSpecificProps( XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
    {
        // Trendlines are written before the error bars, and the error bars are skipped when none
        // were set.
        for( int i = 0; i < this.trendlines.size(); i++ )
        {
            ((Trendline)this.trendlines.get( i )).write( writer, part );
        }
        if( this.errorBars != null )
            this.errorBars.write( writer, part );
    }

	@Override
	void write3rdSpecificProps( XMLStreamWriter writer ) throws XlsxDocumentException
	{
		try
		{
			if( this.bubble3DSet )
			{
				writer.writeEmptyElement( "c", "bubble3D", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", ( this.bubble3D ) ? "1" : "0" );
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

	@Override
	public void setIs3DBubble( int index, boolean is )
	{
		// A negative index sets bubble3D for the whole series. An index of 0 or more goes to that
		// point's props from getDataPointProps, for example index 2 affects only the third point.
		if( index < 0 ) // set all points
		{
			setBubble3D( is );
		}
		else
		{
			getDataPointProps( index ).setBubble3D( is );
		}
	}

	@Override
	public void setIsShowBubbleSize( int index, boolean show )
	{
		if( index < 0 ) // apply to series
		{
			// The series-level label props are created on first use, so a series with no label
			// settings writes none.
			if( this.seriesDataLabelProps == null )
			{
				this.seriesDataLabelProps = new DataLabelGroupProps();
			}
			this.seriesDataLabelProps.setShowBubbleSize( show );
		}
		else
		{
			getDataLabelProps( index ).setShowBubbleSize( show );
		}
	}

}
