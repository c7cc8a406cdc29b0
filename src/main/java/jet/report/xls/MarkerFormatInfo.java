package jet.report.xls;

/**
* used by XLS metaformats Biff format
*/
public class MarkerFormatInfo
{

	public static final short	NONE =	0;
	public static final short	SQUARE = 1;
	public static final short	DIAMOND =	2;
	public static final short	TRIANGLE =	3;
	public static final short	X=	4;
	public static final short	STAR =	5;
	public static final short	DOWJONES =	6;
	public static final short	DEVIATION =	7;
	public static final short	CIRCLE = 8;
	public static final short	PLUSSIGN =	9;

	//default or autocolor of the foreground and/or background colors
	public static final short	AUTOCOLOR = 1;
	//no the background value
	public static final short	NOBACK = 16;
	//no the foreground value
	public static final short	NOFORE = 32;

	int foreColor;	//-1 means no foreground
	int backColor;	//-1 means no background
	int size;		//size of the marker
	short type;	//type of the marker
	short flags;	//0x0001 Automatic color, 0x0010 Background should be empty (transparent)
					//0x0020 Foreground should be empty (transparent)

	public MarkerFormatInfo(){
	}

	/**
	 * Flags are stored before the colors on purpose. setForeColor and setBackColor then rewrite
	 * the NOFORE and NOBACK bits, so a color of -1 overrides whatever the passed flags said.
	 */
	public MarkerFormatInfo(int foreColor, int backColor, short type, short flags, int size, GlobalWorksheet sheet){
		this.type = type;
		this.flags = flags;
		this.size = size;
		this.setForeColor(foreColor, sheet);
		this.setBackColor(backColor, sheet);
	}
	/**
	 * Takes a byte but stores it as a short, so only types from -128 to 127 can be set here.
	 */
	public void setType(byte newtype){
		type = newtype;	//type of the marker
	}
	public short getType(){
		return type;	//type of the marker
	}

	/**
	 * A value of -1 sets NOBACK and is not added to the sheet colors. Any other value is
	 * registered and clears NOBACK.
	 */
	public void setBackColor(int backColor, GlobalWorksheet sheet){
		this.backColor = backColor;
		if(backColor != -1){
			sheet.addColor( backColor );
			this.setNoback(false);
		}else
			this.setNoback(true);
	}
	public int getBackColor(){
		return backColor;
	}

	/**
	 * Mirrors setBackColor: -1 sets NOFORE, and any other color is registered with the sheet.
	 */
	public void setForeColor(int foreColor, GlobalWorksheet sheet){
		this.foreColor = foreColor;
		if(foreColor != -1){
			sheet.addColor( foreColor );
			this.setNofore(false);
		}else
			this.setNofore(true);

	}
	public int getForeColor(){
		return foreColor;
	}

	public boolean  isAutoColor()
	{
		return ((flags&AUTOCOLOR) == AUTOCOLOR);
	}
	/**
	 * The result is cast back to short because the bitwise operation widens to int; only the
	 * AUTOCOLOR bit changes.
	 */
	public void setAutoColor( boolean aStyle )
	{
		if (aStyle)
		{
			flags = (short)(flags | AUTOCOLOR);
		}
		else
		{
			flags = (short)(flags &~ AUTOCOLOR);
		}
	}
	public boolean  isNoback()
	{
		return ((flags&NOBACK) == NOBACK);
	}
	public void setNoback( boolean aStyle )
	{
		if (aStyle)
		{
			flags = (short)(flags | NOBACK);
		}
		else
		{
			flags = (short)(flags &~ NOBACK);
		}
	}

	public boolean  isNofore()
	{
		return ((flags&NOFORE) == NOFORE);
	}
	public void setNofore( boolean aStyle )
	{
		if (aStyle)
		{
			flags = (short)(flags | NOFORE);
		}
		else
		{
			flags = (short)(flags &~ NOFORE);
		}
	}
	public void setSize( int newsize )
	{
			size = newsize;
	}

	public int getSize()
	{
		return size;
	}
}
