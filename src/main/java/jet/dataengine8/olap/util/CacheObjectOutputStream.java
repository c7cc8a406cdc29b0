/*
 * Wraps the given stream in a DataOutputStream and writes primitives as fixed-width big-endian
 * values, and strings, decimals, dates, times and timestamps as a boolean flag followed by the
 * value only when it is not null. Each IOException becomes a DSException with its text. Nothing
 * here flushes or closes the stream, so the caller owns it.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * Writes the values of cached cube nodes; CacheObjectInputStream reads them back in the same
 * order. Object values are preceded by a flag, so null values survive the round trip.
 */
public class CacheObjectOutputStream
{
	private final DataOutputStream out;

	public CacheObjectOutputStream(OutputStream out)
	{
		this.out = new DataOutputStream(out);
	}

	public void writeInt(int value) throws DSException
	{
		try {
			out.writeInt(value);
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	public void writeLong(long value) throws DSException
	{
		try {
			out.writeLong(value);
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	public void writeDouble(double value) throws DSException
	{
		try {
			out.writeDouble(value);
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	/**
	 * writeUTF limits the encoded string to 65535 bytes; a longer string fails with an
	 * IOException, reported here as a DSException.
	 */
	public void writeString(String value) throws DSException
	{
		try {
			out.writeBoolean(value != null);
			if (value != null)
				out.writeUTF(value);
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	public void writeBigDecimal(BigDecimal value) throws DSException
	{
		// toString may use exponent notation, such as 1E+3; new BigDecimal on the reading side
		// parses that back to the same value and scale.
		writeString(value == null ? null : value.toString());
	}

	public void writeDate(Date value) throws DSException
	{
		// The 0 passed for a null date is never written; only the false flag goes out.
		writeMillis(value != null, value == null ? 0 : value.getTime());
	}

	public void writeTime(Time value) throws DSException
	{
		writeMillis(value != null, value == null ? 0 : value.getTime());
	}

	public void writeTimestamp(Timestamp value) throws DSException
	{
		writeMillis(value != null, value == null ? 0 : value.getTime());
		// Nanos follow the millis so the reader can rebuild the fraction; a null timestamp writes
		// the flag alone.
		if (value != null)
			writeInt(value.getNanos());
	}

	private void writeMillis(boolean notNull, long millis) throws DSException
	{
		try {
			out.writeBoolean(notNull);
			if (notNull)
				out.writeLong(millis);
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}
}
