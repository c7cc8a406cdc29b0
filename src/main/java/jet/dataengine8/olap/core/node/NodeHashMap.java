/*
 * Keeps a layer's nodes by long coordinate key in a LinkedHashMap, so keys and values come back in
 * the order their keys were first put. Putting a key again replaces its node but keeps its place.
 */
package jet.dataengine8.olap.core.node;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jet.dataengine8.util.LongArrayList;

/**
 * The nodes of a cube layer by their coordinate keys, in the order they were put.
 */
public class NodeHashMap
{
	private final Map nodes = new LinkedHashMap( );

	public void put( long key, ANode node )
	{
		nodes.put( Long.valueOf( key ), node );
	}

	public ANode get( long key )
	{
		return ( ANode ) nodes.get( Long.valueOf( key ) );
	}

	public boolean containsKey( long key )
	{
		return nodes.containsKey( Long.valueOf( key ) );
	}

	public int size( )
	{
		return nodes.size( );
	}

	public LongArrayList keys( )
	{
		// The key list is a copy, so later puts do not change it.
		LongArrayList keys = new LongArrayList( nodes.size( ) );
		for( Iterator it = nodes.keySet( ).iterator( ) ; it.hasNext( ) ; )
		{
			keys.add( ( ( Long ) it.next( ) ).longValue( ) );
		}
		return keys;
	}

	public Iterator values( )
	{
		return nodes.values( ).iterator( );
	}

	public void clear( )
	{
		nodes.clear( );
	}
}
