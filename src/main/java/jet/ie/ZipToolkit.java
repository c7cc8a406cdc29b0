package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * tools class to compresses by using gzip or zip format
 */
public class ZipToolkit {

    /**
     * GZip a byte array
     *
     * @param pSrcData the bytes to compress
     * @return the compressed bytes
     * @throws java.io.IOException if compression fails
     */
    public static byte[] GZip(byte[] pSrcData) throws IOException {
        ByteArrayOutputStream byteAOS = new ByteArrayOutputStream();
        GZIPOutputStream pGZOS = new GZIPOutputStream(byteAOS) {
            {
                // def is the Deflater inherited from DeflaterOutputStream. This initializer runs
                // after the superclass constructor, so BEST_SPEED applies to all data written,
                // trading compression ratio for speed.
                def.setLevel(Deflater.BEST_SPEED);
            }
        };
        pGZOS.write(pSrcData);
        pGZOS.flush();
        // Closing finishes the deflater and appends the gzip trailer. The buffer must be read only
        // after this point, or the result is truncated.
        pGZOS.close();
        byte[] result = byteAOS.toByteArray();
        return result;
    }

    /**
     * Uncompresses a given byte array by using gzip compress algorithm.
     *
     * @param pBytes The bytes to decompress
     * @return the decompressed bytes
     * @throws java.io.IOException if decompression fails
     */
    public static byte[] UnGZip(byte[] pBytes) throws IOException {
        final int DEFAULT_BUFFER_SIZE = 4096;
        byte[] finalResult = new byte[0];
        GZIPInputStream pGZIS = new GZIPInputStream(new ByteArrayInputStream(pBytes));
        ByteArrayOutputStream byteArrayOS =
                new ByteArrayOutputStream(pBytes.length);
        int len = 0;
        byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
        while (len != -1) {
            len = pGZIS.read(buf, 0, DEFAULT_BUFFER_SIZE);
            if (len != -1)
                byteArrayOS.write(buf, 0, len);
        }
        finalResult = byteArrayOS.toByteArray();
        pGZIS.close();
        byteArrayOS.close();
        return finalResult;
    }

    /**
     * compress a file to a stream in a zip file.
     *
     * @param out output stream
     * @param f   file to compress (can be a directory)
     * @throws java.io.IOException if writing fails
     */
    public static void zip(OutputStream out, File f) throws IOException {
        ZipOutputStream zipOut = new ZipOutputStream(out);
        // Entry paths start with the file or directory's own name, e.g. "dir/a.txt".
        addEntries(zipOut, f, f.getName());
        zipOut.close();
    }

    private static void addEntries(ZipOutputStream zipOut, File f, String base) throws IOException {
        if (f.isDirectory()) {
            File[] fl = f.listFiles();
            // The trailing slash marks the entry as a directory in the zip format.
            zipOut.putNextEntry(new ZipEntry(base + '/'));
            // An empty base gives children names with no leading slash.
            base = base.length() == 0 ? "" : base + '/';
            for (int i = 0; i < fl.length; i++) {
                addEntries(zipOut, fl[i], base
                        + fl[i].getName());
            }
        } else {
            zipOut.putNextEntry(new ZipEntry(base));
            FileInputStream fIn = new FileInputStream(f);
            int c;
            while ((c = fIn.read()) != -1) {
                zipOut.write(c);
            }
            fIn.close();
        }
    }

    public static void unzip(String zipFileName, File outFile) throws FileNotFoundException, IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            // Every entry reopens outFile and truncates it, so the file ends up holding only the
            // last entry's bytes.
            FileOutputStream out = new FileOutputStream(outFile);
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            out.close();
        }
        // Closing the ZipInputStream also closes the FileInputStream it wraps.
        in.close();
    }

    public static void unzip(InputStream in2, File outFile) throws
            FileNotFoundException, IOException {
        ZipInputStream in = new ZipInputStream(in2);
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            // As in the file-name overload, each entry overwrites outFile, leaving only the last
            // entry's data.
            FileOutputStream out = new FileOutputStream(outFile);
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            out.close();
        }
    }
}
