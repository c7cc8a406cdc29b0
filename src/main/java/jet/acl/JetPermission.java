package jet.acl;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPrivilege;

/**
 * A permission an access control entry holds: a privilege, a type (basic, row level or column
 * level security) and, for the security types, the policy of that type (a JetPolicy or
 * JetCLSPolicy child).
 */
public class JetPermission extends JetAclContainer {
	/**
	 * These are the privileges a stored name may match, ignoring case. A name not listed here
	 * makes toJPermission return null.
	 */
	private static final JPrivilege[] PRIVILEGES = { JPrivilege.VISIBLE, JPrivilege.READ, JPrivilege.WRITE,
			JPrivilege.EXECUTE, JPrivilege.SCHEDULE, JPrivilege.DELETE, JPrivilege.GRANT,
			JPrivilege.UPDATE_STATUS, JPrivilege.CREATE_ANALYSIS_REPORT, JPrivilege.DEPLOY_REPORT,
			JPrivilege.ACCESS_ADVANCED_PROPERTIES, JPrivilege.MESSAGE_TABLE_MANIPULATION };

	/**
	 * The defaults are the READ privilege and the row level security type.
	 */
	private JetString privilege = new JetString(this, "Privilege", JPrivilege.READ.getName());
	private JetNumber type = new JetNumber(this, "PermissionType", JPermissionImpl.RLS_TYPE);

	public JetPermission() {
	}

	public JetPermission(int type, JPolicy policy) {
		this.type.set(type);
		// A policy that sits in another tree is moved here by add, not copied.
		if (policy != null)
			add((jet.controls.JetObject) policy);
	}

	public int getType() {
		return type.get();
	}

	/**
	 * @return the policy child, or null
	 */
	public JPolicy getPolicy() {
		Vector children = getChildren();
		// Only the first policy child counts.
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JPolicy)
				return (JPolicy) children.elementAt(i);
		}
		return null;
	}

	/**
	 * @return the permission as the access control list works with it, with a copy of the
	 *         policy, or null for a privilege of no known name
	 */
	public JPermission toJPermission() {
		for (int i = 0; i < PRIVILEGES.length; i++) {
			if (PRIVILEGES[i].getName().equalsIgnoreCase(privilege.get())) {
				JPolicy policy = getPolicy();
				// The copy keeps the list's work with policies off the one held in this tree.
				return new JPermissionImpl(PRIVILEGES[i], getType(), policy == null ? null : (JPolicy) policy.clone());
			}
		}
		return null;
	}

	public String getInstancePrefix() {
		return "Permission";
	}
}
