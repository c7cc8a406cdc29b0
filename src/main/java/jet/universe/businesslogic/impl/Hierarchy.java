/*
 * Stores an ordered list of dimension qualify names in a JetVector property, and the order defines
 * the levels. The name at the next index is a dimension's lower level, and the name at the
 * previous index is its upper level. Lookups use case-sensitive indexOf, while isSimilar ignores
 * both case and order.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetVector;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;

public class Hierarchy extends BLNodeImpl implements HierarchyInfo {
	/**
	 * Named "Dimensions", which matches index 3 in indexMap.
	 */
	private JetVector dimensions = new JetVector( this, "Dimensions" );

	public Hierarchy()
	{
		setElementType( 9 );
	}

	public void setDimensions( String[] dimensions )
	{
		// A null array leaves the current list as it is; any other array replaces the whole list
		// in order.
		if( dimensions == null )
			return;
		this.dimensions.clear();
		for( int i = 0; i < dimensions.length; i++ )
			this.dimensions.add( dimensions[i] );
	}

	public String[] getDimensionQualifyNames()
	{
		return dimensions.toStringArray();
	}

	/**
	 * With [Year, Quarter, Month], "Quarter" gives "Month"; "Month" is last, and an unknown name
	 * gets index -1, so both return null.
	 */
	public String getDownLevelDimQualifyName( String dimqname )
	{
		String downdimqname = null;
		Vector dimensionstmp = dimensions.get();
		int index = dimensionstmp.indexOf( dimqname );
		if( index != -1 && index + 1 < dimensionstmp.size() )
		{
			downdimqname = (String)dimensionstmp.get( index + 1 );
		}
		return downdimqname;
	}

	public String getUpLevelDimQualifyName( String dimqname )
	{
		String updimqname = null;
		Vector dimensionstmp = dimensions.get();
		int index = dimensionstmp.indexOf( dimqname );
		// Index 0 has no upper level, and an unknown name gets -1, so both return null; with
		// [Year, Quarter, Month], "Quarter" gives "Year".
		if( index > 0 )
		{
			updimqname = (String)dimensionstmp.get( index - 1 );
		}
		return updimqname;
	}

	public boolean containsDimension( String dimQName )
	{
		boolean is = false;
		Vector dimensionstmp = dimensions.get();
		int index = dimensionstmp.indexOf( dimQName );
		if( index != -1 )
		{
			is = true;
		}
		return is;
	}

	public void removeDimension( String dimQName )
	{
		this.dimensions.remove( dimQName );
	}

	public HierarchyInfo copy()
	{
		Hierarchy hierarchy = new Hierarchy();
		// A BLException from setName or setDisplayName is ignored, so the copy may lack those
		// values; the dimensions are then copied in the same order.
		try
		{
			hierarchy.setName( getName() );
			hierarchy.setDisplayName( getDisplayName() );
		}
		catch( BLException ex0 )
		{
		}
		String[] dims = this.dimensions.toStringArray();
		for( int i = 0; i < dims.length; i++ )
			hierarchy.dimensions.add( dims[i] );
		return hierarchy;
	}
	public boolean isSimilar( BLNode node )
	{
		if( !super.isSimilar( node ) )
			return false;
		HierarchyInfo r = ( HierarchyInfo )node;
		String[] ns1 = this.getDimensionQualifyNames();
		String[] ns2 = r.getDimensionQualifyNames();
		// Equal lengths, and every name here found in the other list without regard to case, are
		// enough; duplicates aren't counted, so [A, A, B] and [A, B, B] count as similar.
		if( ns1.length != ns2.length )
			return false;
		for( String n1 : ns1 )
		{
			boolean found = false;
			for( String n2 : ns2 )
				if( n1.equalsIgnoreCase( n2 ) )
				{
					found = true;
				}
			if( !found )
				return false;
		}
		return true;
	}
	
	public String getInstancePrefix()
	{		
		return "Hierarchy";
	}
	private static final HashMap indexMap = new HashMap(4);
	static 
	{
			indexMap.put( "name", new Integer(0) );
			indexMap.put( "BLElementType", new Integer(1) );
			indexMap.put( "Description", new Integer(2) );
	   	indexMap.put( "Dimensions", new Integer(3) );	   	
	}
	public HashMap getIndecialMap()
	{	
		return 	indexMap;
	}
	
}
