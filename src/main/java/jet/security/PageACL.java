package jet.security;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;

/**
 * The pages of a result that each principal may see, for page level security. A user is kept
 * under its name, a group under AncestorPrinciple.groupPrefix and its name, a role under
 * AncestorPrinciple.rolePrefix and its name; a user sees its own pages and those of its groups
 * and roles.
 */
public class PageACL {
	private final Hashtable plsTable;

	/**
	 * @param plsTable the page numbers (int[]) of each principal, by its key
	 */
	public PageACL(Hashtable plsTable) {
		this.plsTable = plsTable == null ? new Hashtable() : plsTable;
	}

	/**
	 * The page numbers (int[]) of each principal, by its key.
	 */
	public Hashtable getPLSTable() {
		return plsTable;
	}

	/**
	 * The pages the user may see, in ascending order.
	 */
	public int[] get(String user, SecurityData securityData) {
		return get(new String[] { user }, securityData);
	}

	/**
	 * The pages that any of the principals may see, in ascending order. Each name is taken as a
	 * user with the groups and roles the security data gives it, and as a group.
	 */
	public int[] get(String[] principals, SecurityData securityData) {
		TreeSet pages = new TreeSet();
		for (int i = 0; i < principals.length; i++) {
			String name = principals[i];
			if (name == null) {
				continue;
			}
			addPages(pages, name);
			addPages(pages, AncestorPrinciple.groupPrefix + name);
			BaseUser user = securityData == null ? null : securityData.getUser(name);
			if (user != null) {
				addPages(pages, AncestorPrinciple.groupPrefix, user.getGroupNames());
				addPages(pages, AncestorPrinciple.rolePrefix, user.getParentRoleNames());
			}
		}
		int[] result = new int[pages.size()];
		int i = 0;
		for (Iterator it = pages.iterator(); it.hasNext();) {
			result[i++] = ((Integer) it.next()).intValue();
		}
		return result;
	}

	private void addPages(TreeSet pages, String prefix, Vector names) {
		if (names == null) {
			return;
		}
		for (Enumeration e = names.elements(); e.hasMoreElements();) {
			addPages(pages, prefix + e.nextElement());
		}
	}

	private void addPages(TreeSet pages, String key) {
		int[] granted = (int[]) plsTable.get(key);
		if (granted != null) {
			for (int i = 0; i < granted.length; i++) {
				pages.add(new Integer(granted[i]));
			}
		}
	}
}
