/*
 * Wraps the given stream in a DataInputStream and reads back the big-endian primitives and
 * flag-prefixed values written by the matching output class; every IOException, including end of
 * stream, becomes a DSException carrying its text. Calls must mirror the writer's sequence
 * exactly, since nothing in the stream marks which kind of value comes next.
 */
package jet.dataengine8.olap.util;

import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * Reads the values that CacheObjectOutputStream wrote, in the same order.
 */
public class CacheObjectInputStream
{
	private final DataInputStream in;

	public CacheObjectInputStream(InputStream in)
	{
		this.in = new DataInputStream(in);
	}

	public int readInt() throws DSException
	{
		try {
			return in.readInt();
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	public long readLong() throws DSException
	{
		try {
			return in.readLong();
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	public double readDouble() throws DSException
	{
		try {
			return in.readDouble();
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	public String readString() throws DSException
	{
		try {
			// A false flag means null and nothing else follows; otherwise a modified UTF-8 string
			// follows.
			return in.readBoolean() ? in.readUTF() : null;
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	public BigDecimal readBigDecimal() throws DSException
	{
		String value = readString();
		// Decimals travel as their toString text, so the scale survives: 1.50 reads back as 1.50,
		// not 1.5.
		return value == null ? null : new BigDecimal(value);
	}

	public MirevoDate readDate() throws DSException
	{
		Long millis = readMillis();
		return millis == null ? null : new MirevoDate(millis.longValue());
	}

	public MirevoTime readTime() throws DSException
	{
		Long millis = readMillis();
		return millis == null ? null : new MirevoTime(millis.longValue());
	}

	public MirevoTimeStamp readTimestamp() throws DSException
	{
		Long millis = readMillis();
		if (millis == null)
			return null;
		MirevoTimeStamp value = new MirevoTimeStamp(millis.longValue());
		// The nanos int is present only when the millis flag was true, matching the writer, so it
		// is read only after a non-null millis value.
		value.setNanos(readInt());
		return value;
	}

	private Long readMillis() throws DSException
	{
		try {
			return in.readBoolean() ? Long.valueOf(in.readLong()) : null;
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}
}
