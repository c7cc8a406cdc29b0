package jet.acl;

import java.util.Vector;

import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.server.api.SecurityContext;

/**
 * The access control list of a security entry of a catalog: its JetAclEntry children say which
 * records (row level security) and columns (column level security) each user, role or group may
 * read; its administrators, users or roles, are not limited.
 */
public class JetAcl extends JetRptContainer {
	private JetVector adminUsers = new JetVector(this, "AdminUsers");
	private JetVector adminRoles = new JetVector(this, "AdminRoles");

	public Vector getEntries() {
		Vector entries = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetAclEntry)
				entries.addElement(children.elementAt(i));
		}
		return entries;
	}

	/**
	 * Whether an entry limits the records: it holds a row level security policy.
	 */
	public boolean isValidRLS() {
		Vector entries = getEntries();
		for (int i = 0; i < entries.size(); i++) {
			if (((JetAclEntry) entries.elementAt(i)).getPolicy() != null)
				return true;
		}
		return false;
	}

	/**
	 * Whether an entry limits the columns: it denies a column.
	 */
	public boolean isValidCLS() {
		Vector entries = getEntries();
		for (int i = 0; i < entries.size(); i++) {
			Vector denied = ((JetAclEntry) entries.elementAt(i)).getDeniedColumns();
			if (denied != null && !denied.isEmpty())
				return true;
		}
		return false;
	}

	public void addAdminUser(String user) {
		adminUsers.add(user);
	}

	public void addAdminRole(String role) {
		adminRoles.add(role);
	}

	public boolean isAdminUser(String user) {
		return contains(adminUsers.get(), user);
	}

	/**
	 * Whether the user of the context, or one of its roles, is an administrator.
	 */
	public boolean isAdmin(SecurityContext context) {
		if (isAdminUser(context.getUserName()))
			return true;
		Vector roles = context.getRoleNames();
		for (int i = 0; roles != null && i < roles.size(); i++) {
			if (contains(adminRoles.get(), (String) roles.elementAt(i)))
				return true;
		}
		return false;
	}

	private static boolean contains(Vector names, String name) {
		for (int i = 0; name != null && names != null && i < names.size(); i++) {
			if (name.equalsIgnoreCase((String) names.elementAt(i)))
				return true;
		}
		return false;
	}

	public String getInstancePrefix() {
		return "Acl";
	}
}
