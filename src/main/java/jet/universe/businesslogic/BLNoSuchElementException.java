package jet.universe.businesslogic;

/**
 * Thrown when a node of the given name does not exist.
 */
public class BLNoSuchElementException extends BLException {

    public BLNoSuchElementException(String name) {
        super("There is no element " + name);
    }
}
