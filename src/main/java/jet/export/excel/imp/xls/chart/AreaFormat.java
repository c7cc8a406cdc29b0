/*
 * Describes the fill of a chart area: foreground and background as 32-bit RGB values plus palette
 * indices, a pattern code and flag bits. The Color-based constructor fills both forms from AWT
 * colors and looks up each index through the workbook's GlobalWorksheet. input reads the 16-byte
 * payload back in the order output writes it.
 */
package jet.export.excel.imp.xls.chart;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.Tool;

import util.RandomAccessStream;

public class AreaFormat extends Biff
{
	public final static short AUTOFORMAT = 1;
	public final static short SWAP = 2;
	/**
	 * ROUND has the same bit value, 2, as SWAP, so setIsRound changes the bit that isSwap reads.
	 */
	public final static short ROUND = 2;
	short pattern;
	short flags;
	short foreColorIndex;
	short backColorIndex;
	int backColorRgb;/*RGB value*/
	int foreColorRgb;/*RGB value*/

	public AreaFormat(){}

	public AreaFormat(Color fg, Color bg, short pattern, GlobalWorksheet gw)
	{
		// A null color stores RGB 0 but takes the palette index that gw gives for black.
		if(fg!=null)
		{
			foreColorRgb = Tool.getColorRGB(fg);
			foreColorIndex = gw.getColorIndex(fg);
		}
		else
		{
			foreColorRgb = 0;
			foreColorIndex = gw.getColorIndex(Color.black);
		}
		if(bg!=null)
		{
			backColorRgb = Tool.getColorRGB(bg);
			backColorIndex = gw.getColorIndex(bg);
		}
		else
		{
			backColorRgb = 0;
			backColorIndex = gw.getColorIndex(Color.black);
		}
		// The payload is two 4-byte RGB values and four shorts, 16 bytes in all.
		this.pattern = (short)pattern;
		length = 16;

	}

	public void setIsRound(boolean isRound)
	{
		flags = (short) (isRound ? flags | ROUND : flags & ~ROUND);
	}

	public AreaFormat(int clrFore, int clrBack, short pattern, short flags, short icvFore, short icvBack)
	{
		this.foreColorRgb = clrFore;
		this.backColorRgb = clrBack;
		this.pattern = pattern;
		this.flags = flags;
		this.foreColorIndex = icvFore;
		this.backColorIndex = icvBack;
		length = 16;
	}

	public final int opcode()
	{
		return 0x100a;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeInt(rs,foreColorRgb);
		writeInt(rs,backColorRgb);
		writeShort(rs,pattern);
		writeShort(rs,flags);
		writeShort(rs,foreColorIndex);
		writeShort(rs,backColorIndex);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		this.foreColorRgb = readInt(rs);
		this.backColorRgb = readInt(rs);
		this.pattern = readShort(rs);
		this.flags = readShort(rs);
		this.foreColorIndex = readShort(rs);
		this.backColorIndex = readShort(rs);
	}

	public void setPattern(short pattern) {this.pattern = pattern;}

	public short getPattern() {return pattern;}

	public boolean isAutoFormat() {return (flags & 1) == 1;}

	/**
	 * Only bit 0 changes, and the other flag bits stay as they were.
	 */
	public void setAutoFormat(boolean isAutoFormat) {this.flags = isAutoFormat ? (short) (flags | 1) : (short) (flags & ~1);}

	public boolean isSwap() {return (flags & 2) == 2;}

	public int getIcvFore() {return foreColorIndex;}

	public int getIcvBack() {return backColorIndex;}

}
