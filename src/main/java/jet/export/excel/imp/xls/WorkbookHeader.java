package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fixed 512-byte compound file header. computeLayout later patches the BAT count, directory start,
 * XBAT fields and BAT array through writeInt.
 */
class WorkbookHeader implements DataConstants {

    public static final int HEADERLENGTH = 512;
    public static final long SIGNATURE = -2226271756974174256L;
    public static final int BATCOUNTOFFSET = 44;
    public static final int PROPERTYSTARTOFFSET = 48;
    public static final int SBATSTARTOFFSET = 60;
    public static final int XBATSTARTOFFSET = 68;
    public static final int XBATCOUNTOFFSET = 72;
    public static final int BATARRAYOFFSET = 76;
    public static final int MAXBATSINHEADER = 109;
    private byte[] buffer;

    /** 
     * constructor
     *
     */
    WorkbookHeader() {
        buffer = new byte[512];
        // The signature takes bytes 0-7. Zeros fill bytes 8-23.
        int i = writeLong(0, -2226271756974174256L);
        for (int k = 0; k < 4; k++) {
            i += writeInt(i, 0, 4);
        }

        // The fields are minor version, major version, byte-order mark 0xFFFE, sector size 2^9 =
        // 512, and short sector size 2^6 = 64.
        i += writeInt(i, 62, 2);
        i += writeInt(i, 3, 2);
        i += writeInt(i, 65534, 2);
        i += writeInt(i, 9, 2);
        i += writeInt(i, 6, 4);
        i += writeInt(i, 0, 4);
        i += writeInt(i, 0, 4);
        // Writes at fixed offsets still advance i by 4. i therefore reaches exactly 76,
        // BATARRAYOFFSET, after the last field.
        i += writeInt(BATCOUNTOFFSET, 0, 4);
        i += writeInt(PROPERTYSTARTOFFSET, -2, 4);
        i += writeInt(i, 0, 4);
        // 4096 is the standard stream size cutoff. The workbook stream is never declared smaller
        // than this, so it is always stored in normal sectors.
        i += writeInt(i, 4096, 4);
        i += writeInt(SBATSTARTOFFSET, -2, 4);
        i += writeInt(i, 0, 4);
        i += writeInt(XBATSTARTOFFSET, -2, 4);
        i += writeInt(XBATCOUNTOFFSET, 0, 4);
        // The BAT array, from byte 76 to 511, starts as all -1 (free) until computeLayout fills in
        // the used entries.
        for (int j = i; j < 512; j++) {
            buffer[j] = -1;
        }

    }

    /**
     * write the header to the stream
     * @param outputstream
     * @throws IOException
     */
    void writeTo(OutputStream outputstream) throws IOException {
        outputstream.write(buffer);
    }

    /**
     * write the value l little-endian with 8 bytes at offset i of the buffer
     * @return the number of bytes written
     */
    int writeLong(int i, long l) {
        int j = 8 + i;
        long l1 = l;
        for (int k = i; k < j; k++) {
            buffer[k] = (byte) (int) (l1 & 255L);
            l1 >>= 8;
        }

        return 8;
    }

    /**
     * write the value j little-endian with k bytes at offset i of the buffer
     * @return the number of bytes written
     */
    int writeInt(int i, int j, int k) {
        int l = k + i;
        long l1 = j;
        for (int i1 = i; i1 < l; i1++) {
            buffer[i1] = (byte) (int) (l1 & 255L);
            l1 >>= 8;
        }

        return k;
    }
}
