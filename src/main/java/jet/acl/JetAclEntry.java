package jet.acl;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JPermission;

/**
 * An entry of a catalog's access control list: the permissions (JetPermission children) that one
 * user, role or group is granted, or, for a negative entry, denied.
 */
public class JetAclEntry extends JetAclContainer implements JAclEntry {
	/** The kinds of principal an entry names. */
	public static final int USER = 0;
	public static final int ROLE = 1;
	public static final int GROUP = 2;

	private JetString principal = new JetString(this, "Principal");
	private JetNumber principalType = new JetNumber(this, "PrincipalType", USER);
	private JetBoolean negative = new JetBoolean(this, "IsNegative", false);

	public JetAclEntry() {
	}

	public JetAclEntry(String principal, int principalType) {
		this.principal.set(principal);
		this.principalType.set(principalType);
	}

	/**
	 * @return the user, role or group the entry names, as a principal of its kind
	 */
	public Principal getPrincipal() {
		// A type other than ROLE or GROUP names a user, including stored numbers outside 0 to 2. A
		// new principal that carries only the name is built on each call.
		switch (principalType.get()) {
			case ROLE:
				return new JetRole(principal.get());
			case GROUP:
				return new JetGroup(principal.get());
			default:
				JetUser user = new JetUser();
				user.setName(principal.get());
				return user;
		}
	}

	public int getPrincipalType() {
		return principalType.get();
	}

	public boolean isNegative() {
		return negative.get();
	}

	public void setNegative(boolean negative) {
		this.negative.set(negative);
	}

	/**
	 * Whether a permission of the type stands in the entry.
	 */
	public boolean hasPermission(int type) {
		// Matches on the type alone; the permission's privilege is not compared.
		Vector permissions = getChildren(JetPermission.class);
		for (int i = 0; i < permissions.size(); i++) {
			if (((JetPermission) permissions.elementAt(i)).getType() == type)
				return true;
		}
		return false;
	}

	/**
	 * @return the JPermissions of the entry, each with a copy of its policy
	 */
	public Enumeration permissions() {
		Vector result = new Vector();
		Vector permissions = getChildren(JetPermission.class);
		// A permission whose privilege has no known name gives null and is left out, so the
		// enumeration may be shorter than the children.
		for (int i = 0; i < permissions.size(); i++) {
			JPermission permission = ((JetPermission) permissions.elementAt(i)).toJPermission();
			if (permission != null)
				result.addElement(permission);
		}
		return result.elements();
	}

	public String getInstancePrefix() {
		return "ACLEntry";
	}
}
