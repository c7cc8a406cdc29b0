/*
 * Value-axis settings packed into a flags short plus min, max, tick intervals and cross position.
 * The constructor sets the five auto bits, so flags start at 0x1F. Each explicit setter stores its
 * value and clears the matching auto bit, while reverse order and cross-at-max toggle 0x40 and
 * 0x80 directly.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * implement ValAxisInfo
 */
class ValAxisInfoImp extends AxisInfoImp implements ValAxisInfo
{
	//flags properties
	public static final short AUTOMIN = 0x01;
	public static final short AUTOMAX = 0x02;
	public static final short AUTOMAJOR = 0x04;
	public static final short AUTOMINOR = 0x08;
	public static final short AUTOCROSS = 0x10;
	public static final short LOGSCALE = 0x20;
	public static final short REVERSE = 0x40;
	public static final short MAXCROSS = 0x80;
	/**
	 * Bit set made from the constants above; each setter changes only its own bit and keeps the
	 * others.
	 */
	short flags;
	double minValue;
	double maxValue;

	ValAxisInfoImp( GlobalWorksheet gws )
	{
		super(gws);
		setAutoCross( true );
		setAutoMin( true );
		setAutoMax( true );
		setAutoMajor( true );
		setAutoMinor( true );
	}

	/**
	 * Defaults of 1 apply only while the matching auto bit stays set.
	 */
	double majorInterval = 1;
	double minorInterval = 1;
	double crossPosition;

	@Override
	public void setCatAxisCrossPosition( double number )
	{
		crossPosition = number;
		setAutoCross( false );
	}

	@Override
	public void setIsReverseOrder( boolean isReverseOrder )
	{
		// Starting from 0x1F, reverse true gives 0x5F, and reverse false clears 0x40 again.
		flags = (short) ( isReverseOrder ? flags | 0x40 : flags & ~0x40 );
	}

	//If it is set true, the xAxis will cross yAxis at the maxValue position.
	@Override
	public void setIsXAxisCrossMax( boolean isXAxisCrossMax )
	{
		flags = (short) ( isXAxisCrossMax ? flags | 0x80 : flags & ~0x80 );
	}

	@Override
	public void setMajorTickMarkInterval( double majorTickMarkInterval )
	{
		setAutoMajor( false );
		this.majorInterval = majorTickMarkInterval;
	}

	@Override
	public void setMaxValue( double maxValue )
	{
		this.maxValue = maxValue;
		setAutoMax( false );
	}

	@Override
	public void setMinValue( double minValue )
	{
		this.minValue = minValue;
		setAutoMin( false );
	}

	@Override
	public void setMinorTickMarkInterval( double minorTickMarkInterval )
	{
		// Values outside 1 to 31999 are ignored, leaving the minor interval automatic.
		if ( minorTickMarkInterval <= 31999 && minorTickMarkInterval >= 1 )
		{
			setAutoMinor( false );
			this.minorInterval = minorTickMarkInterval;
		}
	}

	private boolean unitSet = false;
	private byte unit = -1;

	@Override
	public void setUnit( byte unit, boolean autoUnit )
	{
		// isUnitSet reports the autoUnit argument of the last call, and is false before any call.
		unitSet = autoUnit;
		this.unit = unit;
	}

	boolean isUnitSet( )
	{
		return unitSet;
	}

	byte getUnit( )
	{
		return unit;
	}

	private void setAutoCross( boolean isAuto )
	{
		flags = (short) ( isAuto ? flags | 0x10 : flags & ~0x10 );
	}

	private void setAutoMin( boolean isAuto )
	{
		flags = (short) ( isAuto ? flags | 0x01 : flags & ~0x01 );
	}

	private void setAutoMax( boolean isAuto )
	{
		flags = (short) ( isAuto ? flags | 0x02 : flags & ~0x02 );
	}

	private void setAutoMinor( boolean isAuto )
	{
		flags = (short) ( isAuto ? flags | 0x08 : flags & ~0x08 );
	}

	private void setAutoMajor( boolean isAuto )
	{
		flags = (short) ( isAuto ? flags | 0x04 : flags & ~0x04 );
	}

}
