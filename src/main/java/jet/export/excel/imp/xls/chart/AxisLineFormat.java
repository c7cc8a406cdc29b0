/*
 * Stores one short that chooses which axis line is meant: the axis itself, major gridlines, minor
 * gridlines, or wall or floor, as the constants list. It writes or reads that short as a 2-byte
 * payload.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

//tick marks, labels, and scaling of axis, gridlines and backdrop
public class AxisLineFormat extends Biff
{
	public final static short ITSELF = 0;
	public final static short MAJORGRID = 1;
	public final static short MINORGRID = 2;
	public final static short WALLORFLOOR = 3;
	short lineType;

	public AxisLineFormat()
	{
	}

	public AxisLineFormat(short lineType)
	{
		this.lineType = lineType;
		length = 2;
	}

	public final int opcode()
	{
		return 0x1021;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,this.lineType);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		lineType = readShort(rs);
	}
}
