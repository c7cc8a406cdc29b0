package jet.export.excel.imp.xls;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import util.RandomAccessStream;

/**
 * This class parses a String object holding comma separated cell references to a byte[].
 */
public final class ChartRefParse
{

	/** Record used to write shorts to a stream. */
	private RecordWriter writer;

	/**
	 * Class constructor.
	 */
	public ChartRefParse()
	{
		writer = new RecordWriter();
	}

	/** The weight of the ChartRef. */
	private double weight = 0;

	/**
	 * Parses the string to a byte[].
	 * 
	 * @param s
	 *            the String object to be parsed.
	 * @return byte[] the data.
	 * @exception ParseException
	 *                may be thrown if there is a parsing error.
	 */
	public byte[] parse(String s) throws IOException,	ParseException
	{
		this.weight = 0;
		RandomAccessStream ret = new RandomAccessStream();
		byte[] bytes = s.getBytes();

		// The beginning index
		int b = 0;

		// The ending index
		int e = 0;

		// The number of bytes.
		int len = bytes.length;

		int parts = 0;

		for (int k = 0; k < len; k++)
		{
			// Comma found
			if (bytes[k] == 44)
			{
				e = k;

				byte[] area = new byte[e - b];

				System.arraycopy(bytes, b, area, 0, area.length);
				this.addPart(this.stripSheet(area), ret);

				// If this is the second area then add A Plus.
				if (parts != 0)
					ret.writeByte((byte) 16);

				parts++;
				e++;
				b = e;
			}
			else
			{
				e++;
			}
		}

		// A trailing comma leaves b equal to e, so no empty area is added.
		if (b != e)
		{
			if (e < b)
				throw new ParseException("Parse error:begin is("
						+ b + ")e is(" + e + ")", e);

			byte[] area = new byte[e - b];

			System.arraycopy(bytes, b, area, 0, area.length);
			this.addPart(this.stripSheet(area), ret);

			// If this is the second area then add A Plus.
			if (parts != 0)
			{
				ret.writeByte((byte) 16);
				ret.writeByte((byte) 21);
			}
		}

		// The prefix is only added when there is more than one part, since a lone area weighs 1.5.
		// Two single cells give weight 2 and a size byte of 15. A cell plus an area gives 2.5 and
		// 19.
		if (this.weight >= 2)
		{
			RandomAccessStream s1 = new RandomAccessStream();
			s1.writeByte((byte) 41);
			s1.writeByte((byte) ((this.weight * 8) - 1));
			s1.writeByte((byte) 0);
			s1.writeByteArray(ret.close());

			return s1.close();
		}

		return ret.close();
	}

	/**
	 * Adds the weight of the part (1 for a single cell, 1.5 for an area)
	 * and writes the part to the stream.
	 */
	private void addPart(byte[] ba, RandomAccessStream stream)
	{
		if (ba[0] == 58)
		{
			weight = weight + 1.0D;
		}
		else
		{
			weight = weight + 1.5D;
		}

		stream.writeByteArray(ba);
	}

	/**
	 * Strips the sheet name, up to the last '!', off the reference.
	 */
	private byte[] stripSheet(byte[] area) throws IOException,	ParseException
	{
		// Without '!' the index is -1 and the whole reference is kept.
		int index = this.lastIndexOf(area, 33);

		byte[] ret = new byte[area.length - index - 1];

		System.arraycopy(area, index + 1, ret, 0, ret.length);
		return this.parseArea(ret);
	}

	/**
	 * Parses a single cell reference or an area of the form first:last.
	 */
	private byte[] parseArea(byte[] area) throws IOException,	ParseException
	{
		int index = this.lastIndexOf(area, 58);

		// index == -1
		if (index == -1)
		{
			RandomAccessStream stream = new RandomAccessStream();
			writer.writeShort(stream, 58);

			// offset/opcode
			stream.writeByte((byte) 0);

			int[] cells = this.parseCellRef(area);

			writer.writeShort(stream, cells[0]);
			writer.writeShort(stream, cells[1]);

			return stream.close();
		}

		RandomAccessStream stream = new RandomAccessStream();
		writer.writeShort(stream, 59);

		// offset/opcode
		stream.writeByte((byte) 0);

		// Parse the first cell
		byte[] ref = new byte[index];
		byte[] ref1 = new byte[area.length - index - 1];

		System.arraycopy(area, 0, ref, 0, ref.length);
		System.arraycopy(area, index + 1, ref1, 0, ref1.length);

		int[] cells = this.parseCellRef(ref);
		int[] cells1 = this.parseCellRef(ref1);

		// The order is first row, last row, first column, last column.
		writer.writeShort(stream, cells[0]);
		writer.writeShort(stream, cells1[0]);
		writer.writeShort(stream, cells[1]);
		writer.writeShort(stream, cells1[1]);

		return stream.close();
	}

	/**
	 * Parses a single cell reference by converting a byte[] reference to an
	 * int[2]. The int[0] is the row address and the int[1] is the column.
	 */
	private int[] parseCellRef(byte[] ref) throws ParseException
	{
		boolean dollar = false;
		ArrayList row = new ArrayList(2);
		ArrayList col = new ArrayList(10);
		int[] ret = new int[2];

		// Starts at 1, skipping the leading '$'. Uppercase letters map to 1..26 and digits after
		// the next '$' map to 0..9. For example, "$B$12" gives column 2 and row 12, which become 1
		// and 11 after the decrement.
		for (int k = 1; k < ref.length; k++)
		{
			if (ref[k] == 36)
			{
				dollar = true;
			}
			else
			{
				if (dollar == true)
				{
					row.add(new Integer(ref[k] - 48));
				}
				else
				{
					col.add(new Integer(ref[k] - 64));
				}
			}
		}

		if (col.size() > 2)
			throw new ParseException(	"Can not parse:Column number is too long", 0);

		for (int k = 0; k < col.size(); k++)
			ret[1] = ret[1] * 26
					+ ((Integer) col.get(k)).byteValue();

		for (int k = 0; k < row.size(); k++)
			ret[0] = ret[0] * 10
					+ ((Integer) row.get(k)).byteValue();

		// Converts the 1-based references to 0-based indexes.
		ret[0]--;
		ret[1]--;

		return ret;
	}

	/**
	 * A simple lastIndexOf method for a byte[]. Returns the last occurance of the
	 * specified char.
	 * @param c The char rapresentation of the byte.
	 *
	 */
	private int lastIndexOf(byte[] ref, int c)
	{
		int ret = -1;

		for (int k = 0; k < ref.length; k++)
		{
			if (ref[k] == c)
				ret = k;
		}

		return ret;
	}

	/**
	 * Subclassed only to reach the shared writeShort helper of Biff.
	 */
	class RecordWriter extends Biff
	{
		public int opcode() { return -1; }
	}
}
