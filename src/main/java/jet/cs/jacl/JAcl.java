package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;

/**
 * An access control list whose entries are kept apart for users, roles and groups, and whose
 * permissions carry policies.
 */
public interface JAcl extends Acl {
	public void setRoleBased(boolean roleBased);

	/**
	 * Throws the link exceptions when the permissions or policies gathered for the principal
	 * cannot be joined.
	 */
	public JPermission getPolicyPermission(Principal principal, String permName, int permType)
			throws JPermissionLinkException, JPolicyLinkException;

	public JPermission getPolicyPermission(Principal principal, SecurityData securityData, String permName,
			int permType) throws JPermissionLinkException, JPolicyLinkException;

	public boolean checkPermission(Principal principal, SecurityData securityData, JPermission permission);

	/**
	 * positive picks the entry of granted permissions, false the entry of denied ones.
	 */
	public JAclEntry getJAclEntry(Principal principal, boolean positive);

	public void removeJAclEntry(Principal principal, boolean positive);

	public void removeJAclEntry(String name, int principalType);

	public void removeJAclEntry(int principalType);

	public void removeAllEntries();
}
