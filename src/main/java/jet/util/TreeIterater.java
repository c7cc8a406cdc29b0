/*
 * Walks a tree of nodes one node per next() call, in pre-order or post-order, without recursion.
 * Nodes that are Containable supply their children through getChildren(), and any other node is
 * treated as a leaf. The walk keeps an explicit stack with a parallel array of child positions,
 * both grown in steps of GROWTH as the tree deepens. In pre-order the stack holds children
 * Vectors. In post-order it holds the Containable nodes themselves. reset re-arms the walk,
 * skipBranch prunes it in pre-order, and print uses a walk to dump a tree.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.JRObjectResult;

/**
 * TreeIterater class can be used to loop on the children of a tree with pre
 * and post order.
 */

public class TreeIterater {
    private final static int GROWTH = 10;
    public static final boolean PRE_ORDER = false;

    public static final boolean POST_ORDER = true;

    private Object root;

    private boolean postOrder = PRE_ORDER;

    /**
     * Pre-order pushes children Vectors here and post-order pushes nodes, so the slot type depends
     * on the mode; the lines that cast slots assume a consistent mode.
     */
    private Object[] stack = new Object[GROWTH];

    /**
     * For each stack level, the position of the next child to visit; pre-order starts a level at 1
     * because element 0 is taken at once.
     */
    private int[] indices = new int[GROWTH];

    private int depth = 0;

    private int capacity = GROWTH;

    /**
     * Pre-order only: the node the next call will return, or null once the walk is done.
     */
    private Object current;

    /**
     * Node returned by the latest pre-order call; skipBranch uses it to tell whether the walk just
     * stepped into that node's children.
     */
    private Object result;

    boolean getProperties = true;

    public TreeIterater() {
    }

    public TreeIterater(Object obj, boolean postOrder) {
        this(obj, postOrder, true);
    }

    public TreeIterater(Object obj, boolean postOrder, boolean getProperties) {
        this.getProperties = getProperties;
        root = obj;
        this.postOrder = postOrder;
        if (!this.postOrder) {
            current = root;
        }
        else {
            stack[0] = root;
            indices[0] = 0;
            depth = 1;
        }
        // Drops whatever node the first next() call would return; in pre-order that call yields
        // the root.
        if (!getProperties) {
            next(); //bypass root node because its property is useless now
        }
    }

    public void reset() {
        if (!postOrder) {
            current = root;
            // Pre-order restarts from an empty stack with current at the root; post-order instead
            // seeds level 0 with the root at child position 0.
            depth = 0;
        }
        else {
            stack[0] = root;
            indices[0] = 0;
            depth = 1;
        }
        if (!getProperties)
            next();
    }

    public void reset(boolean post) {
        postOrder = post;
        reset();
    }

    public void reset(Object obj, boolean post) {
        root = obj;
        postOrder = post;
        reset();
    }

    public void reset(Object obj, boolean post, boolean prop) {
        root = obj;
        postOrder = post;
        getProperties = prop;
        reset();
    }

    public Object next() {
        if (postOrder) {
            return nextPostOrder();
        }
        else {
            return nextPreOrder();
        }
    }

    /**
     * For the tree A{B{D},C} the calls return A, B, D, C, then null; after D is returned, B's
     * level is used up and is popped, so current moves to C.
     */
    private final Object nextPreOrder() {
        result = current;

        if (current != null && current instanceof Containable) {
            Vector v = ((Containable) current).getChildren();

            if (v != null && v.size() != 0) {
                if (depth >= capacity) {
                    Vector[] vv = new Vector[capacity + GROWTH];
                    int[] ii = new int[capacity + GROWTH];

                    System.arraycopy(stack, 0, vv, 0, capacity);
                    System.arraycopy(indices, 0, ii, 0, capacity);

                    stack = vv;
                    indices = ii;
                    capacity = capacity + GROWTH;
                }

                // Pushes the children and makes the first child the next node, so the node just
                // returned comes before all of its descendants.
                stack[depth] = v;
                indices[depth++] = 1;
                current = v.elementAt(0);

                return result;
            }
        }

        // No children to enter, so this climbs to the nearest level with an unvisited sibling; an
        // empty stack leaves current null and ends the walk.
        current = null;

        while (depth > 0) {
            Vector v = (Vector) stack[depth - 1];
            int i = indices[depth - 1];

            if (v.size() > i) {
                indices[depth - 1]++;
                current = v.elementAt(i);

                return result;
            }
            else {
                depth--;
            }
        }

        return result;
    }

    /**
     * For A{B{D},C} with C a childless Containable, the calls return D, B, C, A, then null. A
     * Containable child is pushed and entered before anything is returned, while a leaf child is
     * returned at once.
     */
    private final Object nextPostOrder() {
        Vector v = null;
        Object obj = null;

        while (depth > 0) {
            if (stack[depth - 1] instanceof Containable) {
                v = ((Containable) stack[depth - 1]).getChildren();

                if (v != null && indices[depth - 1] < v.size()) {
                    obj = v.elementAt(indices[depth - 1]);

                    if (obj instanceof Containable) {
                        if (depth >= capacity) {
                            Object[] oo = new Object[capacity + GROWTH];
                            int[] ii = new int[capacity + GROWTH];

                            System.arraycopy(stack, 0, oo, 0, capacity);
                            System.arraycopy(indices, 0, ii, 0, capacity);

                            stack = oo;
                            indices = ii;
                            capacity = capacity + GROWTH;
                        }
                        stack[depth] = obj;
                        indices[depth++] = 0;

                    }
                    else {
                        indices[depth - 1]++;

                        return obj;
                    }
                }
                else {
                    // Children are used up, so the node itself is returned after all of them; the
                    // parent's position is advanced so this child is not entered again.
                    depth--;

                    if (depth > 0) {
                        indices[depth - 1]++;
                    }

                    return stack[depth];
                }
            }
            else {
                // Only the start node can sit here without being Containable, because children are
                // pushed only when they are Containable, so a lone leaf start is returned once.
                depth--;

                return stack[depth];
            }
        }

        return null;
    }

    public void skipBranch() {
        if (postOrder) {
            throw new Error("Post order can not skip a node");
        }
        if (depth == 0) {
            return;
        }
        Vector v = (Vector) stack[depth - 1];

        // Only acts when the last returned node's children were just entered; setting the position
        // to the list size skips the rest of them, and the loop moves on to the next sibling
        // higher up.
        if ((result instanceof Containable)
                && ((Containable) result).getChildren().indexOf(current) != -1) {
            indices[depth - 1] = v.size();

            while (depth > 0) {
                Vector v1 = (Vector) stack[depth - 1];
                int i = indices[depth - 1];

                if (v1.size() > i) {
                    indices[depth - 1]++;
                    current = v1.elementAt(i);

                    return;
                }
                else {
                    depth--;

                    if (depth == 0) {
                        current = null;
                    }
                }
            }
        }
        return;

    }

    /**
     * In pre-order this is the nesting level of the node the next call will return, with the root
     * at 0.
     */
    public int getLevel() {
        return depth;
    }

    public static void print(Object root, boolean withProperties) {
        System.out.println("\n\r=========================");
        System.out.println("Structure of " + root.toString() + ":\n\r");

        TreeIterater iter = new TreeIterater(root, TreeIterater.PRE_ORDER, true);
        Object node;
        StringBuffer buff = new StringBuffer();
        while ((node = iter.next()) != null) {
            System.out.println(buff.toString() + node.getClass().getName()
                    + ": " + node);
            if (withProperties && (node instanceof JetObject || node instanceof JRObjectResult)){
                Hashtable props;
                if (node instanceof JetObject){
                    props = ((JetObject)node).getProperties();
                }
                else
                    props = ((JRObjectResult)node).getTemplate().getProperties();
                
                for (Enumeration en = props.keys(); en.hasMoreElements();) {
                    String key = (String) en.nextElement();

                    System.out.println(buff.toString() + "    " + key + " = "
                            + ((Propertiable) props.get(key)).getObject());
                }
            }
            buff.setLength(0);
            // Indents the next line by the depth after next(), which in pre-order is the nesting
            // level of the node about to be printed.
            for (int i = 0; i < iter.depth; i++) {
                buff.append("    ");
            }
        }

        System.out.println("=========================\n\r");
    }
}
