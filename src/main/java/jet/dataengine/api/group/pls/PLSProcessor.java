package jet.dataengine.api.group.pls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbValue;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.RandomInputable;

/**
 * Page level security over a group tree, and the tables of it that a result file stores.
 * <p>
 * Which groups a user sees, walking the tree from its root down:
 * <ul>
 * <li>a group of a secured level is shown when the level grants it to the user (PLSInfo), or when
 * a granted group above it lets it through;</li>
 * <li>a shown group of a secured level lets the groups below it through when its level cascades;
 * one that does not cascade, or is not shown, lets nothing through, so the groups below are shown
 * only where their own level grants them;</li>
 * <li>a group of a level that is not secured is shown when its parent lets it through, and passes
 * on what its parent passed; below no secured level, everything is shown.</li>
 * </ul>
 * A user's groups are those the security data names for the user and their parent groups; its
 * roles are those of the user, of its groups, and their parent roles. A user the security data
 * does not know (or no security data) is matched by its name alone. Names are divided by '|' and
 * compared as they are.
 */
public class PLSProcessor
{
	/** what a group lets through to the groups below it */
	private static final int OPEN = 0;
	/**
	 * GRANTED shows every group below until a secured level decides again; CLOSED hides unsecured
	 * levels and leaves each secured one to its own grant.
	 */
	private static final int GRANTED = 1;
	private static final int CLOSED = 2;

	private PLSProcessor()
	{
	}

	/**
	 * The available groups of one level (and branch) of the tree that the user sees.
	 *
	 * @param branchIdx the branch of a parallel level, or -1 for any
	 * @param groupIndex the group index of the level
	 * @return a list of Group, in the order of the tree
	 */
	public static List getGroupByValueList(JGroupTreePLS tree, int branchIdx, int groupIndex, String userName, SecurityData securityData)
	{
		Set userGroups = new HashSet();
		Set userRoles = new HashSet();
		// A user the security data does not know keeps empty group and role sets, so only its name
		// can match a grant.
		BaseUser user = securityData == null ? null : securityData.getUser(userName);
		if (user != null)
		{
			addGroups(user.getGroupNames(), securityData, userGroups, userRoles);
			addRoles(user.getParentRoleNames(), securityData, userRoles);
		}
		Walk walk = new Walk(tree, branchIdx, groupIndex, userName, userGroups, userRoles);
		Group top = tree.getTop();
		// what comes down to the top, from the root through the groups above it
		Vector above = new Vector();
		// Collected from the top upward and inserted at the front, so the passing below runs from
		// the root down.
		for (Group g = top.getParent(); g != null; g = g.getParent())
		{
			above.insertElementAt(g, 0);
		}
		// The root receives OPEN: nothing above it has granted or closed anything.
		int passed = OPEN;
		for (int i = 0; i < above.size(); i++)
		{
			// Each group's result feeds the next, so a grant or a close above the top still
			// reaches it.
			passed = walk.pass((Group) above.elementAt(i), passed);
		}
		// The top is visited, not only passed, so it can itself be the level sought.
		walk.visit(top, passed);
		return walk.found;
	}

	private static void addGroups(Vector names, SecurityData securityData, Set groups, Set roles)
	{
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = (String) names.elementAt(i);
			// add returns false for a group already seen, so shared or cyclic parent groups are
			// not walked twice or forever.
			if (groups.add(name))
			{
				BaseGroup group = securityData.getGroup(name);
				// A group name the security data lacks still counts as the user's group, only
				// without roles or parents.
				if (group != null)
				{
					addRoles(group.getRoleNames(), securityData, roles);
					addGroups(group.getParentGroupNames(), securityData, groups, roles);
				}
			}
		}
	}

	private static void addRoles(Vector names, SecurityData securityData, Set roles)
	{
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = (String) names.elementAt(i);
			// As with groups, a role already seen stops the recursion over parent roles.
			if (roles.add(name))
			{
				BaseRole role = securityData.getRole(name);
				if (role != null)
				{
					addRoles(role.getParentRoleNames(), securityData, roles);
				}
			}
		}
	}

	/** One walk over the tree for one user and one level. */
	private static class Walk
	{
		final JGroupTreePLS tree;
		final int branchIdx;
		final int groupIndex;
		final String userName;
		final Set userGroups;
		final Set userRoles;
		final List found = new ArrayList();

		Walk(JGroupTreePLS tree, int branchIdx, int groupIndex, String userName, Set userGroups, Set userRoles)
		{
			this.tree = tree;
			this.branchIdx = branchIdx;
			this.groupIndex = groupIndex;
			this.userName = userName;
			this.userGroups = userGroups;
			this.userRoles = userRoles;
		}

		/** What the group lets through, given what its parent let through; CLOSED when it is not shown. */
		int pass(Group g, int passed)
		{
			PLSInfo info = tree.getPLSInfo(g.getGroupModel().getGroupIndex());
			if (info == null)
			{
				return passed;
			}
			// A group that is not shown, or is shown but does not cascade, closes the way for the
			// groups below.
			return isShown(g, info, passed) && info.cascades(g) ? GRANTED : CLOSED;
		}

		/** Takes the group when it is one sought and shown, else looks below it. */
		void visit(Group g, int passed)
		{
			int index = g.getGroupModel().getGroupIndex();
			// A branchIdx of -1 matches every branch of the level.
			if (index == groupIndex && (branchIdx == -1 || g.getBranchIdx() == branchIdx))
			{
				if (g.isAvail() && isShown(g, tree.getPLSInfo(index), passed))
				{
					found.add(g);
				}
				// The walk stops at the sought level; groups below it are never looked at.
				return;
			}
			// Computed once and given to every child and its siblings.
			int through = pass(g, passed);
			Vector children = g.getChildren();
			for (int i = 0; children != null && i < children.size(); i++)
			{
				Group child = (Group) children.elementAt(i);
				visit(child, through);
				// Siblings of a child are visited with the same pass as the child itself.
				Vector siblings = child.getSiblings();
				for (int j = 0; siblings != null && j < siblings.size(); j++)
				{
					visit((Group) siblings.elementAt(j), through);
				}
			}
		}

		private boolean isShown(Group g, PLSInfo info, int passed)
		{
			if (info == null)
			{
				return passed != CLOSED;
			}
			// GRANTED from above shows the group even when its own level grants nothing to the
			// user.
			return passed == GRANTED || info.grants(g, userName, userGroups, userRoles);
		}
	}

	/**
	 * The names of a grant, groups or roles: the pattern itself, or the value the formula it names
	 * has in the group's first record.
	 */
	static String[] names(Group group, boolean isFormula, String patt)
	{
		String text = patt;
		if (isFormula)
		{
			DbValue cell = cell(group, patt);
			// A missing record or cell, or a null value, gives an empty list of names.
			text = cell == null || cell.isNull() ? null : cell.toString();
		}
		Vector names = new Vector();
		// Example: " a || b " gives {"a", "b"}; empty tokens and blanks are dropped.
		StringTokenizer st = new StringTokenizer(text == null ? "" : text, "|");
		while (st.hasMoreTokens())
		{
			String name = st.nextToken().trim();
			if (name.length() > 0)
			{
				names.addElement(name);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The value of a column or formula in the first available record of the group, or null. */
	static DbValue cell(Group group, String name)
	{
		JRecord record = group.peekFirstRecord(0);
		// No first record, or none available, means the formula has no value for this group.
		if (record == null || !group.peekFirstAvailRecord(record))
		{
			return null;
		}
		record.refresh(false);
		return record.getCell(name);
	}

	/**
	 * Reads a table of numbers that the result file saver wrote: its count, then the numbers.
	 */
	public static PLSObj load(RandomInputable in) throws IOException
	{
		// Reads exactly count ints after the count, leaving the stream just past the table.
		int count = in.readInt();
		PLSObj obj = new PLSObj(count);
		for (int i = 0; i < count; i++)
		{
			obj.addElement(in.readInt());
		}
		return obj;
	}
}
