/*
 * Models one query of a data-source database. It wraps an RptPsqlQuery that holds the SQL
 * definition, and it keeps a list of query fields built from that query's selected columns. On
 * create or load, the psql query is rebuilt or resolved and alias-column mapping names are made
 * unique. The where-formula child is then synced with the query's formula selection string, and
 * one query field is added per selected column that is not hidden. Fields are registered by
 * upper-case name in this query's map table and, when that table is the query's own, in the parent
 * database's map table too. Other methods validate fields and formulas against this query, rename
 * fields and tables, copy and compare queries, and manage the business-logic and business-view
 * children.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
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
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.HashVector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Query fields live in their own vector rather than in the child list. The children hold the
 * serialized psql query, the where formula and the business logic and view objects.
 */
public class JetUQuery extends JetUResourceContainer implements JetUQueriable, JetUCloneable
{//{{{ Fields.

   /**
    *  隔离级别
    * @label 隔离级别
    * @tip 隔离级别
    */
   public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation",99);
   /**
    *  只读
    * @label 只读
    * @tip 设置只读
    */
   
   public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly",84);
   /**
    *  最大行数
    * @label 最大行数
    * @tip 最大行数
    */
   public JetNumber maxRows = new JetNumber(this, "maxRows");

   /**
    *  最大执行时间
    * @label 最大执行时间
    * @tip 最大执行时间
    */
   public JetNumber maxDuration = new JetNumber(this, "maxDuration");

   /**
    * 设置模型共享
    */
   public JetShare share = new JetShare(this,"Share",true);
   
   /**
    *  生成SQL语句编辑器
    * @label 生成SQL语句编辑器
    * @tip 生成SQL语句编辑器
    */
   public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator", false);    

   /**
    *  自动分析SQL名称的合法性
    * @label 自动分析SQL名称的合法性
    * @tip  自动分析SQL名称的合法性
    */
   public JetBoolean enableSQLNameAnalyser = new JetBoolean(this, "EnableSQLNameAnalyser", false);


   /**
    * 查询中所有字段映射表
    */
   protected transient UMapTable mapTable = new UMapTable();

   /**
    * psql 查询
    */
   protected RptPsqlQuery psqlQuery = null;

   /**
    * Each field here has this query as parent, set by _addField. getFields hands out this same
    * Vector, so callers that change it change the query.
    */
   Vector queryFields = new Vector();  // Fields

   /**
    * Path name copied from the psql query in the psql-query constructor and in InitQuery, and
    * written back into the psql query rebuilt by InitAfterLoad.
    */
   public JetString pathName = new JetString(this, "pathName");

   private static JRLogger logger = JRLogger.getLogger(JetUQuery.class.getName());

   public JetUQuery()
   {
      initialize();
   }

   public JetUQuery(String name, String description)
   {
      super(name, description);
      initialize();
   }

   /**
    * initialize runs before psqlQuery is assigned, so it must not touch the psql query. The psql
    * query then takes this query's name as its mapping name and supplies the path name.
    */
   public JetUQuery(String name, RptPsqlQuery psqlQuery)
   {
      super(name, "");
      initialize();
      this.psqlQuery = psqlQuery;
      psqlQuery.setMappingName(name);
      pathName.set(psqlQuery.getPathName());
   }

   protected void initialize()
   {
      // Defaults set for every constructor: isolation level 0 and read-only value 1. Both are
      // stored as Integer objects in the enumeration properties.
      transactionIsolation.set(new Integer(0));
      readOnly.set(new Integer(1));
      enableSQLNameAnalyser.setEditFlag(3);
      initPropertyGroup();
   }

	   // Only declares the name of the general property group.
	   private void initPropertyGroup()
	   {
	   		String group = "General";
	   }

	/**
	 * Alias mapping names are resolved before InitQuery, so the query fields it creates already
	 * carry unique mapping names. The container's own initialization runs last.
	 */
	public void InitAfterCreate() {
		resolveAliasMappingNames(psqlQuery);
		InitQuery();
		super.InitAfterCreate();
	}

	/**
	 * Registers fields in the given map. Computed-column fields are always added. Field query
	 * fields are added only when their correlation name is not blank and no entry with their
	 * upper-case name exists yet. Formula fields are never added here.
	 */
	private void addQueryFieldsToMap(UMapTable Map) {
		Vector vec=getFields();
		for(int i=0;i<vec.size();i++)
		{
			JetObject f=(JetObject)vec.elementAt(i);
			if(f instanceof JetUCompColQueryField)
				Map.addElement((JetUResourceEntity)f);
			else if(f instanceof JetUFldQueryField && 
			((JetUFldQueryField)f).getCorrName()!=null && ((JetUFldQueryField)f).getCorrName().trim().length()>0)
			{
				// Skipping an existing name keeps the first registered entity for that name. For
				// example, a database field already mapped under the same upper-case name is not
				// replaced by the query field.
				if(Map.getElementByName(((JetUFldQueryField)f).getResourceNameInUpperCase())==null)
					Map.addElement((JetUResourceEntity)f);
			}
		}
	}

	/**
	 * Mirror of addQueryFieldsToMap. It must run against the same field list that was registered,
	 * which is why setPsqlQuery calls it before removeAllFields.
	 */
	private void removeQueryFieldsFromMap(UMapTable Map) {
		Vector vec=getFields();
		int iNum=vec.size();
		for(int i=0;i<iNum;i++)
		{
			JetObject f=(JetObject)vec.elementAt(i);
			if(f instanceof JetUCompColQueryField)
				Map.removeElement((JetUResourceEntity)f);
			else if(f instanceof JetUFldQueryField && 
			((JetUFldQueryField)f).getCorrName()!=null && ((JetUFldQueryField)f).getCorrName().trim().length()>0)
			{
				// A field query field is removed only when the map entry under its name is itself
				// a field query field. Another kind of entity registered under that name is left
				// in place.
				if(Map.getElementByName(((JetUFldQueryField)f).getResourceNameInUpperCase()) instanceof JetUFldQueryField)
					Map.removeElement((JetUFldQueryField)f);
			}
		}
	}

   /**
    * When the map passed in is this query's own table, the fields are also registered in the
    * parent database's map table. Lookups at database level then find them too.
    */
   @Override
   void addFieldsToMapTable(UMapTable map)
   {
      addQueryFieldsToMap(map);
      if (map.equals(mapTable))
         addQueryFieldsToMap(getDatabase().mapTable);
   }

   /**
    * Same pairing as addFieldsToMapTable: removal from this query's own table also removes the
    * fields from the database's map table.
    */
   @Override
   void removeFieldsFromMapTable(UMapTable map)
   {
      removeQueryFieldsFromMap(map);
      if (map.equals(mapTable))
         removeQueryFieldsFromMap(getDatabase().mapTable);
   }

   /**
    * Rebuilds the live RptPsqlQuery from its serialized child form after loading. Business-logic
    * children met during the scan get their own initAfterLoad. With no children at all, the method
    * returns before the container's load step.
    */
   public void InitAfterLoad()
   {
      Vector vec=getChildren();
      if(vec==null)
         return ;
      int iNum=vec.size();
      JetObject f;
      JetRptPsqlQuery jetObject = null;
      for(int i=0;i<iNum;i++)
      {
         f=(JetObject)vec.elementAt(i);
         // Children that are not the serialized query are skipped, except business-logic objects,
         // which are cast to BusinessLogic and initialized.
         if(!(f instanceof JetRptPsqlQuery) )
         {
            if(f instanceof JBusinessLogic)
            {
               ((BusinessLogic)f).initAfterLoad();
            }
            continue;
         }
         jetObject = (JetRptPsqlQuery)f;
         psqlQuery = new RptPsqlQuery();
         JetUDatabase db=getDatabase();
         // An unnamed database is given a default name and marked as the default database before
         // the psql query is bound to it. setUniverse then receives a non-empty database name.
         if(db.getResourceName().equals(""))
         {
            //a database without a name gets the default name "Data Source 1"
            db.name.set("Data Source 1");
            db.setDefaultDB(true);
         }
         psqlQuery.setUniverse(db.getUniverse(),db.getResourceName());
         psqlQuery.getFromJetObject(jetObject);
         psqlQuery.setPathName(pathName.get());
         // Only the first serialized query child is used; the scan stops there.
         break;
      }
      super.InitAfterLoad();

      // The alias list is filled from the freshly loaded query. Later calls to
      // resolveAliasMappingNames can then recognise columns whose mapping names were already
      // assigned.
      collectAliasColumns(psqlQuery);
   }
	/**
	 * Replaces the serialized query child with a new one created from the current psqlQuery, so
	 * the saved form follows in-memory changes. The new object is appended at the end of the child
	 * list.
	 */
	void refreshPsqlQueryObject()
	{
			JRLogger log = logger;
			Object ft;
		// Iterates over a copy of the child list taken before any removal.
		Vector Vec = (Vector)getChildren().clone();
		int size = Vec.size();
		for (int i = 0; i < size; i++)
		{
				ft = Vec.elementAt(i);
         if(ft instanceof JetRptPsqlQuery)
         {
						remove(i);
         }
		}

		add(psqlQuery.createJetObject());	
	}
   /**
    * Syncs the where-formula child with the psql query's formula selection string, then builds the
    * query fields. The database's formulas are re-parsed only when the where formula was created,
    * changed or deleted.
    */
   protected void InitQuery() {
      boolean addWhereFormula = false;
      String strWhereFormula = null;
      psqlQuery.getParameterValuePairs();
      psqlQuery.prepareWhereClauseString(false);
      strWhereFormula = psqlQuery.getFormulaSelectionString();
      pathName.set(psqlQuery.getPathName());

		JRLogger log = logger;

      // Four cases. A non-empty string equal to the existing formula changes nothing. A non-empty
      // string with no formula creates one. A different string updates the expression. An empty
      // string with an existing formula deletes it.
      if (!strWhereFormula.equals("")) { //FormulaSelectionString is not empty
         String whereFormulaName = null;
         JetUFormula formula = getWhereFormula();
         if (formula != null
             && strWhereFormula.equals(formula.getExpression())) {
            ; //there is a where formula && no changes
         }
         else { //there is no where formula yet or its expression changed
            if (formula == null) {
               // The where formula's name is tied to the query name. For example, query "Orders"
               // gets "~WhereFormula@Orders"; setResourceName keeps this in step on rename.
               whereFormulaName = "~WhereFormula@" + getResourceName();
               createWhereFormula(whereFormulaName,strWhereFormula);
            }
            else {
               formula.setExpression(strWhereFormula);
            }
            addWhereFormula = true;
         }
      }
      else { //FormulaSelectionString in psqlQuery is empty
         if (getWhereFormula() != null) { //but there is a where formula
            deleteWhereFormula();
            addWhereFormula = true;
         }
      }

      if (addWhereFormula) {
         try {
            // Parse failures are caught here, so InitQueryFields still runs after a formula that
            // does not parse.
            getDatabase().parseFormulas(false); //parse FormulaSelectionString
         } catch (ParseFormulaFailedException e) {
		JRLogger log1 = logger;
         }
      }
      InitQueryFields();
   }
   
   /**
    * Returns null when the query has no where-formula child.
    */
   public String getWhereFormulaName()
   {   
   	JetUWhereFormula jetWhFormula = null;
   	jetWhFormula =   getWhereFormula();
   	String sWhName = null;
   	if(jetWhFormula != null)
   		sWhName =  jetWhFormula.getResourceName();
   	return sWhName;
   	
   }

	/**
	 * The formula is added as a child before InitAfterCreate, so it already has this query as
	 * parent when it initializes.
	 */
	public JetUWhereFormula createWhereFormula(String name,String strWhereFormula) {
		JetUWhereFormula whereFormula = new JetUWhereFormula(name, "", strWhereFormula);

		add(whereFormula);
		whereFormula.InitAfterCreate();
		return whereFormula;
	}
	/**
	 * Removes and returns the first where-formula child, or returns null if there is none. The
	 * method returns right after the removal, so shifting indices do not affect the loop.
	 */
	public JetUWhereFormula deleteWhereFormula() {
		Vector vec = getChildren();
		int iNum = vec.size();
		JetObject f;
		for (int i = 0; i < iNum; i++) {
			f = (JetObject) vec.elementAt(i);
			if (f instanceof JetUWhereFormula) {
				remove(i);
				return (JetUWhereFormula) f;
			}
		}
		return null;
	}

	/**
	 * Returns the first where-formula child or null. InitQuery only ever creates one.
	 */
	public JetUWhereFormula getWhereFormula() {
		Vector vec = getChildren();
		int iNum = vec.size();
		JetObject f;
		for (int i = 0; i < iNum; i++) {
			f = (JetObject) vec.elementAt(i);
			if (f instanceof JetUWhereFormula) {
				return (JetUWhereFormula) f;
			}
		}
		return null;
	}

	/**
	 * Adds one query field per selected column of the psql query, in select order. Columns flagged
	 * hidden are skipped; removeField sets that flag, so a field removed by the user is not
	 * recreated here.
	 */
	protected void InitQueryFields() {
		PsqlSelColumn jetObject;
		Vector vec = psqlQuery.getSelColsVector();

		for (int i = 0; i < vec.size(); i++)
		{
			jetObject = (PsqlSelColumn) vec.elementAt(i);
			//外部设置的SQL需要隐藏的模型列应该隐藏而不是删除
			if (!jetObject.isHide())
				addField(jetObject);
		}

	}

	/**
	 * Renaming also renames the where formula, for example "~WhereFormula@Old" to
	 * "~WhereFormula@New", and updates the psql query's mapping name. A query without psql query,
	 * such as after clearMem, only renames itself.
	 */
	public void setResourceName(String newName) {
		super.setResourceName(newName);
		JetUWhereFormula formula = getWhereFormula();
		if (formula != null) {
			formula.setResourceName("~WhereFormula@" + newName);
		}
		if (psqlQuery != null) {
			psqlQuery.setMappingName(newName);
		}
	}

	public void setTransactionIsolation(int i) {
		transactionIsolation.set(new Integer(i));
	}

	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}

	public void setReadOnly(int i) {
		readOnly.set(new Integer(i));
	}

	public int getReadOnly() {
		return readOnly.intValue();
	}

	public void setMaxRows(int i) {
		maxRows.set(i);
	}

	public int getMaxRows() {
		return maxRows.get();
	}

	public void setMaxDuration(int i) {
		maxDuration.set(i);
	}

	public int getMaxDuration() {
		int ii = maxDuration.get();
		return ii;
	}

	/**
	 * Picks the first free name among "Copy of X", "Copy (2) of X", "Copy (3) of X" and so on. i
	 * starts at 1 and is incremented before use, so the first numbered name uses 2.
	 */
	public JetUDBTreeNode copy() {
		JetUDatabase db = getDatabase();
		String oldName = getResourceName();
		String newName = "Copy of " + oldName;
		int i = 1;

		while (db.IsQueryNameExist(newName)) {
			i++;
			newName = "Copy (" + i + ") of " + oldName;
		}
		// The copy gets its own copy of the psql query, built by its getCopy method, rather than
		// sharing this one.
		RptPsqlQuery newQuery =getPsqlQuery().getCopy();;
		JetUQuery copy = new JetUQuery(newName, newQuery);
		JetObject.copyProperties(copy, this);
		// The new name is applied again after the property copy. Through setResourceName, this
		// also renames the copy's where formula and sets its psql mapping name.
		copy.setResourceName(newName);
		// Any business logic or view the copy holds is replaced by a copy of this query's one, so
		// each query owns its own business objects.
		copy.removeBL();
		JBusinessLogic bl = getBL();
		copy.add((JetObject) (bl == null ? null : bl.copy()));
		copy.removeBV();
		JBusinessView bv = getBV();
		copy.add((JetObject) (bv == null ? null : bv.copy()));

		return copy;
	}

   /**
    * Returns exactly what getSQLString returns.
    */
   public String getFullSQLString()
   {
      return getSQLString();
   }

   /**
    * Rebuilds the where clause on every call before producing the query string, so the SQL
    * reflects the current where settings.
    */
   public String getSQLString() {
      psqlQuery.prepareWhereClauseString(false);
      return psqlQuery.getRawQueryString(true);
   }

   public RptPsqlQuery getPsqlQuery() {
      return psqlQuery;
   }

	/**
	 * Swaps in a new psql query and rebuilds everything that depends on it. Alias names are
	 * resolved and the mapping name set first. Old fields leave the database map table before they
	 * are removed, new fields are built by InitQuery, and only then are they registered.
	 */
	public void setPsqlQuery(RptPsqlQuery psqlQuery)
	{
		resolveAliasMappingNames(psqlQuery);
		this.psqlQuery = psqlQuery;
		this.psqlQuery.setMappingName(getResourceName());
		UMapTable Map =getDatabase().getMapTable();
		
		
		// Must run while the old fields are still in queryFields, because removal walks that list
		// to decide what to unregister.
		removeFieldsFromMapTable(Map);
		removeAllFields();
		InitQuery();

		objectModified();
		// Notifies the universe that this query changed, after it is marked modified.
		JetUUniverse.objectChanged(getUniverse(),this,1002);

		addFieldsToMapTable(Map);
		
	}

   public Vector getFields() {
      return queryFields;
   }

   /**
    * Returns the first field whose name matches ignoring case, or null.
    */
   public JetUResourceEntity getFieldByResourceName( String resourceName ) {

      int size = queryFields.size();
      JetUQueryField queryField;
      for( int i=0; i < size; i++ ) {
         queryField = (JetUQueryField) queryFields.elementAt(i);
         if( queryField.getResourceName().equalsIgnoreCase(resourceName) ) {
            return queryField;
         }
      }
      return null;
   }

   /**
    * Attaches a field at a position, or at the end when pos is -1. A field already owned by this
    * query is returned unchanged, so it is never listed twice. A field owned by another container
    * is first removed from it.
    */
   protected synchronized JetObject _addField(JetUQueryField field, int pos) {
      if ( field != null ) {
         JetContainable container = field.getParent();
         if ( container != null ) {
            if ( container == this ) {
               return field;
            }
            container.remove(field);
         }
         if (pos == -1) {
            queryFields.addElement(field);
         } else {
            queryFields.insertElementAt(field, pos);
         }
         field.setParent(this);
         objectModified();
      }
      return field;
   }

   /**
    * Detaches a field from the list and clears its parent. It does not touch map tables or the
    * psql column's hidden flag.
    */
   protected JetObject _removeField( JetUQueryField field ) {
      objectModified();
      queryFields.removeElement(field);
      field.setParent(null);
      return field;
   }

   /**
    * Returns the added object itself, whatever the container's add returns.
    */
   public JetObject add(JetObject o, int pos) {
      super.add(o, pos);
      return o;
   }

   /**
    * Wraps one selected psql column in the matching query-field type and appends it. The field
    * name is the column's mapping name, or the default name when the column has none.
    */
   public void addField(PsqlSelColumn PsqlObject) {
      String corr = PsqlObject.getMappingName();
      //读取外部设置时 corr 可能为null,此时明细表中通过addField()添加的模型列应该用名称作为corr
      if (corr == null) {
         corr = getDefaultQueryFieldName(PsqlObject);
      }
      JetUQueryField queryField;
      // A formula column gets a formula query field. SQL type, precision, scale and nullability
      // are copied from the database formula of the same name when that formula and its column
      // description exist.
      if (PsqlObject instanceof RptPsqlFormulaColumn) {
         //这里的显示名称是缺省名字
            String formulaName = PsqlObject.getName();
            queryField = new JetUFmlQueryField(corr, "",PsqlObject);
            JetUFormula jetFrml = getDatabase().getFormulaByResourceName(formulaName);
            if (jetFrml != null) {
               DbColDesc desc = jetFrml.getColDesc();
               if (desc != null) {
                  queryField.setSqlType( desc.getSqlType() );
                  queryField.setPrecision( desc.getPrecision() );
                  queryField.setScale( desc.getScale() );
                  queryField.setNullable( desc.getNullable() );
               }
            }
      } else if (PsqlObject.isCompCol()) {
         queryField = new JetUCompColQueryField(corr, "",PsqlObject);
      } else {
         // A plain column gets a field query field that records its connection, its table mapping
         // name, its alias and the table's show name.
         PsqlTable jetTable = PsqlObject.getPsqlTable();     // table
         // 表别名
         String tableCorr = jetTable.getNameCorr();
         String tableName = jetTable.getMappingName();       // table mapping name
         // 表在查询中的显示名: 表别名 or 表名
         String showName = jetTable.getShowName(true);
         JetUConnection jetConnection = (JetUConnection) jetTable.getDataObj();
         queryField = new JetUFldQueryField(corr, "",PsqlObject,
               jetConnection, tableName, tableCorr, showName);
         // set currency
         JetUDatabase jetDatabase = getDatabase();
         // The currency setting is copied from the database field whose name equals the column's
         // mapping name, when such a field exists.
         JetUResourceEntity resourceEntity = jetDatabase.getResourceByName(
               PsqlObject.getMappingName());
         if (resourceEntity instanceof JetUField) {
            JetUField jetField = (JetUField) resourceEntity;
            queryField.currency.set(jetField.currency.get());
         }
      }

      addField(queryField);
   }

   /**
    * get default query field name for psql column
    * @param psqlColumn - psql column
    * @return default query field name for psql column
    */
   public String getDefaultQueryFieldName(PsqlSelColumn psqlColumn) {
      return getDefaultQueryFieldName(getDatabase(), psqlColumn);
   }

   /**
    * Appends the field and then runs its InitAfterCreate, so initialization sees it already
    * attached to this query.
    */
   public void addField(JetUQueryField queryField) {
      int insertIndex = -1;
      _addField(queryField, insertIndex);
      queryField.InitAfterCreate();
   }

   /**
    * Hides the underlying psql column before detaching the field. Later rebuilds by
    * InitQueryFields then leave the column out instead of recreating the field.
    */
   public JetUQueryField removeField(JetUQueryField queryField) {
      queryField.psqlColumn.setHide(true);
      _removeField(queryField);
      return queryField;
   }

   /**
    * Works on a clone because _removeField shrinks queryFields while the loop runs.
    */
   protected void removeAllFields() {
      Vector vec = (Vector)getFields().clone();
      int iNum = vec.size();
      JetUQueryField f;
      for (int i = 0; i < iNum; i++) {
         f = (JetUQueryField) vec.elementAt(i);
         _removeField(f);
      }
   }

   /**
    * The parent must be a JetUDatabase; any other parent type fails this cast.
    */
   public JetUDatabase getDatabase() {
      return (JetUDatabase) getParent();
   }

   public UMapTable getMapTable() {
      return mapTable;
   }

   /**
    * resolve syntax of rptPsqlQuery
    */
   void resolvePsqlQuery() {
      // Query fields are rebuilt only when resolution succeeds, so an unresolved query keeps its
      // current field list.
      psqlQuery.resolveAll(getDatabase().getUniverse());
      if (psqlQuery.isResolved())
         InitQueryFields();
   }

   public boolean isResolvedOK() {
      return psqlQuery.isResolved();
   }
   
   public String check() {
   	return psqlQuery.check();
   }

   /**
    * Upper-cases the name before lookup, matching the upper-case names under which fields are
    * registered in addQueryFieldsToMap.
    */
   public JetUResourceEntity getResourceByName( String resourceName ) {
      return mapTable.getResourceByName( resourceName.toUpperCase() );
   }

   /**
    * Matches only field query fields, comparing three-part names ignoring case. Returns the first
    * match or null.
    */
   public JetUFldQueryField getQueryFieldBy3PartName(String p3Name) {
      Vector vec = getFields();
      int iNum = vec.size();
      JetUQueryField f;
      for (int i = 0; i < iNum; i++) {
         f = (JetUQueryField) vec.elementAt(i);
         if ((f instanceof JetUFldQueryField)
             && p3Name.equalsIgnoreCase(((JetUFldQueryField) f).get3PartName())) {
            return (JetUFldQueryField) f;
         }
      }
      return null;
   }

   /**
    * Both overloads match a field by its three-part name, so fields from different sources with
    * the same three-part name are treated as the same.
    */
   public JetUFldQueryField getSameFieldInQuery(JetUField field) {
      return getQueryFieldBy3PartName( field.get3PartName() );
   }

   public JetUFldQueryField getSameFieldInQuery(JetUFldQueryField field) {
      return getQueryFieldBy3PartName( field.get3PartName() );
   }

   public boolean isThereSameFieldInQuery(JetUField field) {
      return ( getSameFieldInQuery(field) != null );
   }

   public boolean isThereSameFieldInQuery(JetUFldQueryField field) {
      return ( getSameFieldInQuery(field) != null );
   }

   public boolean isQueryFieldInQuery(JetUQueryField queryField) {
      return ( getFields().contains(queryField) );
   }

   /**
    * True when any formula query field refers to a formula with this formula's name, ignoring
    * case.
    */
   public boolean isThereSameFieldInQuery(JetUFormula formula) {
      Vector vec = getFields();
      int iNum = vec.size();
      JetUQueryField f;
      boolean bSame = false;
      for (int i = 0; i < iNum; i++) {
         f = (JetUQueryField) vec.elementAt(i);
         if ((f instanceof JetUFmlQueryField)
                 && ((JetUFmlQueryField) f).getFomulaName().equalsIgnoreCase(
                         formula.getResourceName())) {
            bSame = true;
            break;
         }
      }
      return bSame;
   }


   public boolean isThereSameFieldInQuery(JetUFmlQueryField field) {
      Vector vec = getFields();
      int iNum = vec.size();
      JetUQueryField f;
      boolean bSame = false;
      for (int i = 0; i < iNum; i++) {
         f = (JetUQueryField) vec.elementAt(i);
         if ((f instanceof JetUFmlQueryField)
             && ((JetUFmlQueryField) f).getFomulaName().equalsIgnoreCase(
                 field.getFomulaName())) {
            bSame = true;
            break;
         }
      }
      return bSame;
   }

   /**
    * 判断要加入模型的字段是否符合添加的条件
    */

   public boolean isFieldValidToQuery(JetUUniverse jetUUniverse, String fieldName) throws
           FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
   {
      // Looks up the name in this query's scope and raises CannotFindEntity when nothing is found.
      // Otherwise the check is delegated to the entity-based overload.
      JetUResourceEntity entity = jetUUniverse.getResourceByName(getResourceName(), fieldName);
      if (entity == null)
         throw new CannotFindEntity(fieldName);
      return isFieldValidToQuery(jetUUniverse, entity);
   }
   /**
    * Looks up the name with a table alias. When nothing is found in that scope, a parameter of the
    * same name found anywhere in the universe is accepted instead. Entities of any other type
    * found that way are ignored.
    */
   public boolean isFieldValidToQuery(JetUUniverse jetUUniverse, String fieldName,String sCorrTabName) throws
           FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
   {
      JetUResourceEntity entity = jetUUniverse.getResourceByName(sCorrTabName, getResourceName(), fieldName);
      //如果当前数据库无法找到对象mapping，试图在默认数据库中找对象
      if (entity == null)
      {
         JetUResourceEntity uentity = jetUUniverse.getAnyResourceByName(fieldName);
         if ( (uentity != null) && (uentity instanceof JetUParameter) )
            entity = uentity;
      }
      if (entity == null)
         throw new CannotFindEntity(fieldName);
      return isFieldValidToQuery(jetUUniverse, entity,sCorrTabName);
   }
   /**
    * Parameters are always valid, and formulas are valid when all their references are. Query
    * fields are valid only when they belong to a query whose name matches this one ignoring case.
    * Any other entity type is invalid.
    */
   public boolean isFieldValidToQuery(JetUUniverse jetUUniverse, JetUResourceEntity jetEntity)
           throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
   {
      if (jetEntity instanceof JetUParameter)
         return true;
      boolean bValid = false;
      if (jetEntity instanceof JetUFormula)
         return isFormulaValidToQuery( (JetUFormula)jetEntity, jetUUniverse);
      if (jetEntity instanceof JetUQueryField) {
         if (jetEntity instanceof JetUFldQueryField) {
            bValid =
                ( (JetUQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
                    getResourceName());
         }
         else if (jetEntity instanceof JetUCompColQueryField) {
            bValid =
                ( (JetUQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
                    getResourceName());
         }
         else if (jetEntity instanceof JetUFmlQueryField) {
            // For a formula field of this query, the formula it names is looked up in the universe
            // and checked recursively. A missing formula raises CannotFindEntity.
            if (((JetUFmlQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
                    getResourceName())) {
               String formulaName = jetEntity.getResourceName();
               JetUResourceEntity uFormula = jetUUniverse.getResourceByName(formulaName);
               if (uFormula == null)
                  throw new CannotFindEntity(formulaName);
               bValid = isFormulaValidToQuery( (JetUFormula) uFormula, jetUUniverse);
            }
         }
      }
      return bValid;
   }
   
   /**
    * Same rules as the overload above, but formulas are looked up with getMaterialByName under the
    * table alias. The alias is also passed down to every nested check.
    */
   public boolean isFieldValidToQuery(JetUUniverse jetUUniverse, JetUResourceEntity jetEntity,String sCorrTabName)
   throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
{
	if (jetEntity instanceof JetUParameter)
	return true;
	boolean bValid = false;
	if (jetEntity instanceof JetUFormula)
	return isFormulaValidToQuery( (JetUFormula)jetEntity, jetUUniverse,sCorrTabName);
	if (jetEntity instanceof JetUQueryField) {
	if (jetEntity instanceof JetUFldQueryField) {
		bValid =
		    ( (JetUQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
		        getResourceName());
	}
	else if (jetEntity instanceof JetUCompColQueryField) {
		bValid =
		    ( (JetUQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
		        getResourceName());
	}
	else if (jetEntity instanceof JetUFmlQueryField) {
	    if (((JetUFmlQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
	            getResourceName())) {
	        String formulaName = jetEntity.getResourceName();
	        JetUResourceEntity uFormula = jetUUniverse.getMaterialByName(sCorrTabName ,formulaName);
	        if (uFormula == null)
	            throw new CannotFindEntity(formulaName);
	        bValid = isFormulaValidToQuery( (JetUFormula) uFormula, jetUUniverse,sCorrTabName);
	    }
	}
	}
	return bValid;
	}
   public boolean isFormulaValidToQuery(JetUFormula jetFormula)
           throws FormulaHasGrammarError, CannotFindFrmlRefFld
   {
      return isFormulaValidToQuery(jetFormula, getUniverse());
   }
   /**
    * A formula is valid only if every referenced database field, every referenced formula and
    * every group-by entry passes the field check. The first failing reference returns false. A
    * reference that cannot be found is rethrown as CannotFindFrmlRefFld naming both the formula
    * and the missing field.
    */
   public boolean isFormulaValidToQuery(JetUFormula jetFormula, JetUUniverse jetUniverse)
           throws FormulaHasGrammarError, CannotFindFrmlRefFld
   {
      Vector vec = jetFormula.getRefDbFld();
      int iNum;
      String fieldName;
      if(vec!=null)
      {
         iNum = vec.size();
         for (int i = 0; i < iNum; i++) {
            fieldName = (String) vec.elementAt(i);
            try {
               if (!isFieldValidToQuery(jetUniverse, fieldName))
                  return false;
            }
            catch (CannotFindEntity e) {
               throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
            }
         }
      }
      vec = jetFormula.getRefFormuFld();
      iNum = vec.size();
      for (int i = 0; i < iNum; i++) {
         fieldName = (String) vec.elementAt(i);
         try {
            if (!isFieldValidToQuery(jetUniverse, fieldName))
               return false;
         }
         catch (CannotFindEntity e) {
            throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
         }
      }
      // check sinthetic formula, group by report
      vec = jetFormula.getGroupByVector();
      iNum = vec.size();
      for (int i = 0; i < iNum; i++) {
         fieldName = (String) vec.elementAt(i);
         try {
            if (jetFormula instanceof JetUSummary && JetUDatabase.isLongNumber(fieldName))
               continue; // it is groupBy level
            if( fieldName.equalsIgnoreCase("Report") )
               continue;
            if (!isFieldValidToQuery(jetUniverse, fieldName))
               return false;
         }
         catch (CannotFindEntity e) {
            throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
         }
      }
      return true;
   }
   
   /**
    * Alias-aware form of the formula check. Here long-number group-by entries are skipped for
    * every formula type, not only summaries.
    */
   public boolean isFormulaValidToQuery(JetUFormula jetFormula, JetUUniverse jetUniverse,String sCorrTabName)
   throws FormulaHasGrammarError, CannotFindFrmlRefFld
{
	Vector vec = jetFormula.getRefDbFld();
	int iNum;
	String fieldName;
	if(vec!=null)
	{
	iNum = vec.size();
	for (int i = 0; i < iNum; i++) {
	 fieldName = (String) vec.elementAt(i);
	 try {
	    if (!isFieldValidToQuery(jetUniverse, fieldName,sCorrTabName))
	       return false;
	 }
	 catch (CannotFindEntity e) {
	    throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
	 }
	}
	}
	vec = jetFormula.getRefFormuFld();
	iNum = vec.size();
	for (int i = 0; i < iNum; i++) {
	fieldName = (String) vec.elementAt(i);
	try {
	 if (!isFieldValidToQuery(jetUniverse, fieldName,sCorrTabName))
	    return false;
	}
	catch (CannotFindEntity e) {
	 throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
	}
	}
	// check sinthetic formula, group by report
	vec = jetFormula.getGroupByVector();
	iNum = vec.size();
	for (int i = 0; i < iNum; i++) {
	fieldName = (String) vec.elementAt(i);
	try {
	 if (!JetUDatabase.isLongNumber(fieldName) )
	 {	 
		 if( !fieldName.equalsIgnoreCase("Report") )
         {   
		 		if (!isFieldValidToQuery(jetUniverse, fieldName,sCorrTabName))
		    	return false;
	     }
	 }
	}
	catch (CannotFindEntity e) {
	 throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
	}
	}
	return true;
}

   /**
    * Returns a new Vector holding only the formula query fields, in field order.
    */
   public Vector getFormulas() {
      Vector vec = getFields();
      Vector formulaList = new Vector();
      int iNum = vec.size();
      JetUQueryField f;
      for (int i = 0; i < iNum; i++) {
         f = (JetUQueryField) vec.elementAt(i);
         if (f instanceof JetUFmlQueryField)
            formulaList.addElement(f);
      }
      return formulaList;
   }

   /**
    * Returns null for a null name. Otherwise returns the first formula field whose formula name
    * matches ignoring case, or null.
    */
   public JetUFmlQueryField getFmlFieldByFmlName(String formulaName) {
      if (formulaName == null)
         return null;
      Vector vec = getFields();
      int iNum = vec.size();
      JetUQueryField f;
      for (int i = 0; i < iNum; i++) {
         f = (JetUQueryField) vec.elementAt(i);
         if ((f instanceof JetUFmlQueryField)
             && formulaName.equalsIgnoreCase(( (JetUFmlQueryField) f).getFomulaName())) {
            return (JetUFmlQueryField) f;
         }
      }
      return null;
   }

   /**
    * get default query field name for psql column
    * @param destDbObject - jet database contains psql column
    * @param psqlColumn - psql column
    * @return default query field name for psql column
    */
   public static String getDefaultQueryFieldName(JetUDatabase destDbObject, PsqlSelColumn psqlColumn) {
      String queryFieldName = null;
      // Formula and computed columns use their own names. A plain column uses the name of the
      // matching database field, found by connection, table mapping name and column name.
      if(psqlColumn instanceof RptPsqlFormulaColumn)
      {
	      String formulaName = null;
	      formulaName = psqlColumn.getName();
         queryFieldName = formulaName;
      }
       else if (psqlColumn.isCompCol()) {
          queryFieldName = psqlColumn.getName();
        }else
      {
         PsqlTable psqlTable = psqlColumn.getPsqlTable();
         JetUConnection jetConnection = (JetUConnection) psqlTable.getDataObj();
         JetUField jetField = destDbObject.GetFieldByRealName(jetConnection.getResourceName(), psqlTable.getMappingName(), psqlColumn.getName());
         // Aliased tables prefix the field name with the alias and an underscore. For example,
         // alias "o" and field "Amount" give "o_Amount".
         if (psqlTable.getCorrelationName() != null) {
            queryFieldName = psqlTable.getNameCorr() + "_" + jetField.getResourceName();
         }else
         {
            queryFieldName = jetField.getResourceName();
         }
      }
      return queryFieldName;
   }
   /**
    * Returns a new Vector of every field that is not a formula field, that is field and
    * computed-column query fields.
    */
   public Vector getDBFields() // return fields which are not Formulas
   {
      Vector vec = new Vector();
      int iNum = queryFields.size();
      JetUQueryField f;
      for (int i = 0; i < iNum; i++) {
         f = (JetUQueryField) queryFields.elementAt(i);
         if( !(f instanceof JetUFmlQueryField) )
            vec.addElement(f);
      }
      return vec;
   }
   /**
    * Deletes every field from last to first, ignoring exceptions so one failing delete does not
    * stop the rest. It then empties the list, detaches and clears the psql query, and clears the
    * map table. Methods that use psqlQuery need a new one to be set afterwards.
    */
   public void clearMem() {
      
      int iNum = queryFields.size();
      while(--iNum>=0)
      {
         try{
             ((JetObject) queryFields.elementAt(iNum)).delete();
          }
          catch(Exception ex){}
      }


 
	  queryFields.removeAllElements();
	  if( psqlQuery != null)
	  {
	        psqlQuery.setUniverse(null);
	        psqlQuery.clearMem();
	        psqlQuery = null;
	  }
	  if(mapTable!=null)
	  {
	     mapTable.clearMem();
	  }
	  
	  
      return ;
   }

	/**
	 * Renames matching fields, ignoring case, and also asks the psql query to rename references.
	 * Returns true if either side changed.
	 */
	public boolean replaceFldName(String oldName, String newName) {
			JRLogger log = logger;
		Vector vec = getFields();
		int iNum = vec == null ? 0 : vec.size();
		boolean modified = false;
		for (int i = 0; i < iNum; i++) {
			JetUQueryField queryField = (JetUQueryField) vec.elementAt(i);
			if (queryField.getResourceName().equalsIgnoreCase(oldName)) {
				log = logger;
				queryField.setResourceName(newName);
				modified = true;
			}
		}

		if (psqlQuery.replaceFldName(oldName, newName)) {
			modified = true;
		}

		return modified;
	}

	/**
	 * Renames only the query fields; unlike replaceFldName it leaves the psql query untouched.
	 */
	public boolean replaceFieldName(String oldName, String newName) {
		Vector vec = getFields();
		int iNum = vec == null ? 0 : vec.size();
		boolean modified = false;
		for (int i = 0; i < iNum; i++) {
			JetUQueryField queryField = (JetUQueryField) vec.elementAt(i);
			if (queryField.getResourceName().equalsIgnoreCase(oldName)) {
				queryField.setResourceName(newName);
				modified = true;
			}
		}
		return modified;
	}

   /**
    * Updates the table name of field query fields whose table matches ignoring case, then applies
    * the same rename inside the psql query. Returns true if either changed anything.
    */
   public boolean replaceTabName( String oldName, String newName )
   {
      boolean    modified = false;
      Vector     vec      = getFields();
      int        iNum     = vec == null ? 0 : vec.size();
      for (int i = 0; i < iNum; i++) {
         JetUQueriableField queryField = (JetUQueriableField) vec.elementAt(i);
         if( queryField instanceof JetUFldQueryField )
            if( ((JetUFldQueryField)queryField).getTableName().equalsIgnoreCase(oldName) )
            {
               ((JetUFldQueryField)queryField).setTableName(newName);
               modified =true;
            }
      }
      if( psqlQuery.replaceTabName( oldName, newName )  )
         modified =true;
      return modified;
   }

   public Vector getAutoGroupFields()
   {
      return null;
   }


   // Get all used fields in Query, also with used tables for Join
   public String[] getUsedFiled()
   {
      // Collects every field name, then adds join column mapping names not already present, with a
      // hash table removing duplicates. For example, fields A and B with joins A–C and C–D give A,
      // B, C, D.
      String[] fields = new String[queryFields.size()];
      Hashtable hash = new Hashtable(); // for test unique field
      int i = fields.length;
      PsqlJoin         PsqlJoinObject;
      JetUQueryField jetQueryField;
      String        fieldName;
      
      while( --i>=0 )
      {
         jetQueryField = (JetUQueryField) queryFields.elementAt(i);
         fieldName = jetQueryField.getResourceName();
         // Filled from the end but stored at index i, so the array keeps field order.
         hash.put( fields[i] = fieldName, jetQueryField);
      }
      i = 0; // Index for joins tables


      int vectorLength = psqlQuery.vPsqlJoin.size();
      // Each join contributes at most two column names, so twice the join count is enough room.
      String[]  joinTables = new String[vectorLength+vectorLength];


      for (int j=0;j<vectorLength;j++)
      {
         PsqlJoinObject = (PsqlJoin) psqlQuery.vPsqlJoin.elementAt(j);

         fieldName      = ((PsqlColumn)PsqlJoinObject.getColumnFrom()).mappingName;
         if(hash.get(fieldName)==null)
         {
           hash.put(joinTables[i++]=fieldName, fieldName);
         }
         fieldName      = ((PsqlColumn)PsqlJoinObject.getColumnTo()).mappingName;
         if(hash.get(fieldName)==null)
         {
           hash.put(joinTables[i++]=fieldName, fieldName);
         }
      }
      
      // The array is only reallocated when at least one join column was new.
      if(i>0)
      {
      // put used join tables together with fields
      String[]      ff;
       ff =  new String[fields.length+i];
      System.arraycopy(fields, 0, ff, 0,fields.length);
      System.arraycopy(joinTables, 0, ff, fields.length, i);
      fields = ff;
      }
      return fields;
   }
   
   

      /**
       * Connection credentials are not stored on this object; all four accessors delegate to the
       * psql query.
       */
      public String getUsername()
      {
         return psqlQuery.getUsername();
      }

      public String getPassword()
      {
         return psqlQuery.getPassword();
      }
	  public void setUsername( String username )
      {
         psqlQuery.setUsername(username);
      }
	  public void setPassword( String password )
      {
         psqlQuery.setPassword(password);
      }


	public String getInstancePrefix() {
		return "Query";
	}
	/**
	 * Compares the container part first, then the generated SQL strings, then business logic and
	 * business view, stopping at the first difference. Building the SQL strings also re-prepares
	 * each query's where clause.
	 */
	public boolean isSimilar(JetUResourceContainer ob) {
		boolean bSimilar = super.isSimilar(ob);
		if (bSimilar)
			bSimilar = GuiUtil.areEqual(getSQLString(), ((JetUQuery) ob).getSQLString());
		if (bSimilar)
			bSimilar = isBLSimilar((JetUQuery) ob);
		if (bSimilar)
			bSimilar = isBVSimilar((JetUQuery) ob);
		return bSimilar;
	}
	/**
	 * Same comparison as isSimilar, except that the container part uses isEqual.
	 */
	public boolean isEqual(JetUResourceContainer ob) {
		boolean bSimilar = super.isEqual(ob);
		if (bSimilar)
			bSimilar = GuiUtil.areEqual(getSQLString(), ((JetUQuery) ob).getSQLString());
		if (bSimilar)
			bSimilar = isBLSimilar((JetUQuery) ob);
		if (bSimilar)
			bSimilar = isBVSimilar((JetUQuery) ob);
		return bSimilar;
	}
	private boolean isBLSimilar(JetUQuery jQuery) {
		JBusinessLogic bl1 = getBL();
		JBusinessLogic bl2 = jQuery.getBL();
		if (bl1 == bl2)
			return true; // both have same reference or both are NULL
		// Reached only when the two references differ. A null here therefore means the other side
		// is not null, and false is returned.
		if (bl1 == null)
			return bl2 == null;
		return bl1.isSimilar(bl2);
	}
	private boolean isBVSimilar(JetUQuery jQuery) {
		JBusinessView bl1 = getBV();
		JBusinessView bl2 = jQuery.getBV();
		if (bl1 == bl2)
			return true; // both have same reference or both are NULL
		if (bl1 == null)
			return bl2 == null;
		return bl1.isSimilar(bl2);
	}

   /**
    * Remembers, for each aliased select column, the mapping name already assigned to it. Later
    * resolution reuses that name instead of generating a new one.
    */
   private AliasColumnInfoList aliasColumnInfoList = new AliasColumnInfoList();

   /**
    * Adds one entry per select column whose alias is not null or empty, keyed by alias, table name
    * and column name.
    */
   private void collectAliasColumns(RptPsqlQuery psqlQuery) {
      //1. get all sel columns
      Vector vSelCols = psqlQuery.vSelCols;
      PsqlSelColumn selCol = null;
      for (int i = 0; i < vSelCols.size(); i++) {
         selCol = (PsqlSelColumn) vSelCols.elementAt(i);
         String corr = selCol.corr;
         if (corr==null || corr.length() == 0)
            continue;
         String tName = selCol.sTableName;
         aliasColumnInfoList.addItem(selCol.corr, tName, selCol.getName(), selCol.mappingName);
      }
   }

   /**
    * Tries the name as given, then name_1, name_2 and so on, until the database accepts it. For
    * example, if "Amount" and "Amount_1" are taken, the result is "Amount_2".
    */
   private String getUniqueMappingName(String name) {
      JetUDatabase db = getDatabase();
      String newName = name;
      StringBuffer sb = new StringBuffer();
      boolean bFalg = db.IsMappingNameOK(newName, sb);
      if (!bFalg) {
         int j = 1;
         while (!bFalg) {
            newName = name + "_" + j;
            j++;
            bFalg = db.IsMappingNameOK(newName, sb);

         }
      }
      return newName;
   }
   
   
   /**
    * For each select column whose table is a query-level alias on this database's connection, the
    * recorded mapping name is reused when one exists. Otherwise the column gets a unique mapping
    * name. The alias list is then rebuilt from the argument.
    */
   private void resolveAliasMappingNames(RptPsqlQuery psqlQuery) {
      //1. get all sel columns
      Vector vSelCols = psqlQuery.vSelCols;
      PsqlSelColumn selCol = null;
      for (int i = 0; i < vSelCols.size(); i++) {
		 selCol = (PsqlSelColumn) vSelCols.elementAt(i);
         PsqlTable psqlTable = selCol.table;
		 if( psqlTable == null )
		 	continue;
		 // Columns of ordinary tables keep their mapping names; only query-level aliased tables
		 // need this step.
		 if (!RptPsqlTools.isQueryLevelAlias(psqlTable,
											 ( (JetUDatabase) getParent())
											 .getConnection()))
			continue;
         String tName = selCol.sTableName;
         String mappingName;
         if ( (mappingName = aliasColumnInfoList.getColumnMappingName(selCol.corr, tName, selCol.name)) != null) {
            // A recorded name equal ignoring case is stored in its recorded spelling, so case-only
            // differences collapse. A recorded name that differs otherwise leaves the column's
            // mapping name unchanged.
            if (mappingName.equalsIgnoreCase(selCol.mappingName)) {
               selCol.mappingName = mappingName;
            }
         }
         else {
            selCol.mappingName = getUniqueMappingName(selCol.mappingName);
         }
      }
      // The alias list is rebuilt from the argument, so it reflects the query whose columns were
      // just resolved.
      aliasColumnInfoList.clear();
      collectAliasColumns(psqlQuery);
   }
   
   	/**
   	 * Only one business logic per query is created: when one already exists this returns null and
   	 * adds nothing. The new object gets the given name as both name and display name.
   	 */
   	public JBusinessLogic newBL(String Resourcename)
		throws BLIlegalNameException, BLDupleNameException {
		if (getBL() != null)
			return null;
			BusinessLogic blogics = new BusinessLogic();
			blogics.setName(Resourcename);
			blogics.setDisplayName(Resourcename);
			add(blogics);
		return blogics;
	}

	/**
	 * Returns null when a business view already exists. Only the display name is set from the
	 * argument.
	 */
	public JBusinessView newBV(String Resourcename) throws BLIlegalNameException, BLDupleNameException
	{
		if(getBV()!= null)	return null;
			BusinessView bviews = new BusinessView();
		bviews.setDisplayName(Resourcename);
			add(bviews);
		return  bviews;
	}
	/**
	 * Removes the business logic that getBL returns, if any; removeBV does the same for the view.
	 */
	public void removeBL(){
		JBusinessLogic jj = getBL();
		if(jj!=null)
			remove((JetObject)jj);
		
	}
	public void removeBV(){
		JBusinessView jj = getBV();
		if(jj!=null)
			remove((JetObject)jj);
		
	}

	/**
	 * Returns the last child that is a business-logic object with element type 0, or null.
	 */
	public JBusinessLogic getBL()
	{
		Vector vec = getChildren();
		JBusinessLogic bl = null;
		

		for(JetObject f:(Vector<JetObject>)vec){
			if(f instanceof JBusinessLogic){
				JBusinessLogic jj = (JBusinessLogic)f;
				if(jj.getElementType() == 0)
					bl = jj;
			}
		}
		return bl;
	}
	/**
	 * Views are found among business-logic children by element type 1 and cast to JBusinessView.
	 * The last such child wins.
	 */
	public JBusinessView getBV()
	{
		Vector vec = getChildren();
		JBusinessView bv = null;
		for(JetObject f : (Vector<JetObject>)vec){

			if(f instanceof JBusinessLogic){
				JBusinessLogic jj = (JBusinessLogic)f;
				if(jj.getElementType() == 1)
					bv = (JBusinessView)jj;
			}
		}

		return bv;

	}
	/**
	 * The duplicate shares this query's map table and psql query objects rather than getting
	 * copies, so changes through either are seen by both.
	 */
	public JetObject deepDup() {
		JetUQuery o = (JetUQuery) super.deepDup();
		o.mapTable = getMapTable();
		o.psqlQuery = getPsqlQuery();

		return o;
	}
	public JetObject deepDupWithoutCopyProperties(Hashtable dupHash, Hashtable propGroups, boolean onlyInternal, boolean processChildrenPair)
	{
		JetUQuery o = (JetUQuery) super.deepDupWithoutCopyProperties(dupHash,propGroups,onlyInternal,processChildrenPair);
		o.mapTable = getMapTable();
		o.psqlQuery = getPsqlQuery();
		return o;
	}

   /**
    * Maps each property name to its index. It also lists EnableSQLNameAnalyser, which the General
    * group below does not include.
    */
   private static final HashMap indecialMap = new HashMap(10);

   static {
      indecialMap.put("TransactionIsolation", new Integer(0));
      indecialMap.put("Name", new Integer(1));
      indecialMap.put("maxRows", new Integer(2));
      indecialMap.put("EnableSQLStmtCreator", new Integer(3));
      indecialMap.put("Description", new Integer(4));
      indecialMap.put("ReadOnly", new Integer(5));
      indecialMap.put("EnableSQLNameAnalyser", new Integer(6));
      indecialMap.put("Share", new Integer(7));
      indecialMap.put("pathName", new Integer(8));
      indecialMap.put("maxDuration", new Integer(9));
   }

   /**
    * A single "General" property group listing nine properties in display order.
    */
   private static final HashVector propGrpsDesc;
   static {
      propGrpsDesc = new HashVector(1);
      java.util.Vector vec;
      String query = null;
      String General = "General";
      query = General;
      vec = new Vector(9);
      vec.add("Name");
      vec.add("Description");
      vec.add("pathName");
      vec.add("EnableSQLStmtCreator");
      vec.add("TransactionIsolation");
      vec.add("ReadOnly");
      vec.add("Share");
      vec.add("maxRows");
      vec.add("maxDuration");

      propGrpsDesc.put(query, vec);

   }

   public HashMap getIndecialMap() {
      return indecialMap;
   }

   public HashVector getPropGrpsDesc() {
      return propGrpsDesc;
   }
   
   // Same check as above, but remembers visited field names to stop on cyclic references
   public boolean isFieldValidToQuery(JetUUniverse jetUUniverse, String fieldName, String sCorrTabName, Map hashCheck) throws
           FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
   {
	  // A name already checked counts as valid, which stops the recursion on cyclic references.
	  // For example, if formula A uses B and B uses A, the second visit to A returns true.
	  if ( hashCheck.containsKey(fieldName) )
	  {
		  return true;
	  }
	  hashCheck.put( fieldName, "" );
	  
      JetUResourceEntity entity = jetUUniverse.getResourceByName(sCorrTabName, getResourceName(), fieldName);
      //如果当前数据库无法找到对象mapping，试图在默认数据库中找对象
      if (entity == null)
      {
         JetUResourceEntity uentity = jetUUniverse.getAnyResourceByName(fieldName);
         if ( (uentity != null) && (uentity instanceof JetUParameter) )
            entity = uentity;
      }
      if (entity == null)
         throw new CannotFindEntity(fieldName);
      return checkEntityValidToQuery(jetUUniverse, entity,sCorrTabName,hashCheck);
   }
   
   /**
    * Same rules as the alias-aware entity check, but nested formula checks share the visited-name
    * map.
    */
   private boolean checkEntityValidToQuery(JetUUniverse jetUUniverse, JetUResourceEntity jetEntity,String sCorrTabName, Map hashCheck)
   		throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
   {
	   if (jetEntity instanceof JetUParameter)
	   return true;
	   boolean bValid = false;
	   if (jetEntity instanceof JetUFormula) return checkFormulaValidToQuery(
		   (JetUFormula)jetEntity,jetUUniverse,sCorrTabName,hashCheck);
	   if (jetEntity instanceof JetUQueryField) {
		   if (jetEntity instanceof JetUFldQueryField) {
			   bValid = ( (JetUQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
					   getResourceName());
		   }
		   else if (jetEntity instanceof JetUCompColQueryField) {
			   bValid = ( (JetUQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
					   getResourceName());
		   }
		   else if (jetEntity instanceof JetUFmlQueryField) {
				if (((JetUFmlQueryField) jetEntity).getQuery().getResourceName().equalsIgnoreCase(
						getResourceName())) {
					String formulaName = jetEntity.getResourceName();
					JetUResourceEntity uFormula =
						jetUUniverse.getMaterialByName(sCorrTabName, formulaName);
					if (uFormula == null)
						throw new CannotFindEntity(formulaName);
					bValid = checkFormulaValidToQuery(
						(JetUFormula) uFormula, jetUUniverse,sCorrTabName,hashCheck);
				}
		   }
	   }
	   return bValid;
   }

  	/**
  	 * Same three reference lists and group-by skips as the alias-aware formula check. Each lookup
  	 * passes the shared map, so each name is looked up at most once per top-level check.
  	 */
  	private boolean checkFormulaValidToQuery(JetUFormula jetFormula, JetUUniverse jetUniverse,
  			String sCorrTabName, Map hashCheck)
		throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		Vector vec = jetFormula.getRefDbFld();
		int iNum;
		String fieldName;
		if(vec!=null)
		{
			iNum = vec.size();
			for (int i = 0; i < iNum; i++) {
				fieldName = (String) vec.elementAt(i);
				try {
					if (!isFieldValidToQuery(jetUniverse, fieldName,sCorrTabName,hashCheck))
						return false;
				}
				catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
				}
			}
		}
		vec = jetFormula.getRefFormuFld();
		iNum = vec.size();
		for (int i = 0; i < iNum; i++) {
			fieldName = (String) vec.elementAt(i);
			try {
				if (!isFieldValidToQuery(jetUniverse, fieldName,sCorrTabName,hashCheck))
					return false;
			}
			catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
			}
		}
		// check sinthetic formula, group by report
		vec = jetFormula.getGroupByVector();
		iNum = vec.size();
		for (int i = 0; i < iNum; i++) {
			fieldName = (String) vec.elementAt(i);
			try {
				if (!JetUDatabase.isLongNumber(fieldName) )
				 {	 
					if( !fieldName.equalsIgnoreCase("Report") )
					{   
						if (!isFieldValidToQuery(jetUniverse, fieldName,sCorrTabName,hashCheck))
							return false;
					}
				}
			}
			catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(jetFormula.getResourceName(), fieldName);
			}
		}
		return true;
	}
}
