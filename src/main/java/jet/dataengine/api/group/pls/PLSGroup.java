package jet.dataengine.api.group.pls;

import jet.dataengine.api.Group;

/**
 * The user groups a secured group level grants its groups to: group names divided by '|', or,
 * when they are given by a formula, the name of the formula whose value in the first record of
 * each group holds those names.
 */
public class PLSGroup
{
	private final boolean isFormula;
	private final String patt;

	public PLSGroup(boolean isFormula, String patt)
	{
		this.isFormula = isFormula;
		this.patt = patt;
	}

	/** The user group names granted the group. */
	String[] names(Group group)
	{
		// Parsed as a grant is; the names are matched against the user's groups, parent groups
		// included.
		return PLSProcessor.names(group, isFormula, patt);
	}
}
