/*
 * Builds a tree of named data container nodes in which each node keeps a link to its parent and an
 * ordered list of children. Callers create a node with its parent and attach it with addChildren,
 * so both links have to be set to agree. Whole trees are copied through clone or cloneIt, which
 * work only from the root, and findNodeByName searches the descendants depth first.
 */
package jet.rptservice.pub;

import java.util.Vector;

import jet.rptservice.util.ITreeNode;

public class DataConatinerStructureNode implements ITreeNode {
    private String dataContainerInstName = null;
    private DataConatinerStructureNode parent = null;
    private Vector children = new Vector();
    /**
     * Returns null instead of throwing when called on a non-root node.
     */
    public DataConatinerStructureNode cloneIt() {
    	DataConatinerStructureNode obj = null;
    	try {
    		obj = (DataConatinerStructureNode)clone();
    	} catch (CloneNotSupportedException e) {
    		obj = null;
    	}
    	return obj;
    }
    public Object clone() throws CloneNotSupportedException {
    	// Refusing non-root nodes means a copy never starts mid-tree; the new root has a null
    	// parent, and copyChildren rebuilds every level with fresh nodes.
    	if (!this.isRoot()) {
    		throw new CloneNotSupportedException("should clone from root node");
    	}
		DataConatinerStructureNode obj = new DataConatinerStructureNode(dataContainerInstName, null);
		copyChildren(this.children, obj);
		return obj;
    }
    private void copyChildren(Vector srcChildren, DataConatinerStructureNode newParent) {
    	// Recursive copy: each source child becomes a new node parented to newParent and added in
    	// the same order, then its own subtree is copied under it. Only names and structure are
    	// carried over.
    	if (srcChildren.size() <= 0)
    		return;
    	DataConatinerStructureNode newNode;
    	Vector newChildren = newParent.children;
    	for (int i=0; i<srcChildren.size(); i++) {
    		newNode = new DataConatinerStructureNode(((DataConatinerStructureNode)srcChildren.get(i)).dataContainerInstName, newParent);
    		newChildren.add(newNode);
    		copyChildren(((DataConatinerStructureNode)srcChildren.get(i)).children, newNode);
    	}
    }

    public DataConatinerStructureNode(String dataContainerInstName, DataConatinerStructureNode parent) {
	this.dataContainerInstName = dataContainerInstName;
	this.parent = parent;
    }

    public void addChildren(DataConatinerStructureNode child) {
	// Does not set the child's parent; that link comes from the child's constructor.
	children.addElement(child);
    }

    // interface ITreeNode
    public ITreeNode getChildAt(int childIndex) {
	return (ITreeNode) children.elementAt(childIndex);
    }

    public int getChildIndex(ITreeNode node) {
	return children.indexOf(node);
    }

    public int getChildrenCount() {
	return children.size();
    }

    public ITreeNode getParent() {
	return parent;
    }

    public String getDataContainerInstName() {
	return dataContainerInstName;
    }

    public DataConatinerStructureNode[] getChildren() {
	DataConatinerStructureNode[] childrenArray = null;
	if (children == null)
	    return null;
	childrenArray = (DataConatinerStructureNode[]) children
		.toArray(new DataConatinerStructureNode[children.size()]);
	return childrenArray;
    }

    public boolean isLeaf() {
	if (children.size() == 0)
	    return true;
	return false;
    }

    public boolean isRoot() {
	if (parent == null)
	    return true;
	return false;
    }

    DataConatinerStructureNode findNodeByName(String dataContainerInstName) {
	// Pre-order depth-first search over descendants only, so this node's own name is never
	// matched; returns the first hit, or null when nothing matches or this node is a leaf.
	if (this.isLeaf())
	    return null;

	DataConatinerStructureNode foundNode = null;
	DataConatinerStructureNode childNode = null;

	for (int i = 0; i < children.size(); i++) {
	    childNode = (DataConatinerStructureNode) children.elementAt(i);
	    if (childNode.dataContainerInstName == dataContainerInstName) {
		foundNode = childNode;
		break;
	    } else {
		foundNode = childNode.findNodeByName(dataContainerInstName);
		if (foundNode != null)
		    break;
	    }
	}
	return foundNode;
    }
}
