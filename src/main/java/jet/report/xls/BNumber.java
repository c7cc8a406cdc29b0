/*
 * A cell record that holds a double after the row, column and format index stored by Blank. The
 * value is written as its raw IEEE 754 bits and read back the same way.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BNumber extends Blank
{
	double value;
	public BNumber(int row, int col, int ixfe, double val)
	{
		super(row, col, ixfe);
		// 14 is the 8-byte double plus the 6 bytes BLabel also counts before its text; the
		// no-argument constructor leaves length unset.
		length = 14;
		value = val;
	}
	public BNumber()
	{
	}
	public final int opcode()
	{
		return 515;
	}
	public void setValue(double value)
	{
		this.value = value;
	}
	public double getValue()
	{
		return value;
	}
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeLong(out, Double.doubleToLongBits(value));
		return length + 4;
	}
	public void input(RandomAccessStream input) throws IOException
	{
		super.input(input);
		value = Double.longBitsToDouble(readLong(input));
	}
}
