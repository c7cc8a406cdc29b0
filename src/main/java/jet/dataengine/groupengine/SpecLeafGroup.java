/*
 * A leaf group whose order and name come from the model's breaker rather than from raw column
 * values, so records are ordered by the condition they match.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

class SpecLeafGroup extends LeafGroup implements SpecfiedGroup{

	DbValue orderValue;
	DbValue groupName;
	
	public SpecLeafGroup(GroupModel m)
	{
		super(m);
	}

	/**
	 *Compares this group's order value with the order value of the record.
	 */
	@Override
	int compareOrder(Record record)
	{
		DbValue compareValue = model.breaker.execOrderValue(record);
		int i = orderValue.compareTo(compareValue);
		return i;
	}

	@Override
	public void setGroupValue(Record record)
	{
		super.setGroupValue(record);
		// Cloned because the breaker returns the same mutable instances on every call and would
		// overwrite them.
		groupName = (DbValue)model.breaker.execGroupName(record).clone();
		orderValue= (DbValue)model.breaker.execOrderValue(record).clone();
	}

	@Override
	public DbValue getGroupName()
	{
		return groupName;
	}
}
