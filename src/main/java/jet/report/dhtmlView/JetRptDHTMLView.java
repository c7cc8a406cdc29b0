package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * This class represents a DHTML view.
 */
public class JetRptDHTMLView extends JetRptContainer
{

/**
 * Constructs a new JetRptDHTMLView. 
 */
public JetRptDHTMLView()
{

}

/**
 * Returns a name of the DHTML report.
 * It is internal representation of DHTML view.
 */
public java.lang.String getDhtmlViewName()
{
	return dhtmlViewName.get();
}

/**
 * Set a name of the DHTML report.
 * It is internal representation of DHTML view.
 */
public void setDhtmlViewName( java.lang.String dhtmlViewName )
{
	this.dhtmlViewName.set( dhtmlViewName);
}

public String getInstancePrefix()
{
	return "DHTMLView";
}


private static HashMap cachedIndecialMap = null;

/**
 * Cached per class and built once under the class lock; DHTMLViewName is indexed right after the
 * parent's properties.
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
		int index = parentIndexial.size();
		map.put( "DHTMLViewName", new Integer( index++ ));

		cachedIndecialMap = map;
		return cachedIndecialMap;
	}
}

//////////////////////////////////
// member variable
public JetString dhtmlViewName = new JetString( this, "DHTMLViewName", "DHTMLView" );

}
