package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.SpecFormulaInfo;

/**
 * Dimension key whose members are the results of a special function (such as the year of a
 * date) on the values of one mapping name.
 */
public class SpecialFunctionKey extends ADimensionKeyDescription
{
	private static String indentName = "SpecialFunctionKey";

	private final SpecFormulaInfo specialFunction;

	public SpecialFunctionKey(String mappingName, SpecFormulaInfo specialFunction) throws DSException
	{
		// Type 2 marks a special function key; callers tell the key kinds apart by getType.
		super(2, mappingName);
		this.specialFunction = specialFunction;
	}

	public SpecFormulaInfo getSpecialFunction()
	{
		return specialFunction;
	}

	public void dump()
	{
		// Logs whenever debug is on, adhoc mode or not, unlike the option dumps.
		if(!log.isDebugEnabled())
		{
			return;
		}
		log.debug("Dimension key description(Special function)");
		log.indent(indentName);
		log.debug("mappingName = " + mappingName);
		log.debug("specialFunction = " + specialFunction);
		log.deIndent(indentName);
		log.debug("End Dimension key description(Special function)");
	}
}
