/*
 * Holds the label options for a chart series as one short of bit flags, each constant a separate
 * power of two. Getters test one bit and setters set or clear one bit. The exception is turning
 * percent on, which first clears the value bit. output writes only the short after the record
 * header.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/*
 * AttachedLabel.java -- Excel CHART record for series label
*/
public class AttachedLabel extends Biff
{
	public final static short SHOWVALUE = 1;
	public final static short SHOWPERCENT = 2;
	public final static short SHOWLABPER = 4;
	public final static short SMOOTHLINE = 8;
	public final static short SHOWLABEL = 16;
	public final static short SHOWBUBBLESIZE = 32;
	public final static short SHOWSERIESNAME = 64;
	/**
	 * Starts at 0, with no options set, when the no-argument constructor is used; input overwrites
	 * it from the stream.
	 */
	short labelFlags;

	public AttachedLabel()
	{
		length = 2;
	}

	public AttachedLabel(short flag)
	{
		length = 2;
		labelFlags = flag;
	}

	public final int opcode()
	{
		return 0x100c;
	}

	/*
	 * note: this call will call output of Biff
	 * @rs The file out stream
	 * @return the length of output byte
	 * @exception IOException output error
	*/
	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,labelFlags);
		// The extra 4 counts the record header written by super.output.
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		labelFlags = readShort(rs);
	}

	public boolean isShowValue()
	{
		return (labelFlags & SHOWVALUE) == SHOWVALUE;
	}

	public void setShowValue(boolean isShowValueLabel)
	{
		labelFlags = (short) (isShowValueLabel ? labelFlags | SHOWVALUE : labelFlags &  ~SHOWVALUE);
	}

	public boolean isShowPercent()
	{
		return (labelFlags & SHOWPERCENT) == SHOWPERCENT;
	}

	public void setShowPercent(boolean isShowPercent)
	{
		if(isShowPercent)
		{
			setShowValue(false);
		}
		// For example, flags 0x0001 (value) become 0x0002 after setShowPercent(true): the value
		// bit is cleared, then the percent bit is set.
		labelFlags = (short) (isShowPercent ? labelFlags | SHOWPERCENT : labelFlags & ~SHOWPERCENT);
	}

	public boolean isShowLabPer()
	{
		return (labelFlags & SHOWLABPER) == SHOWLABPER;
	}

	public void setShowLabPer(boolean isShowCatLab_Per)
	{
		labelFlags = (short) (isShowCatLab_Per ? labelFlags | SHOWLABPER : labelFlags & ~SHOWLABPER);
	}

	public boolean isSmoothLine()
	{
		return (labelFlags & SMOOTHLINE) == SMOOTHLINE;
	}

	public void setSmoothLine(boolean isSmoothLine)
	{
		labelFlags = (short) (isSmoothLine ? labelFlags | SMOOTHLINE : labelFlags & ~SMOOTHLINE);
	}

	public boolean isShowLabel()
	{
		return (labelFlags & SHOWLABEL) == SHOWLABEL;
	}

	public void setShowLabel(boolean isShowLabel)
	{
		labelFlags = (short) (isShowLabel ? labelFlags | SHOWLABEL : labelFlags & ~SHOWLABEL);
	}

	public boolean isShowBubbleSize()
	{
		return (labelFlags & SHOWBUBBLESIZE) == SHOWBUBBLESIZE;
	}

	public void setShowBubbleSize(boolean isShowBubbleSize)
	{
		labelFlags = (short) (isShowBubbleSize ? labelFlags | SHOWBUBBLESIZE : labelFlags & ~SHOWBUBBLESIZE);
	}

	public void setShowSeriesName(boolean flag)
	{
		// SHOWSERIESNAME has no getter here, and only this setter touches that bit.
		labelFlags = (short) (flag ? labelFlags | SHOWSERIESNAME : labelFlags & ~SHOWSERIESNAME);
	}

	/**
	 * True when at least one flag bit is set, whichever it is.
	 */
	public boolean isNeed()
	{
		return labelFlags != 0;
	}
}
