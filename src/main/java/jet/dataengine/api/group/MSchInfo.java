package jet.dataengine.api.group;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * What a master-detail search looks for: the group, among the groups of the given level (group
 * index) of the root group trees, whose first (type 0) or last (type 1) record equals the record.
 */
public class MSchInfo {

	private Group[] groups;
	private int grpIndex;
	private int type;
	private JRecord record;

	/**
	 * Keeps the groups array and the record as given, not copies.
	 */
	public MSchInfo(Group[] groups, int grpIndex, int type, JRecord record) {
		this.groups = groups;
		this.grpIndex = grpIndex;
		this.type = type;
		this.record = record;
	}

	public Group[] getGroups() {
		return groups;
	}

	/** The group index (level) of the groups searched. */
	public int getGrpIndex() {
		return grpIndex;
	}

	public int getType() {
		return type;
	}

	/**
	 * The record each candidate group's first or last record is compared with.
	 */
	public JRecord getRecord() {
		return record;
	}
}
