/*
 * Maps JDBC type codes from java.sql.Types to one of twelve type-name strings in typeClass. The
 * int constants below serve as indexes into that array. Several codes can share one entry, and a
 * currency flag redirects the numeric families to a single entry.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.sql.Types;

public class SqlTypeToFormulaStr {

	/**
	 * Entries are read by the constants VARIANCE through IMAGE (0 to 11), so the order here must
	 * stay aligned with those values.
	 */
	public static final String typeClass[] = {"fDbField", "DbBigInt", "DbDouble", "fCurrency", "DbBit", "DbChar",
		"DbDate", "DbTime", "DbTimestamp", "DbBinary", "fText", "fImage"};

	public static final int VARIANCE = 0;
	public static final int INTEGER = 1;
	public static final int NUMBER = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int STRING = 5;
	public static final int DATE = 6;
	public static final int TIME = 7;
	public static final int DATETIME = 8;
	public static final int BINARY = 9;
	public static final int TEXT = 10;
	public static final int IMAGE = 11;

	/**
	 * Integer-family and decimal-family codes both return the CURRENCY entry when isCurFormat is
	 * true. For example, Types.INTEGER with false gives typeClass[1], and with true it gives
	 * typeClass[3]. The flag has no effect on any other code.
	 */
	public static final String SqlTypeToFmlTypeString(int sqlType, boolean isCurFormat) {
	  	switch (sqlType) {
	  	case Types.BIGINT:
	  	case Types.TINYINT:
	  	case Types.SMALLINT:
	  	case Types.INTEGER:
	  		return typeClass[isCurFormat ? CURRENCY : INTEGER];
	  	case Types.DOUBLE:
	  	case Types.FLOAT:
	  	case Types.REAL:
	  	case Types.NUMERIC:
	  	case Types.DECIMAL:
	  		return typeClass[isCurFormat ? CURRENCY : NUMBER];
	  	case Types.BIT:
	  		return typeClass[BOOLEAN];
	  	case Types.CHAR:
	  	case Types.VARCHAR:
	  		return typeClass[STRING];
	  	case Types.DATE:
	  		return typeClass[DATE];
	  	case Types.TIME:
	  		return typeClass[TIME];
	  	case Types.TIMESTAMP:
	  		return typeClass[DATETIME];
	  	case Types.BINARY:
	  	case Types.VARBINARY:
	  		return typeClass [BINARY];
	  	case Types.LONGVARCHAR:
	  		return typeClass [TEXT];
	  	case Types.LONGVARBINARY:
	  		return typeClass [IMAGE];
	  	// Any code not listed above, such as CLOB or BLOB, falls back to index 0.
	  	default:
	  		return typeClass[VARIANCE];
	  	}

	}
}
