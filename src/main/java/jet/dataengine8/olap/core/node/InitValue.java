package jet.dataengine8.olap.core.node;

import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.dataengine8.util.JBoolean;

/**
 * The values the max and min of a measure start with: max starts below every value and min above
 * every value, so the first value aggregated replaces both.
 */
final class InitValue
{
	/**
	 * This is below any BigDecimal above -1E+1000, so the first such value aggregated becomes the
	 * max.
	 */
	static final BigDecimal maxBigDecimal = new BigDecimal( "-1E+1000" );
	static final BigDecimal minBigDecimal = new BigDecimal( "1E+1000" );

	private static final String HIGHEST_STRING = "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff";

	private InitValue( )
	{
	}

	/** The start of the max of a measure of the type: the lowest value. */
	static Comparable initMax( int type )
	{
		switch( type )
		{
			case java.sql.Types.BIT:
				return new JBoolean( false );
			case java.sql.Types.DATE:
				return new MirevoDate( Long.MIN_VALUE );
			case java.sql.Types.TIME:
				return new MirevoTime( Long.MIN_VALUE );
			case java.sql.Types.TIMESTAMP:
				return new MirevoTimeStamp( Long.MIN_VALUE );
			default:
				// The empty string sorts before every other string under String.compareTo.
				return "";
		}
	}

	/** The start of the min of a measure of the type: the highest value. */
	static Comparable initMin( int type )
	{
		switch( type )
		{
			case java.sql.Types.BIT:
				return new JBoolean( true );
			case java.sql.Types.DATE:
				return new MirevoDate( Long.MAX_VALUE );
			case java.sql.Types.TIME:
				return new MirevoTime( Long.MAX_VALUE );
			case java.sql.Types.TIMESTAMP:
				return new MirevoTimeStamp( Long.MAX_VALUE );
			default:
				return HIGHEST_STRING;
		}
	}
}
