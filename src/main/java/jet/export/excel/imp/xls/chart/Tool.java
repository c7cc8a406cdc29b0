package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Reads the little-endian values of a record body before the record that takes it is known.
 */
class Tool {

    /**
     * Two bytes, low byte first; bytes ff ff give -1.
     */
    short readShort(RandomAccessStream is) throws IOException {
        int low = is.readByte() & 0xff;
        // Masking with 0xff stops sign extension of the low byte; e.g. bytes 34 12 give 0x1234.
        return (short) (low | ((is.readByte() & 0xff) << 8));
    }

    /**
     * Four bytes, low byte first.
     */
    int readInt(RandomAccessStream is) throws IOException {
        int i = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // The k-th byte lands at bit 8k, so the fourth byte sets the sign bit.
            i |= (is.readByte() & 0xff) << shift;
        }
        return i;
    }
}
