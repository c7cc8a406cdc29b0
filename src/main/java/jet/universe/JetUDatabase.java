/*
 * Holds one database node of a universe. Its children are connections, queries, where portions,
 * user and hierarchical data sources, formulas, summaries, parameters and access lists, kept in
 * the inherited child list; named fields and formulas are also reachable through a map table keyed
 * by upper-cased name. Most add methods reject a clashing name, attach the child and then call its
 * InitAfterCreate, while lookups either scan the children case-insensitively or go through the map
 * table. Formula work runs as beforeParseFormulas, collecting report formulas, checking or
 * compiling them, then afterParseFormulas; generateFormulaCodes wraps this and names the generated
 * Java class from the universe file name, this database's name and a numeric index tied to a
 * static maximum shared by all instances. InitAfterLoad restores that index and rebuilds the map
 * table, the queries and the cascading parameter queries after a load.
 */
package jet.universe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datasource.JRUDSNameChecker;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.ElementNode;

import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.EnhancedDataSourceInfo;

public class JetUDatabase extends JetUResourceContainer implements FormulaContainer, JRUDSNameChecker,FormulaCompilerListener {
	/**
	 * Package prefix put before generated formula class names by getCurFormulasFullClassName;
	 * updateFormulaNames writes the same text as a literal when it stores javaFrmulaName.
	 */
	public static final String strFormulaPackage = "jet.formula.javaformula.";
	public static final String strFormulaClassSuffix = "_formula";
	public static final String strJavaFileExtension = ".java";
	/**
	 * Extension of the compiled counterpart of a generated formula file; updateFormulaNames
	 * deletes the file with this extension together with the old .java file.
	 */
	public static final String strClassFileExtension = ".c_";
	public static final String DEFAULT_NAME = "Default";
	public JetUDatabase() {
		super();
	}
	public JetUDatabase(String s, String s1) {
		super(s, s1);
	}
	/**
	 * Sets up a newly created database: the temporary directory for generated files and a
	 * class-name prefix derived from the universe file name. formulaIndex keeps its initial value
	 * of 0 here.
	 */
	public void InitAfterCreate() {
		tempPath = ReportEnv.temporaryPath;
		// An empty tempPath makes generated file names relative to the working directory, because
		// the path is joined to the file name by plain string concatenation.
		tempPath = tempPath == null ? "" : tempPath;
		resetFormulaClassName();
	}
	/**
	 * Restores runtime state after a database has been read back. The order matters: naming and
	 * formula-index recovery come first, then connection info, then the map table, then the
	 * queries that add their fields to it, and last the parameters, which may add built-in queries
	 * of their own.
	 */
	public void InitAfterLoad() {
		// A database loaded with an empty resource name gets the name "Data Source 1" and is
		// flagged as the default database.
		if (this.getResourceName().equalsIgnoreCase("")){
			this.setResourceName("Data Source 1");
			isDefaultDB.set(true);
		}
		// Clearing both flags means a freshly loaded database keeps using the formula class named
		// in javaFrmulaName until a formula change or a check run sets needGenerateJava again.
		formulaModified = false;
		needGenerateJava = false;
		tempPath = ReportEnv.temporaryPath;
		tempPath = tempPath == null ? "" : tempPath;
		// The index is taken from the stored full class name by getNameCount; a negative result is
		// clamped to 0 so it can be appended to file names.
		String javaFormula = javaFrmulaName.get();
		formulaIndex = getNameCount(javaFormula);
		if (formulaIndex < 0)
			formulaIndex = 0;
		// maxFormulaIndex is static, so after loading several databases it holds the largest index
		// seen, and the next generated class gets a number above all of them.
		maxFormulaIndex = Math.max(formulaIndex, maxFormulaIndex);
		// Recovers the prefix from the stored class name; if nothing was stored the prefix stays
		// null and is rebuilt from the universe file name.
		setFormulaClassFromName(javaFormula);
		if (formulaClassPrefix == null)
			resetFormulaClassName();

		// Refreshes connection support information. SQL and driver-loading failures are ignored so
		// a database whose connection cannot be reached still finishes loading.
		JetUConnection conn = getConnection();
		if (conn != null) {
			try {
				conn.updateSupportInfo();
			} catch (SQLException e) {
			} catch (ClassNotFoundException e) {
			}
		}
		// The database's own fields go into the map table before refreshQueries adds each query's
		// fields to the same table.
		populateMapTable();
		refreshQueries();
		// Runs last because checkParameters may add built-in cascade queries through addQuery,
		// whose name check relies on the queries already being in place.
		checkParameters();
		
	}
	/**
	 * Detaches each parameter from the query that was created for it at run time. A JetUQuery
	 * target is removed from this database and a JetUFileQuery target from the connection; in both
	 * cases the parameter's run-time query name is cleared so it is not resolved again.
	 */
	void unlinkRunTimeRefs() {
		//解除Parameter与其运行时生成的Query之间的绑定
		Vector vc = getChildren();
        for (int i = 0; i < vc.size(); i++) {
            if (vc.get(i) instanceof JetUParameter) {
                JetUParameter param = (JetUParameter) vc.get(i); //then remove surrounding queries
                // A null name means this parameter has no run-time query to detach.
                String queriableName = param.getRunTimeRefedQueryName();
                if (queriableName != null) {
                    JetUQueriable resource = getQueriableByResourceName(queriableName);
                    if (resource instanceof JetUQuery) {
                    	JetUQuery deletedQuery = (JetUQuery)resource;
                        // The query is removed from the child list before its children are
                        // inspected; the loop below only writes debug lines about them.
                        removeQuery(deletedQuery);
                        Vector children = deletedQuery.getChildren();
                        JetObject theChild;
                        // The parent hash is reported as the text "null" when the removed query no
                        // longer has a parent.
                        for (int j=0,n = children.size();  j < n; j++) {
                            theChild = (JetObject) children.elementAt(j);
                            String parentHashCode = "null";
                            if(deletedQuery.getParent()!=null) {
                            	parentHashCode = deletedQuery.getParent().hashCode()+"";
                            }                  
                            if(theChild instanceof JetRptPsqlQuery) {
                                LOG.debug("remove query  :"+deletedQuery.hashCode()+",parent  :"+parentHashCode+",child(JetRptPsqlQuery) instanceName:"+theChild.getInstNameDirectly());
                            }                             
                            }                             
                        param.setRunTimeRefedQueryName(null);
                    }
                    // File queries are owned by the connection rather than by this database, so
                    // they are removed through the connection.
                    if (resource instanceof JetUFileQuery){
                    	JetUFileQuery deletedQuery = (JetUFileQuery)resource;
                    	this.getConnection().removeFileQuery(deletedQuery);
                    	param.setRunTimeRefedQueryName(null);
                    }
                }
            }
        }
        
        // Second pass over the children that remain: queries rebuild their psql query object and
        // connections drop their run-time links.
        JetObject node = null;
        vc = this.getChildren();
        int cnt = vc.size();
        for(int i =0;i<cnt;i++){
            node = (JetObject) vc.elementAt(i);
            if(node instanceof JetUQuery)
            	((JetUQuery)node).refreshPsqlQueryObject();
            else if(node instanceof JetUConnection){
            	JetUConnection conn = (JetUConnection)node;    
            	 conn.releaseRuntimeLinks();            
            }
        }
    }
	/**
	 * Fills the map table with this container's own fields through the inherited
	 * addFieldsToMapTable.
	 */
	void populateMapTable() {
		addFieldsToMapTable(mapTable);
	}
	
	/**
	 * For every JetUQuery child, built-in parameter queries included, resolves its psql query and
	 * then registers the query's fields in the shared map table.
	 */
	void refreshQueries() {
		Vector vc = this.getChildren();
		JetObject node = null;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			node = (JetObject) vc.elementAt(i);
			if(node instanceof JetUQuery){
				JetUQuery query = (JetUQuery) node;
				query.resolvePsqlQuery(); 
				query.addFieldsToMapTable(mapTable);
			}
		}				
	}

	/**
	 * Validates every parameter against the default locale and creates missing built-in queries
	 * for cascading ones. The try block encloses the whole loop, so an InvalidParameterException
	 * from one parameter stops the checks and query creation for all the parameters after it, and
	 * the exception is then dropped.
	 */
	void checkParameters() {
		try {
			Vector vc = getChildren();
			JetObject obj;
			int cnt = vc.size();
			for(int i =0;i<cnt;i++){
				obj = (JetObject) vc.elementAt(i);
				if(obj instanceof JetUParameter){
					((JetUParameter) obj).checkParameter(ParamDesc.defaultLocale);
					JetUParameter param = (JetUParameter) obj;
					if(param.isCascading.get()){
						if(param.getCascadParamBindQueryName()=="") {
							// A built-in query is created from the parameter itself; addQuery
							// skips it when a queriable of the same name already exists.
							JetUParamBuildInUQuery sysQuery = param.createCascadParamRefedQuery(param);
							if(sysQuery!=null)
								this.addQuery(sysQuery);
						}						
					}					
				}
			}
		} catch (InvalidParameterException e) {
		}
	}
	
	/**
	 * Keys are upper-cased resource names; every lookup in this class upper-cases the name first,
	 * which makes mapping names case-insensitive.
	 */
	protected transient UMapTable mapTable = new UMapTable();
	/**
	 * Global variable table for formula parsing; beforeParseFormulas recreates it if it is null
	 * and clears it before each parse.
	 */
	transient private VarsTable gVarTable = new VarsTable();
	/**
	 * Directory prefix for generated formula files, copied from ReportEnv.temporaryPath.
	 */
	String tempPath = null;
	/**
	 * Persisted property holding the full class name of the last generated formula class;
	 * InitAfterLoad reads it back to recover the prefix and the index.
	 */
	public JetString javaFrmulaName = new JetString(this, "JavaFormulaName");
	/**
	 * First part of the generated class name, always ending in "_formula" when set by this class.
	 */
	String formulaClassPrefix = null;
	/**
	 * Static: shared by every database in the JVM, and used so a regenerated class gets a number
	 * higher than any index already in use.
	 */
	private static int maxFormulaIndex = 0;
	/**
	 * Number appended to the current formula class and file name.
	 */
	private int formulaIndex = 0;
	/**
	 * Set when a formula is removed or FormulaModified is called; callers reset it through
	 * setFormulaModified.
	 */
	private boolean formulaModified = false;
	/**
	 * When true, the next generateFormulaCodes writes a new class at maxFormulaIndex + 1 instead
	 * of overwriting the current one.
	 */
	private boolean needGenerateJava = false;
	private boolean aclNameChanged = false;
	private static JRLogger LOG = JRLogger.getLogger(JetUDatabase.class.getName());
	/**
	 * Takes the text after the last '.' up to and including the last "_formula". For example
	 * "jet.formula.javaformula.Rpt_formulaDB3" gives "Rpt_formula". A null or empty name leaves
	 * the prefix unchanged.
	 */
	void setFormulaClassFromName(String className) {
		if (className != null && !className.equals(""))
			formulaClassPrefix = className.substring(className.lastIndexOf('.') + 1, className.lastIndexOf(strFormulaClassSuffix) + strFormulaClassSuffix.length());
	}
	/**
	 * Builds the prefix from the universe file name: toSafeIdentifier first turns invalid
	 * characters into '_', then escapeIdentifierChars replaces characters above code 256 with
	 * their decimal code. "C:/rpt/a.cat" becomes "C__rpt_a_cat_formula".
	 */
	void resetFormulaClassName() {
		String name = escapeIdentifierChars(toSafeIdentifier(getUniverse().getFullFileName()));
		// Without a file name, the current time in milliseconds is used to get a prefix that
		// differs from earlier runs.
		if (name == null)
			formulaClassPrefix = "Formular" + System.currentTimeMillis() + strFormulaClassSuffix;
		else
			formulaClassPrefix = name + strFormulaClassSuffix;
	}
	/**
	 * Adds child to this resource container.
	 * 
	 * @param child
	 *            JetUResourceEntity.
	 * @param afterIndex
	 *            int
	 * @return JetObject the added child
	 */
	public JetObject add(JetObject child, int afterIndex) {
		super.add(child, afterIndex);
		return child;
	}

	/**
	 * Removing a formula, or a summary since it is a formula too, marks the formulas as modified
	 * so the next code generation writes a class with a new index.
	 */
	public JetObject remove(JetObject child) {
		super.remove(child);
		if (child instanceof JetUFormula)
			FormulaModified();
		return child;
	}

	/**
	 * The parent of a database is assumed to be its universe; the cast fails for any other parent.
	 */
	public JetUUniverse getUniverse() {
		return (JetUUniverse) this.getParent();
	}
	public UMapTable getMapTable() {
		return mapTable;
	}
	/**
	 * Builds a JDBC connection and attaches it. Returns null when the driver class cannot be
	 * loaded, when the connection constructor throws SQLException, or when the name is already
	 * used by a connection of this database.
	 */
	public JetUConnection addConnection(String name, String desc, String JDBCName, String uid, String pwd,int dbType, String driveClass) {
		JetUJDBCConnection conn = null;
		try {
			conn = new JetUJDBCConnection(name, desc, JDBCName, uid, pwd, dbType, driveClass);
			if (!addConnection(conn))
				conn = null;

		} catch (SQLException ex) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
		return conn;
	}
	/**
	 * Connection names are compared case-insensitively through getConnectionByResourceName.
	 * InitAfterCreate runs only after the connection has been attached to this database.
	 */
	public boolean addConnection(JetUConnection connectionObj) {
		if (!IsConnectionNameExist(connectionObj.getResourceName())) {
			add(connectionObj);
			connectionObj.InitAfterCreate();
			this.aclNameChanged = true;
			return true;
		} else
			return false;
	}
	public boolean removeConnection(JetUConnection connection) {
		this.remove(connection);
		this.aclNameChanged = false;
		return true;
	}
	/**
	 * The loop breaks at the first connection child, so the returned vector holds at most one
	 * element and getConnection returns that one.
	 */
	public Vector getConnections() {
		Vector connections = new Vector();
		Vector vc = getChildren();
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if(obj instanceof JetUConnection){
				connections.addElement((JetUConnection) obj);
				break;
			}
		}
		return connections;
	}

	/**
	 * Returns the first connection child, or null when there is none.
	 */
	public JetUConnection getConnection() {
		Vector cs = getConnections();
		if (cs.size() > 0)
			return (JetUConnection) cs.elementAt(0);
		else
			return null;

	}

	public JetUConnection getConnectionByResourceName(String connectionName) {
    	Vector vc = getChildren();	
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if(obj instanceof JetUConnection && ((JetUConnection)obj).getResourceName().equalsIgnoreCase(connectionName)){
				return (JetUConnection) obj;
			}
		}
		return null;
		
	}
	/**
	 * Returns the new query, or null when its name clashes with an existing queriable.
	 */
	public JetUQuery addQuery(String name, RptPsqlQuery psqlQuery) {
		JetUQuery query = new JetUQuery(name, psqlQuery);
		if (this.addQuery(query))
			return query;
		else
			return null;
	}
	/**
	 * IsQueryNameExist searches all queriables, so a query cannot take the name of a file query,
	 * procedure, user data source or hierarchical data source either.
	 */
	public boolean addQuery(JetUQuery query) {
		if (!IsQueryNameExist(query.getResourceName())) {
			if (LOG.isDebugEnabled())
			{
				LOG.debug("catalog "+this.getUniverse().hashCode()+" add query  :"+query.hashCode());			
			}
			add(query);
			query.InitAfterCreate();
			return true;
		} else
			return false;
	}

	/**
	 * Returns false when no query matches the name, and true once one has been removed.
	 */
	public boolean removeQuery(String resourceName) {
		JetUQuery q = GetQueryByResourceName(resourceName);
		if (q != null)
			return removeQuery(q);
		else
			return false;
	}

	/**
	 * The debug line records the universe's and the query's hashes before the removal.
	 */
	public boolean removeQuery(JetUQuery jetQuery) {
		if(LOG.isDebugEnabled()){
            String parentHashCode = "null";
        	if(jetQuery.getParent()!=null) {
        		parentHashCode = jetQuery.getParent().hashCode()+ "";       		
        	}  
            LOG.debug("catalog "+this.getUniverse().hashCode()+" remove query  :"+jetQuery.hashCode()+",parent  :"+parentHashCode);
        }  
		this.remove(jetQuery);
		return true;
	}
	/**
	 * Copies the node and registers the copy as a query, summary or formula according to its
	 * class. The copy is returned whatever the outcome of the add, so a copy whose name is already
	 * taken comes back without being attached.
	 */
	public JetUDBTreeNode makeCopy(JetUCloneable cloneObj) {
		JetUDBTreeNode newUObj = cloneObj.copy();
		if (newUObj instanceof JetUQuery) {
			JetUQuery q = (JetUQuery) newUObj;
			this.addQuery(q);
		} else if (newUObj instanceof JetUSummary) {
			JetUSummary sum = (JetUSummary) newUObj;
			this.addSummary(sum);
		} else if (newUObj instanceof JetUFormula) {
			JetUFormula formula = (JetUFormula) newUObj;
			this.addFormula(formula);
		}
		return newUObj;
	}

	/**
	 * Built-in parameter queries (JetUParamBuildInUQuery) are left out, so callers see only
	 * user-defined queries.
	 */
	public Vector getQueries() {
		Vector queries = new Vector();
		JetObject obj;
		Vector vc = getChildren();
		JetUQuery query;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUQuery && !(obj instanceof JetUParamBuildInUQuery)) {
				query = (JetUQuery) obj;
				queries.addElement(query);
			}
		}
		return queries;
	}
	/**
	 * Unlike getQueries, this lookup also finds built-in parameter queries; the first
	 * case-insensitive match in child order wins.
	 */
	public JetUQuery GetQueryByResourceName(String queryName) {
		Vector vc = getChildren();
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUQuery && ((JetUQuery)obj).getResourceName().equalsIgnoreCase(queryName) )
				return (JetUQuery) obj;
		}
		return null;

	}
	/**
	 * Returns null when the where-portion name already exists.
	 */
	public JetUWherePortion addWherePortion(String name, String desc, String whereStr) {
		JetUWherePortion wherePortion = new JetUWherePortion(name, desc, whereStr);
		if (this.addWherePortion(wherePortion))
			return wherePortion;
		else
			return null;
	}
	/**
	 * Where-portion names are checked only against other where portions.
	 */
	public boolean addWherePortion(JetUWherePortion wherePortion) {
		if (!IsWherePortionNameExist(wherePortion.getResourceName())) {
			add(wherePortion);
			wherePortion.InitAfterCreate();
			return true;
		} else
			return false;
	}

	/**
	 * Returns false when no where portion carries that name.
	 */
	public boolean removeWherePortion(String resourceName) {
		JetUWherePortion wherePortion = this.getWherePortionByResourceName(resourceName);
		if (wherePortion != null)
			return removeWherePortion(wherePortion);
		else
			return false;
	}


	public boolean removeWherePortion(JetUWherePortion wherePortion) {
		this.remove(wherePortion);
		return true;
	}

	public Vector getWherePortions() {
		Vector wherePortions = new Vector();
		Vector vc = getChildren();
		JetObject obj;
		JetUWherePortion wherePortion;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUWherePortion) {
				wherePortion = (JetUWherePortion) obj;
				wherePortions.addElement(wherePortion);
			}
		}

		return wherePortions;
	}
	public JetUWherePortion getWherePortionByResourceName(String resourceName) {
		Vector vc = getChildren();
		JetObject obj;
		JetUWherePortion wherePortion;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUWherePortion) {
				wherePortion = (JetUWherePortion) obj;
				if (wherePortion.getResourceName().equalsIgnoreCase(resourceName) )
					return wherePortion;
			}
		}
		return null;
	}
	

	
	public boolean removeHierDataSource(JetUHierDataSource hds) {
		this.remove(hds);
		return true;
	}
	/**
	 * Wraps the root element in a new hierarchical data source and attaches it; addHierDataSource
	 * never fails, so the result is never null.
	 */
	public JetUHierDataSource addHierDataSource(ElementNode rootNode,
			String resourceName) {
		JetUHierDataSource hds = new JetUHierDataSource(rootNode, resourceName);
		if (this.addHierDataSource(hds))
			return hds;
		else
			return null;
	}

	/**
	 * Unlike the other add methods, a clashing name does not reject the source: a free name is
	 * chosen and true is returned.
	 */
	public boolean addHierDataSource(JetUHierDataSource hds) {	
		if (!IsQueryNameExist(hds.getResourceName())) {
			add(hds);
			hds.InitAfterCreate();
			return true;
		} 
		
			// Numbers are appended to the original name, not to the previous attempt: if "Orders"
			// and "Orders1" exist, the candidates are "Orders1" and then "Orders2", which is used.
			String hdsName = hds.getResourceName();
			String newHdsName = hdsName;
			int i = 1;
			while (IsQueryNameExist(newHdsName)) {
				newHdsName = hdsName+(i++);
			}
			hds.setResourceName(newHdsName);
			add(hds);
			hds.InitAfterCreate();
			return true;
	}		
		
	

	/**
	 * Returns null when the new data source's name is already used by any queriable.
	 */
	public JetUUserDataSource addDataSource(EnhancedDataSourceInfo dsInfo) {
		JetUUserDataSource dataSource = new JetUUserDataSource(dsInfo);
		if (this.addDataSource(dataSource))
			return dataSource;
		else
			return null;
	}
	
	public JetUUserDataSource addDataSource(DataSourceInfo dataSource) {
		JetUUserDataSource uDataSource = new JetUUserDataSource(dataSource);
		if (this.addDataSource(uDataSource))
			return uDataSource;
		else
			return null;
	}
	

	/**
	 * The name is checked against all queriables, not only user data sources.
	 */
	public boolean addDataSource(JetUUserDataSource dataSource) {
		if (!IsQueryNameExist(dataSource.getResourceName())) {
			add(dataSource);
			dataSource.InitAfterCreate();
			return true;
		} else
			return false;
	}
	/**加入数据源,重名时不加入.*/
	public boolean addDataSourceAfterInit(JetUUserDataSource dataSource){
		if (!IsQueryNameExist(dataSource.getResourceName())) {
			add(dataSource);
			dataSource.InitAfterCreate();
			return true;
		} else
			return false;
	}
	/**加入数据源,重名时不加入.*/
	public boolean addHierDataSourceAfterInit(JetUHierDataSource hDataSource){
		if (!IsQueryNameExist(hDataSource.getResourceName())) {
			add(hDataSource);
			hDataSource.InitAfterCreate();
			return true;
		} else
			return false;
	}
	
	/**
	 * Returns false when no user data source has that name.
	 */
	public boolean removeDataSource(String uDSName) {
		JetUUserDataSource uds = this.getDataSourceByResourceName(uDSName);
		if (uds != null)
			return this.removeDataSource(uds);
		else
			return false;
	}

	public boolean removeDataSource(JetUUserDataSource dataSource) {
		this.remove(dataSource);
		return true;
	}


	/**
	 * Case-insensitive scan over user data sources only.
	 */
	public JetUUserDataSource getDataSourceByResourceName(
			String dataSourceName) {
		Vector vc = getChildren();
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUUserDataSource &&  ((JetUUserDataSource)obj).getResourceName().equalsIgnoreCase(dataSourceName))
				return (JetUUserDataSource) obj;
		}
		return null;
	}
	public boolean removeHierDataSource(String hds) {
		JetUHierDataSource hierDS = this.getHierDataSourceByResourceName(hds);
		if (hierDS != null)
			return this.removeHierDataSource(hierDS);
		else
			return false;
	}

	/**
	 * Case-insensitive scan over hierarchical data sources only.
	 */
	public JetUHierDataSource getHierDataSourceByResourceName(
			String dataSourceName) {
		Vector vc = getChildren();
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUHierDataSource &&  ((JetUHierDataSource)obj).getResourceName().equalsIgnoreCase(dataSourceName))
				return (JetUHierDataSource) obj;
		}
		return null;
	}
	
	/**
	 * User data sources in child order.
	 */
	public Vector getDataSources() {
		Vector dataSources = new Vector();
		Vector vc = getChildren();
		JetUUserDataSource dataSource;
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUUserDataSource) {
				dataSource = (JetUUserDataSource) obj;
				dataSources.addElement(dataSource);
			}
		}

		return dataSources;
	}
	
	public Vector getHierDataSources() {
		Vector dataSources = new Vector();
		Vector vc = getChildren();
	
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUHierDataSource) {
				dataSources.addElement(obj);
			}
		}

		return dataSources;
	}
	/**
	 * Gathers the where formulas of all hierarchical data sources into one vector; sources
	 * returning null or an empty vector add nothing.
	 */
	public Vector getHDSFormulas() {
		Vector HDS = getHierDataSources();
		Vector formulas = new Vector();
		for (int i = 0; i < HDS.size(); i++) {
			JetUHierDataSource h = (JetUHierDataSource) HDS.elementAt(i);
			Vector f = h.getWhereFormulas();
			if (f != null && f.size() > 0) {
				formulas.addAll(f);
			}
		}
		return formulas;
	}

	/**
	 * Returns null when the name is already in the map table.
	 */
	public JetUFormula addFormula(String name, String desc, String expression) {
		JetUFormula formula = new JetUFormula(name, desc, expression);
		if (this.addFormula(formula))
			return formula;
		else
			return null;
	}
	/**
	 * The name is checked against the map table, so a formula cannot reuse the name of a mapped
	 * field, summary or parameter.
	 */
	public boolean addFormula(JetUFormula formula) {
		if (!IsMappingNameExist(formula.getResourceName())) {
			add(formula);
			formula.InitAfterCreate();
			return true;
		} else
			return false;
	}
	public boolean removeFormula(JetUFormula formula) {
		this.remove(formula);
		return true;
	}
	public Vector getFormulas() {
		Vector formulas = new Vector();
		Vector vc = getChildren();
		JetObject obj;
		JetUFormula formula;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			// Summaries and the hidden formula named FORMULAHEADNAME are left out.
			if (obj instanceof JetUFormula && !(obj instanceof JetUSummary) && !(((JetUFormula)obj).name.get().equals(FORMULAHEADNAME))) {
				formula = (JetUFormula) obj;
				formulas.addElement(formula);
			}
		}
		return formulas;
	}

	/**
	 * Name of a hidden formula kept as a child; getFormulas, getFormulasAndSummaries,
	 * getAvailableResourceEntitys and filterHiddenFormula leave it out.
	 */
	public static final String FORMULAHEADNAME = "~~FromulaHead";
	
	/**
	 * Returns the hidden head formula, creating it with empty description and expression on first
	 * use. The new formula is returned whether or not addFormula accepted it.
	 */
	public JetUFormula getFormulaHead() {
		JetUFormula formula;
		Vector vc = getChildren();
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUFormula && ((JetUFormula)obj).name.get().equals(FORMULAHEADNAME)) {
				formula = (JetUFormula) obj;
				return formula;
			}
		}
		formula = new JetUFormula(FORMULAHEADNAME,"","");
		this.addFormula(formula);
		return formula;		
	}
	/**
	 * Looks the name up in the map table case-insensitively. Since JetUSummary is a JetUFormula, a
	 * summary name also returns a result.
	 */
	public JetUFormula getFormulaByResourceName(String name) {
		JetUResourceEntity ent = mapTable.getResourceByName(name.toUpperCase());
		if(ent instanceof JetUFormula)
			return (JetUFormula)ent;
		else
			return null;
	
	}
	/**
	 * Returns null when the name exists in the map table of any database in the universe.
	 */
	public JetUParameter addParameter(String name, String desc, String dataType, String engin, String bindingParam) {
		JetUParameter parameter = new JetUParameter(name, desc, dataType, engin, bindingParam);
		if (this.addParameter(parameter))
			return parameter;
		else
			return null;
	}
	/**
	 * Parameter names must be unique across every database of the universe, not only this one.
	 */
	public boolean addParameter(JetUParameter param) {
		String name = param.getResourceName();
		Vector catas = this.getUniverse().getAllDatabases();
		boolean isExist = false;
		JetUDatabase db;
		for(int i=0;i<catas.size();i++){
			db = (JetUDatabase) catas.elementAt(i);
			if(db.IsMappingNameExist(name)){
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			add(param);
				param.InitAfterCreate();
			// For a cascading parameter that passes the nextLevel test, a built-in query is
			// created and attached through addQuery.
			if(param.isCascading.get()){
				if(param.nextLevel.get()=="") {
					JetUParamBuildInUQuery sysQuery = param.createCascadParamRefedQuery(param);
					if(sysQuery!=null)
						this.addQuery(sysQuery);
				}						
			}
			return true;
		} else
			return false;
	}
	
	/**
	 * Also removes the built-in query bound to a cascading parameter that passes the nextLevel
	 * test, looked up by the parameter's bind-query name.
	 */
	public boolean removeParameter(JetUParameter param) {
		this.remove(param);
		if(param.isCascading.get()){
			if(param.nextLevel.get()=="") {
				JetUQuery sysQuery = this.GetQueryByResourceName((param.getCascadParamBindQueryName()));
				this.removeQuery(sysQuery);
			}					
		}
		return true;
	}

	public Vector getParameters() {
		Vector parameters = new Vector();
		Vector vc = getChildren();
		JetObject obj;
		JetUParameter parameter;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUParameter) {
				parameter = (JetUParameter) obj;
				parameters.addElement(parameter);
			}
		}
		return parameters;
	}
	/**
	 * Case-insensitive map-table lookup; returns null when the name maps to something other than a
	 * parameter.
	 */
	public JetUParameter getParameterByResourceName(String resourceName) {
		JetUResourceEntity ent = mapTable.getResourceByName(resourceName.toUpperCase());
		if(ent instanceof JetUParameter)
			return (JetUParameter)ent;
		else
			return null;

	}
	
	/**
	 * Returns null when the name is already in the map table.
	 */
	public JetUSummary addSummary(String name, String desc, String field, String function, String groupby) {
		JetUSummary summary = new JetUSummary(name, desc, field, function, groupby);
		if (this.addSummary(summary))
			return summary;
		else
			return null;
	}
	/**
	 * Same map-table name check as addFormula.
	 */
	public boolean addSummary(JetUSummary summary) {
		if (!IsMappingNameExist(summary.getResourceName())) {
			add(summary);
			summary.InitAfterCreate();
			return true;
		} else
			return false;
	}
	public boolean removeSummary(JetUSummary summary) {
		this.remove(summary);
		return true;
	}
	/**
	 * Summaries in child order, typed through their JetUFormula superclass.
	 */
	public Vector getSummaries() {
		Vector sums = new Vector();
		Vector vc = getChildren();
		JetObject obj;
		JetUFormula summary;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUSummary) {
				summary = (JetUFormula) obj;
				sums.addElement(summary);
			}
		}
		return sums;
	}
	/**
	 * Case-insensitive map-table lookup; null unless the entry is a summary.
	 */
	public JetUSummary getSummaryByResourceName(String name) {
		JetUResourceEntity ent = mapTable.getResourceByName(name.toUpperCase());
		if(ent instanceof JetUSummary)
			return (JetUSummary)ent;
		else
			return null;
	}
	

	/**
	 * Includes summaries and drops every formula whose name starts with "~~", which covers the
	 * hidden head formula.
	 */
	public Vector getFormulasAndSummaries() {
		Vector formulas = new Vector();
		Vector vc = getChildren();
		JetUFormula formula;
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUFormula && !(((JetUFormula)obj).name.get().startsWith("~~")) )
				formulas.addElement((JetUFormula) obj);
		}
		return formulas;
	}
	
	/**取出在某个<code>Query</code>绑定字段时所有有效的Summary.如果queryName==null,返回所有的Summary*/
	public Vector getAllSumsValidToQuery(final String queryName){
		if (queryName == null){
			return getSummaries();
		}
		// A name that resolves to no queriable yields null rather than an empty vector.
		JetUQueriable query = this.getQueriableByResourceName(queryName);
		if(query==null) return null;
		
		Vector sums = this.getSummaries();
		if(query!=null){
			int size = sums.size();
			if(size>0){
				// Walking backwards lets removeElement drop the current summary without shifting
				// the ones still to be visited.
				for (int i=size-1;i>=0;i--){
					JetUSummary sum = (JetUSummary)sums.elementAt(i);
					// A summary whose check throws is treated as invalid and removed, like one
					// that fails the check.
					try {
						if(!query.isFieldValidToQuery(this.getUniverse(),sum,this.name.get())){
							sums.removeElement(sum);
						}
					} catch (FormulaHasGrammarError e) {
						sums.removeElement(sum);//还是应该按无效处理
					} catch (CannotFindFrmlRefFld e) {
						sums.removeElement(sum);
					} catch (CannotFindEntity e) {
						sums.removeElement(sum);
					}
				}
			}
		}
		return sums;
	}
	/**
	 * True only if Long.parseLong accepts the text: "12" and "-7" pass, "1.5" fails, and
	 * "99999999999999999999" fails because it overflows a long.
	 */
	static boolean isLongNumber(String value) {
		boolean result;
		try {
			Long.parseLong(value);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}
	/**
	 * Selects summaries for a field and a group list. A null fieldName accepts any field; a null
	 * or empty group list accepts every summary of the field.
	 */
	public Vector getSummaries(String fieldName, Vector oneGroup) {
		Vector vc = getChildren();
		int cnt = vc.size();
		JetObject obj;
		Vector summaries = null;
		JetUSummary summary;
		String aGroupField;
		summaries = new Vector();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUSummary) {
				summary = (JetUSummary) obj;
				if (fieldName != null && (!fieldName.equalsIgnoreCase(summary.getFieldName())))
					continue;
				// With groups given, an ungrouped summary is added once, while a grouped summary
				// is added once for each matching group entry.
				if (oneGroup == null || oneGroup.size() == 0) {
					summaries.addElement(summary);
				} else {
					String aGroup = summary.getGroupByFld();
					if (aGroup==null || aGroup.equalsIgnoreCase("")) {
						summaries.addElement(summary);
					} else {
						// Repeated group names produce repeats: with oneGroup ["Region",
						// "region"], a summary grouped by "REGION" is added twice.
						int j = oneGroup.size();
						for (int k = 0; k < j; k++) {
							aGroupField = (String) oneGroup.elementAt(k);
							if (aGroup.equalsIgnoreCase(aGroupField)){
								if(LOG.isDebugEnabled()){
		                    		LOG.debug("adding summary..."+summary.getResourceName());
		                    	}
		                    	
								summaries.addElement(summary);
							}							
						}
					}
				}
			}
		}
		return summaries;
	}

	/**
	 * Stricter variant that also matches the aggregate function; fieldName, function and oneGroup
	 * must all be non-null, as they are dereferenced directly.
	 */
	public Vector getSummaries(String fieldName, Vector oneGroup, String function) {
		Vector vc = getChildren();
		int cnt = vc.size();
		JetObject obj;
		Vector summaries = null;
		JetUSummary summary;
		String aGroupField;
		summaries = new Vector();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUSummary) {
				summary = (JetUSummary) obj;
				// Field and function are compared case-insensitively; any mismatch skips the
				// summary.
				if (!fieldName.equalsIgnoreCase(summary.getFieldName())|| !function.equalsIgnoreCase(summary.getFunction())) {
					continue;
				}

				String aGroup = summary.getGroupByFld();
				// An ungrouped summary is added once for every null or empty entry in oneGroup, so
				// with ["", "Region"] it is added once, and with ["Region"] not at all.
				if (aGroup==null || aGroup.equalsIgnoreCase("")) {
					int size = oneGroup.size();
					for (int k = 0; k < size; k++) {
						aGroupField = (String) oneGroup.elementAt(k);
						if (aGroupField == null || aGroupField.equals(""))
							summaries.addElement(summary);
					}
				} else {
					int j = oneGroup.size();
					for (int k = 0; k < j; k++) {
						aGroupField = (String) oneGroup.elementAt(k);
						if (aGroup.equalsIgnoreCase(aGroupField))
							summaries.addElement(summary);
					}
				}
			}
		}
		return summaries;
	}
	/**
	 * Returns the first three dot-separated parts, each of which must be followed by a dot:
	 * "a.b.c.d" gives {"a","b","c"}, while "a.b.c" gives null because the third part has no dot
	 * after it. A null name also gives null.
	 */
	protected String[] ParseFullFieldName(String FullName) {
		if (FullName != null) {
			int index = FullName.indexOf('.');
			int startPos = 0;
			String resultNames[];
			resultNames = new String[3];
			for (int i = 0; i < 3; i++) {
				if (index == -1)
					return null;
				resultNames[i] = FullName.substring(startPos, index);
				startPos = index + 1;
				index = FullName.indexOf('.', startPos);
			}
			return resultNames;
		}
		return null;
	}
	/**
	 * Databases carry no description: the getter returns null and setDesc discards its argument.
	 */
	public String getDesc() {
		return null;
	}
	/**
	 * Sets description.
	 * 
	 * @param desc
	 *            String description
	 */
	public void setDesc(String desc) {
	}
	/**
	 * Gets one of this database's table or view by the table's original name.
	 * The original name is the name that the RDBMS's uses to identify a table.
	 * 
	 * @param connResourceName
	 *            String connection resource name
	 * @param realName
	 *            String original table or view name
	 * @return JetUTableView The JetTableView if one with the given realName
	 *         can be found otherwise <code>null</code>
	 */

	public JetUTableView GetTableOrViewByRealName(String connResourceName, String realName) {
		JetUConnection conn = this.getConnectionByResourceName(connResourceName);
		if (conn != null)
			return conn.GetTableOrViewByRealName(realName);
		else
			return null;
	}
	/**
	 * Gets one of this database's table or view by its name in the universe.
	 * 
	 * @param connResourceName
	 *            String connection resource name
	 * @param resourceName
	 *            String JetTableView resource name
	 * @return JetUTableView The JetTableView with the given resourceName if one
	 *         can be found otherwise <code>null</code>
	 */
	public JetUTableView GetTableOrViewByResourceName(String connResourceName, String resourceName) {
		JetUConnection conn = this.getConnectionByResourceName(connResourceName);
		if (conn != null)
			return conn.GetTableOrViewByResourceName(resourceName);
		else
			return null;
	}
	/**
	 * Gets this database's field by the field's original name. The original
	 * name is the name that the RDBMS's uses to identify a field.
	 * 
	 * @param connResourceName
	 *            String connection resource name
	 * @param tableViewresourceName
	 *            String JetTableView resource name
	 * @param realFieldName
	 *            String Field original name
	 * @return JetUField The JetField with the given realFieldName if one can be
	 *         found otherwise <code>null</code>
	 */
	public JetUField GetFieldByRealName(String connResourceName, String tableViewresourceName, String realFieldName) {
		JetUTableView tableview = GetTableOrViewByResourceName(connResourceName, tableViewresourceName);
		if (tableview != null) {
			return tableview.getFieldByFieldName(realFieldName);
		} else
			return null;
	}
	/**
	 * Case-insensitive check against connection names only.
	 */
	public boolean IsConnectionNameExist(String resourceName) {
		return (getConnectionByResourceName(resourceName) == null) ? false : true;
	}
	/**
	 * connName must name an existing connection; the lookup result is dereferenced without a null
	 * check.
	 */
	public boolean IsTableNameExist(String connName, String tableName) {
		return getConnectionByResourceName(connName).IsTableNameExist(tableName);
	}

	/**
	 * True when the name is taken by any queriable: query, file query, procedure, user data source
	 * or hierarchical data source.
	 */
	public boolean IsQueryNameExist(String resourceName) {
		return (getQueriableByResourceName(resourceName) == null) ? false : true;
	}
	public boolean IsDataSourceNameExist(String dataSrName) {
		return (getDataSourceByResourceName(dataSrName) == null) ? false : true;
	}
	public boolean IsWherePortionNameExist(String wherePName) {
		return (getWherePortionByResourceName(wherePName) == null) ? false : true;
	}
	/**
	 * Upper-cases the name before the map-table lookup, so "amount" and "AMOUNT" clash.
	 */
	public boolean IsMappingNameExist(String mappingName) {
		return (mapTable.getResourceByName(mappingName.toUpperCase()) == null) ? false : true;

	}
	/**
	 * A name that is empty after trimming fails, and message CAT_12 is appended to hint when one
	 * is given.
	 */
	boolean isNameNotBlank(final String newName, final StringBuffer hint) {
		final String name = newName.trim();
		if (name == null || name.length() == 0) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_12", name));
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, appending one message per call:
	 * blank name, clash with an existing connection, then a name that DbTools flags as special.
	 */
	public boolean IsConnectionNameOK(final String newName, final StringBuffer hint) {
		if (!isNameNotBlank(newName, hint))
			return false;

		if (IsConnectionNameExist(newName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_13", newName));
			return false;
		}

		// isSpecialField returns -1 for a name that is not special; any other value rejects it.
		if (DbTools.isSpecialField(newName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", newName));
			return false;
		}

		return true;

	}
	/**
	 * connName must name an existing connection. The name is compared with everything that
	 * connection reports through isNameExist.
	 */
	public boolean IsTableNameOK(String connName, String tableName, final StringBuffer hint) {
		if (!isNameNotBlank(tableName, hint))
			return false;

		if (getConnectionByResourceName(connName).isNameExist(tableName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_14", tableName));
			return false;
		}

		if (DbTools.isSpecialField(tableName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", tableName));
			return false;
		}

		return true;

	}
	/**判断数据库中是否已经存在同名的<code>Procedure</code>*/
	public boolean IsProcedureNameOK(String connName, String procedureName, final StringBuffer hint) {
		if (!isNameNotBlank(procedureName, hint))
			return false;

		if (getConnectionByResourceName(connName).isNameExist(procedureName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_14", procedureName));
			return false;
		}

		if (DbTools.isSpecialField(procedureName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", procedureName));
			return false;
		}

		return true;

	}
	/**
	 * The clash test covers every queriable, so a data source cannot take the name of a query or
	 * procedure.
	 */
	public boolean IsDataSourceNameOK(String dataSrName, final StringBuffer hint) {
		if (!isNameNotBlank(dataSrName, hint))
			return false;

		if (isQueriableExist(dataSrName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_16", dataSrName));
			return false;
		}
		if (DbTools.isSpecialField(dataSrName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", dataSrName));
			return false;
		}

		return true;
	}
	/**
	 * Same checks as IsTableNameOK against the named connection, with file-query message CAT_90 on
	 * a clash.
	 */
	public boolean IsFileQueryNameOK(String connName, String fileQueryName, final StringBuffer hint) {
		if (!isNameNotBlank(fileQueryName, hint))
			return false;

		if (getConnectionByResourceName(connName).isNameExist(fileQueryName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_90", fileQueryName));
			return false;
		}

		if (DbTools.isSpecialField(fileQueryName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", fileQueryName));
			return false;
		}

		return true;

	}
	/**
	 * Query names are checked against all queriables, matching the test addQuery applies.
	 */
	public boolean IsQueryNameOK(String qName, final StringBuffer hint) {
		if (!isNameNotBlank(qName, hint))
			return false;

		if (isQueriableExist(qName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_88", qName));
			return false;
		}

		if (DbTools.isSpecialField(qName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", qName));
			return false;
		}

		return true;

	}
	/**
	 * Used for formulas, summaries and field mappings; the clash test is the map-table lookup.
	 */
	public boolean IsMappingNameOK(String mName, final StringBuffer hint) {
		if (!isNameNotBlank(mName, hint))
			return false;

		if (IsMappingNameExist(mName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_16", mName));
			return false;
		}

		if (DbTools.isSpecialField(mName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", mName));
			return false;
		}

		return true;

	}
	/**
	 * Where-portion names only clash with other where portions.
	 */
	public boolean IsWherePortionNameOK(String wherePortionName, final StringBuffer hint) {
		if (!isNameNotBlank(wherePortionName, hint))
			return false;

		if (IsWherePortionNameExist(wherePortionName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION", wherePortionName));
			return false;
		}

		if (DbTools.isSpecialField(wherePortionName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", wherePortionName));
			return false;
		}

		return true;

	}

	/**
	 * Convenience check that discards the messages.
	 */
	public boolean isUDSNameOK(String oldUDSName) {
		return IsDataSourceNameOK(oldUDSName, new StringBuffer());
	}
	public boolean isColumnMappingNameOK(String name) {
		return IsMappingNameOK(name, new StringBuffer());
	}
	/**
	 * Appends 1, 2, … to the original name until IsDataSourceNameOK accepts it: with "Sales" and
	 * "Sales1" taken, the result is "Sales2". The collected messages are discarded.
	 */
	public String hintUDSNameOK(String oldUDSName) {
		StringBuffer sbf = new StringBuffer();
		boolean bok = IsDataSourceNameOK(oldUDSName, sbf);
		int i = 1;
		String newName = oldUDSName;
		while (!bok) {
			newName = oldUDSName + String.valueOf(i++);
			bok = IsDataSourceNameOK(newName, sbf);
		}
		return newName;
	}
	/**
	 * Same numbering scheme as hintUDSNameOK, applied to mapping names through IsMappingNameOK.
	 */
	public String hintColumnMappingNameOK(String oldColumnMappingName) {
		StringBuffer sbf = new StringBuffer();
		boolean bok = IsMappingNameOK(oldColumnMappingName, sbf);
		int i = 1;
		String newName = oldColumnMappingName;
		while (!bok) {
			newName = oldColumnMappingName + String.valueOf(i++);
			bok = IsMappingNameOK(newName, sbf);
		}
		return newName;
	}
	/**
	 * Returns the resource name of the user data source field at that mapping index, or null if
	 * the data source or the field is missing.
	 */
	public String getOldColumnMappingNameByIndex(String uds, int mappingIndex) {
		JetUUserDataSource jetUDS = this.getDataSourceByResourceName(uds);
		if (jetUDS != null) {
			JetUUDSField jetField = jetUDS.getFieldByMappingIndex(mappingIndex);
			if (jetField != null)
				return jetField.getResourceName();
		}
		return null;
	}
	/**
	 * Like getOldColumnMappingNameByIndex, but locates the field by its path string.
	 */
	public String getOldColumnMappingNameByPath(String uds, String path) {
		JetUUserDataSource jetUDS = this.getDataSourceByResourceName(uds);
		if (jetUDS != null) {
			JetUUDSField jetField = jetUDS.getFieldByPathString(path);
			if (jetField != null)
				return jetField.getResourceName();
		}
		return null;
	}
	/**
	 * Replaces an invalid first character and any later non-identifier character with '_': "1a b"
	 * becomes "_a_b". Null gives null.
	 */
	String toSafeIdentifier(String orgString) {
		if (orgString != null) {
			StringBuffer sb = new StringBuffer(orgString);
			if (!Character.isJavaIdentifierStart(sb.charAt(0))) {
				sb.setCharAt(0, '_');
			}
			int i = sb.length();
			// Pre-decrement stops at index 1, because index 0 was already checked with the
			// stricter identifier-start rule.
			while (--i > 0) {
				if (!Character.isJavaIdentifierPart(sb.charAt(i)))
					sb.setCharAt(i, '_');
			}
			return sb.toString();
		} else
			return null;
	}
	/**
	 * Reports whether the connection list holds a connection with at least one table or view.
	 */
	public boolean isHaveTableViews() {
		boolean isHaveTableView = false;
		Vector v = new Vector();
		JetUConnection connection;
		Vector aTableView;
		Vector conns = getConnections();		
		int ct = conns.size();
		for(int i = 0;i< ct;i++){
			connection = (JetUConnection) conns.elementAt(i);
        	aTableView=connection.getTableViews();
        	if(!aTableView.isEmpty()){
        		isHaveTableView = true;
        		break;
		}
		}
	
		return isHaveTableView;
		
	}
	public boolean isHaveQuery() {
		boolean isHaveQuery = false;
		Vector queries = getQueries();
		if (!queries.isEmpty()) {
			isHaveQuery = true;
		}
		return isHaveQuery;
	}

	public void afterInit() {
		super.afterInit();
	}
	/**
	 * Collects user queries, then the first connection's file queries and procedures, then user
	 * data sources and hierarchical data sources, in that order.
	 */
	public Vector getQueriables() {
		Vector v = getQueries();
		JetUConnection conn = getConnection();
		if (conn != null) {
			Vector vv = conn.getFileQueries();
			int count = vv.size();
			for(int i =0;i<count;i++){
				v.addElement(vv.elementAt(i));
			}
			
			Vector procedures = conn.getProcedures();
			count = procedures.size();
			for(int i =0;i<count;i++){
				v.addElement(procedures.elementAt(i));
			}
		}
		
		Vector dataSources = getDataSources();
		int count = dataSources.size();
		for(int i =0;i<count;i++){
			v.addElement(dataSources.elementAt(i));
		}

		Vector hds = this.getHierDataSources();
		count = hds.size();
		for(int i =0;i<count;i++){
			v.addElement(hds.elementAt(i));
		}
		return v;
	}
	
	/**
	 * Search order: queries (built-in ones included), the connection's file queries, its
	 * procedures, user data sources, then hierarchical data sources; the first hit wins.
	 */
	public JetUQueriable getQueriableByResourceName(String resourceName) {
		JetUQueriable queriable = GetQueryByResourceName(resourceName);
		if (queriable == null) {
			JetUConnection connection = getConnection();
			if(connection!=null){
				queriable = connection.GetFileQueryByResourceName(resourceName);
				if(queriable==null)queriable = connection.getProcedureByResourceName(resourceName);
			}
		
			if (queriable == null)
				queriable = getDataSourceByResourceName(resourceName);
			if (queriable == null)
				queriable = getHierDataSourceByResourceName(resourceName);
		}
		return queriable;
	}
	public boolean isQueriableExist(String resourceName) {
		return getQueriableByResourceName(resourceName) != null;
	}
	
	/**
	 * Map-table lookup with no query scope.
	 */
	public JetUResourceEntity getResourceByName(String name) {
		return getResourceByName(null, name.toUpperCase());
	}

	/**
	 * 
	 * @param queryResource String the resource name of the query
	 * @param fieldResource String the resource name of the field
	 * @return JetUResourceEntity
	 */
	public JetUResourceEntity getResourceByName(String queryResource,String fieldResource) {
		// With a query name, the field is first looked up in that query only when it is a
		// JetUQuery; otherwise, or when that fails, the map table is searched case-insensitively.
		JetUResourceEntity resource = null;
		JetUQueriable queriable;
		if(queryResource != null){
			queriable = getQueriableByResourceName(queryResource);
			if(queriable != null && queriable instanceof JetUQuery){//只在JetUQuery里面查找
				resource = ((JetUQuery)queriable).getResourceByName(fieldResource);
			}
		}		
		if (resource == null){
			resource = mapTable.getResourceByName(fieldResource.toUpperCase());
		}
		return resource;
	}

	/**
	 * Returns the query's own fields followed by every map-table entity valid for it. An unknown
	 * query name gives an empty vector.
	 */
	public Vector getAvailableResourceEntitys(String queryName) {
		JetUUniverse universe = getUniverse();
		JetUQueriable queriable = getQueriableByResourceName(queryName);
		
		Vector resources = new Vector();
		if (queriable == null) {
		} else {
			Vector qrs = queriable.getFields();
			for(int i=0;i<qrs.size();i++){
				resources.addElement(qrs.elementAt(i));
			}
			Enumeration e = mapTable.elements();
			JetUResourceEntity resource;
			
			while (e.hasMoreElements()) {
				resource = (JetUResourceEntity) e.nextElement();
				// The hidden head formula is never offered as an available entity.
				if (resource instanceof JetUFormula && ((JetUFormula)resource).name.get().equals(FORMULAHEADNAME)){
					continue;
				}
				// Entities already present are not added twice, and an entity whose validity check
				// throws is left out.
				try {
					if (queriable.isFieldValidToQuery(universe, resource,this.name.get()) && !resources.contains(resource))
						resources.addElement(resource);
				} catch (FormulaHasGrammarError e1) {
				} catch (CannotFindFrmlRefFld e1) {
				} catch (CannotFindEntity e1) {
				}
			}
		}
		return resources;

	}

	/**
	 * Without a query name, group-by formulas are returned without a query-validity filter.
	 */
	public Vector getGroupByFormula(String groupby) {
		return getGroupByFormula(groupby,null);
	}
	
	public Vector getGroupByFormula(String groupby,String queryName) {
		Vector gbf = new Vector();
		// The queriable is resolved once, outside the loop; formulas and summaries are both
		// candidates.
		JetUQueriable query = getQueriableByResourceName(queryName);
		Vector formulas = getFormulasAndSummaries();
		int cnt = formulas.size();
		for(int i = 0;i<cnt;i++){
			JetUFormula formula = (JetUFormula) formulas.elementAt(i);
			// A formula that throws is left out, and the scan goes on with the next one. A
			// non-null queryName that does not resolve matches no formula.
			try {
				if (formula.isGroupBy(groupby) && (queryName==null || (query!=null && query.isFieldValidToQuery(this.getUniverse(),formula.getResourceName(),this.name.get())))){
					gbf.addElement(formula);
				}
			} catch (FormulaHasGrammarError e) {
				//不处理,隐藏该错误的Formula
			} catch (CannotFindFrmlRefFld e) {
				//不处理,隐藏该错误的Formula
			} catch (CannotFindEntity e) {
				//不处理,隐藏该错误的Formula
			}
		}
		return gbf;
	}
	
	/**
	     * 检查每个字段对给定的Query是否有效.
	     * 无效的字段会被收集起来,通过InvalidEntityException抛出.
	     * @param   queryResource      Query名称
	     * @param   resourceNames      要检查的字段名称
	     * @return boolean 所有字段都有效或Query不存在时返回true
	     */
	public boolean checkIfMappingFldsValidToQuery(String queryResource,final Vector resourceNames) throws InvalidEntityException,CannotFindQuery {
		return checkIfMappingFldsValidToQuery(queryResource,resourceNames,new Hashtable());	//将所有字段都视为来自同一数据源
	}
	
	
	/**
	     * 检查每个字段对给定的Query是否有效.
	     * 无效的字段会被收集起来,通过InvalidEntityException抛出.
	     * @param   queryResource      Query名称
	     * @param   resourceNames      要检查的字段名称
	     * @param   tableFieldCount    数据源集合，key为字段名，value为字段所在数据源
	     * @return boolean 所有字段都有效或Query不存在时返回true
	     */
	public boolean checkIfMappingFldsValidToQuery(String queryResource,final Vector resourceNames,
			Hashtable tableFieldCount) throws InvalidEntityException,CannotFindQuery {
	
		JetUQueriable query = getQueriableByResourceName(queryResource);
		if (query == null) {
		} else {// Query 存在的情况下才进行以下检查动作
			InvalidEntityException iee = null;
			HashMap hm = new HashMap();		//存放已被检查的字段名
			
			Enumeration e = resourceNames.elements();
			while (e.hasMoreElements()) {
				String resourceName = (String) e.nextElement();
				// Fields missing from tableFieldCount are treated as belonging to this database.
				String dbName =(String) tableFieldCount.get(resourceName);
				if(dbName ==null){
					dbName = name.get();
				}				
			
				// Key recorded for an invalid field, for example "Amount,[database:Data Source
				// 1,QueryName:Q1]".
				String info = resourceName+","+"[database:"+dbName+","+"QueryName:"+queryResource+"]";
				// A name already checked, or already recorded as invalid, is skipped so repeats in
				// resourceNames are not checked twice.
				if (hm.containsKey(resourceName)|| (iee!=null&&iee.getInvalidEntities().containsKey(resourceName))) {
					continue;				
				}
				
				try {
					boolean b = query.isFieldValidToQuery(getUniverse(),resourceName,dbName,hm);
					if (!b){
						if(iee==null){
							iee = new InvalidEntityException();
						}
						// Codes recorded: 3 when the field is not valid for the query, 1 when the
						// entity cannot be found, 2 for a formula grammar error or a missing
						// referenced field.
						iee.addInvalidEntity(info, (short) 3);
					}
				} catch (CannotFindEntity e1) {
					
					if(iee==null){
						iee = new InvalidEntityException();
					}
					iee.addInvalidEntity(info, (short) 1);
				} catch (FormulaHasGrammarError e1) {
					
					if(iee==null){
						iee = new InvalidEntityException();
					}
					iee.addInvalidEntity(info, (short) 2);
				} catch (CannotFindFrmlRefFld e1) {
					
					if(iee==null){
						iee = new InvalidEntityException();
					}
					iee.addInvalidEntity(info, (short) 2);
				}
			}			
			// All invalid fields are reported together in a single exception after the loop, not
			// at the first failure.
			if(iee!=null){
				throw iee;
			}
		}
		
		return true;
	}
	
	
	/** @return DbColDesc 字段的类型.如果字段不存在,则返回null 
	 * 如果忽略<code>queryName</code>表示在数据库中搜索字段,如果<code>queryName</code>不是
	 * <code>null</code>,则在<code>Query</code>中搜索字段.
	 * @see #getSQLType(String)*/
	public DbColDesc getSQLType(String queryName,String fieldName) {
		// Null when neither the query scope nor the map table knows the field.
		JetUResourceEntity resource = getResourceByName(queryName,fieldName);
		if (resource != null) {
			return resource.getColDesc();
		} else {
			return null;
		}
	}
	
	/**
	 * The parameter must exist; the lookup result is dereferenced directly.
	 */
	public SymbolInfo getParameterType(final String parameterResourceName) {
		return getParameterByResourceName(parameterResourceName).getInfo();
	}
	
	public VarsTable getGVarTable() {		
		return gVarTable;
	}
	/**
	 * Single option object for this database; getParserOption enables global support on it at
	 * every call and hands out the same instance.
	 */
	private ParserOption option = new ParserOption();
	public ParserOption getParserOption() {
		option.setSupportGlobal(true);
		return option;
	}

	public DbColDesc getSQLType(String fieldName) {
		return getSQLType(null,fieldName);
	}
	
	/**只在数据库里面搜索字段,不在用户自定义表和Formula里面查找*/
	public DbColDesc getDbSQLType(String fieldName){
		JetUResourceEntity resource = getResourceByName(fieldName);
		if (resource != null && resource instanceof JetUDBField) {
			return resource.getColDesc();
		} else {
			return null;
		}
	}
	// formula support
	public void FormulaModified() {
		formulaModified = true;
		needGenerateJava = true;		
	}
	public void setFormulaModified(boolean b){
		formulaModified = b;
	}
	public boolean isFormulaModified() {
		return formulaModified;
	}
	public void setNeedGenerateJava(boolean b){
		needGenerateJava = b;
	}
	public boolean isNeedGenerateJava() {
		return needGenerateJava;
	}
	/**
	 * Full name of the formula class currently in use. With prefix "Rpt_formula", resource name
	 * "DB" (assuming regulateName leaves it unchanged) and index 3, this is
	 * "jet.formula.javaformula.Rpt_formulaDB3".
	 */
	public String getCurFormulasFullClassName() {
		if(formulaClassPrefix == null)
			resetFormulaClassName();
		String suffix = javaClassNameSuffix();
		return strFormulaPackage + formulaClassPrefix + suffix+formulaIndex;
	}
	/**
	 * Derives the middle part of generated names from the resource name. A null or empty name is
	 * returned unchanged.
	 */
	private String javaClassNameSuffix() {
		String ret = getResourceName();
		if(ret != null && !ret.equals("")) {
			// A trailing digit gets '_' appended so the name's own digit and the index added after
			// it are not run together: "DS1" with index 2 gives "DS1_2", not "DS12".
			if(Character.isDigit(ret.charAt(ret.length()-1))){
				ret +='_';
			}
			ret = FormulatoJava.regulateName(ret);
		}		
		return ret;
	}
	/**
	 * Same name as getCurFormulasFullClassName without the package, with tempPath in front and
	 * ".java" appended.
	 */
	public String getCurFormulasFullFileName() {
		if(formulaClassPrefix == null)
			resetFormulaClassName();
		String suffix = javaClassNameSuffix();
		return tempPath + formulaClassPrefix + suffix+formulaIndex+strJavaFileExtension;
	}
	/**
	 * First step of every parse: resets the global variable table and has each formula, query
	 * where-formula and hierarchical where-formula create a fresh report formula, which
	 * getRptFormulas then collects.
	 */
	public void beforeParseFormulas() {		
		if(gVarTable == null){
			gVarTable = new VarsTable();	
		}
		// Clearing drops variables from the previous parse, so they cannot leak into this one.
		gVarTable.clear();
		
		Vector vc = this.getChildren();		
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUFormula) {
				JetUFormula formula = (JetUFormula) obj;
				formula.createRptFormula();
			} else if (obj instanceof JetUQuery) {
				JetUQuery query = (JetUQuery) obj;
				JetUWhereFormula wf = query.getWhereFormula();
				if(wf!=null) wf.createRptFormula();
			}else if (obj instanceof JetUHierDataSource) {
				JetUHierDataSource hierDS = (JetUHierDataSource) obj;
				Vector formulas = hierDS.getWhereFormulas();
				int size = formulas ==null?0:formulas.size();
				for(int j = 0;j<size;j++){
					JetUWhereFormula wf = (JetUWhereFormula)formulas.elementAt(j);
					wf.createRptFormula();
				}
				
			}
		}

	}
	
	/**
	 * Final step of every parse: each object prepared in beforeParseFormulas handles its report
	 * formula, in the same child order.
	 */
	public void afterParseFormulas(){
		
		Vector vc = this.getChildren();	
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUFormula) {
				JetUFormula formula = (JetUFormula) obj;
				formula.HandleRptFormula();
			}else if (obj instanceof JetUQuery) {
				JetUQuery query = (JetUQuery) obj;
				JetUWhereFormula wf = query.getWhereFormula();
				if(wf!=null) wf.HandleRptFormula();
				
			}else if (obj instanceof JetUHierDataSource) {
				JetUHierDataSource hierDS = (JetUHierDataSource) obj;
				Vector formulas = hierDS.getWhereFormulas();
				int size = formulas ==null?0:formulas.size();
				for(int j = 0;j<size;j++){
					JetUWhereFormula wf = (JetUWhereFormula)formulas.elementAt(j);
					wf.HandleRptFormula();
				}				
			}
		}
	}
	
	public Vector getRptFormulas() {
		return getRptFormulas(false);
	}
	
	/**
	 * Collects the report formulas created in beforeParseFormulas, in child order. With
	 * exceptWhere true, query and hierarchical where-formulas are left out.
	 */
	public Vector getRptFormulas(boolean exceptWhere) {
		Vector rst = new Vector();		
		
		Vector vc = this.getChildren();	
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUFormula) {
				JetUFormula formula = (JetUFormula) obj;
				rst.addElement(formula.getRptFormula());
			} else if(!exceptWhere) {
				if (obj instanceof JetUQuery) {
					 JetUQuery query = (JetUQuery) obj;
					 JetUWhereFormula wf = query.getWhereFormula();
					 if(wf!=null) rst.addElement(wf.getRptFormula());
				}else if (obj instanceof JetUHierDataSource) {
					 JetUHierDataSource hierDS = (JetUHierDataSource) obj;
					 Vector formulas = hierDS.getWhereFormulas();
					 int size = formulas ==null?0:formulas.size();
					 for(int j = 0;j<size;j++){
					  JetUWhereFormula wf = (JetUWhereFormula)formulas.elementAt(j);
					  rst.addElement(wf.getRptFormula());
					 }
				}
			}
		}

		return rst;
	}
	/**
	 * Writes the formula class for this database. With needGenerateJava false the current index is
	 * reused and its file is overwritten; otherwise a new number is used, and updateFormulaNames
	 * then moves formulaIndex to it.
	 */
	public void generateFormulaCodes(boolean useFormulaVM, boolean withRefCount)
			throws GenerateFormulasCodeException {

		PrintStream out = null;
		String className;
		try {
			// The prefix is rebuilt from the universe file name each time, so a universe saved
			// under a new file name produces differently named classes.
			resetFormulaClassName();
						
			// Example: formulaIndex 2 and maxFormulaIndex 5 with needGenerateJava true give
			// postfix 6; updateFormulaNames then deletes the files numbered 2 and sets both
			// indexes to 6.
			int postfix = formulaIndex;
			if (needGenerateJava)
				postfix = maxFormulaIndex+1; // create a new java file name
			String suffix = javaClassNameSuffix();
			className = formulaClassPrefix + suffix +postfix;
			String outFileName = tempPath + formulaClassPrefix + suffix +postfix
					+ strJavaFileExtension;
			// An IOException while opening the output file becomes a GenerateFormulasCodeException
			// before any parsing happens.
			out = new PrintStream(new FileOutputStream(outFileName));
		} catch (IOException ex) {
			throw new GenerateFormulasCodeException(ex.getMessage());
		}
		try {
			_parseFormulas(useFormulaVM, out, className);
		} catch (ParseFormulaFailedException e) {
			throw new GenerateFormulasCodeException(e.getMessage());
		} finally {
			// The stream is closed whether or not parsing failed.
			out.close();
		}
		// The index is advanced and javaFrmulaName is updated only when parsing succeeded.
		updateFormulaNames();
	}

	/**
	 * After a successful generation, deletes the old .java and .c_ files of the previous index,
	 * advances formulaIndex and maxFormulaIndex, and stores the resulting full class name.
	 */
	private void updateFormulaNames() {
		String suffix = javaClassNameSuffix();
		// When no new file was needed, only javaFrmulaName is rewritten and the index stays the
		// same.
		if (needGenerateJava) {
			File oldFile;
			String oldFName = null, newFName = null;
			oldFName = tempPath + formulaClassPrefix + suffix +formulaIndex
					+ strClassFileExtension;
			newFName = tempPath + formulaClassPrefix + suffix +formulaIndex
					+ strJavaFileExtension;
			oldFile = new File(newFName);
			File file02 = new File(oldFName);
			if (oldFile.exists())
				oldFile.delete();
			if (file02.exists())
				file02.delete();
			// Assigning max + 1 before incrementing the static value keeps this database's index
			// equal to the new maximum.
			formulaIndex = maxFormulaIndex+1;
			maxFormulaIndex++;
			needGenerateJava = false;
		}
		javaFrmulaName.set("jet.formula.javaformula." + formulaClassPrefix + suffix + formulaIndex);
	}
	/**
	 * Checks the formulas without producing a class; exceptWhere defaults to false.
	 */
	public void parseFormulas(boolean useFormualaVM) throws ParseFormulaFailedException{
		_parseFormulas(useFormualaVM, null, "", false);
	}
	public void parseFormulas(boolean useFormualaVM,boolean exceptWhere) throws ParseFormulaFailedException{
		_parseFormulas(useFormualaVM, null, "",exceptWhere);
	}
	
	public void _parseFormulas(boolean useFormualaVM, PrintStream out,
	 String className) throws ParseFormulaFailedException {
		 _parseFormulas(useFormualaVM, out, className,false);
	}
	
	private Vector udfNames = new Vector();
	/**
	 * Same text as the default name InitAfterLoad gives an unnamed database.
	 */
	public static final String dbName = "Data Source 1";
	
	public Vector getUDFNames(){
    	return udfNames;
    }

	/**
	 * Compiler listener callback: every element passed in is written to the error log.
	 */
	public void translateComplete(Vector formulas) {

		for (int i = 0; i < formulas.size(); i++) {

			LOG.error(formulas.elementAt(i));
		}

	}	
	/** out不为null时编译Formula,否则只检查Formula. */
	public synchronized void _parseFormulas(boolean useJavaVM, PrintStream out,
			String className,boolean exceptWhere) throws ParseFormulaFailedException {
		// Synchronized so concurrent parses on one database do not interleave their before and
		// after steps, which share gVarTable and the report formula objects.
		beforeParseFormulas();
		Vector formulas = getRptFormulas(exceptWhere);
		ParseFormulaFailedException e = null;
		FormulaCompiler fc = null;

		// The compiler is given this database as its formula container.
		fc = new FormulaCompiler(this);
		if (out != null) {
			try {
				// A non-null out selects compilation; this database is also passed as the listener
				// that receives translateComplete.
				fc.compileFormulas(formulas, className, this);
			} catch (GenerateFormulasCodeException ex) {
				Vector elist = new Vector();
				elist.add(ex);
				e = new ParseFormulaFailedException(elist);
			}
		} else {
			try {
				// A check-only run marks the formulas as needing a new generated class.
				needGenerateJava = true;
				fc.checkFormulas(formulas);
			} catch (ParseFormulaFailedException ex) {
				e = ex;
			}
		}

		// afterParseFormulas runs even when parsing failed; the failure is thrown only after it.
		afterParseFormulas();
		if (e != null) {
			throw e;
		}
	}
	
	/** 取出在某个<code>Query</code>绑定字段时所有有效的<code>Formulas</code>.如果Query不存在或没有Formula,
	 * 返回null.*/
	public Vector getAllFomulasValidToQuery(String queryName) {
		// Returns null both for an unknown query and when there are no plain formulas; summaries
		// and the hidden head formula are not considered.
		JetUQueriable query = getQueriableByResourceName(queryName);
		if(query==null) return null;
		Vector found = getFormulas();

		int cnt = found.size();
		// Formulas whose validity check throws are logged at debug level and left out.
		if(cnt==0) return null;
		
		Vector result = new Vector(cnt);
		JetUFormula formula;
		for(int i = 0;i<cnt;i++){
			formula = (JetUFormula)found.elementAt(i);
			try {
				if(query.isFieldValidToQuery(this.getUniverse(),formula,this.name.get())){
					result.addElement(formula);
				}
			} catch (FormulaHasGrammarError e) {
				LOG.debug(e);
			} catch (CannotFindFrmlRefFld e) {
				LOG.debug(e);
			} catch (CannotFindEntity e) {
				LOG.debug(e);
			}
		}
		return result;
		
	}
	//因为实现FormulaContainer，所以需要实现下面的方法
	public JetRptFormula getFormula(String resourceName){
		// Resolves through the map table, so a summary name also returns its report formula.
		JetUFormula formula = getFormulaByResourceName(resourceName);		
		if(formula!=null){
			return formula.getRptFormula();
		}else{
			return null;
		}
	}
	
	



	/**清除所对应的内存信息*/	
	public void clearMem(){

		// Deletes every child, logging any exception and going on with the next child, then
		// releases the map table's memory.
		JetObject obj;
        Vector vc = getChildren();
		int count = vc.size();
		for(int i =0;i<count;i++){
			obj = (JetObject) vc.elementAt(i);
			try{
				if(!(obj instanceof JetUParameter) && obj instanceof JetUJDBCConnection){
					JetUJDBCConnection  theConn = (JetUJDBCConnection)obj;
					Vector tables = theConn.getChildren();
					int tableCount = tables.size();
					for(int j =0;j<tableCount;j++){
						if(tables.elementAt(j) instanceof JetUTableView){
						}
					}
				}
				
				obj.delete();
			}catch(Exception e){
				LOG.debug(e);
			}

		}
		if(mapTable!=null){
			mapTable.clearMem();
		}
	}
	//parser the summary not execute generateUDFormulasCode

	public void parseSummary(JetUSummary summary) throws ParseFormulaFailedException {
		// Parses one summary on its own, without generating code, using a FormulatoJava parser
		// with an empty name.
		JetRptFormula formula = summary.createRptFormula();
		FormulatoJava parser = new FormulatoJava("",
				null);

		{
			try {
				formula.parseFormula(parser);
			} catch (FormulaSyntaxErrorException e) {
				// A syntax error is wrapped as a one-element failure list, and HandleRptFormula is
				// then skipped.
				Vector elist = new Vector();
				elist.addElement(e);
				throw new ParseFormulaFailedException(elist);
			}
		}
		summary.HandleRptFormula();
	
	}
	/**
	 * Forwards change events to the universe-level handler, passing this database's universe.
	 */
	public void objectChanged(JetUTreeNode objChanged, int event) {
		JetUUniverse universe = getUniverse();
		JetUUniverse.objectChanged(universe, objChanged, event);
	}

	/**
	 * Walks the child list captured at entry and calls remove on each child that is not a
	 * connection.
	 */
	public void removeExceptConn(){
		JetObject obj;
		Vector vc = getChildren();
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if((obj instanceof JetUJDBCConnection) || (obj instanceof JetUConnection)){
				continue;
			}
			this.remove(obj);
		}
		
	}
	public String getInstancePrefix() {
		return "Database";
	}

	/**
	 * Case-insensitive scan over access-list children.
	 */
	public JetUAcl getAclByResourceName(String resourceName) {
		Vector vc = getChildren();
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUAcl && ((JetUAcl)obj).getResourceName().equalsIgnoreCase(resourceName) )
				return (JetUAcl) obj;
		}
		return null;

	}
	
	/**
	 * Attaches the access list without calling InitAfterCreate, unlike the other add methods.
	 */
	public boolean addAcl(JetUAcl acl) {		
		if (!IsAclNameExist(acl.getResourceName())) {
			add(acl);
			return true;
		} else
			return false;
	}

	public boolean IsAclNameExist(String resourceName) {
		return (getAclByResourceName(resourceName) == null) ? false : true;
	}

	/**
	 * Same check order as IsConnectionNameOK, using message CAT_88 on a clash.
	 */
	public boolean IsAclNameOK(final String newName, final StringBuffer hint) {
		if (!isNameNotBlank(newName, hint))
			return false;

		if (IsAclNameExist(newName)) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_88", newName));
			return false;
		}

		if (DbTools.isSpecialField(newName) != -1) {
			if (hint != null)//说明错误信息
				hint.append(JResource.getMessage("CAT_111", newName));
			return false;
		}

		return true;

	}
	public Vector getAcls() {
		Vector acls = new Vector();
		Vector vc = getChildren();
		JetObject obj;
		JetUAcl acl;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUAcl) {
				acl = (JetUAcl) obj;
				acls.addElement(acl);
			}
		}
		
		return acls;
	}
	
	
	public boolean removeAcl(String aclName) {
		JetUAcl acl = this.getAclByResourceName(aclName);
		if (acl != null)
			return removeAcl(acl);
		else
			return false;
	}
	public boolean removeAcl(JetUAcl acl) {
		this.remove(acl);
		return true;
	}


	/**提供一个默认的ACL ID.*/
	public String defaultAclName() {
		// Builds "<localized tag>1", "<localized tag>2", … until IsAclNameOK accepts one, so the
		// first free number is used.
		int AclID = 1;
		StringBuffer hint = new StringBuffer("");
		String defaultName = null;		
		String newAclName = JResource.getMessage("SecurityEntryTag");
		do {
			defaultName = newAclName+(AclID++);
		} while (!this.IsAclNameOK(defaultName, hint));
		return defaultName;
	}

	/**
	 * Container types are searched by name among this database's children, then among the
	 * connection's nodes; other types are resolved through the map table.
	 */
	public JetUDBTreeNode getNodeByName(String name,Class type){
		JetUDBTreeNode re = null;
		boolean b = false;
		try {
			// Checks whether the requested type is JetUResourceContainer or a subclass of it; on
			// ClassNotFoundException the map-table path is used.
			b = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(type);
		} catch (ClassNotFoundException e) {
			if(LOG.isErrorEnabled()){
				LOG.error("",e);
			}
		}	
		JetUDBTreeNode con = null; 
		if(b){
			con = findNodeByName(this.getChildren(), name, type.getName());
			if(con== null && this.getConnection()!=null)
				con = findNodeByName(this.getConnection().nodes, name, type.getName());
			re = con;
		}else{
			re = getResourceByName(name);
		}
		return re;
	}
	
	/**取出放在自己名下的容器型节点*/
	public JetUResourceContainer getContainerNodeByName(String name,Class type){
		// Like getNodeByName, but returns null for types that are not containers.
		boolean b = false;
		JetUResourceContainer con = null;
		try {
			b = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(type);
			if(b){
				con = (JetUResourceContainer) findNodeByName(this.getChildren(), name, type.getName());
				if(con== null && this.getConnection()!=null)
					con = (JetUResourceContainer) findNodeByName(this.getConnection().nodes, name, type.getName());
			}
		} catch (ClassNotFoundException e) {
			if(LOG.isErrorEnabled()){
				LOG.error("",e);
			}
		}	
		return con;
		
	}
	
	/**
	 * When this database has no children of the type, the connection's children of that type are
	 * returned instead.
	 */
	public Vector getChildren(String type){		
		Vector re= super.getChildren(type);
		if(re.size()==0 && this.getConnection()!=null){
			re = this.getConnection().getChildren(type);			
		}
		return re;
	}
	
	/**
	 * Same connection fallback as getChildren(String).
	 */
	public Vector getExtChildren(String type){		
		Vector re = super.getExtChildren(type);
		if(re.size()==0 && this.getConnection()!=null){
			re = this.getConnection().getExtChildren(type);
		}
		return re;
	}
	/**
	 * Persisted flag; InitAfterLoad sets it for a database loaded without a name.
	 */
	public JetBoolean isDefaultDB = new JetBoolean(this,"IsDefaultDB");
	public void setDefaultDB(boolean isDefault){
		isDefaultDB.set(isDefault);
	}
	public boolean IsDefaultDB(){
		return isDefaultDB.get();
	}
	
	/**
	 * Renames this database unless the universe already reports a data source with the new name,
	 * and returns false in that case.
	 */
	public boolean rename(String name){
		JetUUniverse unv = this.getUniverse();
		boolean isDsExist = unv.IsDataSourceNameExist(name);
		if(!isDsExist){
			if(unv.editor!=null){
				// The editor's prejoins entry is moved under the new key before the name changes,
				// since the old key is read from getResourceName.
				Hashtable pjs = unv.editor.prejoinsTable;
				JetUPrejoins joins = (JetUPrejoins) pjs.get(this.getResourceName());			
				if(joins!=null){
					pjs.put(name, joins);
					pjs.remove(this.getResourceName());
				}			
			}
			// After the rename, every user query and built-in parameter query is rebound to the
			// universe under the new database name.
			this.name.set(name);
			Vector queries = this.getQueries();
			if(queries!=null)
				for(int i=0;i<queries.size();i++){
					RptPsqlQuery psq = ((JetUQuery)queries.get(i)).getPsqlQuery();
					psq.setUniverse(this.getUniverse(), name);
				}
			// Built-in queries are handled separately because getQueries leaves them out; their
			// psql query may be null.
			Vector bindQueries = this.getParamBuildInQueries();
			for(int i=0;i<bindQueries.size();i++){
				JetUQuery q = (JetUQuery)bindQueries.get(i);
				RptPsqlQuery psq = ((JetUParamBuildInUQuery)q).getPsqlQuery();
				if(psq!=null)
					psq.setUniverse(this.getUniverse(), name);
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Children that are built-in parameter queries, in child order.
	 */
	private Vector getParamBuildInQueries(){
		Vector ret = new Vector();
		Vector vc = this.getChildren();
		JetObject obj;
		int cnt = vc.size();
		for(int i =0;i<cnt;i++){
			obj = (JetObject) vc.elementAt(i);
			if (obj instanceof JetUParamBuildInUQuery)
				ret.addElement((JetUQuery) obj);
		}
		return ret;
	}	

	/**过滤掉JetUDatabase里面的内置Formula,~~FromulaHead.除了String类型的,其他的可能是Formula类型.*/
	public static Vector filterHiddenFormula(final Vector formulas){
		// Drops entries equal, ignoring case, to FORMULAHEADNAME, whether they are names or
		// formulas; entries of any other type are kept. A null input gives null.
		if(formulas==null) return null;
		Vector jet = new Vector();
        for (int i = 0; i < formulas.size(); i++) {//过滤掉这个特殊的Formula
			Object o = formulas.elementAt(i);
			if(o instanceof String){
				if(!((String)o).equalsIgnoreCase(JetUDatabase.FORMULAHEADNAME))
				jet.add(o);
			}else if(o instanceof JetUFormula){
				if(!((JetUFormula)o).getResourceName().equalsIgnoreCase(JetUDatabase.FORMULAHEADNAME))
				jet.add(o);	
			}else{
				jet.add(o);
			}			
		}
        return jet;
	}
	
	/**
	 * Finds a parameter by resource name, or failing that by chainID, and returns the bind query
	 * of a cascading parameter. A missing bind query is rebuilt and attached; non-cascading or
	 * unknown parameters give null.
	 */
	public JetUQueriable getBindQueryWithParamName(String resourceName){
		JetUQueriable queriable = null;
		JetUParameter param ;
		if(resourceName!=null){
			//1：直接以名字取
			 param = this.getParameterByResourceName(resourceName);
			 // chainID is compared case-sensitively, unlike the resource-name lookup before it.
			 if(param==null){
			 	//2：遍历取,使用chainid
			 	Vector params = this.getParameters();
			 	for(int i = 0;i<params.size();i++){
			 		param = (JetUParameter)params.get(i);
			 		if(param.chainID.get().equals(resourceName)){
			 			break;
			 		}else{
			 			param=null;
			 		}
			 	}
			 }
			 if(param!=null&&param.isCascading.get()) {
			 	queriable = this.getQueriableByResourceName(param.getCascadParamBindQueryName());
			 	if(queriable==null) {//绑定Query不存在时重建
			 		// The rebuilt query is returned only if it was created; addQuery's own result
			 		// is not checked.
			 		JetUParamBuildInUQuery query = param.createCascadParamRefedQuery(param);
			 		if(query!=null){
			 			this.addQuery(query);
			 			return query;
			 		}			 		
			 	}			 			 		 				
			 }
		}
		
		return queriable;
	}
	
   /**
    * After the inherited deep copy, copies the formula naming state to the duplicate and rebuilds
    * its map table from its own fields.
    */
   public JetObject deepDupWithoutCopyProperties(Hashtable agents, Hashtable containers,boolean keepGuid,boolean isForPgen){
        JetObject dup = super.deepDupWithoutCopyProperties(agents, containers,keepGuid,isForPgen);
        copyProperties(this, agents,containers,isForPgen);
        JetUDatabase db= (JetUDatabase)dup;
        db.tempPath = tempPath;
    	db.formulaClassPrefix = formulaClassPrefix;
    	db.populateMapTable();
        return dup;
    }
	/**
	 * Same follow-up as deepDupWithoutCopyProperties for a plain duplicate: tempPath and prefix
	 * are copied and the duplicate's map table is refilled.
	 */
	public JetObject dup() {
		JetUDatabase dup = (JetUDatabase)super.dup();
		copyProperties(dup,this);
		dup.tempPath = tempPath;
		dup.formulaClassPrefix = formulaClassPrefix;
		dup.populateMapTable();
		return dup;
	}
	
	/**
	 * This container has no measures; every lookup returns null.
	 */
	public SymbolInfo getMeasure(String field){
		return null;
	}
	/**
	 * Maps the property names JavaFormulaName, Description and Name to the indexes 0, 1 and 2;
	 * getIndecialMap hands out this shared static instance.
	 */
	private static final HashMap indexMap = new HashMap(3);
	static{
		indexMap.put("JavaFormulaName",new Integer(0));
		indexMap.put("Description",new Integer(1));
		indexMap.put("Name",new Integer(2));
	}
	public HashMap getIndecialMap(){
		return indexMap;
	}
	/**
	 * A new empty table is returned on every call, so nothing put into it is kept.
	 */
	public Hashtable getGlobalVarContainer(){
		return new Hashtable();
	}
	
	
	/**把不能用于Java标识符的字符替换为其字符编码.*/
	private String escapeIdentifierChars(String i) {
		// Characters above code 256 and non-identifier characters are replaced by their decimal
		// code, so a character with code 300 becomes "300"; all other characters are kept.
		if(i==null) return i;
		StringBuffer sbf = new StringBuffer();
		char c;
		for(int m=0;m<i.length();m++){
			c = i.charAt(m);
			if(c>256){
				sbf.append((int)c);
			}else if(c<0){
				sbf.append(String.valueOf((int)c).replace('-','_'));
			}else if(!Character.isJavaIdentifierPart( c)){
				sbf.append(String.valueOf(((int)c)));
			}else{
				sbf.append(c);
			}
		}

		return sbf.toString() ;
	}


}
