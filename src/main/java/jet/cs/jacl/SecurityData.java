package jet.cs.jacl;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The users, roles and groups that the server hands to the engine, found by name. An ACL reads
 * from it how each principal inherits permissions.
 */
public class SecurityData {
	private final Hashtable users = new Hashtable();
	private final Hashtable roles = new Hashtable();
	private final Hashtable groups = new Hashtable();

	/**
	 * @param users the BaseUser objects
	 * @param roles the BaseRole objects
	 * @param groups the BaseGroup objects
	 */
	public SecurityData(List users, List roles, List groups) {
		putAll(this.users, users);
		putAll(this.roles, roles);
		putAll(this.groups, groups);
	}

	private static void putAll(Hashtable table, List principals) {
		if (principals == null) {
			return;
		}
		for (Iterator it = principals.iterator(); it.hasNext();) {
			java.security.Principal p = (java.security.Principal) it.next();
			// Principals are keyed by getName, so a later principal with the same name replaces an
			// earlier one. A null element or null name makes Hashtable throw NullPointerException.
			table.put(p.getName(), p);
		}
	}

	public BaseUser getUser(String name) {
		// A null name is answered with null here, since Hashtable.get(null) would throw.
		return name == null ? null : (BaseUser) users.get(name);
	}

	public BaseRole getRole(String name) {
		return name == null ? null : (BaseRole) roles.get(name);
	}

	public BaseGroup getGroup(String name) {
		return name == null ? null : (BaseGroup) groups.get(name);
	}
}
