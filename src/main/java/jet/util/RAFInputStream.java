package jet.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads a random access input from its current position on, without a
 * buffer of its own, so a seek on the input moves the stream too.
 */
public class RAFInputStream extends InputStream {
	private final RandomInputable in;

	public RAFInputStream(RandomInputable in) throws IOException {
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public int available() throws IOException {
		// Bytes from the position to the end, kept within an int since available returns one.
		return (int) Math.min(Integer.MAX_VALUE, Math.max(0, in.length() - in.getPosition()));
	}
}
