package jet.dataengine.api.group;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Where a master-detail walk over group trees stands: the root group trees, the index of the
 * tree, the group's path in it, the record of the group the detail shows, and whether the first
 * (type 0) or last (type 1) record of each group stands for it.
 */
public class MContextInfo {

	/**
	 * groups[grpIndex] is the tree that grpPath leads into.
	 */
	private Group[] groups;
	private int grpIndex;
	private int type;
	private JRecord record;
	private int[][] grpPath;

	/**
	 * Keeps the arrays and the record as given, not copies, so later changes to them show through.
	 */
	public MContextInfo(Group[] groups, int grpIndex, int type, JRecord record, int[][] grpPath) {
		this.groups = groups;
		this.grpIndex = grpIndex;
		this.type = type;
		this.record = record;
		this.grpPath = grpPath;
	}

	public Group[] getGroups() {
		return groups;
	}

	public int getGrpIndex() {
		return grpIndex;
	}

	public int getType() {
		return type;
	}

	public JRecord getRecord() {
		return record;
	}

	/**
	 * Gives the stored array itself, so changes to it reach this context.
	 */
	public int[][] getGrpPath() {
		return grpPath;
	}
}
