package jet.export.relayout.table.imp;

import jet.datastream.DSGroup;
import jet.export.relayout.table.Constants;
import jet.export.relayout.table.LogicGroup;

/**
 * A group of a laid out table. A group of the result takes no room of its own, so its place and
 * size are 0.
 */
class LogicGroupImp implements LogicGroup {

	private DSGroup group;

	LogicGroupImp(DSGroup group) {
		this.group = group;
	}

	public DSGroup getGroup() {
		return group;
	}

	public byte getType() {
		return Constants.GROUP;
	}

	public int getX() {
		return 0;
	}

	public int getY() {
		return 0;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	/**
	 * The type comes from the group of the result, while getType is always GROUP.
	 */
	public int getDSObjectType() {
		return group.getObjectType();
	}
}
