/*
 * Records which axis an axis block describes (category, value or series) as one short, followed by
 * 16 bytes. output writes those bytes as four zero ints, and input reads and discards four ints,
 * so only the type survives a round trip.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/*
 * description of axis of worksheet
*/
public class Axis extends Biff
{
	public final static short CATORXAXIS = 0;
	public final static short VALUEAXIS = 1;
	public final static short SERIESAXIS = 2;
	short axisType;/*type*/

	public Axis()
	{
	}

	public Axis(short flag)
	{
		axisType = flag;
		length = 0x12;
	}

	public final int opcode()
	{
		return 0x101d;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,axisType);
		writeInt(rs,0);
		writeInt(rs,0);
		writeInt(rs,0);
		writeInt(rs,0);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		axisType = readShort(rs);
		readInt(rs);
		readInt(rs);
		readInt(rs);
		readInt(rs);
	}

	short getType(){return axisType;}
}
