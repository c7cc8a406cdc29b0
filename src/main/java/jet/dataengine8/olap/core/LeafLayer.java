package jet.dataengine8.olap.core;

import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine8.olap.core.node.AAggregatorNode;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.util.LongHashMap;

/**
 * The nodes of a cube over some of its dimensions, keyed by the member keys of those dimensions
 * (CoordinateCalculator). The first layer holds the leaf nodes over every dimension; a layer over
 * fewer dimensions is derived from one over more by adding up the nodes that fall together.
 */
public class LeafLayer
{
	private final CubeInstance cubeInstance;
	private final NodeHashMap nodes;
	/** the indexes of the layer's dimensions in the cube instance's dimensions, in layer order */
	private final int[] dimensionIndexes;
	private final long[] radix;
	private CubeImpl cube;

	public LeafLayer( CubeInstance cubeInstance, NodeHashMap nodes, DimensionInstance[] dimensions, long[] radix )
	{
		this.cubeInstance = cubeInstance;
		this.nodes = nodes;
		this.radix = radix;
		this.dimensionIndexes = new int[dimensions.length];
		DimensionInstance[] all = cubeInstance.getDimensionInstances( );
		for( int i = 0 ; i < dimensions.length ; i++ )
		{
			for( int j = 0 ; j < all.length ; j++ )
			{
				// Matching is by identity, so the given dimensions must be the very instances the
				// cube instance holds.
				if( all[j] == dimensions[i] )
				{
					dimensionIndexes[i] = j;
				}
			}
		}
	}

	private LeafLayer( CubeInstance cubeInstance, NodeHashMap nodes, int[] dimensionIndexes, long[] radix )
	{
		this.cubeInstance = cubeInstance;
		this.nodes = nodes;
		this.dimensionIndexes = dimensionIndexes;
		this.radix = radix;
	}

	public void setCube( JCube cube )
	{
		this.cube = ( CubeImpl ) cube;
	}

	public CubeImpl getCube( )
	{
		return cube;
	}

	public NodeHashMap getNodes( )
	{
		return nodes;
	}

	public int[] getDimensionIndexes( )
	{
		return dimensionIndexes;
	}

	/**
	 * The node at the member keys of the layer's dimensions (cube dimension index to member key),
	 * or null when no row has them together.
	 */
	public ANode findNode( LongHashMap memberKeys )
	{
		int[] coordinates = new int[dimensionIndexes.length];
		for( int i = 0 ; i < coordinates.length ; i++ )
		{
			// Keys are looked up by cube dimension index and placed in layer order, the order the
			// radix was built in.
			coordinates[i] = ( int ) memberKeys.get( dimensionIndexes[i] );
		}
		return nodes.get( CoordinateCalculator.convertToDecimal( radix, coordinates ) );
	}

	/**
	 * Creates the layer of the cube's dimensions, which this layer holds all of. With derived, the
	 * nodes of this layer that share the members of those dimensions are added up into total
	 * nodes; otherwise the cube has this layer's dimensions and gets a copy of its nodes.
	 */
	public LeafLayer createLayer( JCube cube, boolean derived ) throws DSException
	{
		JDimension[] dimensions = cube.getDimensions( );
		int[] indexes = new int[dimensions.length];
		int[] counts = new int[dimensions.length];
		// the place of each new dimension among this layer's coordinates
		int[] places = new int[dimensions.length];
		DimensionInstance[] all = cubeInstance.getDimensionInstances( );
		for( int i = 0 ; i < dimensions.length ; i++ )
		{
			indexes[i] = cubeInstance.getDimensionInstanceIndex( dimensions[i] );
			counts[i] = all[indexes[i]].getMemberCount( );
			places[i] = -1;
			for( int j = 0 ; j < dimensionIndexes.length ; j++ )
			{
				if( dimensionIndexes[j] == indexes[i] )
				{
					places[i] = j;
				}
			}
			// A new layer can only drop or reorder this layer's dimensions. A dimension this layer
			// lacks throws 3023.
			if( places[i] < 0 )
			{
				throw new DSException( 3023 );
			}
		}
		// The weights use the full member counts of the new dimensions, so each member combination
		// keeps its own key.
		long[] newRadix = CoordinateCalculator.calculateRadix( counts );
		NodeHashMap newNodes = new NodeHashMap( );
		// Both arrays are reused for every node. Each pass overwrites every slot.
		int[] coordinates = new int[dimensionIndexes.length];
		int[] newCoordinates = new int[indexes.length];
		AAggregatorNode[] aggregators = cubeInstance.getAggregatorNodes( );
		for( Iterator it = nodes.values( ) ; it.hasNext( ) ; )
		{
			ANode node = ( ANode ) it.next( );
			// Splits the old key back into this layer's coordinates, then takes the kept ones in
			// the new layer's order.
			CoordinateCalculator.convertFromDecimal( coordinates, radix, node.getKey( ) );
			for( int i = 0 ; i < places.length ; i++ )
			{
				newCoordinates[i] = coordinates[places[i]];
			}
			long key = CoordinateCalculator.convertToDecimal( newRadix, newCoordinates );
			// Without derived, each node must reach its own key. A key reached twice keeps only
			// the last copy.
			if( !derived )
			{
				// The new key goes on a new node, so this layer's node and its map key stay as
				// they were.
				Node copy = new Node( ( Node ) node );
				copy.setKey( key );
				newNodes.put( key, copy );
				continue;
			}
			ANode total = newNodes.get( key );
			if( total == null )
			{
				// The first node of a key starts the total. Its empty row list then collects the
				// rows of every node added to it.
				total = new Node( key, cubeInstance.getNodeMetaData( ), true );
				total.setRowID( new OneDimensionIntArrayList( ) );
				newNodes.put( key, total );
			}
			for( int i = 0 ; i < aggregators.length ; i++ )
			{
				// Each aggregator adds one measure of the node into the total.
				aggregators[i].aggregate( total, node );
			}
			IntList rows = node.getRowID( );
			for( int i = 0, size = rows.size( ) ; i < size ; i++ )
			{
				total.addRowID( rows.get( i ) );
			}
		}
		LeafLayer layer = new LeafLayer( cubeInstance, newNodes, indexes, newRadix );
		// The layer gets cube.copy(), not the cube passed in.
		layer.setCube( cube.copy( ) );
		return layer;
	}
}
