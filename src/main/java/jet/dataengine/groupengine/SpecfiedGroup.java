package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A group whose name and order come from its model's breaker (specified or range grouping)
 * rather than from the group column's value.
 */
interface SpecfiedGroup {
	/**
	 * Sets this group's value from a record of the group.
	 */
	void setGroupValue(Record record);

	DbValue getGroupName();
}
