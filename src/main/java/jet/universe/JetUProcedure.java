/*
 * Models a stored procedure in the universe tree: its catalog, schema and name, its query limits,
 * and child objects for parameters, result columns and an optional business logic and business
 * view. A procedure built from a ProcInfo keeps that info until InitProcedure turns its parameters
 * and columns into JetUProcParameter and JetUProcField children, each named through
 * getMappingName. resetProcedure rebuilds those children from fresh info and keeps earlier
 * resource names where it can. Children live in the inherited child list, and the parameter,
 * field, BL and BV getters find them by scanning that list by type. The isFieldValidToQuery and
 * isFormulaValidToQuery families decide whether a resource can be queried together with this
 * procedure, recursing through formula references.
 */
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
import jet.util.HashVector;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

public class JetUProcedure extends JetUResourceContainer implements JetUQueriable
{
    /**
     * Catalog of the procedure, set from ProcInfo.getCatalog at creation and on reset; owner and
     * procedureName below are filled the same way from the schema and the name.
     */
    public JetString qualifier = new JetString(this, "Qualifier");

    public JetString owner = new JetString( this, "Owner" );

    public JetString procedureName = new JetString(this, "ProcedureName");

    /**
     * Starts at TRANSACTION_DEFAULT through initialize, and initialize runs again in
     * resetProcedure, so a reset drops any earlier choice.
     */
    public JetEnumeration transactionIsolation =
        new JetEnumeration(this, "TransactionIsolation", 99);

    /**
     * Starts at READ_ONLY_DEFAULT through initialize and is reset the same way as
     * transactionIsolation.
     */
    public JetEnumeration readOnly =
        new JetEnumeration(this, "ReadOnly", 84);

    /**
     * Read back as an int through getMaxRows; maxDuration below is handled the same way through
     * getMaxDuration.
     */
    public JetNumber maxRows = new JetNumber(this, "maxRows");

    public JetNumber maxDuration = new JetNumber(this, "maxDuration");

    /**
     * 创建 JetUProcedure 时保存 ProcInfo 的对象引用，InitProcedure() 之后设为 null。
     */
    ProcInfo                 pendingProcInfo = null;

    private static JRLogger logger = JRLogger.getLogger(JetUProcedure.class.getName());

    public JetUProcedure()
    {
        // Builds an empty procedure with default isolation and read-only settings; it has no
        // parameters or fields until some are added.
        initialize();
    }

    public JetUProcedure( String resourceName, String desc )
    {
        super( resourceName, desc );
        initialize();
    }

    /**
     * We got more information of the procedure on creating.
     */

    public JetUProcedure( String resourceName, String desc, ProcInfo procInfo )
    {
        // Only the three name fields are filled here; the parameters and columns stay in
        // pendingProcInfo until InitProcedure is called.
        super( resourceName, desc );

        initialize();

        qualifier.set( procInfo.getCatalog() );
        owner.set( procInfo.getSchema() );
        procedureName.set( procInfo.getName() );

        pendingProcInfo = procInfo;
    }

    /**
     * Add your initialize code here.
     */

    protected void initialize()
    {
        // Also called from resetProcedure, so both settings go back to their defaults each time
        // the procedure is reset.
        transactionIsolation.set( new Integer(TRANSACTION_DEFAULT) );
        readOnly.set( new Integer( READ_ONLY_DEFAULT ) );
    }

    /**
     * Read procedure parameter and column info, and create JetUProcParameter
     * and JetUProcField from it.
     */

    public void InitProcedure()
    {
        // Precondition: pendingProcInfo must have been set by the ProcInfo constructor or by
        // resetProcedure, otherwise procInfo is null and the first getParameters call throws
        // NullPointerException.
        super.InitAfterCreate();
        Vector     vParameter;
        ProcInfo   procInfo = pendingProcInfo;

        int        nSize;

        // (1). create parameters.
        vParameter = procInfo.getParameters();
        nSize      = vParameter.size();

        for ( int i = 0; i < nSize; i++ )
        {
            ProcParaInfo parameter =  ( ProcParaInfo )vParameter.elementAt( i );
            String      resourceName = parameter.getResourceName();
            // A resource name carried by the parameter info wins, and only a null or empty one
            // falls back to a generated name; columns below are always given a generated name.
            if ( null == resourceName || resourceName.length() <= 0 )
                resourceName = getMappingName(parameter.strName);
            JetUProcParameter para = new JetUProcParameter( resourceName, "", parameter );
            addParameter( para );
        }

        // (2). create entity fields.
        vParameter = procInfo.getColumns();
        nSize      = vParameter.size();

        for ( int i = 0; i < nSize; i++ )
        {
            ProcColumnInfo field =  ( ProcColumnInfo )vParameter.elementAt( i );
            // Every column goes through getMappingName, so a column whose name is rejected gets
            // the procedure prefix or a numeric suffix.
            String resourceName  = getMappingName( field.strName );

            JetUProcField procField = new JetUProcField( resourceName, "", field );
            addField( procField );
        }

        // Marks the pending info as used; calling InitProcedure again without new info would then
        // throw NullPointerException.
        pendingProcInfo = null;
    }

    public JetUProcedure cloneEntity()
    {
        // Parameters and fields are not shared with the clone: each gets a fresh object filled by
        // JetObject.copyProperties before it is added.
        JetUProcedure uProcedure = new JetUProcedure( getResourceName(), getDesc() );

        uProcedure.setQualifier( getQualifier() );
        uProcedure.setOwner( getOwner() );
        uProcedure.setProcedureName( getProcedureName() );

        Vector vParameter = getParameters();
        int    nSize = vParameter.size();
        for ( int i = 0; i < nSize; i ++ )
        {
            JetUProcParameter procPara = ( JetUProcParameter )vParameter.elementAt( i );
            JetUProcParameter paracopy = new JetUProcParameter();
            JetObject.copyProperties( paracopy, procPara );
            uProcedure.addParameter( paracopy );
        }

        Vector vField = getFields();
        nSize   = vField.size();
        for ( int i = 0; i < nSize; i ++ )
        {
            JetUProcField procField = ( JetUProcField )vField.elementAt( i );
            JetUProcField fieldcopy = new JetUProcField();
            JetObject.copyProperties( fieldcopy, procField );
            uProcedure.addField( fieldcopy );
        }

        JetObject.copyProperties( uProcedure, this );

        // Any business logic already on the clone is removed before the copy is added, so getBL on
        // the clone finds the copied one; the business view is handled the same way.
        uProcedure.removeBL();
        JBusinessLogic businessLogic = getBL();
        uProcedure.add((JetObject)(businessLogic == null ? null : businessLogic.copy()));
        uProcedure.removeBV();
        JBusinessView businessView = getBV();
        uProcedure.add((JetObject)(businessView == null ? null : businessView.copy()));

        return uProcedure;
    }

    /**
     * 将SQL里的名字映射成 JRF 里的名字。
     * 原名字不可用时，依次加前缀、加后缀来找到可用的名字。
     */

    protected String getMappingName(String name)
    {
        // Tries candidates against the database's name check in three stages: the raw name, then
        // the procedure name plus an underscore plus the name, then the last candidate with 1, 2,
        // 3 and so on appended. For procedure P and column ID where both ID and P_ID are rejected,
        // the candidates are ID, P_ID, P_ID1, P_ID2 until one is accepted. The suffix loop has no
        // upper bound and ends only when IsMappingNameOK accepts a candidate; sbReason is filled
        // by the checks but not read here.
        JetUDatabase uDatabase = getDatabase();
        StringBuffer sbReason = new StringBuffer();
        boolean bValid = false;
        String  suffix = null;

        // (1). 先检查可不可以使用原名字。
        String strMappingName = name;
        bValid = uDatabase.IsMappingNameOK( strMappingName, sbReason );

        // (2). 加上 Procedure 的前缀来生成名字。
        if ( !bValid )
        {
            strMappingName = getResourceName() + "_" + name;
            bValid = uDatabase.IsMappingNameOK( strMappingName, sbReason );
        }

        // (3). 使用后缀找到一个名字。
        int nSuffix =  1;
        // If the raw name passed, bValid is already true and the loop is skipped; if stage two
        // ran, suffixes go onto the prefixed name rather than the raw one.
        String strPrevMapingName = strMappingName;
        while ( !bValid )
        {
            strMappingName = strPrevMapingName + nSuffix;
            nSuffix ++;
            bValid = uDatabase.IsMappingNameOK( strMappingName, sbReason );
        }

        return strMappingName;
    }

    /**
     * Add parameter to the procedure.
     * Opposite to remove();
     */

    protected void addParameter(JetUProcParameter param)
    {
        // Unlike addField, a parameter is attached without a follow-up InitAfterCreate call.
        add( param );
    }

    /**
     * Add field to the procedure.
     * Opposite to remove();
     */

    protected void addField(JetUProcField field)
    {
        // The field is attached to the procedure first and initialized afterwards.
        add( field );
        field.InitAfterCreate();
    }

    public String getQualifier()
    {
        return qualifier.get();
    }

    public void setQualifier(String qualifier)
    {
        this.qualifier.set( qualifier );
    }

    public String getOwner()
    {
        return owner.get();
    }

    public void setOwner( String owner )
    {
        this.owner.set( owner );
    }

    public String getProcedureName()
    {
        return procedureName.get();
    }

    public void setProcedureName(String procedureName)
    {
        this.procedureName.set(procedureName);
    }

    public void setTransactionIsolation( int transactionIsolation )
    {
        this.transactionIsolation.set( new Integer( transactionIsolation ) );
    }

    public int getTransactionIsolation()
    {
        return this.transactionIsolation.intValue();
    }

    public void setReadOnly( int readOnly )
    {
        this.readOnly.set(new Integer(readOnly));
    }

    public void setMaxRows( int nMaxRows )
    {
    	this.maxRows.set( nMaxRows );
    }

	public int getMaxRows()
	{
		return ( int )maxRows.get();
	}

    public void setMaxDuration( int nMaxDuration )
    {
    	this.maxDuration.set( nMaxDuration );
    }

	public int getMaxDuration()
	{
		return ( int )maxDuration.get();
	}

    public int getReadOnly()
    {
        return this.readOnly.intValue() ;
    }

    public JetUConnection getConnection()
    {
        // Precondition: the parent must be a JetUConnection, or the cast throws
        // ClassCastException; a procedure with no parent yields null.
        return (JetUConnection)getParent();
    }

    public Vector getParameters()
    {
        // Returns a new Vector with the JetUProcParameter children in child order; adding to or
        // removing from it does not change the procedure's children.
        Vector vParameter = new Vector();
        Vector vChild = getChildren();
        int nSize = vChild.size();
        for( int i= 0; i < nSize; i ++ )
        {
            JetObject child = (JetObject)vChild.elementAt(i);
            if( child instanceof JetUProcParameter )
                vParameter.addElement( child );
        }

        return vParameter;
    }

    public boolean hasINParameter()
    {
        // True as soon as any parameter reports isINParameter; false when there are no parameters.
        Vector vParameter = getParameters();
        int nSize = vParameter.size();

        JetUProcParameter param = null;
        for( int i= 0; i < nSize; i ++ )
        {
            param = (JetUProcParameter)vParameter.elementAt( i );
            if( param.isINParameter() )
                return true;
        }

        return false;
    }

    public JetUProcParameter getParameterByResourceName( String resourceName )
    {
        // Matching is case-insensitive and the first matching parameter in child order wins; null
        // when none match.
        JetUProcParameter findedparam = null;
        String strResourceName;

        Vector vParameter = new Vector();
        Vector vChild = getChildren();
        int nSize = vChild.size();
        for( int i= 0; i < nSize; i ++ )
        {
            JetObject child = (JetObject)vChild.elementAt(i);
            if( child instanceof JetUProcParameter )
            {
                JetUProcParameter param = (JetUProcParameter)child;
                strResourceName = param.getResourceName();
                if( strResourceName.equalsIgnoreCase(resourceName) )
                {
                    findedparam = param;
                    break;
                }
            }
        }

        return findedparam;
    }

    public Vector getFields()
    {
        // Same scan as getParameters, keeping only JetUProcField children.
        Vector vParameter = new Vector();
        Vector vChild = getChildren();
        int nSize = vChild.size();
        for( int i= 0; i < nSize; i ++ )
        {
            JetObject child = (JetObject)vChild.elementAt(i);
            if( child instanceof JetUProcField )
                vParameter.addElement( child );
        }

        return vParameter;
    }

    public JetUResourceEntity getFieldByResourceName( String resourceName )
    {
        int nSize;

        // Looks only at field children, so a parameter with the same name is never returned;
        // matching ignores case and null means no match.
        Vector vChild = getChildren();
        nSize = vChild.size();
        for( int i= 0; i < nSize; i ++ )
        {
            JetObject child = (JetObject)vChild.elementAt( i );
            if( child instanceof JetUProcField )
            {
                JetUProcField field = (JetUProcField)child;
                String strResourceName = field.getResourceName();
                if( strResourceName.equalsIgnoreCase(resourceName) )
                    return field;
            }
        }

        return null;
    }


    /**
     * 返回与 getSQLString() 相同的结果。
     */

    public String getFullSQLString()
    {
        return getSQLString();
    }

    public String getSQLString()
    {
        // Returns null, and getFullSQLString passes that on, so callers of either must handle
        // null.
        return null;
    }

    /**
     * 使用空的 sub entity 标志调用下面的函数。
     */

    public boolean isFieldValidToQuery( JetUUniverse uRoot, String strSubResourceName )
    				throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        return isFieldValidToQuery( uRoot, strSubResourceName, "" );
    }
    
    /**
     * 判断某个数据字段是否可以和本表一起进行查询。
     * <p>
     * 1 所有环境参数都是可以查询的。
     * <p>
     * 2 所传入的数据字段和本表格一致才可以。
     * @param strSubResourceName 是资源的名字。
     */

    public boolean isFieldValidToQuery( JetUUniverse uRoot, String strSubResourceName, String strSubEntityFlag )
    				throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
    	// Resolves the name within this procedure's scope through the universe; a name that cannot
    	// be resolved raises CannotFindEntity instead of giving false.
    	JetUResourceEntity uResource = ( JetUResourceEntity )uRoot.getResourceByName(
    			strSubEntityFlag, getResourceName(), strSubResourceName );

    	if ( uResource == null )
    	{
    		throw new CannotFindEntity( strSubResourceName );
    	}
    	else
    		return isFieldValidToQuery( uRoot, uResource, strSubEntityFlag );
    }

    /**
     * 使用空的 sub entity 标志调用下面的函数。
     */

    public boolean isFieldValidToQuery( JetUUniverse uRoot, JetUResourceEntity uResource )
    				throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        return isFieldValidToQuery( uRoot, uResource, "" );
    }

    public boolean isFieldValidToQuery( JetUUniverse uRoot, JetUResourceEntity uResource, String strSubEntityFlag )
    				throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
        boolean bValid = false; // 最初设成 false，经证明是可以的，再改成 true.

        // Parameters are always queryable, formulas depend on what they reference, and a queryable
        // field counts only when it is a JetUProcField owned by this procedure; any other resource
        // stays false.
        if ( uResource instanceof JetUParameter )
            bValid = true;
        else if ( uResource instanceof JetUFormula )
            bValid = isFormulaValidToQuery( ( JetUFormula )uResource, uRoot, strSubEntityFlag );
        else if ( uResource instanceof JetUQueriableField )
        {
            if ( uResource instanceof JetUProcField )
            	bValid = ( ( JetUProcField )uResource ).getProcedure() == this;
        }

        return bValid;
    }

    /**
     * 使用空的 sub entity 标志调用下面的函数。
     */

    public boolean isFormulaValidToQuery( JetUFormula uFormula, JetUUniverse uRoot )
                    throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
    	return isFormulaValidToQuery( uFormula, uRoot, "" );
    }
    
    /**
     * 判断一个 Formula 是不是可以使用在 Query 上。
     * @return 若公式参照了一个本表没有的字段，则返回 false.
     * 返回 true 只是表明此公式不冲突，不一定表明此公式是有效的。
     */

    public boolean isFormulaValidToQuery( JetUFormula uFormula, JetUUniverse uRoot, String strSubEntityFlag )
                    throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        // Checks three reference lists in order, database fields, formula fields and group-by
        // fields, and the first reference that is not queryable makes the result false. The
        // database-field list may be null and is then skipped; the other two are read without a
        // null check, so the formula must supply them.
        Vector vRefedResource = uFormula.getRefDbFld();
        int nSize = 0;

        if ( null != vRefedResource )
        {
            nSize = vRefedResource.size();

            for ( int i = 0; i < nSize; i ++ )
            {
                String strRef = ( String )vRefedResource.elementAt( i );

                try
                {
                    // (1). 只要打算查询的 Formula 中有非法字段，就 return.
                    if ( !isFieldValidToQuery( uRoot, strRef, strSubEntityFlag ) )
                        return false;
                }
                catch( CannotFindEntity myEntity )
                {
                	// An unresolved reference is rethrown as CannotFindFrmlRefFld carrying the
                	// formula's resource name and the missing reference, so the caller learns
                	// which formula holds it.
                	throw new CannotFindFrmlRefFld( uFormula.getResourceName(), strRef );
                }
            }
        }

        vRefedResource = uFormula.getRefFormuFld();
        nSize = vRefedResource.size();

        for ( int i = 0; i < nSize; i ++ )
        {
            String strRef = ( String )vRefedResource.elementAt( i );

            try
            {
                // (1). 只要打算查询的 Formula 中有非法字段，就 return.
                if ( !isFieldValidToQuery( uRoot, strRef, strSubEntityFlag ) )
                    return false;
            }
            catch( CannotFindEntity myEntity )
            {
            	throw new CannotFindFrmlRefFld( uFormula.getResourceName(), strRef );
            }
        }

        Vector vGroupByFields = uFormula.getGroupByVector();
        nSize = vGroupByFields.size();

        for ( int i = 0; i < nSize; i ++ )
        {
            String strGroupField = ( String )vGroupByFields.elementAt( i );
            // For a summary, a group-by entry that JetUDatabase.isLongNumber accepts is skipped
            // rather than resolved as a name.
            if ( uFormula instanceof JetUSummary )
            {
                if ( true == JetUDatabase.isLongNumber( strGroupField ) )
                continue;
            }

            try
            {
                // (1). Auto Group Field 可能会是 Report.
                if ( ( !strGroupField.equalsIgnoreCase( "Report" ) ) &&
                     ( !isFieldValidToQuery( uRoot, strGroupField, strSubEntityFlag ) ) )
                    return false;
            }
            catch( CannotFindEntity myEntity )
            {
            	throw new CannotFindFrmlRefFld( uFormula.getResourceName(), strGroupField );
            }
        }

        return true;
    }

    /**
     * @return 返回 null.
     */

    public Vector getAutoGroupFields()
    {
        // Procedures report no auto group fields; callers get null, not an empty Vector.
        return null;
    }

    /**
     * may be in someplace we need to remove all entities except parameters
     * from the table. That's what this funtion for.
     * @param uTable The UMapTable obj containing all entities we have ever met.
     */

    @Override
    void removeEntitiesFromTable( UMapTable uTable )
    {
        // Nested containers are cleared first through their own removeEntitiesFromTable, then each
        // direct child entity except parameters is removed from uTable, so parameter entries stay
        // registered.
        int nSize;
        JetObject child;
        Vector vChild = getChildren();
        nSize = vChild.size();
        for( int i= 0; i < nSize; i ++ )
        {
            child = (JetObject)vChild.elementAt( i );
            if ( child instanceof JetUResourceContainer )
              ( ( JetUResourceContainer )child ).removeEntitiesFromTable( uTable );
            if ( child instanceof JetUResourceEntity &&
               !( child instanceof JetUProcParameter ) )
                uTable.removeElement( ( JetUResourceEntity )child );
        }
    }

    /**
     * Here只是存储过程中的第一层资源来参加命名，我们只要计算这些资源的名字
     * 就可以了。
     *
     */

    public boolean resetProcedure( ProcInfo procInfo )
    {
        // Rebuilds parameters and columns from fresh ProcInfo while keeping earlier resource
        // names: old children are indexed by parameter name or field name, all of them are
        // removed, and new children reuse the recorded resource name when the names match. The
        // object is marked modified first, the universe is notified with change code 1002 at the
        // end, and the method always returns true.
        objectModified();

        // Isolation and read-only go back to their defaults on every reset.
        initialize();

        qualifier.set( procInfo.getCatalog() );
        owner.set( procInfo.getSchema() );
        procedureName.set( procInfo.getName() );

        pendingProcInfo = procInfo;

        Vector vParameter, vField;
        Vector vResultParam;
        int    nParamSize, nFieldSize;

        vParameter = getParameters();
        nParamSize = vParameter.size();
        JetUProcParameter param = null;

        // Maps each current parameter name to its resource name; with duplicate names the later
        // parameter's entry wins.
        Hashtable htParam = new Hashtable( nParamSize );
        for ( int i = 0; i < nParamSize; i ++ )
        {
            param = ( JetUProcParameter )vParameter.elementAt( i );
            htParam.put( param.getName(), param.getResourceName() );
        }

        vField = getFields();
        nFieldSize = vField.size();
        JetUProcField field = null;
        Hashtable htField = new Hashtable( nFieldSize );
        for ( int i = 0; i < nFieldSize; i ++ )
        {
            field = ( JetUProcField )vField.elementAt( i );
            htField.put( field.getFldName(), field.getResourceName() );
        }

        // (1). create parameters.
        vResultParam = procInfo.getParameters();

        // All old parameters and fields are removed before any new child is added, so the
        // procedure never holds both sets at once.
        for ( int i = 0; i < nParamSize; i ++ )
            remove( ( JetUProcParameter )vParameter.elementAt( i ) );

        for ( int i = 0; i < nFieldSize; i ++ )
            remove( ( JetUProcField )vField.elementAt( i ) );

        // A null parameter list in the new info adds no parameters; the column list below is used
        // without such a check.
        if ( null != vResultParam )
        {
            for ( int i = 0; i < vResultParam.size(); i ++ )
            {
                ProcParaInfo procParam = ( ProcParaInfo )vResultParam.elementAt( i );
                String strResource   = ( String )htParam.get( procParam.getName() );

                // The recorded name is kept unless there is none or the new info carries a
                // different non-null resource name. Example: an old parameter @id mapped to ID
                // keeps ID when the new info has a null resource name, becomes Key when the info
                // names Key, and a parameter not seen before takes the info's resource name or, if
                // that is null or empty, a generated one.
                if ( null == strResource || ( null != procParam.getResourceName()
                    && !( strResource.equals( procParam.getResourceName() ) ) ) )
                {
                    strResource = procParam.getResourceName();
                    if ( null == strResource || strResource.length() <= 0 )
                        strResource = getMappingName( procParam.strName );
                }

                addParameter( new JetUProcParameter( strResource, "", procParam ) );
            }
        }

        // (2). create entity fields.
        vParameter = procInfo.getColumns();

        for ( int i = 0; i < vParameter.size(); i ++ )
        {
            ProcColumnInfo columnInfo = ( ProcColumnInfo )vParameter.elementAt( i );
            // A column keeps its old resource name when an earlier field had the same field name;
            // new columns get a generated name, and unlike parameters no resource name from the
            // info is consulted.
            String         strField = ( String )htField.get( columnInfo.getName() );
            if ( null == strField )
                strField  = getMappingName(columnInfo.strName);

            JetUProcField procField = new JetUProcField( strField, "", columnInfo );

            addField( procField );
        }

        JetUUniverse.objectChanged(
        	( JetUUniverse )getUniverse(),
            ( JetUProcedure )this, 1002 );

		return true;
    }

    public String toString()
    {
        // Procedure name followed by the children Vector's toString; a procedure named P with no
        // children gives P[].
        return getProcedureName() + getChildren();
    }

    public String getInstancePrefix()
    {
        return "Procedure";
    }

    /**
     * 比较两个存储过程对象是不是相似。
     */

    public boolean isSimilar( JetUResourceContainer uResource )
    {
        // The base comparison runs first, and only if it passes are the business logic and then
        // the business view compared. Precondition: an argument that passes the base check must be
        // a JetUProcedure, or the cast throws ClassCastException.
        boolean bResult = super.isSimilar( uResource );

        if ( bResult )
            bResult = isBusinessLogicSimilar( ( JetUProcedure )uResource );

        if ( bResult )
            bResult = isBusinessViewSimilar( ( JetUProcedure )uResource );

        return bResult;
    }

    /**
     * 比较 BL 对象是否一样。
     */

    private boolean isBusinessLogicSimilar( JetUProcedure uResource )
    {
    	// The same object, including both null, counts as similar; exactly one null is not
    	// similar; otherwise the business logic's own isSimilar decides.
    	JBusinessLogic bl    = getBL();
    	JBusinessLogic blNew = uResource.getBL();

    	if ( bl == blNew )
    		return true;
    	else if ( bl == null )
    		return blNew == null;
    	else
    		return bl.isSimilar( blNew );
    }

    private boolean isBusinessViewSimilar( JetUProcedure uResource )
    {
    	// Same rule as isBusinessLogicSimilar, applied to the business views.
    	JBusinessView bv    = getBV();
    	JBusinessView bvNew = uResource.getBV();

    	if ( bv == bvNew )
    		return true;
    	else if ( bv == null )
    		return bvNew == null;
    	else
    		return bv.isSimilar( bvNew );
    }

	public JBusinessLogic newBL( String name )
		throws BLIlegalNameException, BLDupleNameException
	{
		// Returns null and adds nothing when a business logic already exists; otherwise the new
		// object uses name as both name and display name and becomes a child.
		JBusinessLogic nullBL = null;

		// We can't add new BL if our procedure already has one...
		if ( getBL() != null )
			return nullBL;

		BusinessLogic bl = new BusinessLogic();

		bl.setName( name );
		bl.setDisplayName( name );

		add( bl );

		return ( JBusinessLogic )bl;
	}

	public JBusinessView newBV( String displayName )
		throws BLIlegalNameException, BLDupleNameException
	{
		// Returns null and adds nothing when a business view already exists; otherwise a new view
		// with the given display name becomes a child.
		JBusinessView nullBV = null;

		// We can't add new BV if our procedure already has one...
		if ( getBV() != null )
			return nullBV;

		BusinessView bv = new BusinessView();
		bv.setDisplayName( displayName );

		add( bv );

		return ( JBusinessView )bv;
	}

	public void removeBL()
	{
		JBusinessLogic bl = getBL();

		if ( bl != null )
			remove( ( JetObject )bl );
	}

	public void removeBV()
	{
		JBusinessView bv = getBV();

		if ( bv != null )
			remove( ( JetObject )bv );
	}

	public JBusinessLogic getBL()
	{
		// Scans all children; a JBusinessLogic with element type 0 is the business logic, and if
		// several match, the last one in child order is returned.
		Vector v = getChildren();
		JBusinessLogic bl = null;

		for ( JetObject o : ( Vector<JetObject> )v )
			if ( o instanceof JBusinessLogic )
				if ( ( ( JBusinessLogic )o ).getElementType() == 0 )
					bl = ( JBusinessLogic )o;

		return bl;
	}

	public JBusinessView getBV()
	{
		// Business views are found among JBusinessLogic children with element type 1 and cast to
		// JBusinessView; as with getBL, the last match wins.
		Vector v = getChildren();
		JBusinessView bv = null;

		for ( JetObject o : ( Vector<JetObject> )v )
			if ( o instanceof JBusinessLogic )
				if ( ( ( JBusinessLogic )o ).getElementType() == 1 )
					bv = ( JBusinessView )o;

		return bv;
	}

	/**
	 * Set all business Logic initialized ...
	 */

	public void InitAfterLoad()
	{
		// Each child implementing JBusinessLogic must be a BusinessLogic instance for the cast
		// below, and it gets initAfterLoad; a null child list makes this a no-op.
		Vector vChild = getChildren();

		if ( vChild == null )
			return;

		int size = vChild.size();

		for ( int i = 0; i < size; i ++ )
		{
			if ( vChild.get( i ) instanceof JBusinessLogic )
			{
				( ( BusinessLogic )vChild.get( i ) ).initAfterLoad();
			}
		}
	}

	/**
	 * 属性页的内容
	 */

	final static private HashMap indecialMap = new HashMap(9);

	static private final HashVector propertyGroups;
    static
    {
		// Each property name gets a fixed index from 0 to 8, and the indices match the positions
		// of the same names in the group built below, Qualifier first and Owner last.
		indecialMap.put("Qualifier",          new Integer(0));
		indecialMap.put("TransactionIsolation", new Integer(1));

        indecialMap.put("maxRows", new Integer(2));
        indecialMap.put("Name", new Integer(3));
        indecialMap.put("Description",       new Integer(4));
        indecialMap.put("ProcedureName", new Integer(5));
        indecialMap.put("ReadOnly", new Integer(6));
        indecialMap.put("maxDuration", new Integer(7));
		indecialMap.put("Owner",              new Integer(8));

		// A single group named anonymous holds all nine names; the map and the group are static
		// and shared by every procedure.
		propertyGroups = new HashVector(1);

		Vector     vPropertyName = null;	// 属性组中的名字
		String     strName       = null;		// 属性组名字
		String     strAttrInfo   = null;

		strName = "anonymous";

		vPropertyName = new Vector(9);

		vPropertyName.add("Qualifier");
		vPropertyName.add("TransactionIsolation");

		vPropertyName.add("maxRows");
		vPropertyName.add("Name");
		vPropertyName.add("Description");
		vPropertyName.add("ProcedureName");
		vPropertyName.add("ReadOnly");
		vPropertyName.add("maxDuration");

		vPropertyName.add("Owner");


		propertyGroups.put(strName, vPropertyName);
    }


    public HashMap getIndecialMap()
    {
		// Returns the shared static map itself, so a caller that changes it changes it for every
		// procedure.
		return indecialMap;
	}

    public HashVector getPropGrpsDesc()
    {
		// Property groups are offered only while bEditable is set; otherwise callers get null.
		if (bEditable)
            return propertyGroups;
        else
            return null;
    }

    /**
     * table 记录已经检查过的资源名字，已检查过的名字直接返回真。
     * 在本表找不到的名字，若是环境参数也可以查询。
     */

    public boolean isFieldValidToQuery(JetUUniverse uUniverse, String strSubResourceName, String strSubEntityFlag, Map table)
    				throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
    	// table remembers each name already visited in this check, and a name is recorded before
    	// it is resolved, so a reference back to a name already seen returns true instead of
    	// recursing again. Example: if formula F references G and G references F, the second visit
    	// to F finds it in table and stops.
    	if(table.containsKey(strSubResourceName))
    		return true;
        table.put(strSubResourceName, "");

    	JetUResourceEntity uResource = ( JetUResourceEntity )uUniverse.getResourceByName(
    			strSubEntityFlag, getResourceName(), strSubResourceName);

    	// A name missing from this procedure's scope may still be queried if a universe-wide
    	// lookup finds a JetUParameter; any other resource found that way is dropped and leads to
    	// CannotFindEntity.
    	if(uResource == null)
    	{
    		uResource = uUniverse.getAnyResourceByName( strSubResourceName );
    		if( uResource == null || !(uResource instanceof JetUParameter) )
    			uResource = null;
    	}

    	if ( uResource == null )
    	{
    		throw new CannotFindEntity( strSubResourceName );
    	}
    	else
    		return isEntityValidToQuery( uUniverse, uResource, strSubEntityFlag, table);
    }

    /**
     * table 记录已经检查过的资源名字。
     */

    private boolean isEntityValidToQuery( JetUUniverse uUniverse, JetUResourceEntity uResource, String strSubEntityFlag, Map table)
                    				throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
    {
    	boolean bValid = false; // 最初设成 false，经证明是可以的，再改成 true.

    	// Same decision as the public four-argument check, except formulas go through the
    	// table-carrying isFormulaValidToQuery so visited names are shared.
    	if ( uResource instanceof JetUParameter )
    		bValid = true;
    	else if ( uResource instanceof JetUFormula )
    		bValid = isFormulaValidToQuery( ( JetUFormula )uResource, uUniverse, strSubEntityFlag, table);
    	else if ( uResource instanceof JetUQueriableField )
    	{
    		if ( uResource instanceof JetUProcField )
	            bValid = ( ( JetUProcField )uResource ).getProcedure() == this;
    	}

    	return bValid;
    }

    /**
     * 判断一个 Formula 是不是可以使用在 Query 上。
     * @return 若公式参照了一个本表没有的字段，则返回 false.
     * 返回 true 只是表明此公式不冲突，不一定表明此公式是有效的。
     */

    private boolean isFormulaValidToQuery( JetUFormula uFormula, JetUUniverse uRoot, String strSubEntityFlag, Map table)
    				throws FormulaHasGrammarError, CannotFindFrmlRefFld
    {
        // Mirrors the public isFormulaValidToQuery but passes table into each lookup, so one
        // visited-name set covers the whole reference tree.
        Vector vRefedResource = uFormula.getRefDbFld();
        int nSize = 0;

        if ( null != vRefedResource )
        {
        	nSize = vRefedResource.size();

	        for ( int i = 0; i < nSize; i ++ )
	        {
	            String strRef = ( String )vRefedResource.elementAt( i );
	            try
	            {
	                // (1). 只要打算查询的 Formula 中有非法字段，就 return.
                	if ( !isFieldValidToQuery( uRoot, strRef, strSubEntityFlag, table) )
	                    return false;
	            }
	            catch( CannotFindEntity myEntity )
	            {
	            	throw new CannotFindFrmlRefFld( uFormula.getResourceName(), strRef );
	            }
	        }
        }

        vRefedResource = uFormula.getRefFormuFld();
        nSize = vRefedResource.size();
        for ( int i = 0; i < nSize; i ++ )
        {
            String strRef = ( String )vRefedResource.elementAt( i );
            try
            {
                // (1). 只要打算查询的 Formula 中有非法字段，就 return.
            	if ( !isFieldValidToQuery( uRoot, strRef, strSubEntityFlag, table))
                    return false;
            }
            catch( CannotFindEntity myEntity )
            {
            	throw new CannotFindFrmlRefFld( uFormula.getResourceName(), strRef );
            }
        }


        Vector vGroupByFields = uFormula.getGroupByVector();
        nSize = vGroupByFields.size();

        for ( int i = 0; i < nSize; i ++ )
        {
            String strGroupField = ( String )vGroupByFields.elementAt( i );

            if ( uFormula instanceof JetUSummary )
            {
                if ( true == JetUDatabase.isLongNumber( strGroupField ) )
                continue;
            }

            try
            {
                // (1). Auto Group Field 可能会是 Report.
                if ( ( !strGroupField.equalsIgnoreCase( "Report" ) ) &&
                     ( !isFieldValidToQuery( uRoot, strGroupField, strSubEntityFlag, table) ) )
                    return false;
            }
            catch( CannotFindEntity myEntity )
            {
            	throw new CannotFindFrmlRefFld( uFormula.getResourceName(), strGroupField );
            }
        }

        return true;
    }
}
