package jet.datastream;

import java.io.ByteArrayInputStream;

/**
 * Reads back a block that a RandomByteArrayOutputStream laid out.
 */
public class RandomByteArrayInputStream extends ByteArrayInputStream {
	/**
	 * Reads buf from its first byte; the stream uses the array itself, not a copy.
	 */
	public RandomByteArrayInputStream(byte[] buf) {
		super(buf);
	}
}
