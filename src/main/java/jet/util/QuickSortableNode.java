package jet.util;

/**
 * An element that a quick sort orders: it compares itself with another node of the same kind.
 */
public interface QuickSortableNode {

    /**
     * @return less than 0, 0 or greater than 0 as this node sorts before, with or after o
     */
    int compareTo(QuickSortableNode o);
}
