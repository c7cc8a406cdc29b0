package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * Value axis, written as c:valAx. It also tells the axis that crosses it where to cross
 * (getCatAxisCrossPosition, getIsXAxisCrossMax).
 */
public class ValueAxis extends Axis implements ValAxisInfo
{
	/**
	 * Any crossBetween value other than CROSS_MID_CATEGORY, including an unknown one, is written
	 * as "between".
	 */
	public static final byte CROSS_BETWEEN = 1;
	public static final byte CROSS_MID_CATEGORY = 2;

	/** The display units by code, 1 hundreds to 9 trillions; 0 means none. */
	private static final String[] UNITS = { null, "hundreds", "thousands", "tenThousands",
			"hundredThousands", "millions", "tenMillions", "hundredMillions", "billions", "trillions" };

	private byte crossBetween = CROSS_BETWEEN;
	/**
	 * The Set flags tell a chosen 0 or false apart from never set. The crossing axis reads each
	 * value together with its flag.
	 */
	private double catAxisCrossPosition;
	private boolean catAxisCrossPositionSet = false;
	private boolean xAxisCrossMax = false;
	private boolean xAxisCrossMaxSet = false;
	private double majorUnit;
	private double minorUnit;
	/**
	 * Code 0, or any code outside 1 to 9, writes no dispUnits element.
	 */
	private byte unit = 0;

	public ValueAxis()
	{
		super("valAx");
	}

	@Override
	void writePosition( XMLStreamWriter writer ) throws XlsxDocumentException
	{
		try
		{
			writer.writeEmptyElement( "c", "axPos", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			// Only position 1 writes left ("l"); every other value writes right ("r").
			writer.writeAttribute( "val", this.position == 1 ? "l" : "r" );
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

	/**
	 * crossBetween, majorUnit, minorUnit and dispUnits, in the order the schema requires.
	 */
	@Override
	void writeSpecificProps( XMLStreamWriter writer ) throws XlsxDocumentException
	{
		try
		{
			// crossBetween is always written, and it must come before majorUnit, minorUnit and
			// dispUnits.
			writer.writeEmptyElement( "c", "crossBetween", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
			writer.writeAttribute( "val", this.crossBetween == CROSS_MID_CATEGORY ? "midCat" : "between" );
			// A zero interval means "not set".
			if( this.majorUnit > 0 )
			{
				writer.writeEmptyElement( "c", "majorUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( this.majorUnit ) );
			}
			if( this.minorUnit > 0 )
			{
				writer.writeEmptyElement( "c", "minorUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", String.valueOf( this.minorUnit ) );
			}
			// The bounds check drops an out-of-range code instead of indexing past UNITS.
			if( this.unit > 0 && this.unit < UNITS.length )
			{
				writer.writeStartElement( "c", "dispUnits", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeEmptyElement( "c", "builtInUnit", "http://schemas.openxmlformats.org/drawingml/2006/chart" );
				writer.writeAttribute( "val", UNITS[this.unit] );
				writer.writeEndElement();
			}
		}
		catch( XMLStreamException e )
		{
			throw new XlsxDocumentException( e );
		}
	}

	public void setCrossBetween( byte crossBetween )
	{
		this.crossBetween = crossBetween;
	}

	public void setCatAxisCrossPosition( double number )
	{
		this.catAxisCrossPosition = number;
		this.catAxisCrossPositionSet = true;
	}

	public double getCatAxisCrossPosition()
	{
		return this.catAxisCrossPosition;
	}

	public boolean getCatAxisCrossPositionSet()
	{
		return this.catAxisCrossPositionSet;
	}

	public void setIsXAxisCrossMax( boolean isXAxisCrossMax )
	{
		this.xAxisCrossMax = isXAxisCrossMax;
		this.xAxisCrossMaxSet = true;
	}

	public boolean getIsXAxisCrossMax()
	{
		return this.xAxisCrossMax;
	}

	/**
	 * Tells whether setIsXAxisCrossMax was called, since false is also a value the caller can
	 * choose.
	 */
	public boolean getIsXAxisCrossMaxSet()
	{
		return this.xAxisCrossMaxSet;
	}

	public void setMajorTickMarkInterval( double majorTickMarkInterval )
	{
		this.majorUnit = majorTickMarkInterval;
	}

	public void setMinorTickMarkInterval( double minorTickMarkInterval )
	{
		this.minorUnit = minorTickMarkInterval;
	}

	/**
	 * With autoUnit the axis keeps plain values; otherwise unit 1 to 9 picks the display unit.
	 */
	public void setUnit( byte unit, boolean autoUnit )
	{
		// autoUnit wins, so the unit passed in is ignored whenever autoUnit is true.
		this.unit = autoUnit ? 0 : unit;
	}
}
