package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

/**
 * Trend line of series.
 */
public class Trendline
{
	/**
	 * Exponential type is specified.
	 */
	public final static byte TYPE_EXP = 1;

	/**
	 * Linear type is specified.
	 */
	public final static byte TYPE_LINEAR = 2;

	/**
	 * Logarithmic type is specified.
	 */
	public final static byte TYPE_LOG = 3;

	/**
	 * Moving average type is specified.
	 */
	public final static byte TYPE_MOVING_AVG = 4;

	/**
	 * Polinomyal type is specified.
	 */
	public final static byte TYPE_POLY = 5;

	/**
	 * Power type is specified.
	 */
	public final static byte TYPE_POWER = 6;
	
	/**
	 * The type is not validated. Unknown values are written as linear.
	 */
	private byte type;
	/**
	 * 1 means "not set", and neither order nor period is written while it is 1. The constructor
	 * raises the one that matters to 2, the schema minimum, for poly and moving average.
	 */
	private short order = 1;
	private short period = 1;
	private LineStyle lineStyle;
	
	
	/**
	 * Creates trend line of given type.
	 * 
	 * @param type type of created trend line. Can be one of the following: <code>
	 * 				Trendline.TYPE_EXP, Trendline.TYPE_LINEAR, Trendline.TYPE_LOG, 
	 * 				Trendline.TYPE_MOVING_AVG, Trendline.TYPE_POLY, Trendline.TYPE_POWER</code>.
	 */
	public Trendline( byte type )
	{
		this.type = type;
		
		if( type == TYPE_MOVING_AVG )
			period = 2;
		else if( type == TYPE_POLY )
			order = 2;
	}
	
	
	/**
	 * Sets order of polinom in the case when trend line is polynomial.
	 * 
	 * @param order the order of polinom. Must be in range 2-6
	 */
	public void setOrder( short order )
	{
		// Values outside 2..6 are traced and ignored. Setting an order on a non-polynomial trend
		// line still writes c:order, because only the value is checked.
		if( order >= 2 && order <= 6 )
			this.order = order;
		else
			if( JRLog.isTrace( 6 ) )
				JRLog.trace( 6, "Xlsx API: Invalid parameter " + order + " (Trendline.setOrder(short))" );
	}
	
	
	/**
	 * Sets number of periods of moving average in the case when trend line is moving average.
	 * 
	 * @param period the period. Must be in range 2-255
	 */
	public void setPeriod( short period )
	{
		// Values outside 2..255 are traced and ignored. As with order, the period is written for
		// any type once it differs from 1.
		if( period >= 2 && period <= 255 )
			this.period = period;
		else
			if( JRLog.isTrace( 6 ) )
				JRLog.trace( 6, "Xlsx API: Invalid parameter " + period + " (Trendline.setPeriod(short))" );
	}
	
	
	/**
	 * Sets line style of trend line.
	 */
	public void setLineStyle( LineStyle style )
	{
		lineStyle = style;
	}
	
	
	void write( XMLStreamWriter writer, NoneRelsPart owner ) throws XlsxDocumentException
	{
		try
		{
			writer.writeStartElement( "c", "trendline", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			
			// spPr must come before trendlineType in the schema sequence.
			if( lineStyle != null )
			{
				writer.writeStartElement( "c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				lineStyle.write( writer, owner );
				writer.writeEndElement();
			}

			writer.writeEmptyElement( "c", "trendlineType", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			
			switch( type )
			{
				case TYPE_EXP:
				{
					writer.writeAttribute( "val", "exp" );
				}
				break;
				
				case TYPE_LINEAR:
				{
					writer.writeAttribute( "val", "linear" );
				}
				break;
				
				case TYPE_LOG:
				{
					writer.writeAttribute( "val", "log" );
				}
				break;
				
				case TYPE_MOVING_AVG:
				{
					writer.writeAttribute( "val", "movingAvg" );
				}
				break;
				
				case TYPE_POLY:
				{
					writer.writeAttribute( "val", "poly" );
				}
				break;
				
				case TYPE_POWER:
				{
					writer.writeAttribute( "val", "power" );
				}
				break;
				
				default:
				{
					writer.writeAttribute( "val", "linear" );
				}
			}
			
			// Order and period come after trendlineType, in the schema's order.
			if( order != 1 )
			{
				writer.writeEmptyElement( "c", "order", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( order ) );
			}
			
			if( period != 1 )
			{
				writer.writeEmptyElement( "c", "period", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( period ) );
			}
			
			writer.writeEndElement(); // c:trendline
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}
}
