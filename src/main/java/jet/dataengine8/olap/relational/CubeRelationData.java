/*
 * The constructor does all the work: it maps each grouped dimension to its index in the cube, asks
 * the cube for the leaf layer over those dimensions, decodes each node key into one member key per
 * dimension with a mixed radix, builds one ColumnValue per column, and sorts the nodes into the
 * nodes array. Rows are then reached by 1-based row id through getNode, and each tuple from
 * createTupleReal evaluates the ColumnValue objects against a node. Closing sets nodes to null, so
 * the rows are gone after onClose.
 */
package jet.dataengine8.olap.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine8.olap.core.CoordinateCalculator;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.DimensionMember;
import jet.dataengine8.olap.core.GroupInfo;
import jet.dataengine8.olap.core.LeafLayer;
import jet.dataengine8.olap.core.RangeValue;
import jet.dataengine8.olap.core.node.ACalculator;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.util.DataValue;
import jet.formula.Aggregation;

/**
 * A cube seen as relation data for a group query: one row for each node of the cube's layer over
 * the grouped dimensions, in the order of the groups (each dimension ascending, descending or in
 * the order its members came, by the group's order before grouping). The columns are the
 * dimensions' keys, named by their mapping names, and then the measures the group's aggregations
 * are based on: the sum of a number, the maximum of another value.
 */
public class CubeRelationData extends ARelationData
{
	/**
	 * The value of one column for a node.
	 */
	public interface ColumnValue
	{
		/**
		 * Both implementations return the same DataValue object on every call, so a caller must
		 * use the value before asking for the next one from the same column.
		 */
		DataValue getValue( ANode node ) throws DSException;
	}

	private final CubeInstance cube;
	private final JRelationMetaData metaData;
	private final ColumnValue[] columnValues;
	/**
	 * Rows in sorted order: row id r is nodes[r - 1]. Set to null on close.
	 */
	private ANode[] nodes;

	public CubeRelationData( CubeInstance cube, GroupInfo groupInfo, String name ) throws DSException
	{
		super( name );
		this.cube = cube;
		// The cube is built if needed before its dimensions and layers are read.
		cube.createIfNeeded( );
		GroupInfo.DimInfo[] dimInfos = groupInfo.getDimensionInfos( );
		DimensionInstance[] all = cube.getDimensionInstances( );
		// A cube holding only the grouped dimensions, used here only to ask the main cube for the
		// matching layer.
		CubeImpl layerCube = new CubeImpl( "" );
		int[] dimensionIndexes = new int[dimInfos.length];
		for( int i = 0 ; i < dimInfos.length ; i++ )
		{
			dimensionIndexes[i] = -1;
			// The loop does not stop at a match, so if two dimensions share a name the later one
			// wins.
			for( int j = 0 ; j < all.length ; j++ )
			{
				if( all[j].getDimension( ).getName( ).equals( dimInfos[i].getDimensionName( ) ) )
				{
					dimensionIndexes[i] = j;
				}
			}
			// A group dimension missing from the cube stops construction with error 3011, carrying
			// the dimension's name.
			if( dimensionIndexes[i] < 0 )
			{
				throw new DSException( 3011, new String[]{ dimInfos[i].getDimensionName( ) } );
			}
			layerCube.addCubeMetaData( all[dimensionIndexes[i]].getDimension( ) );
		}
		LeafLayer layer = cube.getLayer( layerCube, false );

		List attributes = new ArrayList( );
		List values = new ArrayList( );
		// The layer's dimension order may differ from the group order; places, below, maps one to
		// the other.
		int[] layerIndexes = layer.getDimensionIndexes( );
		// The member counts of the layer's dimensions, in layer order, give the radix that turns a
		// node's single long key into one coordinate per dimension.
		long[] radix = radix( layerIndexes, all );
		int[][] keys = new int[layer.getNodes( ).size( )][];
		List nodeList = new ArrayList( );
		int row = 0;
		for( Iterator it = layer.getNodes( ).values( ) ; it.hasNext( ) ; row++ )
		{
			ANode node = ( ANode ) it.next( );
			nodeList.add( node );
			keys[row] = new int[layerIndexes.length];
			CoordinateCalculator.convertFromDecimal( keys[row], radix, node.getKey( ) );
		}
		// places[i] is the position of group dimension i in the layer's key: with group dimensions
		// B, A and layer order A, B, places is {1, 0}.
		final int[] places = new int[dimInfos.length];
		for( int i = 0 ; i < dimInfos.length ; i++ )
		{
			for( int j = 0 ; j < layerIndexes.length ; j++ )
			{
				if( layerIndexes[j] == dimensionIndexes[i] )
				{
					places[i] = j;
				}
			}
			DimensionInstance dimension = all[dimensionIndexes[i]];
			// Type, precision and scale come from the dimension's first attribute, its key; the
			// column is named by the mapping name, not the dimension's name.
			attributes.add( new Attribute( dimInfos[i].getMapingName( ), dimension.getAttributeType( )[0],
					dimension.getPrecision( )[0], dimension.getScale( )[0], 0, 1, false ) );
			values.add( new MemberValue( dimension, places[i], radix, layerIndexes.length ) );
		}

		// Each base name is matched case-insensitively against the measures' alias names; a name
		// with no match adds no column, and the break keeps only the first match.
		String[] baseNames = groupInfo.getMeasureBaseName( );
		JMeasure[] measures = cube.getCube( ).getMeasures( );
		for( int i = 0 ; i < baseNames.length ; i++ )
		{
			for( int j = 0 ; j < measures.length ; j++ )
			{
				JAttribute measure = measures[j].getDefaultAttribute( );
				if( measure.getAliasName( ).equalsIgnoreCase( baseNames[i] ) )
				{
					ACalculator calculator = cube.getCalculator( measure.getAliasName( ) );
					// Numeric types get a sum and all others a maximum; the column type is then
					// asked for by function, since it may differ from the measure's own type.
					String function = isNumber( calculator.getDataType( ) ) ? Aggregation.FUNC_NAME_SUMMARY
							: Aggregation.FUNC_NAME_MAXIMUM;
					attributes.add( new Attribute( baseNames[i], calculator.getDataType( function ), measure.getPrecision( ),
							measure.getScale( ), 0, 1, false ) );
					values.add( new MeasureValue( calculator, function ) );
					break;
				}
			}
		}
		// Columns are the dimension keys in group order, followed by the matched measures in
		// base-name order.
		metaData = new RelationMetaData( name, ( JAttribute[] ) attributes.toArray( new JAttribute[attributes.size( )] ) );
		columnValues = ( ColumnValue[] ) values.toArray( new ColumnValue[values.size( )] );

		// the rows in the order of the groups
		Integer[] order = new Integer[keys.length];
		for( int i = 0 ; i < order.length ; i++ )
		{
			order[i] = Integer.valueOf( i );
		}
		final int[][] rowKeys = keys;
		final DimensionInstance[] dimensions = new DimensionInstance[dimInfos.length];
		final int[] preOrders = new int[dimInfos.length];
		for( int i = 0 ; i < dimInfos.length ; i++ )
		{
			dimensions[i] = all[dimensionIndexes[i]];
			preOrders[i] = dimInfos[i].getPreOrder( );
		}
		// Rows are compared dimension by dimension in group order, and the first difference
		// decides; Arrays.sort on objects is stable, so rows equal on every group keep the layer's
		// iteration order.
		Arrays.sort( order, new Comparator( )
		{
			public int compare( Object o1, Object o2 )
			{
				int[] k1 = rowKeys[( ( Integer ) o1 ).intValue( )];
				int[] k2 = rowKeys[( ( Integer ) o2 ).intValue( )];
				for( int i = 0 ; i < places.length ; i++ )
				{
					int c = compareMembers( dimensions[i], k1[places[i]], k2[places[i]], preOrders[i] );
					if( c != 0 )
					{
						return c;
					}
				}
				return 0;
			}
		} );
		nodes = new ANode[order.length];
		for( int i = 0 ; i < order.length ; i++ )
		{
			nodes[i] = ( ANode ) nodeList.get( order[i].intValue( ) );
		}
	}

	/**
	 * Only the nine listed java.sql.Types codes count as numbers; any other code, including
	 * unknown ones, leads to a maximum.
	 */
	private static boolean isNumber( int type )
	{
		switch( type )
		{
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.BIGINT:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.REAL:
				return true;
			default:
				return false;
		}
	}

	private static long[] radix( int[] layerIndexes, DimensionInstance[] all )
	{
		int[] counts = new int[layerIndexes.length];
		for( int i = 0 ; i < counts.length ; i++ )
		{
			counts[i] = all[layerIndexes[i]].getMemberCount( );
		}
		return CoordinateCalculator.calculateRadix( counts );
	}

	/**
	 * Compares two members of a dimension by their member keys: in the order the members came for
	 * ORIGINAL, otherwise by their values, nulls first, reversed for DESCENDING.
	 */
	static int compareMembers( DimensionInstance dimension, int key1, int key2, int order )
	{
		// Equal keys return 0 without a lookup; for ORIGINAL the member key itself is the order,
		// so keys 2 and 5 give -1.
		if( order == GroupConstant.ORIGINAL || key1 == key2 )
		{
			return key1 < key2 ? -1 : ( key1 == key2 ? 0 : 1 );
		}
		List members = dimension.getMemberValueReference( );
		// Member keys are 1-based, so key k is list index k - 1; value 0 is the key attribute.
		Object v1 = ( ( DimensionMember ) members.get( key1 - 1 ) ).getValue( 0 );
		Object v2 = ( ( DimensionMember ) members.get( key2 - 1 ) ).getValue( 0 );
		int c;
		if( v1 == null || v2 == null )
		{
			// A null value sorts before any non-null one, and two nulls are equal.
			c = v1 == v2 ? 0 : ( v1 == null ? -1 : 1 );
		}
		else
		{
			c = ( ( Comparable ) v1 ).compareTo( v2 );
		}
		// Negating reverses the order for DESCENDING: values 10 and 20 compare negative ascending
		// and positive descending.
		return order == GroupConstant.DESCENDING ? -c : c;
	}

	/** The node of the row id (from 1). */
	ANode getNode( int rowID )
	{
		// Row ids start at 1; id 0 or one above the node count throws
		// ArrayIndexOutOfBoundsException.
		return nodes[rowID - 1];
	}

	protected ITuple createTupleReal( ) throws DSException
	{
		return new CubeNodeTuple( this, columnValues );
	}

	protected void onClose( ) throws DSException
	{
		nodes = null;
	}

	public JRelationMetaData getMetaData( ) throws DSException
	{
		return metaData;
	}

	public IRowID createRowID( ) throws DSException
	{
		return BaseRowID.createRowID( 0, nodes.length );
	}

	public int getType( ) throws DSException
	{
		return 0;
	}

	public boolean isEmpty( ) throws DSException
	{
		return nodes.length == 0;
	}

	public long getIOTime( )
	{
		return 0L;
	}

	/** The key value of a dimension's member at a node; a range gives its name. */
	private static final class MemberValue implements ColumnValue
	{
		private final DimensionInstance dimension;
		private final int place;
		private final long[] radix;
		private final int[] coordinates;
		/**
		 * One DataValue is reused for every call, so each read overwrites the value the previous
		 * read returned.
		 */
		private final DataValue value = new DataValue( 0, null );

		MemberValue( DimensionInstance dimension, int place, long[] radix, int dimensionCount )
		{
			this.dimension = dimension;
			this.place = place;
			this.radix = radix;
			this.coordinates = new int[dimensionCount];
		}

		public DataValue getValue( ANode node ) throws DSException
		{
			// The key is decoded again on each read into the shared coordinates array, so reads of
			// one MemberValue must not overlap.
			CoordinateCalculator.convertFromDecimal( coordinates, radix, node.getKey( ) );
			Object member = ( ( DimensionMember ) dimension.getMemberValueReference( ).get( coordinates[place] - 1 ) )
					.getValue( 0 );
			if( member instanceof RangeValue )
			{
				member = ( ( RangeValue ) member ).getValue( );
			}
			// The type always comes from the key attribute, whatever the member's runtime class.
			value.set( dimension.getAttributeType( )[0], member );
			return value;
		}
	}

	/** The value of an aggregation of a measure at a node. */
	private static final class MeasureValue implements ColumnValue
	{
		private final ACalculator calculator;
		private final String function;
		private final DataValue value = new DataValue( 0, null );

		MeasureValue( ACalculator calculator, String function )
		{
			this.calculator = calculator;
			this.function = function;
		}

		public DataValue getValue( ANode node ) throws DSException
		{
			// The type is asked for with the same function as in the constructor, so it matches
			// the column's declared type.
			value.set( calculator.getDataType( function ), calculator.calculate( node, function ) );
			return value;
		}
	}
}
