package jet.acl;

import java.security.acl.NotOwnerException;
import java.util.Vector;

import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * The access control list of a security entry of a catalog. Its JetAclEntry children give users,
 * roles and groups the permissions whose policies limit the records (row level security) and the
 * columns (column level security) they read; its JetUser, JetRole and JetGroup children are the
 * catalog's own principals, with how they inherit and which are report administrators, who are
 * not limited. The list is worked out through a JAclImpl built from the entries.
 */
public class JetAcl extends JetAclContainer {

	/**
	 * @return the entries, in order
	 */
	public Vector getEntries() {
		// Only the JetAclEntry children, in child order; that order decides which entry stands in
		// createJAcl.
		return getChildren(JetAclEntry.class);
	}

	/**
	 * Whether an entry holds a row level security permission.
	 */
	public boolean isValidRLS() {
		return hasPermission(JPermissionImpl.RLS_TYPE);
	}

	/**
	 * Whether an entry holds a column level security permission.
	 */
	public boolean isValidCLS() {
		return hasPermission(JPermissionImpl.CLS_TYPE);
	}

	/**
	 * True as soon as one entry holds the type; false when there are no entries.
	 */
	private boolean hasPermission(int type) {
		Vector entries = getEntries();
		for (int i = 0; i < entries.size(); i++) {
			if (((JetAclEntry) entries.elementAt(i)).hasPermission(type))
				return true;
		}
		return false;
	}

	/**
	 * @return the catalog's user of that name, or null
	 */
	public JetUser getUser(String name) {
		Vector users = getChildren(JetUser.class);
		// A null name finds no user; if several users share the name, the first one wins.
		for (int i = 0; name != null && i < users.size(); i++) {
			if (name.equals(((JetUser) users.elementAt(i)).getName()))
				return (JetUser) users.elementAt(i);
		}
		return null;
	}

	/**
	 * @return the catalog's role of that name, or null
	 */
	public JetRole getRole(String name) {
		Vector roles = getChildren(JetRole.class);
		// Same lookup as getUser, for roles.
		for (int i = 0; name != null && i < roles.size(); i++) {
			if (name.equals(((JetRole) roles.elementAt(i)).getName()))
				return (JetRole) roles.elementAt(i);
		}
		return null;
	}

	/**
	 * Whether the catalog names the user a report administrator.
	 */
	public boolean isAdminUser(String user) {
		JetUser u = getUser(user);
		return u != null && u.isAdmin();
	}

	/**
	 * Whether the user of the context, or one of its roles, is a report administrator.
	 */
	public boolean isAdmin(SecurityContext context) {
		// An administrator user returns at once; otherwise one of the context's roles that the
		// catalog marks as admin is enough. Roles the catalog does not list are ignored.
		if (isAdminUser(context.getUserName()))
			return true;
		Vector roles = context.getRoleNames();
		// A null role list counts as no roles.
		for (int i = 0; roles != null && i < roles.size(); i++) {
			JetRole role = getRole((String) roles.elementAt(i));
			if (role != null && role.isAdmin())
				return true;
		}
		return false;
	}

	/**
	 * @return the catalog's own users, roles and groups
	 */
	public SecurityData getSecurityData() {
		return new SecurityData(getChildren(JetUser.class), getChildren(JetRole.class), getChildren(JetGroup.class));
	}

	/**
	 * @param securityData the users, roles and groups the principals inherit through
	 * @return the list as JAclImpl works it out: an entry for each principal and sign, the first
	 *         one standing where several name the same
	 */
	public JAcl createJAcl(SecurityData securityData) throws NotOwnerException {
		JAclImpl jacl = new JAclImpl(getInstancePrefix(), securityData);
		Vector entries = getEntries();
		// Reordering the children changes which of two clashing entries stands; any
		// NotOwnerException from addEntry is passed on unchanged.
		for (int i = 0; i < entries.size(); i++)
			jacl.addEntry(null, (JetAclEntry) entries.elementAt(i));
		return jacl;
	}

	public String getInstancePrefix() {
		return "ACL";
	}
}
