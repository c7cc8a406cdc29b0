package toolkit.db;

import java.util.Vector;

/**
 * The columns of a hierarchical user data source as a tree: each node is a column, known in
 * the catalog by its mapping name and placed in the result by its column index; its path is
 * the mapping names of the nodes above it, from strRoot on.
 */
public class ColumnInfoTree {

    /**
     * the path of the nodes at the top of a tree
     */
    public static String strRoot = "/";

    private String columnMappingName;
    private ColumnInfo columnInfo;
    private int mappingColumnIndex;
    private int autoGroupIndex;
    private ColumnInfoTree parent;
    /**
     * The children stay in the order they were added, and getChildByColumnIndex searches them in
     * that order.
     */
    private Vector children = new Vector();

    /**
     * @param mappingColumnIndex the index of the column in the result, -1 for a node that is no
     *            column
     * @param autoGroupIndex the place of the column among the columns grouped by, -1 for none
     */
    public ColumnInfoTree(String columnMappingName, ColumnInfo columnInfo, int mappingColumnIndex,
            int autoGroupIndex) {
        this.columnMappingName = columnMappingName;
        this.columnInfo = columnInfo;
        this.mappingColumnIndex = mappingColumnIndex;
        this.autoGroupIndex = autoGroupIndex;
    }

    public void addChild(ColumnInfoTree child) {
        // The parent link is what getParentString walks up, so a node must be added through this
        // method.
        child.parent = this;
        children.addElement(child);
    }

    /**
     * @return the node below this one whose column index is index, or null
     */
    public ColumnInfoTree getChildByColumnIndex(int index) {
        // The search is depth first: a child is checked before its own subtree, and that subtree
        // before the next child. With duplicate indexes the first match wins, and searching for -1
        // finds the first node that is no column.
        for (int i = 0; i < children.size(); i++) {
            ColumnInfoTree child = (ColumnInfoTree) children.elementAt(i);
            if (child.mappingColumnIndex == index)
                return child;
            ColumnInfoTree found = child.getChildByColumnIndex(index);
            if (found != null)
                return found;
        }
        return null;
    }

    public String getColumnMappingName() {
        return columnMappingName;
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public int getMappingColumnIndex() {
        return mappingColumnIndex;
    }

    public int getAutoGroupIndex() {
        return autoGroupIndex;
    }

    /**
     * @return the path of the node's parent: strRoot followed by the mapping names of the nodes
     *         from the top down to the parent, separated by "/"; strRoot for a node at the top
     */
    public String getParentString() {
        StringBuffer path = new StringBuffer();
        // The walk stops below the topmost node, so that node's name never appears. For the chain
        // R, A, B, C, the path of C is "/A/B", of B is "/A", and of A is strRoot.
        for (ColumnInfoTree p = parent; p != null && p.parent != null; p = p.parent)
            path.insert(0, "/" + p.columnMappingName);
        if (path.length() == 0)
            return strRoot;
        // The leading "/" is dropped when strRoot already ends in one, so the default root gives
        // "/A/B" rather than "//A/B". Because strRoot is a public static field, the result follows
        // its current value.
        return strRoot.endsWith("/") ? strRoot + path.substring(1) : strRoot + path;
    }
}
