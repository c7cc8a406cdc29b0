package jet.rptservice.api.design;

import jet.connect.DbValue;

/**
 * A group a client can browse to in a running report view (go to, go down, go up): the level
 * of the group and the name it groups by, the branch it belongs to, where it stands in the
 * group tree, its value, and the group panel that shows it. Each kind of browse fills the parts
 * it knows; the others stay -1 or null.
 */
public class BrowseInfo {
	/**
	 * -1 marks an index the browse does not give. The getters return it unchanged.
	 */
	private int groupIndex = -1;
	private String groupByName;
	private int branchIdx = -1;
	private int groupNumber = -1;
	private int[][] nodeIndex;
	private DbValue groupValue;
	private String goToName;

	/** A group level, by the name it groups by. */
	public BrowseInfo(int groupIndex, String groupByName) {
		this.groupIndex = groupIndex;
		this.groupByName = groupByName;
	}

	/** A root group of a branch. */
	/** A branch to go down to: the name its groups are made on, and its branch index. */
	public BrowseInfo(String groupByName, int branchIdx) {
		this.groupByName = groupByName;
		this.branchIdx = branchIdx;
	}

	/**
	 * Sets the level, the branch, the path and the value together. The group number stays -1 and
	 * the panel name stays null.
	 */
	public BrowseInfo(int groupIndex, String groupByName, int branchIdx, int[][] nodeIndex, DbValue groupValue) {
		this(groupIndex, groupByName);
		this.branchIdx = branchIdx;
		// The array is kept as passed, so later changes made by the caller show here.
		this.nodeIndex = nodeIndex;
		this.groupValue = groupValue;
	}

	/** A group to go to, by its place in the tree. */
	public BrowseInfo(DbValue groupValue, int[][] nodeIndex, String goToName, int groupIndex) {
		// The same as the go-up form, plus the level index. branchIdx and groupNumber stay -1.
		this(groupValue, nodeIndex, goToName);
		this.groupIndex = groupIndex;
	}

	/** A group to go down to, by its number among its siblings. */
	public BrowseInfo(int groupNumber, DbValue groupValue, String goToName) {
		// groupIndex and branchIdx stay -1; groupByName and nodeIndex stay null.
		this.groupNumber = groupNumber;
		this.groupValue = groupValue;
		this.goToName = goToName;
	}

	/** A group to go up to, by its path in the tree. */
	public BrowseInfo(DbValue groupValue, int[][] nodeIndex, String goToName) {
		this.groupValue = groupValue;
		this.nodeIndex = nodeIndex;
		this.goToName = goToName;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public String getGroupByName() {
		return groupByName;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public int[][] getNodeIndex() {
		return nodeIndex;
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	/** The group panel that shows the group. */
	public String getGoToName() {
		return goToName;
	}
}
