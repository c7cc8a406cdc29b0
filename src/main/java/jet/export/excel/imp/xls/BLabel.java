package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import jet.report.xls.Blank;

import util.RandomAccessStream;

/**
 * This is a Biff record for a label cell.
 */
public class BLabel extends Blank
{
    BUnicode unicode;

    // targets that filled Continue records are flushed to
    OutputStream outputStream;
    RandomAccessFile file;

    /**
     * Constructor. 
     *
     * @param row The row number, starting with zero.
     * @param col The column number, starting with zero.
     * @param data a String object.
     */
    public BLabel(int row, int col, String data)
    {
        super(row, col, (short) 0);
        initUnicode(data);
    }

    BLabel()
    {
        initUnicode("");
    }

    /**
     * Returns the opcode.
     */
    public final int opcode()
    {
    	return 0x204;
    }

    /**
     * Returns the length in bytes of the record.
     */
    public int getLength()
    {
        if (unicode == null)
            initUnicode("");

        // Labels longer than this are split across Continue records. A short label with the high
        // byte set, e.g. "abc", gives unicode length 9, record length 15 and a return of 19
        // including the 4 byte header.
        int MAX_OUTPUT_LENGTH = 8218;
        int ret;

        length = unicode.getLength();

        if (length > MAX_OUTPUT_LENGTH)
        {
            ret = unicode.split(null, 10, MAX_OUTPUT_LENGTH);

            // The record body is capped to fill one record, with a different cap depending on the
            // high-byte flag.
            length = (unicode.flags & 0x01) == 0x01 ? 8223 : 8224;
            ret += 10;
        }
        else
            ret = (length += 6) + 4;

        return ret;
    }

    /**
     * Writes the data to the output file.
     */
    public int output(RandomAccessStream stream)
        throws IOException
    {
        int ret;

        ret = 6;
        super.output(stream);
        // The targets are lent to the string only while it writes, so it can flush full Continue
        // records, and are cleared right after.
        unicode.outputStream = outputStream;
        unicode.file = file;

        int size = unicode.output(stream, this);

        unicode.outputStream = null;
        unicode.file = null;
        ret += size + 4;
        return ret;
    }

    /**
     * Initialize the instance by reading in the record.
     */
    public void input(RandomAccessStream stream)
        throws IOException
    {
        super.input(stream);

        unicode.file = file;

        unicode.input(stream, this);

        unicode.file = null;
    }

    private void initUnicode(String data)
    {
        unicode = new BUnicode(data);
        unicode.setHighByte(true);
    }
}
