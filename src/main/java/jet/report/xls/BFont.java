/*
 * Represents a font record for the xls writer: height, style bits, color, weight, super/subscript,
 * underline, family, charset and a Unicode name. Setting the name also sets the charset by looking
 * the name up in a static table. getLength computes the record size, and output calls super.output
 * and then writes the fields in a fixed order. matches compares two fonts field by field. input
 * reads nothing.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Hashtable;

import util.RandomAccessStream;

public class BFont extends Biff
{
	private static final int ITALIC = 0x02;
	private static final int STRIKEOUT = 0x08;
	private static final int OUTLINE = 0x10;
	private static final int SHADOW = 0x20;
	public static final short SS_NONE = 0;
	public static final short SS_SUPER = 1;
	public static final short SS_SUB = 2;
	public static final byte U_NONE = 0;
	public static final byte U_SINGLE = 1;
	public static final byte U_DOUBLE = 2;
	public static final byte U_SINGLE_ACCOUNTING = 33;
	public static final byte U_DOUBLE_ACCOUNTING = 34;
	short fontHeight;
	/**
	 * Bit field holding ITALIC, STRIKEOUT, OUTLINE and SHADOW; each setter changes only its own
	 * bit.
	 */
	short styleFlags;
	short color;
	short boldweight;
	short superSubScript;
	byte underline;
	byte family;
	private short charset;
	/**
	 * Read only by matches; output does not write it.
	 */
	boolean strict;
	BUnicode fontName;
	public BFont()
	{
		// Defaults are height 200, no style bits, color Short.MAX_VALUE, weight 400 (the value
		// setBoldStyle uses for not bold), no script, no underline, family 0 and Arial.
		this(
			(short)200,
			(short)0,
			Short.MAX_VALUE,
			(short)400,
			(short)SS_NONE,
			(byte)U_NONE,
			(byte)0,
			(short)0,
			"Arial");
	}
	public BFont(BFont font)
	{
		this(
			font.fontHeight,
			font.styleFlags,
			font.color,
			font.boldweight,
			font.superSubScript,
			font.underline,
			font.family,
			font.charset,
			font.fontName.toString());
	}
	public BFont(
		short fontHeight,
		short styleFlag,
		short color,
		short boldweight,
		short superSubScript,
		byte underline,
		byte family,
		short charset,
		String fontName)
	{
		// charset is set by setFontName from the name table rather than from the argument; call
		// setCharset afterwards to force another value.
		this.fontHeight = fontHeight;
		this.styleFlags = styleFlag;
		this.color = color;
		this.boldweight = boldweight;
		this.superSubScript = superSubScript;
		this.underline = underline;
		this.family = family;
		setFontName(fontName);
	}
	public final int opcode()
	{
		return 49;
	}
	/**
	 * Writes five shorts, two bytes and one more short before the name, which are the 14 bytes
	 * getLength counts. The returned size uses the length field last set by getLength.
	 */
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, fontHeight);
		writeShort(out, styleFlags);
        writeShort(out, color);
		writeShort(out, boldweight);
		writeShort(out, superSubScript);
		out.writeByte(underline);
		out.writeByte(family);
		writeShort(out, charset);
		// Applied again here so that output and getLength measure the name with the same setting.
		fontName.setHighByte(true);
		fontName.output(out, this);
		return length + 4;
	}
	public void input(RandomAccessStream input) throws IOException
	{
	}
	public int getLength()
	{
		fontName.setHighByte(true);
		// If the name's encoded length is 12, length becomes 26 and 30 is returned.
		length = 14 + fontName.getLength();
		return length + 4;
	}
	public void setFontHeight(short fontHeight)
	{
		this.fontHeight = fontHeight;
	}
	public void setItalic(boolean italic)
	{
		styleFlags = (short)(italic ? styleFlags | ITALIC : styleFlags & ~ITALIC);
	}
	public void setStrickout(boolean strickout)
	{
		styleFlags = (short)(strickout ? styleFlags | STRIKEOUT : styleFlags & ~STRIKEOUT);
	}
	public void setOutline(boolean outline)
	{
		styleFlags = (short)(outline ? styleFlags | OUTLINE : styleFlags & ~OUTLINE);
	}
	public void setShadow(boolean shadow)
	{
		styleFlags = (short)(shadow ? styleFlags | SHADOW : styleFlags & ~SHADOW);
	}
	public boolean getItalic()
	{
		return (styleFlags & ITALIC) == ITALIC;
	}
	public boolean getStrickout()
	{
		return (styleFlags & STRIKEOUT) == STRIKEOUT;
	}
	public boolean getOutline()
	{
		return (styleFlags & OUTLINE) == OUTLINE;
	}
	public boolean getShadow()
	{
		return (styleFlags & SHADOW) == SHADOW;
	}
	public void setColor(short color)
	{
		this.color = color;
	}
	public void setBoldStyle(boolean bold)
	{
		// Weight is always set to 700 or 400, so any other weight passed to the constructor is
		// lost once this is called.
		boldweight = (short)(bold ? 700 : 400);
	}
	public void setSuperSubScript(short superSubScript)
	{
		this.superSubScript = superSubScript;
	}
	public void setUnderline(byte underline)
	{
		this.underline = underline;
	}
	public void setFamily(byte family)
	{
		this.family = family;
	}
	public void setCharset(byte charset)
	{
		this.charset = charset;
	}
	/**
	 * Lookup is by exact, case-sensitive name, and charsetFor maps any font name not listed here
	 * to 0.
	 */
	private static Hashtable charsetTable = new Hashtable();
	static
	{
		//DEFAULT
		charsetTable.put("Arial", new Short((short)0));
		//GB
		charsetTable.put("SimHei", new Short((short)134));
		charsetTable.put("STXingkai", new Short((short)134));
		charsetTable.put("STSong", new Short((short)134));
		charsetTable.put("STXihei", new Short((short)134));
		charsetTable.put("NSimSun", new Short((short)134));
		charsetTable.put("SimSun", new Short((short)134));
		charsetTable.put("DFPMingLight-B5", new Short((short)134));
		charsetTable.put("Arial Unicode MS", new Short((short)134));
		//ARABIC
		charsetTable.put("Simplified Arabic", new Short((short)178));
		charsetTable.put("Traditional Arabic", new Short((short)178));
		charsetTable.put("Arial (Arabic)", new Short((short)178));
		charsetTable.put("Simplified Arabic", new Short((short)178));
		//HARGEUL
		charsetTable.put("Batang", new Short((short)129));
		//JISCHARSET
		charsetTable.put("MS UI Gothic", new Short((short)128));
		charsetTable.put("MS PMincho", new Short((short)128));
		charsetTable.put("MS PGothic", new Short((short)128));
		charsetTable.put("MS Mincho", new Short((short)128));
		charsetTable.put("MS Gothic", new Short((short)128));
		//SYB
		charsetTable.put("Wingdings 3", new Short((short)2));
		charsetTable.put("Wingdings 2", new Short((short)2));
		charsetTable.put("Wingdings", new Short((short)2));
		charsetTable.put("Webdings", new Short((short)2));
		charsetTable.put("Symbol", new Short((short)2));
		charsetTable.put("MT Extra", new Short((short)2));
		charsetTable.put("MS Reference Specialty", new Short((short)2));
		charsetTable.put("MS Outlook", new Short((short)2));
		charsetTable.put("Marlett", new Short((short)2));
		charsetTable.put("Kingsoft Phonetic", new Short((short)2));
		charsetTable.put("Bookshelf Symbol 7", new Short((short)2));
		//CHINESEBIG5CHARSET
		charsetTable.put("PMingLiU", new Short((short)136));
		charsetTable.put("MingLiU", new Short((short)136));
	}
	/**
	 * "SimSun" gives 134, while a name missing from the table, such as "Courier New", gives 0.
	 */
	private static short charsetFor(String fontName)
	{
		Short value = (Short)charsetTable.get(fontName);
		if (value != null)
			return value.shortValue();
		return 0;
	}
	public void setFontName(String fontName)
	{
		this.charset = charsetFor(fontName);
		this.fontName = new BUnicode(fontName, true);
		this.fontName.setHighByte(true);
	}
	public String toString()
	{
		// Concatenates every field with no separators, ending with the font name.
		return ""
			+ fontHeight
			+ styleFlags
			+ color
			+ boldweight
			+ superSubScript
			+ underline
			+ family
			+ charset
			+ fontName.toString();
	}
	/**
	 * @param font BFont
	 * @return boolean
	 */
	public boolean matches(BFont font, boolean ignoreStrict)
	{
		// strict must match unless ignoreStrict is true. Every other field must be equal, with the
		// name compared by its text.
		if (!ignoreStrict && strict != font.strict)
			return false;
		return fontHeight == font.fontHeight
			&& fontName.toString().equals(font.fontName.toString())
			&& styleFlags == font.styleFlags
			&& color == font.color
			&& boldweight == font.boldweight
			&& superSubScript == font.superSubScript
			&& family == font.family
			&& underline == font.underline
			&& charset == font.charset;
	}
	void setStrict(boolean b)
	{
		strict = b;
	}
}
