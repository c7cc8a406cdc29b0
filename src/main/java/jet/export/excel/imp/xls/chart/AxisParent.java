/*
 * Holds an axis group's type and its position and size as four 32-bit integers, an 18-byte payload
 * of one short and four ints. input reads the fields back in exactly the order output writes them.
 * The units are whatever the caller passes.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class AxisParent extends Biff
{
	short parentType;
	int xPosition;
	int yPosition;
	int width;
	int height;

	public AxisParent()
	{
	}

	public AxisParent(short parentType, int xPosition, int yPosition, int width, int height)
	{
		this.parentType = parentType;
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.width = width;
		this.height = height;
		length = 18;
	}

	public final int opcode()
	{
		return 0x1041;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,parentType);
		writeInt(rs,xPosition);
		writeInt(rs,yPosition);
		writeInt(rs,width);
		writeInt(rs,height);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		parentType = readShort(rs);
		xPosition = readInt(rs);
		yPosition = readInt(rs);
		width = readInt(rs);
		height = readInt(rs);
	}
}
