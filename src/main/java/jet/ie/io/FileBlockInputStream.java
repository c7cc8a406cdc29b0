package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

/**
 * An input stream over a block of a random access input: reset starts a block of the given length
 * at the input's current position, and the stream ends where the block ends.
 */
public class FileBlockInputStream extends InputStream {

    private RandomInputable in;
    /**
     * Bytes left in the block. It is 0 until reset, so a new stream reads as empty.
     */
    private long remaining;

    public FileBlockInputStream(RandomInputable in) {
        this.in = in;
    }

    public void reset(long length) {
        remaining = length;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // Only a byte actually read counts. An end of input leaves remaining as it is.
        int b = in.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            // A zero-length request gives 0 even at the end of the block, as InputStream requires.
            return (len == 0) ? 0 : -1;
        }
        // The cap keeps the read inside the block. The cast is exact because the minimum is at
        // most len.
        int n = in.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public int available() {
        // A block longer than the int range reports Integer.MAX_VALUE.
        return (int) Math.min(remaining, Integer.MAX_VALUE);
    }
}
