/*
 * Holds the state of a raw data query: mapping names, parameter values, special fields, security
 * context, filters, sorter, option and report formulas. Most getters call checkClose and most
 * setters also call checkCanBeChange; setShare, setSorter, setReportFormulas and the realtime and
 * refresh-time flags skip both. setCannotBeChange puts shared defaults in place of a missing
 * parameter list or option before freezing. check extends the base check with mapping-name and
 * special-field validation. copyRawDataQuery copies part of the state into another query, and
 * checkMappingName rewrites mapping names using a universe dataset or the report formulas.
 */
package jet.dataengine8.query;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.PsqlJoin;

/**
* ARawDataQuery is the Abstract Class implements interface JRawDataQuery
* @see jet.dataengine.api.query.JRawDataQuery
*/
public abstract class ARawDataQuery extends AQuery implements JRawDataQuery
{
   private static String TAG = "ARawDataQuery";

   /**
    * Shared empty arrays; mappingNames starts as the empty string array, so it is not null until
    * clearMemory runs.
    */
   protected static final MappingNameBindInfo[] ZERO_MAPPING_NAME_ARRAY = new MappingNameBindInfo[0];

   protected static final JetRptFormula[] ZERO_FORMULA_ARRAY = new JetRptFormula[0];

   protected static final String[] ZERO_STRING_ARRAY = new String[0];

   protected static final PsqlJoin[] ZERO_JOIN_ARRAY = new PsqlJoin[0];

   //raw data properties

   protected String[] mappingNames = ZERO_STRING_ARRAY;

   protected ParameterValueList parameterValueList;

   protected SpecialFields specialFields;

   protected SecurityContext securityContext;

   protected IExpression filters;//record scope filter expression

   protected ISortExpression sorter;//raw data scope sorter expression

   protected boolean isBatchRun = false;

   protected RawDataQueryOption option;

   protected String strFilters;

   //whether RawDataQuery is shared by other query.
   protected boolean share;
   
   /**
    * checkMappingName looks formulas up by upper-cased mapping name and puts each hit back under
    * its resource name.
    */
   private Hashtable reportFormulas;
   
   private boolean realtimeQuery = false;
   
   private boolean needSystemRefreshTime;

   /**
    * Unlike the other constructor, this one registers nothing with a manager.
    */
   protected ARawDataQuery() throws DSException{

   }

   /**
    *  Creates a raw data query registered with the given manager
    */
   protected ARawDataQuery(QueryManager _manager, int _id) throws DSException
   {
       super("RawDataQuery", _manager, _id);
   }

   /**
    * override from ACanBeChange#setCannotBeChange()
    */
   public void setCannotBeChange(){
       // The parent state changes first. A null parameter list or option is then replaced by the
       // shared default, which is not frozen here; a non-null one is frozen.
       super.setCannotBeChange();

       if (this.parameterValueList == null)
       {
    	   this.parameterValueList = ParameterValueList.NULL_ParameterList;
       }
       else
       {
           this.parameterValueList.setCannotBeChange();
       }
       
       if(this.option == null)
       {
           this.option = RawDataQueryOption.defaultOption;
       }
       else
       {
           this.option.setCannotBeChange();
       }
   }

   public int getRawDataId() throws DSException{
       super.checkClose();
       return super.getQueryId();
   }

   public String[] getMappingNames() throws DSException
   {
       super.checkClose();
       // A clone is returned, so callers who change the array leave the stored names alone.
       return (String[])mappingNames.clone();
   }

   public void setMappingNames(String[] _mappingNames) throws DSException
   {
       super.checkClose();
       super.checkCanBeChange();
       // A null argument is ignored and the previous names stay; otherwise the array is copied.
       if(_mappingNames != null){
           this.mappingNames = (String[])_mappingNames.clone();

       }
   }

   public ParameterValueList getParameterValues() throws DSException
   {
       super.checkClose();
       return parameterValueList;
   }

   public void setParameterValues(ParameterValueList _parameterValueList) throws DSException
   {
       super.checkClose();
       super.checkCanBeChange();

       this.parameterValueList = _parameterValueList;
   }

   public SpecialFields getSpecialFields() throws DSException
   {
       super.checkClose();
       return this.specialFields;
   }

   public void setSpecialFields(SpecialFields _specialFields) throws DSException
   {
       super.checkClose();
       super.checkCanBeChange();

       this.specialFields = _specialFields;
   }

   public SecurityContext getSecurityContext() throws DSException{
       super.checkClose();
       return securityContext;
   }

   public void setSecurityContext(SecurityContext _securityContext) throws DSException{
       super.checkClose();
       super.checkCanBeChange();
       this.securityContext = _securityContext;
   }

   public IExpression getFilters() throws DSException
   {
       super.checkClose();
       return this.filters;
   }

   public void setFilters(IExpression _filters) throws DSException
   {
       super.checkClose();
       super.checkCanBeChange();

       this.filters = _filters;
   }


   /**
    * The string format of filters
    */
   public String getStringFormatCondition() throws DSException
   {
       super.checkClose();
       return strFilters;
   }


   public void setStringFormatCondition(String filters) throws DSException
   {
       super.checkClose();
       super.checkCanBeChange();
       strFilters = filters;
   }


   public boolean isBatchRun() throws DSException
   {
       super.checkClose();
       return isBatchRun;
   }

   public void setBatchRun(boolean _isBatchRun) throws DSException
   {
       super.checkClose();
       super.checkCanBeChange();
       this.isBatchRun = _isBatchRun;
   }

   public RawDataQueryOption getOption() throws DSException
   {
       super.checkClose();
       return this.option;
   }

   public void setOption(RawDataQueryOption _option) throws DSException
   {
       super.checkClose();
       super.checkCanBeChange();

       this.option = _option;
   }

   /**
    * Parameter list, option and special fields are copied through their own copy methods. Security
    * context and filters are shared by reference, and reportFormulas gets a shallow Hashtable
    * clone. Mapping names, string filters, sorter, share and the realtime and refresh-time flags
    * are not copied.
    */
   protected void copyRawDataQuery(ARawDataQuery newQuery) throws DSException{

       if (this.parameterValueList != null)
       {
           newQuery.parameterValueList = (ParameterValueList) this.parameterValueList.copy();
       }

       newQuery.securityContext = this.securityContext;
       newQuery.filters = this.filters;

       newQuery.isBatchRun = this.isBatchRun;

       if(this.option != null)
           newQuery.option = (RawDataQueryOption) this.option.copy();

       if(this.specialFields != null)
           newQuery.specialFields = (SpecialFields) this.specialFields.copy();
       
       if(reportFormulas != null)
       {
    	   newQuery.reportFormulas = (Hashtable)this.reportFormulas.clone();
       }
   }

   public void check() throws DSException, JRStopEngineException
   {
       super.check();

       // At least one mapping name is required (1058); super.check has already rejected a closed
       // query.
       if (mappingNames == null || mappingNames.length < 1)
       {
           throw new DSException(1058);
       }

       if (this.specialFields == null)
       {
           throw new DSException(1108);
       }

       this.specialFields.check();

       //check mappingName of JRawDataQuery
       Set mappingNameSet = new HashSet();

       // A null name throws 1122 before the duplicate test; for {"A","B","A"} the second "A"
       // throws 1107 naming "A".
       for (int i = 0, size = this.mappingNames.length; i < size; i++)
       {
    	   String mapppingName = this.mappingNames[i];

           if ( mapppingName == null){
               throw new DSException(1122);//no mapping name may be null
           }

           if(mappingNameSet.contains(mapppingName)){
               throw new DSException(1107, new Object[]{mapppingName});
           }

           mappingNameSet.add(mapppingName);
       }

   }

   public void dump() throws DSException
   {
       checkClose();

       if (!DSLog.isAdhoc() || !log.isDebugEnabled())
       {
           return;
       }


       log.debug("ARawDataQuery: ");
       log.indent(TAG);
       super.dump();

       //mapping names dump
       log.debug("Mapping names: size = " + mappingNames.length);
       log.indent(TAG);

       for (int i = 0, size = mappingNames.length; i < size; i++)
       {
           String name = mappingNames[i];
           log.debug( name);
       }
       log.deIndent(TAG);
       log.debug("End Mapping names.");

       // The NULL_ParameterList placeholder set by setCannotBeChange is reported the same way as
       // null.
       if (this.parameterValueList == null ||
           this.parameterValueList == ParameterValueList.NULL_ParameterList)
       {
           log.debug("parameterValueList is null");
       }
       else
       {
           this.parameterValueList.dump();
       }

       if (specialFields == null)
       {
           log.debug("specialFields is null");
       }
       else
       {
           specialFields.dump();
       }

       log.debug("SecurityContext: " + this.securityContext);
       log.debug("record level filter: " + this.filters);
       log.debug("isBatchRun: " + isBatchRun);
       log.debug("isNeedSystemRefreshTime: " + isNeedSystemRefreshTime());

       // when the option is null, use default options, and display it in the query.
       if (option == null)
       {
           log.debug("option is null, use default options");
           RawDataQueryOption.defaultOption.dump();
       }
       else
       {
           option.dump();
       }

       log.deIndent(TAG);
       log.debug("End ARawDataQuery.");
   }

   /**
    * Returns the option through getOption, so checkClose runs twice.
    */
   public AQueryOption getQueryOption() throws DSException{
       super.checkClose();
       return this.getOption();
   }


   /**
    * Replaces each mapping name by the resource name found in the data set or in the report formulas.
    * 
    * @param universe
    * @param dataSetName
    * @throws DSException if a mapping name cannot be found
    */
   protected final void checkMappingName(JetUUniverse universe, String dataSetName) throws DSException
   {
	   JetUDatabase dataSet = universe.getDatabase(dataSetName);
	   int count = mappingNames.length;
	   for (int i = 0; i < count; i++)
	   {
		   // If the dataset has no such name, the formula is looked up by upper case and also
		   // stored under its resource name. For example, "total" finds the "TOTAL" entry whose
		   // resource name is "Total", which is then put under "Total".
		   JetUResourceEntity resource = dataSet.getResourceByName(mappingNames[i]);
		   if(resource == null && reportFormulas != null)
		   {
			   resource =  (JetUFormula)reportFormulas.get(mappingNames[i].toUpperCase());
			   if(resource != null)
			   {
				   reportFormulas.put(resource.getResourceName(),resource);
			   }
		   }
		   if (resource == null)
		   {
			   throw new DSException(1151, new Object[]{mappingNames[i],dataSetName});
		   }
		   else
		   {
			   // The internal array is changed in place, so every mapping name takes the exact
			   // name of the resource it matched.
			   mappingNames[i] = resource.getResourceName();
		   }
	   }
   }

   protected final void checkDataSourceName(JetUUniverse universe, String dataSourceName) throws DSException
   {
	   JetUDatabase dataSource = universe.getDatabase(dataSourceName);
	   // Only checks that the universe has this source; otherwise throws 1135.
	   if (dataSource == null)
	   {
		   throw new DSException(1135,new Object[]{dataSourceName});
	   }
   }


   /**
    * The body is empty, so the call has no effect.
    */
   protected final void checkQueryName(JetUUniverse universe, String dataSetName, String databaseName) throws DSException
   {
   }


   public void close() throws DSException
   {
       if(isClose)
       {
           return;
       }

       // The base close checks isClose again, removes the query from its manager and calls
       // clearMemory.
       super.close();

   }

   protected void clearMemory()
   {
       super.clearMemory();
       // After this, mappingNames is null; callers reach it only through checkClose or check,
       // which throw on a closed query first. Sorter and reportFormulas are kept.
       this.mappingNames = null;
       this.parameterValueList = null;
       this.specialFields = null;
       this.securityContext = null;
       this.filters = null;
       this.option = null;
       this.strFilters = null;
   }


   public boolean isShare()
   {
       return share;
   }

   public void setShare(boolean _bShare)
   {
       this.share = _bShare;
   }

   public ISortExpression getSorter()
   {
       return this.sorter;
   }

   public void setSorter(ISortExpression _sorter)
   {
       this.sorter = _sorter;
   }
   
   public void setReportFormulas(Hashtable _reportFormulas)
   {
	   this.reportFormulas = _reportFormulas;
   }
   
   public Hashtable getReportFormulas()
   {
     if(reportFormulas != null)
     {
       return reportFormulas;  
     }
     
     // When no table is set, a new empty one is returned but not stored, so anything put into it
     // is lost.
     return new Hashtable();
   }
   
   public abstract ARawDataQuery duplicate() throws DSException;
   
   public void setRealtimeQuery(boolean _isRealtimeQuery)
   {
	   this.realtimeQuery = _isRealtimeQuery;
   }
   
   public final boolean isRealtimeQuery()
   {
	   return this.realtimeQuery ;
   }
   
   public void setNeedSystemRefreshTime(boolean _bNeedSystemRefreshTime)
   {
	   this.needSystemRefreshTime = _bNeedSystemRefreshTime;
   }
   
   public boolean isNeedSystemRefreshTime()
   {
	   return this.needSystemRefreshTime ;
   }

}
