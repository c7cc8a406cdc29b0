/*
 * Converts one value at a time between a tuple column and a DbValue cell, choosing the conversion
 * by the given java.sql.Types code. pooledRecord2DbValue reads a tuple column into a cell, and
 * dbValue2PooledRecord appends a cell to a pooled record. Both methods check for an array column
 * first, because an array column's descriptor outranks the type code. The cast to the Db class of
 * each type fails if the cell is of another class. A type code outside the cases throws
 * DSException 8668, naming the code.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * Moves one value between a column of a tuple (a pooled record) and a buffer cell of the same SQL
 * type. The cell must be the Db class of its type; a null value leaves the cell as it is, and the
 * caller reads wasNull to mark it.
 */
public class DataMapTool {

	/**
	 * Only static methods are offered, so no instances are made.
	 */
	private DataMapTool() {
	}

	/**
	 * Reads column col of the tuple into the cell.
	 */
	public static void pooledRecord2DbValue(int sqlType, ITuple tuple, int col, DbValue cell) throws DSException {
		// An array column is recognised by its descriptor before the switch, so sqlType is ignored
		// for it; a cell without a descriptor goes straight to the switch.
		if (cell.getColDesc() != null && cell.getColDesc().isArray()) {
			Array v = tuple.getArray(col);
			if (v != null)
				((DbArray) cell).set(v.getBaseType(), v.getArray());
			return;
		}
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN: {
			// Primitive getters return a value even when the column is null, so wasNull has to be
			// asked right after the get, before any other read of the tuple.
			boolean v = tuple.getBoolean(col);
			if (!tuple.wasNull())
				((DbBit) cell).set(v);
			return;
		}
		case Types.TINYINT: {
			byte v = tuple.getByte(col);
			if (!tuple.wasNull())
				((DbTinyInt) cell).set(v);
			return;
		}
		case Types.SMALLINT: {
			short v = tuple.getShort(col);
			if (!tuple.wasNull())
				((DbSmallInt) cell).set(v);
			return;
		}
		case Types.INTEGER: {
			int v = tuple.getInt(col);
			if (!tuple.wasNull())
				((DbInteger) cell).set(v);
			return;
		}
		case Types.BIGINT: {
			long v = tuple.getLong(col);
			if (!tuple.wasNull())
				((DbBigInt) cell).set(v);
			return;
		}
		case Types.REAL:
		case Types.FLOAT: {
			float v = tuple.getFloat(col);
			if (!tuple.wasNull())
				((DbReal) cell).set(v);
			return;
		}
		case Types.DOUBLE: {
			double v = tuple.getDouble(col);
			if (!tuple.wasNull())
				((DbDouble) cell).set(v);
			return;
		}
		case Types.NUMERIC:
		case Types.DECIMAL: {
			// Object getters return null for a null column, so null is the test here instead of
			// wasNull.
			BigDecimal v = tuple.getBigDecimal(col);
			if (v != null)
				((DbDecimal) cell).set(v);
			return;
		}
		case Types.DATE: {
			Date v = tuple.getDate(col);
			if (v != null)
				((DbDate) cell).set(v.getTime());
			return;
		}
		case Types.TIME: {
			Time v = tuple.getTime(col);
			if (v != null)
				((DbTime) cell).set(v.getTime());
			return;
		}
		case Types.TIMESTAMP: {
			Timestamp v = tuple.getTimeStamp(col);
			// The cell takes the milliseconds first and then the nanoseconds, which set the
			// fraction more finely than the milliseconds can.
			if (v != null) {
				((DbTimestamp) cell).set(v.getTime());
				((DbTimestamp) cell).setNanos(v.getNanos());
			}
			return;
		}
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY: {
			byte[] v = tuple.getBytes(col);
			if (v != null)
				((DbBinary) cell).set(v);
			return;
		}
		case Types.BLOB: {
			Blob v = tuple.getBlob(col);
			if (v != null)
				((DbBinary) cell).set(v.getBytes(1L, (int) v.length()));
			return;
		}
		case Types.CLOB: {
			Clob v = tuple.getClob(col);
			if (v != null)
				((DbChar) cell).set(v.getSubString(1L, (int) v.length()));
			return;
		}
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR: {
			String v = tuple.getString(col);
			if (v != null)
				((DbChar) cell).set(v);
			return;
		}
		default:
			// Every type with no case ends here, for example OTHER or STRUCT.
			throw new DSException(8668, new Object[] { "not support data type: " + sqlType });
		}
	}

	/**
	 * Appends the cell's value to the pooled record, as the next column of it.
	 */
	public static void dbValue2PooledRecord(int sqlType, PooledRecord record, DbValue value) throws DSException {
		if (value.getColDesc() != null && value.getColDesc().isArray()) {
			// The array is wrapped with the cell's own SQL type, not with the sqlType argument.
			record.putArray(new MirevoArrayBaseObject(value.getSqlType(), ((DbArray) value).get()));
			return;
		}
		// Each put appends the next column, so calls must follow the record's column order; null
		// cells are not handled here, so a caller such as DbBufferRecordRef.update puts a null
		// itself.
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			record.putBoolean(((DbBit) value).get());
			return;
		case Types.TINYINT:
			// byteValue gives the tinyint as the byte that putByte takes.
			record.putByte(((DbTinyInt) value).byteValue());
			return;
		case Types.SMALLINT:
			record.putShort(((DbSmallInt) value).get());
			return;
		case Types.INTEGER:
			record.putInt(((DbInteger) value).get());
			return;
		case Types.BIGINT:
			record.putLong(((DbBigInt) value).get());
			return;
		case Types.REAL:
		case Types.FLOAT:
			record.putFloat(((DbReal) value).get());
			return;
		case Types.DOUBLE:
			record.putDouble(((DbDouble) value).get());
			return;
		case Types.NUMERIC:
		case Types.DECIMAL:
			record.putBigDecimal(((DbDecimal) value).get());
			return;
		case Types.DATE:
			record.putDate(new MirevoDate(((DbDate) value).get()));
			return;
		case Types.TIME:
			record.putTime(new MirevoTime(((DbTime) value).get()));
			return;
		case Types.TIMESTAMP: {
			// The stamp is built from the milliseconds, and then its nanoseconds are set from the
			// cell.
			MirevoTimeStamp t = new MirevoTimeStamp(((DbTimestamp) value).get());
			t.setNanos(((DbTimestamp) value).getNanos());
			record.putTimeStamp(t);
			return;
		}
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			record.putBytes(((DbBinary) value).get());
			return;
		case Types.BLOB:
			// BLOB and CLOB values are wrapped around the cell's bytes or string rather than
			// written as plain bytes or strings.
			record.putBlob(new MirevoBlobBaseBytes(((DbBinary) value).get()));
			return;
		case Types.CLOB:
			record.putClob(new MirevoClobBaseString(((DbChar) value).get()));
			return;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			record.putString(((DbChar) value).get());
			return;
		default:
			throw new DSException(8668, new Object[] { "not support data type: " + sqlType });
		}
	}
}
