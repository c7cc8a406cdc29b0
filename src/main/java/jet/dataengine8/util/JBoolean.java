/*
 * Wraps a boolean so that it can be sorted as a Comparable, with false ordered before true. equals
 * and hashCode agree with that order.
 */
package jet.dataengine8.util;

/**
 * A boolean value that sorts false before true.
 */
public class JBoolean implements Comparable {

	private final boolean value;

	public JBoolean(boolean value) {
		this.value = value;
	}

	public boolean booleanValue() {
		return value;
	}

	public int compareTo(Object o) {
		// The argument is cast, so comparing with anything other than a JBoolean throws
		// ClassCastException.
		boolean other = ((JBoolean) o).value;
		return value == other ? 0 : (value ? 1 : -1);
	}

	public boolean equals(Object o) {
		return o instanceof JBoolean && ((JBoolean) o).value == value;
	}

	public int hashCode() {
		return value ? 1231 : 1237;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
