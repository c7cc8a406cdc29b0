package guitools.tree;

import java.util.Vector;

/**
 * A node of a tree shown in a screen: its text, the object it stands for, its sub nodes and
 * whether it may be selected.
 */
public class SimpleTreeNode {
	private SimpleTreeNode parent;
	private final String text;
	private final Object data;
	private final Vector subNodes = new Vector();
	private boolean selectable = true;

	public SimpleTreeNode(SimpleTreeNode parent, String text, Object data) {
		// Setting the parent does not add this node to the parent's sub nodes, and insert does not
		// set the parent; callers keep both sides in step.
		this.parent = parent;
		this.text = text;
		this.data = data;
	}

	public String getText() {
		return text;
	}

	public Object getData() {
		return data;
	}

	public SimpleTreeNode getParent() {
		return parent;
	}

	public void setParent(SimpleTreeNode parent) {
		this.parent = parent;
	}

	/**
	 * The sub nodes; the live vector.
	 */
	public Vector getSubNodes() {
		return subNodes;
	}

	/**
	 * Puts the node among the sub nodes at the index.
	 */
	public void insert(SimpleTreeNode node, int index) {
		// The index must be from 0 to the size, or insertElementAt throws
		// ArrayIndexOutOfBoundsException.
		subNodes.insertElementAt(node, index);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public String toString() {
		return text;
	}
}
