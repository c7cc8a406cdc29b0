/*
 * Runs a report query against a hierarchical data source: a user class, named by the
 * JetUHierDataSource that setQuery resolves, is loaded by reflection. initQuery loads that class
 * and collects parameter descriptors from the source's parameter string, its URI and its explicit
 * parameter list into paramsBuff. createDbQuery then writes the evaluated values into
 * dataSourceParams and builds a tree of UFakeHDSTable nodes, one per dotted table path, holding
 * the selected and filter-only columns. getHierarchicalDataset hands that tree and the parameter
 * string to the loaded source, and end releases the dataset once. Where formulas chosen through
 * setFormulaWhere are kept by alias in fmlWhere and fed into the superclass filter buffers.
 */
package jet.universe.engine;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.RecordFilter;
import jet.dataengine.api.expression.IExpression;
import jet.datasource.JRColDesc;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityHierarchicalDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.HDSNameFinder;
import jet.universe.psql.HDSWhereParser;
import jet.util.StringTools;
import jet.util.URIParameterResolver;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

public class UHDSEngine extends UQueryEngine 
{
	protected JetUHierDataSource uHDS; //Hierarchical datasource
	/**
	 * Stays null until loadDataSource creates it; initQuery loads it only while null, so one
	 * instance is reused by later queries on this engine.
	 */
	JRHierarchicalDataSource hierDataSource = null;//The loaded user datasource
	/**
	 * Built by putParameterToDataSource and passed unchanged to the data source; it is null until
	 * createDbQuery or updateSubLink has run.
	 */
	String dataSourceParams = null; //Data set parameters
	Hashtable appendTable = new Hashtable();  //Appendable Table set
	Hashtable appendColumnTable = new Hashtable(); //Appendable Table Field Information
	/**
	 * Set by createDbQuery to the node that has no parent; it is the tree handed to the data
	 * source in getHierarchicalDataset.
	 */
	UFakeHDSTable rootTable = null;
	/**
	 * Alias to JetUWhereFormula; null means no where formulas, and every accessor below checks for
	 * that first.
	 */
	protected Hashtable fmlWhere; //UWhere formulas by alias
	/**
	 * Resolves the parameters in the data source URI.
	 */
	private URIParameterResolver uriResolver;
	/**
	 * The same Vector passed as vesultFlds; its order decides the column order in createDbQuery.
	 */
	private List fieldNames;
	 
	public UHDSEngine(JetUUniverse unvs, String strQryName,
			String strDBName, Vector vesultFlds, Vector vesultDBNames,
			Vector v1, boolean bHasLocalWhere) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError,
			FldNotFoundInQuery, SubLinkError {
		// Construct the parent object first
		super(unvs, strQryName, strDBName, vesultFlds, vesultDBNames, v1,
			  bHasLocalWhere);
		// These assignments run only after the superclass constructor returns, so uriResolver and
		// fieldNames are still null during that constructor.
		bUseUserDataSource = true;
		uriResolver = new URIParameterResolver();
		fieldNames = vesultFlds;
	}
    
    private EngSInfo engSInfo = null;
    
    public void setInstance(EngSInfo instance){
    	engSInfo = instance;
    }
    
    public EngSInfo getInstance(){
    	return engSInfo;
    }
    /**
     * Set the current data query object
     */
	@Override
	protected void setQuery(String strQryName, String strDBName)
	{
		super.setQuery(strQryName, strDBName);
		// The cast assumes the named resource is a hierarchical data source; any other queriable
		// type throws ClassCastException here.
		uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(strQryName,strDBName);
	}
    /**
     * Verifies that the specified fields exist in the xml query object JetUHierDataSource.
     */
    @Override
    protected void initMappingFields() throws CannotFindEntity,
		CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
		// Parse to ensure fields are valid and translate fields from strings 
		super.initMappingFields();
		for (Enumeration enu = htDbFields.keys(); enu.hasMoreElements();) {
			Object key = enu.nextElement();
			JetUDBField field = (JetUDBField) htDbFields.get(key);
			// Every mapped field must be a JetUHDSField owned by this very uHDS object (reference
			// comparison); a field of another source fails with FldNotFoundInQuery for that key.
			if (!(field instanceof JetUHDSField))
				throw new FldNotFoundInQuery(strQueryName, (String) key);
			else if (((JetUHDSField) field).getHDS() != uHDS) {
				throw new FldNotFoundInQuery(strQueryName, (String) key);
			}
		}
	}
	@Override
	public void updateSubLink(Vector v) {
		super.updateSubLink(v);
		// Parameters are substituted again only when sub-link parameters exist, so linked values
		// reach dataSourceParams.
		if(!paramLinks.isEmpty() )
			putParameterToDataSource();
	}
    private void loadDataSource() throws LoadUserDataSourceException 
    {
    	String strDSName = uHDS.getClassName();   
    	try 
        {
    		// Needs a public no-argument constructor; the three failures map to codes 1, 2 and 3
    		// (class not found, instantiation failed, access denied).
    		hierDataSource = (JRHierarchicalDataSource) Class.forName(strDSName).newInstance();
        } 
        catch (ClassNotFoundException e)
        {
        	throw new LoadUserDataSourceException(1,
                    strDSName);
        } 
        catch (InstantiationException e)
        {
            throw new LoadUserDataSourceException(2,
                    strDSName);
        } catch (IllegalAccessException e)
        {
            throw new LoadUserDataSourceException(3,
                    strDSName);
        }   	
    }
	
	 /**
	  * Has no body and does not call super, so parameter names are gathered by putParamInHDSToBuf
	  * instead.
	  */
	 @Override
	 void initParamNamesInQry() 
	 {
		 	
	 }
	@Override
	protected void initQuery() throws LoadUserDataSourceException  
	{
		if(hierDataSource == null)
		{
			loadDataSource();
		}
		try{
			putParamInHDSToBuf();
		}catch(JRUserDataSourceException jre){
			// Any parameter lookup failure is reported as code 3 with a fixed message; the
			// original exception is not kept.
			throw new LoadUserDataSourceException(3,"Can not load the parameter to a Properties object.");
		}
	}
	 /**
	 * Add the parameter in the data source to the parameter buffer.
	 * @throws JRUserDataSourceException 
	 */
	protected void putParamInHDSToBuf() throws JRUserDataSourceException{
			// Parameters come from three places in turn: names in the parameter string, names in
			// the URI, then the explicit list; a name found twice just rewrites the same
			// upper-case key.
			StringBuffer orgParamArium = new StringBuffer(uHDS.getParameter());
			String parameterName = null;
			// The loop ends only when the call returns null, so it depends on the call consuming
			// the found name from orgParamArium each pass.
			while ((parameterName = DbTools.getFirstParameterNameInString(orgParamArium, new StringBuffer())) != null)
				putParamToBuf(parameterName);
			//Parameter URI
			uriResolver.setURI(uHDS.getURI());
			Vector params = uriResolver.getParameterNames();
			for(int i=0;i<params.size();i++)
				this.putParamToBuf((String)params.elementAt(i));
			//The set of parameter names to be loaded into this element, if any
			params = uHDS.getParams();
			if(params!=null)
			{
				int paramsSize = params.size();
				for(int i = 0; i < paramsSize; i++)
				{
					putParamToBuf((String)params.elementAt(i));
				}
			}
	}	
	protected void putParamToBuf(String key) 
	{
		//Get data dictionary information
		JetUResourceEntity parameter = unvs.getDatabase(dataSourceName).getResourceByName(key);
		
		// Names that are not JetUParameter resources are skipped silently; keys are upper-cased so
		// later lookups ignore case.
		if(parameter != null && parameter instanceof JetUParameter )
		{
			ParamDesc paramDesc = ((JetUParameter)parameter).getParamDesc();
			paramDesc.setBeColumn(0);
			paramsBuff.put(key.toUpperCase(), paramDesc);
		}
	}
	/**
	 * Replace the parameter in the data source with the key value information after evaluation
	 */
	protected void putParameterToDataSource()
	{
		//Insert the evaluated parameters into the xml query object 
		StringBuffer resultBuffer = new StringBuffer();
		StringBuffer orgParamArium = new StringBuffer(uHDS.getParameter());
		StringBuffer parameterName = null;
		StringBuffer passedByText = new StringBuffer();
		String paramName = null;
		// passedByText carries the literal text before each parameter name; a known parameter
		// contributes that text followed by its evaluated value.
		while((paramName = DbTools.getFirstParameterNameInString(orgParamArium, passedByText)) != null) 
		{
			ParamDesc paramDesc = (ParamDesc)paramsBuff.get(paramName.toUpperCase());
			if(paramDesc != null)
			{
				resultBuffer.append(passedByText);
				resultBuffer.append(paramDesc.getValue().toString());
			}
			else
			{
				// Only special code 0 is handled; for any other unknown name nothing is appended
				// on this pass.
				switch(DbTools.isSpecialField(paramName))
				{
				case 0: // user name
					resultBuffer.append(passedByText);
					// A null user name is written as an empty string.
					resultBuffer.append(rptUserName == null?"":rptUserName);
					break;
				}
			}
		}
		// Appends the text left after the last parameter name.
		resultBuffer.append(passedByText);
		dataSourceParams = resultBuffer.toString();
	}

	/**
	 * Create a database query
	 * @throws JRUserDataSourceException 
	 * @throws JRResultSetException 
	 * @throws LoadUserDataSourceException 
	 */
	@Override
	protected void createDbQuery() throws JRUserDataSourceException, LoadUserDataSourceException, JRResultSetException{
		//Insert Related Parameters into the xml Query Object	
		putParameterToDataSource();
		
		// Maps each dotted path prefix to its node, so tables sharing an ancestor reuse one node.
		Hashtable htTables = new Hashtable();
		int tmpFld0 = 0;
		int tmpFldNo = 1;
		
		int colCount = fieldNames.size();
		for(int i=0; i<colCount; i++)
		{
			// Follows fieldNames order; names with no entry in htDbFields are skipped.
			Object key = fieldNames.get(i);
			JetUHDSField field = (JetUHDSField)htDbFields.get(key);
			if(field == null) //No such field exists in the xml query object
			{
				continue;
			}
			 
			String strParentTName = ((JetUHDSTable)field.getParent()).getFullName();
			JetUHDSTable parentTable = (JetUHDSTable)field.getParent();
			String fieldName = field.getFullName();
			UFakeHDSTable fakeHDSTable = null;
			UFakeHDSTable parentHDSTable = null;
			String workOnFullName = "";
			// For parent "a.b.c" this makes "a" (looked up under "" before extending, so its
			// parent is null and it becomes the root), then "a.b" under "a", then "a.b.c" under
			// "a.b".
			StringTokenizer eachToken = new StringTokenizer(strParentTName, ".");
			boolean bFirstPass = true;
			if((fakeHDSTable = (UFakeHDSTable)htTables.get(strParentTName)) == null)
			{
				while(eachToken.hasMoreTokens())
				{
					parentHDSTable = (UFakeHDSTable)htTables.get(workOnFullName);
					if(bFirstPass)
					{
						workOnFullName += eachToken.nextToken();
						bFirstPass = false;
					}
					else
					{
						workOnFullName +=("."+eachToken.nextToken());
					}

					if((fakeHDSTable = (UFakeHDSTable)htTables.get((String)workOnFullName)) == null) 
					{
						fakeHDSTable = new UFakeHDSTable(workOnFullName, parentHDSTable);
						htTables.put(workOnFullName, fakeHDSTable);
						// Walks up from the field's real parent table to the one whose full name
						// equals this prefix and copies its attribute flag; if none matches, the
						// flag is left as created.
						JetUHDSTable _table = parentTable;
						while(_table != null && ! _table.getFullName().equals(workOnFullName))
						{
							_table = (JetUHDSTable) _table.getParent();
						}
						if(_table != null)
							fakeHDSTable.setAttrib(_table.isAttrib());
						if(parentHDSTable == null) 
						{
							rootTable = fakeHDSTable;
							// The root gets the URI after its parameters are resolved from
							// paramsBuff and relative paths are expanded.
							String uri = resolvePath(this.uriResolver.resolve(paramsBuff));
							rootTable.setURI(uri);
						}
					}
				}
			}
			// Position is current column count plus one, so columns are numbered from 1 in the
			// order appended; false marks a selected column.
			fakeHDSTable.appendColumn((String)key, fieldName, false, 
						field.getSqlType(), field.getFormat(), field.isArray(),field.isAttribute(),fakeHDSTable.getCols().size()+1);
			
		}
		
		// With no filter-only fields the tree is finished here.
		if(htDbFieldsInLocalWhere == null) return;
		
		Enumeration e = htDbFieldsInLocalWhere.keys();
		// Builds the same path tree for fields used only by the local filter; Hashtable order
		// makes their column positions unpredictable.
		while(e.hasMoreElements())
		{
			Object key = e.nextElement();
			JetUHDSField _field = (JetUHDSField)htDbFieldsInLocalWhere.get(key);
			String strParentTName = ((JetUHDSTable)_field.getParent()).getFullName();
			boolean isAttribute = ((JetUHDSTable)_field.getParent()).isAttrib();
			String fieldName = _field.getFullName();
			UFakeHDSTable fakeHDSTable = null;
			UFakeHDSTable parentHDSTable = null;
			String workOnFullName = "";
			StringTokenizer eachToken = new StringTokenizer(strParentTName, ".");
			boolean bFirstPass = true;
			if((fakeHDSTable = (UFakeHDSTable)htTables.get(strParentTName)) == null)
			{
				while(eachToken.hasMoreTokens())
				{
					parentHDSTable = (UFakeHDSTable)htTables.get(workOnFullName);
					if(bFirstPass)
					{
						workOnFullName += eachToken.nextToken();
						bFirstPass = false;
					}
					else
					{
						workOnFullName +=("."+eachToken.nextToken());
					}

					if((fakeHDSTable = (UFakeHDSTable)htTables.get((String)workOnFullName)) == null)
					{
						fakeHDSTable = new UFakeHDSTable(workOnFullName, parentHDSTable);
						htTables.put(workOnFullName, fakeHDSTable);
						if(parentHDSTable == null) 
						{
							rootTable = fakeHDSTable;
							String uri = resolvePath(this.uriResolver.resolve(paramsBuff));
							rootTable.setURI(uri);
						}
					}
				}
			}
			// Unlike the first loop, the attribute flag comes from the field's parent and is set
			// on every pass, overriding any earlier value.
			fakeHDSTable.setAttrib(isAttribute);
			// true marks a column needed only for the filter.
			fakeHDSTable.appendColumn((String)key, fieldName, true, 
					_field.getSqlType(), _field.getFormat(), _field.isArray(),_field.isAttribute(),fakeHDSTable.getCols().size()+1);
		}
	}
	/**
	 * Leaves a value with File.separator or a file:, http: or ftp: prefix as is; otherwise
	 * prefixes unvs.getFilePath() only for names ending ".xml", by direct concatenation.
	 * "data.xml" becomes getFilePath() + "data.xml"; "data.json" and null come back unchanged.
	 */
	private String resolvePath(String uri)
	{
		String result = uri!=null?uri:null;
		if(result != null){
			if(result.indexOf(File.separator) > -1)
			{
				//already a full path
			}else if(result.startsWith("file:") || result.startsWith("http:") || result.startsWith("ftp:")){
				//Full Path
			}
			else{
				//relative path
				if(result.endsWith(".xml"))
				{
					result = unvs.getFilePath()+result;
				}
			}
		}
		return result;
	}
	@Override
	public JRColDesc[] getColDescs() {
		// This engine supplies no column descriptors through this method.
		return null;
	}

	/**
	 * To determine whether a query contains a filter.
	 */
	@Override
	public boolean haveLocalWhere()
	{
		// True when local links exist or any where formula has been set.
		return !localLinks.isEmpty() || fmlWhere!=null;
	}
	/**
	 * Puts the where formulas of this query into the local filter buffer.
	 */
	@Override
	protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError {

		super.putFormulasInLocalWhereToBuffer();
		if(fmlWhere==null) return;
		for (Enumeration enu = fmlWhere.keys();enu.hasMoreElements();) {
			String strFmlName = (String)enu.nextElement();
			JetUWhereFormula jFml = (JetUWhereFormula)fmlWhere.get(strFmlName);
			// A where formula that failed to parse aborts with its resource name.
			if (!jFml.isParsedOK()) {
				throw new QueryWhereFormulaGrammarError(jFml.getResourceName());
			}
			// Registered under the resource name, not the alias, so two aliases of one formula
			// share one entry.
			fmlsInLocalWhere.putFormula(jFml.getResourceName(),jFml);
		}
	}
	@Override
	public ResultSet getResultSet() {
		return null;
	}
	
	/**
	 * Needs loadDataSource and createDbQuery to have run, since it uses hierDataSource, rootTable
	 * and dataSourceParams.
	 */
	public JRHierarchicalDataset getHierarchicalDataset() throws JRUserDataSourceException
	{
		String orgParamString = dataSourceParams;
		String configName = null;
		JRHierarchicalDataset dataset = null;
		// Cleared so the next end() releases this new dataset.
		released = false;
		hierDataSource.setUsedFields(rootTable);
		// The security-aware call is used only when the source supports it and a security context
		// is set.
		if(hierDataSource instanceof JRSecurityHierarchicalDataSource && this.secCxt!=null )
		{
			dataset = ((JRSecurityHierarchicalDataSource)hierDataSource).getHierarchicalDataset(secCxt,orgParamString);
		}
		else
		{
			dataset = hierDataSource.getHierarchicalDataset(orgParamString);
		}
		return dataset;
	}

	@Override
	protected void purifyFldsInLocalWhereCon()
			throws CannotFindFrmlRefFld, FormulaHasGrammarError {
		// Merges each filter field's table path into breakBranches by string prefix. With ["a.b"],
		// parent "a.b.c" matches over 3 characters and replaces the entry; "a.x" does not match
		// and is added. Being a character prefix, "a.b" also matches "a.bc".
		for (Enumeration enu = htDbFieldsInLocalWhere.keys(); enu.hasMoreElements();) {
			String key = (String) enu.nextElement();
			JetUHDSField field = (JetUHDSField) htDbFieldsInLocalWhere.get(key);
			String strParentTName = ((JetUHDSTable)field.getParent()).getFullName();
			String fieldName = field.getFullName();
			//Record the tree branch of each filter field and drop fields that are already queried
			
			if (breakBranches != null){
				int size = breakBranches.size();
				boolean bIgnore = false;
				for(int i=0;i<size; i++)
				{
					String branchName = (String)breakBranches.elementAt(i); 
					int len1 = branchName.length();
					int len2 = strParentTName.length();
					if(len1 > len2)
					{
						len1 = len2;
					}
					if(branchName.substring(0, len1).equals(strParentTName.substring(0, len1)))
					{
						//The field is part of a branch of the tree
						bIgnore = true;
						if(len2 > len1)
						{
							breakBranches.setElementAt(strParentTName,i);
						}
						break;
					}
				}
				if(!bIgnore)
				{
				  breakBranches.addElement(strParentTName);
				}
			}
			else
			{
				breakBranches = new Vector();
				breakBranches.addElement(strParentTName);
			}
			// A field that is also a selected column is dropped from the filter-only table, since
			// it is fetched anyway.
			if(htDbFields.containsKey(key))
				htDbFieldsInLocalWhere.remove(key);
		}	
	}
	@Override
	protected void _getResultSet() throws SQLException,
			ClassNotFoundException, ParameterFormatInvalid {

	}
	/**
	 * Ensures end() releases the dataset only once per getHierarchicalDataset call.
	 */
	boolean released = false;
	@Override
	public void end() throws SQLException {
		if(!released)
		{
			hierDataSource.releaseHierarchicalDataset();
			released = true;
		}
	}
	@Override
	public boolean supportServerSubLink() {
		// Sub-links are not evaluated by this engine's server side.
		return false;
	}
	@Override
	public boolean supportOrderBy() {

		return false;
	}
	@Override
	public Vector getTotalCols() {

		return null;
	}
	public UFakeHDSTable getRoot() {
		return rootTable;
	}
	@Override
	protected void setUserDefinedSqlString() {

	}
	public JetUHierDataSource getDataSource()
	{
		return uHDS;
	}
	@Override
	protected void prepareBuffers() {

		super.prepareBuffers();
		// Each where formula is registered in fmlsContainer under its resource name.
		if(fmlWhere==null) return;
		for (Enumeration enu = fmlWhere.keys();enu.hasMoreElements();) {
			String strFmlName = (String)enu.nextElement();
			JetUWhereFormula jFml = (JetUWhereFormula)fmlWhere.get(strFmlName);
			fmlsContainer.setFormulaWhere(jFml.getResourceName(),jFml);
		
		}		
	}
	/**
	 * Null until purifyFldsInLocalWhereCon runs; then holds the merged table paths of filter
	 * fields.
	 */
	Vector breakBranches = null;
	public void setFormulaWhere(Hashtable htIn) {
		// Null or empty input returns early and keeps any earlier fmlWhere.
		if(htIn==null) return;
		if(htIn.size()<1) return;
		fmlWhere = new Hashtable();
		Enumeration enu = htIn.keys();
		while(enu.hasMoreElements()) {
			String strFmlOrgName = (String)enu.nextElement();
			String strFmlNickName = (String)htIn.get(strFmlOrgName);
			// htIn maps original formula name to alias; entries are stored by alias, so two
			// originals sharing an alias leave only one, chosen by Hashtable order.
			fmlWhere.put(strFmlNickName,uHDS.getWhereFormula(strFmlOrgName));
		}
	}



	public Vector getBreakBranch()
	{
		return breakBranches;
	}


	  /**
	   * @return UWhere names separated by semicolons
	   */
	  @Override
	  public String getFormulaWhere() {
	    // Joins resource names with " ; " in Hashtable order, so two formulas F1 and F2 give "F1 ;
	    // F2" or "F2 ; F1".
	    if (fmlWhere != null) {
	      String strReturn = null;
	      for (Enumeration enu = fmlWhere.keys(); enu.hasMoreElements(); ) {
	        String key = (String)enu.nextElement();
	        if (strReturn == null)
	          strReturn = ( (JetUWhereFormula) fmlWhere.get(key)).
	        getResourceName();
	        else
	          strReturn += (" ; " +
	        		((JetUWhereFormula) fmlWhere.get(key)).
	        getResourceName());
	      }
	      return strReturn;
	    }
	    else
	      return null;
	  }

	  /**
	   * Obtain the specified name in the Uwhere link table uwhere object
	   * @param nickName Alias name
	   * @return UWhere name
	   */
	  public String getFormulaWhere(String nickName) {
	    if (fmlWhere != null) {
	      // An alias not in fmlWhere makes get return null and this line throws
	      // NullPointerException.
	      return ( (JetUWhereFormula) fmlWhere.get(nickName)).getResourceName();
	    }
	    else
	      return null;
	  }

	  /**
	   * Get all Uwhere objects contained in this query
	   * @return Uwhere name array
	   */
	  public String[] getFormulaWheres() {
	    if (fmlWhere != null) {
	      int filterCount = fmlWhere.size();
	      // An empty table yields null, not an empty array.
	      if (filterCount < 1)
	        return null;
	      String[] results = new String[filterCount];
	      int i = 0;
	      for (Enumeration enu = fmlWhere.keys(); enu.hasMoreElements(); ) {
	        String key = (String)enu.nextElement();
	        results[i++] = ( (JetUWhereFormula) fmlWhere.get(key)).
	        getResourceName();
	      }
	      return results;
	    }
	    else
	      return null;
	  }

	  /**
	   * Get the filter instance corresponding to the Uwhere object contained in this query
	   * @return JetRptFormula
	   */
	  public JetRptFormula getRptFormulaWhere() {
	    if (fmlWhere != null) {
	      Enumeration enu = fmlWhere.keys();
	      // Uses only the first key enumerated, which is arbitrary when several formulas exist;
	      // each call creates a new instance.
	      if (enu.hasMoreElements()) {
	        String key = (String) enu.nextElement();
	        return ((JetUWhereFormula) fmlWhere.get(key)).
	            createNewJetRptFmlInstance();
	      }
	      else
	        return null;
	    }
	    else
	      return null;
	  }
	  /**
	   * Get the filter instance corresponding to the specified Uwhere object in this query
	   * @param nickName Alias name
	   * @return JetRptFormula
	   */
	  public JetRptFormula getRptFormulaWhere(String nickName)
	  {
	    if(fmlWhere != null)
	    {
	      return((JetUWhereFormula)fmlWhere.get(nickName)).
	    	createNewJetRptFmlInstance();
	    }
	    else
	    	return null;
	  }
	  /**
	   * Get all the filter expression instances contained in this query
	   * @return JetRptFormulas
	   */
	  public JetRptFormula[ ] getRptFormulaWheres() {
	    if (fmlWhere != null) {
	      int filterCount = fmlWhere.size();
	      if (filterCount < 1)
	        return null;
	      JetRptFormula[] results = new JetRptFormula[filterCount];
	      int i = 0;
	      for (Enumeration enu = fmlWhere.keys(); enu.hasMoreElements(); ) {
	        String key = (String)enu.nextElement();
	        results[i++] = ( (JetUWhereFormula) fmlWhere.get(key)).
	            createNewJetRptFmlInstance();
	      }
	      return results;
	    }
	    else
	      return null;
	  }

	  /**
	   * Get all the filter expression instances included in this query in the form of Hashtable
	   * @return Hashtable , <br>key:Aliases, value: instance
	   */
	  public Hashtable getRptFormulaWheres_h() {
	    if (fmlWhere != null) {
	      if (fmlWhere.size() < 1)
	        return null;
	      Hashtable results = new Hashtable();
	      // Keys stay aliases; each value is a new formula instance.
	      for (Enumeration enu = fmlWhere.keys(); enu.hasMoreElements(); ) {
	        String key = (String)enu.nextElement();
	        results.put(key,
	                    ( (JetUWhereFormula) fmlWhere.get(key)).
	                    createNewJetRptFmlInstance());
	      }
	      return results;
	    }
	    else
	      return null;
	  }

	  /**
	   * Set a security policy for the hierarchical data source
	   * @param rightSection Security expressions
	   */
	  @Override
	  public  void setSecPolicy(IExpression rightSection) {
		super.setSecPolicy(rightSection);
	    //Parse the security expression into a filter string
	    Hashtable specFields = new Hashtable();
	    // The parser's numeric argument depends on whether the universe runs single-threaded.
	    HDSWhereParser formulaCon = new HDSWhereParser(unvs.
	        getSingleThread() ? 0 : 10000, rightSection);
	    HDSNameFinder nameFfinder = new HDSNameFinder(uHDS);
	    formulaCon.parse(nameFfinder);

	    // A blank result returns before secFilter is rebuilt, leaving any earlier filter in place.
	    strLocalSecurity = formulaCon.getFormulaString();
	    if (StringTools.nullOrAllSpaces(strLocalSecurity)) {
	      return;
	    }
	    mpNames = DbTools.getMappingNamesInRawSql(strLocalSecurity);
	    for (int i = 0; i < mpNames.size(); i++) {
	      String key = (String) mpNames.elementAt(i);
	      // -1 marks an ordinary field, whose SQL type is recorded; 0 stores the report user name;
	      // any other code stores the universe's special-field value under that code.
	      int codeVal = DbTools.isSpecialField(key);
	      if (codeVal == -1) { //if it is normal field
	        htMPNameDescPairs.put(key, unvs.getSQLType(dataSourceName, strQueryName, key));
	      }
	      else if (codeVal == 0) { //user name
	        specFields.put(new Integer(codeVal),getRptUserName());
	      }
	      else
	      {
	    	  specFields.put(new Integer(codeVal), unvs.getSpecialField(codeVal));

	      }
	    }

	    // With a connection, its date, timestamp and time formats drive value parsing in the
	    // filter.
	    if (jCnnt != null) { //If the connection is set before
	      secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs,
		                                   jCnnt.getDateFormat(),
		                                   jCnnt.getTimestampFormat(),
		                                   jCnnt.getTimeFormat());
	    }
	    else {
	      secFilter = new RecordFilter(strLocalSecurity,
		                                   htMPNameDescPairs);
	    }
        //setting special field table
	    secFilter.setSpecFields(specFields);
        //setting parameter table
	    secFilter.setParameters(paramsBuff);


	  }






}
