/*
 * Holds the per-data-container bookkeeping a report run needs: the container and its parent, query
 * and data source names, mapping fields, formula-to-section and formula-to-branch tables, security
 * flags, the filter container and sub-report names. State that belongs to a single run lives in a
 * separate ContainerRuntimeInfo object (runInfo), and many accessors here only forward to its
 * fields. Static helpers write queries, group-model trees and formula queues to the trace log;
 * each public one checks JRLog.isTrace(5) first, so nothing is built when tracing is off. clearMem
 * empties or drops the collections and then drops runInfo, so accessors that forward to runInfo
 * cannot be used again until setRunInfo supplies a new one.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUFormula;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * One instance describes one JetRptDataContainer. Fields marked protected or package-private are
 * filled by code in this package, and this class mostly exposes them through getters that return
 * the live objects rather than copies.
 */
public class ContainerInfo {
   /**
    * Default data set type. While dataSetType still equals this value, getFilterInfo returns null
    * and setFilterInfo does nothing. The query kinds below use the distinct values 1, 4 and 3, and
    * only DATASET_HDS is compared in this class.
    */
   public static int DATASET_UNKNOWN = -1;
   public static int DATASET_QUERY = 1;
   public static int DATASET_ONDEMOND_QUERY = 4;
   public static int DATASET_HDS = 3;
   
   public static String DB_NAMES = "DB_NAMES";
   public static String F_CONTAINER = "F_CONTAINER";
	
   /**
    * Set through setDataSetType. getFilterInfo reads it to choose between the per-branch filter
    * table and the single filter expression.
    */
   protected int dataSetType = DATASET_UNKNOWN;
   private int dataResourceType;
   protected JetRptDataContainer container = null;  
   protected JetRptDataContainer parentContainer = null;
   /**
    * Released by clearMem, which first clears it and then sets it to null, so getFmlWithoutSec
    * returns null afterwards.
    */
   protected Hashtable fmlWithoutSec = null;
   protected Hashtable htDynamicSummary = null;
   protected String uQueryName = null;
   protected String dataSourceName = null;
   protected String blName = null;
   /**
    * Its paramsBuff table supplies the parameter names returned by getAllUsedParamName and the
    * table returned by getDCParams. clearMem calls its own clearMem and then drops the reference.
    */
   protected MappingFldsParseTool parseEngine = null;
   
   /**
    * Created with capacity 3 in the constructor. clearMem sets it to null, so getGroupParams can
    * return null after a release.
    */
   protected Vector groupParams; //caches of params name for creating ParamDesc & groupPairs.
   protected Vector mappingFlds = new Vector(); //without add remote dsc fields info.
   protected Vector subLink = null;
   protected Hashtable formulaToSection = new Hashtable();
   protected Vector pNameInParamLink = null;
   /**
    * getAllDataContainerInstNames casts each element to String, so only instance-name strings may
    * be stored here.
    */
   protected Vector includingDC = new Vector(); //array of all data container instance names been using by managed query.
   /**
    * clearMem empties it but keeps the object, so the reference returned by getVUTF8Col stays
    * usable after a release.
    */
   Vector vUTF8Col = new Vector();
   Vector addMappFlds = new Vector();//Added Remote Data Source Table Fields Info.
   /**
    * clearMem empties this list. It and the two flags below are only read here by printInfo, which
    * writes isDenyAll and doCLS to the trace.
    */
   protected Vector deniedFlds = new Vector();
   protected boolean isDenyAll = false;
   protected boolean doCLS = false;//CLS mean Column Level Security
   protected JRecordSecurityContainer rlsContainer = null;//RecordBasedSecurity
   protected boolean bParallel = false;
   protected Hashtable nameToParallelNames;
   protected Hashtable wfmlToBranch;
   protected Hashtable fldToBranch;
   protected RptFilterInfoContainer filterContainer = null;
   protected Vector subCols = null;
   protected GroupStructionInfo groupInfo = null;
   /**
    * Returned as-is by getReportFmls and emptied, not nulled, by clearMem.
    */
   protected Hashtable rptUFmls = new Hashtable();
   protected Hashtable ctFldToFml = new Hashtable();
   
   /**
    * The runInfo field initializer runs before this body, so a new instance already has an empty
    * ContainerRuntimeInfo. The removeAllElements and clear calls act on collections just created
    * by field initializers, so they stay empty. The container argument is stored as given.
    */
   public ContainerInfo(JetRptDataContainer container){
      this.container = container;
      groupParams = new Vector(3);
      mappingFlds.removeAllElements();
      formulaToSection.clear();
   }
   
   @Override
   public String toString(){
	   Object test = null;
	   return "Container.InstName = " + container.getInstName() + 
			", dataInherit = " + container.dataInherit.get() +
			", uQueryName = " + uQueryName +
			", dataSourceName = " + dataSourceName +
			", mappingFlds = " + mappingFlds +
			", includingDC = " + includingDC +
			", rptUFmls = " + rptUFmls;
   }
   
   /**
    * Stored by reference. The caller's table is shared, not copied.
    */
   private Hashtable javaFormulaMapping = null;
   public void setJavaFormulaMapping(Hashtable hashtable) {
	   this.javaFormulaMapping = hashtable;
   }
   
   public Hashtable getJavaFormulaMapping() {
	   return this.javaFormulaMapping;
   }
   
   private Hashtable refDynamicSummaryFormula = null;
   /**
    * Creates the table on first use. Keys are upper-cased and the first formula stored for a key
    * wins: adding "sales" and then "SALES" keeps only the first formula. A null column name throws
    * on toUpperCase, and a null formula throws in Hashtable.put.
    */
   public void addRefDynamicSummaryFormula(String sumColName, JetUFormula uFml) {
	   if (this.refDynamicSummaryFormula == null) {
		   this.refDynamicSummaryFormula = new Hashtable();
	   }
	   
	   if (!this.refDynamicSummaryFormula.containsKey(sumColName.toUpperCase())) {
		   this.refDynamicSummaryFormula.put(sumColName.toUpperCase(), uFml);
	   }
   }
   
   /**
    * Returns null until addRefDynamicSummaryFormula has been called once. Otherwise it returns the
    * live table.
    */
   public Hashtable getRefDynamicSummaryFormula() {
	   return this.refDynamicSummaryFormula;
   }
   
   private Vector refDymSumFormulaRuntimeColumnNames = null;
   /**
    * Returns null before the first addRefDymSumFormulaRuntimeColumnName call, otherwise the live
    * internal vector.
    */
   public Vector getAllRefDymSumFormulaRuntimeColumnNames() {
	   return this.refDymSumFormulaRuntimeColumnNames;
   }
   
   /**
    * Names are stored upper-cased without duplicates, so "amt" followed by "Amt" leaves a single
    * entry "AMT".
    */
   public void addRefDymSumFormulaRuntimeColumnName(String columnName) {
	   if (this.refDymSumFormulaRuntimeColumnNames == null) {
		   this.refDymSumFormulaRuntimeColumnNames = new Vector();
	   }
	   
	   if (!this.refDymSumFormulaRuntimeColumnNames.contains(columnName.toUpperCase())) {
		   this.refDymSumFormulaRuntimeColumnNames.add(columnName.toUpperCase());
	   }
   }
   
   /**
    * Copies the keys of the parse engine's paramsBuff into a new vector, in the table's
    * enumeration order rather than insertion order. Without a parse engine, for example after
    * clearMem, the result is empty rather than null. Each key is cast to String.
    */
   public Vector getAllUsedParamName() {
	   Vector paramsNames = new Vector();
	   if (this.parseEngine != null) {
		   Enumeration enu = this.parseEngine.paramsBuff.keys();
		   while (enu.hasMoreElements()) {
			   String currName = (String) enu.nextElement();
			   paramsNames.add(currName);
		   }
	   }
	   return paramsNames;
   }
   
   private Vector paramsHasDataProvider = new Vector();
   /**
    * Returns a copy, so callers can modify the result without changing the internal list.
    */
   public Vector getParamsHasDataProvider() {
	   return new Vector(this.paramsHasDataProvider);
   }
   
   /**
    * Stores the upper-cased name once, so "p1" and "P1" both record "P1".
    */
   public void addparamsHasDataProvider(String paramName) {
	   String temp = paramName.toUpperCase();
	   if (!this.paramsHasDataProvider.contains(temp)) {
		   this.paramsHasDataProvider.add(temp);
	   }
   }
   
   /**
    * Everything is inside the level-5 trace check. The indent and deIndent labels must match so
    * the log nesting stays balanced. dataInherit is read from container, so container must not be
    * null when tracing is on.
    */
   public void printInfo(){
	  if(JRLog.isTrace(5)){
        JRLog.indent("PrintContainerInfo");
      	
      	JRLog.trace(5, "\t\tparentContaienr: " + parentContainer);
      	JRLog.trace(5, "\t\tdataSetType: " + dataSetType);
      	JRLog.trace(5, "\t\tdataInherit: " + container.dataInherit.get());
      	JRLog.trace(5, "\t\tuQueryName: " + uQueryName);
      	JRLog.trace(5, "\t\tdataSourceName: " + dataSourceName);
      	JRLog.trace(5, "\t\tmappingFlds: " + mappingFlds);
      	JRLog.trace(5, "\t\taddMappFlds: " + addMappFlds);
      	JRLog.trace(5, "\t\tgroupParams: " + groupParams);
      	JRLog.trace(5, "\t\tisDenyAll: " + isDenyAll);
      	JRLog.trace(5, "\t\tdoCLS: " + doCLS);
      	JRLog.trace(5, "\t\tincludingDC: " + includingDC);
      	JRLog.trace(5, "\t\trptUFmls: " + rptUFmls);
        
        JRLog.deIndent("PrintContainerInfo");
	  }
   }
   
   /**
    * Dispatches on the query's runtime type. Each branch fills the shared locals fQueue,
    * paramValues and groupModel, and after the if-chain these are printed in the same order for
    * every query kind. A component filter query sets only paramValues, so the formula queue print
    * is skipped by its null check and the group model print emits only its outer indent pair.
    */
   public static void printQuery(JQuery query){
	if(JRLog.isTrace(5)){
      long currentInMillis = System.currentTimeMillis();
      Timestamp timeStampNowDebug = new Timestamp(currentInMillis); 
      
      try {
        FormulaQueue fQueue = null;
        ParameterValueList paramValues = null;
        GroupModel groupModel = null;
        String samll = null;
        
        if(query instanceof JGroupQuery){
           JGroupQuery groupQuery = (JGroupQuery)query;
           JRLog.indent("PrintGroupQueryInfo");
           JRLog.trace(5, "PrintGroupQueryInfo");       	
           JRLog.trace(5, "\t\tqueryId = " + new Integer(groupQuery.getQueryId()));
           JRLog.trace(5, "\t\tcompQueryId/originalBaseId = " + new Integer(groupQuery.getOriginalBaseId()));
           JRLog.trace(5, "\t\tbaseQueryId = " + new Integer(groupQuery.getBaseId()));
           JRLog.trace(5, "\t\tqueryType = " + groupQuery.getQueryType());
           
           fQueue = groupQuery.getFormulaQueue();
           JRLog.trace(5, "\t\tformulaQueue = " + fQueue);
           
           // The formula is dereferenced for its two scopes, with indices 0 and 1 labelled as
           // report and data-container scope. A null result would raise a NullPointerException,
           // which the DSException handler does not catch.
           JavaFormula jf = groupQuery.getJavaFormula();
           JRLog.trace(5, "\t\tjavaFormula = " + jf + ", IGlobalVariableScope: SCOPE_REPORT = " + jf.getScope(0) + "; SCOPE_DATA_CONTAINER = " + jf.getScope(1));
           JRLog.trace(5, "\t\tparamValueList = " + groupQuery.getParameterValues());
           
           JRLog.trace(5, "\t\tDHTMLFilter = " + groupQuery.getDhtmlFilter());
           JRLog.trace(5, "\t\tOnScreenFilter = " + groupQuery.getOnScreenFilter());
           
           JRLog.trace(5, "\t\tspecialGroupFormulas = " + groupQuery.getSpecialGroupFormulas() + ", detailInfo: " +printArray(groupQuery.getSpecialGroupFormulas()));
           JRLog.trace(5, "\t\tspecialGroupNames = " + groupQuery.getSpecGroupNames() + ", detailInfo: " + printArray(groupQuery.getSpecGroupNames()));
           
           JRLog.trace(5, "\t\trefreshInterval = " + groupQuery.getRefreshInterval());           
           groupModel = groupQuery.getGroupModel();
           JRLog.trace(5, "\t\tgroupModel = " + groupModel);       
           paramValues = groupQuery.getParameterValues();
           JRLog.trace(5, "\t\tParameterValues = " + paramValues);
           
           // The option is optional, so its block is skipped when getOption returns null.
           GroupQueryOption option = groupQuery.getOption();
           if(option != null){
	           JRLog.indent("PrintGroupQueryOption");
	           JRLog.trace(5, "PrintGroupQueryOption");
	           JRLog.trace(5, "\t\tRecordsPerPage = " + option.getRecordsPerPage());
	           JRLog.trace(5, "\t\tMaxPageNumber = " + option.getMaxPageNumber());
	           JRLog.trace(5, "\t\tMaxDuration = " + option.getMaxDuration());
	           JRLog.trace(5, "\t\tDmtFile = " + option.getDmtFile());
	           JRLog.trace(5, "\t\tReportName = " + option.getReportName()); //print out the reportName of report that this group query belong to
	           
	           JRLog.trace(5, "\t\tisFastPass = " + option.isFastPass());
	           JRLog.trace(5, "\t\tisLazyRun = " + option.isLazyRun());
	           JRLog.trace(5, "\t\tisPushdownFilter = " + option.isPushdownFilter());
	           JRLog.trace(5, "\t\tisPushdownGroup = " + option.isPushdownGroup());
	           JRLog.trace(5, "\t\tisPushdownGroup = " + option.isPushdownGroup());
	           JRLog.trace(5, "\t\tisPushdownOrder = " + option.isPushdownOrder());
	           JRLog.trace(5, "\t\tisSingleThread = " + option.isSingleThread());
	           JRLog.trace(5, "\t\tisValueChange = " + option.isValueChange());
	           JRLog.deIndent("PrintGroupQueryOption");
           }
           
           JRLog.deIndent("PrintGroupQueryInfo");
        }else if(query instanceof JHDSQuery){
           JHDSQuery hdsQuery = (JHDSQuery)query;
           JRLog.indent("PrintHDSQueryInfo");
           JRLog.trace(5, "PrintHDSQueryInfo");       	
        
           JRLog.trace(5, "\t\tqueryId = " + new Integer(hdsQuery.getQueryId()));           
           JRLog.trace(5, "\t\tqueryType = " + hdsQuery.getQueryType());           
           JRLog.trace(5, "\t\tcatalog = " + hdsQuery.getCatalog());           
           JRLog.trace(5, "\t\tdataSourceName = " + hdsQuery.getDataSourceName());           
           JRLog.trace(5, "\t\tqueryName = " + hdsQuery.getQueryName());
           
           fQueue = hdsQuery.getFormulaQueue();
           JRLog.trace(5, "\t\tformulaQueue = " + fQueue);
           
           JavaFormula jf = hdsQuery.getJavaFormula();
           JRLog.trace(5, "\t\tjavaFormula = " + jf + ", IGlobalVariableScope: SCOPE_REPORT = " + jf.getScope(0) + "; SCOPE_DATA_CONTAINER = " + jf.getScope(1));
           
           groupModel = hdsQuery.getGroupModel();
           JRLog.trace(5, "\t\tgroupModel = " + groupModel);           
           
           JRLog.trace(5, "\t\tsecurityContext = " + hdsQuery.getSecurityContext());
           JRLog.trace(5, "\t\tspecialFields = " + hdsQuery.getSpecialFields());

           paramValues = hdsQuery.getParameterValues();
           JRLog.trace(5, "\t\tparameterValues = " + paramValues);
           
           JRLog.trace(5, "\t\tsecurityPolicy = " + hdsQuery.getSecurityPolicy());
           JRLog.trace(5, "\t\tinputStremFactory = " + hdsQuery.getInputStremFactory());          
           
           // The branch array is iterated directly, so getBranchDescriptions must not return null
           // here. printArray turns the name and formula arrays into "[ a, b ]" text.
           HDSBranchDescription[] hdsBranchDesc = hdsQuery.getBranchDescriptions(); 
           JRLog.indent("HDSBranchDescription");
           JRLog.trace(5, "HDSBranchDescription");           
           for(int i = 0; i < hdsBranchDesc.length; i++){
              HDSBranchDescription desc = hdsBranchDesc[i];
              JRLog.trace(5, "\t\thdsBranchDesc["+i+"]: branchIndex = " + desc.getBranchIndex());
              JRLog.trace(5, "\t\tbranchName = " + desc.getBranchName());
              JRLog.trace(5, "\t\tmappingNames = " + printArray(desc.getMappingNames()));
              JRLog.trace(5, "\t \tpass1Formulas = " + printArray(desc.getPass1Formulas()));
              JRLog.trace(5, "\t\twhereFormula = " + desc.getWhereFormula());
              JRLog.trace(5, "\t\twhereFormulaSequence = " + desc.getWhereFormulaSequence());
              JRLog.trace(5, "\t \textendSpaces = " + printArray(desc.getExtendSpaces()));
              JRLog.trace(5, "\t \tisLeafDetailSame = " + desc.isLeafDetailSame());
              JRLog.trace(5, "\t \tsublinks = " + printArray(desc.getSublinks()));
              JRLog.trace(5, "\t \trecordLevelFilter = " + desc.getRecordLevelFilter());
              JRLog.trace(5, "\t \tAfterMaxRecordFilter = " + desc.getAfterMaxRecordFilter());
           }
           JRLog.deIndent("HDSBranchDescription");
           
           // The record model is dereferenced without a null check. getMap yields an int array,
           // which needs printintArray instead of printArray.
           ParallelRecordModel parallelRecordModel = hdsQuery.getRecordModel();
           JRLog.indent("ParallelRecordModelDescription");
           JRLog.trace(5, "ParallelRecordModelDescription");           
           JRLog.trace(5, "\t\tcolDescs: " + printArray(parallelRecordModel.getColDescs()));
           JRLog.trace(5, "\t \tidxDb = " + printintArray(parallelRecordModel.getMap()));
           JRLog.trace(5, "\t\ttableLength = " + parallelRecordModel.getTableLength());
           JRLog.trace(5, "\t\ttablePos = " + parallelRecordModel.getTablePos());
           JRLog.trace(5, "\t\tvDetails = " + parallelRecordModel.getDetail());
           JRLog.trace(5, "\t\ttableChildren = " + parallelRecordModel.getTableChildren());
           JRLog.trace(5, "\t\trootName = " + parallelRecordModel.getRoot());
           JRLog.trace(5, "\t\tleafDetailSame = " + parallelRecordModel.getLeafDetailSame());
           JRLog.trace(5, "\t\tgroupables = " + parallelRecordModel.getGroupables());
           JRLog.deIndent("ParallelRecordModelDescription");
           
           HDSQueryOption option = hdsQuery.getOption();
           if(option != null){
	           JRLog.indent("PrintHDSQueryOption");
	           JRLog.trace(5, "PrintHDSQueryOption");
	           JRLog.trace(5, "\t\tMaxRecords = " + option.getMaxRecords());
	           JRLog.trace(5, "\t\tRecordsPerPage = " + option.getRecordsPerPage());
	           JRLog.trace(5, "\t\tMaxPageNumber = " + option.getMaxPageNumber());
	           JRLog.trace(5, "\t\tMaxDuration = " + option.getMaxDuration());
	           JRLog.trace(5, "\t\tDmtFile = " + option.getDmtFile());
	           JRLog.trace(5, "\t\tisFastPass = " + option.isFastPass());
	           JRLog.trace(5, "\t\tisLazyRun = " + option.isLazyRun());
	           JRLog.trace(5, "\t\tisSingleThread = " + option.isSingleThread());
	           JRLog.deIndent("PrintHDSQueryOption");
           }
           
           JRLog.deIndent("PrintHDSQueryInfo");
        }else if(query instanceof JComponentFilterQuery){
           JComponentFilterQuery compQuery = (JComponentFilterQuery)query;
           JRLog.indent("PrintComponentQueryInfo");
           
           JRLog.trace(5, "\t\tbaseId = " + compQuery.getBaseId());
           JRLog.trace(5, "\t\tqueryId = " + compQuery.getQueryId());
           JRLog.trace(5, "\t\tcomponentFilter = " + compQuery.getComponentFilter());
           JRLog.trace(5, "\t\tdisplayValueNumber = " + compQuery.getDisplayValueNumber());
           
           paramValues = compQuery.getParameterValues();
           JRLog.trace(5, "\t\tParameterValues = " + paramValues);
           
           JRLog.deIndent("PrintComponentQueryInfo");
        }
        
        // These three prints come after the type-specific block so every query kind shares them.
        // Each helper handles its own null input, and the parameter list is checked here before it
        // is dereferenced.
        printFormulaQueue(fQueue);
        printGroupModel(groupModel);
        if(paramValues != null) printParamDescs(paramValues.getParameterDescriptions());
      
      } catch (DSException e) {
      }
    }
   }
   
   /**
    * Column descriptors come first, when the record model info exists, and then the tree walk
    * starts at level 0 with an empty visited list and sibling mode off, so the root gets its full
    * line and the "rootGroupModel:" label.
    */
   public static void printGroupModel(GroupModel groupModel){
	if(JRLog.isTrace(5)){
      JRLog.indent("PrintGroupModel");
        
      if(groupModel != null){
         DbColDesc[] colDescs = null;
         if(groupModel.getRecordModelInfo() != null){
             colDescs = groupModel.getRecordModelInfo().getColDescs();
             JRLog.indent("RecordModelInfo");
             JRLog.trace(5, "RecordModelInfo");
             for(int i = 0; i < colDescs.length; i++){
                if(JRLog.isTrace(5)){
                   JRLog.trace(5, "colDesc["+i+"] = " + colDescs[i]);
                }
             }
             JRLog.deIndent("RecordModelInfo");
         }
         
         JRLog.indent("GroupModelDescription");
         JRLog.trace(5, "GroupModelDescription");
         
      
         printGroupModelTree(groupModel, new Vector(), 0, false);
         JRLog.deIndent("GroupModelDescription");
      }
      
      JRLog.deIndent("PrintGroupModel");
	}
   }
   
   /**
    * Walks the chain of group models through nextGroupModel and adds one to level at each step.
    * treeModels is a visited list shared across the recursion, so a sibling that several
    * ParaGroupModels report is printed only once. For each node, the siblings not seen before are
    * collected in newAddTreeModels, printed as sibling lines and then walked recursively.
    * needPrintSiblingsMsg is true only for the first node of such a recursive call, because its
    * line has already been printed as a sibling.
    */
   private static void printGroupModelTree(GroupModel groupModel, Vector treeModels, int level, boolean needPrintSiblingsMsg){
	   if(JRLog.isTrace(5)){
	      Vector newAddTreeModels = new Vector();
	      if(groupModel != null){
	         GroupModel currentTreeModel = groupModel;
	         Vector currentTreeModelSiblings = null;
	          
	         String branchName = "";
	         int branchIndex = -1;
	         while(currentTreeModel != null){
	        	 JRLog.indent("GroupModel");

	           // Callers may pass null for the visited list, and a fresh one is created then. The
	           // recursive calls always pass the shared list on.
	           if(treeModels == null){
	               treeModels = new Vector();
	           }
	            
	           // The current node is marked visited before its siblings are scanned, so a
	           // ParaGroupModel that lists itself among its siblings is not printed again as its
	           // own sibling.
	           treeModels.addElement(currentTreeModel);
	           newAddTreeModels.clear();          
	           
	           // branchName and branchIndex keep their last values across loop passes, so a plain
	           // GroupModel that follows a ParaGroupModel in the chain reports the previous
	           // branch. Before any ParaGroupModel they are "" and -1.
	           if(currentTreeModel instanceof ParaGroupModel){
	               branchName = ((ParaGroupModel) currentTreeModel).getBranchName();
	               branchIndex = ((ParaGroupModel) currentTreeModel).getBranchIdx();
	               currentTreeModelSiblings = ((ParaGroupModel) currentTreeModel).getSiblings();
	               
	               if(currentTreeModelSiblings != null){               
                   // Example: root A at level 0 links to B at level 1, and B reports siblings [B,
                   // C]. B is already visited, so only C is new; it is printed as sib[0] and
                   // walked from level 1 + 0 = 1.
                   for(int i = 0; i < currentTreeModelSiblings.size(); i++){
                       if(!treeModels.contains(currentTreeModelSiblings.elementAt(i))){
                           treeModels.addElement(currentTreeModelSiblings.elementAt(i));
                           newAddTreeModels.addElement(currentTreeModelSiblings.elementAt(i));
                       }
                   }
	               }
	           }
	            
	           String nextGroupModelStr = "|--> nextGroupModel: ";
	           // Only the very first node of the outermost call is labelled as the root. Deeper
	           // nodes and recursive calls, which start at level 1 or more, get the arrow prefix.
	           if(level == 0){
	               nextGroupModelStr = "rootGroupModel: ";
	           }
	           int reOrder = -1;
	           int reOrderBeforeGrouping = -1;
	           String strSorterColumnName = null;
	           String othersDislayString = null;
	           int topN = -1;
	           int bottomN = -1;
	           DbColDesc specFunc = null;
	           DbColDesc specGroupName = null;
	           String specFuncName = null;
	           // Skipped for the node a recursive sibling walk starts from, since its caller has
	           // just printed the same fields in the sibling line.
	           if(!needPrintSiblingsMsg){
	               strSorterColumnName =  (currentTreeModel.getReprocess() == null ? "" : currentTreeModel.getReprocess().getColName());
	               reOrder = currentTreeModel.getReOrder();
	               String reOrderStr = GroupModel.getStringForOrder(reOrder);
	               reOrderBeforeGrouping = currentTreeModel.getOrderBeforeGrouping();
	               String orderBeforeGrouping = GroupModel.getStringForOrder(reOrderBeforeGrouping);
	               
	               topN = currentTreeModel.getTopN();
	               bottomN = currentTreeModel.getBottomN();
	               
	               othersDislayString = currentTreeModel.getOtherName();	
	               specFunc = currentTreeModel.getSpecFunc();
	               specGroupName = currentTreeModel.getSpecGroupName();
	               specFuncName = currentTreeModel.specFuncName;
				   
	               if(JRLog.isTrace(5)){
	                   JRLog.trace(5, getLeverString(level, "\t") +
	                           nextGroupModelStr +
	                           "groupIndex = " + currentTreeModel.getGroupIndex() +
	                           "; groupBy = " + currentTreeModel.getGroupByName() +
	                           "; groupOrder = " + orderBeforeGrouping +
	                           "; branchName = " + branchName +
	                           "; branchIndex = " + branchIndex +
	                           "; modelCreater = " + currentTreeModel.getModelCreater() +
	                           "; sortBy = " + strSorterColumnName +
	                           "; sortOrder = " + reOrderStr +
	                           "; topN = " +  topN +
	                           "; bottomN = " +  bottomN +
	                           "; strOther = " +  othersDislayString +
	                           "; specFunc = " + specFunc +
	                           "; specGroupName = " + specGroupName +
	                           "; specFuncName = " + specFuncName);
	               }	   
	           }
	            
	           if(newAddTreeModels != null){            
	               // Each sibling's fields are read into the same locals used for the main line,
	               // and then the sibling's own chain is walked at level + i, indented by its
	               // position in the sibling list.
	               for(int i = 0; i < newAddTreeModels.size(); i++){
	                   GroupModel tempNewModel = (GroupModel) newAddTreeModels.elementAt(i);
	                   branchName = ((ParaGroupModel) tempNewModel).getBranchName();
		               branchIndex = ((ParaGroupModel) tempNewModel).getBranchIdx();
		               strSorterColumnName = (tempNewModel.getReprocess() == null ? "" : tempNewModel.getReprocess().getColName());
	                   reOrder = tempNewModel.getReOrder();
	                   String reOrderStr = GroupModel.getStringForOrder(reOrder);
	                   reOrderBeforeGrouping = tempNewModel.getOrderBeforeGrouping();
	                   String orderBeforeGrouping = GroupModel.getStringForOrder(reOrderBeforeGrouping);
	                   
	                   topN = tempNewModel.getTopN();
	                   bottomN = tempNewModel.getBottomN();
	                   specFunc = tempNewModel.getSpecFunc();
	                   specGroupName = tempNewModel.getSpecGroupName();
	                   specFuncName = tempNewModel.specFuncName;
	                   
	                   if(JRLog.isTrace(5)){
	                   JRLog.trace(5, getLeverString(level, "\t") +
	                           "**********" + "GroupModel(gIndex = " + currentTreeModel.getGroupIndex() + ") has siblings: " +
	                           "sib[" + i + "] like: " +
	                           "groupIndex = " + tempNewModel.getGroupIndex() +
	                           "; groupBy = " + tempNewModel.getGroupByName() +
	                           "; groupOrder = " + orderBeforeGrouping +
	                           "; branchName = " + branchName +
	                           "; branchIndex = " + branchIndex +
	                           "; modelCreater = " + tempNewModel.getModelCreater() +
	                           "; sortBy = " + strSorterColumnName +
	                           "; sortOrder = " + reOrderStr + 
	                           "; topN = " +  topN + 
	                           "; bottomN = " +  bottomN +
	                           "; strOther = " +  othersDislayString +
	                           "; specFunc = " + specFunc + 
	                           "; specGroupName = " + specGroupName + 
	                           "; specFuncName = " + specFuncName);
	                   }
	                   //recursive print tree model in each branch
	                              
	                   printGroupModelTree(tempNewModel, treeModels, level + i, true); 
	               }
	           }
              
              // After the first node, sibling mode is off for the rest of the chain, so every
              // later node in a recursive walk prints its normal line.
              currentTreeModel = currentTreeModel.nextGroupModel();
              needPrintSiblingsMsg = false;
              level = level + 1;
              
              JRLog.deIndent("GroupModel");
	         }
	         
	         if(JRLog.isTrace(5)){
	            // Emits only the indentation for the final level, producing an empty-looking
	            // separator line after each chain.
	            JRLog.trace(5, getLeverString(level, "\t"));//print a empty line
	         }
	      }
	   }
   }
   
   /**
    * Record-level queues are fetched with indices 0 and 1, which the log labels pass 1 and pass 2.
    * Then, for each group index from 0 to getGroupSize() - 1, the sum queues are listed, all
    * fetched with a first argument of 1.
    */
   public static void printFormulaQueue(FormulaQueue fQueue){
	if(JRLog.isTrace(5)){
      if(fQueue != null){
         JRLog.indent("FormulaQueueInfo");
         JRLog.trace(5, "FormulaQueueInfo");
         JRLog.trace(5, "\t*****\tRecordLeverPass1Formula: " + vectorToString(fQueue.getByRecordQueue(0)));
         JRLog.trace(5, "\t*****\tRecordLeverPass2Formula: " + vectorToString(fQueue.getByRecordQueue(1)));
         JRLog.trace(5, "\t*****\tConstantLeverFormula:\t" + vectorToString(fQueue.getConstFmlQueue()));
         JRLog.trace(5, "\t*****\tPageLeverFormula(with section info): " + hashtableToString(fQueue.getSectionQueue()));
         JRLog.trace(5, "\t*****\tPageLeverFormula(without section info): " + vectorToString(fQueue.getContainerQueue()));
         JRLog.trace(5, "\t*****\tCondtionFormattingFormula: "  + fQueue.getCFFormulas());
         JRLog.trace(5, "\t*****\tOnTheFlyFormula:: "  + fQueue.getFlyFormulas());
         
         int leng = fQueue.getGroupSize();
         for(int i = 0; i < leng; i++){
            JRLog.trace(5, "\t*****\tSumFmlQueue[" + i + "]: " + vectorToString(fQueue.getSumFmlQueue(1, i)));
            JRLog.trace(5, "\t*****\tGlobalHSumQueue[" + i + "]: " + vectorToString(fQueue.getGlobalHSumQueue(i)));
            JRLog.trace(5, "\t*****\tGlobalFSumQueue[" + i + "]: " + vectorToString(fQueue.getGlobalFSumQueue(i)));
            JRLog.trace(5, "\t*****\tSumFuncQueue[" + i + "]: " + fQueue.getSumFuncQueue(1, i));
         }
         
         JRLog.deIndent("FormulaQueueInfo");
      }
	}
   }
   
   /**
    * Each value must be a Vector of JetRptFormula, because it is cast and handed to
    * vectorToString. A null table gives null and an empty one gives "". Entries come in the
    * table's enumeration order.
    */
   private static String hashtableToString(Hashtable hash){
      if(hash == null) return null;
      
      String retStr = "";
      Vector tempV = null;
      
      Enumeration enu = hash.keys();
      while(enu.hasMoreElements()){
         Object key = enu.nextElement();
         tempV = (Vector)hash.get(key);
         retStr += "{ " + key + "= " + vectorToString(tempV) + "};";
      }
      
      return retStr;
   }
   
   /**
    * Each element is cast to JetRptFormula, and a null element adds only its separator. For [f,
    * null] the result is "[ " + f + "(" + name + "),  ]". A null vector yields null, and an empty
    * one yields "[  ]".
    */
   private static String vectorToString(Vector formulaV){
      if(formulaV == null) return null;
      
      String retStr = "[ ";
      JetRptFormula formula = null;
      for(int i = 0; i < formulaV.size(); i++){
         formula = (JetRptFormula)formulaV.elementAt(i);
         if(i != 0) retStr += ", ";
         
         if(formula != null) retStr += formula + "(" + formula.getName() + ")";
      }
      
      retStr += " ]";
      
      return retStr;
   }
   
   /**
    * Unlike the public helpers, this one does not check the trace level itself. It is reached only
    * from printQuery, inside its guard. A null or empty array prints nothing, not even the indent
    * pair.
    */
   private static void printParamDescs(ParamDesc[] descs) {
      if (descs != null && descs.length > 0) {
         JRLog.indent("PrintParamValues");
         JRLog.trace(5, "PrintParamValues");         
         for (int i = 0; i < descs.length; i++) {
            JRLog.trace(5, "\t\t***** param[" + i + "] = " + descs[i].getName() + ", value = " + descs[i].getValue());
         }
         
         JRLog.deIndent("PrintParamValues");
      }
   }
   
   /**
    * Joins the elements' string forms with ", " between the brackets, so {a, b} gives "[ a, b ]"
    * and an empty array gives "[  ]". A null array returns null instead of text.
    */
   public static String printArray(Object[] array){
      if(array == null) return null;
      
      String retStr = "[ ";
      for(int i = 0; i < array.length; i++){
         if(i != 0) retStr += ", ";         
         retStr += array[i];
      }
      
      retStr += " ]";
      return retStr;
   }
   
   /**
    * Same format as printArray, but for primitive ints, which cannot be passed as an Object array.
    */
   public static String printintArray(int[] array){
      if(array == null) return null;
      
      String retStr = "[ ";
      for(int i = 0; i < array.length; i++){
         if(i != 0) retStr += ", ";         
         retStr += array[i];
      }
      
      retStr += " ]";
      return retStr;
   }
   
   /**
    * Repeats insertStr level + 1 times, because the loop runs through i == level inclusive. Level
    * 0 with "\t" gives one tab, and level 2 gives three.
    */
   public static String getLeverString(int level, String insertStr){
      String leverStr = "";
      for(int i = 0; i <= level; i++){
         leverStr += insertStr;
      }
      
      return leverStr;
   }
   
   public void setDataSetType(int type){
      this.dataSetType = type;
   }
   
   public int getDataSetType(){
      return dataSetType;
   }
   
   public void setDataResourceType(int dataSourceType){
	  this.dataResourceType = dataSourceType;
   }
   
   public int getDataResourceType(){
	   return dataResourceType;
   }
   
   /**
    * Delegates to clearMem, so both names release the same state.
    */
   public void clear(){
	   clearMem();
   }
   
   /**
    * Collections read later through stable references, such as mappingFlds, deniedFlds,
    * includingDC, vUTF8Col, formulaToSection and rptUFmls, are emptied but kept. Optional ones are
    * cleared and then set to null, so their getters return null afterwards. The final step drops
    * runInfo. The trace line is written first through name(), which still works with a null
    * container.
    */
   public void clearMem(){
	   if(JRLog.isTrace(5)){
		   JRLog.trace(5, name() + " clearMem()... ");
	   }
	   mappingFlds.removeAllElements();
	   addMappFlds.removeAllElements();
	   if(parseEngine != null){
		   parseEngine.clearMem();
		   parseEngine = null;
	   }
	   
	   if(subLink != null){
		   subLink.clear();
		   subLink = null;
	   }
	   
	   deniedFlds.clear();
	   if(fldToBranch != null){
		   fldToBranch.clear();
		   fldToBranch = null;
	   }
	   
	   if(fmlWithoutSec != null){
		   fmlWithoutSec.clear();
		   fmlWithoutSec = null;
	   }
	   
	   includingDC.clear();
	   rlsContainer = null;
	   if(groupParams != null){
		   groupParams.clear();
		   groupParams = null;
	   }
	   
	   if(htDynamicSummary != null){
		   htDynamicSummary.clear();
		   htDynamicSummary = null;
	   }
	   
	   if(nameToParallelNames != null){
		   nameToParallelNames.clear();
		   nameToParallelNames = null;
	   }
	   
	   vUTF8Col.clear();
	   // wfmlToBranch is only dropped, not cleared, so a table handed in through setWfmlToBranch
	   // keeps its contents for any other holder.
	   if(wfmlToBranch != null){
		   wfmlToBranch = null;
	   }
	   
	   formulaToSection.clear();
	   formulaToBreakContainer.clear();
	   rptUFmls.clear();
	   ctFldToFml.clear();
	   
	   filterContainer = null;
	   if(subCols != null){
		   subCols.clear();
		   subCols = null;
	   }

	   if(subRptInstNames != null){
		   subRptInstNames.clear();
		   subRptInstNames = null;
	   }

	   this.clearMemForRunInfo();
   }
   
   public JetRptDataContainer getContainer(){
      return container;
   }
   
   public void setContainer(JetRptDataContainer container){
      this.container = container;
   }
   
   /**
    * Per-run state that the forwarding accessors below read and write. A new instance gets an
    * empty one, setRunInfo replaces it, and clearMemForRunInfo sets it to null, after which the
    * forwarding accessors throw a NullPointerException.
    */
   ContainerRuntimeInfo runInfo = new ContainerRuntimeInfo();
   
   /**
    * The reference is shared with the caller, and passing null has the same effect as
    * clearMemForRunInfo, minus the cleanup.
    */
   public void setRunInfo(ContainerRuntimeInfo info){
	  this.runInfo = info;
		
   }
   
   public ContainerRuntimeInfo getRunInfo() {
	   return this.runInfo;
   }
   
   /**
    * The processed formula container and the raw one are kept as two separate runInfo fields, each
    * with its own getter and setter.
    */
   public JavaFormulaContainer getJavaFormula() {
	  return this.runInfo.javaFormula;
	}
   
   public void setJavaFormula_raw(JavaFormulaContainer javaF) {
	   this.runInfo.javaFormula_raw = javaF;
   }
   
   public JavaFormulaContainer getJavaFormula_raw() {
	   return this.runInfo.javaFormula_raw;
   }
   
   
   public void setJavaFormula(JavaFormulaContainer javaFormula) {
	  this.runInfo.javaFormula = javaFormula;
	}
   
   public MappingFldsParseTool getParseEngine(){
   	return parseEngine;
   }
   	
   /**
    * Returns the parse engine's live parameter table, so changes made by the caller are seen by
    * getAllUsedParamName. Returns null when there is no parse engine.
    */
   public Hashtable getDCParams(){
   	if(parseEngine != null)	
   		return parseEngine.paramsBuff;
   	else
   		return null;
   }
   
   public Hashtable getNameToParallelNames(){
   	return nameToParallelNames;
   }
   
   public void setNameToParallelNames(Hashtable nameToParallelNames){
   	this.nameToParallelNames = nameToParallelNames;
   }
   
   public String getDataSourceName(){
      return dataSourceName;
   }
   
   public String getQueryName(){
   	return uQueryName;
   }
   
   public String getBLName(){
   	return blName;
   }
   
   public Vector getGroupParams() {
   	return groupParams;
   }
   
   /**
    * This accessor and those that follow through getFormulaQueue mostly read or write a single
    * runInfo field. They have no guard, so they require runInfo to be present.
    */
   public LeafGroupList getGroupable() {
   	return this.runInfo.groupable;
   }
   public void setGroupable(LeafGroupList groupable) {
	   this.runInfo.groupable = groupable;
   }
   public Hashtable getGroupables() {
   	return this.runInfo.groupables;
   }
   public void setGroupables(Hashtable grps) {
	   this.runInfo.groupables = grps;
   }
   public Vector getBranchNames() {
  		return this.runInfo.branchNames;
   }
   public void setBranchNames(Vector name) {
	   this.runInfo.branchNames = name;
   }
   
   public GroupModel getGroupModel() {
   	return this.runInfo.groupModel;
   }
   
   public void setGroupModel(GroupModel model){
	   this.runInfo.groupModel = model;
   }
   
   public void setInheritGroupIdx(int idx){
   	this.runInfo.inheritGroupIdx = idx;
   }
   
   public int getInheritGroupIdx(){
   	return this.runInfo.inheritGroupIdx;
   }
   
   public HashVector  getFrmlsBuff() {
		return this.runInfo.frmlsBuff;
	}
   
   public void setFrmlsBuff(HashVector frmlsBuff) {
	   this.runInfo.frmlsBuff = frmlsBuff;
   }
   
   public Hashtable getFormulaToSection(){
   	return formulaToSection;
   }
   
   public Hashtable getFmlWithoutSec(){
	   return fmlWithoutSec;
   }
   
   public Hashtable getWfmlToBranch(){
   	return wfmlToBranch;
   }
   
   public void setWfmlToBranch(Hashtable hashtable){
	   this.wfmlToBranch = hashtable;
   }
   
   public Hashtable getFldToBranch(){
   	return fldToBranch;
   }

   public Hashtable getFmlToBranch(){
	   return this.runInfo.fmlToBranch;
   }
   
   public void setFmlToBranch(Hashtable hashtable){
	   this.runInfo.fmlToBranch = hashtable;
   }
   
   public RecordModelInfo getRecordModelInfo(){
	   return this.runInfo.recordModelInfo;
   }
   
   public void setRecordModelInfo(RecordModelInfo info){
	   this.runInfo.recordModelInfo = info;
   }
   
   public IExpression getRecordLevelFilter(){
	   return this.runInfo.ie;
   }
   
   public void setRecordLevelFilter(IExpression expression){
	   this.runInfo.ie = expression;
   }
   
   public JRecordSecurityContainer getRlsContainer(){
	   return rlsContainer;
   }

   public Hashtable getUsedColDescs(){
	   return this.runInfo.usedColDescs;
   }
   
   public Vector getSpecFormulas(){
   	return this.runInfo.specFormulas;
   }
   
   public Vector getSpecFormulasGName(){
   	return this.runInfo.specFormulasGName;
   }

   public RptFilterInfoContainer getFilterContainer(){
	   return filterContainer;
   }
   
   public void setFilterContainer(RptFilterInfoContainer container){
	   this.filterContainer = container;
   }
      
   public JetRptDataContainer getParentContainer(){
      return parentContainer;
   }
   
   public void setParentContainer(JetRptDataContainer parentContainer){
      this.parentContainer = parentContainer;
   }
   
   public FormulaQueue getFormulaQueue(){
      return this.runInfo.fQueue;
   }
   
   public void  setFormulaQueue(FormulaQueue fQueue){
	   this.runInfo.fQueue = fQueue;
   }
   
   //return all (include sub report's) mapping names defined in filter, !maybe return null!
   protected String[] getMappingNameInFilter(int product){
      String[] colNames = null;
      
      if(filterContainer != null){
         colNames = filterContainer.getMappingNames(product);
      }
      
      return colNames;
   }
   
   //return all (include sub report's) mapping names defined in all filters, !maybe return null!
   protected Vector getAllMappingNamesInFilter(){
      Vector mappingNames = null;
      
      if(filterContainer != null){
         mappingNames = filterContainer.getAllMappingNames();         
      }
      
      return mappingNames;
   }

   /**
    * Returns null when there is no filter container or the data set type is still unknown. For an
    * HDS data set, every product except the browser container filter gives the per-branch filter
    * table; all other cases give the single expression. For example, DATASET_HDS with a
    * non-browser product returns the table from getBranchToFilter.
    */
   public Object getFilterInfo(int product){
      Object retObj = null;
      
      if(filterContainer != null && dataSetType != DATASET_UNKNOWN){
         if(dataSetType == DATASET_HDS && product != RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER){
            retObj = filterContainer.getBranchToFilter(product);
         } else {
            retObj = filterContainer.getExpression(product);
         }
      }
      
      return retObj;
   }
   
   /**
    * Routes by the value's runtime type: an IExpression sets the expression, a Hashtable sets the
    * per-branch table, and null clears both. A value of any other type is ignored. Like
    * getFilterInfo, it does nothing without a filter container or while the data set type is
    * unknown.
    */
   public void setFilterInfo(int product, Object obj){
      if(filterContainer != null  && dataSetType != DATASET_UNKNOWN){
         if(obj instanceof IExpression){
            filterContainer.setExpression(product, (IExpression)obj);
         } else if(obj instanceof Hashtable){
            filterContainer.setBranchToFilter(product, (Hashtable)obj);
         } else if(obj == null){
            filterContainer.setExpression(product, null);
            filterContainer.setBranchToFilter(product, null);
         }
      }
   }
   
   public Vector getSubCols(){
   	return subCols;
   }
   
   public void setSubCols(Vector cols){
   	this.subCols = cols;
   }
   
   public Hashtable getHtDynamicSummary(){
   	return htDynamicSummary;
   }
   
   public void setDbFields_self(Hashtable hashtable){
	   this.runInfo.dbFields_self = hashtable;
   }
   
   public Hashtable getDbFields_self(){
   	return this.runInfo.dbFields_self;
   }
   
   public Vector getInheritColDescs() {
	   return this.runInfo.inheritColDescs; 
   }
   public void setInheritColDescs(Vector v) {
	   this.runInfo.inheritColDescs = v;
   }
   
   public Vector getVUTF8Col(){
   	return vUTF8Col;
   }
   
   public GroupStructionInfo getGroupInfo(){
   	return groupInfo;
   }
   
   public void setGroupInfo(GroupStructionInfo groupInfo){
   	this.groupInfo = groupInfo;
   }
   
   public boolean isParallel(){
   	return this.bParallel;
   }
   
   /**
    * The boolean is kept in runInfo and read back by canGetQuery, so it is reset whenever runInfo
    * is replaced.
    */
   public void setGetQuery(boolean getQuery){
	   this.runInfo.canGetQuery = getQuery;
   }
   
   public boolean canGetQuery(){
	   return this.runInfo.canGetQuery;
   }
   
   public void setCacheTempl(boolean templ){
	   this.runInfo.cacheTempl = templ;
   }    
   
   public boolean isCacheTempl(){
	   return this.runInfo.cacheTempl;
   }
   
   public void setDataSetP(Vector dataSetQuery){
	   this.runInfo.branchList = dataSetQuery;
   }
   
   public Vector getDataSetP(){
   	return this.runInfo.branchList;
   }
   
   public void setCacheGroupP(boolean group){
	   this.runInfo.cacheGroupP = group;
   }
   
   public boolean isCacheGroupP(){
   	return this.runInfo.cacheGroupP;
   }

   /**
    * Written only by the package-private setClearJavaFormula and read by isCubeAble. It is kept on
    * this object, not in runInfo, so it survives clearMemForRunInfo.
    */
   private boolean cubeAble = false;   
   
   private CubeViewInfo cubeViewInfo;
   public void setCubeViewInfo(CubeViewInfo cubeInfo){
	   this.cubeViewInfo = cubeInfo;
   }
   
   public CubeViewInfo getCubeViewInfo(){
	   return this.cubeViewInfo;
   }
   
   
   void setClearJavaFormula(boolean c){
	   this.cubeAble = c;
   }
   
   public boolean isCubeAble(){
	   return this.cubeAble;
   }
   	
   public int getCurrQId(){
   	return this.runInfo.currQId;
   }
   
   public void setCurrQid(int index){
	   this.runInfo.currQId = index;
   }
   
   public int getCurrPQId(){
   	return this.runInfo.currPQId;
   }
   
   public void setCurrPQId(int index){
	   this.runInfo.currPQId = index;
   }
   
   public String getStrSubLinkKey(){
   	return this.runInfo.strSubLinkKey;
   }
   
   public void setStrSubLinkKey(String key){
	   this.runInfo.strSubLinkKey = key;
   }
   
   /**
    * clearMem clears this vector and sets the field to null, so getSubRptInstNames returns null
    * after a release until a new vector is set.
    */
   private Vector subRptInstNames = null;

   public Vector getSubRptInstNames(){
	   return subRptInstNames;
   }
   
   public void setSubRptInstNames(Vector subInstNames){
	   this.subRptInstNames = subInstNames;
   }
   
   private boolean specFldsForTotal = false; 
   public boolean hasSpecFldsForTotal(){
	   return this.specFldsForTotal;
   }

   public void setHasSpecFldsForTotal(boolean specFlds){
	   this.specFldsForTotal = specFlds;
   }
   	
   private Hashtable fldSummaryInfo = null;
   private Hashtable chartSummaryInfo = null;
   
   public void setFldSummaryInfo(Hashtable summary){
	   this.fldSummaryInfo = summary;
   }
   
   public Hashtable getFldSummaryInfo(){
   	return this.fldSummaryInfo;
   }
   
   public void setChartSummaryInfo(Hashtable summary){
	   this.chartSummaryInfo = summary;
   }
   
   public Hashtable getChartSummaryInfo(){
   	return this.chartSummaryInfo;
   }
      
   /**
    * -1 means no size has been set yet. The same default applies to maxGSize below.
    */
   private int maxRSize = -1;
   public int getMaxRSize(){
   	return maxRSize;
   }
   
   public void setMaxRSize(int size){
	   this.maxRSize = size;
   }
   
   private int maxGSize = -1;
   /**
    * Set and read only through setCTFldFmlQueue and getCTFldFmlQueue. clearMem leaves it
    * unchanged.
    */
   private Hashtable ctFldFmlQueue;
   public int getMaxGSize(){
   	return this.maxGSize;
   }
   
   public void setMaxGSize(int size){
	   this.maxGSize = size;
   }
   
   /**
    * The query id list lives in runInfo, so it is lost when runInfo is dropped or replaced.
    */
   public IntVector getRptSetRQueryIds(){
   	return this.runInfo.intVector;
   }
   
   public void setRptSetQueryIds(IntVector queryIds){
	   this.runInfo.intVector = queryIds;
   }
   
   public Hashtable getReportFmls(){
      return rptUFmls;
   }
   
   public void setCTFldFmlQueue(Hashtable hashtable){
	   this.ctFldFmlQueue = hashtable;
   }
	   
   public Hashtable getCTFldFmlQueue(){
   	return this.ctFldFmlQueue;
   }
   
   /**
    * Copies includingDC into a new array, so later changes to the list do not affect the result.
    * An empty list gives a zero-length array, never null.
    */
   public String[] getAllDataContainerInstNames(){   
      int num = includingDC.size();
      String[] dcNames = new String[num];
      
      for(int i = 0; i < num; i++){
         dcNames[i] = (String)includingDC.elementAt(i);
      }
      
      return dcNames;
   }
    
   /**
    * Emptied by clearMem. setFormulaToBreakContainer replaces the whole table by reference.
    */
   protected Hashtable formulaToBreakContainer = new Hashtable();
   
   public Hashtable getFormulaToBreakContainer(){
   	return formulaToBreakContainer;
   }
   
   public void setFormulaToBreakContainer(Hashtable hashtable){
	   this.formulaToBreakContainer = hashtable;
   }
   
   private Vector enhanceMeasure = null;
   
   /**
    * Creates the list on first use and keeps names upper-cased and unique, so "qty" and "QTY" give
    * one entry. getEnhanceMeasure returns null until the first add.
    */
   public void addEnhanceMeasure(String measure){
	   if(enhanceMeasure == null){
		   enhanceMeasure = new Vector();
	   }
	   if(!enhanceMeasure.contains(measure.toUpperCase())){
		   enhanceMeasure.add(measure.toUpperCase());
	   }
   }
   
   public Vector getEnhanceMeasure(){
	   return this.enhanceMeasure;
   }
   
   /**
    * Calls the runtime info's own clearMem before dropping it. The null check makes a repeated
    * call, or a call after clearMem, do nothing apart from the trace line.
    */
   public void clearMemForRunInfo(){
	   if(JRLog.isTrace(5)){
		   JRLog.trace(5, name() + " clearMemForRunInfo()... ");
	   }
	   if(this.runInfo != null){
		   this.runInfo.clearMem();
		   this.runInfo = null;
	   }
   }
   
   /**
    * Delegates to runInfo while it exists; once runInfo has been dropped the call does nothing.
    */
   public void clearJavaFormula(){
	   if(this.runInfo != null){
		   this.runInfo.clearJavaFormula();
	   }
   }
   
   /**
    * Builds a log label from the container's instance name, or "null" when there is no container,
    * and the identity hash inherited from Object. This tells instances apart when several describe
    * containers with the same name.
    */
   public String name() {
	   String instName = container == null ? null : container.getInstName();
	   return " ContainerInfo:[" + instName + "]" + " ( hashCode = " + hashCode() + ") ";
   }
   
}
