package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * An input that can be read from any position.
 */
public interface RandomInputable extends DataInput {

    /**
     * Sets where the next read comes from; getPosition then reports the same position.
     */
    void seek(long pos) throws IOException;

    /** @return the position the next read comes from */
    long getPosition() throws IOException;

    /**
     * The size of the whole input, whatever the current position.
     */
    long length() throws IOException;

    int read() throws IOException;

    int read(byte[] b) throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    /** copies the whole input to the named file */
    void saveTo(String filename) throws IOException;

    void close() throws IOException;
}
