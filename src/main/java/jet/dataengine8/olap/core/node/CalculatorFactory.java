/*
 * Builds the calculator that turns a node's stored values of one measure into the value of an
 * aggregation. Its type test matches AggregatorFactory's, so each calculator casts a node's values
 * to the array kind the aggregators fill, indexed as max, min, sum and sum of squares. Counts go
 * to a counter over the relation data's rows. ACalculator returns null for a node with a count of
 * 0 before any method here divides by the count.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.MathContext;

import jet.dataengine.api.DSException;

/**
 * Creates the calculator of a measure by its data type. Distinct counts reread the rows of a node
 * from the relation data.
 */
public final class CalculatorFactory
{
	private CalculatorFactory( )
	{
	}

	public static ACalculator createCalculator( IRelationData relationData, int column, int index, int dataType )
	{
		// Every calculator gets this counter, whatever the data type, for its count and distinct
		// count.
		ICountCalculator counter = new CountCalculatorBaseDetail( relationData, dataType, column );
		if( AggregatorFactory.isNumber( dataType ) )
		{
			return new NumberCalculator( index, dataType, counter );
		}
		if( dataType == java.sql.Types.DECIMAL )
		{
			return new DecimalCalculator( index, dataType, counter );
		}
		return new ComparableCalculator( index, dataType, counter );
	}

	private static final class NumberCalculator extends ACalculator
	{
		NumberCalculator( int index, int dataType, ICountCalculator counter )
		{
			super( index, dataType, counter );
		}

		private double[] values( ANode node )
		{
			return ( double[] ) node.getValues( index );
		}

		protected Object max( ANode node )
		{
			return Double.valueOf( values( node )[0] );
		}

		protected Object min( ANode node )
		{
			return Double.valueOf( values( node )[1] );
		}

		protected Object sum( ANode node )
		{
			return Double.valueOf( values( node )[2] );
		}

		protected Object average( ANode node, long count )
		{
			return Double.valueOf( values( node )[2] / count );
		}

		protected Double variance( ANode node, long count, boolean population )
		{
			double[] v = values( node );
			// For the three values 2, 4 and 6: sum is 12 and sum_sqr is 56, so 56 - 144 / 3 = 8.
			// That gives 8 / 3 for the population and 8 / 2 = 4 for a sample; a sample of one
			// value never reaches here.
			double squares = v[3] - v[2] * v[2] / count;
			return Double.valueOf( squares / ( population ? count : count - 1 ) );
		}
	}

	private static final class DecimalCalculator extends ACalculator
	{
		DecimalCalculator( int index, int dataType, ICountCalculator counter )
		{
			super( index, dataType, counter );
		}

		private BigDecimal[] values( ANode node )
		{
			return ( BigDecimal[] ) node.getValues( index );
		}

		protected Object max( ANode node )
		{
			return values( node )[0];
		}

		protected Object min( ANode node )
		{
			return values( node )[1];
		}

		protected Object sum( ANode node )
		{
			return values( node )[2];
		}

		protected Object average( ANode node, long count )
		{
			// DECIMAL64 limits the quotient to 16 digits, so 10 / 3 gives 3.333333333333333
			// instead of the exception that an unending exact quotient raises.
			return values( node )[2].divide( BigDecimal.valueOf( count ), MathContext.DECIMAL64 );
		}

		protected Double variance( ANode node, long count, boolean population )
		{
			BigDecimal[] v = values( node );
			double sum = v[2].doubleValue( );
			// The decimals are turned into doubles for the variance, so the result is a Double,
			// like the number calculator's.
			double squares = v[3].doubleValue( ) - sum * sum / count;
			return Double.valueOf( squares / ( population ? count : count - 1 ) );
		}
	}

	/** Text, dates and booleans: only max, min and the counts. */
	private static final class ComparableCalculator extends ACalculator
	{
		ComparableCalculator( int index, int dataType, ICountCalculator counter )
		{
			super( index, dataType, counter );
		}

		protected Object max( ANode node )
		{
			return ( ( Comparable[] ) node.getValues( index ) )[0];
		}

		protected Object min( ANode node )
		{
			return ( ( Comparable[] ) node.getValues( index ) )[1];
		}

		protected Object sum( ANode node )
		{
			return null;
		}

		protected Object average( ANode node, long count )
		{
			return null;
		}

		protected Double variance( ANode node, long count, boolean population )
		{
			return null;
		}
	}
}
