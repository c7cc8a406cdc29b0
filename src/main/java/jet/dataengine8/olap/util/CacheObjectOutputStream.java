package jet.dataengine8.olap.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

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
		writeString(value == null ? null : value.toString());
	}

	public void writeDate(Date value) throws DSException
	{
		writeMillis(value);
	}

	public void writeTime(Time value) throws DSException
	{
		writeMillis(value);
	}

	public void writeTimestamp(Timestamp value) throws DSException
	{
		writeMillis(value);
		if (value != null)
			writeInt(value.getNanos());
	}

	private void writeMillis(java.util.Date value) throws DSException
	{
		try {
			out.writeBoolean(value != null);
			if (value != null)
				out.writeLong(value.getTime());
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}
}
