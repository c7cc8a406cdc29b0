/*
 * Defines the data engine's integer type codes and converts them to and from JDBC and ODBC type
 * codes, display names, precisions, byte widths and nullability flags. Most codes reuse the value
 * of the matching java.sql.Types constant. Four custom codes sit at the top of the int range.
 * Incoming driver codes go through sqlTypeToSqlType or sqlTypeToType, which fold the ODBC
 * date/time codes 9–11 and the wide-character codes into the engine's set, and typeToSQLType maps
 * engine codes back. Family predicates feed isCompatible and getCompatibleNumaricType, which
 * decide whether two column types combine and which wider type results. The class keeps no mutable
 * state, so its methods need no call order.
 */
package com.mirevo.api.datatypes;

import java.sql.ResultSetMetaData;

import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.dataengine.util.DSLog;

/**
 * Each public int constant is a type code, and its private name constant supplies the text
 * returned by getDataTypeName and sqlTypeToString.
 */
public final class Types {
    public final static int NULL = 0;
    private final static String NULL_NAME="Null";
    
    /**
     * INVALID is only an alias, so code 0 means both the null type and an invalid type, and every
     * method here treats it as NULL.
     */
    public static final int INVALID = NULL;
    
    /**
     * Like most codes below, BYTE reuses a JDBC value (TINYINT, -6), so typeToSQLType maps it to
     * the same number.
     */
    public final static int BYTE = -6;
    private final static String NUMBER_NAME="Number";
    /**
     * Math.log is the natural logarithm, so this is ceil(ln 127) = ceil(4.84) = 5; SHORT gives
     * ceil(10.40) = 11 and INTEGER gives ceil(21.49) = 22.
     */
    private final static int BYTE_PRECISION=(int)Math.ceil(Math.log(Byte.MAX_VALUE));
    public final static int SHORT = 5;
    /**
     * BYTE, SHORT, LONG, FLOAT and DOUBLE all share the text "Number", so a name from
     * getDataTypeName cannot be turned back into one code.
     */
    private final static String NUMBER_NAME_2="Number";
    private final static int SHORT_PRECISION=(int)Math.ceil(Math.log(Short.MAX_VALUE));
    public final static int INTEGER = 4;
    private final static String INTEGER_NAME="Integer";
    private final static int INTEGER_PRECISION =(int)Math.ceil(Math.log(Integer.MAX_VALUE));
    public final static int LONG = -5;
    private final static String NUMBER_NAME_3="Number";
    /**
     * ceil(ln(Long.MAX_VALUE)) = ceil(43.67) = 44.
     */
    private final static int LONG_PRECISION =(int)Math.ceil(Math.log(Long.MAX_VALUE));
    public final static int FLOAT = 6;
    private final static String NUMBER_NAME_4 = "Number";
    /**
     * Uses the mantissa sizes: ceil(ln 2^24) = ceil(16.64) = 17 here, and ceil(ln 2^53) =
     * ceil(36.74) = 37 for DOUBLE.
     */
    private final static int FLOAT_PRECISION =(int)Math.ceil(Math.log(Math.pow(2, 24)));
    public final static double FLOAT_PRECISION_ERROR = 3.999999886872274e-09;
    public final static int DOUBLE = 8;
    private final static String NUMBER_NAME_5 = "Number";
    private final static int DOUBLE_PRECISION =(int)Math.ceil(Math.log(Math.pow(2, 53)));
    public final static double DOUBLE_PRECISION_ERROR = 4e-16;
    public final static int BOOLEAN = -7;
    private final static String BOOLEAN_NAME="Boolean";
    private final static int BOOLEAN_PRECISION =1;
    
    /**
     * Equals java.sql.Types.DECIMAL (3). NUMERIC (2) has no engine code of its own and is folded
     * into this one by sqlTypeToType.
     */
    public final static int BIGDECIMAL = 3;
    private final static String DECIMAL_NAME="Decimal";
    /**
     * getMaxPrecision reports this fixed value for every BIGDECIMAL column, whatever its declared
     * scale.
     */
    private final static int BIGDECIMAL_PRECISION=19;

    public final static int STRING = 12;//this also is varchar in sql type
    private final static String STRING_NAME="String";
    /**
     * getMaxPrecision reports this value as the upper bound for STRING columns.
     */
    private final static int STRING_PRECISION =8096;
    
    public final static int BYTES = -2; //actually binary
    private final static String BINARY_NAME = "Binary";
    
    public final static int CLOB = 2005;
    private final static  String CLOB_NAME="CLOB";
    
    public final static int BLOB = 2004; 
    private final static String BLOB_NAME="BLOB";
    
    /**
     * RELATION, REFERENCE, CUSTOMER and UNKNOW take Integer.MAX_VALUE down to MAX_VALUE-3, far
     * from the JDBC values the other codes reuse; typeToSQLType has no JDBC counterpart for them.
     */
    public final static int RELATION = Integer.MAX_VALUE;
    private final static String RELATION_NAME="RELATION";
    
    /**
     * DATE, TIME and TIMESTAMP are the JDBC codes 91–93. isDate, isTime, isTimestamp and
     * isTimeType also accept the ODBC codes 9–11, but getDataTypeName and typeToSQLType do not.
     */
    public final static int DATE = 91;
    private final static String DATE_NAME="Date";
    
    public final static int TIME = 92;
    private final static String TIME_NAME="Time";
    
    public final static int TIMESTAMP = 93;
    private final static String TIMESTAMP_NAME="DateTime";
    
    public final static int ARRAY = 2003;
    private final static String ARRAY_NAME="ARRAY";
    
    public final static int REFERENCE = Integer.MAX_VALUE-1;
    private final static String REFERENCE_NAME="REFERENCE";
    
    public final static int CUSTOMER = Integer.MAX_VALUE-2;
    private final static String CUSTOMER_NAME="CUSTOMER";
    
    public final static int UNKNOW = Integer.MAX_VALUE-3;
    private final static String UNKNOW_NAME="UNKNOW";
    
    
    /**
     * getFuncSqlType matches these names with String.equals, so the match is case-sensitive.
     */
    private final static String COUNT_FUNC_NAME="Count";
	private final static String DISTINCT_COUNT_FUNC_NAME = "DistinctCount";
	private final static String MINIMUM_FUNC_NAME="Minimum";
	private final static String MAXIMUM_FUNC_NAME="Maximum";
	private final static String PERCENTAGE_FUNC_NAME="Percentage";
	private final static String PERMILLAGE_FUNC_NAME="Permillage";
	private final static String DIFFERENCE_FUNC_NAME="Difference";
	private final static String AVERAGE_FUNC_NAME="Average";
    /**
     * Normalizes ODBC and wide character SQL type codes to standard JDBC type codes
     */
    public static final int sqlTypeToSqlType(final int sqlType)
	{
		// The result stays a JDBC code, not an engine code. For example, NVARCHAR becomes VARCHAR
		// (12), which is numerically also STRING.
		switch(sqlType)
		{
		case java.sql.Types.NVARCHAR:
			return java.sql.Types.VARCHAR;

		case -8: // wide char
			return java.sql.Types.CHAR;

		case -10: // wide long varchar
			return java.sql.Types.LONGVARCHAR;

		// BOOLEAN (16) becomes BIT (-7), which is the engine's BOOLEAN value.
		case java.sql.Types.BOOLEAN:
			return java.sql.Types.BIT;

		case 9: // ODBC date
			return DATE;

		case 10: // ODBC time
			return TIME;

		case 11: // ODBC timestamp
			return TIMESTAMP;
		default:
			// Codes with no case, such as REAL or NUMERIC, come back unchanged.
			return sqlType;
		}
	}
    /**
     * @param sqlType
     * @return the column Type
     */
    public static final int sqlTypeToType(final int sqlType){
		// The mapping is many-to-one. VARCHAR has no case of its own because it equals STRING
		// (12), and BINARY is likewise covered by BYTES (-2).
		switch(sqlType)
		{
		case 11: // ODBC timestamp
		case TIMESTAMP :
			return TIMESTAMP;
		case 9: // ODBC date
		case DATE:
			return DATE;
		case 10: // ODBC time
		case TIME:
			return TIME;
		case SHORT:
			return SHORT;
		case INTEGER:
			return INTEGER;
		// REAL (7) and FLOAT (6) both become FLOAT, so the driver's distinction between them is
		// lost.
		case java.sql.Types.REAL:
		case FLOAT:
			return FLOAT;
		case DOUBLE:
			return DOUBLE;
		case java.sql.Types.BOOLEAN:
		case BOOLEAN:
			return BOOLEAN;
		// NUMERIC (2) and DECIMAL (3, the BIGDECIMAL label) both become BIGDECIMAL.
		case java.sql.Types.NUMERIC:
		case BIGDECIMAL:
			return BIGDECIMAL;
		case LONG:
			return LONG;
		case java.sql.Types.LONGVARCHAR:
		case -10: // wide long varchar
		case java.sql.Types.CHAR:
		case java.sql.Types.NVARCHAR:
		case -8: // wide char
		case STRING:
            return STRING;
		case BYTE:
			return BYTE;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
		case BYTES:
			return BYTES;
		case ARRAY :
			return ARRAY;
		case BLOB:
			return BLOB;
		case CLOB:
			return CLOB;
		case NULL:
			return NULL;
		default:
			// Unmapped codes such as java.sql.Types.OTHER are logged at debug level and returned
			// as they are. A caller can then hold a code outside the engine set, which
			// getDataTypeName rejects with IllegalArgumentException.
			DSLog dsLog=DSLog.getDSLog(Types.class.getName());
			if(dsLog.isDebugEnabled())
				dsLog.debug("Con not mapping sql type "+sqlType+" to sql type!");
			return sqlType;
		}
    }
	/**
	 * Maps engine codes back to JDBC codes. A round trip need not restore the driver's code:
	 * sqlTypeToType(NUMERIC) gives BIGDECIMAL, and this method maps that to DECIMAL.
	 */
	public static int typeToSQLType(final int type) {
		switch (type) {
		case NULL:
			return java.sql.Types.NULL;
		case DATE:
			return java.sql.Types.DATE;
		case TIME:
			return java.sql.Types.TIME;
		case TIMESTAMP:
			return java.sql.Types.TIMESTAMP;
		case SHORT:
			return java.sql.Types.SMALLINT;
		case INTEGER:
			return java.sql.Types.INTEGER;
		case FLOAT:
			return java.sql.Types.FLOAT;
		case DOUBLE:
			return java.sql.Types.DOUBLE;
		case BOOLEAN:
			return java.sql.Types.BIT;
		case BIGDECIMAL:
			return java.sql.Types.DECIMAL;
		case LONG:
			return java.sql.Types.BIGINT;
		case STRING:
            return java.sql.Types.VARCHAR;
		case BYTE:
			return java.sql.Types.TINYINT;
		case BYTES:
            return java.sql.Types.BINARY;
		case ARRAY:
			return java.sql.Types.ARRAY;
		case BLOB:
			return java.sql.Types.BLOB;
		case CLOB:
			return java.sql.Types.CLOB;
		// The four custom codes fail the assertion when assertions are enabled; otherwise they map
		// to OTHER.
		case RELATION :
			assert false : "Unknow data type!";
			return java.sql.Types.OTHER;
		case UNKNOW :
			assert false : "Unknow data type!";
			return java.sql.Types.OTHER;
		case REFERENCE :
			assert false : "Unknow data type!";
			return java.sql.Types.OTHER;
		case CUSTOMER :
			assert false : "Unknow data type!";
			return java.sql.Types.OTHER;			
		// Any other code, for example the ODBC date code 9, raises AssertionError under -ea, or
		// else a RuntimeException that names the code.
		default:
			assert false : "Unknow data type!";
			throw new RuntimeException("Invalid data type : " + type);
		}
	}
    
    /**
     * True for the JDBC DATE code 91 and the ODBC date code 9.
     */
    public static boolean isDate(int type){
        if (DATE == type || 9 == type)
            return true;        
        else
            return false;
    }
    public static boolean isTime(int type){
        if (TIME == type || 10 == type)
            return true;
        else
            return false;
    }
    
    public static boolean isTimestamp(int type){
        if (TIMESTAMP == type || 11 == type)
           return true;
        else
           return false;
    }
    /**
     * Unlisted codes, including the ODBC codes 9–11 that isDate accepts, throw
     * IllegalArgumentException instead of returning a default name.
     */
    public static String getDataTypeName(int type){
        switch (type){
        case NULL:
        	return NULL_NAME;
        case BYTE:
        	return NUMBER_NAME;
        case SHORT:
        	return NUMBER_NAME_2;
        case INTEGER:
        	return INTEGER_NAME;
        case LONG:
        	return NUMBER_NAME_3;
        case FLOAT:
        	return NUMBER_NAME_4;
        case DOUBLE:
        	return NUMBER_NAME_5;
        case BOOLEAN:
        	return BOOLEAN_NAME;
        case BIGDECIMAL:
        	return DECIMAL_NAME;
        case RELATION:
        	return RELATION_NAME;
        case STRING:
        	return STRING_NAME;
        case DATE:
        	return DATE_NAME;
        case TIME:
        	return TIME_NAME;
        case TIMESTAMP:
        	return TIMESTAMP_NAME;
        case BYTES:
        	return BINARY_NAME;
        case ARRAY :
        	return ARRAY_NAME;
        case BLOB :
        	return BLOB_NAME;
        case CLOB :
        	return CLOB_NAME;
        case REFERENCE :
        	return REFERENCE_NAME;
        case CUSTOMER :
        	return CUSTOMER_NAME;
        case UNKNOW :
        	return UNKNOW_NAME;
        default:
        	throw new IllegalArgumentException("Invalid data type : " + type);
        }
                  
    }
    /**
     * True for exactly the seven codes that getCompatibleNumaricType handles; BOOLEAN is not
     * numeric.
     */
    public static boolean isNumeric(int type){
        switch (type){
        case BYTE:
        case SHORT:
        case INTEGER:
        case LONG:
        case FLOAT:
        case DOUBLE:
        case BIGDECIMAL:
        	return true;
        default:
        	return false;
        }        
    }
    /**
     * Checks DATE, TIME and TIMESTAMP together with their ODBC aliases, so any two of them count
     * as compatible in isCompatible.
     */
    public static boolean isTimeType(int type){
        switch (type){
        case DATE:
        case TIME:
        case TIMESTAMP:
        case 9: // ODBC date
        case 10: // ODBC time
        case 11: // ODBC timestamp
        	return true;
        default:
        	return false;
        }        
    }
    
    public static boolean isBooleanType(int type){        
        return type==BOOLEAN;        
    }
    
    
    /**
     * BIGDECIMAL is not counted as an integer type here, but isFloatType counts it.
     */
    public static boolean isIntType(int type){
        if(type==BYTE||type==SHORT||type==INTEGER||type==LONG)
            return true;
        else 
            return false;
    }
    
    public static boolean isFloatType(int type){
        if(type==FLOAT||type==DOUBLE||type==BIGDECIMAL)
            return true;
        else 
            return false;
    }
    
    public static boolean isStringType(int type){
        return type==STRING;        
    }
    
    /**
     * Two types are compatible only when both fall in the same family: string, integer, float or
     * decimal, boolean, or time. isCompatible(SHORT, LONG) and isCompatible(DATE, TIMESTAMP) are
     * true. isCompatible(INTEGER, DOUBLE) is false, and so is isCompatible(BLOB, BLOB), because
     * BLOB is in no family.
     */
    public static boolean isCompatible(int type1, int type2){
        if(isStringType(type1)&&isStringType(type2))
			return true;
		else if(isIntType(type1)&&isIntType(type2))
			return true;
		else if(isFloatType(type1)&&isFloatType(type2))
			return true;
		else if(isBooleanType(type1)&&isBooleanType(type2))
			return true;
		else if (isTimeType(type1)&&isTimeType(type2))
			return true;
		else
			return false;
		
    }
    
    /**
     * Returns the String equivalent of the SQL type
     */
    public static final String sqlTypeToString(final int sqlType)
	{
		// Takes JDBC codes rather than engine codes. For example, BIGINT (-5) gives "Number".
		// BOOLEAN (16), BLOB, CLOB, ARRAY and the custom codes reach the default.
		switch(sqlType)
		{
		case 11: // ODBC timestamp
		case java.sql.Types.TIMESTAMP:
			return TIMESTAMP_NAME;
		case 9: // ODBC date
		case java.sql.Types.DATE:
			return DATE_NAME;
		case 10: // ODBC time
		case java.sql.Types.TIME:
			return TIME_NAME;
		case java.sql.Types.SMALLINT:
			return NUMBER_NAME_2;
		case java.sql.Types.INTEGER:
			return INTEGER_NAME;
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
			return NUMBER_NAME_4;
		case java.sql.Types.DOUBLE:
			return NUMBER_NAME_5;
		case java.sql.Types.BIT:
			return BOOLEAN_NAME;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			return DECIMAL_NAME;
		case java.sql.Types.BIGINT:
			return NUMBER_NAME_3;
		case java.sql.Types.LONGVARCHAR:
		case -10: // wide long varchar
		case java.sql.Types.VARCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.NVARCHAR:
		case -8: // wide char
			return STRING_NAME;
		case java.sql.Types.TINYINT:
			return NUMBER_NAME;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.BINARY:
		case java.sql.Types.LONGVARBINARY:
			return BINARY_NAME;
		case java.sql.Types.NULL:
			return NULL_NAME;
		default:
			// Returns an empty string for an unlisted code, where getDataTypeName throws.
			return "";
		}
	}   
    
    // This function Convert #ResultSetMetaData column Nullability value to DS column state
    public static int sqlIsNullableToType(int nullable){
        // The JDBC constants are 0, 1 and 2, so the mapping keeps the number unchanged. Any other
        // value throws.
        switch(nullable){
        case ResultSetMetaData.columnNoNulls: return 0; // non-nullable
        case ResultSetMetaData.columnNullable: return 1; // nullable
        case ResultSetMetaData.columnNullableUnknown: return 2; // nullability unknown
        default: throw new RuntimeException("Invalid column state convertion");
        }
    }
    
    // This function Convert DS column state to #ResultSetMetaData column Nullability value
    public static int typeIsNullableToSql(int nullable){
        // The inverse of sqlIsNullableToType, with the same three accepted values.
        switch(nullable){
        case 0: return ResultSetMetaData.columnNoNulls;
        case 1: return ResultSetMetaData.columnNullable;
        case 2: return ResultSetMetaData.columnNullableUnknown;
        default: throw new RuntimeException("Invalid column state convertion");
        }
    }
    /**
     * Each Mirevo wrapper is built from the epoch milliseconds of its argument, so a null argument
     * throws NullPointerException.
     */
    public static MirevoDate getMirevoDate(java.util.Date date){
    	MirevoDate d=new MirevoDate(date.getTime());
    	return d;
    }
    public static MirevoTime getMirevoTime(java.util.Date date){
    	MirevoTime t=new MirevoTime(date.getTime());
    	return t;
    }
    public static MirevoTimeStamp getMirevoTimeStamp(java.util.Date date){
    	MirevoTimeStamp t=new MirevoTimeStamp(date.getTime());
    	return t;
    }
    /**
     * Each getSQLDate overload returns a java.util.Date holding the same millisecond value as its
     * argument.
     */
    public static java.util.Date getSQLDate(MirevoDate date){
    	java.util.Date sqlDate=new java.util.Date( date.getTime());
    	return sqlDate;
    }
    public static java.util.Date getSQLDate(MirevoTime time){
    	java.util.Date sqlDate=new java.util.Date( time.getTime());
    	return sqlDate;
    }
    public static java.util.Date getSQLDate(MirevoTimeStamp date){
    	java.util.Date sqlDate=new java.util.Date( date.getTime());
    	return sqlDate;
    }
    /**
     * The getSQLTime and getSQLTimestamp overloads pass the argument's millisecond value straight
     * to the JDBC constructor.
     */
    public static java.sql.Time getSQLTime(MirevoDate date){
    	java.sql.Time sqlDate=new java.sql.Time( date.getTime());
    	return sqlDate;
    }
    public static java.sql.Time getSQLTime(MirevoTime time){
    	java.sql.Time sqlDate=new java.sql.Time( time.getTime());
    	return sqlDate;
    }
    public static java.sql.Time getSQLTime(MirevoTimeStamp date){
    	java.sql.Time sqlDate=new java.sql.Time( date.getTime());
    	return sqlDate;
    }
    public static java.sql.Timestamp getSQLTimestamp(MirevoDate date){
    	java.sql.Timestamp sqlDate=new java.sql.Timestamp( date.getTime());
    	return sqlDate;
    }
    public static java.sql.Timestamp getSQLTimestamp(MirevoTime time){
    	java.sql.Timestamp sqlDate=new java.sql.Timestamp( time.getTime());
    	return sqlDate;
    }
    public static java.sql.Timestamp getSQLTimestamp(MirevoTimeStamp date){
    	java.sql.Timestamp sqlDate=new java.sql.Timestamp( date.getTime());
    	return sqlDate;
    }
    /**
     * Widens along BYTE < SHORT < INTEGER < LONG < FLOAT < DOUBLE < BIGDECIMAL and returns the
     * wider of the two codes.
     */
    public static int getCompatibleNumaricType(int type1, int type2){
    	if(!(isNumeric(type1)&&isNumeric(type2)))
          throw new RuntimeException("Invalid type, must be numaric");
    	// When the two codes are equal, this returns early without entering the switch.
    	if(type1==type2)
    		return type1;
		// Each case returns type1 when type2 is narrower, and type2 otherwise. Example: (INTEGER,
		// FLOAT) reaches the INTEGER case; FLOAT is neither BYTE nor SHORT, so FLOAT is returned.
		// (DOUBLE, SHORT) returns DOUBLE.
		switch(type1){
		case BYTE:
			return type2;
		case SHORT:
			if(type2==BYTE)
				return type1;
			return type2;
		case INTEGER:
			if(type2==BYTE||type2==SHORT)
				return type1;
			return type2;
		case LONG:
			if(type2==BYTE||type2==SHORT||type2==INTEGER)
				return type1;
			return type2;
		case FLOAT:
			if(type2==BYTE||type2==SHORT||type2==INTEGER||type2==LONG)
				return type1;
			return type2;
		case DOUBLE:
			if(type2==BYTE||type2==SHORT||type2==INTEGER||type2==LONG||type2==FLOAT)
				return type1;
			return type2;
		case BIGDECIMAL:
			if(type2==BYTE||type2==SHORT||type2==INTEGER||type2==LONG||type2==FLOAT||type2==DOUBLE)
				return type1;
			return type2;
		}
		// Not reached, because the guard admits only the seven codes the switch handles; this
		// return satisfies the compiler.
		return type1;        
    }
    /**
     * Fixed digit counts come from the constants above, and the date and time codes give 8. Types
     * without a fixed precision give 0.
     */
    public static int getMaxPrecision(int type){
		switch(type){
		case BYTE: 
			return BYTE_PRECISION;
		case SHORT: 
			return SHORT_PRECISION;
		case INTEGER: 
			return INTEGER_PRECISION;
		case LONG: 
			return LONG_PRECISION;
		case FLOAT: 
			return FLOAT_PRECISION;
		case DOUBLE: 
			return DOUBLE_PRECISION;
		case BOOLEAN: 
			return BOOLEAN_PRECISION;
		case STRING:
			return STRING_PRECISION;
		case BIGDECIMAL :
			return BIGDECIMAL_PRECISION;
		case NULL :
			return 0;
		case DATE :
			return 8;
		case TIME :
			return 8;
		case TIMESTAMP :
			return 8;
		case CUSTOMER :
		case REFERENCE :
		case RELATION :
	    case UNKNOW :
		case ARRAY :
		case BLOB :
		case BYTES :
		case CLOB :
			return 0;
		}
		// An unlisted code, such as the ODBC code 9, fails the assertion under -ea and otherwise
		// yields 0.
		assert false : "not support dataType: "  +  type;
		return 0;
		
	}
    
    /**
     * Gives the fixed byte width of a value. Variable-width types, including BIGDECIMAL, STRING
     * and BYTES, give 0.
     */
    public static int dataLength(int type){
    	switch(type)
    	{
    	case BYTE:
    		return 1;
    	case SHORT:
    		return 2;
		case INTEGER:
    		return 4;
		case LONG:
    		return 8;
		case FLOAT:
    		return 4;
		case DOUBLE:
    		return 8;
		case DATE:
    		return 8;
		case TIME:
    		return 8;
		case TIMESTAMP:
    		return 8;
		case BOOLEAN:
    		return 1;//1 byte in Java
		case BIGDECIMAL:
    		return 0;
		case BYTES:
    		return 0;
		case STRING:
    		return 0;
		case ARRAY :
	    	return 0;
	     case BLOB :
	    	return 0;	
	    case  CLOB :
	    	return 0;
	    case  CUSTOMER :
	    	return 0;
		case  REFERENCE :
	    	return 0;
		case  RELATION :
	    	return 0;
	    case  UNKNOW :
	    	return 0;
		case  NULL :
			return 0;
		}
		assert false : "not support dataType: "  +  type;
		return 0;
    }
    
	/**
	 * Same as dataLength except that TIMESTAMP takes 12 bytes and BLOB and CLOB take 8 instead of
	 * 0.
	 */
	public static int swapDataLength(int type) {
		switch (type) {
		case BYTE:
			return 1;
		case SHORT:
			return 2;
		case INTEGER:
			return 4;
		case LONG:
			return 8;
		case FLOAT:
			return 4;
		case DOUBLE:
			return 8;
		case DATE:
			return 8;
		case TIME:
			return 8;
		case TIMESTAMP:
			return 12;
		case BOOLEAN:
			return 1;// 1 byte in Java
		case BIGDECIMAL:
			return 0;
		case BYTES:
			return 0;
		case STRING:
			return 0;
		case ARRAY:
			return 0;
		case BLOB :
	    	return 8;	
	    case  CLOB :
	    	return 8;
	    case  CUSTOMER :
	    	return 0;
		case  REFERENCE :
	    	return 0;
		case  RELATION :
	    	return 0;
	    case  UNKNOW :
	    	return 0;
		case NULL:
			return 0;
		}
		assert false : "not support dataType: " + type;
		return 0;
	}
	
	 /**
	  * Gives the same result as isBooleanType.
	  */
	 public static boolean isBoolean(int type ){
	        return type == BOOLEAN||type == BOOLEAN;	        
	 }

	/**
	 * Works on JDBC codes. A null funcName throws NullPointerException at the first equals call.
	 * Count kinds give BIGINT, Minimum and Maximum keep the column type, Percentage and Permillage
	 * give FLOAT, and Average gives DOUBLE.
	 */
	public static int getFuncSqlType(final String funcName, final int columnSqlType ) {
		int sqlType=0;
		if (funcName.equals(COUNT_FUNC_NAME) 
				  || funcName.equals(DISTINCT_COUNT_FUNC_NAME))
				sqlType=java.sql.Types.BIGINT ;
		else if (funcName.equals(MINIMUM_FUNC_NAME) || funcName.equals(MAXIMUM_FUNC_NAME))
				sqlType= columnSqlType;
		else if( funcName.equals(PERCENTAGE_FUNC_NAME) || funcName.equals(PERMILLAGE_FUNC_NAME))
				sqlType= java.sql.Types.FLOAT;
		else if(funcName.equals(DIFFERENCE_FUNC_NAME))	{
			// Difference keeps a numeric column type, for example INTEGER stays INTEGER. A
			// non-numeric column such as DATE gives NUMERIC.
			if( isLegacyNumeric(columnSqlType) )
					sqlType=columnSqlType;
			else
					sqlType=java.sql.Types.NUMERIC;
		}
		else if(funcName.equals(AVERAGE_FUNC_NAME))
					sqlType=java.sql.Types.DOUBLE;
		else
		{
			// For any other name, the column type is widened: FLOAT becomes DOUBLE, NUMERIC
			// becomes DECIMAL, and TINYINT through BIGINT become BIGINT. REAL and non-numeric
			// codes hit the default and are returned unchanged.
			switch (columnSqlType) {
				case java.sql.Types.DOUBLE:
					   sqlType=java.sql.Types.DOUBLE;
					   break;
				case java.sql.Types.FLOAT:
				   		sqlType=java.sql.Types.DOUBLE;
				   		break;
				case java.sql.Types.DECIMAL:
				case java.sql.Types.NUMERIC:
						sqlType=java.sql.Types.DECIMAL; 
						break;
				case java.sql.Types.TINYINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.INTEGER:
				case java.sql.Types.BIGINT:
					    sqlType=java.sql.Types.BIGINT;
					    break;
				default:
					 sqlType=columnSqlType; 
				}
		 }
			return sqlType;
	}
	
	/**
	 * Covers the JDBC integer, decimal and floating codes, including REAL. BIT and BOOLEAN are not
	 * counted as numeric.
	 */
	private static boolean isLegacyNumeric(final int sqlType)
	{
		switch(sqlType){
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL: 
		case java.sql.Types.DOUBLE:
			return true;
		default:
			return false;
		}
	}
 
}
