package jet.datastream;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A group of a laid-out result as the viewer and the exporters see it: its name and value, the
 * number of its records (per branch for a parallel report), its children, and the group above it.
 */
public class DSLeafGroup {
	/** the group above this one, null for a group of the first level */
	public DSLeafGroup upperGroup;

	private DSGroupModel groupModel;
	private String groupName;
	private DbValue groupValue;
	private int records;
	private int[] branches;
	private int[] branchRecords;
	/**
	 * This is -1 until setBranchIdx is called; getForBranch(-1) then returns this group.
	 */
	private int branchIdx = -1;
	private Vector children = new Vector();
	private Vector siblings;

	/**
	 * @param records the number of records of the group
	 * @param groupModel the level of the group
	 * @param groupName the name the group is shown with
	 */
	public DSLeafGroup(int records, DSGroupModel groupModel, String groupName) {
		this.records = records;
		this.groupModel = groupModel;
		this.groupName = groupName;
	}

	public DSGroupModel getGroupModel() {
		return groupModel;
	}

	public String getDSGroupName() {
		return groupName;
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	public void setGroupValue(DbValue groupValue) {
		this.groupValue = groupValue;
	}

	public DSLeafGroup getParent() {
		return upperGroup;
	}

	/**
	 * Hangs the group under parent, after the children it already has.
	 */
	public void setParent(DSLeafGroup parent) {
		// Leaving the old parent first keeps a group from being listed under two parents.
		// setParent(null) only detaches the group.
		if (upperGroup != null) {
			upperGroup.children.removeElement(this);
		}
		upperGroup = parent;
		if (parent != null) {
			parent.children.addElement(this);
		}
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * The branch this group belongs to, -1 when the report has no branches.
	 */
	public void setBranchIdx(int branchIdx) {
		this.branchIdx = branchIdx;
	}

	/**
	 * Adds a group that stands for this one in another branch.
	 */
	public void addSibling(DSLeafGroup sibling) {
		if (siblings == null) {
			siblings = new Vector();
		}
		siblings.addElement(sibling);
	}

	/**
	 * The group that stands for this one in the branch: this group or one of its siblings; this
	 * group when none belongs to that branch.
	 */
	public DSLeafGroup getForBranch(int branch) {
		// A group without siblings stands for itself in every branch.
		if (branchIdx == branch || siblings == null) {
			return this;
		}
		for (int i = 0; i < siblings.size(); i++) {
			DSLeafGroup sibling = (DSLeafGroup) siblings.elementAt(i);
			if (sibling.branchIdx == branch) {
				return sibling;
			}
		}
		return this;
	}

	/**
	 * Sets the number of records of each branch of the group; the group's own number becomes
	 * their sum.
	 */
	public void setBranchRecords(int[] branches, int[] branchRecords) {
		this.branches = branches;
		this.branchRecords = branchRecords;
		// This overwrites the count given to the constructor. For example, branches {0, 2} with
		// records {3, 4} give 7.
		records = 0;
		for (int i = 0; i < branchRecords.length; i++) {
			records += branchRecords[i];
		}
	}

	public int sizeOfRecords() {
		return records;
	}

	/**
	 * The number of records of the group in the branch; all of them when the group is not split
	 * into branches, none when the branch is not one of its own.
	 */
	public int sizeOfRecords(int branch) {
		// Before setBranchRecords is called, branches is null and every branch gets the whole
		// count. branchRecords must be at least as long as branches.
		if (branches == null) {
			return records;
		}
		for (int i = 0; i < branches.length; i++) {
			if (branches[i] == branch) {
				return branchRecords[i];
			}
		}
		return 0;
	}

	/**
	 * Puts the group's value into its column of the record.
	 */
	public void putValues(JRecord record) {
		// groupModel must not be null here, or this call throws.
		groupModel.putValue(groupValue, record);
	}
}
