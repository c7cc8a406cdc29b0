package jet.universe.businesslogic;

/**
 * Thrown when a node is given a name or display name that a sibling already has.
 */
public class BLDupleNameException extends BLException {

    public BLDupleNameException(String name) {
        // The name is joined as given, so a null name shows as "null".
        super("The name " + name + " is already used");
    }
}
