package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetEnumeration;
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
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;
import jet.util.HashVector;

import toolkit.db.StmtSelCol;
import toolkit.db.sql.comments.SqlCommentsTool;

/**
 * A Query (SQL) class for the universe.
 * A Query (SQL) implementation of the JetUQueriable interface.
 */
public class JetUFileQuery extends JetUResourceContainer implements JetUQueriable
{
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 99);
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 84);
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");
	public JetString qualifier = new JetString(this, "Qualifier");
	FileQuery fileQuery = null;
	
	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());
	
	/**
	 * Constructs a new JetUFileQuery.
	 */
	public JetUFileQuery()
	{
		super();
		initialize();
	}
	
	/**
	 * Constructs a new JetUFileQuery with a given name and description.
	 * A valid initialized JetFileQuery has to be provided.
	 * Fields are added for this JetFileQuery and con be retrieved using the getFields method.
	 * 
	 * @param name The resource name of this JetUFileQuery.  This is a unique identifier in the document.
	 * @param desc The description or display name of this JetUFileQuery. 
	 * @param jetFileQuery the JetFileQuery implementation
	 */
	public JetUFileQuery(String name, String desc, FileQuery jetFileQuery)
	{
		// The qualifier comes from the file query itself, so jetFileQuery must not be null.
		this(name, desc, jetFileQuery, jetFileQuery.getQualifier());
	}
	/**
	 * Constructs a new JetUFileQuery with a given name and description.
	 * A valid initialized JetFileQuery has to be provided.
	 * Fields are added for this JetFileQuery and con be retrieved using the getFields method.
	 * 
	 * @param name The resource name of this JetUFileQuery.  This is a unique identifier in the document.
	 * @param desc The description or display name of this JetUFileQuery. 
	 * @param jetFileQuery the JetFileQuery implementation
	 * @param qualifier the expected qualifier tied to the JetFileQuery conforms to
	 */
	public JetUFileQuery(String name, String desc, FileQuery jetFileQuery, String qualifier)
	{
		super(name, desc);
		initialize();
		this.fileQuery = jetFileQuery;
		this.qualifier.set(qualifier);
	}
	
	/**
	 * Gets the copy.
	 * @return the copy
	 */
	public JetUFileQuery getCopy()
	{
	FileQuery newJFQ = fileQuery.getCopy();
	JetUFileQuery ufq = new JetUFileQuery(getResourceName(), getDesc(), newJFQ);
	// The copy takes this instance's qualifier value into its own property object,
	// so changing one does not change the other.
	if (qualifier != null)
		ufq.qualifier.set(qualifier.get()); 
	Vector qfs = getFields();
	int qfSize = qfs == null ? 0 : qfs.size();
	for (int i =0; i< qfSize; i++)
		{
		JetUFileQueryField qfField = (JetUFileQueryField)qfs.elementAt(i);
		// Each new field is bound to the column with the same field name in the copied file query,
		// so copied fields never point into the original query. The original column index is kept.
		JetUFileQueryField qf = new JetUFileQueryField(qfField.getResourceName(), qfField.getDesc(), newJFQ.getColumnByName(qfField.getFldName()), qfField.getColIndex());
		ufq.addField(qf);
		// The properties of each original field are copied onto its clone after the clone has been
		// added.
		this.copyProperties(qf, qfField);
		}
	// set the cloned object's jetObject properties to be the same as this one
	this.copyProperties(ufq, this);
	// The constructor may already have given the copy children. Any existing business logic and
	// view are dropped and replaced with copies of this instance's, or with nothing when this
	// instance has none.
	ufq.removeBL();
	JBusinessLogic oldBL = getBL();
	JBusinessLogic cloneBL = null;
	if (oldBL != null)
		cloneBL = (JBusinessLogic)oldBL.copy();
	// cloneBL may be null here, and it is passed to add unchecked; the same goes for cloneBV
	// below.
	ufq.add((JetObject)cloneBL);
	ufq.removeBV();
	JBusinessView oldBv = getBV();
	JBusinessView cloneBV = null;
	if (oldBv != null)
		cloneBV = (JBusinessView)oldBv.copy();
	ufq.add((JetObject)cloneBV);
	return ufq;
	} 

    //initialize the query properties
	protected void initialize()
	{
		// Defaults are isolation 0 and read-only 1. Both constructors call this method before any
		// caller-supplied values are set.
		transactionIsolation.set(new Integer(0));
		readOnly.set(new Integer(1));
	}

	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		InitFileQuery();
	}

	/**
	 * initializes the fields to match the internal query object
	 *
	 */
	public void InitFileQuery( )
	{
		JetUDatabase jDb = getDatabase();
		
		Vector columns = fileQuery.getColumns();
		int size = columns.size();
		
		StringBuffer err = new StringBuffer();
		String queryName = getResourceName();
		
		for ( int i = 0; i < size; i ++ )
		{
			StmtSelCol col = (StmtSelCol) columns.elementAt( i );
			String tblName = col.getTableName();
			String colName = col.getName();
	        // A column with a table name starts as "TABLE_COLUMN", so "ORDERS" and "ID" give
	        // "ORDERS_ID"; a null or empty table name starts with the bare column name.
	        String resourceName = (tblName != null && ! tblName.equals( "" )) ? (tblName + "_" + colName ) : colName;
			String resourceIndex = "";
			int index = 1;
			// Each failed name check retries with the query name as prefix, then adds 1, 2, 3 and
			// so on. For query "Q1" and column "ID" the names tried are "Q1_ID", "Q1_ID",
			// "Q1_ID1", "Q1_ID2"; the unsuffixed name is tried twice because the suffix is set
			// after the name is built. The loop only ends once the database accepts a name, and
			// jDb must not be null, so the query needs a connection under a database.
			while ( ! jDb.IsMappingNameOK( resourceName, err ) )
			{
    		    resourceName =  queryName + "_" + colName  + resourceIndex ;
    		    resourceIndex = String.valueOf( index ++ );
    		}
	        	
	        // Column indexes given to fields are 1-based: the first column of the file query gets
	        // index 1.
	        addField(new JetUFileQueryField( resourceName, "", col, i + 1));
		}
	}

	public void InitAfterLoad()
	{
		Vector v = getChildren();
		int size = v.size();
		for ( int i = 0; i < size; i ++ )
		{
			JetObject obj = (JetObject)v.elementAt( i );
			// Only the first JetFileQuery child is loaded. The break also stops the scan, so
			// business logic children placed after it do not get initAfterLoad here.
			if ( obj instanceof JetFileQuery )
			{
				JetFileQuery fq = ( JetFileQuery ) obj;
				fileQuery = new FileQuery ();
				fileQuery.getFromJetObject( fq );
				break;
			}
			else if ( obj instanceof JBusinessLogic)
			{
				((BusinessLogic) obj).initAfterLoad();
			}
		}
		// super.InitAfterLoad runs after fileQuery has been rebuilt from the stored child.
		super.InitAfterLoad();
	}

	/**
	 * store the JetFileQuery object into the resource
	 */
	void storeFileQueryChild()
	{
		// The children are cloned so the list being scanned does not change while children are
		// removed. remove(i) uses an index into the live list, though, and those indexes move
		// after each removal.
		Vector v = (Vector) getChildren().clone();
		int size = v.size();
        for ( int i = 0; i < size; i ++ )
        {
        	JetObject obj = (JetObject) v.elementAt( i );
        	if ( obj instanceof JetFileQuery )
        		remove(i);
        }

        // create a new record to save the JetFileQuery in it.
		JetObject jfq = fileQuery.createJetObject();
		// set the qualifier of the fileQuery
		fileQuery.setQualifier(qualifier.get());
		// convert it to JetObject
        fileQuery.putToJetObject( jfq );
        add(jfq);
	}

	public void setTransactionIsolation(int isolation)
	{
		transactionIsolation.set(new Integer(isolation));
	}
	
	public int getTransactionIsolation(){ return transactionIsolation.intValue(); }
	
	public void setReadOnly(int ro)
	{
		readOnly.set(new Integer(ro));
	}
	
	public int getReadOnly(){ return readOnly.intValue(); }

	public void setMaxRows(int _maxRows)
	{
		maxRows.set(_maxRows);
	}

	public int getMaxRows(){ return maxRows.get(); }

	public void setMaxDuration(int _maxSeconds)
	{
		maxDuration.set(_maxSeconds);
	}

	public int getMaxDuration(){ return maxDuration.get(); }

	/**
	  * Add a child to this container in the specified position.
	  * @param  obj Object to be added to this Container
	  * @param  index Position at which the object should be added to this Container
	  * @return JetObject the object added to this JetUFileQuery
	  */
	public JetObject add(JetObject obj, int index)
	{
		super.add(obj, index);
		return obj;
	}

	/**
	  * Adds a field (of JetUFileQueryField type) to this JetUFileQuery
	  */
	public void addField(JetUFileQueryField field)
	{
		add(field);
		field.InitAfterCreate();
	}

	public void initAfterAdd()
	{
		Vector v = getChildren();
		int size = v.size();
		for ( int i = 0; i < size; i ++ )
		{
			if (v.elementAt(i) instanceof JetUFileQueryField)
			{
				((JetUFileQueryField)v.elementAt(i)).InitAfterCreate();
			}
		}

	}

	/**
	  * Removes a field from this container.
	  * The JetUFileQueryField to be removed.
	  * @param field Field to be removed from this Container.
	  */
	public JetUFileQueryField removeField(JetUFileQueryField field)
	{
		remove(field);
		return field;
	}

	protected void removeAllFields()
	{
		Vector fields = getFields();
		int size = fields.size();
		for ( int i = 0; i <size; i ++ )
			remove( (JetUFileQueryField) fields.elementAt( i ) );
	}

	/**
	  * Returns a Vector with the fields (JetUFileQueryField) for this JetUFileQueryField container
	  * @return Vector the vector of JetUFileQueryField objects
	  * @see jet.universe.JetUFileQueryField
	  */
	public Vector getFields()
	{
		Vector fields = new Vector();
		Vector children = getChildren();
		int size = children.size();
		for ( int i = 0; i < size; i ++ )
		{
			JetObject obj = (JetObject)children.elementAt(i);
			if (obj instanceof JetUFileQueryField)
				fields.addElement(obj);
		}
		return fields;
	}

	/**
	  * Finds a field by resourceName
	  * @param	name Resource Name
	  */
	public JetUResourceEntity getFieldByResourceName(String name)
	{
		Vector children = getChildren();
		int size = children.size();
		for ( int i = 0; i < size; i ++ )
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetUFileQueryField)
			{
				JetUFileQueryField field = (JetUFileQueryField)obj;
				String rn = field.getResourceName();
				if (rn.equalsIgnoreCase(name))
					return field;
			}
		}
		return null;
	}

	/**
	  * Finds a field by fieldName
	  * @param	name JetUFileQueryField name (not resourceName)
	  */
	public JetUFileQueryField getFieldByFieldName(String name)
	{
		Vector children = getChildren();
		int size = children.size();
		for (int i = 0; i < size; i ++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetUFileQueryField)
			{
				JetUFileQueryField field = (JetUFileQueryField)obj;
				String fn = field.getFldName();
				if (fn.equalsIgnoreCase(name))
					return field;
			}
		}
		return null;
	}

	/**
	  * Returns the JetFileQuery implementation for this JetUFileQuery
	  * @return the JetFileQuery implementation
	  */
	public FileQuery getFileQuery() { return fileQuery; }

	/**
	  * Sets the JetFileQuery implementation for this JetUFileQuery.
	  * The fields for this JetUFileQuery are removed and re-created from the new JetFileQuery.
	  * So don't call this method if you don't want to loose your work for the Fields.
	  * @param jfq the JetFileQuery implementation
	  */
	public void setFileQuery(FileQuery jfq)
	{
		objectModified();
		this.fileQuery = jfq;
		// Existing fields are discarded and rebuilt from the new query's columns, so all per-field
		// edits are lost. The universe is notified only after the rebuild, with change code 1002.
		removeAllFields();
		InitFileQuery(  );
		JetUUniverse.objectChanged( getUniverse(), this, 1002  );
	}

	/**
	  * get this file query's connection.
	  */
	public JetUConnection getConnection()
	{
		return (JetUConnection) getParent();
	}

	/**
	  * Checks if the given field resource name is valid in this Query context, i.e if it can be used in this query.
	  * A field (or formula) is valid if it is part of the query OR is a parameter resource OR one of the fields it refers (for a formula) is part of the query.
	  * @param context the context universe for the field to be checked (i.e the only universe for a single document)
	  * @param fieldResourceName the resource name of the field these method will check
	  * @return boolean true if the field is valid (i.e can be used in this query), false if not
	  * @exception FormulaHasGrammarError if the SQL of the formula referenced by the field has not a correct JetExpression syntax.
	  * @exception CannotFindFrmlRefFld 
	  * @exception CannotFindEntity 
	  */
	public boolean isFieldValidToQuery(JetUUniverse context, String fieldResourceName) 	throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		return isFieldValidToQuery( context, fieldResourceName, "" );
	}

	/**
	  * Checks if the given field resource name is valid in this Query context, i.e if it can be used in this query.
	  * A field (or formula) is valid if it is part of the query OR is a parameter resource OR one of the fields it refers (for a formula) is part of the query.
	  * @param context the context universe for the field to be checked (i.e the only universe for a single document)
	  * @param fieldResourceName the resource name of the field these method will check
	  * @param lang the lang of the context universe for the field to be checked
	  * @return boolean true if the field is valid (i.e can be used in this query), false if not
	  * @exception FormulaHasGrammarError if the SQL of the formula referenced by the field has not a correct JetExpression syntax.
	  * @exception CannotFindFrmlRefFld 
	  * @exception CannotFindEntity 
	  */
	public boolean isFieldValidToQuery(JetUUniverse context, String fieldResourceName, String lang) 	throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		if ( context == null )
			return false;
		// The field name is resolved in the scope of this query's resource name and the given
		// language. An unknown name is an error rather than a false result.
		JetUResourceEntity entity = context.getResourceByName(lang, getResourceName(), fieldResourceName);
		if ( entity == null )
			throw new CannotFindEntity( fieldResourceName );
		return isFieldValidToQuery( context, entity, lang );
	}

	/**
	  * Checks if the given resource entity is valid in this Query context, i.e if it can be used in this query.
	  * A field (or formula) is valid if it is part of the query OR is a parameter resource OR one of the fields it refers (for a formula) is part of the query.
	  * @param context the context universe for the field to be checked (i.e the only universe for a single document)
	  * @param entity the resource entity these method will check for validity
	  * @return boolean true if the field is valid (i.e can be used in this query), false if not
	  * @exception FormulaHasGrammarError if the SQL of the formula referenced by the field has not a correct JetExpression syntax.
	  * @exception CannotFindFrmlRefFld 
	  * @exception CannotFindEntity 
	  */
	public boolean isFieldValidToQuery(JetUUniverse context, JetUResourceEntity entity) 	throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		return isFieldValidToQuery( context, entity, "" );
	}

	/**
	  * Checks if the given resource entity is valid in this Query context, i.e if it can be used in this query.
	  * A field (or formula) is valid if it is part of the query OR is a parameter resource OR one of the fields it refers (for a formula) is part of the query.
	  * @param context the context universe for the field to be checked (i.e the only universe for a single document)
	  * @param entity the resource entity these method will check for validity
	  * @param lang the lang of the context universe for the field to be checked
	  * @return boolean true if the field is valid (i.e can be used in this query), false if not
	  * @exception FormulaHasGrammarError if the SQL of the formula referenced by the field has not a correct JetExpression syntax.
	  * @exception CannotFindFrmlRefFld 
	  * @exception CannotFindEntity 
	  */
	public boolean isFieldValidToQuery(JetUUniverse context, JetUResourceEntity entity, String lang) 	throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		boolean valid = false;
		// A parameter is always accepted. A plain field is accepted only when its owning file
		// query is similar to this one, not necessarily the same instance. Any other entity type
		// is rejected.
		if ( entity instanceof JetUParameter )
			valid = true;
		else if ( entity instanceof JetUFormula )
			valid = isFormulaValidToQuery( (JetUFormula) entity, context, lang );
		else if ( entity instanceof JetUQueriableField && entity instanceof JetUFileQueryField)
		{
		JetUFileQueryField jffield = (JetUFileQueryField) entity;
		valid = jffield.getFileQuery().isSimilar( this );
		}
        return valid;
    }

	/**
	  * Checks if the given formula is valid in this Query context i.e if it can be used in this query.
	  * This is possible when :
	  *	  - all the DataBaseFields it uses are part of the query (same query instance).
	  *	  - all the AggregateFormulas and QueryFormulas it uses (directly or not) meet one of the two conditions above an is part of this query (same query instance).
	  * @param frm the formula to verify
	  * @param context the context universe for the field to be checked (i.e the only universe for a single document)
	  * @return true if this formula is valid (i.e can be used in this query), false if not
	  * @exception FormulaHasGrammarError if the SQL of the formula has not a correct JetExpression syntax.
	  * @exception CannotFindFrmlRefFld 
	  */
	public boolean isFormulaValidToQuery(JetUFormula frm, JetUUniverse context) throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		return isFormulaValidToQuery( frm, context, "" );
	}

	/**
	  * Checks if the given formula is valid in this Query context i.e if it can be used in this query.
	  * This is possible when :
	  *	  - all the DataBaseFields it uses are part of the query (same query instance).
	  *	  - all the AggregateFormulas and QueryFormulas it uses (directly or not) meet one of the two conditions above an is part of this query (same query instance).
	  * @param frm the formula to verify
	  * @param context the context universe for the field to be checked (i.e the only universe for a single document)
	  * @param lang the lang of the context universe for the field to be checked
	  * @return true if this formula is valid (i.e can be used in this query), false if not
	  * @exception FormulaHasGrammarError if the SQL of the formula has not a correct JetExpression syntax.
	  * @exception CannotFindFrmlRefFld 
	  */
	public boolean isFormulaValidToQuery( JetUFormula frm, JetUUniverse context, String lang) 	throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		if ( frm == null )
			return false;

		Vector v;
		int size;

		// getRefDbFld may return null and is checked for it. getRefFormuFld and getGroupByVector
		// are used without a null check, so they must return a vector, even if it is empty.
		v = frm.getRefDbFld();
		if ( v != null)
		{
			size = v.size();
			for  ( int i = 0; i < size; i ++ )
			{
				String refField = (String) v.elementAt(i);
				try {
					if ( ! isFieldValidToQuery( context, refField, lang ) )
						return false;
				}
				catch(CannotFindEntity ex) {
					// A missing referenced field is reported against the formula that refers to
					// it.
					throw new CannotFindFrmlRefFld(frm.getResourceName(), refField);
				}
			}
		}
		v = frm.getRefFormuFld();
		size = v.size();
		for  (int i = 0; i < size; i ++ )
		{
			String refField = (String) v.elementAt(i);
			try {
				if ( ! isFieldValidToQuery( context, refField, lang ) )
					return false;
			}
			catch(CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(frm.getResourceName(), refField);
			}
		}
		
		// get all group by fields & formulas and verify they are valid regarding this jdq
		v = frm.getGroupByVector();
		size = v.size();
		for  ( int i = 0; i < size; i ++ )
		{
			String refField = (String) v.elementAt(i);
			// summaries may group by position numbers, which are not checked;
			// the special group by field "Report" is always accepted
			if ( frm instanceof JetUSummary && JetUDatabase.isLongNumber(refField) )
				continue;
			try {
				if ( ! refField.equalsIgnoreCase( "Report" ) && ! isFieldValidToQuery( context, refField, lang ) )
					return false;
			}
			catch(CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(frm.getResourceName(), refField);
			}
		}

		return true;
	}

	/**
	  * Returns the original SQL statement of this JetFileQuery.
	  */
	public String getFullSQLString()
	{
		if ( fileQuery == null )
			return null;
		else
			return fileQuery.getOriginalStatement();
	}

	/**
	  * Returns the original SQL statement of this JetFileQuery without its comments.
	  */
	public String getSQLString()
	{
		// Comments are stripped only for this view. getFullSQLString and getUserSQLString return
		// the statement unchanged.
		if ( fileQuery == null )
			return null;
		else
		{
			//delete comments;
			return SqlCommentsTool.removeComments(fileQuery.getOriginalStatement());
		}
	}

	/**
	 * Get the sql string the user is supposed to see if he edits the 
	 * jdq's sql.
	 * 
	 * @return the original sql statement, or null if there is no query
	 */
	public String getUserSQLString()
	{
		if ( fileQuery == null )
			return null;
		else
		{
			return fileQuery.getOriginalStatement();
		}
	}

	/**
	* clears fileQeury currently in memory.
	*/
	public void clearMem()
	{
		// forget loaded memory
		fileQuery = null;
	}
	
	/**
	  * returns the fields which can be used for a new query group by; a file query has none.
	  */
	public Vector getAutoGroupFields( ) {

		Vector v = null;

		return v;

	}
	
	/**
	 * returns the instance prefix of this object.
	 */
	public String getInstancePrefix()
	{
		return "UFileQuery";
	}

	/**
	 * returns the jet database resource containing this jet resource.
	 */
	public JetUDatabase getDatabase()
	{
		JetUConnection conn = getConnection();
		if (conn == null)
			return null;
		return (JetUDatabase)conn.getParent();
	}

	public String getQualifier( ){ return qualifier.toString(); }
	public void setQualifier(String str){ qualifier.set(str); }


	/**
	 * returns true if both jetObjects have the same properties values.  in others words,
	 * this method checks to see if two jet objects are related (have the same properties) 
	 * without (as the JetObject.equals method) checking if they are the same.
	 */
	public boolean isSimilar(JetUResourceContainer jetObject)
	{
		if (!super.isSimilar(jetObject))
			return false;
		// The cast assumes the other container is also a JetUFileQuery.
		if (!isBLSimilar((JetUFileQuery)jetObject))
			return false;
		if (!isBVSimilar((JetUFileQuery)jetObject))
			return false;
		return true;
	
	
	}
	
	/**
	 * used to help compare this jdq to another jdq.  returns true if the two jdq's bls
	 * are similar.
	 * @return true if the two jdq's bls are similar
	 */
	private boolean isBLSimilar(JetUFileQuery jdq)
	{
		JBusinessLogic bl1 = getBL();
		JBusinessLogic bl2 = jdq.getBL();
		// Two missing business logics count as similar. When only one side has one, they do not.
		if (bl1 == bl2)
			return true;
		if (bl1 == null)
			return bl2 == null;
		return bl1.isSimilar(bl2);
	}
	
	/**
	 * used to help compare this jdq to another jdq.  returns true if the two jdq's bvs
	 * are similar.
	 * @return true if the two jdq's bvs are similar
	 */
	private boolean isBVSimilar(JetUFileQuery jdq)
	{
		JBusinessView bv1 = getBV();
		JBusinessView bv2 = jdq.getBV();
		if (bv1 == bv2)
			return true;
		if (bv1 == null)
			return bv2 == null;
		return bv1.isSimilar(bv2);
	}

	/**
	 * creates and adds a business logic, unless one already exists
	 */
	public JBusinessLogic newBL(String name) throws BLIlegalNameException, BLDupleNameException
	{
		// Returns null instead of replacing an existing business logic, so at most one is created
		// through this method.
		if (getBL() != null)
			return null;
		BusinessLogic bl = new BusinessLogic();
		bl.setName(name);
		bl.setDisplayName(name);
		add(bl);
		return bl;
	}

	/**
	 * creates and adds a business view, unless one already exists
	 */
	public JBusinessView newBV(String name) throws BLIlegalNameException, BLDupleNameException
	{
		if (getBV() != null)
			return null;
		BusinessView bv = new BusinessView();
		bv.setDisplayName(name);
		add(bv);
		return bv;
	}
	
	/**
	 * removes the business logic, if any
	 */
	public void removeBL()
	{
		JBusinessLogic bl = getBL();
		if (bl == null)
			return;
		remove((JetObject)bl);
	}
	
	/**
	 * removes the business view, if any
	 */
	public void removeBV()
	{
		JBusinessView bv = getBV();
		if (bv == null)
			return;
		remove((JetObject)bv);
	}

	public JBusinessLogic getBL()
	{
		JBusinessLogic bl = null;
		Vector children = getChildren();
		for (JetObject o : (Vector<JetObject>)children)
			if (o instanceof JBusinessLogic)
			{
				JBusinessLogic expr = (JBusinessLogic)o;
				// Business logic and business view children share the JBusinessLogic type and are
				// told apart by element type: 0 is logic and 1 is view. When several match, the
				// last one among the children wins.
				if (expr.getElementType() == 0)
					bl = expr;
			}
		return bl;
	}
	
	public JBusinessView getBV()
	{
		JBusinessView bv = null;
		Vector children = getChildren();
		for (JetObject o : (Vector<JetObject>)children)
			if (o instanceof JBusinessLogic)
			{
				JBusinessLogic expr = (JBusinessLogic)o;
				if (expr.getElementType() == 1)
					bv = (JBusinessView)expr;
			}
		return bv;
	}
	
	public JetObject deepDupWithoutCopyProperties(Hashtable idsMap, Hashtable pointedIds, boolean deepDup, boolean refsDup)
	{
		JetUFileQuery cl = (JetUFileQuery)super.deepDupWithoutCopyProperties(idsMap, pointedIds, deepDup, refsDup);
		// The file query is copied, not shared, so the duplicate can be changed independently. The
		// source must have a non-null fileQuery.
		cl.fileQuery = fileQuery.getCopy();
		return cl;
	}
	
	public JetObject dup()
	{
		JetUFileQuery cl = (JetUFileQuery)super.dup();
		cl.fileQuery = fileQuery.getCopy();
		return cl;
	}
	
	public boolean isEqual(JetUResourceContainer obj)
	{
		// SQL is compared without comments and ignoring case, so statements that differ only in
		// those respects count as equal. Both queries must have a file query, or getSQLString
		// returns null and this throws.
		return super.isEqual(obj) && (((JetUFileQuery)obj).getSQLString()).equalsIgnoreCase(getSQLString());
	}

//=========================================================================
// **** START ANNOTATION CODE ****
//=========================================================================
// Start of user code 

  /************************************************************************/
  /** The Member Variables */
  /************************************************************************/
  private static final HashMap indecialMap = new HashMap(7);
  private static final HashVector propGrpsDesc;
  /************************************************************************/
  /** Static Initialisation */
  /************************************************************************/
  static  {
        /* Property Index Map */
        indecialMap.put("Description"           , new Integer(0));
        // These indexes and the display list below name the same seven properties in the same
        // order. Any property added to the class needs an entry in both.
        indecialMap.put("maxRows"               , new Integer(1));
        indecialMap.put("Name"                  , new Integer(2));
        indecialMap.put("ReadOnly"              , new Integer(3));
        indecialMap.put("maxDuration"           , new Integer(4));
        indecialMap.put("Qualifier"             , new Integer(5));
        indecialMap.put("TransactionIsolation"  , new Integer(6));

        /* Property Display Names */
        propGrpsDesc = new HashVector(1);
        String grpDesc = null ;

        grpDesc = "anonymous";
        Vector pdFlds = new Vector(7);
        pdFlds.add     ("Description");
        pdFlds.add     ("maxRows");
        pdFlds.add     ("Name");
        pdFlds.add     ("ReadOnly");
        pdFlds.add     ("maxDuration");
        pdFlds.add     ("Qualifier");
        pdFlds.add     ("TransactionIsolation");
        propGrpsDesc.put(grpDesc, pdFlds );
    }
    /**
    * This method has to be overidden in each class which will be
    * allowed to do inspector display. MUST be overidden THROUGH the
    * class hierarchy
    */
    public HashMap getIndecialMap(){ return indecialMap; }

    /** for inspector*/
    public HashVector getPropGrpsDesc(){
        // Non-editable instances expose no property groups.
        if (bEditable) return propGrpsDesc;
        else return null;
    }

//	End of user code
//=========================================================================
// **** END ANNOTATION CODE ****
//=========================================================================

	/**
	 * for deep validation (validation across nested fqs).
	 */
	public boolean isFieldValidToQuery(JetUUniverse context,
									   String fieldResourceName,
									   String lang,
									   Map visited)
		throws FormulaHasGrammarError, 
			   CannotFindFrmlRefFld, 
			   CannotFindEntity
	{
		if ( context == null )
			   return false;

		if (visited == null)
			visited = new HashMap();
		
		// Each resource name is checked at most once per top-level call. A name already in the map
		// counts as valid, which stops formulas that refer to each other from recursing forever;
		// the final result depends on the other references in the first pass.
		if (visited.containsKey(fieldResourceName))
			return true;
		
		visited.put(fieldResourceName, "");

		JetUResourceEntity entity = context.getResourceByName(lang, getResourceName(), fieldResourceName);
		if (entity == null)
		{
			// Anything the query-scoped lookup misses is looked up across the universe, but only
			// parameters are kept from that wider search. Other entity types are discarded so they
			// still raise CannotFindEntity.
			entity = context.getAnyResourceByName(fieldResourceName);
			if (entity != null &&
				!(entity instanceof JetUParameter))
			    entity = null;
		}
		
		if (entity == null)
			throw new CannotFindEntity( fieldResourceName );

		return isEntityValidToQuery( context, entity, lang, visited );
	}
	
	private boolean isEntityValidToQuery(JetUUniverse context, 
										 JetUResourceEntity entity, 
										 String lang, 
										 Map visited) 	
		throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		boolean valid = false;
		if ( entity instanceof JetUParameter )
			valid = true;
		else if ( entity instanceof JetUFormula )
			valid = isFormulaValidToQueryMapped( (JetUFormula) entity, context, lang, visited );
		else if ( entity instanceof JetUQueriableField && entity instanceof JetUFileQueryField )
		{
			JetUFileQueryField jffield = (JetUFileQueryField) entity;
			valid = jffield.getFileQuery().isSimilar( this );
		}
        return valid;
	}

	private boolean isFormulaValidToQueryMapped( JetUFormula frm, JetUUniverse context, String lang, Map visited) 	
		throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		Vector v;
		int size;

		v = frm.getRefDbFld();
		if ( v != null)
		{
			size = v.size();
			for  ( int i = 0; i < size; i ++ )
			{
				String refField = (String) v.elementAt(i);
				try {
					// The shared visited map is passed down, so a reference reached again through
					// another formula is not checked a second time.
					if ( ! isFieldValidToQuery( context, refField, lang, visited ) )
						return false;
				}
				catch(CannotFindEntity ex) {
					throw new CannotFindFrmlRefFld(frm.getResourceName(), refField);
				}
			}
		}
		v = frm.getRefFormuFld();
		size = v.size();
		for  ( int i = 0; i < size; i ++ )
		{
			String refField = (String) v.elementAt(i);
			try {
				if ( ! isFieldValidToQuery( context, refField, lang, visited ) )
					return false;
			}
			catch(CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(frm.getResourceName(), refField);
			}
		}
		
		// Summaries may group by numbers, which are not checked, and the group-by name "Report" is
		// always accepted; both rules match the unmapped check above.
		v = frm.getGroupByVector();
		size = v.size();
		for  ( int i = 0; i < size; i ++ )
		{
			String refField = (String) v.elementAt(i);
			if ( frm instanceof JetUSummary && 
				 JetUDatabase.isLongNumber(refField) )
				continue;
			try {
				if ( ! refField.equalsIgnoreCase( "Report" ) && ! isFieldValidToQuery( context, refField, lang, visited ) )
					return false;
			}
			catch(CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(frm.getResourceName(), refField);
			}
		}

		return true;
	}
	
}
