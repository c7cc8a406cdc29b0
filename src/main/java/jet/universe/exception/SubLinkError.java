package jet.universe.exception;

/**
 * Thrown when a sub link names a column that the query does not have.
 */
public class SubLinkError extends Exception {

    public SubLinkError(String columnName) {
        // A null column name shows as "null" in the message.
        super("The sub link column " + columnName + " is not in the query");
    }
}
