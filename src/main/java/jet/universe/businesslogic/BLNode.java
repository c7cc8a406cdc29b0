package jet.universe.businesslogic;

/**
 * A node of a business logic or business view: a category, a data element, a detail, a
 * filter or a hierarchy. Nodes of one container are chained by previous and next.
 */
public interface BLNode {

    String getName();

    /**
     * @throws BLIlegalNameException when the name is null, holds a reserved character or is no
     *             identifier
     * @throws BLDupleNameException when a sibling has the name
     */
    void setName(String name) throws BLDupleNameException, BLIlegalNameException;

    String getDisplayName();

    /**
     * Display names get the same checks against siblings as names, with the same exceptions.
     */
    void setDisplayName(String displayName) throws BLDupleNameException, BLIlegalNameException;

    /**
     * @return the name qualified by the names of the containers above the node
     */
    String getBLQualifyName();

    /**
     * @return the display name qualified by the display names of the containers above the node
     */
    String getQualifyDisplayName();

    String getComment();

    /**
     * @return the kind of node: 0 business logic, 1 business view, 3 category, 4 dimension,
     *         5 measure, 6 group, 7 detail, 9 hierarchy, 15 hierarchy container, 16 business
     *         view filter, 17 prefilter
     */
    int getElementType();

    BLContainer getBLParent();

    void setBLParent(BLContainer parent);

    /**
     * Next and previous link the siblings of one container in opposite directions. Updating one
     * link without the other breaks the chain.
     */
    BLNode getNextNode();

    void setNextNode(BLNode next);

    BLNode getPreviousNode();

    void setPreviousNode(BLNode previous);

    /**
     * @return whether node has the same kind, names and content
     */
    boolean isSimilar(BLNode node);
}
