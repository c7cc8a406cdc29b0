package jet.datastream;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * One level of the group tree of a laid-out result: the record column its group value goes to,
 * the name of the column it groups by, and, for a parallel report, the branches below it.
 */
public class DSGroupModel {
	/** the groups of the whole tree, level by level, when this is the model of the first level */
	public DSLeafGroup[][] leafGroups;

	private int[] childBranches;
	private int colIndex;
	private String groupBy;

	/**
	 * @param childBranches the branch indexes below this level, empty when it has no branches
	 * @param colIndex the column of the record that takes the group value, -1 for none
	 */
	public DSGroupModel(int[] childBranches, int colIndex) {
		// A null array becomes an empty one, so isChildBranch never has to check for null and
		// simply answers false.
		this.childBranches = childBranches == null ? new int[0] : childBranches;
		this.colIndex = colIndex;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * Whether the branch lies below this level.
	 */
	public boolean isChildBranch(int branchIdx) {
		for (int i = 0; i < childBranches.length; i++) {
			if (childBranches[i] == branchIdx) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts the group value into the record's column of this level; a level without a column, or
	 * a group without a value, leaves the record as it is.
	 */
	void putValue(DbValue value, JRecord record) {
		// A colIndex of -1 marks a level without a column. A null value is skipped, so the cell
		// keeps whatever it held before.
		if (value != null && colIndex >= 0) {
			record.getCell(colIndex).set(value);
		}
	}
}
