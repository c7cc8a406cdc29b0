package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class ChartFormat extends Biff
{
	public final static short VARIED = 1;
	public final static short MONOCHROIC = 0;
	short formatFlags;
	short groupIndex;

	public ChartFormat()
	{
	}

	public ChartFormat(short formatFlags, short groupIndex)
	{
		this.formatFlags = formatFlags;
		this.groupIndex = groupIndex;
		// The body is 16 zero bytes plus two shorts, 0x14 = 20.
		length = 0x14;
	}

	public final int opcode()
	{
		return 0x1014;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		// These 16 reserved bytes come before the flags; input skips the same four ints so the
		// stream stays aligned.
		writeInt(rs,0);
		writeInt(rs,0);
		writeInt(rs,0);
		writeInt(rs,0);
		writeShort(rs,formatFlags);
		writeShort(rs,groupIndex);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		readInt(rs);
		readInt(rs);
		readInt(rs);
		readInt(rs);
		this.formatFlags = readShort(rs);
		this.groupIndex = readShort(rs);
	}

	/*
	 * Multiple colors are used in the Chart's palette (varied):
	 * each group has a different color than other groups.
	 * Otherwise, each group has the same color
	 */
	public boolean isVaried() {return (formatFlags & VARIED) == VARIED;}

	/**
	 * Only the VARIED bit is changed; any other bits in formatFlags are left as they were.
	 */
	public void setVaried(boolean isVaried) {formatFlags = isVaried ? (short) (formatFlags | VARIED) : (short) (formatFlags & ~VARIED);}
}
