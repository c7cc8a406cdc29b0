package jet.dataservice.api.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A value handed out by a data adapter, readable as the Java type its SQL type maps to; an
 * array value holds the elements and their SQL type.
 */
public interface WDbValue
{
	boolean isNull();

	boolean isArray();

	/**
	 * The elements of an array value; check isArray first.
	 */
	Object getArray();

	/**
	 * The SQL type, as a java.sql.Types code, of the elements that getArray returns.
	 */
	int getArrayObjectType();

	String getString();

	BigDecimal getBigDecimal();

	boolean getBoolean();

	byte getByte();

	short getShort();

	int getInt();

	long getLong();

	float getFloat();

	double getDouble();

	byte[] getBytes();

	Date getDate();

	Time getTime();

	Timestamp getTimestamp();
}
