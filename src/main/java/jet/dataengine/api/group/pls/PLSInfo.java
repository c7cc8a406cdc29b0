package jet.dataengine.api.group.pls;

import java.util.Set;

import jet.dataengine.api.Group;

/**
 * The page level security of one group level, the level of a secured group panel: the users,
 * user groups and roles it grants each of its groups to, and whether a granted group lets the
 * groups below it through. A missing grant, groups or roles names nobody.
 */
public class PLSInfo
{
	private final int groupIndex;
	private final PLSGrant grant;
	private final PLSGroup group;
	private final PLSRole role;
	private final PLSCascade cascade;

	public PLSInfo(int groupIndex, PLSGrant grant, PLSGroup group, PLSRole role, PLSCascade cascade)
	{
		this.groupIndex = groupIndex;
		this.grant = grant;
		this.group = group;
		this.role = role;
		this.cascade = cascade;
	}

	int getGroupIndex()
	{
		return groupIndex;
	}

	/**
	 * Whether the group is granted to the user: the grant names the user, or the groups name one
	 * of the user's groups, or the roles one of the user's roles.
	 */
	boolean grants(Group g, String userName, Set userGroups, Set userRoles)
	{
		// Only the grant is matched against the user name; with a null name, the groups and roles
		// can still match.
		if (grant != null && userName != null && contains(grant.names(g), userName))
		{
			return true;
		}
		return (group != null && containsAny(group.names(g), userGroups))
			|| (role != null && containsAny(role.names(g), userRoles));
	}

	/** Whether a granted group lets the groups below it through; so it does without a cascade. */
	boolean cascades(Group g)
	{
		return cascade == null || cascade.cascades(g);
	}

	private static boolean contains(String[] names, String name)
	{
		for (int i = 0; i < names.length; i++)
		{
			// An exact, case-sensitive match; the parsed names were trimmed but the user name is
			// not.
			if (names[i].equals(name))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean containsAny(String[] names, Set principals)
	{
		for (int i = 0; i < names.length; i++)
		{
			// The sets hold the names the security data gave, compared as they are; an empty set
			// matches nothing.
			if (principals.contains(names[i]))
			{
				return true;
			}
		}
		return false;
	}
}
