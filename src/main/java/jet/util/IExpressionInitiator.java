package jet.util;

import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.formula.ParamDesc;
import jet.log.JRLogger;

/**
 * This class contains the logic to initialize IExpression.
 */
public class IExpressionInitiator
{
    private static JRLogger logger = JRLogger.getLogger( IExpressionInitiator.class.getName( ) );
    private Hashtable qNameMapping;
    
    private Hashtable columnValues;

    private IExpression constantExpression;

    private boolean isReference( IExpression exp )
    {
        return ExpressionToolKit.isQueryInfoReference( exp.expressionType( ) );
    }

    private IExpression resolveReference( IReference ref, ResultSet rs )
            throws ConditionException, SQLException
    {
        // Find the mapping name
    	String qName = ref.getName();
    	// Lookup is case-insensitive because both this key and the constructor's keys are
    	// upper-cased.
    	String mappingName = (String)qNameMapping.get( qName.toUpperCase());
    	
    	if (null == mappingName )
    	{
    		// No mapping for this qualified name: return the reference unchanged.
    		logger.debug( "Unable to find corresponding mapping name of qualify name: " + qName );
    		return ref;
    	}
    	
    	// Lookup the returned values of the query.
    	DbValue dbValue = (DbValue) columnValues.get( mappingName.toUpperCase() );
    	if (null == dbValue )
    	{
    		// The mapping name matched no result set column, so buildColumnValues stored nothing
    		// for it: return the reference unchanged.
    		return ref;
    	}
    	String value = readValue( rs , dbValue.getColDesc( ).getColIndex( ), dbValue );
    	
    	// Create IConstant and returns it
    	Object objValue = null;
    	// The constant keeps the qualified name of the reference it replaces, so the rebuilt
    	// expression still shows which field the value came from.
    	IConstant constant = ExpressionFactoryCreator.getIExpressionFactory( ).createConstant( qName );
    	
    	// A SQL NULL arrives here as an empty string from readValue, so the constant cannot tell
    	// NULL from an empty text value.
    	constant.setValue( value );
        // The SQL type comes from the result set metadata captured in buildColumnValues, not from
        // the reference itself.
        constant.setDataType( dbValue.getSqlType() );
    

    	return constant;
    }

    /**
     * Walks the expression tree depth-first and replaces every query info reference with a
     * constant read from the current row of rs. Nodes are mutated in place, so the tree passed
     * as ie is changed by each call; the returned root is always the same object as
     * ie. Expression kinds not listed below are returned untouched.
     */
    private IExpression replaceReferences( final ResultSet rs, final IExpression ie )
            throws ConditionException, SQLException
    {
        if ( null == ie )
        {
            return null;
        }
        IExpression result = ie;
        final int expressionCode = ie.expressionType();
        if ( ExpressionToolKit.isBinaryConditionExp( expressionCode ) )
        {
            // ##1 binary condition expression
            final IBinaryConditionExpression bce = (IBinaryConditionExpression) ie;

            // ##2 deal left expression
            final IExpression exp1 = bce.getExpression1( );
            IExpression replaceExp = null;
            if ( isReference( exp1 ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp1, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp1 );
            }
            // The cast requires the replaced child to be a variable expression; a non-variable
            // child returned by recursion would throw ClassCastException.
            bce.setExpression1( (IVariableExpression) replaceExp );

            // ##3 deal right expression
            final IExpression exp2 = bce.getExpression2( );
            if ( isReference( exp2 ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp2, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp2 );
            }
            bce.setExpression2( (IVariableExpression) replaceExp );
            result = ie;
        }
        else if ( ExpressionToolKit.isMultiLogicExp( expressionCode ) )
        {
            // ##1 multi logic condition expression
            final IExpression[] exps = ( (MultiLogicExpressionImpl) ie ).getExpressions( );

            // ##2 loop over the sub-expressions
            for ( int i = 0; i < exps.length; i++ )
            {
                // deal every sub-expression and replace it
                if ( isReference( exps[i] ) )
                {
                    // as query info reference, we should replace it.
                    exps[i] = resolveReference( (IReference) exps[i], rs );
                }
                else
                {
                    // as simple expression, we check it again.
                    exps[i] = replaceReferences( rs, exps[i] );
                }
            }
            // ##3 reset array of sub-expressions back
            ( (MultiLogicExpressionImpl) ie ).setExpressions( exps );
            result = ie;
        }
        else if ( ExpressionToolKit.isSingleConditionExp( expressionCode ) )
        {
            // ##1 single condition expression
            final ISingleConditionExpression sce = (ISingleConditionExpression) ie;

            // ##2 deal with single sub-expression
            final IExpression exp = sce.getExpression( );
            IExpression replaceExp = null;
            if ( isReference( exp ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp );
            }
            sce.setExpression( (IVariableExpression) replaceExp );

            // ##3 return single condition expression
            result = ie;
        }
        else if ( ExpressionToolKit.isTripleConditonExp( expressionCode ) )
        {
            // ##1 triple condition
            final ITripleConditionExpression tce = (ITripleConditionExpression) ie;

            // ##2 deal left expression
            final IExpression exp1 = tce.getExpression1( );
            IExpression replaceExp = null;
            if ( isReference( exp1 ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp1, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp1 );
            }
            tce.setExpression1( (IVariableExpression) replaceExp );

            // ##3 deal middle expression
            final IExpression exp2 = tce.getExpression2( );
            if ( isReference( exp2 ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp2, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp2 );
            }
            tce.setExpression2( (IVariableExpression) replaceExp );

            // ##4 deal right expression
            final IExpression exp3 = tce.getExpression3( );
            if ( isReference( exp3 ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp3, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp3 );
            }
            tce.setExpression3( (IVariableExpression) replaceExp );
            result = ie;
        }
        else if ( ExpressionToolKit.isBinaryLogicExp( expressionCode ) )
        {
            // ##1 binary logic type
            final IBinaryLogicExpression ble = (IBinaryLogicExpression) ie;

            // ##2 deal left expression
            final IExpression exp1 = ble.getExpression1( );
            IExpression replaceExp = null;
            if ( isReference( exp1 ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp1, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp1 );
            }
            ble.setExpression1( (IVariableExpression) replaceExp );

            final IExpression exp2 = ble.getExpression2( );
            if ( isReference( exp2 ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp2, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp2 );
            }
            ble.setExpression2( (IVariableExpression) replaceExp );
            result = ie;
        }
        else if ( ExpressionToolKit.isSingleLogicExp( expressionCode ) )
        {
            // ##1 single logic condition
            final ISingleLogicExpression se = (ISingleLogicExpression) ie;

            // ##2 deal with sub-expression
            final IExpression exp = se.getExpression( );
            IExpression replaceExp = null;
            if ( isReference( exp ) )
            {
                // as query info reference, we should replace it.
                replaceExp = resolveReference( (IReference) exp, rs );
            }
            else
            {
                // as simple expression, we check it again.
                replaceExp = replaceReferences( rs, exp );
            }
            // Unlike the other branches, the single logic child is set without a cast to
            // IVariableExpression.
            se.setExpression( replaceExp );
            result = ie;
        }
        return result;
    }

    /**
     * Builds one DbValue holder per requested id whose name equals a result set column ignoring
     * case. Ids with no matching column are left out of the map, and a column matched by several
     * ids is registered once per id. Keys are upper-cased to match the lookup in resolveReference.
     */
    private Hashtable buildColumnValues( final Vector ids, final ResultSet rs )
            throws SQLException
    {
        final Hashtable colValues = new Hashtable( );
        final ResultSetMetaData metaData = rs.getMetaData( );
        final int count = metaData.getColumnCount( );
        for ( int i = 0; i < ids.size( ); i++ )
        {
        	final String id = (String) ids.elementAt( i ); 
            for ( int j = 1; j <= count; j++ )
            {
                // JDBC column indexes are 1-based, hence j runs from 1 to count inclusive.
                if ( id.equalsIgnoreCase( metaData.getColumnName( j ) ) )
                {
                    final DbColDesc desc = new DbColDesc( id,
                            metaData.getColumnType( j ),
                            metaData.getPrecision( j ),
                            metaData.getScale( j ),
                            metaData.isNullable( j ) );
                    // The index is remembered so each later row can be read by position without
                    // searching the metadata again.
                    desc.setColIndex( j );
                    final DbValue value = DbValue.makeDbValue( desc );
                    // character values get no fixed precision
                    if ( value instanceof DbChar )
                    {
                        // Character values are read with no fixed precision.
                        value.getColDesc( ).precision = 0;
                    }
                    colValues.put( id.toUpperCase(), value );
                }
            }
        }
        return colValues;
    }

    /**
     * Reads column i of the current row into the shared holder and returns its text. The holder is
     * reused across rows, so its state reflects only the latest read. A SQL NULL becomes the empty
     * string.
     */
    private String readValue( final ResultSet rs, final int i,
            final DbValue value ) throws SQLException
    {
        Object obj = null;
        value.set( rs, i );
        if ( value.bNull )
        {
            return "";
        }
        else
        {
            return value.toString( );
        }
    }
    
    
    /**
     * Must be called with dataSet positioned on a row; each call replaces the references in a
     * fresh copy of the tree, so every row is evaluated with its own values.
     */
    public IExpression initiate(final ResultSet dataSet)
        throws ConditionException, SQLException
    {
        return replaceReferences( dataSet, ExpressionToolKit.cloneExpression( constantExpression ) );
    }

    /**
     * The result set is used here only for its metadata; values are read later in initiate.
     * Parameters are turned into constants first, so only query info references are left to
     * replace per row.
     */
    public IExpressionInitiator( final IExpression constantExpression,
            final ResultSet dataSet,
            final ParamDesc[] inputParams, 
            final Hashtable qName2MappingName )
            throws DSException, SQLException, ConditionException            
    {
        logger.debug("Calling initializeIE(): " + constantExpression + "\nqName2mappingName: " + qName2MappingName);
        // ##1 directly replace params with constant expression
        this.constantExpression = ExpressionToolKit.changeParam2Constant( constantExpression,
                inputParams );

        logger.debug("Calling initializeIE()#2 after replacing parameters: " + constantExpression);
        
        Vector v = new Vector();
        
		// Only the mapping names become column lookups; duplicate mapping names yield duplicate
		// ids, and the later one overwrites the earlier entry with an equal value in
		// buildColumnValues.
		v.addAll(qName2MappingName.values() );  
		     
        // ##2 get column values
        columnValues = buildColumnValues( v, dataSet );
        
        // ##3 build qName mapping keyed by upper-case qualified name
        qNameMapping = new Hashtable();
        // Keys are upper-cased so resolveReference can match qualified names case-insensitively;
        // two keys differing only in case collapse to one entry, the later one winning.
        for( Enumeration en = qName2MappingName.keys(); en.hasMoreElements(); )
        {
        	String qName = (String) en.nextElement() ;
        	
        	qNameMapping.put( qName.toUpperCase(), qName2MappingName.get( qName ));
        }         
    }

    public static void main( final String[] args )
    {
    }
}
