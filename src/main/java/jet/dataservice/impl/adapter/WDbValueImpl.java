package jet.dataservice.impl.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.StringTokenizer;

import jet.dataservice.api.adapter.WDbValue;

/**
 * Holds one value handed out by a data adapter. The value is kept as it is set (a number, a
 * string, bytes, a date) and the getters convert it to the type asked for: numbers to other
 * number types, text to numbers or booleans. An array is kept as its text, "[ a b c ]".
 */
public class WDbValueImpl implements WDbValue {
	private Object value;
	/**
	 * A flag set apart from value: setNull does not clear the value, and the getters convert
	 * whatever it holds, so check isNull first.
	 */
	private boolean isNull;
	private boolean isArray;

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public void setArray(boolean isArray) {
		this.isArray = isArray;
	}

	public void setString(String value) {
		this.value = value;
	}

	public void setBytes(byte[] value) {
		this.value = value;
	}

	public void setLong(long value) {
		this.value = Long.valueOf(value);
	}

	public void setInt(int value) {
		this.value = Integer.valueOf(value);
	}

	public void setDouble(double value) {
		this.value = Double.valueOf(value);
	}

	public void setFloat(float value) {
		this.value = Float.valueOf(value);
	}

	public void setBigDecimal(BigDecimal value) {
		this.value = value;
	}

	public void setDate(Date value) {
		this.value = value;
	}

	public void setTime(Time value) {
		this.value = value;
	}

	public void setTimestamp(Timestamp value) {
		this.value = value;
	}

	public boolean isNull() {
		return isNull;
	}

	public boolean isArray() {
		return isArray;
	}

	/**
	 * Gets the elements of an array value, from its text "[ a b c ]".
	 */
	public Object getArray() {
		// A leading [ and a trailing ] are each dropped only when present; "[ a b c ]" gives {a,
		// b, c}.
		String text = getString().trim();
		if (text.startsWith("[")) {
			text = text.substring(1);
		}
		if (text.endsWith("]")) {
			text = text.substring(0, text.length() - 1);
		}
		// Runs of spaces count as one separator, so "[ a  b ]" gives two elements.
		StringTokenizer st = new StringTokenizer(text, " ");
		String[] elements = new String[st.countTokens()];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = st.nextToken();
		}
		return elements;
	}

	/**
	 * Gets the SQL type of the elements getArray returns.
	 */
	public int getArrayObjectType() {
		// getArray always returns strings, so the type is always VARCHAR.
		return Types.VARCHAR;
	}

	public String getString() {
		if (value == null) {
			return null;
		}
		// Bytes are decoded with the platform's default charset.
		return value instanceof byte[] ? new String((byte[]) value) : value.toString();
	}

	public BigDecimal getBigDecimal() {
		if (value == null) {
			return null;
		}
		// Text is trimmed first; text that is not a number makes BigDecimal throw
		// NumberFormatException.
		return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
	}

	public boolean getBoolean() {
		if (value instanceof Number) {
			// A number is true when its int value is nonzero; 0.5 gives 0 and so false.
			return ((Number) value).intValue() != 0;
		}
		String text = value == null ? "" : value.toString().trim();
		// Only "true" in any case, or "1", gives true; a null value gives false.
		return "true".equalsIgnoreCase(text) || "1".equals(text);
	}

	public byte getByte() {
		// The narrowing keeps the low bits, so 300 gives 44 as a byte.
		return (byte) getLong();
	}

	public short getShort() {
		return (short) getLong();
	}

	public int getInt() {
		return (int) getLong();
	}

	public long getLong() {
		if (value == null) {
			// A null value reads as 0 rather than failing.
			return 0;
		}
		// Text goes through BigDecimal and is truncated toward zero, so "12.9" gives 12.
		return value instanceof Number ? ((Number) value).longValue() : getBigDecimal().longValue();
	}

	public float getFloat() {
		return (float) getDouble();
	}

	public double getDouble() {
		if (value == null) {
			return 0;
		}
		return value instanceof Number ? ((Number) value).doubleValue() : getBigDecimal().doubleValue();
	}

	public byte[] getBytes() {
		if (value == null) {
			return null;
		}
		// Text is encoded with the platform's default charset.
		return value instanceof byte[] ? (byte[]) value : value.toString().getBytes();
	}

	public Date getDate() {
		if (value instanceof java.util.Date) {
			// Any java.util.Date, Timestamp included, is rebuilt from its time in milliseconds.
			return new Date(((java.util.Date) value).getTime());
		}
		// Text must be in the yyyy-mm-dd form that Date.valueOf accepts.
		return value == null ? null : Date.valueOf(value.toString().trim());
	}

	public Time getTime() {
		if (value instanceof java.util.Date) {
			return new Time(((java.util.Date) value).getTime());
		}
		// Text must be in the hh:mm:ss form that Time.valueOf accepts.
		return value == null ? null : Time.valueOf(value.toString().trim());
	}

	public Timestamp getTimestamp() {
		if (value instanceof Timestamp) {
			// A Timestamp is returned as it is, so its nanoseconds are kept.
			return (Timestamp) value;
		}
		if (value instanceof java.util.Date) {
			return new Timestamp(((java.util.Date) value).getTime());
		}
		return value == null ? null : Timestamp.valueOf(value.toString().trim());
	}
}
