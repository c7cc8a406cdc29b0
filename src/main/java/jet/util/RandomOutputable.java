package jet.util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An output that can be written at any position.
 */
public interface RandomOutputable extends DataOutput {

    /** @return the position the next write goes to */
    long getPosition() throws IOException;

    /**
     * Sets where the next write goes; getPosition then reports the same position.
     */
    void seek(long pos) throws IOException;
}
