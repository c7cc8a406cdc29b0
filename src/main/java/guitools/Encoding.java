package guitools;

import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;

/**
 * The character encoding of this machine.
 */
public class Encoding {
	private Encoding() {
	}

	/**
	 * The name of the platform's default encoding, as the readers of java.io give it.
	 */
	public static String getEncoding() {
		// The empty reader is consulted only when file.encoding is not set.
		String enc = System.getProperty("file.encoding");
		if (enc == null) {
			// A reader without a charset uses the platform default and reports its historical
			// name.
			enc = new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding();
		}
		return enc;
	}
}
