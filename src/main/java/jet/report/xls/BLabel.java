/*
 * A cell record that holds a text label after the row, column and format index that Blank stores.
 * getLength sizes the record and switches to continuation blocks for long text. output and input
 * hand the stream objects to the BUnicode label only for the length of the call.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

public class BLabel extends Blank implements DataConstants
{
	BUnicode label;
	OutputStream outputStream;
	RandomAccessFile raFile;
	BLabel()
	{
		label = new BUnicode(false);
	}
	public BLabel(int row, int col, int ixf, String label, String hyperlinkURI)
	{
		super(row, col, ixf);
		this.label = new BUnicode(label);
		this.label.setHighByte(true);
	}
	public int getLength()
	{
		final int lengthNoLabel = 6;
		// Text longer than 0x201A is split by computeLayout into continuation blocks, and length
		// is then 8223 or 8224 depending on bit 0 of the label flags. Shorter text gives length =
		// text + 6, so a length of 20 gives 26 and returns 30.
		final int maxUnicodeLen = 0x201A,firstContLen = 0x201A;
		length = label.getLength();
		if (length > maxUnicodeLen)
		{
			int numberContBlock = label.computeLayout(null, lengthNoLabel + 4, 
				firstContLen);
			length = 
				((label.flags & 1) == 1)
				? 8223
				: 8224;
			return numberContBlock + lengthNoLabel + 4;
		}
		else
		{
			length = length + lengthNoLabel;
			return length + 4;
		}
	}
	public final int opcode()
	{
		return 516;
	}
	public void setLable(String label)
	{
		this.label = new BUnicode(label);
		this.label.setHighByte(true);
	}
	public String getLabel()
	{
		return label.toString();
	}
	public int output(RandomAccessStream out) throws IOException
	{
		int sofar = 6;
		super.output(out);
		label.outputStream = outputStream;
		label.randomFile = raFile;
		sofar += label.output(out, this);
		// Cleared afterwards so the label keeps no stream between calls.
		label.outputStream = null;
		label.randomFile = null;
		return sofar + 4;
	}
	public void input(RandomAccessStream input) throws IOException
	{
		super.input(input);
		label.randomFile = raFile;
		label.input(input, this);
		label.randomFile = null;
	}
}
