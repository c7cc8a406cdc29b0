package jet.universe.exception;

/**
 * Thrown when the query of the given name does not exist in the catalog.
 */
public class CannotFindQuery extends Exception {

    /**
     * A null name shows as "null" in the message.
     */
    public CannotFindQuery(String queryName) {
        super("Cannot find the query " + queryName);
    }
}
