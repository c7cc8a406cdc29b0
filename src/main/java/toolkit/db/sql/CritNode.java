package toolkit.db.sql;

import java.util.Vector;

/**
 * A node of a parsed search condition. A node of type 2 ("SRCH") is a search condition whose
 * children are joined by AND, except its child of type 1 ("OR"), which holds the terms after the
 * next OR. A leaf carries its predicate in thePrd.
 */
public class CritNode {

    public Predicate thePrd;
    /** true when NOT stands before the factor */
    public boolean notId;
    /** true when one of the predicates joined here is local (see Predicate.isLocal) */
    public boolean localId;
    /** " IS [NOT] TRUE|FALSE|UNKNOWN" after the factor, or null */
    public String truthValue;

    private int type;
    private String info;
    private NameFinder nameFinder;
    private CritNode parent;
    private Vector<CritNode> children = new Vector<CritNode>();

    public CritNode() {
    }

    public CritNode(NameFinder nameFinder) {
        this.nameFinder = nameFinder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public NameFinder getNameFinder() {
        return nameFinder;
    }

    /**
     * Setting parent here matters: getConditionString wraps a type 2 node in parentheses only when
     * it has a parent. A node added to two parents keeps only the last as its parent.
     */
    public void addChild(CritNode child) {
        child.parent = this;
        children.addElement(child);
    }

    public Vector<CritNode> getChildren() {
        return children;
    }

    /** Prints the tree, a node a line, indented by depth. */
    public void printTree() {
        printTree("");
    }

    private void printTree(String indent) {
        StringBuilder sb = new StringBuilder(indent);
        if (notId)
            sb.append("NOT ");
        // A node without a predicate prints its info text instead.
        sb.append(thePrd != null ? "PRED " + thePrd : info);
        if (localId)
            sb.append(" [local]");
        if (truthValue != null)
            sb.append(truthValue);
        System.out.println(sb);
        for (CritNode child : children)
            child.printTree(indent + "    ");
    }

    /** @return the condition as SQL text */
    public String getConditionString() {
        String s;
        if (thePrd != null) {
            s = thePrd.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            CritNode or = null;
            for (CritNode child : children) {
                // A child of type 1 with no predicate is the OR tail. It is held back and appended
                // after all AND terms, so "a AND b OR c" keeps its order. If there are several
                // such children, only the last is kept.
                if (child.type == 1 && child.thePrd == null) {
                    or = child;
                    continue;
                }
                if (sb.length() > 0)
                    sb.append(" AND ");
                sb.append(child.getConditionString());
            }
            if (or != null)
                sb.append(" OR ").append(or.getConditionString());
            s = sb.toString();
            // Only a nested search condition gets parentheses; the root prints bare.
            if (type == 2 && parent != null)
                s = "(" + s + ")";
        }
        // NOT goes before and the truth value after the whole node text, e.g. "NOT a = b IS TRUE".
        if (notId)
            s = "NOT " + s;
        if (truthValue != null)
            s = s + truthValue;
        return s;
    }
}
