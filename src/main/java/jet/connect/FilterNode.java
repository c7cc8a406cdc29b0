package jet.connect;

/**
 * A node of a parsed RecordFilter condition: a leaf holds one comparison, the others join their
 * left and right nodes by OR (nodeType 0) or AND (nodeType 1).
 */
public class FilterNode {

    private static int count = 0;

    /**
     * the number of the node, unique among all nodes; a leaf's comparer is kept under it
     */
    public int iNo;

    /**
     * the text of the condition the node stands for
     */
    public String condition;

    public boolean isLeaf;

    /**
     * 0 OR, 1 AND
     */
    public int nodeType;

    public FilterNode left;

    public FilterNode right;

    public FilterNode(String condition) {
        this.condition = condition;
        synchronized (FilterNode.class) {
            iNo = count++;
        }
    }
}
