package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A permission of a privilege, of a type (basic, row level or column level security) and with
 * the policy of that type.
 */
public interface JPermission extends Permission {
	public String getName();

	public int getType();

	public JPolicy getPolicy();

	public void setPolicy(JPolicy policy);

	/**
	 * Whether name and type are equal, ignoring the policy.
	 */
	public boolean typeEquals(Object obj);

	/**
	 * union and intersect join only permissions of equal name and type; their policies are joined
	 * too, which may fail separately.
	 */
	public JPermission union(JPermission permission) throws JPolicyLinkException, JPermissionLinkException;

	public JPermission intersect(JPermission permission) throws JPolicyLinkException, JPermissionLinkException;
}
