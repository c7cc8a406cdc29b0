package jet.datasource;

/**
 * Thrown when the result set of a user data source can not be read.
 */
public class JRResultSetException extends Exception {
}
