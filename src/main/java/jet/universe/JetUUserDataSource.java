/*
 * Models a user data source in the universe tree. It keeps its class name, parameter string,
 * metadata flag and limits as properties, and its columns, parameter-format record and optional
 * business logic and view as children. A source built from a DataSourceInfo turns that info's
 * columns into JetUUDSField children in InitAfterCreate, then drops the info. Lookups scan the
 * child vector on each call; only the parameter-format child is cached. The query checks resolve
 * names through the universe and recurse into formulas, accepting parameters, formulas whose
 * references all pass, and fields owned by this source.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;

public class JetUUserDataSource extends JetUResourceContainer implements JetUQueriable {
	
    private static JRLogger logger = JRLogger.getLogger(JetUUserDataSource.class.getName());

	/**
	 * Separator that parseParameter splits the Parameter property on.
	 */
	public static final String strParameterDelimiter = ";";
	/**
	 * Each property is registered under the name that indexMap and the property group list use, so
	 * those strings must stay in step.
	 */
	public JetString		className=new JetString(this,"ClassName");
	public JetString		parameter=new JetString(this,"Parameter");
	public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetadata");
	public JetNumber	maxRows =new JetNumber(this,"maxRows");
	public JetNumber	maxDuration =new JetNumber(this,"maxDuration");
	/**
	 * Set only by the DataSourceInfo constructors and cleared at the end of InitAfterCreate, so
	 * columns are built from it at most once.
	 */
	DataSourceInfo dataSourceInfo = null;
	
	/**
	 * Cached first JetUUDSParamFormatInfo child, found lazily by getNameFormatPair.
	 */
	private JetUUDSParamFormatInfo paramFormatInfo;
	public JetUUserDataSource(){}
	/**
	 * Returns the cached record's pairs, else caches and returns the first JetUUDSParamFormatInfo
	 * child's pairs. With no such child it returns a fresh empty Hashtable that is not stored, so
	 * changes to it are lost.
	 */
	public Hashtable getNameFormatPair(){
	    if (paramFormatInfo != null) {
            return paramFormatInfo.getNameFormatPair();
        }
		for(int i=0;i<children.size();i++){
			if(children.elementAt(i) instanceof JetUUDSParamFormatInfo){
				paramFormatInfo = (JetUUDSParamFormatInfo)children.elementAt(i);
				return paramFormatInfo.getNameFormatPair() ;
			}    
		}
		return new Hashtable();								
	}
	public void setNameFormatPair(Hashtable h){
	    // Called first so an existing format child is found and removed, keeping a single format
	    // child rather than adding a second one.
	    getNameFormatPair();
	    if (paramFormatInfo != null) {
            remove(paramFormatInfo);
        }
		paramFormatInfo = new JetUUDSParamFormatInfo() ;
		paramFormatInfo.setNameFormatPair(h);
		add(paramFormatInfo);
	}
	private JetUUserDataSource(String name, String desc){
		super(name,desc);
	}
	public JetUUserDataSource(DataSourceInfo dbi){
		super(dbi.getDSName(),dbi.getDescription());
		className.set(dbi.getClassName());
		parameter.set(dbi.getParameter());
		this.dataSourceInfo = dbi;
		this.setSpecifyMetaData(dbi.isSpecifyMetaData());
	}
	/**
	 * Unlike the DataSourceInfo constructor, this one leaves the SpecifyMetadata property unset.
	 */
	public JetUUserDataSource(EnhancedDataSourceInfo edsi){
		super(edsi.getDSName(), edsi.getDescription());
		className.set(edsi.getClassName());
		parameter.set(edsi.getParameter());
		this.dataSourceInfo = edsi;
	}
	
	/**
	 * Fixed values: isolation level 0 and read-only flag 1, whatever the properties hold.
	 */
	public int getTransactionIsolation(){
		return 0;
	}
	public int getReadOnly(){
		return 1;
	}
	public void setMaxRows(int rowCount){
		maxRows.set(rowCount);
	}
	public int getMaxRows(){
		return maxRows.get();	
	}
	public void setMaxDuration(int duration){
		maxDuration.set(duration);
	}
	public int getMaxDuration(){
		return maxDuration.get();
	}
	
	
	/**
	 * Collects, in child order, the resource names of fields whose auto-group index is not -1.
	 */
	public Vector getAutoGroupFields(){
		Vector result = new Vector() ;
		Vector childrenVector = getChildren() ;
		int childCount = childrenVector.size() ;
		JetUUDSField col = null ;
		Object obj = null ;
		for (int i =0 ; i<childCount ; i++){
			obj = childrenVector.elementAt(i) ;
			if (obj instanceof JetUUDSField){
				col = (JetUUDSField) obj ;
				if (col.getAutoGroupIndex() != -1){
					result.addElement(col.getResourceName()) ;
				}	
			}	
		}
		return result ;
	}
	
	/**
	 * Builds one JetUUDSField per column of the stored info. An enhanced info with a column tree
	 * supplies mapping name, parent path, mapping index and auto-group index for each column.
	 * Otherwise columns sit under the tree root with names made unique by getMappingName. Returns
	 * at once when no info is held, such as after a first run.
	 */
	public void InitAfterCreate() {
		super.InitAfterCreate();
		if(dataSourceInfo == null) return;
		Vector arrayColumns = dataSourceInfo.getColumns();
		int columnCount = arrayColumns.size();
		ColumnInfo col;
		JetUUDSField field;
		String colName;
		ColumnInfoTree colinfoTree = null ;
		if (dataSourceInfo instanceof EnhancedDataSourceInfo){
			colinfoTree = ((EnhancedDataSourceInfo) dataSourceInfo).getColumnInfoTree() ;
		}
		
		ColumnInfoTree tempTree = null ;
		if (colinfoTree != null){
			// The count comes from the flat column vector, so the tree must have a child for every
			// index from 0 to columnCount-1.
			for(int i = 0; i < columnCount; i++) {
				tempTree = (ColumnInfoTree) colinfoTree.getChildByColumnIndex(i) ;
				field = new JetUUDSField(tempTree.getColumnMappingName()
						                 , "", tempTree.getParentString()
						                 , tempTree.getColumnInfo());
				field.setColMappingIndex(tempTree.getMappingColumnIndex());
				field.setAutoGroupIndex(tempTree.getAutoGroupIndex()) ;
				this.addColumn(field);	
			}
		}else{
			for(int i = 0; i < columnCount; i++) {
				col = (ColumnInfo)arrayColumns.elementAt(i);
				colName=getMappingName(col.strName);
				field=new JetUUDSField(colName,"",ColumnInfoTree.strRoot,col); 
				this.addColumn(field);			
			}	
		}
		
		Hashtable tempable = dataSourceInfo.getParamNameFormatPair() ;
		setNameFormatPair(tempable) ;
		
		// Clearing the info makes later calls return early instead of adding duplicate columns.
		dataSourceInfo = null;			
	}	
	
	/**
	 * Finds a name the database accepts: the original, then the source name plus "_" plus the
	 * original, then that with 1, 2, 3 and so on appended. For example, if "ID" is taken in source
	 * "Orders", it tries "Orders_ID", then "Orders_ID1". The loop runs until a name is accepted.
	 */
	public String getMappingName(String originalName){
		StringBuffer buf = new StringBuffer();
		JetUDatabase db = this.getDatabase();
		boolean isSuccess = db.IsMappingNameOK(originalName, buf);
		int  index = 1;
		String newName = originalName;		
		if (!isSuccess){
			newName = this.getResourceName() + "_" + newName; 
			isSuccess = db.IsMappingNameOK(newName, buf);
		} 
		String header = newName;
		while (!isSuccess){
			newName = header + index++ ;	
			isSuccess = db.IsMappingNameOK(newName, buf);
		}
		return newName;
	}
	
	/**
	 * The field is added before its own InitAfterCreate runs, so it already has this source as
	 * parent while initialising.
	 */
	public void addColumn(JetUUDSField field){
		add(field);
		field.InitAfterCreate();
	}
	
	
	
	/**
	 * Copies name, description, class name, parameter, cloned columns and format pairs, then all
	 * properties. Any business logic or view on the result is then removed and replaced by copies
	 * of this source's own; null is passed when this source has none.
	 */
	public JetUUserDataSource cloneEntity(){
		JetUUserDataSource resultDs = new JetUUserDataSource(this.getResourceName(), this.getDesc()) ;
		resultDs.setUDSClassName(this.getUDSClassName()) ;
		resultDs.setParameter(this.getParameter()) ;
		Vector columnsVector = this.getColumns() ;
		int columnCount = columnsVector.size() ;
		JetUUDSField col ;
		for (int i=0 ; i<columnCount ; i++){
			col = (JetUUDSField) columnsVector.elementAt(i) ;
			resultDs.addColumn(col.cloneEntity()) ;
		}

		resultDs.setNameFormatPair(this.getNameFormatPair()) ;	
		JetObject.copyProperties(resultDs,this) ;
		resultDs.removeBL();
		JBusinessLogic bl = getBL() ; 
		resultDs.add((JetObject) (null == bl ? null : bl.copy())) ;
		resultDs.removeBV() ;
		JBusinessView bv = getBV() ; 
		resultDs.add((JetObject) (null == bv ? null : bv.copy())) ;
		return resultDs ;
	}

	public String getUDSClassName(){
		return className.get();
	}
	public void setUDSClassName(String str){
		className.set(str);
	}
	public String getParameter(){
		return parameter.get();
	}
	public void setParameter(String str){
		this.parameter.set(str);
	}
	public boolean isSpecifyMetaData(){
		return this.specifyMetaData.get();
	}
	public void setSpecifyMetaData(boolean sp){
		this.specifyMetaData.set(sp);
	}
	
	public String getUDSName(){
		return this.getResourceName();
	}
	
	/**
	 * Assumes the parent is a JetUConnection; any other parent fails the cast.
	 */
	public JetUConnection getConnection(){
		return (JetUConnection)super.getParent();	
	}



	/**
	 * Returns a new vector of only the JetUUDSField children, in child order; other children such
	 * as the format record are left out.
	 */
	public Vector getColumns(){
		Vector allColumns = new Vector() ;
		Vector ccc = getChildren() ;
		int childCount = ccc.size() ;
		JetObject obj = null ;
		for (int i=0 ; i<childCount ; i++){
			obj = (JetObject) ccc.elementAt(i) ;
			if (obj instanceof JetUUDSField){
				allColumns.addElement(obj) ;	
			}
		}
		return allColumns ;
	}

	/* (non-Javadoc)
	 * @see jet.universe.JetUResourceContainer#getFields()
	 */
	public Vector getFields() {
		return this.getColumns() ;
	}

/**
 * Splits the Parameter value on ";"; StringTokenizer drops empty pieces, so "a;;b" yields two
 * entries, "a" and "b".
 */
public String[] parseParameter(){
	String[] parray=null;
	if(parameter!=null){
		StringTokenizer  st=new StringTokenizer(parameter.get(),strParameterDelimiter);
		Vector v=new Vector();
		while(st.hasMoreTokens()){
			v.addElement(st.nextToken());
		}
		parray=new String[v.size()];
		for(int i=0;i<parray.length;i++)
			parray[i]=(String)v.elementAt(i);
    }
	return parray;
} 

/* (non-Javadoc)
 * @see jet.universe.JetUResourceContainer#getfieldByResourceName(java.lang.String)
 */
public JetUResourceEntity getFieldByResourceName(String fieldName) {
	
	// Matches field names ignoring case and returns the first hit, or null.
	Vector ccc = getChildren() ;
	int childCount = ccc.size() ;
	JetObject obj = null ;
	for (int i=0 ; i<childCount ; i++){
		obj = (JetObject) ccc.elementAt(i) ;
		if (obj instanceof JetUUDSField){
			if (((JetUUDSField)obj).getResourceName().equalsIgnoreCase(fieldName)){
				return (JetUUDSField) obj ;
			}
		}	
	}
	return null;
}

	/**
	 * @see jet.universe.JetUQueriable#getFullSQLString()
	 */
	public String getFullSQLString() {
		return getSQLString();
	}
	
	/**
	 * @see jet.universe.JetUQueriable#getSQLString()
	 */
	public String getSQLString() {
		// No SQL text is produced for a user data source, so both SQL getters return null.
		return null;
	}
	/**
	 * @see jet.universe.JetUQueriable#isFieldValidToQuery(JetUUniverse, String)
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String formuaStr) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Overloads without a report name pass an empty string.
		return isFieldValidToQuery(universe, formuaStr, "");
	}
	/**
	 * @see jet.universe.JetUQueriable#isFieldValidToQuery(JetUUniverse, String, String)
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String formulaStr, String reportName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Resolves the name in the scope of this source and the report; an unresolved name raises
		// CannotFindEntity instead of returning false.
		JetUResourceEntity entity = universe.getResourceByName(reportName, getResourceName(), formulaStr);
		if(entity == null)
			throw new CannotFindEntity(formulaStr);
		return isFieldValidToQuery(universe, entity, reportName);
	}
	/**
	* @see jet.universe.JetUQueriable#isFieldValidToQuery(JetUUniverse, JetUResourceEntity)
	*/
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, entity, "");
 	}

	/**
	* @see jet.universe.JetUQueriable#isFieldValidToQuery(JetUUniverse, 
														  JetUResourceEntity,
														  String)
														  */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String reportName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Parameters always pass and formulas are checked through their references. A queriable
		// field passes only if it is a JetUUDSField whose owning source is this exact instance.
		// Every other entity fails.
		boolean isValid = false;
		if(entity instanceof JetUParameter) {
			isValid = true;
		} else if(entity instanceof JetUFormula) {
			isValid = isFormulaValidToQuery((JetUFormula)entity, universe, reportName);
		} else if(entity instanceof JetUQueriableField) {
			if(entity instanceof JetUUDSField) {
				isValid = ((JetUUDSField)entity).getUDS() == this ? true : false;
			}
		}
		return isValid;
	}

	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		return isFormulaValidToQuery(formula, universe, "");
	}
	
	/**
	 * @see jet.universe.JetUQueriable#isFormulaValidToQuery(JetUFormula, JetUUniverse, String)
	 */
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String reportName) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		Vector vstr = formula.getRefDbFld();
		if(vstr != null) {
			for(int i = 0, size = vstr.size(); i < size; i++) {
				String fldname = (String)vstr.elementAt(i);
				try {
					if(!isFieldValidToQuery(universe, fldname, reportName))
						return false;
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(formula.getResourceName(), fldname);
				}
			}
		}
		vstr = formula.getRefFormuFld();
		for(int i = 0, size = vstr.size(); i < size; i++) {
			String fldname = (String)vstr.elementAt(i);
			try {
				if(!isFieldValidToQuery(universe, fldname, reportName))
					return false;
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fldname);
			}
		}
		vstr = formula.getGroupByVector();
		for(int i = 0, size = vstr.size(); i < size; i++) {
			String fldname = (String)vstr.elementAt(i);
			// In a summary, a group-by entry that is a long number is skipped rather than looked
			// up as a field.
			if(formula instanceof JetUSummary && JetUDatabase.isLongNumber(fldname))
				continue;
			try {
				// the "Report" keyword needs no field check
				if(fldname.equalsIgnoreCase("Report"))
					continue;
				if(!isFieldValidToQuery(universe, fldname, reportName))
					return false;
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fldname);
			} 
		}
		return true;
	}
	/**
	 * Linear search by column mapping index; returns null when no column matches.
	 */
	public JetUUDSField getFieldByMappingIndex(int colMappingIndex){
		Vector cols = this.getColumns() ;
		int colCount = cols.size() ;
		JetUUDSField col = null ;
		for (int i=0 ; i<colCount ; i++){
			col = (JetUUDSField) cols.elementAt(i) ;
			if (col.getColMappingIndex() ==colMappingIndex){
				return col ;	
			}
		}
		return null;
		
	}

	/**
	 * Matches the concatenation of path string and field name exactly and case-sensitively, unlike
	 * the case-insensitive lookup by resource name.
	 */
	public JetUUDSField getFieldByPathString(String pathString){
		Vector cols = this.getColumns() ;
		int colCount = cols.size() ;
		JetUUDSField col = null ;
		for (int i=0 ; i<colCount ; i++){
			col = (JetUUDSField) cols.elementAt(i) ;
			if ((col.getPathString() + col.getFldName()).equals(pathString)){
				return col ;	
			}
		}
		return null;
		
	}
	
	/**
	 * @see jet.universe.JetUResourceContainer#getInstancePrefix()
	 */
	public String getInstancePrefix() {
		return "UserDataSource";
	}
	/**
	 * @see jet.universe.JetUResourceContainer#isSimilar(JetUResourceContainer)
	 */
	public boolean isSimilar(JetUResourceContainer container) {
		// The argument must be a JetUUserDataSource or the cast fails. Class names are compared
		// first, then the inherited checks, then business logic and view.
		if(!(this.className.equal(((JetUUserDataSource)container).className)))
			return false;
		if(!super.isSimilar(container))
			return false;
		if(!isBLSimilar((JetUUserDataSource)container)) 
			return false;
		
		return (isBVSimilar((JetUUserDataSource)container));
	}

	/**
	 * Two null values count as similar; a null here against a non-null one does not. A non-null
	 * one delegates to its own isSimilar.
	 */
	private boolean isBLSimilar(JetUUserDataSource ds) {
		JBusinessLogic blParent = this.getBL();
		JBusinessLogic blDs = ds.getBL();
		
		if(blParent == blDs)
			return true; //same instance or both null
		
		if(blParent == null)
			return false;
		
		return blParent.isSimilar(blDs);
	}

	/**
	 * Compares the business views of both data sources.
	 * @param ds
	 * @return boolean
	 */
	private boolean isBVSimilar(JetUUserDataSource ds) {
		JBusinessView bvParent = this.getBV();
		JBusinessView bvDs = ds.getBV();
		
		if(bvParent == bvDs)
			return true; //same instance or both null
		
		if(bvParent == null)
			return false;
		
		return bvParent.isSimilar(bvDs);
	}

	/**
	 * Replace the old parameter name to the new one in the value of property Parameter.
	 * @param oldParam
	 * @param newParam
	 */
	public boolean replaceParameterName(String oldParam, String newParam){
		
		String val = UniverseUtil.replaceString(parameter.get(), "@" + oldParam, "@" + newParam);
		if(val != null) {
			parameter.set(val);
			return true;
		}else{		
			return false;
		}
	}
	
	/**
	 * Returns null without adding anything when business logic already exists, so each source gets
	 * at most one through this method.
	 */
	public JBusinessLogic newBL(String tempName) throws BLIlegalNameException, BLDupleNameException {
		if(this.getBL() != null)
			return null;
		BusinessLogic bl = new BusinessLogic();	
		bl.setName(tempName);
		bl.setDisplayName(tempName);
		this.add(bl);		
		return bl;		
	}
	
	public JBusinessView newBV(String tempName) throws BLIlegalNameException, BLDupleNameException {
		if(this.getBV() != null)
			return null;
		BusinessView bv = new BusinessView();
		bv.setDisplayName(tempName);
		this.add(bv);
		return bv;
	}
	
	public void removeBL() {
		JBusinessLogic bl = this.getBL();
		if(bl != null){
			this.remove((JetObject) bl);
		}
	}
	
	public void removeBV() {
		JBusinessView bv = this.getBV();
		if(bv != null){
			this.remove((JetObject) bv);
		}
	}
	
	/**
	 * Business logic and views are both JBusinessLogic children told apart by element type, 0 for
	 * logic and 1 for view. The scan does not stop early, so the last match wins.
	 */
	public JBusinessLogic getBL(){
		Vector Childs = this.getChildren();
		JBusinessLogic bl = null;
		for(JetObject curr : (Vector<JetObject>)Childs){
			if(curr instanceof JBusinessLogic){
				JBusinessLogic temp = (JBusinessLogic)curr;
				if(temp.getElementType() == 0)
					bl = temp;
			}
		}
		return bl;
	}
	public JBusinessView getBV(){
		Vector Childs = this.getChildren();
		JBusinessView bv = null;
		for(JetObject curr : (Vector<JetObject>)Childs){
			if(curr instanceof JBusinessLogic){
				JBusinessLogic temp = (JBusinessLogic)curr;
				if(temp.getElementType() == 1)
					bv = (JBusinessView)temp;
			}
		}
		return bv;
	}
	
	/**
	 * Runs initAfterLoad on each business logic child, including views, since both are found
	 * through the JBusinessLogic check.
	 */
	public void InitAfterLoad() {
		Vector BlsAndBvs = this.getChildren();
		if(BlsAndBvs == null) return;
		int size = BlsAndBvs.size();
		for (int i = 0; i < size; i++){
			Object currBl = BlsAndBvs.get(i);
			if (currBl instanceof JBusinessLogic){
				BusinessLogic bl = (BusinessLogic)currBl;
				bl.initAfterLoad();
			}	
		}
	}


	/**
	 * Maps each editable property name to its display index; the keys must equal the names given
	 * to the property fields above.
	 */
	static final private HashMap indexMap = new HashMap(7);
	static final private HashVector propGrpDescriptions;
	static{
	
			indexMap.put("Description",new Integer(0));
			indexMap.put("maxRows",new Integer(1));	
			indexMap.put("Parameter",new Integer(2));
			indexMap.put("ClassName", new Integer(3));
			indexMap.put("Name",new Integer(4));
			indexMap.put("maxDuration",new Integer(5));	
			indexMap.put("SpecifyMetadata",new Integer(6));		
		
	// A single group, keyed "anonymous", lists the same seven properties in index order.
	propGrpDescriptions = new HashVector(1);				
		
		String key = "anonymous";		
		Vector descs = new Vector(7);
		descs.add("Description");
		descs.add("maxRows");
		descs.add("Parameter");
		descs.add("ClassName");
		descs.add("Name");
		descs.add("maxDuration");
		descs.add("SpecifyMetadata");
		propGrpDescriptions.put(key, descs);		


	}
	
	
	
	
	
	public HashMap getIndecialMap(){
		return indexMap;
	}
	

	/**
	 * Returns the property groups only while editable; otherwise null.
	 */
	public HashVector getPropGrpsDesc() {
	
		if (bEditable)
			return propGrpDescriptions;
		return null;
	}
	
	
	
	/* (non-Javadoc)
	 * @see jet.universe.JetUQueriable#isFieldValidToQuery(jet.universe.JetUUniverse, java.lang.String, java.lang.String, java.util.Map)
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String formulaStr, String reportName, Map checkedFields)
		throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// The name is recorded before it is resolved, so a formula met again through a cycle or a
		// repeated reference counts as valid instead of recursing without end.
		if (checkedFields.containsKey(formulaStr)){
			return true;
		}else{
			checkedFields.put(formulaStr, "");
		}
		
		// If scoped lookup fails, a universe-wide match is accepted only when it is a parameter;
		// any other global match counts as not found.
		JetUResourceEntity entity = universe.getResourceByName(reportName, this.getResourceName(), formulaStr);
		if (entity == null){
			entity = universe.getAnyResourceByName(formulaStr);
			if (entity != null){
				if (!(entity instanceof JetUParameter)){
					entity = null;
				}
			}
		}
		if (entity == null){
			throw new CannotFindEntity(formulaStr);
		}
		return checkEntityValidToQuery(universe, entity, reportName, checkedFields);
	}
	
	/**
	 * @param universe 
	 * @param entity
	 * @param reportName
	 * @param checkedFields 
	 * @return boolean
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 * @throws CannotFindEntity
	 */
	private boolean checkEntityValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String reportName, Map checkedFields) 
		throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		boolean isValid = false;
		if(entity instanceof JetUParameter) {
			isValid = true;
		} else if(entity instanceof JetUFormula) {
			isValid = checkFormulaValidToQuery((JetUFormula)entity, universe, reportName, checkedFields);
		} else if(entity instanceof JetUQueriableField) {
			if(entity instanceof JetUUDSField) {
				isValid = ((JetUUDSField)entity).getUDS() == this ? true : false;
			}
		}
		return isValid;
	}

	/**
	 * @param universe 
	 * @param formula
	 * @param reportName
	 * @param checkedFields 
	 * @return boolean
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 */
	private boolean checkFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String reportName, Map checkedFields) 
		throws FormulaHasGrammarError, 
			CannotFindFrmlRefFld {
		Vector vstr = formula.getRefDbFld();
		if(vstr != null) {
			for(int i = 0, size = vstr.size(); i < size; i++) {
				String fldname = (String)vstr.elementAt(i);
				try {
					if(!isFieldValidToQuery(universe, fldname, reportName, checkedFields))
						return false;
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(formula.getResourceName(), fldname);
				} 
			}
		}
		vstr = formula.getRefFormuFld();
		for(int i = 0, size = vstr.size(); i < size; i++) {
			String fldname = (String)vstr.elementAt(i);
			try {
				if(!isFieldValidToQuery(universe, fldname, reportName, checkedFields))
					return false;
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fldname);
			} 
		}
		vstr = formula.getGroupByVector();
		for(int i = 0, size = vstr.size(); i < size; i++) {
			String fldname = (String)vstr.elementAt(i);
			if(formula instanceof JetUSummary && JetUDatabase.isLongNumber(fldname))
				continue;
			try {
				// the "Report" keyword needs no field check
				if(fldname.equalsIgnoreCase("Report"))
					continue;
				if(!isFieldValidToQuery(universe, fldname, reportName, checkedFields))
					return false;
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fldname);
			} 
		}
		return true;
	}
	

}
