package jet.dataengine.api.query;

import java.util.Vector;

import jet.dataengine.listener.JGroupListener;
import jet.dataengine.util.DSLog;

/**
 * This class is option which group query need
 */
public abstract class AGroupQueryOption extends AQueryOption
{
	//~ Instance fields ********************************************************

	private boolean needCountTotalRecord = false;

	/**
	 * Set if engine should count maximum record number
	 * @param needCountTotalRecord 
	 */
	public void setNeedCountTotalRecord(boolean needCountTotalRecord)
	{
		this.needCountTotalRecord = needCountTotalRecord;
	}

	/**
	 * Get if engine should count maximum record number
	 * @return true if counting, otherwise false
	 */
	public boolean getNeedCountTotalRecord()
	{
		return needCountTotalRecord;
	}

	/**
	 * All registered group listeners
	 */
	private Vector groupListeners = new Vector();

	//~ Methods ****************************************************************

	/**
	 * register a group listener
	 * @param listener 
	 */
	public void addGroupListener(JGroupListener listener)
	{
		groupListeners.add(listener);
	}

	/**
	 * remove a registered group listener
	 * @param listener 
	 */
	public void removeGroupListener(JGroupListener listener)
	{
		groupListeners.remove(listener);
	}

	/**
	 * get list of registered group listeners, or null if there is none
	 */
	public JGroupListener[] getGroupListeners()
	{
		// Callers get null rather than an empty array when no listener is registered, so they must
		// test for null.
		if(groupListeners.size() == 0)
		{
			return null;
		}
		JGroupListener[] listeners = new JGroupListener[groupListeners.size()];
		for(int i = 0; i < groupListeners.size(); i++)
		{
			// Elements are cast on the way out; add only accepts JGroupListener, so the cast holds
			// unless the Vector is shared and filled elsewhere.
			listeners[i] = (JGroupListener)groupListeners.elementAt(i);
		}
		return listeners;
	}

	/**
	 * Copy value to target AGroupQueryOption
	 */
	public void copy(AGroupQueryOption option)
	{
		super.copy(option);
		option.needCountTotalRecord = this.needCountTotalRecord;
		// The Vector itself is shared, not copied, so adding or removing a listener on either
		// option affects both.
		option.groupListeners = this.groupListeners;
	}

	/**
	 * dump by use log
	 * only for debug
	 */
	public void dump()
	{
		// Logs only in adhoc mode with debug enabled; otherwise nothing is written.
		if((!DSLog.isAdhoc()) || (!log.isDebugEnabled()))
		{
			return;
		}
		super.dump();
		log.debug("needCountTotalRecord: " + this.needCountTotalRecord);
	}
}
