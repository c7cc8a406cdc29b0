package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * This class represents a category-axis in a cube.
 */
public class JetRptCategoryNode extends JetRptContainer
{

/**
 * Constructs a new JetRptCategoryNode. 
 */
public JetRptCategoryNode()
{
	initFields();
}


/**
 * Constructs a new JetRptCategoryNode with the specified name. 
 */
public JetRptCategoryNode( String categoryName )
{
	this();
	setCategoryName( categoryName );
}


/**
 * Returns a category-axis name.
 */
public String getCategoryName()
{
	return categoryName.get();
}

/**
 * Set a category-axis name.
 */
public void setCategoryName( java.lang.String categoryName )
{
	this.categoryName.set( categoryName);
}

public String getInstancePrefix()
{
	return "CategoryNode";
}


private static HashMap cachedIndecialMap = null;

/**
 * Builds the index map once per class; the second null check inside the lock stops two threads
 * both building it.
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
		// CategoryName takes the first index after all inherited ones.
		int index = parentIndexial.size();
		map.put( "CategoryName", new Integer( index++ ));

		cachedIndecialMap = map;
		return cachedIndecialMap;
	}
}

private void initFields()
{
	// Defaults the category name to "category"; the field name must match the key in
	// getIndecialMap.
	categoryName = new JetString( this, "CategoryName", "category" );
}

//////////////////////////////////
// member variable
public JetString categoryName;

}
