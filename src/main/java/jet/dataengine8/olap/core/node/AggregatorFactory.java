/*
 * Builds the per-measure pieces that fill cube nodes: a leaf aggregator that adds row values to a
 * leaf node, and a node aggregator that folds one node into a total. The data type picks the kind:
 * types isNumber accepts keep double[] values, DECIMAL keeps BigDecimal[], and any other type
 * keeps Comparable[] max and min. The arrays hold max, min, sum and sum of squares in that order,
 * with a count per measure beside them. CalculatorFactory makes the same choice by type, so a
 * calculator reads the array kind written here.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.core.ReadRecordValue;

/**
 * Creates the aggregators of a measure by its data type: numbers keep max, min, sum and sum of
 * squares as doubles, decimals as BigDecimals, and the other types only max and min.
 */
public final class AggregatorFactory
{
	private AggregatorFactory( )
	{
	}

	/**
	 * With pushdownGroup the database groups the rows and names the aggregate columns of a measure
	 * by ANode.buildName (max, min, sum, sum_sqr and count).
	 */
	public static ALeafNodeAggregator createAggregator( JAttribute measure, int index, JRelationMetaData metaData,
			boolean pushdownGroup ) throws DSException
	{
		// The measure's own column is found by its alias name, and with pushdownGroup the five
		// aggregate column names are built from the same alias.
		String name = measure.getAliasName( );
		int column = metaData.findColumn( name );
		int type = measure.getDataType( );
		int[] groupColumns = null;
		if( pushdownGroup )
		{
			// Slots 0 to 3 hold max, min, sum and sum_sqr, named by their index, and slot 4 holds
			// the count, named by the word count.
			groupColumns = new int[5];
			for( int i = 0 ; i < 4 ; i++ )
			{
				groupColumns[i] = metaData.findColumn( ANode.buildName( name, i ) );
			}
			groupColumns[4] = metaData.findColumn( ANode.buildName( name, "count" ) );
			for( int i = 0 ; i < groupColumns.length ; i++ )
			{
				// without the grouped columns the rows are aggregated as they are
				if( groupColumns[i] < 1 )
				{
					// A position below 1 counts as missing, and one missing column drops all five,
					// so update then adds each row as a plain row. The comparable kind reads only
					// max, min and count, but it still needs sum and sum_sqr to be present.
					groupColumns = null;
					break;
				}
			}
		}
		// NUMERIC is among the number types and aggregates as doubles. Only DECIMAL takes the
		// BigDecimal path; every other type takes the comparable one.
		if( isNumber( type ) )
		{
			return new NumberAggregator( index, column, type, groupColumns );
		}
		if( type == java.sql.Types.DECIMAL )
		{
			return new DecimalAggregator( index, column, type, groupColumns );
		}
		return new ComparableAggregator( index, column, type, groupColumns );
	}

	public static AAggregatorNode createAggregatorNode( JAttribute measure, int index ) throws DSException
	{
		int type = measure.getDataType( );
		if( isNumber( type ) )
		{
			return new NumberAggregatorNode( index );
		}
		if( type == java.sql.Types.DECIMAL )
		{
			return new DecimalAggregatorNode( index );
		}
		return new ComparableAggregatorNode( index, type );
	}

	static boolean isNumber( int type )
	{
		switch( type )
		{
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.BIGINT:
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.NUMERIC:
				return true;
			default:
				return false;
		}
	}

	private static final class NumberAggregator extends ALeafNodeAggregator
	{
		private final int[] groupColumns;

		NumberAggregator( int index, int column, int type, int[] groupColumns )
		{
			super( index, column, type );
			this.groupColumns = groupColumns;
		}

		public void aggregate( ANode node, ARelation relation ) throws DSException
		{
			double value = relation.getDouble( column );
			// The null flag of the column goes to the node together with the double that was read,
			// as its third argument.
			node.aggregate( index, value, relation.wasNull( ) );
		}

		public void update( ANode node, ARelation relation ) throws DSException
		{
			if( groupColumns == null )
			{
				aggregate( node, relation );
				return;
			}
			// A grouped row already holds the node's totals, so they overwrite the node's values
			// and count instead of adding to them. For example, max 9, min 1, sum 20, sum_sqr 110
			// and count 4 become the node's values as they stand.
			node.replace( index, relation.getDouble( groupColumns[0] ), relation.getDouble( groupColumns[1] ),
					relation.getDouble( groupColumns[2] ), relation.getDouble( groupColumns[3] ) );
			node.setCount( index, relation.getLong( groupColumns[4] ) );
		}
	}

	private static final class DecimalAggregator extends ALeafNodeAggregator
	{
		private final int[] groupColumns;

		DecimalAggregator( int index, int column, int type, int[] groupColumns )
		{
			super( index, column, type );
			this.groupColumns = groupColumns;
		}

		public void aggregate( ANode node, ARelation relation ) throws DSException
		{
			BigDecimal value = relation.getBigDecimal( column );
			// A null column is passed on as a null BigDecimal instead of the value read.
			node.aggregate( index, relation.wasNull( ) ? null : value );
		}

		public void update( ANode node, ARelation relation ) throws DSException
		{
			if( groupColumns == null )
			{
				aggregate( node, relation );
				return;
			}
			node.replace( index, relation.getBigDecimal( groupColumns[0] ), relation.getBigDecimal( groupColumns[1] ),
					relation.getBigDecimal( groupColumns[2] ), relation.getBigDecimal( groupColumns[3] ) );
			node.setCount( index, relation.getLong( groupColumns[4] ) );
		}
	}

	private static final class ComparableAggregator extends ALeafNodeAggregator
	{
		private final ReadRecordValue reader = new ReadRecordValue( );
		private final int[] groupColumns;

		ComparableAggregator( int index, int column, int type, int[] groupColumns )
		{
			super( index, column, type );
			this.groupColumns = groupColumns;
		}

		public void aggregate( ANode node, ARelation relation ) throws DSException
		{
			node.aggregate( index, reader.readComparable( relation, column, type ), type );
		}

		public void update( ANode node, ARelation relation ) throws DSException
		{
			if( groupColumns == null )
			{
				aggregate( node, relation );
				return;
			}
			// Only the max and min columns are read, each with the measure's own type; the count
			// comes from slot 4.
			node.replace( index, reader.readComparable( relation, groupColumns[0], type ),
					reader.readComparable( relation, groupColumns[1], type ) );
			node.setCount( index, relation.getLong( groupColumns[4] ) );
		}
	}

	private static final class NumberAggregatorNode extends AAggregatorNode
	{
		NumberAggregatorNode( int index )
		{
			super( index );
		}

		public void aggregate( ANode total, ANode node ) throws DSException
		{
			// A node with a count of 0 has added no value of the measure. It is skipped before its
			// arrays are read, and the total keeps its own values and count.
			long count = node.getCount( index );
			if( count == 0 )
			{
				return;
			}
			double[] t = ( double[] ) total.getValues( index );
			double[] v = ( double[] ) node.getValues( index );
			// Max and min take the larger and the smaller value, while sums and sums of squares
			// add. For example, total [5, 1, 6, 26] with count 2 and node [7, 2, 9, 53] with count
			// 2 give [7, 1, 15, 79] and count 4.
			total.replace( index, Math.max( t[0], v[0] ), Math.min( t[1], v[1] ), t[2] + v[2], t[3] + v[3] );
			total.setCount( index, total.getCount( index ) + count );
		}
	}

	private static final class DecimalAggregatorNode extends AAggregatorNode
	{
		DecimalAggregatorNode( int index )
		{
			super( index );
		}

		public void aggregate( ANode total, ANode node ) throws DSException
		{
			long count = node.getCount( index );
			if( count == 0 )
			{
				return;
			}
			BigDecimal[] t = ( BigDecimal[] ) total.getValues( index );
			BigDecimal[] v = ( BigDecimal[] ) node.getValues( index );
			total.replace( index, t[0].max( v[0] ), t[1].min( v[1] ), t[2].add( v[2] ), t[3].add( v[3] ) );
			total.setCount( index, total.getCount( index ) + count );
		}
	}

	private static final class ComparableAggregatorNode extends AAggregatorNode
	{
		ComparableAggregatorNode( int index, int type )
		{
			super( index );
		}

		public void aggregate( ANode total, ANode node ) throws DSException
		{
			long count = node.getCount( index );
			if( count == 0 )
			{
				return;
			}
			Comparable[] t = ( Comparable[] ) total.getValues( index );
			Comparable[] v = ( Comparable[] ) node.getValues( index );
			// On equal values the total keeps its own max and min.
			total.replace( index, t[0].compareTo( v[0] ) >= 0 ? t[0] : v[0], t[1].compareTo( v[1] ) <= 0 ? t[1] : v[1] );
			total.setCount( index, total.getCount( index ) + count );
		}
	}
}
