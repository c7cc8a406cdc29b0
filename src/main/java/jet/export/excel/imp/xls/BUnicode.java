package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * This class represents a unicode string.
 * There is no specified opcode for this object.  The record
 * type utilizing this object must write its own header to the file.
 */
public class BUnicode implements DataConstants {

    /**
     * A flag specifying whether the string length is written as one or two
     * bytes.  Default is 2 bytes.
     * single byte = true, two bytes = false.
     */
    boolean singleByteLength;

    /**
     * Flags field.  Use masks to access the data.
     */
    byte flags;
    boolean fitsFirst;
    int[] parts;
    int partCount;
    int continueOffset;

    // targets that filled Continue records are flushed to
    OutputStream outputStream;
    RandomAccessFile file;
    char[] chars;

/**
 * Constructs a unicode string object.
 *
 * @param singleByteLength   whether the length is written as a single byte.
 */
public BUnicode(boolean singleByteLength)
{
    this.singleByteLength = singleByteLength;
}

/**
 * Constructs an object with a length in double byte format.
 *
 * @param string   the string
 */
public BUnicode(String string)
{
    setChars(string);
}

void setChars(String string)
{
	chars = new char[string.length()];
	string.getChars(0, chars.length, chars, 0);
}

/**
 * Constructs an object.
 *
 * @param string      the string
 * @param singleByteLength   whether the length is written as a single byte.
 */
public BUnicode(String string, boolean singleByteLength)
{
    this(string);
    this.singleByteLength = singleByteLength;
}

/**
 * Constructs a unicode string object with a length in two byte format.
 *
 * @param chars   the character array
 */
public BUnicode(char[] chars)
{
    this.chars = chars;
}

/**
 * Constructs an object.
 *
 * @param chars      the char array
 * @param singleByteLength   whether the length is written as a single byte.
 */
public BUnicode(char[] chars, boolean singleByteLength)
{
    this.chars = chars;
    this.singleByteLength = singleByteLength;
}

/**
 * Sets whether to use a high byte for the characters.  High bytes 
 * are used for unicode strings.
 */
public void setHighByte(boolean highByte)
{
    flags = (byte)(highByte ? flags | 1
                            : flags & 0xfe);
}

/**
 * Returns true if the string uses high bytes. Ie. is a unicode string.
 */
public boolean hasHighByte()
{
    return ((flags & 1) == 1);
}

/**
 * Sets whether there is extended string data.
 */
public void setExtSt(boolean extSt)
{
    flags = (byte)(extSt ? flags | 4
                         : flags & 0xfb);
}

/**
 * Returns true if there is extended string data.
 */
public boolean hasExtSt()
{
    return ((flags & 4) == 4);
}

/**
 * Sets whether there is rich text.
 */
public void setRichSt(boolean richSt)
{
    flags = (byte)(richSt ? flags | 8
                          : flags & 0xf7);
}

/**
 * Returns true if there is rich text.
 */
public boolean hasRichSt()
{
    return ((flags & 8) == 8);
}

/**
 * Returns the number of bytes written to hold the record including the flag.  
 * Single byte lengths add 1 to the string length, double byte lengths add 2.
 */
public int getLength()
{
    // The extra 2 or 3 bytes are the length field plus the flag byte. For example, "abc" with the
    // high byte and a two-byte length gives 6 + 3 = 9.
    return (singleByteLength) ? ((flags & 1) == 1 ? 
                                                     chars.length * 2 : chars.length) + 2 :
                                ((flags & 1) == 1 ? 
                                                     chars.length * 2 : chars.length) + 3;
}

/**
 * Writes the data to the file.  It does not write the opcode or 
 * any lengths related to the opcode.  It writes the length of the string,
 * the flags and the characters, together with the headers of any
 * Continue records that are used.
 *
 * @exception java.io.IOException cannot write to the data to the file.
 */
public int output(RandomAccessStream stream, Biff biff)
	throws IOException
{
    int ret;

    // parts is only set by split, so when it is null the whole string goes into the current
    // record.
    if (parts == null)
    {
        ret = writeLength(stream, biff, chars.length);
        ret += writeChars(stream, 0, (flags & 1) == 1 ?
            chars.length * 2 : chars.length);
    }
    else
    {
        int begin = 0, end = parts[begin] - 1;

        // The length and first chunk share the current record, then the buffer is flushed to
        // outputStream, or file if that is null, and rewound so the next Continue starts at
        // position 0.
        if (fitsFirst)
        {
            ret = writeLength(stream, biff, chars.length);
            ret += writeChars(stream, begin, end);

            if (outputStream != null)
                stream.write(stream.getPointer(), outputStream);
            else
                stream.write(stream.getPointer(), file);
            stream.seek(0);
        }
        else
        {
            // Nothing fits in the current record, so a Continue header comes before the length
            // field.
            ret = writeContinue(stream, biff,
                (continueOffset != 0 && partCount == 1) ? continueOffset
                : parts[begin] + (singleByteLength ? 1 : 2));

            ret += writeLength(stream, biff, chars.length);
            ret += writeChars(stream, begin, end);

            if (outputStream != null)
                stream.write(stream.getPointer(), outputStream);
            else
                stream.write(stream.getPointer(), file);
            stream.seek(0);
        }

        begin = end;

        if (partCount > 1)
        {
            // Middle records each carry parts[2] bytes and the last carries parts[1], unless
            // continueOffset overrides its length.
            for (int i = 1; i < partCount - 1; i++)
            {
                end = begin + parts[2] - 1;

                ret += writeContinue(stream, biff, parts[2]);
                ret += writeChars(stream, begin, end);

                if (outputStream != null)
                    stream.write(stream.getPointer(), outputStream);
                else
                    stream.write(stream.getPointer(), file);
                stream.seek(0);

                begin = end;
            }

            end = begin + parts[1] - 1;
            ret += writeContinue(stream, biff,
                continueOffset == 0 ? parts[1] : continueOffset);
            ret += writeChars(stream, begin, end);

            if (outputStream != null)
                stream.write(stream.getPointer(), outputStream);
            else
                stream.write(stream.getPointer(), file);
            stream.seek(0);
        }
    }

    return ret;
}

int writeLength(RandomAccessStream stream, Biff biff, int length)
	throws IOException
{
    if (singleByteLength)
    {
        stream.writeByte((byte)length);
        return 1;
    }
    biff.writeShort(stream, (short)length);

    return 2;
}

/**
 * Writes the Continue opcode and the record length and returns the 4 header bytes.
 */
int writeContinue(RandomAccessStream stream, Biff biff, int length)
	throws IOException
{
    biff.writeShort(stream, (short)60);
    biff.writeShort(stream, (short)length);

    return 4;
}

/**
 * begin and end are byte offsets, not char indexes. The flag byte is repeated at the start of
 * every chunk, and with the high byte each char is written low byte first.
 */
int writeChars(RandomAccessStream stream, int begin, int end)
	throws IOException
{
    int itr = 0;

    stream.writeByte(flags);

    byte[] b = new byte[end - begin];

    if ((flags & 1) == 1)
    {
        for (int i = begin / 2; i < end / 2; i++)
        {
            b[itr++] = (byte)(chars[i]);
            b[itr++] = (byte)(chars[i] >> 8);
        }
    }
    else
    {
        for (int i = begin; i < end; i++)
            b[itr++] = (byte)(chars[i] & 0x00FF);
    }

    stream.writeByteArray(b);

    return end - begin + 1; // includes the flags byte
}

/**
 * Fills the data from the file.  It assumes the header has been stripped off.
 * The length of the string and the flags are read first.
 *
 * @param biff the record used to read the length.
 * @exception java.io.IOException cannot read from the file.
 */
public void input(RandomAccessStream stream, Biff biff) throws IOException {
    int length;

    if (singleByteLength)
        length = stream.readByte();
    else
        length = biff.readShort(stream);
	
    flags = stream.readByte();

    chars = new char[(int)length];

    int num = (flags & 1) == 1 ? length * 2 : length;
    int pos = 0;
    // Bytes still free in the current record. Anything beyond them is read from the Continue
    // records that follow.
    int rem = 8224 - stream.getPointer() - (singleByteLength ? 0 : 1);

    if (num > rem)
    {
        pos += readChars(stream, 0, rem);

        while (pos < num)
        {
            // Each Continue record begins with opcode, length and a repeated flag byte. l is the
            // length less that flag byte.
            stream.seek(0);
            stream.read(6 - 1, file);

            // Read the opcode and the length
            biff.readShort(stream);
            int l = biff.readShort(stream) - 1;

            stream.readByte();

            stream.seek(0);
            stream.read(l, file);

            pos += readChars(stream, ((flags & 1) == 1 ? 
                pos / 2 : pos), l);
        }
    }
    else
    {
        readChars(stream, 0, num);
    }
}

/**
 * begin is a char index. Two-byte chars are rebuilt low byte first.
 */
int readChars(RandomAccessStream stream, int begin, int length)
	throws IOException
{
    byte[] b = new byte[length];
    b = stream.readByteArray(length);
	
    if ((flags & 1) == 1)
    {
        for (int i = 0; i < length / 2; i++)
        {
            chars[begin] = (char)((b[i * 2] & 0x00FF));
            chars[begin++] += (char)((b[i * 2 + 1] & 0x00FF) << 8);
        }
    }
    else 
    {
        for (int i = 0; i < length; i++)
            chars[begin++] = (char)((b[i] & 0x00FF));
    }

    return length;
}

/**
 * Fills parts: parts[0] is the first chunk, parts[2] each middle Continue and parts[1] the last.
 * Returns the total bytes written, including 4 bytes per Continue header. oldLength is the space
 * left in the current record.
 */
int split(BUnicode bu, int offset, int oldLength)
{

    continueOffset = 0;

    int len = getLength(); // total length for all characters in String
    Vector lengths = new Vector();

    parts = new int[3];

    // Check how many whole chars fit in the old/new record
    int whole = 8224 - ((flags & 1) == 1 ? 2 : 1);

    // Without room for the length field plus one byte, the string starts in a fresh Continue
    // record.
    if (oldLength < (singleByteLength ? 1 : 2) + 1)
    {
        fitsFirst = false;

        // if the whole String fits into one Continue record then don't split
        if (len <= 8224)
        {
            parts[0] = len - (singleByteLength ? 1 : 2); // length for the first record
            parts[1] = 0; // length for Continue 1
            partCount = 1;
        }
        else // String is longer than one Continue record, so split it
        {
            // write the String over several Continue records
            parts[0] = 8224 - (singleByteLength ? 1 : 2) 
                       - ((flags & 1) == 1 ? 1 : 0);

            // Get how many bytes are left after the first part for the Continue length calcs.
            int remaining = len - (parts[0] + (singleByteLength ? 1 : 2));

            // Continue records needed, rounded up, plus one for the first part. For example,
            // remaining 10000 with whole 8222 gives 1 + 1 + 1 = 3.
            partCount = remaining / whole
                + (remaining % whole == 0 ? 0 : 1) + 1;

            // Now for the sequence of Continue
            parts[2] = 8224 - ((flags & 1) == 1 ? 1 : 0);
			
            // Write to last Continue record
            parts[1] = remaining 
                       - (parts[2] - 1) * (partCount - 2) + 1;
        }	

        if (bu != null)
            bu.continueOffset = offset - 4;
    }
    else // String starts in the space left in the current record
    {
        fitsFirst = true;
		
        // with high bytes only whole characters go into the first part
        if (flags == 0)
            parts[0] = oldLength - (singleByteLength ? 1 : 2);
        else
            parts[0] = oldLength - (singleByteLength ? 1 : 2) 
                       - ((oldLength - (singleByteLength ? 1 : 2) + 1) % 2 == 0 ? 0 : 1);

        // Get how many bytes are left after the first part for the Continue length calcs.
        int remaining = len - parts[0] - (singleByteLength ? 1 : 2);

        partCount = remaining / whole
            + (remaining % whole == 0 ? 0 : 1) + 1;

        // Now for the sequence Continue
        parts[2] = 8224 - ((flags & 1) == 1 ? 1 : 0);

        // Write to last Continue record
        parts[1] = remaining
                   - (parts[2] - 1) * (partCount - 2) + 1;


        // Tells the caller's string where its data ends in the last record, so it can size its own
        // Continue.
        if (bu != null)
            bu.continueOffset = offset - 4
                                + parts[0] + (singleByteLength ? 1 : 2);
    }

    int total = parts[0] + (fitsFirst ? (singleByteLength ? 1 : 2) : 
                           (singleByteLength ? 1 : 2) + 4)
                + parts[1] + (parts[1] == 0 ? 0 : 4)
                + (parts[2] + 4)
                  * (partCount > 1 ? partCount - 2 : 0);

    return total;
}

/**
 * Returns this object as a string.
 */
public String toString()
{
    return new String(chars);
}
}
