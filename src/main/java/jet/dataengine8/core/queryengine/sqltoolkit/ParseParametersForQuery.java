/*
 * Finds which parameters a query of a universe uses and expands the '@name' and ':name' references
 * in its SQL text. An instance is bound to one data source and one query, either by a constructor
 * or by init, which records the query's kind in flags and, for SQL queries, stores the text with
 * all references already expanded. getReferenceName scans text for the next reference outside
 * double quotes, and resourceContainer tells what each name stands for. collectParameterNames
 * gathers parameter names and recurses into queries, formulas and where portions, while
 * expandReferences and expandFormulaReferences rewrite the text. getAllUsedParameters adds further
 * names that depend on the connection type.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.WSElementToolkit;
import jet.dataengine8.util.SFT;
import jet.log.JRLogger;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.FileQuery;
import jet.universe.webservice.JetUWSElement;
import jet.util.URIParameterResolver;

import toolkit.db.ConnectionToolkit;

/**
 * Collects the parameter names used by a query of a universe and expands
 * the references found in its SQL text.
 */
public class ParseParametersForQuery implements IParseParametersForQuery {

    /**
     * Debug output of the constructor and init goes to this logger, while init also writes to
     * jrLogger just before it throws for a query name that cannot be found.
     */
    DSLog dsLog = DSLog.getDSLog(this.getClass().getName());
    private static JRLogger jrLogger = JRLogger.getLogger(ParseParametersForQuery.class.getName());
    private JetUUniverse universe;
    /**
     * Name lookup for the data source. After containsIgnoreCase returns true, the code reads
     * getStringValue and the wasParameter, wasQuery, wasFormula, wasWherePortion and wasField
     * flags, treating them as describing the name matched by that latest lookup.
     */
    private ResourceContainer resourceContainer = null;
    //Mapping name brackets
    private static final char MAPPNAME_STARTER = '@';
    private static final char MAPPNAME_ENDER = '@';
    /**
     * A double quote toggles the quoted state in getReferenceName and also encloses names that
     * contain spaces, such as @"My Name".
     */
    private static final char QUOTE = '"';
    private static final char AT_SIGN = '@';
    private static final char COLON = ':';
    
    //Mapping name flags
    private static final char AT_SIGN_REF = '@';
    private static final char COLON_REF = ':';
    
    //flags for queries
    //SQL query or file query
    private boolean sqlQuery = false; 
    //file query
    private boolean fileQuery = false;
    //procedure
    private boolean procedureQuery = false; 
    //user data source
    private boolean udsQuery = false;
    /**
     * Resolved from the universe by data source and query name; the instanceof checks on it choose
     * both the query flags and which extra parameter sources getAllUsedParameters consults.
     */
    private JetUQueriable queriable;
    private String dataSourceName;
    private String queryName;
    //sql text
    private String sqlText = "";
    //flag to denote if this query contains a sub query
    private boolean bindParameter;
    //flag to denote if this query is a HDS
    private boolean hierDataSource;

    /**
     * Filled only by init for file queries; getAllUsedParameters returns these names instead of
     * scanning text whenever fileQuery is true.
     */
    private String[] fileQueryParamNames;

    
    /**
     * Does the same work as the three-argument constructor on an instance built with the
     * no-argument one, but throws error 2138 rather than 2051 for an unknown query. It is also the
     * only path that sets fileQuery and fills fileQueryParamNames.
     */
    public void init(JetUUniverse universe, String querefdsName, String queryName)
                     throws DSException{
        if(dsLog.isDebugEnabled()){
            dsLog.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
            dsLog.debug("Data Source Name :" + querefdsName);
            dsLog.debug("QueryName :" + queryName);
        }
        this.universe = universe;
        this.dataSourceName = querefdsName;
        this.queryName = queryName;
        this.resourceContainer = new ResourceContainer(universe, querefdsName, null);
        this.queriable = universe.getQueriableByResourceName(querefdsName,queryName);
        if(this.queriable == null) {
            if(jrLogger.isDebugEnabled()){
                jrLogger.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
                jrLogger.debug("Data Source Name :" + querefdsName);
                jrLogger.debug("QueryName :" + queryName);
            }
            throw new DSException(2138,
                                  new Object[]{queryName});
        }

        if(this.queriable instanceof JetUQuery){
            //If this Query is SQL type, get its SQL statement.
            this.sqlText = ((JetUQuery)this.queriable).getSQLString();
            // Expansion runs now, so sqlText already holds the text of referenced queries and
            // where portions in place of their names, and bindParameter is already set when a sub
            // query was inlined.
            this.sqlText = getFullString(sqlText);
            this.sqlQuery = true;
        } else if (this.queriable instanceof JetUHDSTable) {
            //Only a Hierarchical Data Source is flagged.
            if(this.queriable instanceof JetUHierDataSource)
                this.hierDataSource = true;
        } else if(this.queriable instanceof JetUProcedure) {
            //If this Query is Procedure SQL type, only flag it.
            this.procedureQuery = true;
        } else if (this.queriable instanceof JetUFileQuery) {
            //If this Query is a file query, collect its parameters now
            this.sqlText = ((JetUFileQuery) this.queriable).getSQLString();
            this.sqlQuery = true;
            this.fileQuery = true;
            Hashtable fqParams = new Hashtable();
            // Only the first table is kept: it receives the statement's parameters as keys. The
            // other tables and the vector are scratch containers for the parser, which also gets
            // the data source's connection and its support info.
            FileQuery.parseStatement(this.sqlText, fqParams, new Hashtable(), new Hashtable(), new Hashtable(), new Vector(), universe,
                    dataSourceName, this.queriable.getDatabase().getConnection(), this.queriable.getDatabase().getConnection().getSupportInfo(), null, "");
            List paramsList = new ArrayList();
            // The keys are JetUParameter objects, and their resource names become the names this
            // query reports.
            for (Enumeration en = fqParams.keys(); en.hasMoreElements();) {
                paramsList.add(((JetUParameter) en.nextElement()).getResourceName());
            }
            this.fileQueryParamNames = (String[]) paramsList.toArray(SFT.ZERO_STRING_ARRAY);
        } else if (this.queriable instanceof JetUUserDataSource) {
            //If this Query is UDS type, only flag it.
            this.udsQuery = true;
        } else {
            // Any queriable of a kind not listed above ends here with a RuntimeException that
            // carries its class name.
            throw new RuntimeException("Unknow the query type or the query is null :"+
                                         (this.queriable==null? queryName: this.queriable.getClass().getName()));
        }
    }

    /**
     * Leaves every field unset, so init must be called before any method that needs the universe
     * or the query.
     */
    public ParseParametersForQuery() {
    }

    /**
     *  The construction method, it will find out the query type first,
     *  then store its SQL statement
     * @param universe JetUUniverse
     * @param querefdsName String
     * @param queryName String
     * @throws DSException
     */
    public ParseParametersForQuery(JetUUniverse universe,
                                   String querefdsName, String queryName)
                                   throws DSException{
        if(dsLog.isDebugEnabled()){
            dsLog.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
            dsLog.debug("Data Source Name :" + querefdsName);
            dsLog.debug("QueryName :" + queryName);
        }
        this.universe = universe;
        this.dataSourceName = querefdsName;
        this.queryName = queryName;
        this.resourceContainer = new ResourceContainer(universe, querefdsName, null);
        this.queriable = universe.getQueriableByResourceName(querefdsName,queryName);
        // Unlike init, this path logs nothing extra before throwing and uses error code 2051.
        if(this.queriable == null) throw new DSException(2051,
                                                           new String[]{queryName});

        if(this.queriable instanceof JetUQuery){
            //If this Query is SQL type, get its SQL statement.
            this.sqlText = ((JetUQuery)this.queriable).getSQLString();
            this.sqlText = getFullString(sqlText);
            this.sqlQuery = true;
        } else if (this.queriable instanceof JetUHDSTable) {
            //Only a Hierarchical Data Source is flagged.
            if(this.queriable instanceof JetUHierDataSource)
                this.hierDataSource = true;
        } else if(this.queriable instanceof JetUProcedure) {
            //If this Query is Procedure SQL type, only flag it.
            this.procedureQuery = true;
        }else if (this.queriable instanceof JetUFileQuery){
            //If this Query is a file query
            this.sqlText = ((JetUFileQuery) this.queriable).getSQLString();
            this.sqlQuery = true;
        }else if (this.queriable instanceof JetUUserDataSource) {
            //If this Query is UDS type, only flag it.
            this.udsQuery = true;
        } else {
            throw new RuntimeException("Unknow the query type or the query is null :"+
                                         (this.queriable==null? queryName: this.queriable.getClass().getName()));
        }
    }

    /**
    * @param resourceContainer ResourceContainer
    */
    public ParseParametersForQuery(ResourceContainer resourceContainer){
        // Builds an instance around an existing container without a universe or queriable, so all
        // query flags stay false.
        this.resourceContainer = resourceContainer;
        this.universe = null;
    }

    /**
    * Returns only the parameter names in the where portion and the query as an array
    * @return java.lang.String[]
    * @param name java.lang.String
    * @param wherePortion java.lang.String
    */
   public String[] getParameterNamesInSqlQueryByWherePortionName(String name,String wherePortion) throws DSException {
      // An empty name leaves the parent where portion null, and the combination then falls back to
      // wherePortion alone.
      String mStringValue = null;
      if (!StringTools.isEmptyString(name))
          mStringValue = this.universe.getWherePortion(name);
      return  getParameterNamesInSqlQueryByWherePortionString(mStringValue,wherePortion);

   }
   
   public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortionString_Parent,String wherePortionString) throws DSException{
      
       String wholeString = "";
       if(!StringTools.isEmptyString(wherePortionString_Parent)) {
           wholeString +=wherePortionString_Parent;
           if(!StringTools.isEmptyStringWithTrim(this.sqlText)){
               wholeString +=" and "+ sqlText;
           }
       }else if(!StringTools.isEmptyString(wherePortionString)) {
           wholeString +=wherePortionString;
           if(!StringTools.isEmptyStringWithTrim(this.sqlText)){
               wholeString +=" and "+ sqlText;
           }
       }else if (!StringTools.isEmptyStringWithTrim(this.sqlText)) {
           wholeString += this.sqlText;
        }
       
      return this.getAllUsedParameters(wholeString); 
   }
   
   /**
    * Finds the first reference name at or after index, outside of quotes.
    * A reference starts with ':' or '@' and is either quoted or made of
    * letters, digits and '_' not starting with a digit.
    * @param mS String
    * @param index int
    * @return String
    */
   public static String getReferenceName(String mS, int index){
       // Returns "" only when index lies past the end of the string, and null when no further
       // reference exists. Single quotes are not treated as quoting. For ":Cust_1 + 2" it returns
       // "Cust_1"; for @"My Name" it returns My Name; for ":1" the leading digit ends the name at
       // once, so the scan moves on.
       int length = mS.length();
       if (length < index)
           return "";
       boolean inQuotes = false;
       StringBuffer b = new StringBuffer();
       char ch;
       for(int i = index; i < length; i++){
           switch(mS.charAt(i)){
                case QUOTE:
                    inQuotes = !inQuotes;
                    break;
                case AT_SIGN:
                case COLON:
                    // A starter inside double quotes, or one that is the last character of the
                    // string, does not begin a reference.
                    if (inQuotes)
                        break;
                    if ((i + 1) >= length)
                        break;
                    ch = mS.charAt(++i);
                    // define the name by its starter
                    b.setLength(0);
                    // In the quoted form, every character up to the next quote belongs to the
                    // name, spaces included. If the closing quote is missing, the scan runs off
                    // the end of the string and returns null.
                    if (ch == QUOTE) {
                        // named mapping name
                        for (i = i + 1; i < length; i++) {
                            ch = mS.charAt(i);
                            if (ch == QUOTE) {
                                return b.toString();
                            }
                            b.append(ch);
                        }
                    } else {
                        int nameStartAt = i;
                        for (; i < length; i++) {
                            ch = mS.charAt(i);
                            // A name stops at the first character that is not an ASCII letter,
                            // digit or underscore. A digit is rejected only in the first position,
                            // so "x1" is kept whole.
                            if ((i == nameStartAt && ch >= '0' && ch <= '9') ||
                                ((ch < 'a' || ch > 'z') &&
                                 (ch < 'A' || ch > 'Z') &&
                                 (ch != '_') &&
                                 (ch < '0' || ch > '9')
                                )
                            ) {
                                break;
                            }
                            b.append(ch);
                        }
                        // An empty name, for example after "@ " or ":=", does not end the search;
                        // scanning continues after the character that stopped it.
                        if (b.length() > 0)
                            return b.toString();
                    }
                    break; 
           }
       }
       return null;
   }

   /**
    * Only these four kinds carry business logic here. Any other queriable, and null, gives null.
    */
   private JBusinessLogic getBusinessLogic(JetUQueriable qAble){
       if(qAble == null)
           return null;
       if(qAble instanceof JetUQuery)
           return ((JetUQuery) qAble).getBL();
       if(qAble instanceof JetUProcedure)
           return ((JetUProcedure)qAble).getBL();
       if(qAble instanceof JetUFileQuery)
           return((JetUFileQuery)qAble).getBL();
       if (qAble instanceof JetUUserDataSource) {
            return ((JetUUserDataSource) qAble).getBL();
        }
       return null;
   }
   
   /**
    * collects parameters from demand query before filter
    * @param demandQuery
    * @param collected
    * @throws DSException 
    */
   private void addDemandQueryParameters(JetUDemandQuery demandQuery, Set collected) throws DSException{
       // Names come from the before filter of the demand query's business logic: parameters it
       // depends on directly, and the fields each dependent formula records in getRefParamFld. A
       // ConditionException from the expression toolkit is rethrown as a DSException that keeps
       // only its message.
       JBusinessLogic bL = getBusinessLogic(demandQuery);
       if (bL != null) {
           FilterInfo before = bL.getBCFilterInfo();
           if(before != null){
               try{                    
                   IExpression expression = before.getFilter();
                   String[] pars = ExpressionToolKit.getDependentParNames(expression);
                   if(pars != null){
                       for(int i = 0 ; i< pars.length ; i++){
                           collected.add(pars[i]);
                       }
                   }
                   String[] formulaNames = ExpressionToolKit.getDependentForNames(expression);
                   if(formulaNames != null){
                       for(int i=0; i<formulaNames.length; i++){
                           // The formula names are resolved through the universe, so this needs an
                           // instance that has one. A name that resolves to anything other than a
                           // JetUFormula adds nothing.
                           JetUResourceEntity res = this.universe.getResourceByName(formulaNames[i]);
                           if(res instanceof JetUFormula){
                               Vector vec = ((JetUFormula) res).getRefParamFld();
                               if(vec!=null && vec.size()>0)
                                   collected.addAll(vec);
                           }
                       }
                   }
               }catch(ConditionException e){
                   throw new DSException(e.getMessage());
               }
           }
       }
   }

   /**
    *
    * @param sqlStatement String
    * @return String[]
    */
   public String[] getAllUsedParameters(String sqlStatement) throws DSException{
       // File queries report the names recorded by init. Other queries have sqlStatement scanned
       // and then get names added according to the connection type or, for a hierarchical data
       // source, from its URI. Demand queries also add the parameters of their before filter.
       // Names taken from the text keep their case as written, while those from the statement
       // creator, XML, and web service sources are upper-cased first. The result comes from a set,
       // so its order is not defined.
       Set set = new HashSet();
       if (fileQuery) {
           int count = this.fileQueryParamNames.length;
           for (int i = 0; i < count; i++) {
               set.add(this.fileQueryParamNames[i]);
           }
       } else {
           collectParameterNames(sqlStatement,set);
           if(queriable instanceof JetUQuery){
               // When the statement creator is enabled, every parameter the universe lists for it
               // is reported for this data source, whether or not the text mentions it.
               if(((JetUQuery)queriable).enableSQLStmtCreator.get()){
                   assert(universe != null) : "JetUUniverse is null";
                   JetUParameter[] params = universe.getSQLStmtCreatorParams(dataSourceName);
                   if(params != null){
                       for(int i=0; i<params.length; i++){
                           set.add(params[i].name.get().toUpperCase());
                       }
                   }
               }
               if (queriable instanceof JetUQuery) {
                   JetUQuery squery = ((JetUQuery) queriable);
                   if (squery.getDatabase().getConnection() instanceof JetUXMLConnection) {
                       // For an XML connection, the parameter names of the XML instance source are
                       // added.
                       String[] params = ((JetUXMLConnection) ((JetUQuery)queriable).getDatabase().getConnection()).getXMLMetadata().getInstSource().getParamNames();
                       for (int i = 0; i < params.length; i++) {
                           set.add(params[i].toUpperCase());
                       }
                   }
                   if (squery.getDatabase().getConnection() instanceof JetUWebServiceConnection) {
                       JetUWebServiceConnection wsconn = ((JetUWebServiceConnection) ((JetUQuery)queriable).getDatabase().getConnection());
                       // For a web service connection, the operation connections that match the
                       // query's tables are found, and the parameters of each one's elements are
                       // gathered into a shared vector.
                       JetUWSOperationConnection[] opcs =RawDataQueryTools.getCorrOperationConnection(((JetUQuery)queriable).getPsqlQuery().getPsqlTables(),wsconn);
                       Vector params = new Vector();
                       for(int k=0;k<opcs.length;k++){
                           JetUWSElement[] elements = opcs[k].getWSElements();
                           if(elements!=null){
                               for(int m=0;m<elements.length;m++){
                                   WSElementToolkit.getParameters(elements[m],params,universe,this.dataSourceName);
                               }
                           }   
                       }
                       int size = params.size();
                       for(int i=0;i<size;i++){
                           String prompt = ((String)params.elementAt(i)).toUpperCase();
                           if(!set.contains(prompt)){
                               set.add(prompt);
                           }
                       }
                       Vector fmls = new Vector();
                       Vector fmlparams = new Vector();
                       // Formulas in the connection's security policy can also need parameters, so
                       // they are collected and their parameter names added as well.
                       PrepareInfoTools.collectionFmlsInSecurityPolicy(wsconn,fmls);
                       PrepareInfoTools.getParametersInFormula(fmls,fmlparams,universe,this.dataSourceName);
                       size = fmlparams.size();
                       for(int i=0;i<size;i++){
                           String prompt = ((String)fmlparams.elementAt(i)).toUpperCase();
                           if(!set.contains(prompt)){
                               set.add(prompt);
                           }
                       }
                   }
                   
                   // object driver: collect the parameters of the used tables
                   if (squery.getDatabase().getConnection() instanceof JetUJDBCConnection) {
                       JetUJDBCConnection jdbcconn = (JetUJDBCConnection)squery.getDatabase().getConnection();
                       // This step runs only for JDBC connections that use this exact object
                       // driver class name; any other driver adds nothing here.
                       if (jdbcconn.getConnectionInfo().getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")) {
                           List fieldList = squery.getDBFields();
                           List tables = new ArrayList();
                           // Gathers the distinct table names behind the query's fields, in the
                           // order they first appear.
                           for (int i = 0; i < fieldList.size(); i++) {
                               JetUFldQueryField field = (JetUFldQueryField) fieldList.get(i);
                               if (!tables.contains(field.getTable().getResourceName())) {
                                   tables.add(field.getTable().getResourceName());
                               }
                           }
                           // Maps "objName.objParamName" to each data source parameter that has
                           // both parts set, so a table "Orders" with driver parameter "year"
                           // looks up the key "Orders.year".
                           Vector paramList = universe.getDatabase(dataSourceName).getParameters();
                           ObjectConnection tmpConn = null;
                           Hashtable paramHT = new Hashtable();
                           int size = paramList.size();
                           for (int i = 0; i < size; i++) {
                               JetUParameter par = (JetUParameter) paramList.elementAt(i);
                               String objName = par.objName.get();
                               String paramName = par.objParamName.get();
                               if ((objName != null && objName.length() > 0) && (paramName != null && paramName.length() > 0))
                                   paramHT.put(objName + "." + paramName, par);
                           }
                           for (int i = 0, cnt = tables.size(); i < cnt; i++) {
                               String tableName = (String) tables.get(i);
                               JetUTableView table = jdbcconn.GetTableByResourceName(tableName);
                               Vector tmpParams = null;
                               try {
                                   // A connection is taken for each table. Any failure while
                                   // getting it or its table parameters is ignored, which leaves
                                   // tmpParams null, so that table contributes no names.
                                   tmpConn = (ObjectConnection)ConnectionToolkit.getConnection(jdbcconn);
                                   tmpParams = tmpConn.getTableParameters(tableName);
                               } catch (Exception e) {
                               }
                               JetUParameter param = null;
                               int cntP = tmpParams == null ? 0 : tmpParams.size();
                               for (int j = 0; j < cntP; j++) {
                                   ParameterDesc paramDesc = (ParameterDesc) tmpParams.elementAt(j);
                                   // A table with no links gets its parameters matched by the
                                   // "table.parameter" key. A linked table uses its own bind
                                   // parameter, and names that match neither are skipped.
                                   param = table.isEmptyLinks() ? (JetUParameter) paramHT.get(tableName + "." + paramDesc.name) : table.getBindParameter(paramDesc.name);
                                   if (param != null)
                                       set.add(param.getResourceName());
                               }
                           }
                       }

                   }
               }
           } else if(queriable instanceof JetUHierDataSource){
               JetUHierDataSource hierDataSource = (JetUHierDataSource)queriable;
               // For a hierarchical data source, the parameter names come from the placeholders
               // that URIParameterResolver finds in its URI.
               Vector params = new URIParameterResolver(hierDataSource.getURI()).getParameterNames();
               if(params!=null)
                   set.addAll(params);
           }
       }
       // Runs after either branch, so a demand query adds its filter parameters even when it is a
       // file query.
       if(this.queriable instanceof JetUDemandQuery){
           addDemandQueryParameters((JetUDemandQuery)this.queriable,set);
       }
       String[] params = (String[])set.toArray(SFT.ZERO_STRING_ARRAY);
       return params;
   }

    /**
     * get full string
     * @param str String
     * @return String
     */
   public String getFullString(String str) throws DSException {
       // Expands queries, where portions, fields and formulas. Parameters stay in place so they
       // can later be collected or bound.
       return expandAllReferences(str);
   }

   /**
     * Expand all references in this expression according to the context of this
     * instance. It takes care of all types of references.
     */
    private String expandAllReferences(String str) throws DSException {
        // A null set makes expandReferences start a fresh record of formulas already expanded.
        return expandReferences(str, null);
    }


    /**
     * get full string except formula
     * @param str String
     * @return String
     */
    public String getFullStringExceptFormula(String str) throws DSException{
        // Unlike getFullString, formula references are left as they are. Parameters whose value
        // names another resource are rewritten through expandReference.
        return expandFormulaReferences(str);
    }

    private int referenceKind(String str, String refName) {
        if (str.indexOf(AT_SIGN_REF + refName) != -1)
            return 0;
        if (str.indexOf(AT_SIGN_REF + "\"" + refName + "\"") != -1)
            return 1;
        if (str.indexOf(COLON_REF + refName) != -1)
            return 2;
        if (str.indexOf(COLON_REF + "\"" + refName + "\"") != -1)
            return 3;
        
        return -1;
    }
    
    /**
     * combine all parameter names into set
     * @param str String
     * @param set Set
     */
    private void collectParameterNames(String str, Set set) {
        // Two cursors move through the text. str is the remainder after the latest reference, used
        // by referenceKind. position indexes into origin with a case-insensitive search, so that
        // getReferenceName resumes after that reference. Only names the universe knows for this
        // data source are followed.
        String origin = str;
        String referName = getReferenceName(str, 0);
        int position = 0;
        while (!StringTools.isEmptyString(referName) && str.length() >= str.indexOf(referName) + referName.length()){
            if (universe.getResourceByName(dataSourceName , null , referName) != null) {
                collectReferencedNames(referName, set);
            }
            switch (referenceKind(str, referName)) {
                case 0:
                    // For ":AB and :C", the form is ':' found at 0, so position becomes 0 + 2 = 2,
                    // the last character of AB. The next scan from 2 then finds C instead of AB
                    // again.
                    str = str.substring(str.indexOf(AT_SIGN_REF + referName) + referName.length() + 1);
                    position = StringTools.indexOf4IngnoreCase(origin,
                            AT_SIGN_REF + referName, position)
                            + referName.length();
                    break;
                case 1:
                    // The 3 covers the starter and both quotes, so position lands just after the
                    // closing quote.
                    str = str.substring(str.indexOf(AT_SIGN_REF + "\"" + referName + "\"") + referName.length() + 3);
                    position = StringTools.indexOf4IngnoreCase(origin,
                            AT_SIGN_REF + "\"" + referName + "\"", position)
                            + referName.length() + 3;
                    break;
                case 2:
                    str = str.substring(str.indexOf(COLON_REF + referName) + referName.length() + 1);
                    position = StringTools.indexOf4IngnoreCase(origin,
                            COLON_REF + referName, position)
                            + referName.length();
                    break;
                case 3:
                    str = str.substring(str.indexOf(COLON_REF + "\"" + referName + "\"") + referName.length() + 3);
                    position = StringTools.indexOf4IngnoreCase(origin,
                            COLON_REF + "\"" + referName + "\"", position)
                            + referName.length() + 3;
                    break;
            }
            referName = getReferenceName(origin, position);
        }
    }
    
    /**
     * Expand references according to the context of this instance.
     */
    private String expandReferences(String str, HashSet referencedParameters) throws DSException {
        // output collects the replacements, while inputRemain is the untouched source advanced
        // past each reference. Names are therefore visited in their source order even though
        // output changes under them. Each name the universe knows as a resource, and each name it
        // knows as a queriable, triggers an expansion of output.
        String output = str;
        String inputRemain = str;
        String referName = getReferenceName(str, 0);
        // The set records formulas already expanded. A formula met again is then replaced by an
        // empty string instead of being expanded again, which stops formulas that refer to each
        // other.
        if (referencedParameters == null)
            referencedParameters = new HashSet();
        while (referName != null) {
            if (universe.getResourceByName(dataSourceName , null , referName) != null) {
                output = expandParameter(output, referName, referencedParameters);
            }
            if (universe.getQueriableByResourceName(dataSourceName, referName) != null) {
                output = expandParameter(output, referName, referencedParameters);
            }
            // The cut is made after the first case-sensitive occurrence of the bare name (and
            // after its closing quote when quoted), so scanning continues past the reference.
            inputRemain = inputRemain.substring(referenceEnd(inputRemain, referName));
            referName = getReferenceName(inputRemain, 0);
        }
        return output;
    }

    /**
     * Expands the references found in str, leaving formulas intact.
     * Each expansion builds on the result of the previous one.
     */
    private String expandFormulaReferences(String str) throws DSException{
        // Works like expandReferences, but each known name goes through expandReference, which
        // keeps formulas and rewrites parameters that point to other resources.
        String output = str;
        String inputRemain = str;
        String referName = getReferenceName(str, 0);
        while (referName != null){
            if (universe.getResourceByName(dataSourceName , null , referName) != null) {
               output = expandReference(output, referName);
            }
            inputRemain = inputRemain.substring(referenceEnd(inputRemain, referName));
            referName = getReferenceName(inputRemain,0);
        }
        return output;
    }

    /**
     * Gives the index just past the first case-sensitive occurrence of the name, including its
     * closing quote when it is quoted. In x @"My Name" y, the name starts at 4 after a quote at 3,
     * end is 11 where the other quote stands, so 12 is returned.
     */
    private static int referenceEnd(String str, String refName) {
        int start = str.indexOf(refName);
        int end = start + refName.length();
        if (start > 0 && str.charAt(start - 1) == QUOTE && end < str.length() && str.charAt(end) == QUOTE)
            end++;
        return end;
    }
    
    private String replaceReference(String str, char starter, String name, String replacefor, boolean unified) {
        if (unified) {
            return StringTools.replaceAllIngnoreCase(
                            StringTools.replaceAllIngnoreCase(
                                    str, starter + quoteIfSpaced(name), " ( " + replacefor + " ) "),
                    starter + "\"" + name + "\"", " ( " + replacefor + " ) ");
        } else {
            return StringTools.replaceAllIngnoreCase(
                            StringTools.replaceAllIngnoreCase(
                                    str, starter + quoteIfSpaced(name), replacefor),
                    starter + "\"" + name + "\"", replacefor);
        }
    }

    /**
     * Replace this reference with its content.
     * @param simpleExp String
     * @param prompt String
     * @param ref HashSet
     * @return String
     */
    private String expandParameter(String simpleExp, String prompt, HashSet ref) throws DSException {
        // Surrounding quotes and one leading '@' or ':' are removed only for the container lookup.
        // The replacements still use prompt as it was passed.
        String promptName = StringTools.removeChar4BeginAndEnd(prompt, QUOTE);
        if (promptName.startsWith(String.valueOf(COLON)) ||
            promptName.startsWith(String.valueOf(AT_SIGN))) {
            promptName = promptName.substring(1);
        }
        //realValue
        String realValue = null;
        if(resourceContainer.containsIgnoreCase(promptName.trim())){
            realValue = resourceContainer.getStringValue();
            // Parameters are never replaced here, so their placeholders survive for collection and
            // binding.
            if (!resourceContainer.wasParameter()) {
                if (resourceContainer.wasQuery()) {
                        // A referenced query is inlined in parentheses, and only in its '@' form.
                        // The result is expanded again with the same set, and the instance is
                        // marked as holding a sub query.
                        this.bindParameter = true;
                        realValue = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, true);
                        simpleExp = expandReferences(realValue, ref);
                } else if (resourceContainer.wasFormula()) {
                    // A formula already expanded in this pass is removed in both its '@' and ':'
                    // forms.
                    if(ref.contains(prompt)) {
                        simpleExp = replaceReference(simpleExp, AT_SIGN_REF, prompt, "", false);
                        simpleExp = replaceReference(simpleExp, COLON_REF, prompt, "", false);
                    }else if(StringTools.isEmptyStringWithTrim(realValue)) {
                        String result = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                        result = replaceReference(result, COLON_REF, prompt, realValue, false);
                        ref.add(prompt);
                        return result;
                    }else {
                        // The formula's own text is expanded with a new tracking set and then
                        // substituted for both reference forms.
                        realValue = expandReferences(realValue, null);
                        simpleExp = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                        simpleExp = replaceReference(simpleExp, COLON_REF, prompt, realValue, false);
                        ref.add(prompt);
                    }
                } else if (resourceContainer.wasWherePortion()) {
                    // A where portion is spliced in without parentheses, and only in its '@' form,
                    // and the result is expanded again with the same set.
                    realValue = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                    simpleExp = expandReferences(realValue, ref);
                } else if (resourceContainer.wasField()) {
                    // A field reference written with '@' is replaced by an empty string.
                    simpleExp = replaceReference(simpleExp, AT_SIGN_REF, prompt, "", false);
                    simpleExp = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                } else {
                    throw new RuntimeException("Unknow the mapping name type, mapping name is :"+realValue.trim());
                }
            }// else leave them intact for formatted output
        } //else leave them intact for formatted output

        return simpleExp;
    }

    
    /**
     * When the name is a parameter whose value is itself a name known to the container, the
     * reference is rewritten according to that resource's kind, and expansion continues by
     * recursion with the resolved text. A parameter whose value is not such a name is left
     * untouched. Other resources are handled as in expandParameter, except that formulas stay and
     * the follow-up goes through full expansion.
     */
    private String expandReference(String simpleExp, String prompt) throws DSException {
        String promptName = StringTools.removeChar4BeginAndEnd(prompt, QUOTE);
        if (promptName.startsWith(String.valueOf(COLON)) ||
            promptName.startsWith(String.valueOf(AT_SIGN))) {
            promptName = promptName.substring(1);
        }
        //realValue
        String realValue = null;
        if(resourceContainer.containsIgnoreCase(promptName.trim())){
            realValue = resourceContainer.getStringValue();
            if (resourceContainer.wasParameter()) {
                if(resourceContainer.containsIgnoreCase(realValue.trim())){
                    String atString = resourceContainer.getStringValue();
                   if (resourceContainer.wasQuery()) {
                        this.bindParameter = true;
                        realValue = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                        simpleExp = expandReference(realValue, atString);
                    } else if (resourceContainer.wasFormula()) {
                        // Formulas are preserved in this mode, so the text is returned unchanged.
                        return simpleExp;
                    } else if (resourceContainer.wasParameter()) {
                        // A parameter that points to another parameter is replaced in both forms,
                        // inside parentheses.
                        simpleExp = replaceReference(simpleExp, COLON_REF, prompt, realValue, true);
                        simpleExp = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, true);
                        simpleExp = expandReference(simpleExp, atString);
                    } else if (resourceContainer.wasWherePortion()) {
                        realValue = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                        simpleExp = expandReference(realValue, atString);
                    } else if (resourceContainer.wasField()) {
                        simpleExp = replaceReference(simpleExp, AT_SIGN_REF, prompt, "", false);
                        simpleExp = expandReference(simpleExp, atString);
                    } else {
                        throw new RuntimeException("Unknow the mapping name type, mapping name is :"+realValue.trim());
                    }
                }
            } else if (resourceContainer.wasQuery()) {
                this.bindParameter = true;
                realValue = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                // Full expansion of the inlined query also expands the formulas it contains, since
                // expandAllReferences goes through expandParameter.
                simpleExp = expandAllReferences(realValue);
            } else if (resourceContainer.wasFormula()) {
                return simpleExp;
            } else if (resourceContainer.wasWherePortion()) {
                realValue = replaceReference(simpleExp, AT_SIGN_REF, prompt, realValue, false);
                simpleExp = expandAllReferences(realValue);
            } else if (resourceContainer.wasField()) {
                simpleExp = replaceReference(simpleExp, AT_SIGN_REF, prompt, "", false);
                simpleExp = expandAllReferences(simpleExp);
            } else {
                throw new RuntimeException("Unknow the mapping name type, mapping name is :"+realValue.trim());
            }

        } //else leave them intact for formatted output

        return simpleExp;
    }
    
    /**
     * check the container about the prompt:
     *     1. if it is a parameter, just add it into collection;
     *     2. if it is a query, collect all parameters in its sql statement;
     *     3. if it is a formula or a wherePortion, recursive collect;
     * @param prompt String
     * @param set Set
     */
    private void collectReferencedNames(String prompt, Set set) {
        // Fields contribute nothing. A parameter is recorded with its quotes and surrounding
        // spaces removed. A query, formula or where portion is scanned in turn through
        // collectParameterNames, so the parameters of nested resources are found as well.
        String promptName = StringTools.removeChar4BeginAndEnd(prompt, QUOTE);
        if(resourceContainer.containsIgnoreCase(promptName.trim())){
            if (resourceContainer.wasField()) {
                return; // for field name
            }
            if(resourceContainer.wasParameter()) {
                set.add(promptName.trim());
            } else if (resourceContainer.wasQuery()) {
                collectParameterNames(resourceContainer.getStringValue(), set);
            } else if (resourceContainer.wasFormula()) {
                collectParameterNames(resourceContainer.getStringValue(), set);
            } else if (resourceContainer.wasWherePortion()) {
                collectParameterNames(resourceContainer.getStringValue(), set);
            } else
                throw new RuntimeException("Unknow the mapping name type, mapping name is :"+promptName.trim());
        } //else leave them intact for formatted output
    }

    
    /**
     * Only a space after the first character counts, so "My Name" becomes "\"My Name\"" while a
     * name with just a leading space is left as it is.
     */
    private String quoteIfSpaced(String mapName) {
        if (mapName.indexOf(" ") > 0) {
            return QUOTE + mapName + QUOTE;
        }
        return mapName;
    }

    public boolean isSQLQuery(){
        return this.sqlQuery;
    }

    public boolean isProcedureQuery(){
        return this.procedureQuery;
    }

    /**
     * Procedure parameters come from the container's listing for this data source and query, not
     * from any text scan.
     */
    public String[] getParameterNamesInProcedureQuery(){
        return ResourceContainer.getProcedureParameterNames(universe,
                                                             this.dataSourceName,this.queryName);
    }

    public boolean isUDSQuery(){
        return this.udsQuery;
    }

    public String[] getParameterNamesInUDSQuery() throws DSException{
        // The UDS parameter string is scanned like SQL text for references.
        return getAllUsedParameters(((JetUUserDataSource)this.queriable).getParameter());
    }
    
    public String[] getParameterNamesInHDSQuery() throws DSException {
        // No text is scanned. For a hierarchical data source the names come from its URI, plus
        // demand query filter parameters when the query is a demand query.
        return getAllUsedParameters("");
    }

    public boolean isHDSQuery(){
        return hierDataSource;
    }
    
    /**
     * Names containing ':' or '@' are quoted so they cannot be mistaken for starters, so "a:b"
     * becomes "\"a:b\"". Other names are returned as they are.
     */
    public static String quatoWhenNeeded(String mapName) {
        if (mapName.indexOf(COLON) == -1 && mapName.indexOf(AT_SIGN) == -1) {
            return mapName;
        } else {
            return QUOTE + mapName + QUOTE;
        }
    }

    /**
     * Returns the bindParameter.
     * @return boolean
     */
    public boolean isContainsSubQuery() {
        // True once any expansion has inlined a referenced query, including the expansion done
        // while constructing an SQL query.
        return bindParameter;
    }


}
