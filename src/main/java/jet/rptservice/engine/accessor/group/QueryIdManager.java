/*
 * Keeps a list of id trees, each root holding child ids which hold grandchild ids, so the ids
 * under one root can be found, extended or removed. addIdPath creates roots, while addChildIdPath
 * and addGroupQueryId only extend trees that already exist, so a root path must be added first.
 * Lookups use a depth-first search that skips its starting node, and nodes compare by id alone.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.util.IntVector;

/* 
    order query id element in group component tree,
    then it easy to update this id in specified group component and its child tree.
*/
class QueryIdManager {
	/**
	 * Equality and hash use the id only, so a throwaway node built from an id works as a probe for
	 * list indexOf.
	 */
	private class IDNode {

		private int id;
		/**
		 * Null until the first addChild; null means a leaf.
		 */
		private ArrayList children;

		IDNode(int id) {
			this.id = id;
		}

		private IDNode addChild(int id) {
			if (children == null)
				children = new ArrayList();
			IDNode node = new IDNode(id);
			children.add(node);
			return node;
		}

		private boolean removeChild(int id) {
			if (children == null)
				return false;
			// Only the first direct child with this id is removed, and its whole subtree goes with
			// it.
			IDNode node = new IDNode(id);
			int indexOf = -1;
			indexOf = children.indexOf(node);
			if (indexOf != -1) {
				children.remove(indexOf);
				return true;
			} else
				return false;

		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof IDNode)
				return id == ((IDNode) obj).id;
			else
				return false;

		}

		@Override
		public int hashCode() {
			return id;
		}

	}

	private ArrayList rawNodes = new ArrayList();

	/**
	 * Pre-order search among descendants only; the starting node, such as a root, is never matched
	 * by its own id.
	 */
	private IDNode search(IDNode node, int id) {
		if (node == null)
			return null;
		if (node.children == null)
			return null;
		for (int i = 0; i < node.children.size(); i++) {
			IDNode temp = (IDNode) node.children.get(i);
			if (id == temp.id)
				return temp;
			temp = search(temp, id);
			if (temp != null)
				return temp;

		}
		return null;
	}

	/**
	 * Reuses or appends the root, then adds each lower id only if it is absent below; (1,2,3) then
	 * (1,2,4) gives root 1, child 2, grandchildren 3 and 4.
	 */
	void addIdPath(int rootId, int childId, int grandchild) {
		IDNode root = new IDNode(rootId);
		int indexOf = -1;
		if ((indexOf = rawNodes.indexOf(root)) != -1)
			root = (IDNode) rawNodes.get(indexOf);
		else
			rawNodes.add(root);
		IDNode child = search(root, childId);
		if (child == null)
			child = root.addChild(childId);
		IDNode temp = search(child, grandchild);
		if (temp == null)
			child.addChild(grandchild);
	}

	/**
	 * Unlike addIdPath, does nothing when no root has rootId.
	 */
	void addChildIdPath(int rootId, int childId, int grandchildId) {
		IDNode d = new IDNode(rootId);
		int indexOf = -1;
		if ((indexOf = rawNodes.indexOf(d)) != -1) {
			d = (IDNode) rawNodes.get(indexOf);
			IDNode e = search(d, childId);
			if (e == null)
				e = d.addChild(childId);

			IDNode temp = search(e, grandchildId);
			if (temp == null)
				e.addChild(grandchildId);
		}
	}

	/**
	 * Uses the first tree, in list order, that holds queryId below its root, and stops there even
	 * when groupId already exists; logs at trace level 6 when no tree holds it.
	 */
	void addGroupQueryId(int queryId, int groupId) {
		if (rawNodes == null)
			return;
		for (int i = 0; i < rawNodes.size(); i++) {
			IDNode root = (IDNode) rawNodes.get(i);
			IDNode g = search(root, queryId);
			if (g != null) {
				IDNode temp = null;
				if ((temp = search(g, groupId)) == null)
					g.addChild(groupId);
				else if (JRLog.isTrace(6))
					JRLog.trace(6, "group query id " + groupId
							+ " already exist.");
				return;
			}
		}
		if (JRLog.isTrace(6))
			JRLog
					.trace(
							6,
							"component query id "
									+ queryId
									+ " don't exist in rawNodes or rawNodes does not contain any id.");
	}

	IntVector getRootIds() {
		IntVector result = null;
		if (rawNodes == null)
			return result;
		else
			result = new IntVector();
		for (int i = 0; i < rawNodes.size(); i++) {
			IDNode temp = (IDNode) rawNodes.get(i);
			result.addElement(temp.id);
		}
		return result;

	}

	/**
	 * Checks direct children before recursing into each child in turn, stopping at the first
	 * removal.
	 */
	private boolean removeIdFrom(IDNode node, int id) {
		if (node == null)
			return false;
		boolean result = node.removeChild(id);
		if (result)
			return result;
		if (node.children == null)
			return false;
		else {
			for (int i = 0; i < node.children.size(); i++) {
				IDNode temp = (IDNode) node.children.get(i);
				if (removeIdFrom(temp, id))
					return true;
			}
			return false;
		}

	}

	/**
	 * Removes only the first match across roots in list order; root ids themselves are never
	 * removed.
	 */
	boolean removeId(int id) {
		if (rawNodes == null)
			return false;
		boolean result = false;
		for (int i = 0; i < rawNodes.size(); i++) {
			IDNode temp = (IDNode) rawNodes.get(i);
			result = removeIdFrom(temp, id);
			if (result)
				return result;
		}
		return result;
	}

	/**
	 * Ids exactly two levels below the root: null when the root is unknown or has no children,
	 * empty when its children have no children.
	 */
	IntVector getGrandchildIds(int rootId) {
		if (rawNodes == null)
			return null;
		IDNode temp = new IDNode(rootId);
		int indexOf = -1;
		if ((indexOf = rawNodes.indexOf(temp)) == -1)
			return null;
		else
			temp = (IDNode) rawNodes.get(indexOf);
		IntVector result = null;
		if (temp.children == null)
			return result;
		else
			result = new IntVector();
		for (int i = 0; i < temp.children.size(); i++) {
			IDNode child = (IDNode) temp.children.get(i);
			if (child == null || child.children == null)
				continue;
			for (int j = 0; j < child.children.size(); j++) {
				IDNode grandchild = (IDNode) child.children.get(j);
				if (grandchild == null)
					continue;
				result.addElement(grandchild.id);
			}
		}
		return result;
	}

	/**
	 * Direct children only, with the same null cases as getGrandchildIds.
	 */
	IntVector getChildIds(int rootId) {
		if (rawNodes == null)
			return null;
		IDNode temp = new IDNode(rootId);
		int indexOf = -1;
		if ((indexOf = rawNodes.indexOf(temp)) == -1)
			return null;
		else
			temp = (IDNode) rawNodes.get(indexOf);
		IntVector result = null;
		if (temp.children == null)
			return result;
		else
			result = new IntVector();
		for (int i = 0; i < temp.children.size(); i++) {
			IDNode child = (IDNode) temp.children.get(i);
			if (child == null)
				continue;
			result.addElement(child.id);
		}
		return result;
	}

	void clear() {
		rawNodes.clear();
	}
}
