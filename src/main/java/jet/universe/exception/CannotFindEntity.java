package jet.universe.exception;

/**
 * Thrown when a catalog entity of the given name does not exist.
 */
public class CannotFindEntity extends Exception {

    public CannotFindEntity(String entityName) {
        // A null name shows as "null" in the message.
        super("Cannot find the entity " + entityName);
    }
}
