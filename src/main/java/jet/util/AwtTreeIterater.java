/*
 * Walks an AWT component tree one node per next() call, in pre order or post order, using an
 * explicit stack instead of recursion. Pre order keeps arrays of children on the stack, with the
 * index of the next sibling to visit in next[], and always holds the upcoming node in current
 * while returning the one before it. Post order keeps the containers themselves on the stack, with
 * the index of their next child to visit, and rereads getComponents at every step. Both orders
 * return null once the tree is used up, and reset restarts from root.
 */
package jet.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;

/**
 * 用于awt的树节点迭代。
 */
public class AwtTreeIterater {

    /**
     * 每次分配的数组大小
     */
    private static final int CHUNK = 10; 

    /**
     * 前向递归
     */
    public static final boolean PRE_ORDER = false;
    /**
     * 后向递归
     */
    public static final boolean POST_ORDER = true;

    /**
     * 递归的根
     */

    private Object root;
    /**
     * false-pre order, true-post order
     */
    private boolean postOrder = PRE_ORDER;
    /**
     * 记录递归的堆栈
     */
    private Object[] stack = new Object[CHUNK];
    /**
     * 用于堆栈表记录孩子的序
     */
    private int[] next = new int[CHUNK];
    /**
     * 递归的层次.
     */
    private int depth = 0;
    /**
     * 数组分配的容量
     */
    private int capacity = CHUNK;
    /**
     * The reference of the Component to be returned next (pre order)
     */

    private Object current;
    /**
     * The reference of the lastreturned Component 
     */
    private Object lastReturned;
    /**
     * 为false时，构造和reset之后会自动前进一个节点。
     */
    boolean autoAdvance = true;

    /**
     * Leaves root null, so next returns null until a reset supplies a root.
     */
    public AwtTreeIterater() {
    }
    /**
     * To create a TreeIterater instance, specify a root Component, and whether it
     * should traverse in pre order or post order. 
     * @param treeRoot the root Component
     * @param traversalType false-PRE_ORDER, true-POST_ORDER

     */
    public AwtTreeIterater(Object treeRoot, boolean traversalType) {
        // Passes POST_ORDER, which is true, as autoAdvance, so no step is taken on construction.
        this(treeRoot, traversalType, POST_ORDER);
    }

    /**
     * The advanced constructor has a member "autoAdvance".
     * @param autoAdvance if false, this iterater will advance a step on construction
     * and on reset.
     */
    public AwtTreeIterater(Object treeRoot, boolean traversalType, boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
        this.root = treeRoot;
        this.postOrder = traversalType;
        // Pre order starts with root as the pending node and an empty stack; post order pushes
        // root with child index 0 so it comes out after all its descendants.
        if (!this.postOrder) {
            this.current = treeRoot;
        } else {
            this.stack[0] = treeRoot;
            this.next[0] = 0;
            this.depth = 1;
        }

        // One step is taken and its result dropped, so the first node of the traversal is skipped
        // by callers.
        if (!autoAdvance)
            next();
    }

    public void reset() {
        // lastReturned is not cleared here; pre order only zeroes depth, leaving old stack slots
        // unused rather than wiped.
        if (!this.postOrder) {
            this.current = this.root;
            this.depth = 0;
        } else {
            this.stack[0] = this.root;
            this.next[0] = 0;
            this.depth = 1;
        }
        if (!this.autoAdvance)
            next();
    }
    public void reset(boolean orderType) {
        this.postOrder = orderType;
        reset();
    }
    public void reset(Object root, boolean orderType) {
        this.root = root;
        this.postOrder = orderType;
        reset();
    }
    public void reset(Object root, boolean orderType, boolean autoAdvance) {
        this.root = root;
        this.postOrder = orderType;
        this.autoAdvance = autoAdvance;
        reset();
    }

    /**
     * @return the next Component in the tree
     */
    public Object next() {
        if (this.postOrder)
            return nextPostOrder();
        else
            return nextPreOrder();
    }

    /**
     * Example: root R holding container A (with leaf C) and then leaf B gives R, A, C, B, then
     * null.
     */
    private final Object nextPreOrder() {
        // The node returned was computed by the previous call; this call only works out the
        // following one.
        this.lastReturned = this.current;
        if (this.current instanceof Container) {
            Component[] children = ((Container) this.current).getComponents();
            if (children.length != 0) {
                // stack and next grow together by CHUNK so their indices stay aligned; in pre
                // order each slot holds a children array.
                if (this.depth >= this.capacity) {
                    Component[][] tmp1 = new Component[this.capacity + CHUNK][];
                    int[] tmp2 = new int[this.capacity + CHUNK];
                    System.arraycopy(this.stack, 0, tmp1, 0, this.capacity);
                    System.arraycopy(this.next, 0, tmp2, 0, this.capacity);
                    this.stack = tmp1;
                    this.next = tmp2;
                    this.capacity += CHUNK;
                }
                this.stack[this.depth] = children;
                // next[i+1] is the next child to be get
                this.next[this.depth++] = 1;
                this.current = children[0];
                return this.lastReturned;
            }
        }

        // The current Component has no children
        // try to enter it's sibling
        this.current = null;
        // Climbs to the deepest level that still has an unvisited sibling, popping used-up levels;
        // if depth reaches 0, current stays null and the next call returns null.
        while (this.depth > 0) {
            Component[] siblings = (Component[]) this.stack[this.depth - 1];
            int i = this.next[this.depth - 1];
            if (siblings.length > i) {
                this.next[this.depth - 1]++;
                this.current = siblings[i];
                break;
            } else {
                this.depth--;
            }
        }
        return this.lastReturned;
    }

    private final Object nextPostOrder() {
        // Descends through unvisited child containers until a leaf child can be returned or a node
        // has no children left.
        while (this.depth > 0) {
            if (this.stack[this.depth - 1] instanceof Container) {
                // Children are reread from the live container, so changes made between calls are
                // seen.
                Component[] children =
                    ((Container) this.stack[this.depth - 1]).getComponents();
                if (this.next[this.depth - 1] < children.length) {
                    // currently traversing children
                    Component aChild = children[this.next[this.depth - 1]];
                    if (aChild instanceof Container) {
                        if (this.depth >= this.capacity) {
                            Object[] tmp1 = new Object[this.capacity + CHUNK];
                            int[] tmp2 = new int[this.capacity + CHUNK];
                            System.arraycopy(this.stack, 0, tmp1, 0, this.capacity);
                            System.arraycopy(this.next, 0, tmp2, 0, this.capacity);
                            this.stack = tmp1;
                            this.next = tmp2;
                            this.capacity += CHUNK;
                        }
                        this.stack[this.depth] = aChild;
                        this.next[this.depth++] = 0;
                    } else {
                        // A non-container child is returned at once after moving its parent's
                        // index past it.
                        this.next[this.depth - 1]++;
                        return aChild;
                    }
                    // Descend into the child container first
                    continue;
                }
            }
            // Pops the finished node, moves the parent on to its next child and returns the node;
            // with the tree R(A(C), B) calls give C, A, B, R, then null.
            this.depth--;
            if (this.depth > 0)
                this.next[this.depth - 1]++;
            return this.stack[this.depth];
        }

        return null;
    }

    /**
     * DO NOT call this before you got the first Component
     */
    public void skipBranch() {
        // Only pre order can skip; post order throws an Error.
        if (this.postOrder)
            throw new Error("Post order can not skip a node");
        if (this.depth == 0)
            return;
        Component[] siblings = (Component[]) this.stack[this.depth - 1];
        // Skips only when the last call descended, i.e. current is a child of lastReturned; that
        // child level is marked used up and the climb moves current to the next sibling of
        // lastReturned or of an ancestor. Otherwise there was nothing to skip and state is
        // unchanged.
        if (this.lastReturned instanceof Container
            && indexOf(((Container) this.lastReturned).getComponents(), this.current)
                != -1) {
            this.next[this.depth - 1] = siblings.length;
            while (this.depth > 0) {
                siblings = (Component[]) this.stack[this.depth - 1];
                int i = this.next[this.depth - 1];
                if (siblings.length > i) {
                    this.next[this.depth - 1]++;
                    this.current = siblings[i];
                    break;
                } else {
                    this.depth--;
                }
            }
        }
    }

    /**
     * The number of the parents of the next Component 
     */
    public int getLevel() {
        return this.depth;
    }

    /**
     * Linear search by equals, giving -1 when absent; a null target also gives -1 under the equals
     * contract.
     */
    private static int indexOf(Object[] elems, Object target) {
        int index = -1;
        for (int i = 0; i < elems.length; i++) {
            if (elems[i].equals(target)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static void clearAwtTree(Container root) {
        AwtTreeIterater iter = new AwtTreeIterater(root, true);
        Component c;
        // Post order means each container is emptied only after its descendants have been visited;
        // TextComponents are made editable on the way.
        while ((c = (Component) iter.next()) != null) {
            if (c instanceof TextComponent) {
                ((TextComponent) c).setEditable(true);
            }
            if (c instanceof Container) {
                ((Container) c).removeAll();
            }
        }
    }
}
