/*
 * A dimension key built from a single mapping name, passing 0 as the first superclass argument;
 * dump logs that mapping name inside an indented debug block.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class NormalKey extends ADimensionKeyDescription
{
	//~ Static fields/initializers *********************************************

	private static String indentName = "NormalKey";

	//~ Constructors ***********************************************************

	public NormalKey(String mappingName) throws DSException
	{
		super(0, mappingName);
	}

	//~ Methods ****************************************************************

	public void dump()
	{
		// Gated only on debug level, not also on DSLog.isAdhoc().
		if(!log.isDebugEnabled())
		{
			return;
		}
		log.debug("Dimension key description(Normal)");
		log.indent(indentName);
		log.debug("mappingName = " + mappingName);
		log.deIndent(indentName);
		log.debug("End Dimension key description(Normal)");
	}
}
