package toolkit.db;

/**
 * A parameter of a stored procedure, as the catalog keeps it.
 */
public interface ParaInterface {
}
