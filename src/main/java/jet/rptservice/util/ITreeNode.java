package jet.rptservice.util;

/**
 * A node of a tree the report service walks: sub-reports under their report, data containers
 * under their parent container.
 */
public interface ITreeNode {

	/** @return the parent, or null for the root */
	ITreeNode getParent();

	int getChildrenCount();

	ITreeNode getChildAt(int index);

	/** @return the position of node among the children */
	int getChildIndex(ITreeNode node);

	/**
	 * A root is the node whose getParent returns null.
	 */
	boolean isRoot();

	boolean isLeaf();
}
