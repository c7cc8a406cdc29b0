package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomOutputable;

/**
 * An output stream that writes its bytes into a random access output, from that output's
 * current position on.
 */
public class FileBlockOutputStream extends OutputStream {

    private RandomOutputable out;

    public FileBlockOutputStream(RandomOutputable out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Nothing is buffered here, so getPosition already counts these bytes.
        out.write(b, off, len);
    }

    /**
     * The place in the random access output where the next byte goes.
     */
    public long getPosition() throws IOException {
        return out.getPosition();
    }

    public void seek(long pos) throws IOException {
        out.seek(pos);
    }

    /**
     * Goes on writing at the given place of the output, e.g. its end to append a block.
     */
    public void reset(long pos) throws IOException {
        // Same as seek. Callers use it to start a new block.
        out.seek(pos);
    }
}
