package jet.universe.exception;

/**
 * Thrown when a field is not one of the fields of a query.
 */
public class FldNotFoundInQuery extends Exception {

    /**
     * The query name comes first here, though the message names the field first.
     */
    public FldNotFoundInQuery(String queryName, String fieldName) {
        super("The field " + fieldName + " is not in the query " + queryName);
    }
}
