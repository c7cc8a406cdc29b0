package util;

/**
 * A node of a tree, with its children in order.
 */
public class Node {
	protected Node parent;
	/** The children; the first length entries are in use. */
	protected Node[] nodes = new Node[0];
	/** The number of children. */
	protected int length;

	public Node getParent() {
		return parent;
	}

	/**
	 * Appends the child.
	 */
	public void add(Node child) {
		if (length == nodes.length) {
			// Grows to at least four slots and then doubles: 0, 4, 8, 16.
			Node[] n = new Node[Math.max(4, length * 2)];
			System.arraycopy(nodes, 0, n, 0, length);
			nodes = n;
		}
		nodes[length++] = child;
		// A child still listed under another parent stays listed there; remove it from that parent
		// first.
		child.parent = this;
	}

	public int getNodeCount() {
		return length;
	}

	public Node getNode(int i) {
		if (i < 0 || i >= length) {
			// Checks against length, not the array size, so unused slots are never handed out.
			throw new ArrayIndexOutOfBoundsException(i);
		}
		return nodes[i];
	}

	/**
	 * A copy of the list of the children.
	 */
	public Node[] getNodes() {
		Node[] n = new Node[length];
		System.arraycopy(nodes, 0, n, 0, length);
		return n;
	}

	/**
	 * Removes the child, if it is one.
	 */
	public void remove(Node child) {
		for (int i = 0; i < length; i++) {
			// Compares by identity, and only the first occurrence is removed.
			if (nodes[i] == child) {
				System.arraycopy(nodes, i + 1, nodes, i, length - i - 1);
				// Clearing the freed slot drops the reference to the removed node.
				nodes[--length] = null;
				child.parent = null;
				return;
			}
		}
	}

	/**
	 * Removes all children.
	 */
	public void removeAll() {
		for (int i = 0; i < length; i++) {
			nodes[i].parent = null;
			nodes[i] = null;
		}
		length = 0;
	}
}
