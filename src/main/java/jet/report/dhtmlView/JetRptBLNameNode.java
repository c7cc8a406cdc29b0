package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * This class represents a metadata in a cube.
 */
public class JetRptBLNameNode extends JetRptObject
{

/**
 * Constructs a new JetRptBLNameNode. 
 */
public JetRptBLNameNode()
{
	initFields();
}


/**
 * Constructs a new JetRptBLNameNode with the specified BLColumnName. 
 */
public JetRptBLNameNode( String blColumnName )
{
	this();
	setBLColumnName( blColumnName );
}


/**
 * Returns metadata derived from business logic.
 */
public String getBLColumnName()
{
	return blColumnName.get();
}

/**
 * Set metadata derived from business logic.
 */
public void setBLColumnName( java.lang.String blColumnName )
{
	this.blColumnName.set( blColumnName);
}

public String getInstancePrefix()
{
	return "BLNameNode";
}


/**
 * Shared cache of property indices, filled on the first call to getIndecialMap.
 */
private static HashMap cachedIndecialMap = null;

/**
 * Lazily builds one map per class, shared by every instance, with double-checked locking on the
 * class object.
 */
public HashMap getIndecialMap()
{
	if ( cachedIndecialMap != null ) return cachedIndecialMap;
	synchronized ( getClass() )
	{
		if ( cachedIndecialMap != null ) return cachedIndecialMap;

		HashMap map = new HashMap();
		HashMap parentIndexial = super.getIndecialMap();
		map.putAll( parentIndexial ); 
		// New keys take indices after the parent's, so the parent's own indices stay unchanged.
		int index = parentIndexial.size();
		map.put( "BLColumnName", new Integer( index++ ));
		map.put( "CubeFlag", new Integer( index++ ));

		cachedIndecialMap = map;
		return cachedIndecialMap;
	}
}

private void initFields()
{
	// The field names here must match the keys in getIndecialMap.
	blColumnName = new JetString( this, "BLColumnName" );
	cubeFlag = new JetBoolean( this, "CubeFlag" );
}

//////////////////////////////////
// member variable
public JetString blColumnName;
public JetBoolean cubeFlag;

}
