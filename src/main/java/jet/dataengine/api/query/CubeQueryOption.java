package jet.dataengine.api.query;

import jet.dataengine.util.DSLog;

/**
 * This class defines cube query option
 */
public class CubeQueryOption extends AQueryOption
{
	//~ Static fields/initializers *********************************************

	//valueChange default value
	public static final boolean Default_ValueChange = true;

	public static final boolean Default_Pushdown_Order = true;

	public static final boolean Default_Pushdown_Group = false;

	//default option
	public static final CubeQueryOption defaultOption = new CubeQueryOption();

	/**
	 * The shared default option is frozen at class load; use copy() to get a changeable instance.
	 */
	static
	{
		// Changes to the shared default are refused; callers must copy() it before setting
		// anything.
		defaultOption.canBeChange = false;
	}

	//~ Instance fields ********************************************************

	private static String indentName = "CubeQueryOption";

	/**
	 * New instances start at the Default_ values, so an option that is never set behaves like the
	 * shared default.
	 */
	private boolean valueChange = Default_ValueChange;

	private boolean pushdownOrder = Default_Pushdown_Order;

	private boolean pushdownGroup = Default_Pushdown_Group;

	//~ Methods ****************************************************************

	public boolean isValueChange()
	{
		return valueChange;
	}

	public boolean isPushdownOrder()
	{
		return pushdownOrder;
	}

	public boolean isPushdownGroup()
	{
		return pushdownGroup;
	}

	/**
	 * Copy all values to a new CubeQueryOption
	 */
	public CubeQueryOption copy()
	{
		CubeQueryOption option = new CubeQueryOption();
		super.copy(option);
		// super.copy covers the base fields; the fields of this class are copied here, and a new
		// field needs its own line.
		option.valueChange = this.valueChange;
		option.pushdownOrder = this.pushdownOrder;
		option.pushdownGroup = this.pushdownGroup;
		return option;
	}

	/**
	 * dump by use log
	 * only for debug
	 */
	public void dump()
	{
		// Logs nothing unless adhoc mode and debug logging are both on.
		if((!DSLog.isAdhoc()) || (!log.isDebugEnabled()))
		{
			return;
		}
		log.debug("Cube query options: ");
		// indent and deIndent take the same name and must stay paired around the nested lines.
		log.indent(indentName);
		super.dump();
		log.debug("valueChange: " + valueChange);
		log.debug("pushdownOrder: " + pushdownOrder);
		log.debug("pushdownGroup: " + pushdownGroup);
		log.deIndent(indentName);
		log.debug("End Cube query options.");
	}
}
