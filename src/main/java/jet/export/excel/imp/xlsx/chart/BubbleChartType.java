/*
 * Writes the bubble chart-type settings of a DrawingML chart part. The chart uses a value X axis
 * instead of a category axis, plus a Y axis, and takes three-value series. Only BubbleSeries
 * objects are added to the series container. The one stored setting, sizeRepresents, is emitted by
 * write2ndSpecificProps. Nothing is written by write1stSpecificProps, and prepareWriting leaves
 * the state unchanged.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BubbleType;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class BubbleChartType extends CommonChartType implements BubbleType
{
	public BubbleChartType()
	{
		super("bubbleChart");
	}

	/**
	 * -1 means unset, which suppresses the sizeRepresents element entirely.
	 */
	private byte sizeRepresents = -1;

	@Override
	public void setSizeRepresents( byte sizeRepresents )
	{
		this.sizeRepresents = sizeRepresents;
	}


	@Override
	public boolean hasXCategoryAxis()
	{
	    return false;
	}
    
    @Override
    public boolean hasXValueAxis()
    {
        return true;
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

    /**
     * Left empty because bubble charts have no settings to place in the first slot.
     */
    @Override
    void write1stSpecificProps( XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
    {
    }

    @Override
    void write2ndSpecificProps( XMLStreamWriter writer, NoneRelsPart part ) throws XlsxDocumentException
    {
        try
        {
            if( this.sizeRepresents != -1 )
            {
                writer.writeEmptyElement( "c", "sizeRepresents", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
                // Code 1 writes "area" and 2 writes "w". Any other non-negative-one code still
                // writes the empty element, but without a val attribute.
                switch( this.sizeRepresents )
                {
                    case 1 :
                        writer.writeAttribute( "val", "area" );
                        break;
                    case 2 :
                        writer.writeAttribute( "val", "w" );
                        break;
                }
            }
        }
        catch( XMLStreamException e )
        {
            throw new XlsxDocumentException( e );
        }
    }

	@Override
	public byte getType()
	{
		return 14;
	} 

    @Override
    public boolean is1VSeriesChartType()
    {
       return false;
    }

    @Override
    public boolean is2VSeriesChartType()
    {
        return false;
    }

    @Override
    public boolean is3VSeriesChartType()
    {
        return true;
    }

    @Override
    public void addSeries( Series3VInfo series )
    {
        // Other Series3VInfo implementations are ignored, which keeps the cast in getSeries valid.
        if (series instanceof BubbleSeries)
        {
            this.seriesContainer.add(( BubbleSeries )series );
        }
    }

    @Override
    public Series3VInfo getSeries( int index )
    {
        return ( BubbleSeries )getSeriesByIndex( index );
    }

    @Override
    void prepareWriting()
    {
    }


}
