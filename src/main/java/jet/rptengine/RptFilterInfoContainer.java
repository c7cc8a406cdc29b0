package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.util.Tools;
import jet.util.IntKeyHashtable;

/**
 * Keeps at most one FilterInfo per filter kind, keyed by the integer types 0 to 4 in htFilters.
 * createFilterInfo must be called for a type before its setters have any effect, because every
 * setter skips a kind that has no entry and every getter returns null for it. A type outside 0 to
 * KINDS-1 is only logged at error level, never thrown. getAllMappingNames gathers the mapping
 * names of all present kinds into one Vector.
 */
public class RptFilterInfoContainer 
{
	
	public static int TYPE_CONTAINER_FILTER_IEXPRESSION = 0;
	public static int TYPE_CONTAINER_FILTER_DRILL = 1;
	public static int TYPE_CONTAINER_FILTER_SUBLINK = 2;
	public static int TYPE_CONTAINER_FILTER_BROWSER = 3;
    public static int TYPE_REPORT_FILTER = 4;
    
    /**
     * One past the largest type, so 5; every type check requires type > -1 and type < KINDS.
     */
    public static int KINDS = TYPE_REPORT_FILTER + 1;
    
	public IntKeyHashtable htFilters;
    
    public RptFilterInfoContainer()
    {
        htFilters = new IntKeyHashtable();        
    }
    
    public RptFilterInfoContainer cloneIt()
    {
        // Gives the same result as clone, already cast to this class.
        return (RptFilterInfoContainer)this.clone();
    }
    
    @Override
    public Object clone()
    {
        RptFilterInfoContainer rfic = new RptFilterInfoContainer();
        
        rfic.htFilters = (IntKeyHashtable) this.htFilters.clone();
        
        return rfic;
    }
    
    public void createFilterInfo(int type)
    {
        if( (type > -1) && (type < KINDS) )
        {
			FilterInfo fi = new FilterInfo(type);  
			// Calling this again for a type puts a fresh FilterInfo under the same key.
			htFilters.put(type, fi);
        }
        else
		{
			if(JRLog.isError(3))
				JRLog.error(3, "Invalidate filter type!");
		}
	}    
    
    public IExpression getExpression(int type)
    {
        IExpression ie = null;
        
		if( (type > -1) && (type < KINDS) )
		{
			FilterInfo fi = (FilterInfo)htFilters.get(type);
			if(fi != null)
				ie = fi.getExpression();
		}
		else
		{
			if(JRLog.isError(3))
				JRLog.error(3, "Invalidate filter type!");
		}
        
        return ie;
    }     
    
    public void setExpression(int type, IExpression ie)
    {
		if( (type > -1) && (type < KINDS) )
		{
			FilterInfo fi = (FilterInfo)htFilters.get(type);
			// Does nothing when createFilterInfo was not called for this type.
			if(fi != null)
				fi.setExpression(ie);
		}
		else
		{
			if(JRLog.isError(3))
				JRLog.error(3, "Invalidate filter type!");
		}        
    }        
    
    public Hashtable getBranchToFilter(int type)
    {
        Hashtable ht = null;
        
		if( (type > -1) && (type < KINDS) )
		{
			FilterInfo fi = (FilterInfo)htFilters.get(type);
			if(fi != null)
				ht = fi.getBranchToFilter();
		}
		else
		{
			if(JRLog.isError(3))
				JRLog.error(3, "Invalidate filter type!");
		}
        
        return ht;
        
    }
    
    public void setBranchToFilter(int type, Hashtable ht)
    {
		if( (type > -1) && (type < KINDS) )
		{
			FilterInfo fi = (FilterInfo)htFilters.get(type);
			if(fi != null)
				fi.setBranchToFilter(ht);
		}
		else
		{
			if(JRLog.isError(3))
				JRLog.error(3, "Invalidate filter type!");
		}        
    }
    
    public String[] getMappingNames(int type)
    {
        String[] result = null;
        
		if( (type > -1) && (type < KINDS) )
		{
			FilterInfo fi = (FilterInfo) htFilters.get(type);
			if(fi != null)
				result = fi.getMappingNames();
		}
		else
		{
			if(JRLog.isError(3))
				JRLog.error(3, "Invalidate filter type!");
		}
        
        return result;
    }
    
    public void setMappingNames(int type, String [] mps)
    {
		if( (type > -1) && (type < KINDS) )
		{
			FilterInfo fi = (FilterInfo) htFilters.get(type);
			if(fi != null)
				fi.setMappingNames(mps);
		}
		else
		{
			if(JRLog.isError(3))
				JRLog.error(3, "Invalidate filter type!");
		}        
    }
    
	/**
     * return all the mapping names String vector.
     **/
	public Vector getAllMappingNames()
	{
		Vector vt = null;
		Vector vCurr = null;
        
		// Kinds are visited in order 0 to 4. The first non-null Vector becomes the result and
		// later ones are merged into it through Tools.merge, so if only kinds 1 and 3 have names,
		// kind 3's are merged into kind 1's Vector. The result is null when no kind yields a
		// Vector.
		for (int i = 0; i < KINDS; i++)
		{
            if( (htFilters.containsKey(i)) )
	            vCurr = Tools.toVector(getMappingNames(i));
            else
                vCurr = null;
            
			if (vCurr != null)
			{
				if (vt != null)
					Tools.merge(vt, vCurr);
				else
					vt = vCurr;
			}
		}
		
		return vt;
	}
}
