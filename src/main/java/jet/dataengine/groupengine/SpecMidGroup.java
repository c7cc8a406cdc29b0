/*
 * A mid-level group that orders records by the breaker's condition index and takes its name from
 * the breaker.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

class SpecMidGroup extends MidGroup implements SpecfiedGroup{

	DbValue orderValue;

	public SpecMidGroup(GroupModel m)
	{
		super(m);
	}

	//compares this group's order value with the order value of the record.
	@Override
	int compareOrder(Record record)
	{
		DbValue compareValue  = model.breaker.execOrderValue(record);
		int i = orderValue.compareTo(compareValue);
		return i;
	}

	@Override
	public void setGroupValue(Record record)
	{
		super.setGroupValue(record);
		groupName  = (DbValue)model.breaker.execGroupName(record).clone();
		// Copies the order value left by the breaker's last execOrderValue call instead of
		// recomputing it; execGroupName does not change that value.
		orderValue = (DbValue)model.breaker.getLastOrderValue().clone();
	}
	
	
	@Override
	public DbValue getGroupName(){
		return groupName;
	}
}
