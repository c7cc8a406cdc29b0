/*
 * Stores one short saying whether a chart uses only primary axes (1) or primary and secondary axes
 * (2), and writes or reads it as a 2-byte payload.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class AxesUsed extends Biff
{
	public final static short PRIMARY = 1;
	public final static short PRIANDSECOND = 2;
	short axesUsed;

	public AxesUsed()
	{
	}

	public AxesUsed(short flag)
	{
		axesUsed = flag;
		length = 2;
	}

	public final int opcode()
	{
		return 0x1046;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,axesUsed);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		axesUsed = readShort(rs);
	}
}
