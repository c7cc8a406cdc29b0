/*
 * Wraps a chart area record whose two-byte payload is a set of flags: stacked, 100 percent and
 * shadow. Each getter masks one bit. Each setter ORs that bit in or clears it with the inverted
 * mask, leaving the other bits unchanged.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Area extends Biff
{
	public final static short STACKED = 1;
	public final static short F100 = 2;
	public final static short HASSHADOW = 4;
	short areaFlags;

	public Area()
	{
		length = 2;
	}

	public Area(short areaFlags)
	{
		this.areaFlags = areaFlags;
		length = 2;
	}

	public final int opcode()
	{
		return 0x101a;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		writeShort(rs,areaFlags);
		// Returns the payload length plus the 4 bytes of the BIFF record header.
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		this.areaFlags = readShort(rs);
	}

	public boolean isStacked(){return (areaFlags & 1) == 1;}

	public void setIsStacked(boolean	hasStacked){this.areaFlags = hasStacked ? (short) (areaFlags | 1) : (short) (areaFlags & ~1);}

	public boolean isF100(){return (areaFlags & 2) == 2;}

	public void setIsF100(boolean ishasF100){this.areaFlags = ishasF100 ? (short) (areaFlags | 2) : (short) (areaFlags & ~2);}

	public boolean isHasShadow(){return (areaFlags & 4) == 4;}

	public void setHasShadow(boolean hasShadow){this.areaFlags = hasShadow ? (short) (areaFlags | 4) : (short) (areaFlags & ~4);}
}
