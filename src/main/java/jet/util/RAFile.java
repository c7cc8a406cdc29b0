package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A random access file that the engine reads and writes its buffers and result files with.
 */
public class RAFile extends RandomAccessFile implements RandomInputOutputable {

    public RAFile(File file, String mode) throws IOException {
        super(file, mode);
    }

    public RAFile(String name, String mode) throws IOException {
        super(name, mode);
    }

    @Override
    public long getPosition() throws IOException {
        return getFilePointer();
    }

    /**
     * copies the whole file to out; the file position is kept
     */
    public void saveTo(OutputStream out) throws IOException {
        // The position is saved and restored, so reading or writing goes on where it was.
        long pos = getFilePointer();
        seek(0);
        byte[] buf = new byte[8192];
        int n;
        while ((n = read(buf)) != -1)
            out.write(buf, 0, n);
        out.flush();
        seek(pos);
    }

    @Override
    public void saveTo(String filename) throws IOException {
        // try-with-resources closes the file even when the copy fails.
        try (OutputStream out = new FileOutputStream(filename)) {
            saveTo(out);
        }
    }
}
