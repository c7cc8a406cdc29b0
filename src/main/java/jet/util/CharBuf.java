package jet.util;

/**
 * A growable buffer of chars, as the RTF text objects hold their text runs.
 */
public class CharBuf {

	char[] chars;
	int count;

	public CharBuf() {
		chars = new char[16];
	}

	public CharBuf(String s) {
		this(s.toCharArray());
	}

	public CharBuf(char[] data) {
		chars = new char[Math.max(16, data.length)];
		System.arraycopy(data, 0, chars, 0, data.length);
		count = data.length;
	}

	public int length() {
		return count;
	}

	public char charAt(int index) {
		// Bounded by count, not by capacity.
		if (index < 0 || index >= count)
			throw new StringIndexOutOfBoundsException(index);
		return chars[index];
	}

	public CharBuf append(String s) {
		int len = s.length();
		if (count + len > chars.length) {
			// Grows to twice the capacity, or to the exact need if more: a capacity of 16 holding
			// 10, appending 20, gives 32.
			char[] n = new char[Math.max(chars.length * 2, count + len)];
			System.arraycopy(chars, 0, n, 0, count);
			chars = n;
		}
		s.getChars(0, len, chars, count);
		count += len;
		return this;
	}

	public String toString() {
		return new String(chars, 0, count);
	}
}
