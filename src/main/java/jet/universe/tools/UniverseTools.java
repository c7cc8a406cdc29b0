/*
 * Static lookups over a JetUUniverse: each public method resolves a database and a queriable or
 * parameter by resource name, then branches on the runtime type of what it found. Field names come
 * back as Vectors of strings, parameter descriptions as ParamDesc objects flagged when bound to a
 * column, and group candidates as names filtered by entity kind. The class holds no fields, so
 * calls can be made in any order, and each result depends only on the arguments and the universe
 * passed in.
 */
package jet.universe.tools;

import java.util.Vector;

import jet.formula.ParamDesc;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;

public final class UniverseTools {

    /**
     * Get resourceNames from queriable datasource.
     * The return objects all are strings. these strings values also be in upper case. 
     * @param a_uniReader  universe reader
     * @param dbName       dbName
     * @param resourceName resourceName: query/userdatasource, etc.,
     * @return the upper-case field resource names, or null for hierarchical or unknown data sources
     */
    public static Vector getFieldResourceNames(JetUUniverse a_uniReader, 
                                               String dbName, 
                                               String resourceName)
    {
        // A null result (no such queriable) matches none of the instanceof tests, so it reaches
        // the final branch, which prints "Invalid query class: null" and returns null.
        JetUQueriable l_queriable = a_uniReader.getQueriableByResourceName( dbName, resourceName );
        
        Vector l_resourceNames = null;

        // Each branch hands off to a helper that walks that kind's field list; a known kind with
        // no fields gives an empty Vector, not null, so callers can tell "no fields" from
        // "unsupported kind".
        if( l_queriable instanceof JetUFileQuery )
        {
            l_resourceNames = fileQueryResourceNames( (JetUFileQuery) l_queriable );
        }
        else if( l_queriable instanceof JetUHierDataSource )
        {
            // hierarchical data sources yield no field names here
        }
        else if( l_queriable instanceof JetUProcedure )
        {
            l_resourceNames = procedureResourceNames( (JetUProcedure)l_queriable );
        }
        else if( l_queriable instanceof JetUQuery )
        {
            l_resourceNames = queryResourceNames( (JetUQuery)l_queriable );
        }
        else if( l_queriable instanceof JetUUserDataSource )
        {
            l_resourceNames = userDataSourceResourceNames( (JetUUserDataSource)l_queriable );
        }
        else
        {
            System.out.println( "Invalid query class: "  + l_queriable );
        }

        return l_resourceNames;
    }

    /**
     * Builds a fresh Vector with one upper-cased name per file query field, in field order; a null
     * field list yields an empty Vector.
     */
    private static Vector fileQueryResourceNames( JetUFileQuery a_fileQuery )
    {
        Vector l_fileQueryFields = a_fileQuery.getFields();

        Vector l_resourceNames = new Vector();

        if( l_fileQueryFields != null )
        {
            for( int i = 0; i < l_fileQueryFields.size(); i++ )
            {
                // Each element must be a JetUFileQueryField, or the cast throws
                // ClassCastException.
                JetUFileQueryField l_field = (JetUFileQueryField) l_fileQueryFields.elementAt(i);

                l_resourceNames.addElement( l_field.getResourceNameInUpperCase() );
            }
        }

        return l_resourceNames;
    }

    /**
     * Same pattern as the file query helper, over the procedure's fields, each cast to
     * JetUProcField; a null list gives an empty Vector.
     */
    private static Vector procedureResourceNames( JetUProcedure a_procedure )
    {
        Vector l_procedureFields = a_procedure.getFields();

        Vector l_resourceNames = new Vector();

        if( l_procedureFields != null )
        {
            for( int i = 0; i < l_procedureFields.size(); i++ )
            {
                JetUProcField l_field = (JetUProcField) l_procedureFields.elementAt(i);

                l_resourceNames.addElement( l_field.getResourceNameInUpperCase() );
            }
        }

        return l_resourceNames;
    }

    private static Vector queryResourceNames( JetUQuery a_query )
    {
        // Only the query's DB fields are read here, through getDBFields rather than getFields, so
        // only they contribute names.
        Vector l_queryDBFields = a_query.getDBFields();

        Vector l_resourceNames = new Vector();

        if( l_queryDBFields != null )
        {
            for( int i = 0; i < l_queryDBFields.size(); i++ )
            {
                JetUQueryField l_field = (JetUQueryField) l_queryDBFields.elementAt(i);

                l_resourceNames.addElement( l_field.getResourceNameInUpperCase() );
            }
        }

        return l_resourceNames;
    }

    /**
     * Same pattern again over the user data source's fields, each cast to JetUUDSField; a null
     * field list gives an empty Vector.
     */
    private static Vector userDataSourceResourceNames( JetUUserDataSource a_uds )
    {
        Vector l_udsFields = a_uds.getFields();

        Vector l_resourceNames = new Vector();

        if( l_udsFields != null )
        {
            for( int i = 0; i < l_udsFields.size(); i++ )
            {
                JetUUDSField l_field = (JetUUDSField) l_udsFields.elementAt(i);

                l_field = (JetUUDSField) l_udsFields.elementAt(i);
                l_resourceNames.addElement( l_field.getResourceNameInUpperCase() );
            }
        }

        return l_resourceNames;
    }

    /**
     * Delegates with a_isNoRangeCheck false, so the range-checked description from getParamDesc()
     * is returned.
     */
    public static ParamDesc getParamDesc( String a_pramResourceName,
                                          JetUUniverse a_universe )
    {
        return getParamDesc(a_pramResourceName, a_universe, false);
    }

    /**
     * Get ParamDesc by the param resourceName.
     * @param a_pramResourceName
     * @param a_universe
     * @param a_isNoRangeCheck
     * @return the parameter's ParamDesc, or null if no parameter has that name
     */
    public static ParamDesc getParamDesc( String a_pramResourceName,
                                          JetUUniverse a_universe,
                                          boolean      a_isNoRangeCheck )
    {
        // The lookup spans every resource kind, so a formula or field with this name is found too;
        // anything that is not a JetUParameter leads to null, the same as no match.
        JetUResourceEntity l_param = a_universe.getAnyResourceByName( a_pramResourceName );
        ParamDesc l_retParam = null;

        if( l_param != null )
        {
            if( l_param instanceof JetUParameter )
            {
                // The flag picks between the parameter's two descriptions: true gives
                // getNoRangeCheckParamDesc(), false gives getParamDesc(); either one then goes
                // through markColumnParam.
                l_retParam = a_isNoRangeCheck? ((JetUParameter) l_param).getNoRangeCheckParamDesc() : ((JetUParameter) l_param).getParamDesc();
                // markColumnParam changes the ParamDesc in place, so the object handed back is
                // already flagged if it names a column.
                markColumnParam( l_retParam );
            }
        }

        return l_retParam;
    }

    public static ParamDesc getParamDesc( String a_pramResourceName, 
                                          JetUUniverse a_universe, 
                                          String a_dbResourceName)
    {
        // Delegates with a_isNoRangeCheck false, giving the range-checked description.
        return getParamDesc(a_pramResourceName,a_universe, a_dbResourceName, false);
    }

    /**
     * Get ParamDesc by the param resourceName and datasource resourceName.
     * @param a_pramResourceName
     * @param a_universe
     * @param a_dbResourceName
     * @param a_isNoRangeCheck
     * @return the parameter's ParamDesc, or null if no parameter has that name
     */
    public static ParamDesc getParamDesc( String a_pramResourceName, 
                                          JetUUniverse a_universe, 
                                          String a_dbResourceName,
                                          boolean a_isNoRangeCheck)
    {
        ParamDesc  l_retParam = null;
        // The search is limited to one database; getDatabase's result is dereferenced at once, so
        // a_dbResourceName has to name a database the universe holds.
        JetUParameter l_param = a_universe.getDatabase( a_dbResourceName ).getParameterByResourceName( a_pramResourceName );

        if( l_param != null )
        {
            if( l_param instanceof JetUParameter )
            {
                l_retParam = a_isNoRangeCheck? ((JetUParameter) l_param).getNoRangeCheckParamDesc() : ((JetUParameter) l_param).getParamDesc();
                markColumnParam( l_retParam );
            }
        }
        
        return l_retParam;
    }
    
    /**
     * Sets the column flag to 4 only when the description names a non-empty column; a null
     * ParamDesc, a null column or a column of "" leave the flag as it was.
     */
    private static void markColumnParam( ParamDesc a_ParamDesc)
    {
        if( a_ParamDesc != null )
        {
            String l_column = a_ParamDesc.getColumn();
            if( l_column != null && l_column.length() > 0 )
            {
                // parameter is bound to a column
                a_ParamDesc.setBeColumn( 4 );
            }
        }
    }

    /**
     * Collects the resource names, not upper-cased, of entities available to one named query that
     * may serve as group fields: every DB field and formula query field, and only those formulas
     * that allow summary and whose type from ReportTools.getFormulaType is not 101. Other entity
     * kinds are skipped, and names keep the order getAvailableResourceEntitys returns.
     */
    public static Vector getAvlGroupFields( JetUUniverse a_universeReader, 
            String a_dbName,
            String a_namedQueryName )
    {
        // get universe fields
        Vector l_avlFields = a_universeReader.getAvailableResourceEntitys( a_dbName, a_namedQueryName );

        Vector l_group = new Vector();
        // size() is called directly, so getAvailableResourceEntitys must return a Vector here, not
        // null.
        int l_size = l_avlFields.size();

        for( int j = 0; j < l_size; j++ )
        {
            JetUResourceEntity l_resEntity = (JetUResourceEntity) l_avlFields.elementAt( j );

            if( l_resEntity instanceof JetUDBField )
            {
                l_group.addElement( l_resEntity.getResourceName() );
            }
            else if( l_resEntity instanceof JetUFmlQueryField )
            {
                l_group.addElement( l_resEntity.getResourceName() );
            }
            else if( l_resEntity instanceof JetUFormula )
            {
                // Both conditions must hold; because && short-circuits, getFormulaType is only
                // called for formulas whose canSummary is true.
                if( ((JetUFormula) l_resEntity).canSummary() == true &&
                        ReportTools.getFormulaType( a_universeReader, a_dbName, (JetUFormula) l_resEntity) != 101 )
                {
                    l_group.addElement( l_resEntity.getResourceName() );
                }
            }
        }

        return l_group;
    }

    /**
     * Gathers group fields across every queriable in the database by calling the three-argument
     * overload once per queriable, by its resource name, and merging each result into one Vector
     * with Tools.merge. A null queriable list gives an empty Vector.
     */
    public static Vector getAvlGroupFields( JetUUniverse a_universeReader, 
            String a_dbName )
    {
        Vector l_allGroup = new Vector();
        Vector queriables = a_universeReader.getDatabase( a_dbName ).getQueriables();

        if( queriables != null )
        {
            for( int i = 0; i < queriables.size(); i++ )
            {
                JetUQueriable queriable = (JetUQueriable) queriables.elementAt( i );
                Vector l_gp = getAvlGroupFields( a_universeReader, 
                        a_dbName, 
                        queriable.getResourceName() );
                if( l_gp != null )
                {
                    Tools.merge( l_allGroup, l_gp );
                }
            }
        }
        return l_allGroup;
    }
    
    /**
     * Returns the business logic of the named queriable for the four kinds that carry one (query,
     * user data source, file query, procedure); a hierarchical data source, any other kind or a
     * missing queriable gives null.
     */
    public static JBusinessLogic getBusinessLogic( JetUUniverse a_uniReader, 
                                                   String a_dbResourceName, 
                                                   String a_queriableResourceName)
    {
        JBusinessLogic l_bl = null;
        JetUQueriable l_queriable = a_uniReader.getQueriableByResourceName( a_dbResourceName, a_queriableResourceName );
        
        if( l_queriable instanceof JetUQuery)
        {
            l_bl = ((JetUQuery)l_queriable ).getBL();
        }
        else if( l_queriable instanceof JetUUserDataSource)
        {
            l_bl = ((JetUUserDataSource)l_queriable ).getBL();
        }
        else if( l_queriable instanceof JetUFileQuery)
        {
            l_bl = ((JetUFileQuery)l_queriable ).getBL();
        }
        else if( l_queriable instanceof JetUProcedure )
        {
            l_bl = ((JetUProcedure)l_queriable ).getBL();
        }
        
        return l_bl;
    }
    
    /**
     * Mirrors getBusinessLogic with the same four kinds and the same null cases, but reads the
     * business view instead.
     */
    public static JBusinessView getBusinessView( JetUUniverse a_uniReader, 
                                                   String a_dbResourceName, 
                                                   String a_queriableResourceName)
    {
        JBusinessView l_bv = null;
        JetUQueriable l_queriable = a_uniReader.getQueriableByResourceName( a_dbResourceName, a_queriableResourceName );
        
        if( l_queriable instanceof JetUQuery)
        {
            l_bv = ((JetUQuery)l_queriable ).getBV();
        }
        else if( l_queriable instanceof JetUUserDataSource)
        {
            l_bv = ((JetUUserDataSource)l_queriable ).getBV();
        }
        else if( l_queriable instanceof JetUFileQuery)
        {
            l_bv = ((JetUFileQuery)l_queriable ).getBV();
        }
        else if( l_queriable instanceof JetUProcedure )
        {
            l_bv = ((JetUProcedure)l_queriable ).getBV();
        }
        
        return l_bv;
    }
}
