package jet.universe.exception;

/**
 * Thrown when a mapping field is not valid to the current query.
 */
public class MappingFldInvalidToQuery extends Exception {

    public MappingFldInvalidToQuery(String message) {
        // The message is passed on as given and may be null.
        super(message);
    }
}
