package toolkit.db.api;

/**
 * A class of the user's that a query of the catalog names to build its SQL statement at run
 * time; the catalog creates it by its class name.
 */
public interface SQLStmtCreator {
}
