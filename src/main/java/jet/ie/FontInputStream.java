package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

/**
 * The bytes of a font embedded in a result file: from the input's current position up to the
 * position where the next entry starts, or to the end of the input for the last font (end -1).
 */
public class FontInputStream extends InputStream {
	private final RandomInputable in;
	private final long end;

	/**
	 * end is an int, so a font must end before position 2^31.
	 */
	public FontInputStream(RandomInputable in, int end) {
		this.in = in;
		// A negative end means read to the end of the input.
		this.end = (end < 0) ? Long.MAX_VALUE : end;
	}

	public int read() throws IOException {
		// At or past end no byte is read from the input.
		return (in.getPosition() < end) ? in.read() : -1;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		long left = end - in.getPosition();
		if (left <= 0) {
			// A read of length 0 gives 0 even at the end, as InputStream requires.
			return (len == 0) ? 0 : -1;
		}
		// Clamped so no byte past end is read: at position 100 with end 110, a read of 50 takes at
		// most 10.
		return in.read(b, off, (int) Math.min(len, left));
	}
}
