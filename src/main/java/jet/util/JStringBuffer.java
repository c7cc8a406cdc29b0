package jet.util;

/**
 * A string buffer that can be emptied and filled again.
 */
public class JStringBuffer {
	private final StringBuffer buf = new StringBuffer();

	public JStringBuffer append(char c) {
		buf.append(c);
		return this;
	}

	/**
	 * Empties the buffer.
	 */
	public void clear() {
		// Keeps the capacity, so filling the buffer again needs no new storage.
		buf.setLength(0);
	}

	public String toString() {
		return buf.toString();
	}
}
