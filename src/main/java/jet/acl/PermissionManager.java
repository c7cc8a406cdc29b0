package jet.acl;

import java.security.acl.NotOwnerException;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.JPrivilege;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;

/**
 * What an access control list gives one user, worked out by the list's JAcl: the user's own
 * permissions and those inherited from its roles and groups, less those denied to it, their
 * policies joined by union. The read permission of the row level security type carries the
 * records the user may read, that of the column level security type the columns it may not see.
 */
public class PermissionManager {
	private final JetAcl acl;
	private JAcl jacl;
	private BaseUser user;

	public PermissionManager(JetAcl acl, String userName) throws NotOwnerException {
		this(acl, userName, (SecurityData) null);
	}

	/**
	 * @param securityData the server's users, roles and groups; without them, the catalog's own
	 */
	public PermissionManager(JetAcl acl, String userName, SecurityData securityData) throws NotOwnerException {
		this.acl = acl;
		// With no list, jacl and user stay null, so no permission reaches the user: it reads no
		// records and sees no column.
		if (acl == null)
			return;
		// The catalog's own users, roles and groups stand in for the server's.
		if (securityData == null)
			securityData = acl.getSecurityData();
		user = securityData.getUser(userName);
		if (user == null) {
			// a user the security data does not know holds its own entries alone
			JetUser known = new JetUser();
			known.setName(userName);
			user = known;
			securityData = withUser(securityData, known, new Vector());
		}
		jacl = acl.createJAcl(securityData);
	}

	/**
	 * The user is that of the context, a member of the context's roles; the roles inherit as the
	 * catalog says.
	 */
	public PermissionManager(JetAcl acl, SecurityContext context) throws NotOwnerException {
		this.acl = acl;
		if (acl == null)
			return;
		// The user is built from the context alone and shadows any catalog user of the same name.
		JetUser contextUser = new JetUser();
		contextUser.setName(context.getUserName());
		contextUser.setRoles(context.getRoleNames());
		Vector roles = new Vector();
		Vector names = contextUser.getRoles();
		// A role the catalog does not know gets a bare role with no parents, so the list can still
		// resolve it. Known roles keep the catalog's inheritance.
		for (int i = 0; i < names.size(); i++) {
			if (acl.getRole((String) names.elementAt(i)) == null)
				roles.addElement(new JetRole((String) names.elementAt(i)));
		}
		user = contextUser;
		jacl = acl.createJAcl(withUser(acl.getSecurityData(), contextUser, roles));
	}

	/**
	 * The list is that of the security entry of the database.
	 */
	public PermissionManager(JetUDatabase db, String userName, String securityEntry, SecurityData securityData)
			throws NotOwnerException {
		this(aclOf(db, securityEntry), userName, securityData);
	}

	public PermissionManager(JetUDatabase db, String securityEntry, SecurityContext context) throws NotOwnerException {
		this(aclOf(db, securityEntry), context);
	}

	private static JetAcl aclOf(JetUDatabase db, String securityEntry) {
		// A null database or an entry that is not found gives a null list, and the other
		// constructors then grant nothing.
		JetUAcl entry = db == null ? null : db.getAclByResourceName(securityEntry);
		return entry == null ? null : entry.getAcl();
	}

	/**
	 * @return security data that knows the user and the roles beside what the data knows
	 */
	private static SecurityData withUser(final SecurityData data, final BaseUser newUser, final Vector roles) {
		// The base gets no data of its own; every lookup is overridden and falls through to the
		// wrapped data.
		return new SecurityData(null, null, null) {
			public BaseUser getUser(String name) {
				// A null user name is never matched here and goes to the wrapped data.
				return newUser.getName() != null && newUser.getName().equals(name) ? newUser : data.getUser(name);
			}

			public BaseRole getRole(String name) {
				// The added roles shadow any role of the same name in the wrapped data.
				for (int i = 0; i < roles.size(); i++) {
					if (((BaseRole) roles.elementAt(i)).getName().equals(name))
						return (BaseRole) roles.elementAt(i);
				}
				return data.getRole(name);
			}

			public BaseGroup getGroup(String name) {
				return data.getGroup(name);
			}
		};
	}

	private JPermission getPermission(int type) throws JPermissionLinkException, JPolicyLinkException {
		// Only the READ privilege is asked for. A null answer means no permission of the type
		// reaches the user.
		return jacl == null ? null : jacl.getPolicyPermission(user, JPrivilege.READ.getName(), type);
	}

	public boolean isValidRLS() {
		return acl != null && acl.isValidRLS();
	}

	/**
	 * @return the records the user may read, or null when no row level security permission
	 *         reaches the user, so it may read none
	 */
	public JetPolicy getRLSPolicy() throws JPermissionLinkException, JPolicyLinkException {
		JPermission permission = getPermission(JPermissionImpl.RLS_TYPE);
		return permission == null ? null : (JetPolicy) permission.getPolicy();
	}

	private JetCLSPolicy getCLSPolicy() throws JPermissionLinkException, JPolicyLinkException {
		JPermission permission = getPermission(JPermissionImpl.CLS_TYPE);
		return permission == null ? null : (JetCLSPolicy) permission.getPolicy();
	}

	/**
	 * Whether no column level security permission reaches the user, so it may see no column.
	 */
	public boolean isDenyAllColumns() throws JPermissionLinkException, JPolicyLinkException {
		return getPermission(JPermissionImpl.CLS_TYPE) == null;
	}

	/**
	 * Whether a column level security permission reaches the user and denies no column.
	 */
	public boolean isAllowAllColumns() throws JPermissionLinkException, JPolicyLinkException {
		if (getPermission(JPermissionImpl.CLS_TYPE) == null)
			return false;
		JetCLSPolicy policy = getCLSPolicy();
		// A permission with no policy denies no column.
		return policy == null || policy.getDeniedColumns().isEmpty();
	}

	/**
	 * @return the columns of the list that the user may not see
	 */
	public Vector getDeniedColumns(Vector columns) throws ACLException, JPermissionLinkException, JPolicyLinkException {
		Vector denied = new Vector();
		// With no column level permission, every column is denied, in the order of the list.
		if (getPermission(JPermissionImpl.CLS_TYPE) == null) {
			denied.addAll(columns);
			return denied;
		}
		JetCLSPolicy policy = getCLSPolicy();
		// A permission with no policy denies none. The denied columns keep the list's order.
		for (int i = 0; policy != null && i < columns.size(); i++) {
			if (policy.isDenied((String) columns.elementAt(i)))
				denied.addElement(columns.elementAt(i));
		}
		return denied;
	}
}
