package jet.export.relayout.table;

import jet.datastream.DSGroup;

/**
 * LogicGroup, a group of a laid out table.
 */
public interface LogicGroup extends LogicObj {

	/** the group of the result */
	public DSGroup getGroup();
}
