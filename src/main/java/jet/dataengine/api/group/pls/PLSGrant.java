package jet.dataengine.api.group.pls;

import jet.dataengine.api.Group;

/**
 * The users a secured group level grants its groups to: user names divided by '|', or, when the
 * grant is given by a formula, the name of the formula whose value in the first record of each
 * group holds those names.
 */
public class PLSGrant
{
	private final boolean isFormula;
	private final String patt;

	public PLSGrant(boolean isFormula, String patt)
	{
		this.isFormula = isFormula;
		this.patt = patt;
	}

	/** The user names granted the group. */
	String[] names(Group group)
	{
		// Names are split on '|', trimmed, and empty ones dropped, so " a | |b" gives a and b.
		return PLSProcessor.names(group, isFormula, patt);
	}
}
