/*
 * Gathers what is needed to save or load a group of report sets: the report sets themselves,
 * per-set report info, data set name lists, result sets and bind info, plus per-report side tables
 * such as high-precision flags, NLS managers, picture names, parameter-form values and
 * filter-control values. Per-set arrays are indexed by report set position and allocated by
 * setRptSetSize. Many index-based getters skip those arrays and fetch fresh data from the
 * RSDLoadControler on every call. Small private key classes pair a report set index with names, so
 * the side tables can be keyed by value. clearMem releases resources in one of two ways, chosen by
 * the constructor flag.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ie.CLSInfo;
import jet.ie.RSDLoadControler;
import jet.ie.RSDRptInfo;
import jet.ie.VersionException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;

/**
 * Holds the report set data used for save/load.<br>
 */
public class RSDInfo
{
   /** Permission value for visible content. */
   public static final int PERMISSION_VISIBLE = 1;

   /**
    * Lazy source for report sets, report info, data set lists, bind info and column indexes. It
    * must be set before getReportInfos(int), getDataSetInfos(int), getBindInfos(int),
    * getResultSet(int) or getIndex are used, because each of them calls it directly.
    */
   private RSDLoadControler loader = null;
   
   /**
    * These arrays are parallel and indexed by report set position. setRptSetSize allocates them
    * together, and the setters can also replace them one by one.
    */
   private String[] rptSetNames;
   private JetRptReportSet[] rptSets;
   private JetUUniverse universe;

   private Map[] reportInfos;
   private Vector[]  dataSetInfos;
   /**
    * This map is supplied by the caller. clearMem empties it as well as dropping it.
    */
   private Map parameter;
   private Map[] resultSets;
   private Map[] bindInfos;

   private String mainRptSetName;
   private JetRptReportSet mainReportSet;
   private Map mainRptInfo;

   /**
    * Holds IndexOfParentIndex entries in insertion order. It is created on the first
    * addIndexOfParentIndex call, so null means nothing has been recorded.
    */
   private Vector indexOfParentIndexes = null;
   
   /**
    * A two-level map: report name to a map of report view name to a List of picture names.
    */
   private HashMap pictureNames = null;
   
   /**
    * Fixed at construction. It chooses the clearMem branch: true frees the universe and the
    * loader, false closes the stored result sets.
    */
   private final boolean getBindInfo;
   
   /**
    * Maps a KeyReport (set index plus report name) to an array of form names. It is created on
    * first use.
    */
   private HashMap parameterFormNames;
   
   /**
    * Maps a KeyParamFormParameter to an array of form values.
    */
   private HashMap parameterFormValues;
   
   /**
    * Maps a KeyReport to an array of filter control names.
    */
   private HashMap filterControlNames;
   
   /**
    * Maps a KeyFilterControl to an array of control values.
    */
   private HashMap filterControlValues;
   
   private Hashtable imgMappingTable;
   
   private String userId;
   
   /**
    * A two-level map: report name to a map of column view name to a Boolean flag.
    */
   private HashMap highPrecisions;
   
   // NLS managers
   private HashMap nlsManagers;
   
   // CLS info
   private Map[] clsInfos;
   /**
    * Maps a report set index to an array of names. It is created on the first setDeniedBLNames
    * call.
    */
   private IntKeyHashtable deniedBLNames;
   
   /**
    * The no-argument form builds a load-mode instance, so clearMem will free the universe and the
    * loader.
    */
   public RSDInfo()
   {
	   this( true);
   }

   /**
    * Constructor.
    *
    * @param getBindInfo If true, the info is used for loading and clearMem frees
    *                    the catalog and the loader. If false, it is used for saving
    *                    and clearMem closes the result sets.<br>
    */
   public RSDInfo( boolean getBindInfo)
   {
	   this.getBindInfo = getBindInfo;
   }

   /**
    * Allocates all seven per-set arrays with the same length and discards earlier contents. The
    * indexed setters and setCLSInfo need this call first, with a size greater than any index they
    * use. Otherwise they fail on a null or too-short array.
    */
   public void setRptSetSize( int size)
   {
	   rptSetNames = new String[ size];
	   rptSets = new JetRptReportSet[ size];
	   reportInfos = new Map[ size];
	   dataSetInfos = new Vector[ size];
	   resultSets = new Map[ size];
	   bindInfos = new Map[ size];
       clsInfos = new Map[ size];
   }
   
   public void setLoader( RSDLoadControler loader)
   {
	   this.loader = loader;
   }
   
   public RSDLoadControler getLoader()
   {
	   return this.loader;
   }

   /**
    * Set main report set name.
    */
   public void setMainRptSetName( String name)
   {
	   mainRptSetName = name;
   }

   /**
    * Get main report set name.
    *
    * @return main report set name.<br>
    */
   public String getMainRptSetName()
   {
	   return mainRptSetName;
   }

   /**
    * The value is kept in mainReportSet, which getRptSet returns for index 0 instead of asking the
    * loader.
    */
   public void setMainReportSet( JetRptReportSet mainReportset)
   {
	   this.mainReportSet = mainReportset;
   }

   /**
    * Goes through getRptSet(0), so the returned set and its listed data sets also get the current
    * universe attached.
    */
   public JetRptReportSet getMainReportset()
   {
       return getRptSet( 0);
   }

   public void setMainRptInfo( Map reportInfo)
   {
	   this.mainRptInfo = reportInfo;
   }

   public Map getMainRptInfo()
   {
	   return this.mainRptInfo;
   }

   public void addRptSetName( String rptSetName)
   {
   }

   public void setRptSetNames( String[] rptSetNames)
   {
       this.rptSetNames = rptSetNames;
   }

   public String[] getRptSetNames()
   {
       return rptSetNames;
   }

   public void setRptSets( JetRptReportSet[] rptSets)
   {
       this.rptSets = rptSets;
   }

   public JetRptReportSet[] getRptSets()
   {
       return rptSets;
   }
   
   /**
    * Index 0 resolves to mainReportSet. Other indexes use the rptSets slot when the array and the
    * slot are non-null, and fall back to the loader otherwise. A VersionException is logged and
    * the method returns null.
    */
   public JetRptReportSet getRptSet( int indx)
   {
       JetRptReportSet reportSet = null;
       try {
           reportSet    = ((indx == 0) ? mainReportSet :
					 ((rptSets != null && rptSets[ indx] != null) ? rptSets[ indx] :
							 	(  loader.getReportSet( indx))));
       	}
       	catch( VersionException ue){
		   JRLog.error(2, ue);
       	} 
       // Each returned set gets the current universe. So does every data set the loader lists for
       // this index: for a list of "a" and "b", both getDataSet("a") and getDataSet("b") receive
       // it. The names must exist in the set.
       if (reportSet != null) {
           reportSet.setUniverse(universe);
           Vector dataSetInfo = getDataSetInfos(indx);
           for (int i = 0; dataSetInfo != null && i < dataSetInfo.size(); i++) {
               reportSet.getDataSet((String) dataSetInfo.elementAt(i)).setCurrentUniverse(universe);
           }
       }
       return reportSet;
   }

   public void setUniverse( JetUUniverse universe)
   {
	   this.universe = universe;
   }

   public JetUUniverse getUniverse()
   {
	   return this.universe;
   }

   public void setReportInfos( Map[] reportInfos)
   {
       this.reportInfos = reportInfos;
   }

   public Map[] getReportInfos()
   {
       return reportInfos;
   }

   /**
    * Always reads from the loader, not from the reportInfos array. A VersionException is logged
    * and gives null.
    */
   public Map getReportInfos( int indx) {
       Map reportInfo = null;
       try {
           reportInfo =((indx == 0) ? loader.getRptInfo( indx) :
    							loader.getRptInfo( indx));
       }
       catch( VersionException ve){
    	   JRLog.error(2, ve);
       }
	   return reportInfo;
   }

   public Map getMainReportInfos()
   {
	   return mainRptInfo;
   }

   public void setDataSetInfos( Vector[] dataSetInfos)
   {
       this.dataSetInfos = dataSetInfos;
   }

   public Vector[] getDataSetInfos()
   {
       return dataSetInfos;
   }

   /**
    * Reads the data set name list from the loader. A VersionException gives null, and callers here
    * treat null as "no data sets".
    */
   public Vector getDataSetInfos( int indx) {
       Vector vector = null;
       try {
           vector = ((indx == 0) ?	loader.getDataSetInfo( indx) :
    							loader.getDataSetInfo( indx));
       }
       catch( VersionException ve){
		   JRLog.error(2, ve);
       }
	   return vector;
   }
   
   public void setParameter( Map parameter)
   {
       this.parameter = parameter;
   }

   public Map getParameter()
   {
       return parameter;
   }

   public void setResultSets( Map[] resultSets)
   {
       this.resultSets = resultSets;
   }

   /**
    * Returns the stored array. In save mode, clearMem closes every value in these maps.
    */
   public Map[] getResultSet()
   {
       return resultSets;
   }

   /**
    * Builds a new map on every call, pairing each data set name with a new loader-backed
    * RSDResultSet. Two listed names give two entries, and a null list gives an empty map. Nothing
    * is cached in resultSets.
    */
   public Map getResultSet(int indx)
   {
	   Vector dataSetInfo = getDataSetInfos( indx);
	   Map rs = new HashMap();
	   for(int i = 0; dataSetInfo != null && i < dataSetInfo.size(); i++){
		   String dataSetName = (String)dataSetInfo.elementAt( i);
		   rs.put(dataSetName, new RSDResultSet(loader, indx, dataSetName));
	   }
	   return rs;
   }

   public void setBindInfos( Map[] bindInfos)
   {
       this.bindInfos = bindInfos;
   }

   public Map[] getBindInfos()
   {
       return bindInfos;
   }

   /**
    * This setter and the next five write into arrays allocated by setRptSetSize or passed to the
    * matching array setter, so the index must be within that length.
    */
   public void setRptSetName( String rptSetName, int indx)
   {
	   rptSetNames[ indx] = rptSetName;
   }

   public void setRptSet( JetRptReportSet rptSet, int indx)
   {
       rptSets[ indx] = rptSet;
   }
   
   public void setReportInfo( Map reportInfo, int indx)
   {
	   reportInfos[ indx] = reportInfo;
   }
   
   public void setDataSetInfo( Vector dataSetInfo, int indx)
   {
	   dataSetInfos[ indx] = dataSetInfo;
   }
   
   public void setResultSet( Map resultSet, int indx)
   {
	   resultSets[ indx] = resultSet;
   }
   
   public void setBindInfo( Map bindInfo, int indx)
   {
	   bindInfos[ indx] = bindInfo;
   }

   /**
    * Builds a new map of data set name to the loader's bind info. If a VersionException occurs
    * partway, the entries gathered so far are returned and the rest are missing.
    */
   public Map getBindInfos( int indx) 
   {
	   Vector dataSetInfo = getDataSetInfos( indx);
	   Map bi = new HashMap();
	   try{
		   for(int i = 0; dataSetInfo != null && i < dataSetInfo.size(); i++){
			   String dataSetName = (String)dataSetInfo.elementAt( i);
			   bi.put(dataSetName, ((indx == 0) ?	loader.getBindInfo( indx, dataSetName) :
	    							loader.getBindInfo( indx, dataSetName)));
		   }
	   }
       catch( VersionException ve){
		   JRLog.error(2, ve);
       }
	   return bi;
   }

   /**
    * Get RSDInfoForSingleRptSet for specified report set index.
    */
   public RSDInfoForSingleRptSet getRSDInfoForRptSet( int indx)
   {
       // Everything here comes from the loader, including index 0, so the main report set stored
       // in mainReportSet is not used and no universe is attached. On a VersionException, values
       // fetched before the failure are kept and the rest stay null.
       JRLog.trace(6, "RSDInfo.getRSDInfoForRptSet..., index: " + indx);

	   JetRptReportSet rptSet = null;
	   Map rptInfo = null;
	   
       Vector dataSetInfo = null;
       HashMap resultSet =null;
       HashMap bindInfo =null;

	   
       try {
            rptSet =  loader.getReportSet( indx); 
            		
            rptInfo = loader.getRptInfo( indx);

	        dataSetInfo = loader.getDataSetInfo( indx);
	        // The result set and bind info maps stay null, not empty, when the loader lists no
	        // data sets.
	        if ( dataSetInfo != null && !dataSetInfo.isEmpty() )
	        {
		      resultSet = new HashMap(); 
		      bindInfo = new HashMap();

		      for( int j = 0; j < dataSetInfo.size(); j++){
			     String dataSetName = (String)dataSetInfo.elementAt( j);
			     resultSet.put(dataSetName, new RSDResultSet(loader, indx, dataSetName));
			     bindInfo.put(dataSetName, loader.getBindInfo( indx, dataSetName));
		      }
	        }
       }
       catch( VersionException ue){
		   JRLog.error(2, ue);
       }
	   
	   // The trace combines the stored arrays with the data set list just loaded for this index.
	   JRLog.trace(6, 
	   				"rptSetNames: " + Tools.toString(rptSetNames) +
	   				" rptSets: " + Tools.toString(rptSets) +
					" rptInfos: " + Tools.toString(reportInfos) +
					" dataSetInfo: " + Tools.toString(dataSetInfo) +
					" resultSets: " + Tools.toString(resultSets) +
					" bindInfo: " + Tools.toString(bindInfos));

	   // The first constructor argument is passed as null, and the other five are whatever the
	   // loader produced.
	   return new RSDInfoForSingleRptSet(null,
								   rptSet,
								   rptInfo,
								   dataSetInfo,								   
								   resultSet,
								   bindInfo);
   }

   public void setImgMappingTable( Hashtable imgMappingTable)
   {
       this.imgMappingTable = imgMappingTable;
   } 
   public Hashtable getImgMappingTable()
   {
       return imgMappingTable;
   } 

   /**
    * Appends every call, so repeated identical entries are all kept and later returned by
    * getIndexInfo.
    */
   public void addIndexOfParentIndex( int i, String rptSetName, String dataSetName, String columnName, int index)
   {
	   if(indexOfParentIndexes == null)
	       indexOfParentIndexes = new Vector();

        indexOfParentIndexes.addElement(
        	new IndexOfParentIndex(i, rptSetName, dataSetName, columnName, index));
   }

   /**
    * Delegates to the loader. It returns -1 when a VersionException occurs.
    */
   public int getIndex(int rptSetIndx, String rptSetName, String dataSetName, String columnName, String uniqueName)
   { 
   	int index = -1;
   	try {
		index = this.loader.getIndex( rptSetIndx, rptSetName, dataSetName, columnName, uniqueName);
	} catch ( VersionException ue) {
		JRLog.error(2, ue);
	}
	return index;
   }

   /**
    * Returns null when nothing was recorded. Otherwise it converts each entry, in insertion order,
    * into a new RSDRptInfo with the same five values.
    */
   public Vector getIndexInfo()
   {
       if(indexOfParentIndexes == null)
           return null;

	   Vector vector = new Vector( indexOfParentIndexes.size());
	   for(int i = 0; i < indexOfParentIndexes.size(); i++){
		   IndexOfParentIndex indexInfo = (IndexOfParentIndex)indexOfParentIndexes.elementAt( i);
		   vector.addElement(new RSDRptInfo( indexInfo.getParentIndex(), 
									   			indexInfo.getRptSetName(), 
												indexInfo.getDataSetName(),
									   			indexInfo.getColumnName(), 
												indexInfo.getIndex2()));
	   }

	   return vector;
   }   

   /**
    * An immutable record of one addIndexOfParentIndex call. The -1 and null defaults are always
    * overwritten by the constructor.
    */
   private class IndexOfParentIndex
   {
       private int parentIndex = -1;
       private String rptSetName = null;
       private String dataSetName = null;
       private String columnName = null;
       private int index = -1;

       private IndexOfParentIndex(int i, String rptSetName, String dataSetName, String columnName, int j)
       {
           this.parentIndex = i;
           this.rptSetName = rptSetName;
           this.dataSetName = dataSetName;
           this.columnName = columnName;
           this.index = j;
       }

       private int getParentIndex()
       {
           return parentIndex;
       }

       private String getRptSetName()
       {
           return rptSetName;
       }

       private String getDataSetName()
       {
           return dataSetName;
       }

       private String getColumnName()
       {
           return columnName;
       }

       private int getIndex2()
       {
           return index;
       }
   }
   
   public void setUserId( String userId)
   {
       this.userId = userId;
   }
   
   public String getUserId()
   {
       return userId;
   }

   /**
    * Creates both map levels on demand. A later call with the same report and view names replaces
    * the earlier flag.
    */
   public void setHighPrecision( String rptName, String riColumnViewName, boolean bHighPrecision)
   {
       if(JRLog.isTrace(6))
       JRLog.trace(6, "RSDInfo.setHighPrecision()..., rptName: " +  rptName +
                                    " viewName: " + riColumnViewName +
                                    " precision: " + bHighPrecision);

       if(highPrecisions == null)
           highPrecisions = new HashMap();

       Map hps = (Map)highPrecisions.get( rptName);
       if(hps == null){
           hps = new HashMap();
           highPrecisions.put( rptName, hps);
       }
       
       hps.put( riColumnViewName, Boolean.valueOf(bHighPrecision));
   }
   
   /**
    * Reports a missing entry by throwing JRScheduleException rather than returning false. The
    * outer map, the report's map, or the view's flag can each be absent, so callers can tell
    * "unknown" apart from false.
    */
   public boolean isHighPrecision( String rptName, String riColumnViewName)
           throws JRScheduleException
   {
       if(JRLog.isTrace(6))
       JRLog.trace(6, "RSDInfo.isHighPrecision()..., rptName: " +  rptName +
                                    " viewName: " + riColumnViewName);

       if(highPrecisions == null)
           throw new JRScheduleException();

       Map hps = (Map)highPrecisions.get( rptName);
       if(hps == null)
           throw new JRScheduleException();

       Boolean hp = (Boolean)hps.get( riColumnViewName);
       if(hp == null)
           throw new JRScheduleException();
       
       return hp.booleanValue();
   }
   
   /**
    * Stores managers as report name to bucket name to manager, creating maps on demand. A repeated
    * bucket name replaces the earlier manager.
    */
   public void setNLSManager( String rptName, String bucketName, JFieldValueNLSManager manager )
   {
       if(nlsManagers == null)
    	   nlsManagers = new HashMap();

       Map managers = (Map)nlsManagers.get( rptName);
       if(managers == null){
       	managers = new HashMap();
       	nlsManagers.put( rptName, managers);
       }
       
       managers.put( bucketName, manager);   	
   }
   
   /**
    * Unlike isHighPrecision, a missing level at any depth gives null instead of an exception.
    */
   public JFieldValueNLSManager getNLSManager( String rptName, String bucketName )
   {
       if(nlsManagers == null)
	   return null;

       Map managers = (Map)nlsManagers.get( rptName);
       if(managers == null)
	   return null;
       
       Object o = managers.get( bucketName);
       return (JFieldValueNLSManager)o; 
   }
   
   // CLS info

	public void setCLSInfos( Map[] clsInfos)
	{
	    this.clsInfos = clsInfos;
	}

	public Map[] getCLSInfo()
	{
	    return clsInfos;
	}

	/**
	 * Needs clsInfos allocated by setRptSetSize or setCLSInfos, with the index in range.
	 */
	public void setCLSInfo( Map clsInfo, int rptSetIndx)
	{
	    clsInfos[ rptSetIndx] = clsInfo;
	}

	/**
	 * Returns null when this set has no map or the report is absent. clsInfos itself must already
	 * be allocated.
	 */
	public CLSInfo getCLSInfo(int rptSetIndx, String rptName)
	{
	    Map m = clsInfos[ rptSetIndx];
	    if(m == null)
	        return null;

	    return (CLSInfo)m.get( rptName);
	}

	/**
	 * A later call for the same index replaces the earlier array.
	 */
	public void setDeniedBLNames( int rptSetIndx, String deniedBLNames[])
	{
	    if(this.deniedBLNames == null)
	        this.deniedBLNames = new IntKeyHashtable();
	    
	    this.deniedBLNames.put( rptSetIndx, deniedBLNames);
	}

	public String[] getDeniedBLNames( int rptSetIndx)
	{
	    return deniedBLNames == null ? null : (String[])this.deniedBLNames.get( rptSetIndx);
	}
	
	/**
	 * A null list is ignored, so passing null never removes a list stored earlier.
	 */
	public void setPictureNames(String rptName, String rptViewName, List names)
	{
	    if(names == null)
	        return;
	    
	    if(pictureNames == null)
	        pictureNames = new HashMap();
	    
	    Map namesTemp = (Map)pictureNames.get( rptName);
	    if(namesTemp == null){
	        namesTemp = new HashMap();
	        pictureNames.put(rptName, namesTemp);
	    }
	    
	    namesTemp.put(rptViewName, names);
	}
	
	public List getPictureNames(String rptName, String rptViewName)
	{
	    if(pictureNames == null)
	        return null;
	    
	    Map namesTemp = (Map)pictureNames.get( rptName);
	    if(namesTemp == null)
	        return null;
	    
	    return (List)namesTemp.get(rptViewName);
	}
	
	// Parameter Forms
	
	public void setParameterFormNames( int indx, String rptName, String[] names)
	{
	    // KeyReport compares by value, so the getter can find this entry using a newly built key
	    // with the same index and name.
	    if(parameterFormNames == null)
	        parameterFormNames = new HashMap();
	    
	    parameterFormNames.put(new KeyReport( indx, rptName), names);
	}

	public String[] getParameterFormNames( int indx, String rptName)
	{
	    return parameterFormNames == null ? null : (String[])parameterFormNames.get( new KeyReport( indx, rptName));
	}

	public void setParameterFormValue( int indx, 
	                                   String rptName, 
	                                   String paramName, 
	                                   String name, 
	                                   String[] vals)
	{
	    if(parameterFormValues == null)
	        parameterFormValues = new HashMap();

	    // The value is stored under all four parts, so a lookup must repeat the same index, report
	    // name, parameter name and form name.
	    KeyParamFormParameter key = new KeyParamFormParameter( indx, rptName, paramName, name);
	    parameterFormValues.put(key, vals);
	}

	public String[] getParameterFormValue( int indx, String rptName, String paramName, String name)
	{
	    return parameterFormValues == null ? null : (String[])parameterFormValues.get(
	                                                    new KeyParamFormParameter( indx, rptName, paramName, name));
	}
	
	/**
	 * Extends the report key with a parameter name and a form name. All four parts must match for
	 * equality.
	 */
	private class KeyParamFormParameter extends KeyReport	
	{
	    private String paramName;
	    private String formName;
	    
	    /**
	     * Constructor.
	     */
	    private KeyParamFormParameter( int indx, String rptName, String paramName, String formName)
	    {
	        super( indx, rptName);
	        
	        this.paramName = paramName;
	        this.formName = formName;
	    }
	            
	    public boolean equals (Object o) {
	        if ( o == this ) 
	            return true;

	        if (!(o instanceof KeyParamFormParameter))
	            return false;

	        KeyParamFormParameter pfp = (KeyParamFormParameter) o;
	        // The inherited check compares the index and the report name, treating null names as
	        // equal to each other.
	        if(!super.equals( pfp))
	            return false;

	    	return (((paramName == null) ? (pfp.paramName == null) : paramName.equals(pfp.paramName)) &&
	    	        ((formName == null) ? (pfp.formName == null) : formName.equals(pfp.formName)));
	    }

	    public int hashCode()
	    {
	        // Folds the two extra names into the base hash. For index 1 with all names null, the
	        // base is 31*1+0=31, and the result is 31*(31*31+0)+0=29791.
	        return 31*(31*super.hashCode() + (paramName == null ? 0 : paramName.hashCode()))
	                 + (formName == null ? 0 : formName.hashCode());
	    }
	    
	}
	        
	// Filter Controls
	
    public void setFilterControlNames( int indx, String rptName, String[] names)
    {
        if(filterControlNames == null)
            filterControlNames = new HashMap();
        
        filterControlNames.put(new KeyReport( indx, rptName), names);
    }

    public String[] getFilterControlNames( int indx, String rptName)
    {
        return filterControlNames == null ? 
				null : 
                (String[])filterControlNames.get( new KeyReport( indx, rptName));
    }

    public void setFilterControlValue( int indx, 
                                       String rptName, 
                                       String controlName, 
                                       String[] vals)
    {
        if(filterControlValues == null)
            filterControlValues = new HashMap();

        // The key combines index, report name and control name. The getter rebuilds the same key
        // to look the value up.
        KeyFilterControl key = new KeyFilterControl( indx, rptName, controlName);
        filterControlValues.put(key, vals);
    }

    public String[] getFilterControlValue( int indx, String rptName, String controlName)
    {
        return filterControlValues == null ? null : (String[])filterControlValues.get(
                                                        new KeyFilterControl( indx, rptName, controlName));
    }
    
    /**
     * Extends the report key with a control name, so values are kept separately per control within
     * one report.
     */
    private class KeyFilterControl extends KeyReport
    {
        private String controlName;
        
        /**
         * Constructor.
         */
        private KeyFilterControl( int indx, String rptName, String controlName)
        {
            super( indx, rptName);
            
            this.controlName = controlName;
        }
                
        public boolean equals (Object o) {
            if ( o == this ) 
                return true;

            if (!(o instanceof KeyFilterControl))
                return false;

            KeyFilterControl fc = (KeyFilterControl) o;
            if(!super.equals( fc))
                return false;

            return (controlName == null ? (fc.controlName == null) : controlName.equals(fc.controlName));
        }

        public int hashCode()
        {
            // For index 2 with both names null, the base hash is 62 and the result is
            // 31*62+0=1922.
            return 31*super.hashCode() + (controlName == null ? 0 : controlName.hashCode());
        }            
    }
    
    /**
     * A value key made of a report set index and a report name. It is the base of the other two
     * keys and is used directly for the name tables.
     */
    private class KeyReport
	{
    	protected int indx;
    	protected String rptName;
    	
	    /**
	     * Constructor.
	     */
	    private KeyReport( int indx, String rptName)
	    {
	        this.indx = indx;
	        this.rptName = rptName;
	    }
	            
	    public boolean equals (Object o) {
	        if ( o == this ) 
	            return true;

	        if (!(o instanceof KeyReport))
	            return false;

	        KeyReport r = (KeyReport) o;
	    	// Names are compared null-safely, so two keys with the same index and null names are
	    	// equal.
	    	return (( indx == r.indx ) &&
	    	        ((rptName == null) ? (r.rptName == null) : rptName.equals( r.rptName) ));
	    }

	    public int hashCode()
	    {
	        // For index 3 and a null name, the hash is 31*3+0=93. Equal keys always produce equal
	        // hashes.
	        return 31*indx + (rptName == null ? 0 : rptName.hashCode());
	    }
	}

	/**
	 * Maps are emptied before being dropped. Because parameter and mainRptInfo come from callers,
	 * any other holder of those map objects sees them emptied too.
	 */
	public void clearMem()
   {
	   JRLog.trace(6, "RSDInfo.clearMem()...");

	   if(parameter != null){
		   parameter.clear();
		   parameter = null;
	   }
	   mainReportSet = null;
	   if(mainRptInfo != null){
		   mainRptInfo.clear();
		   mainRptInfo = null;
	   }
	   if(indexOfParentIndexes != null){
	       indexOfParentIndexes.clear();
	       indexOfParentIndexes = null;
	   }
	   if(pictureNames != null){
	       pictureNames.clear();
	       pictureNames = null;
	   }
	   if(parameterFormNames != null){
	       parameterFormNames.clear();
	       parameterFormNames = null;
	   }
	   if(parameterFormValues != null){
	       parameterFormValues.clear();
	       parameterFormValues = null;
	   }

	   // Load mode: frees the universe, then clears the loader. An IOException from clear is only
	   // traced, so cleanup finishes without throwing.
	   if(getBindInfo){
		   JRLog.trace(6, "for load, free catalog and rsd loader.");
		   
		   universe.free();
		   if(loader != null){
			   JRLog.trace(6, "clear rsd loader: " + loader);		   
					try {
						loader.clear();
					} catch (IOException e) {
						JRLog.trace(5, e);
					}
		   }		   
	   }
	   else{
		   JRLog.trace(6, "for save, free resultSet");
		   
		   // Save mode: closes every value in each non-null result set map. The values must be
		   // java.sql.ResultSet instances. An SQLException on one is traced, and the rest are
		   // still closed.
		   if(resultSets != null)
		   {
			   for( int i = 0; i < resultSets.length; i++){
				   Map resultSet = resultSets[ i];
				   if( resultSet != null){
					   Iterator iterator = resultSet.values().iterator();
					   while( iterator.hasNext()){
						   ResultSet rs = (ResultSet)iterator.next();
						   try {
							rs.close();
						} catch (SQLException e) {
							JRLog.trace(5, e);
						}					   
					   }
				   }
			   }
		   	}
	   }
	   JRLog.trace(6, "End of RSDInfo.clearMem().");
   }
}
