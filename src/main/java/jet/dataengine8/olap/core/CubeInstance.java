/*
 * Builds an in-memory cube from one relation and serves layers of it to queries. The constructor
 * sets up one `DimensionInstance` per cube dimension, plus a leaf aggregator, aggregator node and
 * calculator for each measure index. `createIfNeeded` runs `buildCube` once under the instance
 * lock. That pass reads every row, maps it to member keys in every dimension and merges rows with
 * equal keys into one pending node. Pending keys then become long coordinates through the radix,
 * and the nodes move into `leafNodes`. `getLayer` finds a stored layer or derives one from the
 * first layer built, while `addReference` and `destroy` share a counter that decides when the
 * relation is closed.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.core.node.AAggregatorNode;
import jet.dataengine8.olap.core.node.ACalculator;
import jet.dataengine8.olap.core.node.ALeafNodeAggregator;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.AggregatorFactory;
import jet.dataengine8.olap.core.node.CalculatorFactory;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.core.node.NodeMetaData;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

public class CubeInstance
{
	/**
	 * Build states stored in `state`; their values index `StateName` in `dump`.
	 */
	public static final int UNPROCESSED = 0;
   public static final int PROCESSING = 1;
   public static final int PROCESSED = 2;

	public static final String[] StateName = { "UNPROCESSED", "PROCESSING", "PROCESSED" };

	private static final String LOG_TAG = "CubeInstance";

	public final int ID;

	/**
	 * Copy taken in the constructor; it is returned by `getCube` and attached to the first layer.
	 */
	private final JCube cubeCopy;

	private final boolean pushdownGroup, pushdownOrder;
	private final boolean valueChange;
	private final MeasureMember[] measureMembers;
	private final Detail[] details;
	private final ARelation relation;

	private final DSLog log = DSLog.getDSLog( getClass().getName() );
	private final int dimensionCount;
	private final int measureCount;
	private final DimensionInstance[] dimensionInstances;
	/**
	 * Holds `dimensionCount - 1` entries, filled by `computeRadix` during the build and used to
	 * turn member-key tuples into long coordinates. Before the build, every entry is zero.
	 */
	private final long[] radix;
	/**
	 * Leaf nodes keyed by their long coordinate, filled only by `assignCoordinates`.
	 */
	private final NodeHashMap leafNodes = new NodeHashMap( );

	private volatile int state = UNPROCESSED;
	private volatile int referenceCount = 0;

	private List layers = new ArrayList( );
	private NodeMetaData nodeMetaData = null;
	private ALeafNodeAggregator[] leafAggregators = null;
	private AAggregatorNode[] aggregatorNodes = null;
	private ACalculator[] calculators = null;
	private JMeasure[] measures = null;
	/**
	 * Maps each distinct key to its node while rows are read; `assignCoordinates` nulls it once
	 * the nodes are moved to `leafNodes`.
	 */
	private HashMap pendingNodes = new HashMap( );
	private CubeInstanceManager manager = null;
	/**
	 * Read before each row in `buildCube`. When set, row reading stops, but sealing and coordinate
	 * assignment still run and the state still becomes PROCESSED.
	 */
	private boolean cancelled = false;

	public CubeInstance( JCube cube, IRelationData relationData, JCubeQuery cubeQuery, CubeInstanceManager manager )
			throws DSException
	{
		log.debug("CubeInstance(JCube cube, IRelationData relationData, JCubeQuery cubeQuery)");

		ID = cubeQuery.getCubeQueryId();
		this.manager = manager;

		pushdownGroup = cubeQuery.getOption().isPushdownGroup();
		pushdownOrder = cubeQuery.getOption().isPushdownOrder();
		valueChange = cubeQuery.getOption().isValueChange();
		measureMembers = cubeQuery.getMeasureMembers();
		details = cubeQuery.getDetails();
		cubeCopy = cube.copy( );
		relation = relationData.createRelation( );
		JDimension[] dimensions = cube.getDimensions( );
		dimensionCount = dimensions.length;
		// At least one dimension is required; `radix` is sized `dimensionCount - 1` further down.
		if( dimensionCount < 1 )
		{
			throw new DSException( 3021 );
		}
		dimensionInstances = new DimensionInstance[dimensionCount];
		for( int i = 0 ; i < dimensionCount ; i++ )
		{
			dimensionInstances[i] = new DimensionInstance( dimensions[i], relation );
		}

		JRelationMetaData metaData = relation.getMetaData( );

		measures = cube.getMeasures( );
		measureCount = measures.length;
		leafAggregators = new ALeafNodeAggregator[measureCount];
		aggregatorNodes = new AAggregatorNode[measureCount];
		calculators = new ACalculator[measureCount];
		String[] columnNames = new String[measureCount];
		int[] nameCols = new int[measureCount];
		// Each measure's aggregator, aggregator node and calculator share index `i`. The alias
		// names and data types collected here define the columns of `NodeMetaData`.
		for( int i = 0 ; i < measureCount ; i++ )
		{
			JAttribute measureAttribute = measures[i].getDefaultAttribute( );
			leafAggregators[i] = AggregatorFactory.createAggregator( measureAttribute, i, metaData, pushdownGroup );
			aggregatorNodes[i] = AggregatorFactory.createAggregatorNode( measureAttribute, i );
			calculators[i] = CalculatorFactory.createCalculator( relationData, metaData.findColumn( measureAttribute.getAliasName( ) ), i, measureAttribute.getDataType( ) );
			columnNames[i] = measureAttribute.getAliasName( );
			nameCols[i] = measureAttribute.getDataType( );
		}

		nodeMetaData = new NodeMetaData( columnNames, nameCols );
		radix = new long[dimensionCount - 1];

		log.debug("CubeInstance(JCube cube, IRelationData relationData, JCubeQuery cubeQuery) end");
	}

	public AAggregatorNode[] getAggregatorNodes()
	{
		return aggregatorNodes;
	}

	public ACalculator[] getCalculators()
	{
		return calculators;
	}

	/**
	 * Matches alias names ignoring case; the first match wins, and DSException 3022 is thrown when
	 * none match.
	 */
	public ACalculator getCalculator(JAttribute measureAttribute) throws DSException
	{
		for( int i = 0 ; i < measureCount ; i++ )
		{
			if( measureAttribute.getAliasName( ).equalsIgnoreCase( measures[i].getDefaultAttribute( ).getAliasName( ) ) )
			{
				return calculators[i];
			}
		}
		throw new DSException( 3022, new String[]{measureAttribute.getAliasName( )} );
	}

	public ACalculator getCalculator(String name) throws DSException
	{
		for( int i = 0 ; i < measureCount ; i++ )
		{
			if( name.equalsIgnoreCase( measures[i].getDefaultAttribute( ).getAliasName( ) ) )
			{
				return calculators[i];
			}
		}
		throw new DSException( 3022, new String[]{name} );
	}

	/**
	 * If `buildCube` throws, `state` stays PROCESSING, so any later call on this instance reaches
	 * the PROCESSING case and throws. Both catch blocks drop the instance from its manager before
	 * rethrowing.
	 */
	public synchronized void createIfNeeded( ) throws DSException
	{
		try
		{
			switch( state )
			{
				case UNPROCESSED :
					state = PROCESSING;
					buildCube( );
					state = PROCESSED;
					break;
				case PROCESSING :
					throw new RuntimeException( "state == PROCESSING" );
				case PROCESSED :
					break;
				default :
					throw new RuntimeException( );
			}
		}
		catch( DSException e )
		{
			manager.removeCubeInstance( this );
			throw e;
		}
		catch( RuntimeException e )
		{
			manager.removeCubeInstance( this );
			throw e;
		}
	}

	/**
	 * Scans layers from the newest back. For a result of 0, it returns the layer, or an unstored
	 * `createLayer(cube, false)` result when `useOldData` is set. For 1, it derives a new layer
	 * and stores it. For 2 or any other value, it moves on. DSException 3023 is thrown when no
	 * layer answers.
	 */
	public synchronized LeafLayer getLayer( JCube cube, boolean useOldData ) throws DSException
	{
		createIfNeeded( );

		for( int i = layers.size( ) - 1 ; i >= 0 ; i-- )
		{
			LeafLayer layer = ( LeafLayer ) layers.get( i );
			switch( layer.getCube( ).comapreDimensions( cube ) )
			{
				case 0:
					if( useOldData )
					{
						layer = layer.createLayer( cube, false );
					}
					return layer;

				case 1:  
					// insert the new layer right after the one it was built from
					LeafLayer newLayer = layer.createLayer( cube, true );
					// Places the derived layer directly after the layer it came from; at the last
					// index that is the end of the list.
					if( i < layers.size( ) - 1 )
					{
						layers.add( i + 1, newLayer );
					}
					else
					{
						layers.add( newLayer );
					}
					return newLayer;
				case 2:
					continue;
			}
		}
		throw new DSException( 3023 );
	}

	public ARelation getRelation( )
	{
		return relation;
	}

	public JCube getCube( ) throws DSException
	{
		return cubeCopy;
	}

	// Get copy of the dimension instances.
	public DimensionInstance[] getDimensionInstancesCopy( ) throws DSException
	{
		DimensionInstance[] dimInstances = new DimensionInstance[dimensionCount];
		for( int i = 0 ; i < dimensionCount ; i++ )
		{
			dimInstances[i] = new DimensionInstance( dimensionInstances[i] );
		}
		return dimInstances;
	}

	public DimensionInstance[] getDimensionInstances( )
	{
		return dimensionInstances;
	}

	/**
	 * The index of the dimension's instance, found by the dimension's name.
	 */
	public int getDimensionInstanceIndex( JDimension dimension ) throws DSException
	{
		// Matches by name with case-sensitive `equals`, unlike the case-insensitive alias match in
		// `getCalculator`.
		for( int i = 0 ; i < dimensionCount ; i++ )
		{
			if( dimensionInstances[i].getDimension( ).getName( ).equals( dimension.getName( ) ) )
			{
				return i;
			}
		}
		throw new DSException( 3011, new String[]{ dimension.getName( ) } );
	}

	public MeasureMember[] getMeasureMembers( )
	{
		return measureMembers;
	}

	public NodeMetaData getNodeMetaData( )
	{
		return nodeMetaData;
	}

	public NodeHashMap getAllLeafNodes( ) throws DSException
	{
		return leafNodes;
	}

	public long[] getRadixCopy( )
	{
		long[] newRadix = new long[radix.length];
		System.arraycopy( radix, 0, newRadix, 0, radix.length );
		return newRadix;
	}

	public synchronized void addReference( )
	{
		referenceCount++;
	}

	// Releases the cube once the last reference is gone.
	public synchronized void destroy( ) throws DSException
	{
		referenceCount--;
		if( referenceCount > 0 )
		{
			return;
		}
		if( relation != null )
		{
			relation.close( );
		}
		for( int i = 0 ; i < dimensionCount ; i++ )
		{
			dimensionInstances[i] = null;
		}
		leafNodes.clear( );
	}

	public void dump( int tabLevel )
	{
		log.indent( LOG_TAG );
		log.debug( LOG_TAG + ": " );
		log.indent( LOG_TAG );
		log.debug( "State: " + StateName[state] );
		cubeCopy.dump( );
		log.debug( "dimension: " + dimensionCount );
		for( int i = 0 ; i < dimensionInstances.length ; i++ )
		{
			dimensionInstances[i].dump( );
		}
		log.deIndent( LOG_TAG );
		log.debug( "end " + LOG_TAG );
		log.deIndent( LOG_TAG );
	}

	private void buildCube( ) throws DSException
	{
		try
		{
			log.debug("begin CubeInstance.createCube()");
			log.indent( LOG_TAG );

			log.debug("isAggregation = " + pushdownGroup);

			//Aggregate Record to Cube
			log.debug("begin Aggregate record to cube");
			relation.beforeFirst( );
			ArrayHashKey key;
			// Reads every row until the relation ends or `cancel` is seen.
			while( relation.next( ) && !cancelled )
			{
				key = newKey( );
				for( int i = 0 ; i < dimensionCount ; i++ )
				{
					int memberKey = dimensionInstances[i].lookupMemberKey( relation );

					// A row with no member in any one dimension is dropped entirely and never
					// aggregated.
					if( memberKey == -1 )
					{
						key = null;
						break;
					}
					key.addValue( memberKey );
				}

				if( key != null )
				{
					aggregateRecord( relation, key );
				}
			}

			// Members are sealed before `assignCoordinates`, which computes the radix from each
			// dimension's member count.
			for( int i = 0 ; i < dimensionCount ; i++ )
			{
				dimensionInstances[i].sealMembers( );
			}
			assignCoordinates( );

			log.debug("end Aggregate record to cube");

		}
		catch( OLAPException e )
		{
			throw e;
		}
		finally
		{
			log.deIndent( LOG_TAG );
			log.debug("end CubeInstance.createCube()");
		}

		// Runs only when the pass above completed without throwing; the first layer wraps the leaf
		// nodes, dimension instances and radix.
		LeafLayer layer = new LeafLayer( this, leafNodes, dimensionInstances, radix );
		layer.setCube( cubeCopy );
		layers.add( layer );
	}

	public void addLayer( LeafLayer layer )
	{
		layers.add( layer );
	}

	/**
	 * Rows with equal keys share one node, created with key 0; the real coordinate is set later in
	 * `assignCoordinates`. Every row ID is recorded on its node. With group pushdown each measure
	 * calls `update`, otherwise `aggregate`.
	 */
	private void aggregateRecord( ARelation relation, ArrayHashKey key ) throws DSException
	{
		ANode node = ( ANode ) pendingNodes.get( key );
		
		if( node == null )
		{
			node = new Node( 0L, nodeMetaData, false );
			node.setRowID( new OneDimensionIntArrayList( ) );
			pendingNodes.put( key, node );
		}

		node.addRowID( relation.getCurrentRowID( ) );

		if( pushdownGroup )
		{
			for( int i = 0 ; i < measureCount ; i++ )
			{
				leafAggregators[i].update( node, relation );
			}
		}
		else
		{
			for( int i = 0 ; i < measureCount ; i++ )
			{
				leafAggregators[i].aggregate( node, relation );
			}
		}
	}

	/**
	 * `computeRadix` must run first so each key is converted with the final radix. One
	 * `coordinate` buffer is reused for every key.
	 */
	private void assignCoordinates( ) throws DSException
	{
		computeRadix( );

		Object key;
		int[] coordinate = new int[dimensionCount];
		long longKey;
		Node node;
		for( Iterator it = pendingNodes.keySet( ).iterator( ) ; it.hasNext( ) ; )
		{
			key = it.next( );
			node = ( Node ) pendingNodes.get( key );
			longKey = ( ( ArrayHashKey ) key ).toCoordinate( coordinate );
			node.setKey( longKey );
			leafNodes.put( longKey, node );
		}

		pendingNodes.clear( );
		pendingNodes = null;
	}

	private ArrayHashKey newKey( )
	{
		return new ShortArrayHashKey( );
	}

	/**
	 * Passes the sealed member count of each dimension to `CoordinateCalculator`, which writes the
	 * radix in place.
	 */
	private void computeRadix( ) throws DSException
	{
		int[] dimensionMemberCounts = new int[dimensionCount];

		for( int i = 0 ; i < dimensionCount ; i++ )
		{
			dimensionMemberCounts[i] = dimensionInstances[i].getMemberCount( );
		}
		CoordinateCalculator.calculateRadix( dimensionMemberCounts, radix );
	}

	//
	// Inner Classes
	//-----------------------------------------------
	abstract class ArrayHashKey
	{
		abstract void addValue( int value );

		abstract long toCoordinate( int[] workingBuffer );
	}

	/**
	 * Values up to `Short.MAX_VALUE` take one short each. A larger value takes two shorts and
	 * grows the array by one: a flagged short holding `value >> 15`, then the low 15 bits. For
	 * example, 40000 is stored as `0x8001` and 7232.
	 */
	class ShortArrayHashKey extends ArrayHashKey
	{
		short[] values = new short[dimensionCount];  // Use most significant bit to represent more bits for each value.
		int filled = 0;

		void addValue( int value )
		{
			if( value <= Short.MAX_VALUE )
			{
				values[filled] = ( short ) value;
			}
			else
			{
				int oldSize = values.length;
				short[] oldValues = values;
				values = new short[oldSize + 1];
				System.arraycopy( oldValues, 0, values, 0, filled );
				values[filled] = ( short ) ( 0x8000 | value >> 15 );  // Signal the high bit.
				values[++filled] = ( short ) ( value & 0x7FFF );
			}
			filled++;
		}

		/**
		 * If no value was split, the array length equals `dimensionCount` and the shorts go
		 * straight to `convertToDecimal`. Otherwise each value is decoded into `workingBuffer`,
		 * with `j` skipping the extra short: `0x8001`, 7232 gives `(1 << 15) | 7232 = 40000`.
		 */
		long toCoordinate( int[] workingBuffer )
		{
			if( values.length == dimensionCount )
			{
				return CoordinateCalculator.convertToDecimal( radix, values );
			}

			for( int i = 0, j = 0 ; i < dimensionCount ; i++, j++ )
			{
				if( ( values[j] & 0x8000 ) == 0 )
				{
					workingBuffer[i] = values[j];
				}
				else
				{
					workingBuffer[i] = ( ( values[j] & 0x7FFF ) << 15 ) | ( values[++j] & 0x7FFF );
				}
			}
			return CoordinateCalculator.convertToDecimal( radix, workingBuffer );
		}

		/**
		 * Compares the encoded arrays element by element; equal member keys always encode to the
		 * same shorts, so this matches tuple equality.
		 */
		public boolean equals( Object obj )
		{
			if( this == obj )
			{
				return true;
			}
			short[] a1 = ( ( ShortArrayHashKey ) obj ).values;
			if( values.length != a1.length )
			{
				return false;
			}

			for( int i = 0 ; i < values.length ; i++ )
			{
				if( values[i] != a1[i] )
					return false;
			}
			return true;
		}

		/**
		 * Masks each short to 16 unsigned bits so flagged shorts add positive values, and combines
		 * them with the usual 31 multiplier. Keys that are equal under `equals` get the same hash.
		 */
		public int hashCode( )
		{
			int hash = 0;
			for( int i = 0 ; i < values.length ; i++ )
			{
				hash = 31 * hash + ( values[i] & 0xFFFF );
			}
			return hash;
		}
	}

	public void cancel()
	{
		cancelled = true;
	}
}
