package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;

/**
 * What an access control list gives one user: the entries for the user, for the user's roles
 * (with the roles they inherit from) and for the user's groups all apply, and their permissions
 * add up. Row level security is the union of their policies; a column is denied only when every
 * entry that applies denies it.
 */
public class PermissionManager {
	private final JetAcl acl;
	private final String userName;
	private final Vector roleNames = new Vector();
	private final Vector groupNames = new Vector();

	public PermissionManager(JetAcl acl, String userName) {
		this(acl, userName, (SecurityData) null);
	}

	/**
	 * The roles and groups of the user come from the security data, when it knows the user.
	 */
	public PermissionManager(JetAcl acl, String userName, SecurityData securityData) {
		this.acl = acl;
		this.userName = userName;
		BaseUser user = securityData == null ? null : securityData.getUser(userName);
		if (user != null) {
			addRoles(securityData, user.getParentRoleNames());
			if (user.getGroupNames() != null)
				groupNames.addAll(user.getGroupNames());
		}
	}

	/**
	 * The user and the roles are those of the context.
	 */
	public PermissionManager(JetAcl acl, SecurityContext context) {
		this.acl = acl;
		this.userName = context.getUserName();
		if (context.getRoleNames() != null)
			roleNames.addAll(context.getRoleNames());
	}

	/**
	 * The list is that of the security entry of the database.
	 */
	public PermissionManager(JetUDatabase db, String userName, String securityEntry, SecurityData securityData) {
		this(aclOf(db, securityEntry), userName, securityData);
	}

	public PermissionManager(JetUDatabase db, String securityEntry, SecurityContext context) {
		this(aclOf(db, securityEntry), context);
	}

	private static JetAcl aclOf(JetUDatabase db, String securityEntry) {
		JetUAcl entry = db == null ? null : db.getAclByResourceName(securityEntry);
		return entry == null ? null : entry.getAcl();
	}

	/**
	 * Adds roles and, through the security data, the roles they inherit from, each once.
	 */
	private void addRoles(SecurityData securityData, Vector roles) {
		for (int i = 0; roles != null && i < roles.size(); i++) {
			String role = (String) roles.elementAt(i);
			if (!roleNames.contains(role)) {
				roleNames.addElement(role);
				BaseRole r = securityData.getRole(role);
				if (r != null)
					addRoles(securityData, r.getParentRoleNames());
			}
		}
	}

	/**
	 * The entries that apply to the user.
	 */
	private Vector getEntries() {
		Vector result = new Vector();
		if (acl == null)
			return result;
		Vector entries = acl.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			JetAclEntry entry = (JetAclEntry) entries.elementAt(i);
			if (entry.isFor(JetAclEntry.USER, userName) || matches(entry, JetAclEntry.ROLE, roleNames)
					|| matches(entry, JetAclEntry.GROUP, groupNames))
				result.addElement(entry);
		}
		return result;
	}

	private static boolean matches(JetAclEntry entry, int type, Vector names) {
		for (int i = 0; i < names.size(); i++) {
			if (entry.isFor(type, (String) names.elementAt(i)))
				return true;
		}
		return false;
	}

	public boolean isValidRLS() {
		return acl != null && acl.isValidRLS();
	}

	/**
	 * @return the union of the row level security policies of the entries that apply, or null
	 *         when none gives the user a policy, so the user may read no record
	 */
	public JetPolicy getRLSPolicy() throws JPolicyLinkException {
		JPolicy result = null;
		Vector entries = getEntries();
		for (int i = 0; i < entries.size(); i++) {
			JetPolicy policy = ((JetAclEntry) entries.elementAt(i)).getPolicy();
			if (policy != null)
				result = result == null ? (JPolicy) policy.clone() : result.union(policy);
		}
		return (JetPolicy) result;
	}

	/**
	 * Whether no entry applies to the user, so the user may see no column.
	 */
	public boolean isDenyAllColumns() {
		return getEntries().isEmpty();
	}

	/**
	 * Whether an entry that applies denies no column.
	 */
	public boolean isAllowAllColumns() {
		Vector entries = getEntries();
		for (int i = 0; i < entries.size(); i++) {
			Vector denied = ((JetAclEntry) entries.elementAt(i)).getDeniedColumns();
			if (denied == null || denied.isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * @return the columns of the list that every entry that applies denies, by name ignoring
	 *         case
	 */
	public Vector getDeniedColumns(Vector columns) throws ACLException {
		Vector entries = getEntries();
		Vector result = new Vector();
		for (int c = 0; c < columns.size(); c++) {
			String column = (String) columns.elementAt(c);
			boolean denied = !entries.isEmpty();
			for (int i = 0; denied && i < entries.size(); i++)
				denied = containsIgnoreCase(((JetAclEntry) entries.elementAt(i)).getDeniedColumns(), column);
			if (denied)
				result.addElement(column);
		}
		return result;
	}

	private static boolean containsIgnoreCase(Vector names, String name) {
		for (int i = 0; names != null && i < names.size(); i++) {
			if (((String) names.elementAt(i)).equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
}
