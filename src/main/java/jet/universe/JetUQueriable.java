/*
 * Declares what a queryable source provides: transaction-isolation and read-only codes, resource
 * naming, field lookup, checks on whether a resource can be queried with it, SQL text, row and
 * duration limits, its database, and an optional business logic and business view. JetUProcedure
 * implements it and starts from TRANSACTION_DEFAULT and READ_ONLY_DEFAULT.
 */
package jet.universe;

import java.util.Map;
import java.util.Vector;

import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

/**
 * 能用来提数的 Controller.
 *
 */

abstract public interface JetUQueriable
{
    /**
     * Isolation codes run from 0 to 5, with 0 as the default; JetUProcedure stores the chosen code
     * in an enumeration and returns it through getTransactionIsolation.
     */
    static public int TRANSACTION_DEFAULT          = 0;
    static public int TRANSACTION_NONE             = 1;
    static public int TRANSACTION_READ_UNCOMMITTED = 2;
    static public int TRANSACTION_READ_COMMITTED   = 3;
    static public int TRANSACTION_REPEATABLE_READ  = 4;
    static public int TRANSACTION_SERIALIZABLE     = 5;

    /**
     * READ_ONLY_DEFAULT is 1, READ_ONLY_TRUE is 2 and READ_ONLY_FALSE is 0, so zero means false
     * rather than default.
     */
    static public int READ_ONLY_DEFAULT = 1;
    static public int READ_ONLY_TRUE = 2;
    static public int READ_ONLY_FALSE = 0;

    public String getResourceName();
    public void setResourceName( String strResourceName );
    public JetUResourceEntity getFieldByResourceName( String resourceName );
    public Vector getFields();
    public boolean isFieldValidToQuery( JetUUniverse uUniverse, String strSubResourceName ) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
    public boolean isFieldValidToQuery( JetUUniverse uUniverse, String strSubResourceName, String strSubEntityFlag ) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
    public boolean isFieldValidToQuery( JetUUniverse uUniverse, JetUResourceEntity uResource ) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
    public boolean isFieldValidToQuery( JetUUniverse uUniverse, JetUResourceEntity uResource, String strSubEntityFlag ) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
    public int getTransactionIsolation();
    public String getFullSQLString();
    public String getSQLString();
    public int getReadOnly();
    public Vector getAutoGroupFields();
    public int getMaxRows();
    public int getMaxDuration();
    public JetUDatabase getDatabase();
    public JBusinessView getBV();
    public JBusinessLogic getBL();
    /**
     * The Map records names already checked; in JetUProcedure a name found there is accepted at
     * once.
     */
    public boolean isFieldValidToQuery( JetUUniverse uUniverse, String strSubResourceName, String strSubEntityFlag, Map m ) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
}
