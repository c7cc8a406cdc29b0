package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;
import jet.formula.Aggregation;

/**
 * Computes the value of an aggregation (by its function name, as Aggregation names them) of one
 * measure from the values a node holds. A node without values of the measure gives null, but
 * for the counts, which give 0.
 */
public abstract class ACalculator
{
	protected final int index;
	protected final int dataType;
	protected final ICountCalculator counter;

	protected ACalculator( int index, int dataType, ICountCalculator counter )
	{
		this.index = index;
		this.dataType = dataType;
		this.counter = counter;
	}

	public int getDataType( )
	{
		return dataType;
	}

	/**
	 * The data type of the value of the function: a long for the counts, a double for the
	 * averages, deviations and variances, and the measure's type for the others.
	 */
	public int getDataType( String function )
	{
		// Function names match in any letter case.
		if( Aggregation.FUNC_NAME_COUNT.equalsIgnoreCase( function )
				|| Aggregation.FUNC_NAME_DISTINCTCOUNT.equalsIgnoreCase( function ) )
		{
			return java.sql.Types.BIGINT;
		}
		if( Aggregation.FUNC_NAME_SUMMARY.equalsIgnoreCase( function )
				|| Aggregation.FUNC_NAME_MAXIMUM.equalsIgnoreCase( function )
				|| Aggregation.FUNC_NAME_MINIMUM.equalsIgnoreCase( function ) )
		{
			return dataType;
		}
		if( Aggregation.FUNC_NAME_AVERAGE.equalsIgnoreCase( function ) )
		{
			// Averages of decimals stay DECIMAL. Every other measure type averages to DOUBLE.
			return dataType == java.sql.Types.DECIMAL ? dataType : java.sql.Types.DOUBLE;
		}
		return java.sql.Types.DOUBLE;
	}

	public Object calculate( ANode node, String function ) throws DSException
	{
		if( Aggregation.FUNC_NAME_COUNT.equalsIgnoreCase( function ) )
		{
			return Long.valueOf( counter.count( node, index ) );
		}
		if( Aggregation.FUNC_NAME_DISTINCTCOUNT.equalsIgnoreCase( function ) )
		{
			return Long.valueOf( counter.distinctCount( node, index ) );
		}
		// The counts are handled first because they are defined on an empty node. Every other
		// function gives null when the count is 0.
		long count = node.getCount( index );
		if( count == 0 )
		{
			return null;
		}
		if( Aggregation.FUNC_NAME_MAXIMUM.equalsIgnoreCase( function ) )
		{
			return max( node );
		}
		if( Aggregation.FUNC_NAME_MINIMUM.equalsIgnoreCase( function ) )
		{
			return min( node );
		}
		if( Aggregation.FUNC_NAME_SUMMARY.equalsIgnoreCase( function ) )
		{
			return sum( node );
		}
		if( Aggregation.FUNC_NAME_AVERAGE.equalsIgnoreCase( function ) )
		{
			return average( node, count );
		}
		// POPULATIONSTDDEV sets both flags: it is the square root of the population variance.
		boolean population = Aggregation.FUNC_NAME_POPULATIONVARIANCE.equalsIgnoreCase( function )
				|| Aggregation.FUNC_NAME_POPULATIONSTDDEV.equalsIgnoreCase( function );
		boolean deviation = Aggregation.FUNC_NAME_STDDEV.equalsIgnoreCase( function )
				|| Aggregation.FUNC_NAME_POPULATIONSTDDEV.equalsIgnoreCase( function );
		if( population || deviation || Aggregation.FUNC_NAME_VARIANCE.equalsIgnoreCase( function ) )
		{
			// the sample variance of a single value has no meaning
			if( !population && count < 2 )
			{
				return null;
			}
			Double variance = variance( node, count, population );
			if( variance == null )
			{
				return null;
			}
			// For values 2 and 4: sum 6, sum_sqr 20, n 2, so 20 - 36 / 2 = 2. The sample variance
			// is 2 / 1 = 2 and the population variance 2 / 2 = 1. The deviations are their roots.
			return Double.valueOf( deviation ? Math.sqrt( variance.doubleValue( ) ) : variance.doubleValue( ) );
		}
		// An unknown function name throws 3022 with that name.
		throw new DSException( 3022, new String[]{ function } );
	}

	protected abstract Object max( ANode node ) throws DSException;

	protected abstract Object min( ANode node ) throws DSException;

	protected abstract Object sum( ANode node ) throws DSException;

	protected abstract Object average( ANode node, long count ) throws DSException;

	/**
	 * The variance from the sum and the sum of squares: (sum_sqr - sum * sum / n) divided by n, or
	 * by n - 1 for a sample; null where the measure has no sums.
	 */
	protected abstract Double variance( ANode node, long count, boolean population ) throws DSException;
}
