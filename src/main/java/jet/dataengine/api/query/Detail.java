package jet.dataengine.api.query;

import jet.dataengine.util.DSLog;

/**
 * Detail column of a cube: a mapping name of the base query whose values the cube keeps for
 * its cells.
 */
public class Detail extends ACubeMetaData
{
	//~ Static fields/initializers *********************************************

	//The name for indent use
	private static final String indentName = "Detail";

	//~ Instance fields ********************************************************

	// The logger
	private final DSLog log = DSLog.getDSLog(this.getClass().getName());

	//~ Constructors ***********************************************************

	public Detail(String name)
	{
		// The name is stored as given, without any check.
		super(name);
	}

	//~ Methods ****************************************************************

	/**
	 * @return The detail name, a mapping name of the base query
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * dump by use log
	 * only for debug
	 */
	public void dump()
	{
		// Silent unless adhoc mode and debug logging are both on.
		if((!DSLog.isAdhoc()) || (!log.isDebugEnabled()))
		{
			return;
		}
		log.debug("Detail:");
		// Must stay paired with the deIndent below under the same name.
		log.indent(indentName);
		log.debug("Detail name: " + name);
		log.deIndent(indentName);
		log.debug("End Detail.");
	}
}
