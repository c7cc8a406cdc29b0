package jet.universe.businesslogic;

/**
 * A node that holds other nodes.
 */
public interface BLContainer extends BLNode {

    BLNode[] getBLChildren();

    BLNode getChildByName(String name);

    BLNode getChildByDisplayName(String displayName);

    /**
     * Lets a caller test a name before setName throws BLDupleNameException.
     */
    boolean isUsedName(String name);

    boolean isUsedDisplayName(String displayName);

    /** @return the child taken out, or null when none has that name */
    BLNode removeChildByName(String name);
}
