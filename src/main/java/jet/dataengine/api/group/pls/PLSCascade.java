package jet.dataengine.api.group.pls;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.dataengine.api.Group;

/**
 * Whether a secured group level lets the groups below it through to the users it grants a group
 * to: "true" or "false", or, when given by a formula, the name of the formula whose boolean value
 * in the first record of each group tells it. A group without that value cascades.
 */
public class PLSCascade
{
	private final boolean isFormula;
	private final String value;

	public PLSCascade(boolean isFormula, String value)
	{
		this.isFormula = isFormula;
		this.value = value;
	}

	boolean cascades(Group group)
	{
		// A fixed value: only the text true, in any case, cascades; any other text, null too, does
		// not.
		if (!isFormula)
		{
			return Boolean.valueOf(value).booleanValue();
		}
		// The formula name is looked up upper-cased; a null name gives no cell.
		DbValue cell = value == null ? null : PLSProcessor.cell(group, value.toUpperCase());
		// Anything but a DbBit, null included, cascades; a DbBit cascades only when it holds true.
		return !(cell instanceof DbBit) || ((DbBit) cell).get();
	}
}
