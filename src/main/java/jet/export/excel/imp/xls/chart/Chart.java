package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/*
 * specify the boundaries of the chart on the chart sheet in twips
*/
public class Chart extends Biff
{
	float xPosition;
	float yPosition;
	float width;
	float height;

	public Chart()
	{
	}

	public Chart(float xPosition, float yPosition, float width, float height)
	{
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.width = width;
		this.height = height;
		// Four 4-byte values, 16 bytes.
		length = 16;
	}

	public final int opcode()
	{
		return 0x1002;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);
		// fixed bounds are written regardless of the stored position and size
		writeInt(rs, 0);
		// These constants are written in place of the stored position and size, so the constructor
		// arguments never reach the output.
		writeInt(rs, 114839);
		writeInt(rs, -164072298);
		writeInt(rs, -230158336);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		// Reads each int as raw float bits, although output writes fixed int constants.
		this.xPosition = Float.intBitsToFloat((readInt(rs)));
		this.yPosition = Float.intBitsToFloat((readInt(rs)));
		this.width = Float.intBitsToFloat((readInt(rs)));
		this.height = Float.intBitsToFloat((readInt(rs)));
	}
}
