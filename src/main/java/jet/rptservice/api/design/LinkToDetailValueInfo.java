package jet.rptservice.api.design;

import java.util.List;

/**
 * What a client hands in to link a group to its detail: the group tree and the path of the
 * drilled node in it, and the indexes (as text) and values of further groups below that node.
 */
public class LinkToDetailValueInfo {
	private int groupTreeIndex;
	private int[][] groupNodeIndex;
	/**
	 * Goes with values by position: the i-th index text belongs to the i-th DbValue.
	 */
	private List groupIndexes;
	private List values;

	/**
	 * @param groupIndexes the indexes, as text, of the groups below the node, or null
	 * @param values the DbValue of each of those groups, or null
	 */
	public LinkToDetailValueInfo(int groupTreeIndex, int[][] groupNodeIndex, List groupIndexes, List values) {
		this.groupTreeIndex = groupTreeIndex;
		this.groupNodeIndex = groupNodeIndex;
		this.groupIndexes = groupIndexes;
		this.values = values;
	}

	public int getGroupTreeIndex() {
		return groupTreeIndex;
	}

	/** The path of the drilled node in the tree, branch by branch. */
	public int[][] getGroupNodeIndex() {
		// The stored array is returned as is, so a change made by the caller shows here too.
		return groupNodeIndex;
	}

	public List getGroupIndexes() {
		return groupIndexes;
	}

	public List getValues() {
		return values;
	}
}
