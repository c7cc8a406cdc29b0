/*
 * Holds category-axis settings: spacing, the category where the axis crosses, the label interval,
 * and flag bits for between placement, crossing at the maximum and reverse order. The payload is
 * four shorts, 8 bytes, kept in the same order by output and input.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/*
 * Specify category rule
*/
public class CaterRange extends Biff
{
	public final static short BETWEEN = 1;
	public final static short MAXCROSS = 2;
	public final static short REVERSE = 4;
	short spacing;
	short crossPoint;
	short labelInterval;
	short flags;

	public CaterRange()
	{
	}

	public CaterRange(short spacing, short crossPoint, short labelInterval, short flags)
	{
		this.spacing = spacing;
		this.crossPoint = crossPoint;
		this.labelInterval = labelInterval;
		this.flags = flags;
		length = 8;
	}

	public final int opcode()
	{
		return 0x1020;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,spacing);
		writeShort(rs,crossPoint);
		writeShort(rs,labelInterval);
		writeShort(rs,flags);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		this.spacing = readShort(rs);
		this.crossPoint = readShort(rs);
		this.labelInterval = readShort(rs);
		this.flags = readShort(rs);
	}

	/**
	 * Each flag getter masks one bit. With flags 5, isBetween and isReverse are true and
	 * isMaxcross is false.
	 */
	public boolean isBetween() {return (flags & BETWEEN) == BETWEEN;}

	//specify axis crosses at maximum cat
	public boolean isMaxcross() {return (flags & MAXCROSS) == MAXCROSS;}

	//specify catgory in reverse order
	public boolean isReverse() {return (flags & REVERSE)== REVERSE;}
}
