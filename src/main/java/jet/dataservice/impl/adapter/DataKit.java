/*
 * Wraps database cell values for the adapter layer and formats int grids as text, through two
 * static helpers that share no state. One turns a DbValue into a WDbValueImpl by choosing a setter
 * from the cell's SQL type. The other flattens a two-dimensional int array into a delimited
 * string.
 */
package jet.dataservice.impl.adapter;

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
import jet.dataservice.api.adapter.WDbValue;

public class DataKit {

	public DataKit() {
	}

	/**
	 * A null reference and an SQL null both give a wrapper flagged null. Arrays are caught before
	 * the type switch, because they are kept only as their string form with the array flag set.
	 */
	public static WDbValue createWDbValue(DbValue dbValue) {
		WDbValueImpl value = new WDbValueImpl();

		if (dbValue == null) {
			value.setNull(true);
			return value;
		}

		if (dbValue.isNull()) {
			value.setNull(true);
			return value;
		}

		if (dbValue instanceof DbArray) {
			value.setArray(true);
			value.setString(dbValue.toString());
			return value;
		}

		// Each case casts to the Db class paired with its SQL type. SMALLINT and TINYINT widen to
		// int, FLOAT shares the REAL float path, and BIT is kept as its string form. A type with
		// no case reaches default and returns a wrapper with no value set.
		switch (dbValue.getSqlType()) {
		case Types.BIGINT: {
			value.setLong(((DbBigInt) dbValue).get());
			break;
		}
		case Types.BINARY:
		case Types.BLOB:
		case Types.LONGVARBINARY:
		case Types.VARBINARY: {
			value.setBytes(((DbBinary) dbValue).get());
			break;
		}
		case Types.BIT: {
			value.setString(((DbBit) dbValue).toString());
			break;
		}
		case Types.CHAR:
		case Types.CLOB:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.VARCHAR: {
			value.setString(((DbChar) dbValue).get());
			break;
		}
		case Types.DATE: {
			value.setDate(((DbDate) dbValue).getDate());
			break;
		}
		case Types.DECIMAL:
		case Types.NUMERIC: {
			value.setBigDecimal(((DbDecimal) dbValue).get());
			break;
		}
		case Types.DOUBLE: {
			value.setDouble(((DbDouble) dbValue).get());
			break;
		}
		case Types.FLOAT:
		case Types.REAL: {
			value.setFloat(((DbReal) dbValue).get());
			break;
		}
		case Types.INTEGER: {
			value.setInt(((DbInteger) dbValue).get());
			break;
		}
		case Types.SMALLINT: {
			value.setInt(((DbSmallInt) dbValue).get());
			break;
		}
		case Types.TIME: {
			value.setTime(((DbTime) dbValue).getTime());
			break;
		}
		case Types.TIMESTAMP: {
			value.setTimestamp(((DbTimestamp) dbValue).getTimestamp());
			break;
		}
		case Types.TINYINT: {
			value.setInt(((DbTinyInt) dbValue).get());
			break;
		}
		default:
			break;
		}

		return value;
	}

	/**
	 * Values in a row are joined with commas and rows with semicolons, so {{1,2},{3,4}} gives
	 * "1,2;3,4" and an empty outer array gives "".
	 */
	public static String intArrayToString(int[][] data) {
		StringBuilder buf = new StringBuilder();
		int len = data.length;

		for (int i = 0; i < len; i++) {
			// Every row is read with the width of row 0, so each row needs at least that many
			// entries.
			int len2 = data[0].length;
			for (int j = 0; j < len2; j++) {
				buf.append(data[i][j]);

				if (j < len2 - 1) {
					buf.append(",");
				}
			}

			if (i < len - 1) {
				buf.append(";");
			}
		}

		return buf.toString();
	}
}
