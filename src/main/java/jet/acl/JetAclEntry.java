package jet.acl;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptContainer;

/**
 * What an access control list gives one user, role or group: a row level security policy (a
 * JetPolicy child) and the columns it may not see.
 */
public class JetAclEntry extends JetRptContainer {
	/** The kinds of principal an entry names. */
	public static final int USER = 0;
	public static final int ROLE = 1;
	public static final int GROUP = 2;

	private JetString principal = new JetString(this, "Principal");
	private JetNumber principalType = new JetNumber(this, "PrincipalType", USER);
	private JetVector deniedColumns = new JetVector(this, "DeniedColumns");

	public JetAclEntry() {
	}

	public JetAclEntry(String principal, int principalType) {
		this.principal.set(principal);
		this.principalType.set(principalType);
	}

	public String getPrincipal() {
		return principal.get();
	}

	public int getPrincipalType() {
		return principalType.get();
	}

	/**
	 * @return the row level security policy, or null when the entry has none
	 */
	public JetPolicy getPolicy() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetPolicy)
				return (JetPolicy) children.elementAt(i);
		}
		return null;
	}

	public Vector getDeniedColumns() {
		return deniedColumns.get();
	}

	public void addDeniedColumn(String column) {
		deniedColumns.add(column);
	}

	/**
	 * Whether the entry names a principal of that kind and name (ignoring case).
	 */
	public boolean isFor(int type, String name) {
		return getPrincipalType() == type && name != null && name.equalsIgnoreCase(getPrincipal());
	}

	public String getInstancePrefix() {
		return "AclEntry";
	}
}
