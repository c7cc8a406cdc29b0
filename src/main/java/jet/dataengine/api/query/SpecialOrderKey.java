package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * Dimension key whose members are ranges of the values of one mapping name; keepOrder tells
 * whether the ranges keep the order they are given in.
 */
public class SpecialOrderKey extends ADimensionKeyDescription
{
	private static String indentName = "SpecialOrderKey";

	private final boolean keepOrder;

	public SpecialOrderKey(String mappingName, boolean keepOrder) throws DSException
	{
		// Type 1 marks a range key, told apart from the others by getType.
		super(1, mappingName);
		this.keepOrder = keepOrder;
	}

	public boolean isKeepOrder()
	{
		return keepOrder;
	}

	public void dump()
	{
		// Logs whenever debug is on; there is no adhoc check here, unlike the option dumps.
		if(!log.isDebugEnabled())
		{
			return;
		}
		log.debug("Dimension key description(Special order)");
		log.indent(indentName);
		log.debug("mappingName = " + mappingName);
		log.debug("keepOrder = " + keepOrder);
		log.deIndent(indentName);
		log.debug("End Dimension key description(Special order)");
	}
}
