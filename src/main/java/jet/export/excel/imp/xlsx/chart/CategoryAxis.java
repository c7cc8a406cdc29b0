/*
 * Describes a category axis: its position, its label and tick-mark skip intervals, and where the Y
 * axis crosses it. writePosition and writeSpecificProps turn the position and intervals into
 * axPos, tickLblSkip and tickMarkSkip elements. The Y-axis crossing options are only stored here
 * and exposed through getters. Interval and crossing setters accept 1..31999; other values are
 * logged at trace level 6 and discarded.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class CategoryAxis extends Axis implements CatAxisInfo
{
	/**
	 * 0 means unset; writeSpecificProps omits tickLblSkip unless the value is above 0.
	 */
	private int labelInterval = 0;
	private int tickMarkInterval = 0;
	private int yAxisCrossPosition = 0;
	private boolean yAxisOnTickMark = false;
	/**
	 * yAxisCrossMaxSet tells callers whether setIsYAxisCrossMax was ever called, since false is
	 * both the default and a valid choice.
	 */
	private boolean yAxisCrossMax = false;
	private boolean yAxisCrossMaxSet = false;

	public CategoryAxis()
	{
		super("catAx");
	}

	@Override
	void writePosition( XMLStreamWriter writer ) throws XlsxDocumentException
	{
		try
		{
			writer.writeEmptyElement( "c", "axPos", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			// Only position 1 yields "b" (bottom); any other value writes "t".
			if( this.position == 1 )
			{
				writer.writeAttribute( "val", "b" );
			}
			else
			{
				writer.writeAttribute( "val", "t" );
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

	@Override
	void writeSpecificProps( XMLStreamWriter writer ) throws XlsxDocumentException
	{
		try
		{
			if( this.labelInterval > 0 )
			{
				writer.writeEmptyElement( "c", "tickLblSkip", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( this.labelInterval ) );
			}
			if( this.tickMarkInterval > 0 )
			{
				writer.writeEmptyElement( "c", "tickMarkSkip", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( this.tickMarkInterval ) );
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

	@Override
	public void setIsYAxisCrossMax( boolean max )
	{
		this.yAxisCrossMax = max;
		this.yAxisCrossMaxSet = true;
	}

	public boolean getIsYAxisCrossMax()
	{
		return this.yAxisCrossMax;
	}

	public boolean getIsYAxisCrossMaxSet()
	{
		return this.yAxisCrossMaxSet;
	}

	@Override
	public void setIsYAxisOnTickMark( boolean yAxisOnTickMark )
	{
		this.yAxisOnTickMark = yAxisOnTickMark;
	}

	public boolean getIsYAxisOnTickMark()
	{
		return this.yAxisOnTickMark;
	}

	@Override
	public void setLabelInterval( int interval )
	{
		// An out-of-range interval keeps the previous value. For example, setLabelInterval(0)
		// leaves the default 0 in place, so no tickLblSkip is written.
		if( interval < 1 || interval > 31999 )
		{
			if( JRLog.isTrace( 6 ) )
				JRLog.trace( 6, "Xlsx API: Invalid parameter " + interval + " (CategoryAxis.setLabelInterval(int))" );
		}
		else
		{
			this.labelInterval = interval;
		}
	}

	@Override
	public void setTickMarkInterval( int interval )
	{
		if( interval < 1 || interval > 31999 )
		{
			if( JRLog.isTrace( 6 ) )
				JRLog.trace( 6, "Xlsx API: Invalid parameter " + interval + " (CategoryAxis.setTickMarkInterval(int))" );
		}
		else
		{
			this.tickMarkInterval = interval;
		}
	}

	@Override
	public void setYAxisCrossPosition( int yAxisCrossPosition )
	{
		// Valid crossing positions start at 1, so the initial 0 marks a position that was never
		// set.
		if( yAxisCrossPosition < 1 || yAxisCrossPosition > 31999 )
		{
			if( JRLog.isTrace( 6 ) )
				JRLog.trace( 6, "Xlsx API: Invalid parameter " + yAxisCrossPosition + " (CategoryAxis.setYAxisCrossPosition(int))" );
		}
		else
		{
			this.yAxisCrossPosition = yAxisCrossPosition;
		}
	}

	public int getYAxisCrossPosition()
	{
		return this.yAxisCrossPosition;
	}
}
