/*
 * Writes a fixed two-byte record with opcode 0xC1; output writes both bytes after super.output and
 * returns length + 4, which is 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Mms extends Biff
{
	byte firstByte;
	byte secondByte;

	public Mms()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 0xc1;
	}

	public int output( RandomAccessStream foutput )
		throws IOException
	{
		super.output( foutput );
		foutput.writeByte( firstByte );
		foutput.writeByte( secondByte );
		return length + 4;
	}
}
