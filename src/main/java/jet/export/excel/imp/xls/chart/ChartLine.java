/*
 * Holds one short that selects the kind of line drawn across a chart group: drop, high-low or
 * series line. getId and setId read and change it, and output writes it as a 2-byte payload.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/*
 * specify lines in chart groups
*/
public class ChartLine extends Biff
{
	public final static short DROPLINE = 0;
	public final static short HILOLINE = 1;
	public final static short SERIESLINE = 2;
	short lineType;

	public ChartLine()
	{
		length = 2;
	}

	public ChartLine(short lineType)
	{
		this.lineType = lineType;
		length = 2;
	}

	public final int opcode()
	{
		return 0x101c;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,lineType);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		lineType = readShort(rs);
	}

	public short getId(){return lineType;}

	public void setId(short lineType){this.lineType = lineType;}
}
