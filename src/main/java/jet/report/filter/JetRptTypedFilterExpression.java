package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

/**
 * Container holding a filter expression together with its usage type.
 *
 */
public class JetRptTypedFilterExpression extends JetRptContainer 
{
    
	/**
	 * Bit masks tested against the use type; the EXP_TYPE constants combine them, e.g.
	 * EXP_TYPE_FILTER 0x1002 has the browser bit and EXP_TYPE_DRILLFILTER 0x0101 the drill bit.
	 */
	private static final int BROWSER_USED_TYPE		= 0x1000;
	private static final int DRILL_USED_TYPE		= 0x0100;	
	private static final int FLAG_16                = 0x0010;
	public static final int EXP_TYPE_NORMAL = 0x11;
	public static final int EXP_TYPE_BUSINESSLOGIC = 0x12;	
	public static final int EXP_TYPE_SORT = 0x1001;
	public static final int EXP_TYPE_FILTER = 0x1002;
	public static final int EXP_TYPE_DRILLFILTER = 0x0101;

	private JetNumber expUseType = null;
	public JetString description = null;
	public JetString name = null;

    /**
     * Constructor
     */
    public JetRptTypedFilterExpression()
    {
        super();
        // Inherited properties are dropped, so this container's index map starts at zero with only
        // its own three entries.
        removePropertiesAndGroups();
		expUseType = new JetNumber(this, PropertyNameConstant.getNameByID(688), EXP_TYPE_NORMAL);
		description = new JetString(this, "description");
		name = new JetString(this, "name");
    }

    /**
     * get JetFilterExpression
     * @return JetFilterExpression
    */
	public JetFilterExpression getJetFilterExpression()
	{
		// The wrapped expression is always the first child; null when there is none.
		if(getChildren().size()>0){
			return (JetFilterExpression)(getChildren().get(0));
		}
		return null;
	}
	/**
	 * set usedType
	 * @param usedType int
	 */
    public void setUsedType(int usedType)
    {
        expUseType.set(usedType);
    }
    /**
     * is SearchedType
     * @param usedType int
     * @return flag boolean
     */
    public boolean isSearchedType(int usedType)
    {
        if ((expUseType.intValue() != usedType))
            return false;
        else
            return true;
    }    

    /**
     * get InstancePrefix
     * @return String
     */
    public String getInstancePrefix()
	{
		return "TypedFilterContainer";
	} 
	/**
	 * can Be Browse
	 * @return flag boolean
	 */
    public boolean canBeBrowse()
    {
        return false;
    }
	/**
	 * is BrowserUsedType
	 * @return flag boolean
	 */	
	public boolean isBrowserUsedType()
	{
		// True for EXP_TYPE_SORT and EXP_TYPE_FILTER, false for EXP_TYPE_NORMAL.
		return (expUseType.get() & BROWSER_USED_TYPE) != 0;
	}
	/**
	 * is DrillUsedType
	 * @return flag boolean
	 */	
	public boolean isDrillUsedType()
	{
		return (expUseType.get() & DRILL_USED_TYPE) != 0;
	} 

    private static HashMap indecialMapCache = null;
	/**
     * get IndecialMap
     * @return indecialMapCache HashMap
     */
	public HashMap getIndecialMap()
	{
		// Own cache, not extending the parent's map, matching the properties removed in the
		// constructor.
		if( indecialMapCache == null )
		{
			synchronized( this.getClass() )
			{
				if( indecialMapCache == null )
				{
					HashMap map = new HashMap();
					int indecialIndex = 0;
					map.put("FilterExpUseType", new Integer( indecialIndex++ ) );//The array Index
					map.put("description", new Integer( indecialIndex++ ) );
					map.put("name", new Integer( indecialIndex++ ) );
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
