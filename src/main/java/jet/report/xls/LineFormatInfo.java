/*
 * Holds how one chart line is drawn for the BIFF writer: its pattern, weight, flag bits, color and
 * a round flag. Colors given to the full constructor or to setLineColor are also handed to the
 * given GlobalWorksheet's addColor, so the sheet records every color used here.
 */
package jet.report.xls;

/**
* Used by XLS Biff formats
*/
public class LineFormatInfo
{

	/**
	 * These are separate bits tested against flags, so both can be set at once, as in flags 5.
	 */
	public static final short	AUTOFORMAT = 1;
	public static final short	DRAWTICK = 4;

	public static final short	PATTERN_SOLID = 0;
	public static final short	PATTERN_DASH =	1;
	public static final short	PATTERN_DOT = 2;
	public static final short	PATTERN_DASH_DOT = 3;
	public static final short	PATTERN_DASHDOT_DOT =	4;
	public static final short	PATTERN_NONE = 5;
	public static final short	PATTERN_DARKGRAYPATTERN = 6;
	public static final short	PATTERN_MEDIUMGRAYPATTERN =	7;
	public static final short	PATTERN_LIGHTGRAYPATTERN = 8;

	//different widths of lines
	public static final short	WEIGHT_HAIRLINE = -1;
	public static final short	WEIGHT_NARROW = 0;
	public static final short	WEIGHT_MEDIUM = 1;
	public static final short	WEIGHT_WIDE = 2;

	short pattern;
	short weight;
	short flags;	//0x0001 Format should be determined automatically
	int lineColor;
	private boolean round = false;

	/**
	 * Weight, flags and lineColor stay 0, which gives WEIGHT_NARROW and no flags, while pattern
	 * starts at PATTERN_NONE rather than 0, which would be PATTERN_SOLID.
	 */
	public LineFormatInfo(){
		pattern = PATTERN_NONE;
	}

	public LineFormatInfo(int lineColor, short pattern, short weight, short flags, GlobalWorksheet sheet)
	{
		this.lineColor = lineColor;
		this.pattern = pattern;
		this.weight= weight;
		this.flags = flags;
		// Registers the color with the sheet, so sheet must be non-null or this throws
		// NullPointerException.
		sheet.addColor( lineColor );
	}

	public void setPattern(short aPattern)
	{
		pattern = aPattern;
	}

	public short getPattern()
	{
		return pattern;
	}

	public void setWeight(short aWeight)
	{
		weight = aWeight;
	}

	public short getWeight()
	{
		return weight;
	}

	public boolean isAutoFormat()
	{
		// Masks a single bit, so other set bits do not matter: flags 5 gives true here and in
		// isDrawTick.
		return ((flags&AUTOFORMAT) == AUTOFORMAT);
	}

	public boolean isDrawTick()
	{
		return ((flags&DRAWTICK) == DRAWTICK);
	}

	public void setLineColor(int aColor, GlobalWorksheet sheet)
	{
		lineColor = aColor;
		sheet.addColor( lineColor );
	}

	public int getLineColor()
	{
		return lineColor;
	}

	public void setIsRound( boolean aRound )
	{
		round = aRound;
	}

	/**
	 * Package-private, so only classes in this package can read the round setting.
	 */
	boolean isRound()
	{
		return round;
	}
}
