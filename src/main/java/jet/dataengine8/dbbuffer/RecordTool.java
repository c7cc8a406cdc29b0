package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.math.BigInteger;
import java.sql.Types;

import jet.connect.DbColDesc;

/**
 *  This class is to compute the length of a record template.
 *  Every non-array field takes one extra byte besides its value.
 *  bigDecimal is very special, it needs a byte count derived from
 *  its precision and scale.
 */
public class RecordTool
{
	
	public static final int BYTE       = 1;
	public static final int BOOLEAN    = 1;
	
	public static final int CHAR    = 2;
	public static final int SHORT   = 2;
	
	public static final int INT     = 4;
	public static final int FLOAT   = 4;
	
	public static final int LONG    = 8;
	public static final int DOUBLE  = 8;
	public static final int TIME    = 8;
	
	/**
	 * Twelve bytes: an 8-byte value plus a 4-byte part.
	 */
	public static final int TIMESTAMP = DOUBLE + INT;
	
	/**
	 * Clamps the digit count given to decimalNeedBytes, so a precision of 300 is sized as 255
	 * nines.
	 */
	private static final int MAX_PRECISION = 0xFF;
	
	/**
	 * get the template length after the column template 
	 * */
	
	public static int getRecordLen(DbColDesc[] cols)
	{
		int recordLen =0 ;
		for(int i = 0 ; i < cols.length ; i++)
		{
			
			// Groupable, constant and group-level columns take no space in the record.
			if ( !cols[i].isGroupable() && !cols[i].isConstant()
					&& !cols[i].isGroupLevel())
			{
				if( cols[i].isArray() )
				{
					// An array column takes 8 bytes and, unlike other fields, no extra leading
					// byte.
					recordLen += LONG;
				}
				else
				{
					// every field 's length
					recordLen++;
					switch(cols[i].getSqlType())
					{							
						case Types.BIT:
							// BIT is sized as a 4-byte int, not as one byte.
							recordLen += INT;
							break;
						case Types.TINYINT:
							recordLen += BYTE;
							break;
						case Types.BIGINT:
							recordLen += LONG;
							break;
						case Types.LONGVARBINARY:
						case Types.LONGVARCHAR:
						case Types.BLOB:
						case Types.CLOB:
							recordLen += LONG;
							break;
						case Types.BINARY:
						case Types.VARBINARY:
						case Types.CHAR:
						case Types.VARCHAR:
							// A 4-byte length plus one byte per unit of precision, after the
							// leading byte; VARCHAR(20) adds 1 + 4 + 20 = 25.
							recordLen += ( INT + cols[i].getPrecision() * BYTE ) ;
							break;
						case Types.SMALLINT:
							recordLen += SHORT;
							break;
						case Types.INTEGER:
							recordLen += INT;
							break;
						case Types.DOUBLE:
						case Types.FLOAT:
						case Types.REAL:
							recordLen += DOUBLE;
							break;
						case Types.DECIMAL:
						case Types.NUMERIC:
							// Precision plus scale is the digit count; precision 10 and scale 2
							// give twelve nines, which need 6 bytes. The result is also kept on
							// the column in bigDecimalLength.
							int bigDecimalValue = decimalNeedBytes( cols[i].getPrecision() + cols[i].getScale() );
							cols[i].bigDecimalLength = bigDecimalValue;
							recordLen += bigDecimalValue;
							break;
						case Types.DATE:
						case Types.TIME:
							recordLen += TIME;
							break;
						case Types.TIMESTAMP:
							recordLen += TIMESTAMP;
							break;
						default :
							assert false : "unSupport type : " + cols[i].getSqlType() + " of the column "
									+ cols[i].getColName();
							break;
					}
				}
			}
		}
		// template can't be empty
		if( recordLen == 0 )
			recordLen = 1;
		return recordLen;
	}


	
	/**
	 * get the template length after the column template 
	 * */
	
	public static int getRecordLen(JAttribute[] columns)
	{
		int recordLen =0 ;
		for(int i = 0 ; i < columns.length ; i++)
		{			
			// every field 's length
			recordLen++;
			switch(columns[i].getDataType())
			{							
				case Types.BIT:
					recordLen += INT;
					break;
				case Types.TINYINT:
					recordLen += BYTE;
					break;
				case Types.BINARY:
				case Types.VARCHAR:
					recordLen += ( INT + columns[i].getPrecision() * BYTE ) ;
					break;
				case Types.SMALLINT:
					recordLen += SHORT;
					break;
				case Types.INTEGER:
					recordLen += INT;
					break;
				case Types.BIGINT:
					recordLen +=LONG;
					break;
				case Types.DOUBLE:
				case Types.FLOAT:
					recordLen += DOUBLE;
					break;
				case Types.DECIMAL:
					int bigDecimalValue =decimalNeedBytes( columns[i].getPrecision() + columns[i].getScale() );
					recordLen += bigDecimalValue;
					break;
				case Types.DATE:
				case Types.TIME:
					recordLen += TIME;
					break;
				case Types.TIMESTAMP:
					recordLen += TIMESTAMP;
					break;
				// BLOB and CLOB take 8 bytes each, like the LONGVARCHAR group in the DbColDesc
				// overload.
				case Types.BLOB:
				case Types.CLOB:
					recordLen += LONG;
					break;
				case Types.ARRAY:
					recordLen += LONG;				
				default :
					assert false : "unSupport type : " + columns[i].getDataType() + " of the column "
							+ columns[i].getAttributeName();
					break;
			}
		}
		// template can't be empty
		if( recordLen == 0 )
			recordLen = 1;
		return recordLen;
	}

	// compute how many bytes  are needed to store 
	public static int decimalNeedBytes(int precision)
	{
		// The byte count comes from the two's-complement length of the largest value with that
		// many digits, sign bit included. So 2 digits (99) need 1 byte, and 3 digits (999) need 2
		// bytes.
		if( precision > MAX_PRECISION )  // avoid precision overflow
		{
			precision = MAX_PRECISION;
		}
		
		StringBuffer buf = new StringBuffer( precision );
		// append 9 
		for(int i = 0 ; i < precision ;i++)
		{
			buf.append("9");			
		}
		// no digits at all falls back to 10 bytes
		if( buf.length() < 1 )
		{
			// A precision of zero or less builds no digits and takes this path.
			return 10;
		}
		
		return new BigInteger( buf.toString() ).toByteArray().length;
	}
}
