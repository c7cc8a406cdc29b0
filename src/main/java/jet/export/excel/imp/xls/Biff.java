package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Base of the BIFF records of the xls writer. The 4-byte record header (opcode and body length),
 * the record ids and the little-endian readers and writers are those of the report package's
 * records; this writer adds arrays of 16-bit values.
 */
public abstract class Biff extends jet.report.xls.Biff implements DataConstants {

    /**
     * Writes each value little-endian, two bytes apiece, in array order.
     */
    protected void writeShortArray(RandomAccessStream os, short[] values)
            throws IOException {
        // An empty array writes nothing; a null array fails on its length before any byte is
        // written.
        for (int i = 0; i < values.length; i++) {
            writeShort(os, values[i]);
        }
    }
}
