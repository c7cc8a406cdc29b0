/*
 * A Dimension whose children are DTInformation nodes rather than DetailInformation. It reuses the
 * inherited infos vector and the inherited case-insensitive name lookups, and adds its own DT
 * methods to add, get, list, remove and copy children. The inherited DetailInformation methods and
 * copy throw UnsupportedFunctionException. Its property description is a separate static table
 * with the same five names as Detail's.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.util.HashVector;

public class Group extends Dimension implements GroupInfo
{
	public Group()
	{
		setElementType( 4 );
	}

	public GroupInfo copyGroup()
	{
		Group gp = new Group();
		copyProperties( gp, this );
		// A child whose copy clashes on name or display name in the new group is left out without
		// notice.
		DTInformation[] infos = getDTInformations();
		for( int i = 0; i < infos.length; i++ )
		{
			DTInformation info = infos[i].copyDetail();
			try
			{
				gp.addDTInfo( info );
			}
			catch( BLDupleNameException ex )
			{
			}
		}
		return gp;
	}
	public boolean isSimilar( BLNode node )
	{
		// Compares the DT children of both groups with BLNodeImpl.isSimilar; node must be a
		// GroupInfo, or the cast throws ClassCastException.
		GroupInfo r = ( GroupInfo )node;
		return BLNodeImpl.isSimilar( getDTInformations(), r.getDTInformations() );
	}
	public DTInformation addDTInfo( DTInformation dtinfo ) throws BLDupleNameException
	{
		// Same rules as Dimension.addInfo: the name is checked first, then the display name, both
		// without regard to case, before the child is appended and parented.
		if( isUsedName(dtinfo.getName()) )
			throw new BLDupleNameException( dtinfo.getName() );
		if( isUsedDisplayName(dtinfo.getDisplayName()) )
			throw new BLDupleNameException( dtinfo.getDisplayName() );
		infos.add( dtinfo );
		dtinfo.setBLParent( this );
		return dtinfo;
	}
	public DTInformation getDTInfoByName( String name )
	{
		return (DTInformation)getChildByName( name );
	}
	public DTInformation[] getDTInformations()
	{
		BLNode[] bldetailnodes = getBLChildren();
		int size = bldetailnodes.length;
		DTInformation[] parts = new DTInformation[size];
		for( int i = 0; i < size; i++ )
		{
			parts[i] = (DTInformation)bldetailnodes[i];
		}
		return parts;
	}
	public DTInformation removeDTInfoByName( String name )
	{
		// A name that isn't found returns null and leaves the children unchanged.
		DTInformation info = (DTInformation)getChildByName( name );
		if( info != null )
		{
			info.setBLParent( null );
			infos.remove( info );
		}
		return info;
	}
	public String getInstancePrefix()
	{
		return "BVGroup";
	}

	public DetailInformation removeInfoByName( String dimName )
	{
		throw new UnsupportedFunctionException();
	}

	public DetailInformation getInfoByName( String dimName )
	{
		throw new UnsupportedFunctionException();
	}
	public DetailInformation[] getInformations()
	{
		throw new UnsupportedFunctionException();
	}
	public DetailInformation addInfo( DetailInformation dim )throws BLDupleNameException
	{
		throw new UnsupportedFunctionException();
	}
	public DimensionInfo copy()
	{
		throw new UnsupportedFunctionException();
	}
	/**
	 * Built once in the static block and shared by all groups; getPropGrpsDesc returns this same
	 * object.
	 */
	private static final HashVector propGroupsDesc = new HashVector( 1 );
	static
	{
		String groupName = null;
		Vector propNames = null;
		// General
		groupName = "General";
		propNames = new Vector( 5 );
		propNames.add( "BLElementType" );
		propNames.add( "Description" );
		propNames.add( "Prompt" );
		propNames.add( "RefMappingName" );
		propNames.add( "DisplayName" );
		propGroupsDesc.put( groupName, propNames );
	}
	public HashVector getPropGrpsDesc()
	{
		return propGroupsDesc;
	}
}
