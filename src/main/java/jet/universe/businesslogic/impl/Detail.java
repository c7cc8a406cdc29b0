/*
 * Builds detail nodes that copy themselves through copyDetail, while the copy method from the
 * DetailInformation side always throws UnsupportedFunctionException. Every instance reports the
 * same static property description: one group, "General", with five property names.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DetailInformation;
import jet.util.HashVector;

public class Detail extends DetailInfo implements DTInformation
{
	public Detail()
	{
		// The element type is set in the constructor, so each copy made by copyDetail gets it as
		// well.
		setElementType( 7 );
	}
	public DTInformation copyDetail() {
		Detail detail=new Detail();
		copyProperties( detail,this );
		return detail;
	}
	public DetailInformation copy() {
		throw new UnsupportedFunctionException();
	}
	public String getInstancePrefix() {
		return "Detail";
	}
	/**
	 * Built once in the static block and shared by all instances; getPropGrpsDesc returns this
	 * same object, so a caller who changes it changes it for every Detail.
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
